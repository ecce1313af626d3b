/*
 * Jackson module that registers the custom JSON mapping for search filters. Filters and their
 * criteria each get a serializer and a deserializer, while FilterId is only written. Registering
 * this module on an ObjectMapper also lets SearchFilterDeserializer find
 * FilterCriteriaDeserializer through the context when reading advanced filters.
 */
package com.drarara.mdm.dataui.infra.json.searchfilters;

import com.fasterxml.jackson.databind.module.SimpleModule;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;
import com.drarara.mdm.dataui.infra.json.searchfilters.deser.FilterCriteriaDeserializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.deser.SearchFilterDeserializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.ser.FilterCriteriaSerializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.ser.FilterIdSerializer;
import com.drarara.mdm.dataui.infra.json.searchfilters.ser.SearchFilterSerializer;

public class SearchFiltersModule extends SimpleModule {

	public SearchFiltersModule() {

		this.addSerializer(FilterId.class, new FilterIdSerializer());

		this.addSerializer(FilterCriteria.class, new FilterCriteriaSerializer());
		this.addDeserializer(FilterCriteria.class, new FilterCriteriaDeserializer());

		this.addSerializer(SearchFilter.class, new SearchFilterSerializer());
		this.addDeserializer(SearchFilter.class, new SearchFilterDeserializer());

	}
}

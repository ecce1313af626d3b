/*
 * Writes any of the four SearchFilter subtypes as one JSON object whose first field, filterType,
 * names the variant ("text", "semql", "advanced" or "form"), followed by fields specific to it.
 * serialize opens and closes the object and dispatches by instanceof to one private method per
 * subtype, and each of these writes filterType through doWriteFilterType before its own fields.
 * Criteria are handed to the generator's codec, and form field values to a MapSerializer built on
 * each call around DataValueSerializer.
 */
package com.drarara.mdm.dataui.infra.json.searchfilters.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.MapSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.filters.SearchFormSearchFilter;
import com.drarara.mdm.dataui.domain.filters.SemqlSearchFilter;
import com.drarara.mdm.dataui.domain.filters.TextSearchFilter;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;

public class SearchFilterSerializer extends StdSerializer<SearchFilter> {

	public SearchFilterSerializer() {
		super(SearchFilter.class);
	}

	@Override
	public void serialize(SearchFilter value,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {

		// The object is opened here and closed after dispatch, so the per-type methods write only
		// fields.
		jgen.writeStartObject();
		if( value instanceof TextSearchFilter) {
			serializeTextSearchFilter((TextSearchFilter) value, jgen, provider);
		} else if( value instanceof SemqlSearchFilter ) {
			serializeSemqlSearchFilter((SemqlSearchFilter) value, jgen, provider);
		} else if( value instanceof AdvancedSearchFilter ) {
			serializeAdvancedSearchFilter((AdvancedSearchFilter) value, jgen, provider);
		} else if( value instanceof SearchFormSearchFilter ) {
			serializeSearchFormSearchFilter((SearchFormSearchFilter) value, jgen, provider);
		} else {
			throw new RuntimeException("Unknown type of search filter");
		}
		jgen.writeEndObject();
	}

	private void serializeTextSearchFilter(TextSearchFilter value,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		doWriteFilterType("text", jgen, provider);
		jgen.writeStringField("textPattern", value.getTextPattern());
	}

	private void serializeAdvancedSearchFilter(AdvancedSearchFilter value,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		doWriteFilterType("advanced", jgen, provider);
		// Goes through the generator's codec, so the shape of criteria follows whatever serializer
		// that mapper has registered for FilterCriteria.
		jgen.writeObjectField("criteria", value.getCriteria());
	}

	private void serializeSearchFormSearchFilter(SearchFormSearchFilter value,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		doWriteFilterType("form", jgen, provider);
		jgen.writeStringField("formName", value.getFormName());
		jgen.writeFieldName("fieldValues");
		// A fresh map serializer is built on every call; fieldValues becomes a JSON object keyed
		// by field name.
		MapSerializer fieldsSer = createDataMapSerializer(provider);
		fieldsSer.serialize(value.getFieldValues(), jgen, provider);
	}

	private void serializeSemqlSearchFilter(SemqlSearchFilter value,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		doWriteFilterType("semql", jgen, provider);
		jgen.writeStringField("semqlCondition", value.getSemqlCondition());
	}

	private void doWriteFilterType(String type,
			JsonGenerator jgen,
			SerializerProvider provider) throws IOException {
		jgen.writeStringField("filterType", type);
	}

	/**
	 * Builds a static-typed Map<String,Object> serializer with DataValueSerializer as its value
	 * serializer, so every entry value is written by DataValueSerializer instead of a runtime type
	 * lookup. No keys are ignored, no type serializer or filter id is used, and keys use the
	 * provider's String key serializer.
	 */
	private MapSerializer createDataMapSerializer(SerializerProvider provider) throws JsonMappingException{
		TypeFactory typeFactory = provider.getConfig().getTypeFactory();
		JavaType keyType = typeFactory.constructType(String.class);
		JavaType valueType = typeFactory.constructType(Object.class);
		JavaType mapType = typeFactory.constructMapType(HashMap.class, keyType, valueType);
		MapSerializer serializer = MapSerializer.construct(Collections.<String>emptySet(), mapType, true, null,
				provider.findKeySerializer(keyType, null),
				new DataValueSerializer(),
				null);
		return serializer;
	}

}

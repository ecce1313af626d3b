/*
 * Jackson serializer that writes a SearchFilterType as an object whose type field is the
 * lowercased name of its type enum. Only FORM types add a meta field, which holds the search form
 * stored under the searchForm key of the type's meta.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

import java.io.IOException;

class SearchFilterTypeSerializer extends StdSerializer<SearchFilterType> {

	public SearchFilterTypeSerializer() {
		super(SearchFilterType.class);
	}

	@Override
	public void serialize(SearchFilterType type, JsonGenerator gen, SerializerProvider provider)throws IOException {
		gen.writeStartObject();
		gen.writeStringField("type", type.getTypeName().name().toLowerCase());
		switch (type.getTypeName()){
		case FORM: 
			// The entry must be a SearchForm, or the cast throws ClassCastException.
			SearchForm searchForm=(SearchForm) type.getMeta().get("searchForm");
			gen.writeObjectField("meta", searchForm);
			break;
		default :
			break;
		}
		gen.writeEndObject();
	}
}

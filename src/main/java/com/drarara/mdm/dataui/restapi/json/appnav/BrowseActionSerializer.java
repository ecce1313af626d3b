/*
 * Writes a BrowseAction as four fields under the actionType type id. serialize writes only the
 * fields, with no object braces. serializeWithType wraps them in an object that also carries the
 * type property.
 */
package com.drarara.mdm.dataui.restapi.json.appnav;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.appmodel.action.BrowseAction;

import java.io.IOException;

class BrowseActionSerializer extends StdSerializer<BrowseAction> {

	public BrowseActionSerializer() {
		super(BrowseAction.class);
	}

	@Override
	public void serialize(BrowseAction value, JsonGenerator gen, SerializerProvider provider)
			throws IOException {
		//@formatter:off
		gen.writeStringField("boViewName", value.getBoViewName());
		gen.writeBooleanField("searchOnOpen", value.getSearchOnOpen());
		// The view type is written as its enum constant name; a null view type throws
		// NullPointerException here.
		gen.writeStringField("viewType", value.getViewType().name());
		gen.writeStringField("name", value.getName());
		//@formatter:on
	}

	@Override
	public void serializeWithType(BrowseAction value, JsonGenerator gen, SerializerProvider serializers,
			TypeSerializer typeSerializer) throws IOException {
		// START_OBJECT makes writeTypePrefix open the object and write the type property, e.g.
		// {"actionType":"browse". serialize then adds the fields, and writeTypeSuffix closes the
		// object.
		final WritableTypeId typeId = typeSerializer.typeId(value, JsonToken.START_OBJECT);
		typeSerializer.writeTypePrefix(gen, typeId);
		serialize(value, gen, serializers);
		typeSerializer.writeTypeSuffix(gen, typeId);
	}

}

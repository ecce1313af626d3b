/*
 * Writes a FilterId as a bare JSON number taken from its long value, so an id appears as 42 rather
 * than as a string or nested object.
 */
package com.drarara.mdm.dataui.infra.json.searchfilters.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.userprefs.filter.FilterId;

import java.io.IOException;

public class FilterIdSerializer extends StdSerializer<FilterId> {

	public FilterIdSerializer() {
		super(FilterId.class);
	}

	@Override
	public void serialize(FilterId value,
			JsonGenerator jgen,
			SerializerProvider provider)
					throws IOException {
		jgen.writeNumber(value.longValue());
	}

}

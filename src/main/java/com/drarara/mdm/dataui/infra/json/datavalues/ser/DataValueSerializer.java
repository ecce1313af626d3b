/*
 * Writes one data-map value: SQL objects are unwrapped first, then the output form is chosen by
 * the runtime type of what remains. AbstractDataRowSerializer plugs this class in as the value
 * serializer for every data map entry.
 */
package com.drarara.mdm.dataui.infra.json.datavalues.ser;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.datahub.services.query.datamgr.SqlObject;
import com.drarara.mdm.dataui.infra.json.typesencoding.ser.DateSerializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.ser.LocalDateSerializer;
import com.drarara.mdm.dataui.infra.json.typesencoding.ser.UUIDSerializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.UUID;

/**
 * DataValue Serializer class. SQL objects are unwrapped to their physical
 * value, numbers are written as plain BigDecimal values, and dates, local
 * dates and UUIDs use their dedicated serializers.
 *
 */
public class DataValueSerializer extends StdSerializer<Object> {

	public DataValueSerializer() {
		super(Object.class);
	}

	@Override
	public void serialize(Object value, final JsonGenerator jgen, final SerializerProvider provider) throws IOException {
		if (value == null) {
			jgen.writeNull();
			return;
		}
		// Unwrapping happens before the type checks, so a SqlObject holding a number or a date
		// takes the matching branch below.
		if (value instanceof SqlObject) {
			value = ((SqlObject) value).getPhysicalValue();
		}
		if (value instanceof Number) {
			// Re-parsing the plain string drops any exponent: a BigDecimal of 1E+3 prints plain as
			// 1000, which parses back with scale 0 and is written as 1000 rather than 1E+3.
			jgen.writeNumber(new BigDecimal(ObjectUtils.numberToBigDecimal((Number) value).toPlainString()));
		} else if (value instanceof Date) {
			final DateSerializer ser = new DateSerializer();
			ser.serialize((Date) value, jgen, provider);

		} else if (value instanceof LocalDate) {
			final LocalDateSerializer ser = new LocalDateSerializer();
			ser.serialize((LocalDate) value, jgen, provider);
		} else if (value instanceof UUID) {
			final UUIDSerializer ser = new UUIDSerializer();
			ser.serialize((UUID)value, jgen, provider);
		} else {
			// Any other type is left to the generator's codec to write.
			jgen.writeObject(value);
		}
	}
}

/*
 * Writes a data record into a JSON stream, one field per alias, turning each value into JSON by
 * its runtime type. A SqlObject is unwrapped to its physical value first, and an absent value
 * becomes JSON null. Numbers are written as plain decimals, Date and LocalDate values as ISO
 * strings, and long binaries as Base64 text. Anything else goes to the generator's own object
 * writing. Only field names and values are written, so the caller must have opened a JSON object
 * before calling writeValues.
 */
package com.drarara.mdm.datahub.namedquery;

import com.fasterxml.jackson.core.JsonGenerator;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.datahub.services.query.datamgr.SqlObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class RecordDataSerializerSupport {

    private RecordDataSerializerSupport() {
        // no-op - internal class
    }

    /**
     * Transform a data record map into a JSON stream.
     *
     * @param aliasedDataMap the data record
     * @param jgen           the JSON writer
     * @throws IOException if an I/O exception is raised.
     */
    public static void writeValues(final ImmutableMap<String, Optional<Object>> aliasedDataMap,
                                   final JsonGenerator jgen) throws IOException {

        // Fields come out in the map's iteration order; an ImmutableMap keeps insertion order.
        for (final Map.Entry<String, Optional<Object>> entry : aliasedDataMap.entrySet()) {
            final String alias = entry.getKey();
            final Optional<Object> value = entry.getValue();
            jgen.writeFieldName(alias);
            if (value.isPresent()) {
                final Object o = value.get();
                if (o instanceof SqlObject) {
                    // The physical value, not the wrapper, takes part in the type checks below.
                    writeValue(((SqlObject) o).getPhysicalValue(), jgen);
                } else {
                    writeValue(o, jgen);
                }
            } else {
                // An absent value still emits its field name, paired with an explicit null.
                jgen.writeNull();
            }
        }
    }

    private static void writeValue(final Object value, final JsonGenerator jgen) throws IOException {
        if (value instanceof Number) {
            // Rebuilding from toPlainString drops exponent notation: a value such as 1E+3 becomes
            // the string "1000", which is written as 1000.
            jgen.writeNumber(new BigDecimal(ObjectUtils.numberToBigDecimal((Number) value).toPlainString()));
        } else if (value instanceof Date) {
            jgen.writeString(DateUtils.createIso8601DateFormat().format(value));
        } else if (value instanceof LocalDate) {
            jgen.writeString(DateTimeFormatter.ISO_DATE.format((TemporalAccessor) value));
        } else if (value instanceof UUID) {
            jgen.writeString(value.toString());
        } else if (value instanceof ILongBinary) {
            final ILongBinary longBinary = (ILongBinary) value;
            final String base64 = Base64.getEncoder().encodeToString(longBinary.getBytes());
            jgen.writeString(base64);
        } else if (value instanceof ILongText) {
            final ILongText longText = (ILongText) value;
            jgen.writeString(longText.getAsString());
        } else {
            // Types not matched above, including strings, booleans and collections, are left to
            // Jackson's generator and its codec.
            jgen.writeObject(value);
        }
    }

}

/*
 * Converts JSON-decoded REST response values into Java types by each output's declared data type,
 * taken from the metadata's response outputs or supplied as a map. Timestamps, dates and binary
 * values are parsed from strings; every other type is returned as received.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.drarara.platform.infra.restclient.RestClientMetadata;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.DateTimeException;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.time.temporal.TemporalAccessor;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RestClientOutputReader implements ApiEnricherCacheExecutor.JsonOutputReader {

    private final Map<String, RestClientMetadata.DataType> outputMap;


    public RestClientOutputReader(final RestClientMetadata meta) {
        this(computeOutputMap(meta));
    }

    private final static Map<String, RestClientMetadata.DataType> computeOutputMap(final RestClientMetadata meta) {

        final Map<String, RestClientMetadata.DataType> outputMap = new HashMap<>();
        for (final String field : meta.getResponseOutputs()) {
            outputMap.put(field, meta.getResponseOutputDataType(field));
        }
        return outputMap;
    }

    public RestClientOutputReader(final Map<String, RestClientMetadata.DataType> outputMap) {
        this.outputMap = outputMap;

    }

    @Override
    public Object getOutputValue(final String name, final Object jsonValue) {
        try {
           // An output name missing from the map gives a null type, so the switch throws and the
           // failure is reported as IllegalStateException.
           switch(outputMap.get(name)) {
               case NUMBER:
                   break;
               case STRING:
                   break;
               case BOOLEAN:
                   break;
               case TIMESTAMP:
                   // The value is a String in ISO date-time format
                   return parseTimestamp((String)jsonValue);

               case DATE:
                   // The result is the raw parsed TemporalAccessor, not a LocalDate.
                   return DateTimeFormatter.ISO_DATE.parse((String)jsonValue);
               case BINARY:
                   return Base64.getDecoder().decode((String)jsonValue);


               case UUID:
                   break;
               default:
                   break;

           }

        } catch(final Exception e) {
            throw new IllegalStateException("Invalid json value "+ jsonValue + " for output "+name+":"+e);
        }
        return jsonValue;
    }

    /**
     * A value with an offset or zone, such as one ending in Z or +02:00, supports INSTANT_SECONDS
     * and becomes that exact instant. A local value, or one ISO parsing rejects, is parsed by
     * SimpleDateFormat in the default time zone, which ignores text after the seconds, so
     * fractional seconds are dropped there.
     */
    private static Date parseTimestamp(final String value) throws ParseException {
        try {
            final TemporalAccessor parsed = DateTimeFormatter.ISO_DATE_TIME.parse(value);
            if (parsed.isSupported(ChronoField.INSTANT_SECONDS)) {
                return Date.from(Instant.from(parsed));
            }
        } catch (final DateTimeException e) {
            // Not a zoned ISO value; read it as a local date-time below.
        }
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(value);
    }


}

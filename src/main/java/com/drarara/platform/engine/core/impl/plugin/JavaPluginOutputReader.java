/*
 * Converts JSON-decoded outputs of a row transformer into Java types by the FieldType declared for
 * each output name. The name-to-type map is built from the registry metadata for a plugin id or
 * supplied directly.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.FieldType;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class JavaPluginOutputReader implements ApiEnricherCacheExecutor.JsonOutputReader {

    private final Map<String, FieldType> outputMap;


    public JavaPluginOutputReader(final String pluginId) {
        this(computeOutputMap(pluginId));
    }


    /**
     * If two output fields share a name, the later field's type overwrites the earlier one in the
     * map.
     */
    private final static Map<String, FieldType> computeOutputMap(final String pluginId) {
        final IRowTransformerMetadata metadata = RowTransformerRegistry.getRowTransformerMetadata(pluginId, null);
        final Map<String, FieldType> outputMap = new HashMap<>();
        for(final Field field : metadata.getOutputFieldList().getFields()) {
           outputMap.put(field.getName(), field.getType());
        }
        return outputMap;
    }

    public JavaPluginOutputReader(final Map<String, FieldType> outputMap) {
        this.outputMap = outputMap;

    }

    @Override
    public Object getOutputValue(final String name, final Object jsonValue) {
        // A null value stays null whatever the field type.
        if(jsonValue==null) {
            return null;
        }
        try {
           // A name absent from the map gives a null type, which makes the switch throw
           // NullPointerException, reported below as IllegalStateException.
           switch(outputMap.get(name)) {
               // A new SimpleDateFormat per call shares no formatter state; it parses in the
               // default time zone and ignores any text after the seconds.
               case DATETIME:
               case TIMESTAMP:
                   // Datetime and timestamp share the same format
                   return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse((String)jsonValue);
               case DATE:
                   return LocalDate.from(DateTimeFormatter.ISO_DATE.parse((String)jsonValue));
               // Narrowing follows Java primitive conversion: a JSON 3.9 read as INTEGER gives 3,
               // and 300 read as BYTE_INTEGER gives 44.
               case FLOAT:
                   return ((Number)jsonValue).floatValue();
               case DOUBLE:
                   return ((Number)jsonValue).doubleValue();
               case LONG_INTEGER:
                   return ((Number)jsonValue).longValue();
               case INTEGER:
                   return ((Number)jsonValue).intValue();
               case SHORT_INTEGER:
                   return ((Number)jsonValue).shortValue();
               case BYTE_INTEGER:
                   return ((Number)jsonValue).byteValue();
               case BINARY:
                   return Base64.getDecoder().decode((String)jsonValue);
               case UUID:
                   return java.util.UUID.fromString((String)jsonValue);

               case STRING:
               // Strings and any other type fall through and the JSON value is returned unchanged.
               default:
                   break;

           }

        } catch(final Exception e) {
            throw new IllegalStateException("Invalid json value "+ jsonValue + " for output "+name+":"+e);
        }
    	return jsonValue;
    }





}

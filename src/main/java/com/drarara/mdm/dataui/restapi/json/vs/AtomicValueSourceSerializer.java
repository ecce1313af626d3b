/*
 * Custom Jackson serializer that writes an AtomicValueSource as one JSON object: expressions and
 * computed sources become a "propertyKey" string, any other source becomes a "literal" written by
 * DataValueSerializer, and both end with "valueDescriptor".
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ComputedValueSource;
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer;

import java.io.IOException;

class AtomicValueSourceSerializer extends StdSerializer<AtomicValueSource> {
  
  public AtomicValueSourceSerializer(){
    super(AtomicValueSource.class);
  }
  
  @Override
  public void serialize(AtomicValueSource avs, JsonGenerator jgen, SerializerProvider provider)
      throws IOException  {
    jgen.writeStartObject();
    // A ComputedValueSource takes this path even when isSemQLExpression is false; an expression
    // source with value "X" yields {"propertyKey":"X","valueDescriptor":...}.
    if(avs.isSemQLExpression() || avs instanceof ComputedValueSource) {
      doWriteSemqlExpression(avs, jgen);
    } else {
      doWriteLiteralValue(avs, jgen, provider);
    }
    jgen.writeObjectField("valueDescriptor", avs.getValueDescriptor());
    jgen.writeEndObject();
  }
  
  private void doWriteSemqlExpression(AtomicValueSource avs, JsonGenerator jgen) throws IOException {
    // String.valueOf writes a non-string value in its toString form and a null value as the text
    // "null".
    jgen.writeStringField("propertyKey", String.valueOf(avs.getValue()));
  }
  
  private void doWriteLiteralValue(AtomicValueSource avs, JsonGenerator jgen, SerializerProvider provider) throws IOException {
    // The field name goes first so the value that DataValueSerializer writes lands under
    // "literal".
    jgen.writeFieldName("literal");
    final DataValueSerializer dataValueSerializer = new DataValueSerializer();
    dataValueSerializer.serialize(avs.getValue(), jgen, provider);
  }

}

/*
 * Jackson calls serialize for each BatchId it writes, and only the numeric value goes into the
 * output: 42, for example, rather than an object with fields.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.BatchId;

import java.io.IOException;

/**
 * Writes a BatchId as a JSON number from longValue, like LoadIdSerializer.
 */
public class BatchIdSerializer extends StdSerializer<BatchId> {

  public BatchIdSerializer() {
    super(BatchId.class);
  }

  @Override
  public void serialize(
      BatchId value, JsonGenerator jgen, SerializerProvider provider)
      throws IOException {
    jgen.writeNumber(value.longValue());
  }
}

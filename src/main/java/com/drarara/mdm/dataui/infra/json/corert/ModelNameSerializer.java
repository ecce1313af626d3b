/*
 * Writes a ModelName as a plain JSON string from nameString() rather than an object. CoreRtModule
 * registers it, and lookup is by the ModelName class passed to super.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.ModelName;

import java.io.IOException;

public class ModelNameSerializer extends StdSerializer<ModelName> {

  public ModelNameSerializer() {
    super(ModelName.class);
  }

  @Override
  public void serialize(
      ModelName value, JsonGenerator gen, SerializerProvider provider)
      throws IOException {
    gen.writeString(value.nameString());
  }
}

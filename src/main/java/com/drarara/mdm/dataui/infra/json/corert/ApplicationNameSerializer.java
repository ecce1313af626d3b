/*
 * Writes an ApplicationName as a plain JSON string taken from nameString(), not as an object.
 * CoreRtModule registers it, and SimpleSerializers finds it by the class passed to super in the
 * constructor.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.ApplicationName;

import java.io.IOException;

public class ApplicationNameSerializer extends StdSerializer<ApplicationName> {

  public ApplicationNameSerializer() {
    super(ApplicationName.class);
  }

  @Override
  public void serialize(
      ApplicationName value, JsonGenerator gen, SerializerProvider provider)
      throws IOException {
    gen.writeString(value.nameString());
  }
}

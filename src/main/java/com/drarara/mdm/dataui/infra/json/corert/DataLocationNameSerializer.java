/*
 * Writes a DataLocationName as a plain JSON string from nameString() rather than an object.
 * CoreRtModule registers it, and lookup is by the DataLocationName class passed to super.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.DataLocationName;

import java.io.IOException;

public class DataLocationNameSerializer extends StdSerializer<DataLocationName> {

  public DataLocationNameSerializer() {
    super(DataLocationName.class);
  }

  @Override
  public void serialize(
      DataLocationName value, JsonGenerator gen, SerializerProvider provider)
      throws IOException {
    gen.writeString(value.nameString());
  }
}

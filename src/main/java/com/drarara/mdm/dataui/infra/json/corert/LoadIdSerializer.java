/*
 * Writes a LoadId as a JSON number from longValue(), so a load id of 42 comes out as 42, not "42".
 * CoreRtModule registers it under the LoadId class given to super.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.LoadId;

import java.io.IOException;

public class LoadIdSerializer extends StdSerializer<LoadId> {

  public LoadIdSerializer() {
    super(LoadId.class);
  }

  @Override
  public void serialize(
      LoadId value, JsonGenerator jgen, SerializerProvider provider)
      throws IOException {
    jgen.writeNumber(value.longValue());
  }
}

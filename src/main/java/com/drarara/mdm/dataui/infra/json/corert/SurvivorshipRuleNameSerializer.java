/*
 * Writes a SurvivorshipRuleName as a plain JSON string from nameString() rather than a nested
 * object. CoreRtModule registers it, and SimpleSerializers finds it by the class passed to super.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.SurvivorshipRuleName;

import java.io.IOException;

public class SurvivorshipRuleNameSerializer extends StdSerializer<SurvivorshipRuleName> {

  public SurvivorshipRuleNameSerializer() {
    super(SurvivorshipRuleName.class);
  }

  @Override
  public void serialize(
      SurvivorshipRuleName entity, JsonGenerator gen, SerializerProvider provider)
      throws IOException {
      gen.writeString(entity.nameString());
  }
}

/*
 * Writes an EntityName as a plain JSON string from nameString() rather than an object.
 * CoreRtModule registers it, and lookup is by the EntityName class passed to super.
 */
package com.drarara.mdm.dataui.infra.json.corert;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.core.domain.EntityName;

import java.io.IOException;

public class EntityNameSerializer extends StdSerializer<EntityName> {

  public EntityNameSerializer() {
    super(EntityName.class);
  }

  @Override
  public void serialize(
      EntityName entity, JsonGenerator gen, SerializerProvider provider)
      throws IOException {
    gen.writeString(entity.nameString());
  }
}

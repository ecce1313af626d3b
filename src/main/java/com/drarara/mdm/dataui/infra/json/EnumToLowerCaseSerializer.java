/*
 * Jackson serializer that writes any enum as its constant name in lower case, so DL_READY becomes
 * "dl_ready".
 */
package com.drarara.mdm.dataui.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;

public class EnumToLowerCaseSerializer extends StdSerializer<Enum<?>> {

   public EnumToLowerCaseSerializer() {
      // The two-argument super constructor accepts the raw Enum class for the generic Enum<?>
      // handled type.
      super(Enum.class, false);
   }

   @Override
   public void serialize(Enum<?> enumVal, JsonGenerator jgen, SerializerProvider provider) throws IOException {

      jgen.writeString(enumVal.name().toLowerCase());
   }

}

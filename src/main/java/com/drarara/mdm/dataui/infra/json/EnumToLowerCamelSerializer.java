/*
 * Jackson serializer that writes any enum as its constant name converted from UPPER_UNDERSCORE to
 * lowerCamel, so DL_READY becomes "dlReady".
 */
package com.drarara.mdm.dataui.infra.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.google.common.base.CaseFormat;

import java.io.IOException;

public class EnumToLowerCamelSerializer extends StdSerializer<Enum<?>> {

   /**
    * Protected, so instances come from this package or a subclass.
    */
   protected EnumToLowerCamelSerializer() {
      super(Enum.class, false);
   }

   @Override
   public void serialize(Enum<?> enumVal, JsonGenerator jgen, SerializerProvider provider) throws IOException {

      jgen.writeString(CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, enumVal.name()));
   }

}

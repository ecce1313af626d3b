/*
 * Builds a Jackson mapper for data import that registers the Guava and JDK 8 modules. It adds a
 * module that writes each MessageKey as an object holding its key and data location name, and
 * reads that object back.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.infra.json.UncheckedObjectMapper;

import java.io.IOException;

@ParametersAndReturnValuesAreNonnullByDefault
public class DataImportObjectMapperProvider {

  private static final String MESSAGE_KEY = "messageKey";
  private static final String DATA_LOCATION_NAME = "dataLocationName";

  public UncheckedObjectMapper getObjectMapper() {

    // Setup Special serializer for error message keys
    SimpleModule module = new SimpleModule();
    // The location is written through nameString, so DataLocationName.valueOf in the deserializer
    // must accept that text for a round trip.
    module.addSerializer(new StdSerializer<MessageKey>(MessageKey.class) {
      @Override
      public void serialize(MessageKey value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        gen.writeStringField(MESSAGE_KEY, value.getKey());
        gen.writeStringField(DATA_LOCATION_NAME, value.getDataLocation().nameString());
        gen.writeEndObject();
      }
    });

    module.addDeserializer(MessageKey.class, new StdDeserializer<MessageKey>(MessageKey.class) {
      @Override
      public MessageKey deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        // The whole object is read as a tree, and both fields must be present, since JsonNode.get
        // returns null for a missing one.
        JsonNode node = p.getCodec().readTree(p);
        return MessageKey.create(node.get(MESSAGE_KEY).asText(), DataLocationName.valueOf(node.get(DATA_LOCATION_NAME).asText()));
      }
    });

    // Each call creates and returns a new mapper with the three modules registered.
    return UncheckedObjectMapper.createWithModules(new GuavaModule(), new Jdk8Module(), module);
  }
}

/*
 * Wraps a private Jackson ObjectMapper so that JSON reads and writes throw an unchecked
 * RuntimeException instead of IOException. Instances come only from the two static factories;
 * createWithModules registers the given modules, and enable returns this so features can be
 * chained before use. Each instance owns its own mapper, so configuring one does not affect
 * another.
 */
package com.drarara.mdm.dataui.infra.json;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.io.IOException;

@ParametersAndReturnValuesAreNonnullByDefault
public final class UncheckedObjectMapper {

   private final ObjectMapper mapper = new ObjectMapper();

   private UncheckedObjectMapper() {}

   public static UncheckedObjectMapper create() {
      return new UncheckedObjectMapper();
   }

   public static UncheckedObjectMapper createWithModules(final Module... modules) {
      final UncheckedObjectMapper uncheckedObjectMapper = new UncheckedObjectMapper();

      // Modules are registered in argument order; with no arguments the mapper keeps its defaults.
      for (final Module module : modules) {
         uncheckedObjectMapper.mapper.registerModule(module);
      }

      return uncheckedObjectMapper;
   }

   public UncheckedObjectMapper enable(SerializationFeature feature) {
      mapper.enable(feature);
      return this;
   }

   /**
    * A null json or type fails with NullPointerException before parsing; on a parse failure the
    * message embeds the whole input text.
    */
   public <T> T readFromJson(final String json, final Class<T> valueType) {
      Preconditions.checkNotNull(json);
      Preconditions.checkNotNull(valueType);

      try {
         return mapper.readValue(json, valueType);
      } catch (final IOException e) {
         throw new RuntimeException("Unable to deserialize JSON to object of type " + valueType.getName() + ": " + json, e);
      }
   }

   /**
    * The TypeReference form keeps generic type arguments, e.g. a List of a given element type,
    * which a Class cannot express.
    */
   public <T> T readFromJson(final String json, final TypeReference<T> valueTypeRef) {
      Preconditions.checkNotNull(json);
      Preconditions.checkNotNull(valueTypeRef);

      try {
         return mapper.readValue(json, valueTypeRef);
      } catch (final IOException e) {
         throw new RuntimeException("Unable to deserialize JSON to value type reference: " + json, e);
      }
   }

   /**
    * Null is rejected up front; the failure message below also relies on object.getClass().
    */
   public <T> String writeToJson(final T object) {
      Preconditions.checkNotNull(object);

      try {
         return mapper.writeValueAsString(object);
      } catch (final IOException e) {
         throw new RuntimeException("Unable to serialize object of type " + object.getClass().getName() + " to JSON: " + object, e);
      }
   }

}

/*
 * Turns a SearchFilter parameter into JSON text and back with the ObjectMapper given by the
 * provider, failing at construction if that mapper is null.
 */
package com.drarara.mdm.dataui.infra.jaxrs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;

import jakarta.ws.rs.ext.ParamConverter;

public class SearchFilterParamConverter implements ParamConverter<SearchFilter> {

   private final ObjectMapper objectMapper;

   /**
    * Constructor.
    *
    * @param objectMapper the JSON object mapper
    */
   public SearchFilterParamConverter(ObjectMapper objectMapper) {
      this.objectMapper = Preconditions.checkNotNull(objectMapper, "objectMapper must not be null");
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#fromString(java.lang.String)
    */
   @Override
   public SearchFilter fromString(String value) {
      try {
         // Any failure, such as malformed JSON or a shape that does not fit SearchFilter, is
         // rethrown as an unchecked RuntimeException that quotes the raw parameter value.
         return objectMapper.readValue(value, SearchFilter.class);
      } catch (Exception e) {
         throw new RuntimeException(String.format("Unable to deserialize filter [%s]", value), e);
      }
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#toString(java.lang.Object)
    */
   @Override
   public String toString(SearchFilter filter) {
      try {
         // Serialization failures are likewise wrapped unchecked, with the filter's toString text
         // in the message.
         return objectMapper.writeValueAsString(filter);
      } catch (Exception e) {
         throw new RuntimeException(String.format("Unable to serialize filter [%s]", filter), e);
      }
   }

}

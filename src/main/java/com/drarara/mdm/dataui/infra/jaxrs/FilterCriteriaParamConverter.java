/*
 * Turns a FilterCriteria parameter into JSON text and back with the ObjectMapper given by the
 * provider, failing at construction if that mapper is null.
 */
package com.drarara.mdm.dataui.infra.jaxrs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.drarara.mdm.dataui.domain.filters.criteria.FilterCriteria;

import jakarta.ws.rs.ext.ParamConverter;

public class FilterCriteriaParamConverter implements ParamConverter<FilterCriteria> {

   private final ObjectMapper objectMapper;

   /**
    * Constructor.
    *
    * @param objectMapper the JSON object mapper
    */
   public FilterCriteriaParamConverter(ObjectMapper objectMapper) {
      this.objectMapper = Preconditions.checkNotNull(objectMapper);
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#fromString(java.lang.String)
    */
   @Override
   public FilterCriteria fromString(String value) {
      try {
         // Any failure, such as malformed JSON or a shape that does not fit FilterCriteria, is
         // rethrown as an unchecked RuntimeException that quotes the raw parameter value.
         return objectMapper.readValue(value, FilterCriteria.class);
      } catch (Exception e) {
         throw new RuntimeException(String.format("Unable to deserialize criteria [%s]", value), e);
      }
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#toString(java.lang.Object)
    */
   @Override
   public String toString(FilterCriteria criteria) {
      try {
         // Serialization failures are likewise wrapped unchecked, with the criteria's toString
         // text in the message.
         return objectMapper.writeValueAsString(criteria);
      } catch (Exception e) {
         throw new RuntimeException(String.format("Unable to serialize criteria [%s]", criteria), e);
      }
   }

}

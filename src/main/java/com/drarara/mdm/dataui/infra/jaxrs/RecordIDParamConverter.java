/*
 * Carries a RecordID in a parameter as JSON that is then passed through SpecialCharactersEncoder.
 * toString serializes and then encodes, while fromString decodes and then deserializes, so the two
 * steps must stay in mirrored order for a value to round-trip.
 */
package com.drarara.mdm.dataui.infra.jaxrs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Preconditions;
import com.drarara.commons.util.http.SpecialCharactersEncoder;
import com.drarara.mdm.datahub.dataaccess.RecordID;

import jakarta.ws.rs.ext.ParamConverter;

public class RecordIDParamConverter implements ParamConverter<RecordID> {

   private final ObjectMapper objectMapper;
   /**
    * One encoder per converter, shared by both directions.
    */
   private final SpecialCharactersEncoder specialCharactersEncoder = new SpecialCharactersEncoder();

   /**
    * Constructor.
    *
    * @param objectMapper the JSON object mapper
    */
   public RecordIDParamConverter(ObjectMapper objectMapper) {
      this.objectMapper = Preconditions.checkNotNull(objectMapper, "objectMapper must not be null");
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#fromString(java.lang.String)
    */
   @Override
   public RecordID fromString(String value) {
      try {
         // readValue receives the decoded text, which is the JSON that toString produced before
         // encoding.
         return objectMapper.readValue(specialCharactersEncoder.decode(value), RecordID.class);
      } catch (Exception e) {
         // The message quotes the value as received, still encoded.
         throw new RuntimeException(String.format("Unable to deserialize recordId [%s]", value), e);
      }
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#toString(java.lang.Object)
    */
   @Override
   public String toString(RecordID recordId) {
      try {
         String originalStr = objectMapper.writeValueAsString(recordId);
         // Encoding is the last step, so the returned string is what fromString expects as input.
         return specialCharactersEncoder.encode(originalStr);
      } catch (Exception e) {
         throw new RuntimeException(String.format("Unable to serialize recordId [%s]", recordId), e);
      }
   }

}

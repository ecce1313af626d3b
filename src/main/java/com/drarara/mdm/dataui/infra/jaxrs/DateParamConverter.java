/*
 * Converts Date parameters to and from text using the format built by
 * DateUtils.createIso8601DateFormat.
 */
package com.drarara.mdm.dataui.infra.jaxrs;

import com.drarara.commons.util.time.DateUtils;

import jakarta.ws.rs.ext.ParamConverter;

import java.text.ParseException;
import java.util.Date;

public class DateParamConverter implements ParamConverter<Date> {

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#fromString(java.lang.String)
    */
   @Override
   public Date fromString(String value) {
      try {
         // A format is created on each call rather than kept in a field.
         return DateUtils.createIso8601DateFormat().parse(value);
      } catch (ParseException e) {
         // Unparseable text is reported as IllegalArgumentException, the exception the
         // ParamConverter contract uses for values that cannot be parsed.
         throw new IllegalArgumentException("Unexpected date format", e);
      }
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.ext.ParamConverter#toString(java.lang.Object)
    */
   @Override
   public String toString(Date date) {
      return DateUtils.createIso8601DateFormat().format(date);
   }

}

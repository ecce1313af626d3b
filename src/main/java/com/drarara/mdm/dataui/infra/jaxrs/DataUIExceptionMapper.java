/*
 * Maps exceptions thrown by resources to HTTP responses by refining two hooks of the inherited
 * DefaultExceptionMapper: the status chosen for a throwable and the level at which its stack trace
 * is logged. Both hooks use isNotFoundLikeException, so the same five exception types that yield
 * 404 are also the ones logged at DEBUG.
 */
package com.drarara.mdm.dataui.infra.jaxrs;

import com.drarara.commons.rest.jaxrs.DefaultExceptionMapper;
import com.drarara.commons.rest.jaxrs.ToVndErrorMapper;
import com.drarara.mdm.datahub.dataaccess.DataRowNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.NoSuchApplicationModelException;
import com.drarara.mdm.dataui.domain.browsing.DataRecordDeletedException;
import com.drarara.mdm.dataui.domain.browsing.DataRecordNotFoundException;
import com.drarara.mdm.dataui.domain.doc.NotFoundInApplicationDocModel;

import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import javax.annotation.Nonnull;

@Provider
public class DataUIExceptionMapper extends DefaultExceptionMapper {

   /**
    * Not-found exceptions map to 404 and deleted records to 410. Anything else becomes 500, but a
    * JAX-RS exception, which keeps its own status (see DefaultExceptionMapper).
    */
   @Override
   @Nonnull
   protected Response.Status getErrorStatusInfo(@Nonnull Throwable t) {
      if (isNotFoundLikeException(t)) {
         return Response.Status.NOT_FOUND;
      } else if (isGoneLikeException(t)) {
         return Response.Status.GONE;
      }

      return Response.Status.INTERNAL_SERVER_ERROR;
   }

   /**
    * Not-found exceptions are ordinary outcomes of lookups, so their stack traces go to DEBUG;
    * every other throwable, including DataRecordDeletedException which maps to 410, logs at ERROR.
    */
   @Nonnull
   protected ToVndErrorMapper.LogLevel getStackTraceLogLevel(@Nonnull Throwable t) {

      if (isNotFoundLikeException(t)) {
         return ToVndErrorMapper.LogLevel.DEBUG;
      }

      return ToVndErrorMapper.LogLevel.ERROR;
   }

   private boolean isNotFoundLikeException(Throwable e) {
      // The instanceof tests also match subclasses of these five types.
      if (e instanceof MetadataObjectNotFoundException || e instanceof NoSuchApplicationModelException || e instanceof DataRowNotFoundException
         || e instanceof DataRecordNotFoundException || e instanceof NotFoundInApplicationDocModel) {
         return true;
      }
      return false;
   }

   private boolean isGoneLikeException(Throwable e) {
      if (e instanceof DataRecordDeletedException) {
         return true;
      }
      return false;
   }
}

package com.drarara.mdm.dataui.infra.jaxrs;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.jaxrs.AdditionalMediaTypes;
import com.drarara.commons.rest.vnderror.VndError;
import com.drarara.mdm.dataui.infra.dloc.DataLocationProvider;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DataLocationStatus;

import jakarta.annotation.Priority;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.PreMatching;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filter which intercepts any request to check the availability of the data
 * location in the path.
 * <p>
 * This filter must be registered for each application as it needs to know
 * whether {@code @PreMatching} is involved.
 */
@Provider
@PreMatching
@Priority(5_000)
public class DataLocationStatusCheckFilter implements ContainerRequestFilter {

   private final DataLocationProvider dlocProvider;
   private final boolean preMatching;
   private final Logger logger;

   /**
    * Constructor.
    */
   public DataLocationStatusCheckFilter(DataLocationProvider dlocProvider) {
      this.dlocProvider = Preconditions.checkNotNull(dlocProvider);
      // The annotation is read from the runtime class, so a subclass without @PreMatching reads
      // the dlocName path parameter instead. That parameter only exists after a resource has been
      // matched.
      this.preMatching = getClass().isAnnotationPresent(PreMatching.class);
      this.logger = LoggerFactory.getLogger(getClass());
   }

   /*
    * (non-Javadoc)
    * @see jakarta.ws.rs.container.ContainerRequestFilter#filter(jakarta.ws.rs.container.ContainerRequestContext)
    */
   @Override
   public void filter(ContainerRequestContext context) throws IOException {

      // get data location
      final DataLocation dloc =
         preMatching ? getDataLocationFromPath(context.getUriInfo()) : getDataLocationFromPathParameters(context.getUriInfo());

      // Requests that name no data location pass through unchanged, as do names the provider
      // returns null for. Any status other than DL_READY aborts the request with 503.
      if (dloc != null && dloc.getStatus() != DataLocationStatus.DL_READY) {

         // logref stays null when warnings are disabled, so the error body then carries no
         // reference to match against the log.
         String logref = null;
         if (logger.isWarnEnabled()) {
            logref = UUID.randomUUID().toString();
            logger.warn("DataLocation '" + dloc.getName() + "' status is '" + dloc.getStatus() + "' (logref=" + logref + ")");
         }

         final Response respErr = Response.status(Response.Status.SERVICE_UNAVAILABLE)
            .type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
            .entity(VndError.getVndErrorRepresentation("UnavailableDataLocation", "DataLocation is not available", logref))
            .build();
         context.abortWith(respErr);
      }
   }

   /**
    * Retrieves the data location named in the request path.
    * 
    * @param uriInfo
    *           Incoming URI info.
    * @return The corresponding data location
    */
   @Nullable
   private DataLocation getDataLocationFromPath(UriInfo uriInfo) {
      final String path = uriInfo.getPath();
      if (!path.startsWith("dlocs/")) {
         return null;
      }

      // The prefix check guarantees that the first slash ends "dlocs", so the name starts right
      // after it. Example: "dlocs/sales/x" gives start 6, end 11, name "sales". "dlocs/sales" has
      // no second slash, so the name is the rest of the path.
      final int startIdx = path.indexOf('/') + 1;
      final int endIdx = path.indexOf('/', startIdx);
      final String dlocName = (endIdx == -1) ? path.substring(startIdx) : path.substring(startIdx, endIdx);
      return dlocProvider.getDataLocation(dlocName);
   }

   /**
    * Retrieves the data location named by the {@code dlocName} path
    * parameter.
    * 
    * @param uriInfo
    *           Incoming URI info.
    * @return The corresponding data location
    */
   @Nullable
   private DataLocation getDataLocationFromPathParameters(UriInfo uriInfo) {
      // If the parameter repeats, only its first value is used. A key with an empty value list
      // throws instead of returning null.
      if (uriInfo.getPathParameters().containsKey("dlocName")) {
         final String dlocName = uriInfo.getPathParameters()
            .get("dlocName")
            .stream()
            .findFirst()
            .orElseThrow(() -> new RuntimeException("missing data location name from path"));
         return dlocProvider.getDataLocation(dlocName);
      }
      return null;
   }

}

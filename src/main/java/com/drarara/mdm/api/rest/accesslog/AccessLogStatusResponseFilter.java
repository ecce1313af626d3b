/*
 * JAX-RS response filter that copies the resource's response status onto the builder that
 * AccessLogFilter stored as a request attribute. That servlet filter must run first. Without the
 * attribute, the cast yields null and the call throws NullPointerException.
 */
package com.drarara.mdm.api.rest.accesslog;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;

@Provider
public class AccessLogStatusResponseFilter implements ContainerResponseFilter {

  @Context
  private HttpServletRequest request;

  @Override
  public void filter(final ContainerRequestContext requestContext, final ContainerResponseContext respContext) throws IOException {
    RestAccessLogInfo.Builder infoBuilder = (RestAccessLogInfo.Builder) request.getAttribute(RestAccessLogInfo.class.getName());
    infoBuilder.responseCode(Integer.toString(respContext.getStatus()));
  }

}

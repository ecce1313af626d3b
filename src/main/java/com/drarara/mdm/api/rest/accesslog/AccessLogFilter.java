/*
 * Servlet filter that writes one JSON access-log entry per request at debug level. Before passing
 * the request on, it starts a RestAccessLogInfo builder with the URI and remote address. It stores
 * the builder as a request attribute, where AccessLogStatusResponseFilter records the JAX-RS
 * status. After the chain returns, it adds the API key owner and the servlet status, builds the
 * entry and logs it. Exceptions at that stage are logged as warnings rather than propagated.
 */
package com.drarara.mdm.api.rest.accesslog;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.idm.core.apikey.ApiKeyToken;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ApiKey;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collection;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AccessLogFilter implements Filter {
  /**
   * Entries are written only when debug is enabled on this named logger.
   */
  private final Logger logger = LoggerFactory.getLogger("com.drarara.xdm.rest.accesslog");
  private final ObjectMapper jsonObjectMapper = new ObjectMapper();

  @Override
  public void init(final FilterConfig filterConfig) throws ServletException {
    // Do nothing
  }

  @Override
  public void doFilter(final ServletRequest req, final ServletResponse resp, final FilterChain filterChain) throws IOException, ServletException {
    final HttpServletRequest request = (HttpServletRequest) req;
    // builder() sets startTime, so the duration covers the chain below plus the API key lookup
    // done before build().
    final RestAccessLogInfo.Builder info = RestAccessLogInfo
        .builder()
        .endpoint(request.getRequestURI())
        .originIp(request.getRemoteAddr());

    req.setAttribute(RestAccessLogInfo.class.getName(), info);
    filterChain.doFilter(req, resp);

    try {
      // With debug off, no key lookup or serialization happens at all.
      if (logger.isDebugEnabled()) {
        final ApiKey apiKey = loadApiKey(request);
        if (apiKey != null) {
          info.userName(apiKey.getUserName());
          info.keyPrefix(apiKey.getKeyPrefix());
        }
  
        final HttpServletResponse response = (HttpServletResponse) resp;
        // Replaces the earlier responseCode with the final servlet status unless that status is
        // -1.
        if (response.getStatus() != -1) info.responseCode(Integer.toString(response.getStatus()));
        logger.debug(jsonObjectMapper.writeValueAsString(info.build()));
      }
    } catch (Exception exception) {
      // Also catches the RuntimeException that loadApiKey throws for duplicate prefixes, so that
      // case loses only the log line.
      logger.warn("cannot log request", exception);
    }
  }

  @Override
  public void destroy() {
    // Do nothing
  }

  @Nullable
  @SneakyThrows
  private ApiKey loadApiKey(final HttpServletRequest request) {
    // A missing or empty header gives null, and no lookup is made.
    final String apiKey = request.getHeader("API-Key");
    if (apiKey == null || "".equals(apiKey)) return null;
    final ApiKeyToken apiKeyToken = ApiKeyToken.valueOf(apiKey);

    // try-with-resources closes the read-only work unit even when the duplicate check throws.
    try (IWorkUnit wu = MDAContext.instance().getDomainManager().getRealm(RepositoryRealm.REALM_ID).createWorkUnit("READONLY")) {
      // Keys are matched on the prefix parsed from the header token alone: more than one match
      // throws, and none gives null.
      final Collection<ApiKey> keys = wu.getObjects(ApiKey.class, new PropFilter("KeyPrefix", apiKeyToken.getKeyPrefix()));
      if (keys.size() > 1) throw new RuntimeException("Several ApiKeys found with prefix '" + apiKeyToken.getKeyPrefix() + "'");
      return keys.isEmpty() ? null : keys.iterator().next();
    }
  }
}

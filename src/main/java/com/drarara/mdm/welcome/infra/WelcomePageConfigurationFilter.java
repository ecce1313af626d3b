/*
 * Servlet filter that lets a request through only at the exact welcome path and only for a
 * signed-in user. A request with extra path info is redirected to the same URI with that suffix
 * removed. An unauthenticated request is redirected to the context root. For a signed-in user,
 * three beans are looked up by name in the platform product's Blueprint container and stored as
 * servlet context attributes before the chain continues. init and destroy do nothing.
 */
package com.drarara.mdm.welcome.infra;

import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.welcome.WelcomePageService;
import com.drarara.platform.management.config.ConfigurationHelper;
import com.drarara.platform.setup.IPlatformManager;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.FilterConfig;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import org.osgi.service.blueprint.container.BlueprintContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prepares the welcome page: redirects unknown subpaths and unauthenticated users,
 * and exposes the platform beans to the servlet context.
 * 
 */
public class WelcomePageConfigurationFilter implements Filter {
	private final Logger logger = LoggerFactory.getLogger(getClass());
	

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {

		final String pathInfo = ((HttpServletRequest) req).getPathInfo();
		
		if (pathInfo != null) {
			// The URL contains a subpath after the welcome page. 
			// Redirect to the welcome page URL without the subpath.
			String requestUri = ((HttpServletRequest) req).getRequestURI();
			// Cuts the path info off the end of the URI, e.g. /app/welcome/foo with path info /foo
			// gives /app/welcome.
			String welcomeUri = requestUri.substring(0, requestUri.length() - pathInfo.length());
			logger.warn("Unrecognized welcome URL ({}). Redirecting to {}.", requestUri, welcomeUri);
			((HttpServletResponse) res).sendRedirect(welcomeUri);
		} else {

			// The return value is not used here.
			ConfigurationHelper.instance();

			// A null UserAuth in the current security context is treated as not signed in.
			UserAuth userAuth = SecurityContextHolder.getSecurityContext().getUserAuth();
			if (userAuth == null) {
				// User not authenticated
				((HttpServletResponse) res).sendRedirect(((HttpServletRequest) req).getContextPath());
			} else {
				// These attributes live on the servlet context shared by all requests and are
				// overwritten on each authenticated request.
				req.getServletContext().setAttribute("platformManager", getPlatformManager());
				req.getServletContext().setAttribute("platformAuthorizationsProvider",
						getPlatformAuthorizationsProvider());
				req.getServletContext().setAttribute("welcomePageService", getWelcomePageService());
				// The chain continues only after all three attributes are set, so later handlers
				// can read them.
				chain.doFilter(req, res);
			}
		}
	}

	private PlatformAuthorizationsProvider getPlatformAuthorizationsProvider() {
		return (PlatformAuthorizationsProvider) this.lookupBean("platformAuthorizationsProvider");
	}

	private WelcomePageService getWelcomePageService() {
		return (WelcomePageService) this.lookupBean("welcomePageService");
	}

	private IPlatformManager getPlatformManager() {
		return (IPlatformManager) this.lookupBean("platformManager");
	}

	/**
	 * Any exception from fetching the container or the bean is wrapped in an
	 * IllegalStateException, which propagates out of doFilter.
	 */
	private Object lookupBean(String name) {
		try {
			// Get Blueprint container.
			BlueprintContainer bpContainer = ConfigurationHelper.instance().getOsgiManager()
					.getBlueprintContainer("com.drarara.platform.product");
			// Get the registered Blueprint bean.
			return bpContainer.getComponentInstance(name);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to lookup registered beans. Application may not be fully started", e);
		}
	}

}

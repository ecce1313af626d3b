package com.drarara.commons.web.configuration;

import java.util.concurrent.ExecutorService;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import jakarta.servlet.ServletContextEvent;
import jakarta.servlet.ServletContextListener;
import jakarta.servlet.annotation.WebListener;

/**
 * Configuration Context listener that stores in static fields :
 * <ol>
 * <li>The application server detection</li>
 * <li>The managed executor service (only if one exists)</li>
 * </ol>
 */
@WebListener
public class ConfigurationContextListener implements ServletContextListener {

	/** Standard application servers id */
	public static final String JBOSS_DETECTION = "JBOSS", GLASSFISH_DETECTION = "GLASSFISH",
			WEBSPHERE_DETECTION = "WEBSPHERE", AS_DEFAULT = "DEFAULT";

	/** Id of the identified application server */
	private static String applicationServer = AS_DEFAULT;

	/** Default managed executor service */
	private static ExecutorService managedServiceExecutor;

	/**
	 * Checks run in order and the first match wins; server info matching none of them leaves the
	 * id at AS_DEFAULT.
	 */
	@Override
	public void contextInitialized(ServletContextEvent pSce) {
		// Get serverInfo
		String serverInfo = pSce.getServletContext().getServerInfo();

		// Format as uppercase to avoid case checks.
		serverInfo = serverInfo.toUpperCase();

		// Determine the application server id from the server info
		if (serverInfo.contains(JBOSS_DETECTION)) {
			applicationServer = JBOSS_DETECTION;
		} else if (serverInfo.contains(GLASSFISH_DETECTION)) {
			applicationServer = GLASSFISH_DETECTION;
		} else if (serverInfo.contains(WEBSPHERE_DETECTION)) {
			applicationServer = WEBSPHERE_DETECTION;
		}

		// Try to extract native ManagedExecutorService if one exists and store it.
		try {
			InitialContext context = new InitialContext();
			try {
				// Any NamingException from the lookup or from close() ends in the catch, so the
				// field is null whenever no executor was obtained.
				managedServiceExecutor = (ExecutorService) context.lookup("java:comp/DefaultManagedExecutorService");
			} finally {
				// Closing in finally releases the context even when the lookup throws.
				context.close();
			}
		} catch (NamingException pNe) {
			// No default managed executor available
			managedServiceExecutor = null;
		}
	}

	/**
	 * Detected application server
	 * 
	 * @return The ID of the detected application server.
	 */
	public static String getApplicationServerDetection() {
		return applicationServer;
	}

	/**
	 * Default ManagedExecutor service
	 * 
	 * @return The application server default ManagedExecutorService
	 */
	public static ExecutorService getManagedServiceExecutor() {
		// Null before contextInitialized runs or when no default managed executor exists, so
		// callers must handle null.
		return managedServiceExecutor;
	}

	@Override
	public void contextDestroyed(ServletContextEvent pSce) {
		// Do Nothing
	}
}

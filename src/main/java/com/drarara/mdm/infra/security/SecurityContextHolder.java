/*
 * Per-thread security context store. It also mirrors the user name into the Log4j thread context
 * under authenticatedUser, so log lines show who made the call. Setters build a context and pass
 * it through setContext. Readers get a lazily created empty context when none is set. The user
 * accessors throw IllegalStateException when that context has no user. clearContext drops both the
 * context and the log key.
 */
package com.drarara.mdm.infra.security;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;

import java.util.Set;

import org.apache.logging.log4j.ThreadContext;

public abstract class SecurityContextHolder {

	private static final ThreadLocal<SecurityContext> contextHolder = new ThreadLocal<>();
	private static final String AUTHENTICATED_USER = "authenticatedUser";

	public static void setContext(SecurityContext context) {
		Preconditions.checkNotNull(context);
		// Uses an empty string when there is no user. The log value is copied now, so a later
		// setUserAuth on the same context leaves it stale.
		ThreadContext.put(AUTHENTICATED_USER, context.getUserAuth() != null ? context.getUserAuth().userName() : "");
		contextHolder.set(context);
	}

	public static void setContextWithUserAuth(UserAuth userAuth) {
		SecurityContext securityContext = new SecurityContextImpl();
		securityContext.setUserAuth(userAuth);
		setContext(securityContext);
	}

	public static void setContextWithUserAndRoles(String userName, Set<String> roles) {
		SecurityContext securityContext = new SecurityContextImpl();
		securityContext.setUserAuth(UserAuth.builder().userName(userName).roles(roles).build());
		setContext(securityContext);
	}

	public static SecurityContext getSecurityContext() {
		SecurityContext ctx = contextHolder.get();
		if (ctx == null) {
			// The empty context is stored, so a later setUserAuth on it sticks for this thread.
			// This path leaves the log key untouched.
			ctx = createEmptyContext();
			contextHolder.set(ctx);
		}
		return ctx;
	}

	public static String getUserName() throws IllegalStateException {
		return userAuth().userName();
	}

	public static ImmutableSet<String> getUserRoles() throws IllegalStateException {
		// Copies into an immutable set, so callers cannot change the roles held by the context.
		return ImmutableSet.copyOf(userAuth().roles());
	}

	public static boolean isUserAdmin() throws IllegalStateException {
		// Must match the role name granted by UserAuth.drararaAdmin.
		return userAuth().roles().contains("drararaAdmin");
	}

	private static UserAuth userAuth() throws IllegalStateException {
		final UserAuth userAuth = getSecurityContext().getUserAuth();
		Preconditions.checkState(userAuth != null, "No connected user");
		return userAuth;
	}

	public static void clearContext() {
		contextHolder.remove();
		ThreadContext.remove(AUTHENTICATED_USER);
	}

	public static SecurityContext createEmptyContext() {
		return new SecurityContextImpl();
	}
}

/*
 * Prepares a resource for a unit test by putting proxy request objects into its injected fields.
 * The security context names the given user and grants no role, and the URI info has a fixed base
 * URI.
 */
package com.drarara.mdm.discovery;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.SecurityContext;
import jakarta.ws.rs.core.UriInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.security.Principal;

/**
 * Fills the {@code @Context} fields of a resource as the JAX-RS runtime does for a request of the
 * given user under http://localhost/discovery/.
 */
final class JaxRsRequest {

	private JaxRsRequest() {
	}

	static <T> T of(T resource, String user) throws IllegalAccessException {
		// Any method other than the principal and role lookups returns null from this proxy.
		final SecurityContext securityContext = (SecurityContext) Proxy.newProxyInstance(JaxRsRequest.class.getClassLoader(),
				new Class<?>[] { SecurityContext.class }, (p, m, a) -> m.getName().equals("getUserPrincipal")
						? (Principal) () -> user : m.getName().equals("isUserInRole") ? Boolean.FALSE : null);
		final UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(JaxRsRequest.class.getClassLoader(), new Class<?>[] { UriInfo.class },
				(p, m, a) -> m.getName().equals("getBaseUri") ? URI.create("http://localhost/discovery/") : null);
		// Walks up the superclass chain so that context fields declared in superclasses are filled
		// too.
		for (Class<?> c = resource.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Context fields of any other type are left unset.
				if (f.isAnnotationPresent(Context.class) && (f.getType() == SecurityContext.class || f.getType() == UriInfo.class)) {
					// Needed because injected fields are usually private.
					f.setAccessible(true);
					f.set(resource, f.getType() == SecurityContext.class ? securityContext : uriInfo);
				}
			}
		}
		return resource;
	}
}

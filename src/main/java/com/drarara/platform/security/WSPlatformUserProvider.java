package com.drarara.platform.security;

import com.drarara.mdm.backend.platform.roles.RepositoryBasedPlatformRolesProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider;

import java.security.Principal;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.ws.WebServiceContext;

/**
 * Gives the user who calls a web service: the authenticated principal of the call, with the
 * platform roles declared in the repository (and the admin role) that the container says the
 * principal is in. The user is read again on each call, as the context is per request.
 */
public class WSPlatformUserProvider implements IDrararaPlatformUserProvider {

	private final WebServiceContext wsContext;
	private final IRepositoryConfiguredMDAProvider mdaProvider;

	public WSPlatformUserProvider(WebServiceContext pWsContext, IRepositoryConfiguredMDAProvider pMdaProvider) {
		wsContext = Objects.requireNonNull(pWsContext);
		mdaProvider = Objects.requireNonNull(pMdaProvider);
	}

	@Override
	public IDrararaPlatformUser getUser() {
		final Principal principal = wsContext.getUserPrincipal();
		if (principal == null) {
			throw new PermissionDeniedException("Permission denied: the web service call is not authenticated");
		}
		final Set<String> candidates = new TreeSet<>(declaredRoles());
		candidates.add(IDrararaPlatformUser.ADMIN_ROLE);
		final Set<String> roles = new LinkedHashSet<>();
		for (String role : candidates) {
			if (wsContext.isUserInRole(role)) {
				roles.add(role);
			}
		}
		return new DrararaPlatformUser(principal.getName(), roles, Collections.emptyMap());
	}

	private Set<String> declaredRoles() {
		final RepositoryRealm realm = (RepositoryRealm) mdaProvider.getMDADomainManager().getRealm(RepositoryRealm.REALM_ID);
		if (realm == null) {
			return Collections.emptySet();
		}
		return new RepositoryBasedPlatformRolesProvider(realm).getDeclaredPlatformRoles();
	}
}

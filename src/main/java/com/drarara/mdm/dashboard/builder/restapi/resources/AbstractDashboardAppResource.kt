/*
 * Base for dashboard builder REST resources that checks the caller's dashboard privileges. The
 * user name and roles come from SecurityContextHolder, and the injected provider maps the roles to
 * platform authorizations. Subclasses call the assert methods at the start of an endpoint to
 * reject callers early.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources

import com.drarara.commons.rest.jaxrs.ResourceSupport
import com.drarara.mdm.infra.security.SecurityContextHolder
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import jakarta.ws.rs.ForbiddenException

abstract class AbstractDashboardAppResource(private val authorizationsProvider: PlatformAuthorizationsProvider) : ResourceSupport() {

	override fun getUserName(): String = SecurityContextHolder.getUserName()

	/**
	 * Looks up the authorizations again on each call, so the result follows the roles of the
	 * current request.
	 */
	protected fun isDashboardManagementAuthorized(): Boolean {
		return authorizationsProvider.getPlatformAuthorizations(SecurityContextHolder.getUserRoles()).isDashboardManagementAuthorized
	}

	protected fun isDashboardDesignAuthorized(): Boolean {
		return authorizationsProvider.getPlatformAuthorizations(SecurityContextHolder.getUserRoles()).isDashboardDesignAuthorized
	}

	protected fun assertDashboardManagementAuthorized() {
		if (!isDashboardManagementAuthorized()) {
			throw ForbiddenException("Access forbidden, DASHBOARD_MANAGEMENT privilege required.")
		}
	}

	protected fun assertDashboardDesignAuthorized() {
		if (!isDashboardDesignAuthorized()) {
			throw ForbiddenException("Access forbidden, DASHBOARD_DESIGN privilege required.")
		}
	}

}

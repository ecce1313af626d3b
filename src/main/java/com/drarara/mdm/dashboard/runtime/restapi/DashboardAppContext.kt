/*
 * Binds the appName path segment of a JAX-RS request and turns it into a RestApiDashboardAppAccess
 * via a DashboardAppProvider, throwing NotFoundException, which JAX-RS maps to 404, for unknown
 * names.
 */
package com.drarara.mdm.dashboard.runtime.restapi

import com.drarara.mdm.dashboard.runtime.domain.DashboardAppProvider
import com.drarara.mdm.dashboard.runtime.domain.app.DashboardApp

import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.ext.Provider

@Provider
open class DashboardAppContext {
    /**
     * Set only by JAX-RS injection; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @PathParam(APP_NAME_PARAM)
    lateinit var applicationName: DashboardApp.Name

    open fun toUriParams(): Map<String, Any> {
        // Uses the unwrapped value so it can fill the {appName} slot of APP_BASE_URI.
        return mapOf(APP_NAME_PARAM to applicationName.value)
    }

    @Throws(NotFoundException::class)
    fun getDashboardAppAccess(appProvider: DashboardAppProvider): RestApiDashboardAppAccess {
        return appProvider
            .getApplication(applicationName)
            .map {
                RestApiDashboardAppAccess(it)
            }.orElseThrow {
                // The message includes the requested name and all application names the provider
                // knows.
                NotFoundException(
                    String.format(
                        "No such application [%s] know application names are %s",
                        applicationName,
                        appProvider.applicationNames
                    )
                )
            }
    }

    companion object {
        const val APP_NAME_PARAM = "appName"
        /**
         * Expands to /dashboard-app/{appName}.
         */
        const val APP_BASE_URI = "/dashboard-app/{$APP_NAME_PARAM}"
    }

}

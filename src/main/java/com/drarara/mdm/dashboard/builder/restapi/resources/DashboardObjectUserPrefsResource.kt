/*
 * Exposes per-user preferences for one kind of dashboard object over REST, read with GET and
 * replaced with POST on "{type}/user-prefs". The path segment is mapped through ApiObjectType to a
 * DashboardObjectType. The repository stores preferences keyed by the caller's user name and that
 * type. Each endpoint first requires the dashboard design privilege, then runs its repository call
 * inside a transaction from the injected manager.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources

import com.drarara.commons.rest.Representation
import com.drarara.commons.rest.jaxrs.meta.Endpoint
import com.drarara.mdm.dashboard.builder.core.DashboardObjectUserPrefs
import com.drarara.mdm.dashboard.builder.core.repository.DashboardObjectUserPrefsRepository
import com.drarara.mdm.dashboard.core.dao.DashboardObjectType
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider
import jakarta.ws.rs.GET
import jakarta.ws.rs.NotFoundException
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.PathParam
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response
import org.springframework.transaction.PlatformTransactionManager
import org.springframework.transaction.TransactionStatus
import org.springframework.transaction.support.TransactionTemplate

@Path("")
@Produces("application/hal+json", "application/vnd.error+json")
class DashboardObjectUserPrefsResource(@Context authorizationsProvider: PlatformAuthorizationsProvider,
																			 @Context private val txManager: PlatformTransactionManager,
																			 @Context private val repository: DashboardObjectUserPrefsRepository) : AbstractDashboardAppResource(authorizationsProvider) {

	@GET
	@Path(PATH_USER_PREFS)
	fun getUserPrefs(@PathParam(API_OBJECT_TYPE) objectType: String): Representation {
		assertDashboardDesignAuthorized()
		return this.inTransaction {
			val userName = getUserName()

			Representation(
					repository.get(userName, ApiObjectType.of(objectType).type),
					linkTo(Endpoint.of(javaClass, "getUserPrefs"), mapOf(API_OBJECT_TYPE to objectType)).toUri())
		}
	}

	@POST
	@Path(PATH_USER_PREFS)
	fun postUserPrefs(@PathParam(API_OBJECT_TYPE) objectType: String, payload: DashboardObjectUserPrefs): Response {
		assertDashboardDesignAuthorized()
		return this.inTransaction {
			val userName = getUserName();
			repository.set(userName, ApiObjectType.of(objectType).type, payload)
			Response.noContent().build()
		}
	}

	/**
	 * Wraps the callback in a TransactionTemplate. The !! asserts a non-null result, which holds
	 * for both callers since they return a Representation or a Response.
	 */
	private fun <T> inTransaction(callback: (status: TransactionStatus) -> T): T {
		return TransactionTemplate(txManager).execute {
			callback(it)
		}!!
	}

	enum class ApiObjectType(val apiName: String, val type: DashboardObjectType) {
		APPLICATIONS("applications", DashboardObjectType.APP_INFO),
		DATA_SOURCES("dataSources", DashboardObjectType.DATA_SOURCE),
		QUERIES("queries", DashboardObjectType.QUERY),
		CHARTS("charts", DashboardObjectType.CHART),
		DASHBOARDS("dashboards", DashboardObjectType.DASHBOARD);

		companion object {
			/**
			 * Matches the exact, case-sensitive API name, so "dataSources" resolves but
			 * "data-sources" throws NotFoundException, giving a 404 for an unknown type segment.
			 */
			fun of(apiName: String): ApiObjectType {
				return ApiObjectType.values().firstOrNull() {
					it.apiName == apiName
				} ?: throw NotFoundException("$apiName: unexpected object type")
			}
		}
	}

	companion object Paths {
		const val API_OBJECT_TYPE = "type"
		const val PATH_USER_PREFS = "{$API_OBJECT_TYPE}/user-prefs"
	}

}

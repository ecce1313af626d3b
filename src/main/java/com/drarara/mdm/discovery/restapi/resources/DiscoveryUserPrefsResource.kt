/*
 * Serves the current user's preferences at user-prefs. GET loads them from the repository, keyed
 * by the inherited userName, and wraps them in a representation with a self link. POST saves the
 * request body under the same user and replies through noContent(). Both handlers run inside
 * inTransaction, which comes from the base class built with the injected transaction manager.
 */
package com.drarara.mdm.discovery.restapi.resources

import com.drarara.commons.rest.Representation
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.discovery.core.domain.DiscoveryUserPrefs
import com.drarara.mdm.discovery.core.domain.DiscoveryUserPrefsRepository
import jakarta.ws.rs.GET
import jakarta.ws.rs.POST
import jakarta.ws.rs.Path
import jakarta.ws.rs.Produces
import jakarta.ws.rs.core.Context
import jakarta.ws.rs.core.Response
import org.springframework.transaction.PlatformTransactionManager

@Path("")
@Produces("application/hal+json", "application/vnd.error+json")
class DiscoveryUserPrefsResource(@Context txManager: PlatformTransactionManager,
                                 @Context private val repository: DiscoveryUserPrefsRepository) : AbstractDiscoveryResource(txManager) {

    companion object Paths {
        const val PATH_USER_PREFS = "user-prefs"
    }

    @GET
    @Path(PATH_USER_PREFS)
    fun getUserPrefs(): Representation = inTransaction {
        // The self link is built from the method name getUserPrefs, so renaming that method needs
        // this string changed too.
        Representation(repository.load(userName), linkToMethod("getUserPrefs").toUri())
    }

    @POST
    @Path(PATH_USER_PREFS)
    fun postUserPrefs(payload: DiscoveryUserPrefs): Response = inTransaction {
        repository.save(userName, payload)
        noContent()

    }

    data class DataSource(val name: String, val type: DBType)

}

/*
 * Lists platform roles as model object references for an absolute selector. Only a ROLE selector
 * holding exactly one collection fragment is accepted; any other shape fails through error with
 * IllegalStateException.
 */
package com.drarara.mdm.appbuilder.backend.adapter.role

import com.drarara.mdm.appbuilder.backend.core.PlatformRoleCandidateProvider
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.platform.idm.core.xdmrole.PlatformRole
import com.drarara.platform.idm.service.role.PlatformRoleQueryService

class PlatformRoleCandidateProviderImpl(private val roleProvider: PlatformRoleQueryService): PlatformRoleCandidateProvider {
    override fun candidates(selector: ModelObjectSelector.ModelAbsolute): Collection<ModelObjectRef<PlatformRole>> {
        if (selector.location != ModelObjectSelector.Location.ROLE) {
            error("${selector.location}: bad location")
        }

        if (selector.size() != 1) {
            error("A role selector must exactly one fragment")
        }

        // Index 0 exists because the size check above demands exactly one fragment.
        val fragment = selector.fragments[0]
        if( fragment !is ModelObjectSelector.Fragment.Collection)
            error("Role provider only supports selectors to collections")

        return when(fragment.filter) {
            is ModelObjectSelector.Fragment.Collection.Filter.All -> {
                // Each name becomes a reference whose only key is that name and which is resolved
                // to that same name, so a role named editor gives keys [editor] resolved to
                // editor.
                platformRoleNames().map { ModelObjectRef<PlatformRole>(listOf(it)).resolve(it) }
            }
            is ModelObjectSelector.Fragment.Collection.Filter.ByKey -> {
                TODO("FilterByKey not implemented for platform role provider")
            }
            is ModelObjectSelector.Fragment.Collection.Filter.ByPropertyValue -> {
                TODO("FilterByPropertyValue not implemented for platform role provider")
            }
            is ModelObjectSelector.Fragment.Collection.Filter.ByType -> {
                TODO("FilterByType not implemented for platform role provider")
            }
        }
    }

    /**
     * The fixed name is appended after the queried names, so it is listed even when the service
     * returns no roles.
     */
    private fun platformRoleNames() = (roleProvider.allPlatformRoles(false).map(PlatformRole::getName) + "drararaAdmin")
}

/*
 * Turns a role reference into the name of a platform role looked up by the reference's single key.
 * The path must be one fragment named roles and the key list must hold one element; otherwise
 * error throws IllegalStateException.
 */
package com.drarara.mdm.appbuilder.backend.adapter.role

import com.drarara.mdm.appbuilder.backend.core.ReferenceResolver
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.platform.idm.core.xdmrole.PlatformRole
import com.drarara.platform.idm.service.role.PlatformRoleQueryService

class PlatformRoleReferenceResolver(private val roleProvider: PlatformRoleQueryService): ReferenceResolver {
    companion object {
        private const val ROLES = "roles"
    }

    override fun resolve(modelObjectRef: ModelObjectRef<*>, path: Path): Any {
        if (path.size() != 1 || path.fragments[0].name != ROLES) {
            error("A role selector must have exactly one fragment named 'roles'")
        }

        if (modelObjectRef.keys.size != 1) {
            error("Invalid key array (expecting 1 element, got ${modelObjectRef.keys.size}")
        }

        if (modelObjectRef.keys.size != path.size()) {
            throw ReferenceResolver.UnresolvableReferenceException("Keys array (${modelObjectRef.keys.joinToString()}) not consistent with selector ($path)")
        }

        // The key is cast to String, so a key of another type fails with ClassCastException, and
        // an unknown name throws UnresolvableReferenceException.
        val platformRole = roleProvider.platformRole(modelObjectRef.keys[0] as String).orElseThrow {
            ReferenceResolver.UnresolvableReferenceException("${modelObjectRef.keys[0]}: no such platform role")
        }

        // The found name is stored on the reference and also returned.
        modelObjectRef.resolve(platformRole.name)

        return platformRole.name
    }
}

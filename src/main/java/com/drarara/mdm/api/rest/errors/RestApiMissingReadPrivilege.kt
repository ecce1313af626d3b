/*
 * Forbidden-request error for missing read access; its message names every privilege passed in.
 */
package com.drarara.mdm.api.rest.errors

import com.drarara.platform.idm.core.xdmrole.PrivilegeType

class RestApiMissingReadPrivilege(privileges: Array<PrivilegeType>) : RestApiForbiddenException(
    "Permission denied: user is missing read access for one of those privileges: ${privileges.str()}"
)

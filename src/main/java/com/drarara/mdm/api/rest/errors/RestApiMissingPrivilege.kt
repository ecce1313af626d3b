/*
 * Forbidden error whose message lists the given privilege types, comma-separated by str.
 */
package com.drarara.mdm.api.rest.errors

import com.drarara.platform.idm.core.xdmrole.PrivilegeType

class RestApiMissingPrivilege(privileges: Array<PrivilegeType>) : RestApiForbiddenException("Permission denied: user is missing read/write access for one of those privileges: ${privileges.str()}")

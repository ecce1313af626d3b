/*
 * Holds a repository name, its RepositoryType, and required administrator username and password.
 */
package com.drarara.mdm.api.rest.platform.admin.requests

import com.drarara.platform.setup.RepositoryType

data class RepositoryCreate(val name: String, val type: RepositoryType, val administratorUsername: String, val administratorPassword: String)

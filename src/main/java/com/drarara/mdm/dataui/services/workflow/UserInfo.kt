/*
 * Carries a user's login name, optional first and last names, and avatar.
 */
package com.drarara.mdm.dataui.services.workflow

import com.drarara.mdm.dataui.domain.lob.BlobResource

class UserInfo(
	val username: String,
	val firstName: String?,
	val lastName: String?,
	val avatar: BlobResource?
)

/*
 * Mutable holder of the authenticated user; null means nobody is authenticated.
 */
package com.drarara.mdm.infra.security;

import javax.annotation.Nullable;

public interface SecurityContext {

	@Nullable
	UserAuth getUserAuth();

	void setUserAuth(@Nullable UserAuth userAuth);

}

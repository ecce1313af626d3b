/*
 * Plain, unsynchronized SecurityContext whose user stays null until setUserAuth is called.
 */
package com.drarara.mdm.infra.security;

import javax.annotation.Nullable;

public class SecurityContextImpl implements SecurityContext {

	@Nullable
	private UserAuth userAuth;

	@Override
	@Nullable
	public UserAuth getUserAuth() {
		return userAuth;
	}

	@Override
	public void setUserAuth(@Nullable UserAuth userAuth) {
		this.userAuth = userAuth;
	}
}

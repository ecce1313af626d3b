package com.drarara.platform.security;

/**
 * Gives the platform user on whose behalf the current call runs.
 */
public interface IDrararaPlatformUserProvider {

	IDrararaPlatformUser getUser();
}

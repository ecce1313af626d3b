/*
 * Contract for turning a user's role names into PlatformAuthorizations.
 */
package com.drarara.mdm.platform.security;

import java.util.Set;

public interface PlatformAuthorizationsProvider {

    PlatformAuthorizations getPlatformAuthorizations(Set<String> userRoles);
}

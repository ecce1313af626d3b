/*
 * Supplies PlatformRole values by querying PlatformRoleQueryService and converting each result
 * with PlatformRole.from. The two listing methods differ only in the flag passed to
 * allPlatformRoles. Both turn any RuntimeException into a logged warning plus an empty list, so
 * callers cannot tell a failed query from having no roles. Lookup by name does not catch failures
 * and reports an absent role with NoSuchPlatformRoleException.
 */
package com.drarara.mdm.platform.roles;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.platform.idm.service.role.PlatformRoleQueryService;

import java.util.Collection;
import java.util.Collections;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public class DefaultPlatformRoleProvider implements PlatformRoleProvider {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final PlatformRoleQueryService platformRoleQueryService;

    public DefaultPlatformRoleProvider(PlatformRoleQueryService platformRoleQueryService) {
        this.platformRoleQueryService = Objects.requireNonNull(platformRoleQueryService);
    }

    @Override
    public Collection<PlatformRole> getPlatformRoles() {
        try {
            return platformRoleQueryService.allPlatformRoles(false)
                    .stream()
                    .map(PlatformRole::from)
                    .collect(GuavaCollectors.toImmutableList());
        } catch (final RuntimeException exception) {
            // Swallowing the failure keeps authorization working:
            // DefaultPlatformAuthorizationsProvider then finds no role to match and leaves every
            // privilege DENIED.
            logger.warn("Error while retrieving roles from repository. " +
                    "Consider that there are no platform roles", exception);
            return Collections.emptyList();
        }
    }

    @Override
    public PlatformRole getPlatformRole(final String roleName) throws NoSuchPlatformRoleException {
        Preconditions.checkNotNull(roleName);
        // An empty result from platformRole is the only path to the exception, which is unchecked,
        // so the throws clause documents it rather than forcing callers to handle it.
        return platformRoleQueryService.platformRole(roleName)
                .map(PlatformRole::from)
                .orElseThrow(() -> new NoSuchPlatformRoleException("PlatformRole '" + roleName + "' does not exist"));
    }

    @Override
    public Collection<PlatformRole> getPlatformWithBuiltinRoles() {
        try {
            return platformRoleQueryService.allPlatformRoles(true)
                    .stream()
                    .map(PlatformRole::from)
                    .collect(GuavaCollectors.toImmutableList());
        } catch (final RuntimeException exception) {
            logger.warn("Error while retrieving roles from repository. " +
                    "Consider that there are no platform roles", exception);
            return Collections.emptyList();
        }
    }
}

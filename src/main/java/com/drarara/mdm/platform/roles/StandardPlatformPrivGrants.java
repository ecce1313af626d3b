/*
 * Holds two fixed grant tables built once at class load from every PlatformPriv constant: one
 * grants READ_WRITE on each privilege, the other DENIED on each.
 */
package com.drarara.mdm.platform.roles;

import com.drarara.commons.util.collections.GuavaCollectors;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;

public final class StandardPlatformPrivGrants {

    /**
     * A privilege added to PlatformPriv is picked up here automatically, so the admin shortcut in
     * DefaultPlatformAuthorizationsProvider covers it too.
     */
    public static final Map<PlatformPriv, PlatformAccessType> ADMIN_GRANTS =
            Arrays.stream(PlatformPriv.values())
                    .collect(GuavaCollectors.toImmutableMap(
                            Function.identity(),
                            priv -> PlatformAccessType.READ_WRITE));
    public static final Map<PlatformPriv, PlatformAccessType> NO_GRANTS = Arrays.stream(PlatformPriv.values())
            .collect(GuavaCollectors.toImmutableMap(
                    Function.identity(),
                    priv -> PlatformAccessType.DENIED));


}

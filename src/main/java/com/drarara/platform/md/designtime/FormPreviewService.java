/*
 * Keeps form descriptions in memory, keyed by UUID, so a preview can be fetched after it has been
 * registered. Callers register a description, read it back with getFormDescription and may drop it
 * early with unregisterFormDescription. Entries also disappear on their own once unused for a
 * while, so a reader must handle a null result.
 */
package com.drarara.platform.md.designtime;

import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.drarara.commons.util.lang.SystemProperties;

import jakarta.json.JsonObject;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FormPreviewService {

    private static final String FORM_PREVIEWS_CACHE_NAME = "com.drarara.mdm.formPreviewsCache";
    private static final long DEFAULT_EXPIRATION_TIME_MN = 5L;

    /**
     * Guava cache: an entry expires five minutes after its last read or write; the builder passes
     * through SystemProperties.cacheBuilderSpecProperty, keyed by the cache name, before build.
     */
    private final Cache<UUID, JsonObject> forms =
                SystemProperties.cacheBuilderSpecProperty(FORM_PREVIEWS_CACHE_NAME, CacheBuilder
                        .newBuilder()
                        .expireAfterAccess(DEFAULT_EXPIRATION_TIME_MN, TimeUnit.MINUTES))
                        .build();

    public void registerFormDescription(@Nonnull final UUID uuid,
                                        @Nonnull final JsonObject formDescription){
        Preconditions.checkNotNull(uuid);
        Preconditions.checkNotNull(formDescription);
        // Registering an existing UUID replaces the earlier description and restarts its expiry.
        this.forms.put(uuid, formDescription);
    }

    public void unregisterFormDescription(@Nonnull final UUID uuid ){
        Preconditions.checkNotNull(uuid);
        // Invalidating a UUID that is not cached does nothing.
        this.forms.invalidate(uuid);
    }

    @Nullable
    public JsonObject getFormDescription(@Nonnull UUID uuid){
        Preconditions.checkNotNull(uuid);
        // Returns null when the UUID is absent or expired; a hit counts as an access and pushes
        // expiry back five minutes.
        return this.forms.getIfPresent(uuid);
    }
}

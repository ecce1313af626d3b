/*
 * Immutable connection settings for the role lookup database, created only through the generated
 * AutoValue builder.
 */
package com.drarara.platform.idm.core.config.dbroles;

import com.google.auto.value.AutoValue;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.platform.secrets.Secret;

/**
 * The JDBC connection to the database that holds the role lookup table.
 */
@AutoValue
public abstract class DataSourceDescriptor {

    public abstract String getUrl();

    public abstract String getDriverClassName();

    public abstract MaybeSecret getUsername();

    /**
     * The password is always a Secret, while the user name may or may not be one.
     */
    public abstract Secret getPassword();

    public static Builder builder() {
        return new AutoValue_DataSourceDescriptor.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder url(String url);

        public abstract Builder driverClassName(String driverClassName);

        public abstract Builder username(MaybeSecret username);

        public abstract Builder password(Secret password);

        /**
         * All four properties are required: build throws IllegalStateException if any was never
         * set, and the setters reject null.
         */
        public abstract DataSourceDescriptor build();
    }
}

/*
 * Immutable deployment options built through an AutoValue builder, with two flags: whether jobs
 * are generated and whether caches are cleared.
 */
package com.drarara.mdm.datahub.admin;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class DeployOptions {

    public abstract boolean generateJobs();

    public abstract boolean clearCaches();

    public static Builder builder() {
        // Presetting clearCaches to false leaves generateJobs as the only flag that build
        // requires.
        return new AutoValue_DeployOptions.Builder().clearCaches(false);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder generateJobs(boolean generate);

        public abstract Builder clearCaches(boolean clear);

        public abstract DeployOptions build();
    }
}

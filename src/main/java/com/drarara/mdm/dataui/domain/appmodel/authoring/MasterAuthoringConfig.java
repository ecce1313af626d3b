/*
 * Publisher setting for master authoring: an optional default publisher and whether other
 * publishers are allowed. create() runs builder(), both setters and build(). build() wraps the
 * plain _build() with a rule that a config without a default publisher must allow other
 * publishers.
 */
package com.drarara.mdm.dataui.domain.appmodel.authoring;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import java.util.Optional;

@AutoValue
public abstract class MasterAuthoringConfig {

    public abstract Optional<String> defaultPublisher();
    public abstract boolean allowOtherPublishers();

    public static MasterAuthoringConfig create(Optional<String> defaultPublisher, boolean allowOtherPublishers) {
        return builder()
                .defaultPublisher(defaultPublisher)
                .allowOtherPublishers(allowOtherPublishers)
                .build();
    }

    static Builder builder() {
        return new AutoValue_MasterAuthoringConfig.Builder();
    }

    @AutoValue.Builder
    static abstract class Builder {
        abstract Builder defaultPublisher(Optional<String> val);
        abstract Builder allowOtherPublishers(boolean val);

        abstract MasterAuthoringConfig _build();

        /**
         * Example: create(Optional.empty(), false) passes _build(), but checkState then throws
         * IllegalStateException, while create(Optional.of(p), false) and create(Optional.empty(),
         * true) both succeed.
         */
        MasterAuthoringConfig build() {
            MasterAuthoringConfig config =  _build();
            Preconditions.checkState(config.defaultPublisher().isPresent() || config.allowOtherPublishers(),
                    "allowOtherPublishers must be true when defaultPublisher is missing");
            return config;
        }
    }
}

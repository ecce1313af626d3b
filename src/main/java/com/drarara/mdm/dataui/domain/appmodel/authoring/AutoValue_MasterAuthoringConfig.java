/*
 * Immutable value implementation of MasterAuthoringConfig, pairing an optional default publisher
 * with a flag for accepting other publishers. The nested Builder starts defaultPublisher as
 * Optional.empty() and tracks allowOtherPublishers with a bit in set$0. Its _build() fails unless
 * the flag was set, and MasterAuthoringConfig.Builder.build() then applies its own rule to the
 * result. equals, hashCode and toString read the same two fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.authoring;

import java.util.Optional;

final class AutoValue_MasterAuthoringConfig extends MasterAuthoringConfig {

  private final Optional<String> defaultPublisher;

  private final boolean allowOtherPublishers;

  private AutoValue_MasterAuthoringConfig(
      Optional<String> defaultPublisher,
      boolean allowOtherPublishers) {
    this.defaultPublisher = defaultPublisher;
    this.allowOtherPublishers = allowOtherPublishers;
  }

  @Override
  public Optional<String> defaultPublisher() {
    return defaultPublisher;
  }

  @Override
  public boolean allowOtherPublishers() {
    return allowOtherPublishers;
  }

  @Override
  public String toString() {
    return "MasterAuthoringConfig{"
        + "defaultPublisher=" + defaultPublisher + ", "
        + "allowOtherPublishers=" + allowOtherPublishers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors, so any MasterAuthoringConfig with an equal
    // Optional and the same flag matches; two empty Optionals are equal.
    if (o instanceof MasterAuthoringConfig) {
      MasterAuthoringConfig that = (MasterAuthoringConfig) o;
      return this.defaultPublisher.equals(that.defaultPublisher())
          && this.allowOtherPublishers == that.allowOtherPublishers();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= defaultPublisher.hashCode();
    h$ *= 1000003;
    // The flag contributes 1231 for true and 1237 for false, the constants Boolean.hashCode uses;
    // this XOR is the last step after the Optional's hash.
    h$ ^= allowOtherPublishers ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends MasterAuthoringConfig.Builder {
    /**
     * Starting at Optional.empty() lets callers leave defaultPublisher unset and still get an
     * empty value rather than null.
     */
    private Optional<String> defaultPublisher = Optional.empty();
    private boolean allowOtherPublishers;
    /**
     * Bit 0 records whether allowOtherPublishers was called, because a primitive boolean cannot
     * show "unset"; passing false explicitly still sets the bit.
     */
    private byte set$0;
    @Override
    MasterAuthoringConfig.Builder defaultPublisher(Optional<String> defaultPublisher) {
      if (defaultPublisher == null) {
        throw new NullPointerException("Null defaultPublisher");
      }
      this.defaultPublisher = defaultPublisher;
      return this;
    }
    @Override
    MasterAuthoringConfig.Builder allowOtherPublishers(boolean allowOtherPublishers) {
      this.allowOtherPublishers = allowOtherPublishers;
      set$0 |= 1;
      return this;
    }
    @Override
    MasterAuthoringConfig _build() {
      // With one tracked property the only complete state is set$0 == 1; otherwise the message
      // names allowOtherPublishers.
      if (set$0 != 1) {
        StringBuilder missing = new StringBuilder();
        if ((set$0 & 1) == 0) {
          missing.append(" allowOtherPublishers");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MasterAuthoringConfig(
          this.defaultPublisher,
          this.allowOtherPublishers);
    }
  }

}

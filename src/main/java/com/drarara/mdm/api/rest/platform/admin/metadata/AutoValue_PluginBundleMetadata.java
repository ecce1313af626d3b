/*
 * Records a plugin bundle's name, version, optional provider and state as an immutable value that
 * Jackson serializes under the accessor names. The package-private constructor is the only way to
 * create one, and it throws NullPointerException for a null name, version or state. Because of
 * that, equals and hashCode compare and hash those three directly and guard only provider against
 * null.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.annotation.Nullable;

final class AutoValue_PluginBundleMetadata extends PluginBundleMetadata {

  private final String name;
  private final String version;
  @Nullable
  private final String provider;
  private final State state;

  AutoValue_PluginBundleMetadata(
      final String name,
      final String version,
      @Nullable final String provider,
      final State state) {
    // The checks run field by field in declaration order, so when both name and version are null
    // the exception names only name.
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    this.provider = provider;
    if (state == null) {
      throw new NullPointerException("Null state");
    }
    this.state = state;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return this.name;
  }

  @JsonProperty("version")
  @Override
  public String version() {
    return this.version;
  }

  @JsonProperty("provider")
  @Nullable
  @Override
  public String provider() {
    return this.provider;
  }

  @JsonProperty("state")
  @Override
  public State state() {
    return this.state;
  }

  @Override
  public String toString() {
    return "PluginBundleMetadata{"
        + "name=" + name()
        + ", version=" + version()
        + ", provider=" + provider()
        + ", state=" + state()
        + "}";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof PluginBundleMetadata) {
      final PluginBundleMetadata that = (PluginBundleMetadata) obj;
      // The test is instanceof rather than an exact class match, so any PluginBundleMetadata with
      // the same four values counts as equal.
      return this.name().equals(that.name())
          && this.version().equals(that.version())
          && (this.provider() == null ? that.provider() == null : this.provider().equals(that.provider()))
          && this.state().equals(that.state());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name().hashCode();
    h$ *= 1000003;
    h$ ^= this.version().hashCode();
    h$ *= 1000003;
    // A null provider contributes 0 to the hash, which keeps hashCode consistent with equals,
    // where two null providers are equal.
    h$ ^= (provider() == null) ? 0 : this.provider().hashCode();
    h$ *= 1000003;
    h$ ^= this.state().hashCode();
    return h$;
  }

}

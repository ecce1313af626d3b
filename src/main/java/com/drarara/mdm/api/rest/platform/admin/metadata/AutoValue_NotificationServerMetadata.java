/*
 * Describes a notification server as an immutable value that Jackson serializes under the accessor
 * names: an optional name and description, plus a required label, plugin id, plugin property map
 * and workflow flag. Instances are made only through the nested Builder: callers set fields, then
 * build() checks the required ones and passes everything to the private constructor. toBuilder()
 * starts a new Builder from an existing instance so a copy can be changed field by field. Because
 * build() is the only path to the constructor, label, pluginId and pluginProperties are non-null
 * in every instance, and equals and hashCode rely on that.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.api.rest.platform.security.MaybeSecretRepresentation;

import java.util.Map;

import javax.annotation.Nullable;

final class AutoValue_NotificationServerMetadata extends NotificationServerMetadata {

  @Nullable
  private final String name;
  private final String label;
  @Nullable
  private final String description;
  private final String pluginId;
  private final ImmutableMap<String, MaybeSecretRepresentation> pluginProperties;
  private final boolean workflow;

  /**
   * Stores arguments without checks; it is private and reached only from Builder.build(), which
   * has already verified the required fields.
   */
  private AutoValue_NotificationServerMetadata(
      @Nullable final String name,
      final String label,
      @Nullable final String description,
      final String pluginId,
      final ImmutableMap<String, MaybeSecretRepresentation> pluginProperties,
      final boolean workflow) {
    this.name = name;
    this.label = label;
    this.description = description;
    this.pluginId = pluginId;
    this.pluginProperties = pluginProperties;
    this.workflow = workflow;
  }

  @JsonProperty("name")
  @Nullable
  @Override
  public String name() {
    return this.name;
  }

  @JsonProperty("label")
  @Override
  public String label() {
    return this.label;
  }

  @JsonProperty("description")
  @Nullable
  @Override
  public String description() {
    return this.description;
  }

  @JsonProperty("pluginId")
  @Override
  public String pluginId() {
    return this.pluginId;
  }

  @JsonProperty("pluginProperties")
  @Override
  public ImmutableMap<String, MaybeSecretRepresentation> pluginProperties() {
    return this.pluginProperties;
  }

  @JsonProperty("workflow")
  @Override
  public boolean workflow() {
    return this.workflow;
  }

  @Override
  public String toString() {
    return "NotificationServerMetadata{"
        + "name=" + name()
        + ", label=" + label()
        + ", description=" + description()
        + ", pluginId=" + pluginId()
        + ", pluginProperties=" + pluginProperties()
        + ", workflow=" + workflow()
        + "}";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof NotificationServerMetadata) {
      final NotificationServerMetadata that = (NotificationServerMetadata) obj;
      // Name and description count as equal when both are null. The other fields are compared with
      // equals directly, which works because build() guarantees they are non-null.
      return (this.name() == null ? that.name() == null : this.name().equals(that.name()))
          && this.label().equals(that.label())
          && (this.description() == null ? that.description() == null : this.description().equals(that.description()))
          && this.pluginId().equals(that.pluginId())
          && this.pluginProperties().equals(that.pluginProperties())
          && this.workflow() == that.workflow();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null name or description contributes 0, so instances that equals treats as equal also hash
    // alike.
    h$ ^= (name() == null) ? 0 : this.name().hashCode();
    h$ *= 1000003;
    h$ ^= this.label().hashCode();
    h$ *= 1000003;
    h$ ^= (description() == null) ? 0 : this.description().hashCode();
    h$ *= 1000003;
    h$ ^= this.pluginId().hashCode();
    h$ *= 1000003;
    h$ ^= this.pluginProperties().hashCode();
    h$ *= 1000003;
    h$ ^= this.workflow() ? 1231 : 1237;
    return h$;
  }

  @Override
  NotificationServerMetadata.Builder toBuilder() {
    // Hands back a Builder pre-filled with this instance's values, so callers can change a few
    // fields and build a new value while this one stays unchanged.
    return new AutoValue_NotificationServerMetadata.Builder(this);
  }

  /**
   * Collects field values one at a time; each setter returns this so calls can be chained, and the
   * fields are checked together only in build().
   */
  static final class Builder extends NotificationServerMetadata.Builder {
    private String name;
    private String label;
    private String description;
    private String pluginId;
    private ImmutableMap<String, MaybeSecretRepresentation> pluginProperties;
    private boolean workflow;
    /**
     * Bit 0 records whether workflow has been set, because a primitive boolean cannot signal
     * "unset" by being null; build() requires this byte to equal 1.
     */
    private byte set$0;

    Builder() {
    }

    private Builder(final NotificationServerMetadata source) {
      this.name = source.name();
      this.label = source.label();
      this.description = source.description();
      this.pluginId = source.pluginId();
      this.pluginProperties = source.pluginProperties();
      this.workflow = source.workflow();
      // Every field, workflow included, is copied from source, so the workflow bit is marked set
      // and build() can succeed without further setter calls.
      this.set$0 = (byte) 1;
    }

    @Override
    public NotificationServerMetadata.Builder name(@Nullable final String name) {
      this.name = name;
      return this;
    }

    @Override
    public NotificationServerMetadata.Builder label(final String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }

    @Override
    public NotificationServerMetadata.Builder description(@Nullable final String description) {
      this.description = description;
      return this;
    }

    @Override
    public NotificationServerMetadata.Builder pluginId(final String pluginId) {
      if (pluginId == null) {
        throw new NullPointerException("Null pluginId");
      }
      this.pluginId = pluginId;
      return this;
    }

    @Override
    public NotificationServerMetadata.Builder pluginProperties(final Map<String, MaybeSecretRepresentation> pluginProperties) {
      // Keeps an immutable copy, so later changes to the caller's map do not reach the built
      // value. Guava's copyOf throws NullPointerException for a null map or any null key or value.
      this.pluginProperties = ImmutableMap.copyOf(pluginProperties);
      return this;
    }

    @Override
    public NotificationServerMetadata.Builder workflow(final boolean workflow) {
      this.workflow = workflow;
      this.set$0 |= (byte) 1;
      return this;
    }

    @Override
    public NotificationServerMetadata build() {
      // The label and pluginId setters already reject null, so these null checks only catch
      // setters that were never called; name and description may stay null.
      if (this.set$0 != (byte) 1
          || this.label == null
          || this.pluginId == null
          || this.pluginProperties == null) {
        // Lists every missing property, not just the first. For example, a new Builder with only
        // label set fails with "Missing required properties: pluginId pluginProperties workflow".
        final StringBuilder missing = new StringBuilder();
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.pluginId == null) {
          missing.append(" pluginId");
        }
        if (this.pluginProperties == null) {
          missing.append(" pluginProperties");
        }
        if ((this.set$0 & 1) == 0) {
          missing.append(" workflow");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NotificationServerMetadata(
          this.name,
          this.label,
          this.description,
          this.pluginId,
          this.pluginProperties,
          this.workflow);
    }
  }

}

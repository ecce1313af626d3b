/*
 * Describes a role as an immutable value that Jackson serializes under the accessor names: a
 * required name, an optional label and description, and lists of emails and Grant entries.
 * Instances come only from the nested Builder, whose build() checks that name, emails and grants
 * were set before calling the private constructor. toBuilder() seeds a Builder from an existing
 * role so it can be changed and rebuilt. Emails and grants are held as ImmutableLists, so their
 * order and any duplicates take part in equality.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

import javax.annotation.Nullable;

final class AutoValue_RoleMetadata extends RoleMetadata {

  private final String name;
  @Nullable
  private final String label;
  @Nullable
  private final String description;
  private final ImmutableList<String> emails;
  private final ImmutableList<Grant> grants;

  /**
   * Stores arguments without checks; it is private and only Builder.build() calls it, after
   * confirming that name, emails and grants are non-null.
   */
  private AutoValue_RoleMetadata(
      final String name,
      @Nullable final String label,
      @Nullable final String description,
      final ImmutableList<String> emails,
      final ImmutableList<Grant> grants) {
    this.name = name;
    this.label = label;
    this.description = description;
    this.emails = emails;
    this.grants = grants;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return this.name;
  }

  @JsonProperty("label")
  @Nullable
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

  @JsonProperty("emails")
  @Override
  public ImmutableList<String> emails() {
    return this.emails;
  }

  @JsonProperty("grants")
  @Override
  public ImmutableList<Grant> grants() {
    return this.grants;
  }

  @Override
  public String toString() {
    return "RoleMetadata{"
        + "name=" + name()
        + ", label=" + label()
        + ", description=" + description()
        + ", emails=" + emails()
        + ", grants=" + grants()
        + "}";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof RoleMetadata) {
      final RoleMetadata that = (RoleMetadata) obj;
      // The lists compare element by element in order, so roles whose grants are [a, b] and [b, a]
      // are not equal.
      return this.name().equals(that.name())
          && (this.label() == null ? that.label() == null : this.label().equals(that.label()))
          && (this.description() == null ? that.description() == null : this.description().equals(that.description()))
          && this.emails().equals(that.emails())
          && this.grants().equals(that.grants());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name().hashCode();
    h$ *= 1000003;
    h$ ^= (label() == null) ? 0 : this.label().hashCode();
    h$ *= 1000003;
    h$ ^= (description() == null) ? 0 : this.description().hashCode();
    h$ *= 1000003;
    h$ ^= this.emails().hashCode();
    h$ *= 1000003;
    h$ ^= this.grants().hashCode();
    return h$;
  }

  @Override
  RoleMetadata.Builder toBuilder() {
    return new AutoValue_RoleMetadata.Builder(this);
  }

  static final class Builder extends RoleMetadata.Builder {
    private String name;
    private String label;
    private String description;
    private ImmutableList<String> emails;
    private ImmutableList<Grant> grants;

    Builder() {
    }

    /**
     * Takes the list references directly from source. Both lists are ImmutableLists, so the
     * builder and the source role cannot change each other through them.
     */
    private Builder(final RoleMetadata source) {
      this.name = source.name();
      this.label = source.label();
      this.description = source.description();
      this.emails = source.emails();
      this.grants = source.grants();
    }

    @Override
    public RoleMetadata.Builder name(final String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }

    @Override
    public RoleMetadata.Builder label(@Nullable final String label) {
      this.label = label;
      return this;
    }

    @Override
    public RoleMetadata.Builder description(@Nullable final String description) {
      this.description = description;
      return this;
    }

    @Override
    public RoleMetadata.Builder emails(final Collection<String> emails) {
      // ImmutableList.copyOf keeps the caller's iteration order and duplicates, and throws
      // NullPointerException for a null collection or a null element.
      this.emails = ImmutableList.copyOf(emails);
      return this;
    }

    @Override
    public RoleMetadata.Builder grants(final Collection<Grant> grants) {
      this.grants = ImmutableList.copyOf(grants);
      return this;
    }

    @Override
    public RoleMetadata build() {
      // An empty collection passed to emails or grants counts as set; only a setter that was never
      // called leaves the field null. For example, new
      // Builder().name("x").emails(List.of()).build() fails with "Missing required properties:
      // grants".
      if (this.name == null
          || this.emails == null
          || this.grants == null) {
        final StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.emails == null) {
          missing.append(" emails");
        }
        if (this.grants == null) {
          missing.append(" grants");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RoleMetadata(
          this.name,
          this.label,
          this.description,
          this.emails,
          this.grants);
    }
  }

}

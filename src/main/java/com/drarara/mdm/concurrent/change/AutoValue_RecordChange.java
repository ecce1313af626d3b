/*
 * Immutable value behind RecordChange that pairs an ordered list of property values with a
 * ChangeType; equals and hashCode cover both fields. Its Builder rejects null on each setter.
 * build() names every field still unset in a single IllegalStateException.
 */
package com.drarara.mdm.concurrent.change;

import java.util.List;

final class AutoValue_RecordChange extends RecordChange {

  private final List<Object> properties;
  private final ChangeType changeType;

  private AutoValue_RecordChange(
      List<Object> properties,
      ChangeType changeType) {
    this.properties = properties;
    this.changeType = changeType;
  }

  @Override
  public List<Object> properties() {
    // Returns the list exactly as it was given to the builder; when the varargs overload in
    // RecordChange is used, that list is an ImmutableList copy.
    return properties;
  }

  @Override
  public ChangeType changeType() {
    return changeType;
  }

  @Override
  public String toString() {
    return "RecordChange{"
        + "properties=" + properties
        + ", changeType=" + changeType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof RecordChange) {
      RecordChange that = (RecordChange) o;
      return (this.properties.equals(that.properties()))
           && (this.changeType.equals(that.changeType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes both field hashes in declaration order, multiplying by 1000003 before each XOR, so two
    // equal values always hash the same.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= properties.hashCode();
    h$ *= 1000003;
    h$ ^= changeType.hashCode();
    return h$;
  }

  static final class Builder extends RecordChange.Builder {
    private List<Object> properties;
    private ChangeType changeType;
    @Override
    RecordChange.Builder properties(List<Object> properties) {
      if (properties == null) {
        throw new NullPointerException("Null properties");
      }
      this.properties = properties;
      return this;
    }
    @Override
    RecordChange.Builder changeType(ChangeType changeType) {
      if (changeType == null) {
        throw new NullPointerException("Null changeType");
      }
      this.changeType = changeType;
      return this;
    }
    @Override
    RecordChange build() {
      // Both fields are required; with neither set the message reads "Missing required properties:
      // properties changeType". An empty properties list counts as set, which is what addOutdated
      // relies on.
      if (this.properties == null || this.changeType == null) {
        StringBuilder missing = new StringBuilder();
        if (this.properties == null) {
          missing.append(" properties");
        }
        if (this.changeType == null) {
          missing.append(" changeType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_RecordChange(
          this.properties,
          this.changeType);
    }
  }

}

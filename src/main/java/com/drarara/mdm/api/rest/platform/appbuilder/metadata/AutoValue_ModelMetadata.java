/*
 * Holds a model as an immutable value: a name, a label, an optional description and the list of
 * names it is used in, with Jackson property names on its accessors. The nested Builder rejects
 * null for name and label at once, and build() reports every missing required property before
 * calling the private constructor. equals and hashCode cover the same four fields, reading other
 * ModelMetadata instances through their accessors.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;

import java.util.Collection;

/**
 * A Metadata model
 *
 */
final class AutoValue_ModelMetadata extends ModelMetadata {

  private final String name;
  private final String label;
  @javax.annotation.Nullable
  private final String description;
  /**
   * Stored as an ImmutableList, so its contents cannot change after build(). List equality depends
   * on order, so the same names in a different order make two objects unequal.
   */
  private final ImmutableList<String> usedIn;

  private AutoValue_ModelMetadata(
      String name,
      String label,
      @javax.annotation.Nullable String description,
      ImmutableList<String> usedIn) {
    this.name = name;
    this.label = label;
    this.description = description;
    this.usedIn = usedIn;
  }

  @Override
  @JsonProperty("name")
  String name() {
    return name;
  }

  @Override
  @JsonProperty("label")
  String label() {
    return label;
  }

  @Override
  @JsonProperty("description")
  @javax.annotation.Nullable 
  String description() {
    return description;
  }

  @Override
  @JsonProperty("usedIn")
  ImmutableList<String> usedIn() {
    return usedIn;
  }

  @Override
  public String toString() {
    return "ModelMetadata{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "description=" + description + ", "
        + "usedIn=" + usedIn
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModelMetadata) {
      ModelMetadata that = (ModelMetadata) o;
      // usedIn is compared as a list, element by element and in order.
      return (this.name.equals(that.name()))
           && (this.label.equals(that.label()))
           && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
           && (this.usedIn.equals(that.usedIn()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.label.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= this.usedIn.hashCode();
    return h$;
  }

  static final class Builder extends ModelMetadata.Builder {
    private String name;
    private String label;
    private String description;
    private ImmutableList<String> usedIn;
    Builder() {
    }
    @Override
    ModelMetadata.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    ModelMetadata.Builder label(String label) {
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    ModelMetadata.Builder description(@javax.annotation.Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    ModelMetadata.Builder usedIn(Collection<String> usedIn) {
      // copyOf takes a snapshot, so later changes to the caller's collection do not reach the
      // built value. Guava's copyOf throws NullPointerException for a null collection or a null
      // element, and an empty collection is accepted and counts as set.
      this.usedIn = ImmutableList.copyOf(usedIn);
      return this;
    }
    @Override
    ModelMetadata build() {
      // usedIn counts as missing only if usedIn(...) was never called, so an empty list passes
      // this check.
      if (this.name == null
          || this.label == null
          || this.usedIn == null) {
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.label == null) {
          missing.append(" label");
        }
        if (this.usedIn == null) {
          missing.append(" usedIn");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ModelMetadata(
          this.name,
          this.label,
          this.description,
          this.usedIn);
    }
  }

}

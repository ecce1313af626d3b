/*
 * Holds a model edition as an immutable value: a numeric id, an optional description, a status and
 * its branch metadata, with Jackson property names on the accessors. Because the class-level
 * NON_NULL rule applies, a null description is left out of the JSON. Instances are created through
 * the nested Builder, whose build() checks the required values before calling the private
 * constructor; equals and hashCode use the same four fields.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

@JsonInclude(JsonInclude.Include.NON_NULL)
@ParametersAndReturnValuesAreNonnullByDefault
final class AutoValue_ModelEditionMetadata extends ModelEditionMetadata {

  private final long id;
  @javax.annotation.Nullable
  private final String description;
  private final ModelEditionStatus status;
  private final BranchMetadata branch;

  private AutoValue_ModelEditionMetadata(
      long id,
      @javax.annotation.Nullable String description,
      ModelEditionStatus status,
      BranchMetadata branch) {
    this.id = id;
    this.description = description;
    this.status = status;
    this.branch = branch;
  }

  @Override
  @JsonProperty("id")
  long id() {
    return id;
  }

  @Override
  @JsonProperty("description")
  @javax.annotation.Nullable 
  String description() {
    return description;
  }

  @Override
  @JsonProperty("status")
  ModelEditionStatus status() {
    return status;
  }

  @Override
  @JsonProperty("branch")
  BranchMetadata branch() {
    return branch;
  }

  @Override
  public String toString() {
    return "ModelEditionMetadata{"
        + "id=" + id + ", "
        + "description=" + description + ", "
        + "status=" + status + ", "
        + "branch=" + branch
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ModelEditionMetadata) {
      ModelEditionMetadata that = (ModelEditionMetadata) o;
      // The primitive id is compared with ==, while description uses a null-safe comparison in
      // which two nulls are equal.
      return (this.id == that.id())
           && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
           && (this.status.equals(that.status()))
           && (this.branch.equals(that.branch()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A long is folded into an int by XORing its upper and lower 32 bits. For example, id = (1L <<
    // 32) | 5 has upper half 1 and lower half 5, and the cast keeps 5 ^ 1 = 4, which is then mixed
    // in.
    h$ ^= (int) ((this.id >>> 32) ^ this.id);
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= this.status.hashCode();
    h$ *= 1000003;
    h$ ^= this.branch.hashCode();
    return h$;
  }

  static final class Builder extends ModelEditionMetadata.Builder {
    private long id;
    private String description;
    private ModelEditionStatus status;
    private BranchMetadata branch;
    /**
     * Bit 1 records whether id(long) was called, because a primitive long has no null to mark it
     * as unset and 0 could be a real value.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    ModelEditionMetadata.Builder id(long id) {
      this.id = id;
      set$0 |= 1;
      return this;
    }
    @Override
    ModelEditionMetadata.Builder description(@javax.annotation.Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    ModelEditionMetadata.Builder status(ModelEditionStatus status) {
      if (status == null) {
        throw new NullPointerException("Null status");
      }
      this.status = status;
      return this;
    }
    @Override
    ModelEditionMetadata.Builder branch(BranchMetadata branch) {
      if (branch == null) {
        throw new NullPointerException("Null branch");
      }
      this.branch = branch;
      return this;
    }
    @Override
    ModelEditionMetadata build() {
      // Only bit 1 of set$0 is ever used, so a value other than 1 means id was never set. A call
      // such as id(0) still counts as set.
      if (this.set$0 != 1
          || this.status == null
          || this.branch == null) {
        StringBuilder missing = new StringBuilder();
        if ((this.set$0 & 1) == 0) {
          missing.append(" id");
        }
        if (this.status == null) {
          missing.append(" status");
        }
        if (this.branch == null) {
          missing.append(" branch");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ModelEditionMetadata(
          this.id,
          this.description,
          this.status,
          this.branch);
    }
  }

}

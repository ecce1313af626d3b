/*
 * Immutable value for a data-location deletion request holding one optional dropSchema string.
 * Neither the builder setter nor build() checks for null, so an untouched builder yields an
 * instance whose dropSchema is null, a case equals and hashCode handle.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

import javax.annotation.Nullable;

final class AutoValue_DataLocationDelete extends DataLocationDelete {

  private final @Nullable String dropSchema;

  private AutoValue_DataLocationDelete(
      @Nullable String dropSchema) {
    this.dropSchema = dropSchema;
  }

  /**
   * Package-private, so only code in this package can read dropSchema.
   */
  @Override
  @Nullable String dropSchema() {
    return dropSchema;
  }

  @Override
  public String toString() {
    return "DataLocationDelete{"
        + "dropSchema=" + dropSchema
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataLocationDelete) {
      DataLocationDelete that = (DataLocationDelete) o;
      return (this.dropSchema == null) ? (that.dropSchema() == null) : this.dropSchema.equals(that.dropSchema());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (dropSchema == null) ? 0 : dropSchema.hashCode();
    return h$;
  }

  static final class Builder extends DataLocationDelete.Builder {
    private String dropSchema;
    @Override
    public DataLocationDelete.Builder dropSchema(String dropSchema) {
      this.dropSchema = dropSchema;
      return this;
    }
    @Override
    public DataLocationDelete build() {
      return new AutoValue_DataLocationDelete(
          this.dropSchema);
    }
  }

}

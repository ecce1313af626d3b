/*
 * Holds an image library's name and builtin flag as an immutable value that Jackson writes out
 * under the keys "name" and "builtin". The constructor rejects a null name, so equals and hashCode
 * call name() without a null check. An instance equals any ImageLibraryMetadata, of any subclass,
 * whose two fields both match.
 */
package com.drarara.mdm.api.rest.platform.admin.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

final class AutoValue_ImageLibraryMetadata extends ImageLibraryMetadata {

  private final String name;
  private final boolean builtin;

  AutoValue_ImageLibraryMetadata(
      final String name,
      final boolean builtin) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.builtin = builtin;
  }

  @JsonProperty("name")
  @Override
  public String name() {
    return this.name;
  }

  @JsonProperty("builtin")
  @Override
  public boolean builtin() {
    return this.builtin;
  }

  @Override
  public String toString() {
    return "ImageLibraryMetadata{"
        + "name=" + name()
        + ", builtin=" + builtin()
        + "}";
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ImageLibraryMetadata) {
      final ImageLibraryMetadata that = (ImageLibraryMetadata) obj;
      return this.name().equals(that.name())
          && this.builtin() == that.builtin();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each field into h$ by multiplying by 1000003 and then XOR-ing in the field's hash. The
    // boolean contributes 1231 for true and 1237 for false, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name().hashCode();
    h$ *= 1000003;
    h$ ^= this.builtin() ? 1231 : 1237;
    return h$;
  }

}

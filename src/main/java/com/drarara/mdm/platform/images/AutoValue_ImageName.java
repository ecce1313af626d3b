/*
 * Immutable key for an image made of library, resource and a builtin flag, and all three count in
 * equality. The same library and resource with different flags are therefore two different names,
 * which the repositories rely on when they build a name and look for it with contains.
 */
package com.drarara.mdm.platform.images;

final class AutoValue_ImageName extends ImageName {

  private final String libraryName;

  private final String resourceName;

  private final boolean builtin;

  AutoValue_ImageName(
      String libraryName,
      String resourceName,
      boolean builtin) {
    if (libraryName == null) {
      throw new NullPointerException("Null libraryName");
    }
    this.libraryName = libraryName;
    if (resourceName == null) {
      throw new NullPointerException("Null resourceName");
    }
    this.resourceName = resourceName;
    this.builtin = builtin;
  }

  @Override
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  public String getResourceName() {
    return resourceName;
  }

  @Override
  public boolean isBuiltin() {
    return builtin;
  }

  @Override
  public String toString() {
    return "ImageName{"
        + "libraryName=" + libraryName + ", "
        + "resourceName=" + resourceName + ", "
        + "builtin=" + builtin
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ImageName) {
      ImageName that = (ImageName) o;
      return (this.libraryName.equals(that.getLibraryName()))
           && (this.resourceName.equals(that.getResourceName()))
           && (this.builtin == that.isBuiltin());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes in each field in order, multiplying by 1000003 and xor-ing in its hash; the flag adds
    // 1231 for true and 1237 for false, the values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= libraryName.hashCode();
    h$ *= 1000003;
    h$ ^= resourceName.hashCode();
    h$ *= 1000003;
    h$ ^= builtin ? 1231 : 1237;
    return h$;
  }

}

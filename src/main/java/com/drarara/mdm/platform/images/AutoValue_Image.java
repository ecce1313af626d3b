/*
 * Immutable pair of an image name and its raw bytes. Equality and hashing go by the name and the
 * contents of the array, not its identity, so two values read separately from a repository compare
 * equal.
 */
package com.drarara.mdm.platform.images;

import java.util.Arrays;

final class AutoValue_Image extends Image {

  private final ImageName assetName;

  private final byte[] image;

  AutoValue_Image(
      ImageName assetName,
      byte[] image) {
    if (assetName == null) {
      throw new NullPointerException("Null assetName");
    }
    this.assetName = assetName;
    if (image == null) {
      throw new NullPointerException("Null image");
    }
    this.image = image;
  }

  @Override
  public ImageName getAssetName() {
    return assetName;
  }

  @Override
  public byte[] getImage() {
    // Hands back the stored array itself, so a caller that writes into it changes this value's
    // equality and hash.
    return image;
  }

  @Override
  public String toString() {
    return "Image{"
        + "assetName=" + assetName + ", "
        + "image=" + Arrays.toString(image)
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Image) {
      Image that = (Image) o;
      // Reads the other value's field directly when it is of this class, and otherwise goes
      // through getImage.
      return (this.assetName.equals(that.getAssetName()))
           && (Arrays.equals(this.image, (that instanceof AutoValue_Image) ? ((AutoValue_Image) that).image : that.getImage()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= assetName.hashCode();
    h$ *= 1000003;
    h$ ^= Arrays.hashCode(image);
    return h$;
  }

}

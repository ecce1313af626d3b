/*
 * Immutable value pairing a byte length with a non-null URL, created through BlobResource.create,
 * with equality and hashing over both fields.
 */
package com.drarara.mdm.dataui.domain.lob;

final class AutoValue_BlobResource extends BlobResource {

  private final long length;

  private final String url;

  AutoValue_BlobResource(
      long length,
      String url) {
    this.length = length;
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
  }

  @Override
  public long getLength() {
    return length;
  }

  @Override
  public String getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return "BlobResource{"
        + "length=" + length + ", "
        + "url=" + url
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof BlobResource) {
      BlobResource that = (BlobResource) o;
      return this.length == that.getLength()
          && this.url.equals(that.getUrl());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the 64-bit length into an int by XOR-ing its high and low halves; e.g. length 5 folds
    // to 5, and 1000003 ^ 5 gives 1000006.
    h$ ^= (int) ((length >>> 32) ^ length);
    h$ *= 1000003;
    h$ ^= url.hashCode();
    return h$;
  }

}

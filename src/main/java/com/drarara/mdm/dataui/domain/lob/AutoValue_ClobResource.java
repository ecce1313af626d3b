/*
 * Immutable value holding a character length, a URL and a preview text, created through
 * ClobResource.create; url and preview must be non-null, and the constructor throws
 * NullPointerException naming the first null one.
 */
package com.drarara.mdm.dataui.domain.lob;

final class AutoValue_ClobResource extends ClobResource {

  private final long length;

  private final String url;

  private final String preview;

  AutoValue_ClobResource(
      long length,
      String url,
      String preview) {
    this.length = length;
    if (url == null) {
      throw new NullPointerException("Null url");
    }
    this.url = url;
    if (preview == null) {
      throw new NullPointerException("Null preview");
    }
    this.preview = preview;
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
  public String getPreview() {
    return preview;
  }

  @Override
  public String toString() {
    return "ClobResource{"
        + "length=" + length + ", "
        + "url=" + url + ", "
        + "preview=" + preview
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ClobResource is compared through its getters, so equality needs all three fields to
    // match.
    if (o instanceof ClobResource) {
      ClobResource that = (ClobResource) o;
      return this.length == that.getLength()
          && this.url.equals(that.getUrl())
          && this.preview.equals(that.getPreview());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003 and XOR chain as BlobResource, with preview folded in as a third
    // step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (int) ((length >>> 32) ^ length);
    h$ *= 1000003;
    h$ ^= url.hashCode();
    h$ *= 1000003;
    h$ ^= preview.hashCode();
    return h$;
  }

}

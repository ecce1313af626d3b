package com.drarara.platform.md.domain.model;

/**
 * The display types of an attribute, with whether each supports a width and a height setting.
 *
 */
public enum AttributeDisplayType {
  CKB,
  DAT,
  EMC(true, true),
  EMU(true, true),
  HYP,
  IMG(true, true),
  LOV,
  MLF(false, true),
  SLF;

  private boolean mWidthSupported;
  /**
   * This field backs isHeightSupported.
   */
  private boolean mEightSupported;

  /**
   * Constants listed without arguments support neither width nor height. MLF supports height only.
   */
  AttributeDisplayType() {
    this(false, false);
  }

  AttributeDisplayType(final boolean pWidthSupported, final boolean pEightSupported) {
    this.mWidthSupported = pWidthSupported;
    this.mEightSupported = pEightSupported;
  }

  public boolean isWidthSupported() {
    return this.mWidthSupported;
  }

  public boolean isHeightSupported() {
    return this.mEightSupported;
  }

}

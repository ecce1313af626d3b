package com.drarara.mdm.runtime.model.logical;

/**
 * States the type of display to use for collection view.
 */
public enum CollectionDisplayType {
  /**
   * Used as CheckoutConfig.defaultDisplayType. Reordering the constants changes their ordinal()
   * values.
   */
  GRID,
  LIST,
  TABLE
}

package com.drarara.platform.md.domain.model;

/**
 * Enumeration of possible types.
 * PREFERRED_SOURCE means all data from a single preferred 
 * source publisher is kept (order of precedence for selection to be defined by the user).
 * CUSTOM_RANKING allows the user to define any order of precedence between publishers for selection. 
 */
public enum RLCType
{
  /**
   * Ordinals follow declaration order (0, 1, 2), so reordering the constants changes them.
   */
  ANY_VALUE, CUSTOM_RANKING, PREFERRED_SOURCE
}

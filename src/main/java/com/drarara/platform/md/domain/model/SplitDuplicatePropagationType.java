/*
 * Two propagation choices for split duplicates: none, or reset matching.
 */
package com.drarara.platform.md.domain.model;

public enum SplitDuplicatePropagationType {
  NONE,
  RESET_MATCHING,
  ;
}

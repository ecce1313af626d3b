/*
 * Statement keywords after which a hint slot may appear; each constant's name is the exact keyword
 * text matched case-insensitively.
 */
package com.drarara.mdm.datahub.sqlgen.hints;

public enum HintableOperation {
  SELECT,
  INSERT,
  UPDATE,
  DELETE,
  MERGE;
}

/*
 * Rebuilds SQL by walking the slots in ascending beginIndex order, copying the original text
 * between slots and putting each slot's replacement in place of the slot's recorded text.
 */
package com.drarara.mdm.datahub.sqlgen.hints;

import com.google.common.collect.Ordering;

import java.util.Map;

public class HintSlotsReplaceUtil {

  public static String replaceHintSlots(String originalSql,
      Map<StatementHintSlot, String> hintsReplacements) {
    StringBuilder replaced = new StringBuilder();

    int originalIndex = 0;

    // The copy cursor only moves forward, so slots must not overlap, or substring throws
    // StringIndexOutOfBoundsException.
    for (StatementHintSlot hintSlot : Ordering.natural().sortedCopy(hintsReplacements.keySet())) {
      replaced.append(originalSql.substring(originalIndex, hintSlot.beginIndex()));
      replaced.append(hintsReplacements.get(hintSlot));
      originalIndex = hintSlot.beginIndex() + hintSlot.text().length();
    }

    replaced.append(originalSql.substring(originalIndex, originalSql.length()));

    return replaced.toString();
  }

}

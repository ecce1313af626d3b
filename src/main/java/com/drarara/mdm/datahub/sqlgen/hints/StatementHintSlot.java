/*
 * Value for one hint slot, ordered by its offset in the SQL so that slots can be replaced front to
 * back.
 */
package com.drarara.mdm.datahub.sqlgen.hints;

import com.google.auto.value.AutoValue;
import com.google.common.primitives.Longs;

@AutoValue
public abstract class StatementHintSlot implements Comparable<StatementHintSlot> {

  public abstract HintableOperation hintedOperation();

  public abstract int beginIndex();

  public abstract String text();

  public static StatementHintSlot create(HintableOperation hintedOperation, int beginIndex,
      String text) {
    return new AutoValue_StatementHintSlot(hintedOperation, beginIndex, text);
  }

  @Override
  public final int compareTo(StatementHintSlot o) {
    // Only beginIndex is compared, so two slots at the same offset compare equal even when their
    // equals results differ.
    return Longs.compare(beginIndex(), o.beginIndex());
  }

}

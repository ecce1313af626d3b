/*
 * Immutable long-valued id built from a Number or a decimal string; toString gives back the bare
 * number.
 */
package com.drarara.mdm.datahub.dups;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

@AutoValue
public abstract class DupsOperationId  {

  public abstract long longValue();
  
  /**
   * Number.longValue truncates any fraction, so 3.9 becomes 3.
   */
  public static DupsOperationId valueOf(Number numberId) {
    return new AutoValue_DupsOperationId(numberId.longValue());
  }
  
  public static DupsOperationId valueOf(String value) {
    Preconditions.checkNotNull(value);
    // Long.valueOf throws NumberFormatException for text that is not a decimal long, such as
    // "12a".
    return valueOf(Long.valueOf(Long.valueOf(value)));
  }
  
  @Nullable
  public static DupsOperationId fromNullable(@Nullable Number numberId) {
    if(numberId == null) return null; else return valueOf(numberId);
  }
  
  @Override
  public String toString() {
    return String.valueOf(longValue());
  }
}

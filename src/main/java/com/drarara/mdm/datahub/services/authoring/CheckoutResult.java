/*
 * Abstract value type for a checkout outcome, built only through its Builder. create fills all
 * three properties. emptyCheckout reports zero checked-out records with a FALSE selection, plus
 * the given ignored count.
 */
package com.drarara.mdm.datahub.services.authoring;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;

@AutoValue
public abstract class CheckoutResult {

  public abstract FilterCondition getCheckedoutRecordSelection();

  public abstract long getCheckedoutRecordCount();

  public abstract long getIgnoredRecordCount();

  /**
   * Argument order differs from the builder's, with the counts first and the selection last. A
   * null selection fails inside the builder.
   */
  public static CheckoutResult create(long newCheckedoutRecordCount, long newIgnoredRecordCount,
      FilterCondition newCheckedoutRecordSelection) {
    return builder()
        .checkedoutRecordSelection(newCheckedoutRecordSelection)
        .checkedoutRecordCount(newCheckedoutRecordCount)
        .ignoredRecordCount(newIgnoredRecordCount)
        .build();
  }

  public static CheckoutResult emptyCheckout(long ignoredRecordCount) {
    return builder().emptyCheckout()
        .ignoredRecordCount(ignoredRecordCount)
        .build();
  }

  public static CheckoutResult.Builder builder() {
    return new AutoValue_CheckoutResult.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract Builder checkedoutRecordSelection(FilterCondition newcheckedoutRecordSelection);

    public abstract Builder checkedoutRecordCount(long newCheckedoutRecordCount);

    public abstract Builder ignoredRecordCount(long newIgnoredRecordCount);

    /**
     * Sets the selection and the checked-out count but not the ignored count. That count must
     * still be supplied before build(), or build() throws IllegalStateException.
     */
    public Builder emptyCheckout() {
      return this.checkedoutRecordSelection(FilterCondition.FALSE)
          .checkedoutRecordCount(0L);
    }

    public abstract CheckoutResult build();
  }
}

/*
 * Immutable value holding the outcome of a checkout: a filter that selects the checked-out
 * records, plus counts of checked-out and ignored records. The private constructor is reachable
 * only through the nested Builder. The Builder accepts the three properties in any order, and
 * build() checks that every one was supplied before creating the instance. equals and hashCode
 * read the other object through the CheckoutResult getters, so they work against any
 * implementation of that type.
 */
package com.drarara.mdm.datahub.services.authoring;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;

final class AutoValue_CheckoutResult extends CheckoutResult {

  private final FilterCondition checkedoutRecordSelection;

  private final long checkedoutRecordCount;

  private final long ignoredRecordCount;

  private AutoValue_CheckoutResult(
      FilterCondition checkedoutRecordSelection,
      long checkedoutRecordCount,
      long ignoredRecordCount) {
    this.checkedoutRecordSelection = checkedoutRecordSelection;
    this.checkedoutRecordCount = checkedoutRecordCount;
    this.ignoredRecordCount = ignoredRecordCount;
  }

  @Override
  public FilterCondition getCheckedoutRecordSelection() {
    return checkedoutRecordSelection;
  }

  @Override
  public long getCheckedoutRecordCount() {
    return checkedoutRecordCount;
  }

  @Override
  public long getIgnoredRecordCount() {
    return ignoredRecordCount;
  }

  @Override
  public String toString() {
    return "CheckoutResult{"
        + "checkedoutRecordSelection=" + checkedoutRecordSelection + ", "
        + "checkedoutRecordCount=" + checkedoutRecordCount + ", "
        + "ignoredRecordCount=" + ignoredRecordCount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CheckoutResult) {
      CheckoutResult that = (CheckoutResult) o;
      // The selection is dereferenced without a null check; this relies on the builder having
      // rejected a null selection.
      return this.checkedoutRecordSelection.equals(that.getCheckedoutRecordSelection())
          && this.checkedoutRecordCount == that.getCheckedoutRecordCount()
          && this.ignoredRecordCount == that.getIgnoredRecordCount();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in one field, so field order affects the result.
    // The same three fields feed equals, so equal objects always hash alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= checkedoutRecordSelection.hashCode();
    h$ *= 1000003;
    // Folds the 64-bit count into an int by XORing its high 32 bits onto the low ones; for
    // example, 0x1_00000002 becomes 3.
    h$ ^= (int) ((checkedoutRecordCount >>> 32) ^ checkedoutRecordCount);
    h$ *= 1000003;
    h$ ^= (int) ((ignoredRecordCount >>> 32) ^ ignoredRecordCount);
    return h$;
  }

  static final class Builder extends CheckoutResult.Builder {
    private FilterCondition checkedoutRecordSelection;
    private long checkedoutRecordCount;
    private long ignoredRecordCount;
    /**
     * Bit 1 marks checkedoutRecordCount as set and bit 2 marks ignoredRecordCount. Primitives
     * cannot be null, so this mask is how build() tells a deliberate 0 from a value never given.
     */
    private byte set$0;

    @Override
    public CheckoutResult.Builder checkedoutRecordSelection(FilterCondition checkedoutRecordSelection) {
      if (checkedoutRecordSelection == null) {
        throw new NullPointerException("Null checkedoutRecordSelection");
      }
      this.checkedoutRecordSelection = checkedoutRecordSelection;
      return this;
    }

    @Override
    public CheckoutResult.Builder checkedoutRecordCount(long checkedoutRecordCount) {
      this.checkedoutRecordCount = checkedoutRecordCount;
      set$0 |= (byte) 1;
      return this;
    }

    @Override
    public CheckoutResult.Builder ignoredRecordCount(long ignoredRecordCount) {
      this.ignoredRecordCount = ignoredRecordCount;
      set$0 |= (byte) 2;
      return this;
    }

    @Override
    public CheckoutResult build() {
      // Fails when either count bit is missing (mask not 3) or no selection was given, and the
      // message lists every missing property. For example, setting only the selection leaves mask
      // 0, so the message names both counts.
      if (set$0 != 3
          || checkedoutRecordSelection == null) {
        StringBuilder missing = new StringBuilder();
        if (checkedoutRecordSelection == null) {
          missing.append(" checkedoutRecordSelection");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" checkedoutRecordCount");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" ignoredRecordCount");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CheckoutResult(
          this.checkedoutRecordSelection,
          this.checkedoutRecordCount,
          this.ignoredRecordCount);
    }
  }

}

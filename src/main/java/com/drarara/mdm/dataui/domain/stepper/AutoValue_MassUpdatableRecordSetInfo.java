/*
 * Concrete immutable holder behind MassUpdatableRecordSetInfo, bundling a record count, a DataMap
 * of single-valued data, three string sets and an AuthoringForm. The Builder null-checks the
 * DataMap and the form at their setters and turns each collection argument into an ImmutableSet.
 * It tracks the primitive recordCount with a bit flag, because a long cannot be null. build()
 * requires all six properties and names every missing one in its exception.
 */
package com.drarara.mdm.dataui.domain.stepper;

import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;

import java.util.Collection;
import java.util.Set;

final class AutoValue_MassUpdatableRecordSetInfo extends MassUpdatableRecordSetInfo {

  /**
   * Primitive, so it always holds a value; the builder's set$0 flag is what tells whether it was
   * supplied.
   */
  private final long recordCount;

  private final DataMap singleValuedData;

  /**
   * multiValuedFieldNames, lobFieldNames and writableFields are all ImmutableSet values produced
   * by copyOf in the builder, so they iterate in the caller's first-appearance order and contain
   * no duplicates.
   */
  private final ImmutableSet<String> multiValuedFieldNames;

  private final ImmutableSet<String> lobFieldNames;

  private final AuthoringForm massUpdateForm;

  private final ImmutableSet<String> writableFields;

  private AutoValue_MassUpdatableRecordSetInfo(
      long recordCount,
      DataMap singleValuedData,
      ImmutableSet<String> multiValuedFieldNames,
      ImmutableSet<String> lobFieldNames,
      AuthoringForm massUpdateForm,
      ImmutableSet<String> writableFields) {
    this.recordCount = recordCount;
    this.singleValuedData = singleValuedData;
    this.multiValuedFieldNames = multiValuedFieldNames;
    this.lobFieldNames = lobFieldNames;
    this.massUpdateForm = massUpdateForm;
    this.writableFields = writableFields;
  }

  @Override
  public long getRecordCount() {
    return recordCount;
  }

  @Override
  public DataMap getSingleValuedData() {
    return singleValuedData;
  }

  @Override
  public ImmutableSet<String> getMultiValuedFieldNames() {
    return multiValuedFieldNames;
  }

  @Override
  public ImmutableSet<String> getLobFieldNames() {
    return lobFieldNames;
  }

  @Override
  public AuthoringForm getMassUpdateForm() {
    return massUpdateForm;
  }

  @Override
  public ImmutableSet<String> getWritableFields() {
    return writableFields;
  }

  @Override
  public String toString() {
    return "MassUpdatableRecordSetInfo{"
        + "recordCount=" + recordCount + ", "
        + "singleValuedData=" + singleValuedData + ", "
        + "multiValuedFieldNames=" + multiValuedFieldNames + ", "
        + "lobFieldNames=" + lobFieldNames + ", "
        + "massUpdateForm=" + massUpdateForm + ", "
        + "writableFields=" + writableFields
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof MassUpdatableRecordSetInfo) {
      MassUpdatableRecordSetInfo that = (MassUpdatableRecordSetInfo) o;
      // recordCount is primitive, so it is compared with ==; the other fields use equals, which
      // cannot meet a null because build() refuses missing values.
      return (this.recordCount == that.getRecordCount())
          && (this.singleValuedData.equals(that.getSingleValuedData()))
          && (this.multiValuedFieldNames.equals(that.getMultiValuedFieldNames()))
          && (this.lobFieldNames.equals(that.getLobFieldNames()))
          && (this.massUpdateForm.equals(that.getMassUpdateForm()))
          && (this.writableFields.equals(that.getWritableFields()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Folds the long into 32 bits by XOR-ing its high half onto its low half. For recordCount
    // 5000000000 (0x12A05F200) the high half is 1, the XOR gives 0x12A05F201, and the cast keeps
    // 0x2A05F201.
    h$ ^= (int) ((recordCount >>> 32) ^ recordCount);
    h$ *= 1000003;
    h$ ^= this.singleValuedData.hashCode();
    h$ *= 1000003;
    h$ ^= this.multiValuedFieldNames.hashCode();
    h$ *= 1000003;
    h$ ^= this.lobFieldNames.hashCode();
    h$ *= 1000003;
    h$ ^= this.massUpdateForm.hashCode();
    h$ *= 1000003;
    h$ ^= this.writableFields.hashCode();
    return h$;
  }

  static final class Builder extends MassUpdatableRecordSetInfo.Builder {
    private long recordCount;
    private DataMap singleValuedData;
    private ImmutableSet<String> multiValuedFieldNames;
    private ImmutableSet<String> lobFieldNames;
    private AuthoringForm massUpdateForm;
    private ImmutableSet<String> writableFields;
    /**
     * Bit 0 records whether recordCount was called; without it, the primitive default of 0 could
     * not be told apart from an explicit 0.
     */
    private byte set$0;
    @Override
    public MassUpdatableRecordSetInfo.Builder recordCount(long recordCount) {
      this.recordCount = recordCount;
      // Setting the bit makes recordCount(0) count as supplied, so build() accepts a record count
      // of zero.
      set$0 |= (byte) 0x1;
      return this;
    }
    @Override
    public MassUpdatableRecordSetInfo.Builder singleValuedData(DataMap singleValuedData) {
      if (singleValuedData == null) {
        throw new NullPointerException("Null singleValuedData");
      }
      this.singleValuedData = singleValuedData;
      return this;
    }
    @Override
    public MassUpdatableRecordSetInfo.Builder multiValuedFieldNames(Set<String> multiValuedFieldNames) {
      // ImmutableSet.copyOf throws NullPointerException on a null set or a null element, which
      // takes the place of an explicit null check.
      this.multiValuedFieldNames = ImmutableSet.copyOf(multiValuedFieldNames);
      return this;
    }
    @Override
    public MassUpdatableRecordSetInfo.Builder lobFieldNames(Set<String> lobFieldNames) {
      this.lobFieldNames = ImmutableSet.copyOf(lobFieldNames);
      return this;
    }
    @Override
    public MassUpdatableRecordSetInfo.Builder massUpdateForm(AuthoringForm massUpdateForm) {
      if (massUpdateForm == null) {
        throw new NullPointerException("Null massUpdateForm");
      }
      this.massUpdateForm = massUpdateForm;
      return this;
    }
    @Override
    public MassUpdatableRecordSetInfo.Builder writableFields(Collection<String> writableFields) {
      // Takes any Collection, unlike the two Set setters; a list with repeated names such as
      // ["a","a","b"] is stored as the two-element set {a, b}.
      this.writableFields = ImmutableSet.copyOf(writableFields);
      return this;
    }
    @Override
    public MassUpdatableRecordSetInfo build() {
      // recordCount is the only flagged property, so the expected mask is exactly 1, and any other
      // value means recordCount was never set.
      if (set$0 != 1
          || this.singleValuedData == null
          || this.multiValuedFieldNames == null
          || this.lobFieldNames == null
          || this.massUpdateForm == null
          || this.writableFields == null) {
        StringBuilder missing = new StringBuilder();
        // Each check appends on its own, so one exception lists every absent property; an
        // untouched builder yields "Missing required properties: recordCount singleValuedData
        // multiValuedFieldNames lobFieldNames massUpdateForm writableFields".
        if ((set$0 & 1) == 0) {
          missing.append(" recordCount");
        }
        if (this.singleValuedData == null) {
          missing.append(" singleValuedData");
        }
        if (this.multiValuedFieldNames == null) {
          missing.append(" multiValuedFieldNames");
        }
        if (this.lobFieldNames == null) {
          missing.append(" lobFieldNames");
        }
        if (this.massUpdateForm == null) {
          missing.append(" massUpdateForm");
        }
        if (this.writableFields == null) {
          missing.append(" writableFields");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_MassUpdatableRecordSetInfo(
          this.recordCount,
          this.singleValuedData,
          this.multiValuedFieldNames,
          this.lobFieldNames,
          this.massUpdateForm,
          this.writableFields);
    }
  }

}

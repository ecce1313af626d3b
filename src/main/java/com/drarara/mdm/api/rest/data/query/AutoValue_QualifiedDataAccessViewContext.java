/*
 * Immutable value holding a data access view type plus an optional load id, batch id and as-of
 * date. The Optional fields must themselves be non-null; absence is expressed with
 * Optional.empty(). Equality, hashing and the string form all derive from these four fields, so
 * two contexts parsed from the same view string compare equal.
 */
package com.drarara.mdm.api.rest.data.query;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.LoadId;

import java.util.Date;
import java.util.Optional;

final class AutoValue_QualifiedDataAccessViewContext extends QualifiedDataAccessViewContext {

  private final DataAccessViewType dataAccessViewType;

  private final Optional<LoadId> loadId;

  private final Optional<BatchId> batchId;

  private final Optional<Date> asOfDate;

  /**
   * Every argument is checked before assignment, so passing a null instead of Optional.empty()
   * fails with a NullPointerException that names the field.
   */
  AutoValue_QualifiedDataAccessViewContext(
      DataAccessViewType dataAccessViewType,
      Optional<LoadId> loadId,
      Optional<BatchId> batchId,
      Optional<Date> asOfDate) {
    if (dataAccessViewType == null) {
      throw new NullPointerException("Null dataAccessViewType");
    }
    this.dataAccessViewType = dataAccessViewType;
    if (loadId == null) {
      throw new NullPointerException("Null loadId");
    }
    this.loadId = loadId;
    if (batchId == null) {
      throw new NullPointerException("Null batchId");
    }
    this.batchId = batchId;
    if (asOfDate == null) {
      throw new NullPointerException("Null asOfDate");
    }
    this.asOfDate = asOfDate;
  }

  @Override
  public DataAccessViewType getDataAccessViewType() {
    return dataAccessViewType;
  }

  @Override
  public Optional<LoadId> getLoadId() {
    return loadId;
  }

  @Override
  public Optional<BatchId> getBatchId() {
    return batchId;
  }

  @Override
  public Optional<Date> getAsOfDate() {
    return asOfDate;
  }

  @Override
  public String toString() {
    return "QualifiedDataAccessViewContext{"
        + "dataAccessViewType=" + dataAccessViewType + ", "
        + "loadId=" + loadId + ", "
        + "batchId=" + batchId + ", "
        + "asOfDate=" + asOfDate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any QualifiedDataAccessViewContext through its getters; Optional.equals
    // treats two empties as equal and otherwise compares the contents.
    if (o instanceof QualifiedDataAccessViewContext) {
      QualifiedDataAccessViewContext that = (QualifiedDataAccessViewContext) o;
      return this.dataAccessViewType.equals(that.getDataAccessViewType())
          && this.loadId.equals(that.getLoadId())
          && this.batchId.equals(that.getBatchId())
          && this.asOfDate.equals(that.getAsOfDate());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same multiply-by-1000003-then-XOR scheme as equals' fields; an empty Optional hashes to 0
    // and so still contributes a step.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= dataAccessViewType.hashCode();
    h$ *= 1000003;
    h$ ^= loadId.hashCode();
    h$ *= 1000003;
    h$ ^= batchId.hashCode();
    h$ *= 1000003;
    h$ ^= asOfDate.hashCode();
    return h$;
  }

}

/*
 * Implements `DlBatch` as an immutable value built only through its nested `Builder`.
 * `DlBatch.builder()` or `toBuilder()` supply a builder, its setters reject null, and `build()`
 * checks the five required fields before calling the private constructor. The four batch fields
 * are `Optional` and default to empty. Equality and hashing cover all nine fields, and `equals`
 * accepts any `DlBatch` implementation by comparing through its getters.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.LoadType;

import java.util.Date;
import java.util.Optional;

final class AutoValue_DlBatch extends DlBatch {

  private final LoadId loadId;

  private final Date loadCreationDate;

  private final String loadCreator;

  private final LoadType loadType;

  private final LoadStatus loadStatus;

  private final Optional<BatchId> batchId;

  private final Optional<Date> submitDate;

  private final Optional<String> submitter;

  private final Optional<Date> batchCompletionDate;

  /**
   * Private, so `Builder.build()` is the only way in. The builder has already guaranteed that
   * every argument is non-null.
   */
  private AutoValue_DlBatch(
      LoadId loadId,
      Date loadCreationDate,
      String loadCreator,
      LoadType loadType,
      LoadStatus loadStatus,
      Optional<BatchId> batchId,
      Optional<Date> submitDate,
      Optional<String> submitter,
      Optional<Date> batchCompletionDate) {
    this.loadId = loadId;
    this.loadCreationDate = loadCreationDate;
    this.loadCreator = loadCreator;
    this.loadType = loadType;
    this.loadStatus = loadStatus;
    this.batchId = batchId;
    this.submitDate = submitDate;
    this.submitter = submitter;
    this.batchCompletionDate = batchCompletionDate;
  }

  /**
   * The getters return the stored references as they are. The `Optional` getters never return null
   * because the builder rejects null and starts them as empty.
   */
  @Override
  public LoadId getLoadId() {
    return loadId;
  }

  @Override
  public Date getLoadCreationDate() {
    return loadCreationDate;
  }

  @Override
  public String getLoadCreator() {
    return loadCreator;
  }

  @Override
  public LoadType getLoadType() {
    return loadType;
  }

  @Override
  public LoadStatus getLoadStatus() {
    return loadStatus;
  }

  @Override
  public Optional<BatchId> getBatchId() {
    return batchId;
  }

  @Override
  public Optional<Date> getSubmitDate() {
    return submitDate;
  }

  @Override
  public Optional<String> getSubmitter() {
    return submitter;
  }

  @Override
  public Optional<Date> getBatchCompletionDate() {
    return batchCompletionDate;
  }

  /**
   * Prints `Optional` fields in their own form, for example `batchId=Optional.empty`.
   */
  @Override
  public String toString() {
    return "DlBatch{"
        + "loadId=" + loadId + ", "
        + "loadCreationDate=" + loadCreationDate + ", "
        + "loadCreator=" + loadCreator + ", "
        + "loadType=" + loadType + ", "
        + "loadStatus=" + loadStatus + ", "
        + "batchId=" + batchId + ", "
        + "submitDate=" + submitDate + ", "
        + "submitter=" + submitter + ", "
        + "batchCompletionDate=" + batchCompletionDate
        + "}";
  }

  /**
   * Compares every field with `equals` and needs no null checks, because `build()` rules out
   * nulls.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DlBatch) {
      DlBatch that = (DlBatch) o;
      return (this.loadId.equals(that.getLoadId()))
           && (this.loadCreationDate.equals(that.getLoadCreationDate()))
           && (this.loadCreator.equals(that.getLoadCreator()))
           && (this.loadType.equals(that.getLoadType()))
           && (this.loadStatus.equals(that.getLoadStatus()))
           && (this.batchId.equals(that.getBatchId()))
           && (this.submitDate.equals(that.getSubmitDate()))
           && (this.submitter.equals(that.getSubmitter()))
           && (this.batchCompletionDate.equals(that.getBatchCompletionDate()));
    }
    return false;
  }

  /**
   * Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs the
   * field's hash. Objects equal under `equals` thus share a hash.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadCreationDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadCreator.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadType.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadStatus.hashCode();
    h$ *= 1000003;
    h$ ^= this.batchId.hashCode();
    h$ *= 1000003;
    h$ ^= this.submitDate.hashCode();
    h$ *= 1000003;
    h$ ^= this.submitter.hashCode();
    h$ *= 1000003;
    h$ ^= this.batchCompletionDate.hashCode();
    return h$;
  }

  /**
   * Copies every field into a new builder, so a caller can change one field and build a new value
   * while this instance stays unchanged.
   */
  @Override
  public DlBatch.Builder toBuilder() {
    return new AutoValue_DlBatch.Builder(this);
  }

  /**
   * Mutable and holds partial state until `build()`. The required fields start null and the
   * optional ones start as `Optional.empty()`.
   */
  static final class Builder extends DlBatch.Builder {
    private LoadId loadId;
    private Date loadCreationDate;
    private String loadCreator;
    private LoadType loadType;
    private LoadStatus loadStatus;
    private Optional<BatchId> batchId = Optional.empty();
    private Optional<Date> submitDate = Optional.empty();
    private Optional<String> submitter = Optional.empty();
    private Optional<Date> batchCompletionDate = Optional.empty();
    Builder() {
    }
    /**
     * Used by `toBuilder()`. The source was built already, so every copied field is non-null.
     */
    private Builder(DlBatch source) {
      this.loadId = source.getLoadId();
      this.loadCreationDate = source.getLoadCreationDate();
      this.loadCreator = source.getLoadCreator();
      this.loadType = source.getLoadType();
      this.loadStatus = source.getLoadStatus();
      this.batchId = source.getBatchId();
      this.submitDate = source.getSubmitDate();
      this.submitter = source.getSubmitter();
      this.batchCompletionDate = source.getBatchCompletionDate();
    }
    /**
     * Each setter throws `NullPointerException` right away on null, including for the `Optional`
     * fields, where absence must be passed as `Optional.empty()`.
     */
    @Override
    public DlBatch.Builder loadId(LoadId loadId) {
      if (loadId == null) {
        throw new NullPointerException("Null loadId");
      }
      this.loadId = loadId;
      return this;
    }
    @Override
    public DlBatch.Builder loadCreationDate(Date loadCreationDate) {
      if (loadCreationDate == null) {
        throw new NullPointerException("Null loadCreationDate");
      }
      this.loadCreationDate = loadCreationDate;
      return this;
    }
    @Override
    public DlBatch.Builder loadCreator(String loadCreator) {
      if (loadCreator == null) {
        throw new NullPointerException("Null loadCreator");
      }
      this.loadCreator = loadCreator;
      return this;
    }
    @Override
    public DlBatch.Builder loadType(LoadType loadType) {
      if (loadType == null) {
        throw new NullPointerException("Null loadType");
      }
      this.loadType = loadType;
      return this;
    }
    @Override
    public DlBatch.Builder loadStatus(LoadStatus loadStatus) {
      if (loadStatus == null) {
        throw new NullPointerException("Null loadStatus");
      }
      this.loadStatus = loadStatus;
      return this;
    }
    @Override
    public DlBatch.Builder batchId(Optional<BatchId> batchId) {
      if (batchId == null) {
        throw new NullPointerException("Null batchId");
      }
      this.batchId = batchId;
      return this;
    }
    @Override
    public DlBatch.Builder submitDate(Optional<Date> submitDate) {
      if (submitDate == null) {
        throw new NullPointerException("Null submitDate");
      }
      this.submitDate = submitDate;
      return this;
    }
    @Override
    public DlBatch.Builder submitter(Optional<String> submitter) {
      if (submitter == null) {
        throw new NullPointerException("Null submitter");
      }
      this.submitter = submitter;
      return this;
    }
    @Override
    public DlBatch.Builder batchCompletionDate(Optional<Date> batchCompletionDate) {
      if (batchCompletionDate == null) {
        throw new NullPointerException("Null batchCompletionDate");
      }
      this.batchCompletionDate = batchCompletionDate;
      return this;
    }
    /**
     * Checks only the five required fields, because the `Optional` ones can no longer be null.
     */
    @Override
    public DlBatch build() {
      if (this.loadId == null
          || this.loadCreationDate == null
          || this.loadCreator == null
          || this.loadType == null
          || this.loadStatus == null) {
        // Names every missing field, not just the first. With `loadId` and `loadType` unset, the
        // message is "Missing required properties: loadId loadType".
        StringBuilder missing = new StringBuilder();
        if (this.loadId == null) {
          missing.append(" loadId");
        }
        if (this.loadCreationDate == null) {
          missing.append(" loadCreationDate");
        }
        if (this.loadCreator == null) {
          missing.append(" loadCreator");
        }
        if (this.loadType == null) {
          missing.append(" loadType");
        }
        if (this.loadStatus == null) {
          missing.append(" loadStatus");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DlBatch(
          this.loadId,
          this.loadCreationDate,
          this.loadCreator,
          this.loadType,
          this.loadStatus,
          this.batchId,
          this.submitDate,
          this.submitter,
          this.batchCompletionDate);
    }
  }

}

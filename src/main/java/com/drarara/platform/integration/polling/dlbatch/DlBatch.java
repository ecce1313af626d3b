/*
 * Declares the immutable batch record used by this package. It has five required fields describing
 * the load and four `Optional` fields for batch submission and completion. Instances come from
 * `builder()` or from `toBuilder()` on an existing value, and `build()` validates the result. The
 * `@AutoValue` annotations tie these abstract members to the `AutoValue_DlBatch` implementation.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.LoadType;

import java.util.Date;
import java.util.Optional;

@AutoValue
public abstract class DlBatch {
  public abstract LoadId getLoadId();
  public abstract Date getLoadCreationDate();
  public abstract String getLoadCreator();
  public abstract LoadType getLoadType();
  public abstract LoadStatus getLoadStatus();

  /**
   * These stay empty when nothing sets them, for example a load that has no batch yet.
   */
  public abstract Optional<BatchId> getBatchId();
  public abstract Optional<Date> getSubmitDate();
  public abstract Optional<String> getSubmitter();
  public abstract Optional<Date> getBatchCompletionDate();
  
  /**
   * Returns a builder seeded with this value's fields, used to derive a changed copy.
   */
  public abstract Builder toBuilder();

  /**
   * Each call returns a fresh, empty builder.
   */
  public static Builder builder() {
    return new AutoValue_DlBatch.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    /**
     * Required setters: `build()` fails unless all five have been called.
     */
    public abstract Builder loadId(LoadId loadId);
    public abstract Builder loadCreationDate(Date loadCreationDate);
    public abstract Builder loadCreator(String loadCreator);
    public abstract Builder loadType(LoadType loadType);
    public abstract Builder loadStatus(LoadStatus loadStatus);

    /**
     * Optional setters take an `Optional`, never null. Skipping them leaves the field empty.
     */
    public abstract Builder batchId(Optional<BatchId> batchId);
    public abstract Builder submitDate(Optional<Date> submitDate);
    public abstract Builder submitter(Optional<String> submitter);
    public abstract Builder batchCompletionDate(Optional<Date> batchCompletionDate);

    public abstract DlBatch build();
  }
}

/*
 * Immutable snapshot of one load, as filled by the repository through the builder; instances are
 * never built directly. The builder's factory gives the three primitive properties their defaults,
 * while loadId, loadCreator, loadCreationDate and loadType have none, so AutoValue's build()
 * throws IllegalStateException if any of these four is left unset. Every other property is
 * nullable and stays null unless set, which is how a load that was never submitted shows no batch
 * or job data.
 */
package com.drarara.mdm.datahub.services.load;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;

import java.util.Date;
import java.util.UUID;

import javax.annotation.Nullable;

/**
 * What the repository knows of a load: the load itself, and its batch and integration job once it
 * was submitted (these are null before). For a continuous load, the batch submitter, job name,
 * submit interval and wait flag are the continuous load's settings.
 */
@AutoValue
public abstract class LoadInformation {

    /**
     * Required; AutoValue rejects a null.
     */
    public abstract LoadId loadId();

    /**
     * Nullable, so a missing status from the repository does not block building.
     */
    @Nullable
    public abstract LoadStatus loadStatus();

    public abstract String loadCreator();

    public abstract Date loadCreationDate();

    @Nullable
    public abstract String programName();

    @Nullable
    public abstract String continuousLoadName();

    /**
     * A boxed Boolean, so null stands for "not set" rather than false.
     */
    @Nullable
    public abstract Boolean waitForPreviousLoadToFinish();

    /** The continuous load that created this load, if any. */
    @Nullable
    public abstract LoadId triggeredByContinuousLoad();

    @Nullable
    public abstract String loadDescription();

    @Nullable
    public abstract Date loadSubmitDate();

    @Nullable
    public abstract BatchId batchId();

    @Nullable
    public abstract IntegrationJobName integrationJobName();

    /**
     * Identifies one execution of the job; null when no job instance is recorded.
     */
    @Nullable
    public abstract UUID integrationJobInstanceId();

    @Nullable
    public abstract JobNotificationStatus integrationJobNotificationStatus();

    @Nullable
    public abstract String integrationJobQueueName();

    @Nullable
    public abstract String currentTaskName();

    @Nullable
    public abstract Date currentTaskStartDate();

    @Nullable
    public abstract Date integrationJobStartDate();

    @Nullable
    public abstract Date integrationJobCompletionDate();

    @Nullable
    public abstract String integrationJobErrorMessage();

    /**
     * Primitive, so never null; 0 unless the repository sets a count.
     */
    public abstract long numberOfJobExecutions();

    @Nullable
    public abstract String batchSubmitter();

    /** Submit interval of a continuous load, 0 for other loads. */
    public abstract long submitInterval();

    @Nullable
    public abstract String label();

    /** False for a load that takes no batch (a continuous load). */
    public abstract boolean submittable();

    /**
     * Required; there is no default, so every builder must set it.
     */
    public abstract LoadType loadType();

    /**
     * A builder with no job execution, no submit interval and not submittable until set.
     */
    public static Builder builder() {
        // AutoValue requires every primitive property to be set before build(); these defaults let
        // a caller set only what applies, for example a submitted batch built without
        // submitInterval gets 0 and submittable false.
        return new AutoValue_LoadInformation.Builder()
                .numberOfJobExecutions(0)
                .submitInterval(0)
                .submittable(false);
    }

    /**
     * Setters may be called in any order and more than once, the last call wins; a null passed to
     * a setter of a non-nullable property throws NullPointerException.
     */
    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder loadId(LoadId loadId);

        public abstract Builder loadStatus(@Nullable LoadStatus loadStatus);

        public abstract Builder loadCreator(String loadCreator);

        public abstract Builder loadCreationDate(Date loadCreationDate);

        public abstract Builder programName(@Nullable String programName);

        public abstract Builder continuousLoadName(@Nullable String continuousLoadName);

        public abstract Builder waitForPreviousLoadToFinish(@Nullable Boolean waitForPreviousLoadToFinish);

        public abstract Builder triggeredByContinuousLoad(@Nullable LoadId triggeredByContinuousLoad);

        public abstract Builder loadDescription(@Nullable String loadDescription);

        public abstract Builder loadSubmitDate(@Nullable Date loadSubmitDate);

        public abstract Builder batchId(@Nullable BatchId batchId);

        public abstract Builder integrationJobName(@Nullable IntegrationJobName integrationJobName);

        /** A null name leaves the job name null. */
        public Builder integrationJobName(@Nullable String integrationJobName) {
            // A non-null string goes through IntegrationJobName.valueOf and then the typed setter,
            // so both overloads set the same property and a later call overwrites an earlier one.
            return integrationJobName(integrationJobName == null ? null : IntegrationJobName.valueOf(integrationJobName));
        }

        public abstract Builder integrationJobInstanceId(@Nullable UUID integrationJobInstanceId);

        public abstract Builder integrationJobNotificationStatus(@Nullable JobNotificationStatus integrationJobNotificationStatus);

        public abstract Builder integrationJobQueueName(@Nullable String integrationJobQueueName);

        public abstract Builder currentTaskName(@Nullable String currentTaskName);

        public abstract Builder currentTaskStartDate(@Nullable Date currentTaskStartDate);

        public abstract Builder integrationJobStartDate(@Nullable Date integrationJobStartDate);

        public abstract Builder integrationJobCompletionDate(@Nullable Date integrationJobCompletionDate);

        public abstract Builder integrationJobErrorMessage(@Nullable String integrationJobErrorMessage);

        public abstract Builder numberOfJobExecutions(long numberOfJobExecutions);

        public abstract Builder batchSubmitter(@Nullable String batchSubmitter);

        public abstract Builder submitInterval(long submitInterval);

        public abstract Builder label(@Nullable String label);

        public abstract Builder submittable(boolean submittable);

        public abstract Builder loadType(LoadType loadType);

        /**
         * Throws IllegalStateException naming the missing required properties.
         */
        public abstract LoadInformation build();
    }
}

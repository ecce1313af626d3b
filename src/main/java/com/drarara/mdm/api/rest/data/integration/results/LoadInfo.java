/*
 * Read-only description of a data load, exposed through accessors and assembled only through the
 * nested builders. A LoadInfo may carry an IntegrationJob, which may in turn carry the Task it is
 * currently running, so a result nests three levels deep. Properties without @Nullable are
 * required, and build() refuses to produce an instance while any of them is unset. The static
 * builder() methods are the entry points, and the top-level one presets two numeric defaults.
 */
package com.drarara.mdm.api.rest.data.integration.results;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.JobNotificationStatus;
import com.drarara.mdm.datahub.services.load.LoadType;

import java.util.Date;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@AutoValue
public abstract class LoadInfo {

	/**
	 * Each setter returns the same builder so calls can be chained, and a value set twice keeps
	 * the last one.
	 */
	@AutoValue.Builder
	public abstract static class Builder {

		public abstract Builder loadId(LoadId id);

		public abstract Builder loadStatus(@Nullable LoadStatus status);

		public abstract Builder loadCreator(String creator);

		public abstract Builder loadCreationDate(Date loadCreationDate);

		public abstract Builder programName(@Nullable String program);

		public abstract Builder continuousLoadName(@Nullable String clName);

		public abstract Builder loadDescription(@Nullable String description);

		public abstract Builder loadSubmitDate(@Nullable Date submitDate);

		public abstract Builder batchSubmitter(@Nullable String submitter);

		public abstract Builder batchId(@Nullable BatchId batchId);

		public abstract Builder integrationJobName(@Nullable IntegrationJobName integrationJobName);

        public abstract Builder integrationJobQueueName(@Nullable String integrationJobQueueName);

			public abstract Builder integrationJob(@Nullable IntegrationJob integrationJob);

		public abstract Builder numberOfJobExecutions(long numberOfExecutions);

		public abstract Builder submitInterval(long submitInterval);

		public abstract Builder label(@Nullable String loadLabel);

		/**
		 * The primitive boolean has no preset in builder(), so it must be set explicitly before
		 * build() will succeed.
		 */
		public abstract Builder submittable(boolean submittable);

		public abstract Builder loadType(LoadType loadType);

		public abstract Builder triggeredByContinuousLoad(@Nullable LoadId triggeredByContinuousLoad);

        /**
         * The boxed Boolean allows three states: true, false or null when the choice is unknown.
         */
        public abstract Builder waitForPreviousLoadToFinish(@Nullable Boolean waitForPreviousLoadToFinish);

		/**
		 * Fails if loadId, loadCreator, loadCreationDate, loadType or submittable were never set.
		 */
		public abstract LoadInfo build();
	}

	public abstract LoadId loadId();

	@Nullable
	public abstract LoadStatus loadStatus();

	public abstract String loadCreator();

	public abstract Date loadCreationDate();

	@Nullable
	public abstract String programName();

	@Nullable
	public abstract String continuousLoadName();

	@Nullable
	public abstract String loadDescription();

	@Nullable
	public abstract Date loadSubmitDate();

	@Nullable
	public abstract String batchSubmitter();

	@Nullable
	public abstract BatchId batchId();

	@Nullable
	public abstract IntegrationJobName integrationJobName();

	@Nullable
	public abstract String integrationJobQueueName();

		@Nullable
		public abstract IntegrationJob integrationJob();

	public abstract long numberOfJobExecutions();

	public abstract long submitInterval();

	@Nullable
	public abstract String label();

	public abstract boolean submittable();

	public abstract LoadType loadType();

	@Nullable
	public abstract LoadId triggeredByContinuousLoad();

	@Nullable
	public abstract Boolean waitForPreviousLoadToFinish();

	/**
	 * Presets numberOfJobExecutions to 0 and submitInterval to -1, so callers need only set these
	 * when they differ; a load built without them reports 0 executions and an interval of -1.
	 */
	public static Builder builder() {
			return new AutoValue_LoadInfo.Builder()
					.numberOfJobExecutions(0)
					.submitInterval(-1);
	}

	/**
	 * Execution state of the job behind a load; startDate and duration are required, while
	 * completion, error, current task and notification status may be absent.
	 */
	@AutoValue
	public abstract static class IntegrationJob {

		@AutoValue.Builder
		public abstract static class Builder {

				public abstract Builder startDate(Date jobStartDate);

				public abstract Builder completionDate(@Nullable Date jobCompletionDate);

				public abstract Builder duration(long jobDuration);

						public abstract Builder errorMessage(@Nullable String errorMessage);

				public abstract Builder currentTask(@Nullable Task currentTask);

				public abstract Builder notificationStatus(@Nullable JobNotificationStatus jobNotificationStatus);

			/**
			 * Fails unless startDate and duration were both given.
			 */
			public abstract IntegrationJob build();
		}

		public abstract Date startDate();

		@Nullable
		public abstract Date completionDate();

		public abstract long duration();

		@Nullable
		public abstract String errorMessage();

			@Nullable
			public abstract Task currentTask();

		@Nullable
		public abstract JobNotificationStatus notificationStatus();

		public static Builder builder() {
			return new AutoValue_LoadInfo_IntegrationJob.Builder();
		}

		/**
		 * The step a job is running; all three properties are required, so a partly known task
		 * cannot be built.
		 */
		@AutoValue
		public abstract static class Task {

			@AutoValue.Builder
			public abstract static class Builder {

				public abstract Builder name(String taskName);

				public abstract Builder startDate(Date taskStartDate);

				public abstract Builder duration(long taskDuration);

				public abstract Task build();
			}

			public abstract String name();

			public abstract Date startDate();

			public abstract long duration();

			public static Builder builder() {
				return new AutoValue_LoadInfo_IntegrationJob_Task.Builder();
			}
		}
	}

}

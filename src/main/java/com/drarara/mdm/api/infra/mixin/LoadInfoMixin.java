/*
 * Jackson annotation holder for LoadInfo and its nested IntegrationJob and Task types. The
 * accessors have no get prefix, so Jackson would not detect them by itself. Each @JsonProperty
 * makes a method a property named after it, so loadId() becomes loadId. NON_NULL on all three
 * levels drops null references, so a load without an integration job omits integrationJob, while
 * primitive long and boolean accessors always appear. The nested mixins are inner abstract classes
 * that extend the inherited IntegrationJob and Task types and follow their nesting.
 */
package com.drarara.mdm.api.infra.mixin;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.drarara.mdm.api.rest.data.integration.results.LoadInfo;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.core.domain.LoadStatus;
import com.drarara.mdm.datahub.services.load.JobNotificationStatus;
import com.drarara.mdm.datahub.services.load.LoadType;

import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class LoadInfoMixin extends LoadInfo {

  @Override
  @JsonProperty
  public abstract LoadId loadId();

  @Override
  @JsonProperty
  public abstract LoadStatus loadStatus();

  @Override
  @JsonProperty
  public abstract String loadCreator();

  @Override
  @JsonProperty
  public abstract Date loadCreationDate();

  @Override
  @JsonProperty
  public abstract String programName();

  @Override
  @JsonProperty
  public abstract String loadDescription();

  @Override
  @JsonProperty
  public abstract Date loadSubmitDate();

  @Override
  @JsonProperty
  public abstract BatchId batchId();

  @Override
  @JsonProperty
  public abstract IntegrationJobName integrationJobName();

  @Override
  @JsonProperty
  public abstract String integrationJobQueueName();

  @Override
  @JsonProperty
  public abstract IntegrationJob integrationJob();

  /**
   * Primitive long, so NON_NULL never filters it and the count is written even when it is 0.
   */
  @Override
  @JsonProperty
  public abstract long numberOfJobExecutions();

  @Override
  @JsonProperty
  public abstract String batchSubmitter();

  @Override
  @JsonProperty
  public abstract long submitInterval();

  @Override
  @JsonProperty
  public abstract String label();

  @Override
  @JsonProperty
  public abstract boolean submittable();

  @Override
  @JsonProperty
  public abstract LoadType loadType();

  @Override
  @JsonProperty
  public abstract LoadId triggeredByContinuousLoad();

  /**
   * Boxed Boolean, unlike submittable(): a null here is left out of the JSON rather than written
   * as false.
   */
  @Override
  @JsonProperty
  public abstract Boolean waitForPreviousLoadToFinish();

  @JsonInclude(JsonInclude.Include.NON_NULL)
  public abstract class IntegrationJobMixin extends IntegrationJob {
    @Override
    @JsonProperty
    public abstract Date startDate();

    @Override
    @JsonProperty
    public abstract Date completionDate();

    @Override
    @JsonProperty
    public abstract long duration();

    @Override
    @JsonProperty
    public abstract String errorMessage();

    /**
     * When no task is current, this returns null, and NON_NULL drops the field instead of writing
     * an empty object.
     */
    @Override
    @JsonProperty
    public abstract Task currentTask();

    @Override
    @JsonProperty
    public abstract JobNotificationStatus notificationStatus();

    @JsonInclude(JsonInclude.Include.NON_NULL)
    public abstract class TaskMixin extends Task {
      @Override
      @JsonProperty
      public abstract String name();

      @Override
      @JsonProperty
      public abstract Date startDate();

      @Override
      @JsonProperty
      public abstract long duration();
    }
  }
}

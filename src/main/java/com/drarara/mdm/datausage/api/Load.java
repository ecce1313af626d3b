/*
 * Load is a Jackson-mapped data holder for one load record. Each field is bound to a JSON property
 * of the same name, and two nested enums write their string value and read it back through
 * fromValue. Every field has a getter, a plain setter and a fluent setter that returns this.
 * equals, hashCode and toString are built from all seventeen fields.
 */
package com.drarara.mdm.datausage.api;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Objects;

/**
 * No field is validated or required, so any getter, the enum getters included, can return null
 * when the JSON left that property out or no setter was called.
 */
public class Load {
    @JsonProperty("loadId")
    private Long loadId;

    public enum LoadTypeEnum {
  CONTINUOUS_LOAD("CONTINUOUS_LOAD"),  EXTERNAL_LOAD("EXTERNAL_LOAD"),  WORKFLOW("WORKFLOW"),
  DIRECT_AUTHORING("DIRECT_AUTHORING"),  DIRECT_DELETE("DIRECT_DELETE"),  DIRECT_DUPS_CONFIRM("DIRECT_DUPS_CONFIRM"),  DIRECT_DUPS_MANAGEMENT("DIRECT_DUPS_MANAGEMENT");
      /**
       * Set once by the constructor from the literal in the constant list and never reassigned.
       */
      private String value;

      LoadTypeEnum(String value) {
        this.value = value;
      }

      @JsonValue
      public String getValue() {
        return value;
      }

      @Override
      public String toString() {
        // String.valueOf keeps toString from failing even on a null value, though every declared
        // constant passes a non-null literal.
        return String.valueOf(value);
      }

      /**
       * Scans values() in declaration order and returns the first constant whose string matches
       * exactly and case-sensitively, so "WORKFLOW" yields WORKFLOW while "workflow" or "" reaches
       * the throw.
       */
      @JsonCreator
      public static LoadTypeEnum fromValue(String value) {
        for (LoadTypeEnum b : LoadTypeEnum.values()) {
          if (b.value.equals(value)) {
            return b;
          }
        }
        // Unknown text fails loudly instead of mapping to null, so during deserialization an
        // unrecognised load type makes the whole Load fail to parse.
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
      }
    }public enum LoadStatusEnum {
  /**
   * Same mechanism as LoadTypeEnum: ten constants whose JSON string equals the constant name.
   */
  RUNNING("RUNNING"),  CANCELED("CANCELED"),  PENDING("PENDING"),
  SCHEDULED("SCHEDULED"),  PROCESSING("PROCESSING"),  SUSPENDED("SUSPENDED"),  STOPPED("STOPPED"),
  WARNING("WARNING"),  DONE("DONE"),  ERROR("ERROR");
      private String value;

      LoadStatusEnum(String value) {
        this.value = value;
      }

      @JsonValue
      public String getValue() {
        return value;
      }

      @Override
      public String toString() {
        return String.valueOf(value);
      }

      /**
       * Jackson calls this to turn a JSON string into a status; a direct call with null also
       * reaches the throw, because b.value.equals(null) is false for every constant.
       */
      @JsonCreator
      public static LoadStatusEnum fromValue(String value) {
        // Linear scan over ten constants; "DONE" matches DONE, while "Done" or a value with extra
        // spaces ends in IllegalArgumentException.
        for (LoadStatusEnum b : LoadStatusEnum.values()) {
          if (b.value.equals(value)) {
            return b;
          }
        }
        throw new IllegalArgumentException("Unexpected value '" + value + "'");
      }
    }@JsonProperty("loadStatus")
    private LoadStatusEnum loadStatus;
    @JsonProperty("loadCreator")
    private String loadCreator;
    /**
     * Kept as raw text with no parsing or format check, so equals compares the literal strings:
     * the same instant written in two formats counts as different.
     */
    @JsonProperty("loadCreationDate")
    private String loadCreationDate;
    @JsonProperty("programName")
    private String programName;
    @JsonProperty("continuousLoadName")
    private String continuousLoadName;
    @JsonProperty("loadDescription")
    private String loadDescription;
    /**
     * Also plain text; nothing here checks its order against loadCreationDate.
     */
    @JsonProperty("loadSubmitDate")
    private String loadSubmitDate;
    @JsonProperty("batchSubmitter")
    private String batchSubmitter;
    /**
     * An Integer, unlike the Long loadId, so JSON numbers beyond the int range fail to map here.
     */
    @JsonProperty("batchId")
    private Integer batchId;
    @JsonProperty("integrationJobName")
    private String integrationJobName;
    @JsonProperty("integrationJobQueueName")
    private String integrationJobQueueName;
    /**
     * The explicit null matches the default a reference field gets anyway; the nested object is
     * written and read as a JSON object under "integrationJob".
     */
    @JsonProperty("integrationJob")
    private 
       LoadIntegrationJob
       integrationJob = null;
    @JsonProperty("numberOfJobExecutions")
    private Integer numberOfJobExecutions;
    @JsonProperty("submitInterval")
    private Integer submitInterval;
    /**
     * A Boolean rather than a boolean, so it has three states; a caller that unboxes
     * getSubmittable() must first handle null.
     */
    @JsonProperty("submittable")
    private Boolean submittable;
    @JsonProperty("loadType")
    private LoadTypeEnum loadType;
    /**
     * Assigns and returns this so calls can be chained, e.g. new
     * Load().loadId(7L).loadType(LoadTypeEnum.WORKFLOW); setLoadId does the same assignment
     * without returning anything, for bean-style callers.
     */
    public Load loadId(Long loadId) {
        this.loadId = loadId;
        return this;
    }

     /**
     * Get The load id
     * @return get loadId
     */
    public Long getLoadId() {
        return loadId;
    }

    public void setLoadId(Long loadId) {
        this.loadId = loadId;
    }

    /**
     * Fluent form of setLoadStatus; passing null clears the status.
     */
    public Load loadStatus(LoadStatusEnum loadStatus) {
        this.loadStatus = loadStatus;
        return this;
    }

     /**
     * Get The load status
     * @return get loadStatus
     */
    public LoadStatusEnum getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(LoadStatusEnum loadStatus) {
        this.loadStatus = loadStatus;
    }

    public Load loadCreator(String loadCreator) {
        this.loadCreator = loadCreator;
        return this;
    }

     /**
     * Get The load owner/creator
     * @return get loadCreator
     */
    public String getLoadCreator() {
        return loadCreator;
    }

    public void setLoadCreator(String loadCreator) {
        this.loadCreator = loadCreator;
    }

    public Load loadCreationDate(String loadCreationDate) {
        this.loadCreationDate = loadCreationDate;
        return this;
    }

     /**
     * Get The load creation date
     * @return get loadCreationDate
     */
    public String getLoadCreationDate() {
        return loadCreationDate;
    }

    public void setLoadCreationDate(String loadCreationDate) {
        this.loadCreationDate = loadCreationDate;
    }

    public Load programName(String programName) {
        this.programName = programName;
        return this;
    }

     /**
     * Get The Program name
     * @return get programName
     */
    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public Load continuousLoadName(String continuousLoadName) {
        this.continuousLoadName = continuousLoadName;
        return this;
    }

     /**
     * Get The continuous load name
     * @return get continuousLoadName
     */
    public String getContinuousLoadName() {
        return continuousLoadName;
    }

    public void setContinuousLoadName(String continuousLoadName) {
        this.continuousLoadName = continuousLoadName;
    }

    public Load loadDescription(String loadDescription) {
        this.loadDescription = loadDescription;
        return this;
    }

     /**
     * Get The load description
     * @return get loadDescription
     */
    public String getLoadDescription() {
        return loadDescription;
    }

    public void setLoadDescription(String loadDescription) {
        this.loadDescription = loadDescription;
    }

    public Load loadSubmitDate(String loadSubmitDate) {
        this.loadSubmitDate = loadSubmitDate;
        return this;
    }

     /**
     * Get The load submission date
     * @return get loadSubmitDate
     */
    public String getLoadSubmitDate() {
        return loadSubmitDate;
    }

    public void setLoadSubmitDate(String loadSubmitDate) {
        this.loadSubmitDate = loadSubmitDate;
    }

    public Load batchSubmitter(String batchSubmitter) {
        this.batchSubmitter = batchSubmitter;
        return this;
    }

     /**
     * Get The load batch submitter
     * @return get batchSubmitter
     */
    public String getBatchSubmitter() {
        return batchSubmitter;
    }

    public void setBatchSubmitter(String batchSubmitter) {
        this.batchSubmitter = batchSubmitter;
    }

    public Load batchId(Integer batchId) {
        this.batchId = batchId;
        return this;
    }

     /**
     * Get The batch ID
     * @return get batchId
     */
    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public Load integrationJobName(String integrationJobName) {
        this.integrationJobName = integrationJobName;
        return this;
    }

     /**
     * Get The name of the job instance.
     * @return get integrationJobName
     */
    public String getIntegrationJobName() {
        return integrationJobName;
    }

    public void setIntegrationJobName(String integrationJobName) {
        this.integrationJobName = integrationJobName;
    }

    public Load integrationJobQueueName(String integrationJobQueueName) {
        this.integrationJobQueueName = integrationJobQueueName;
        return this;
    }

     /**
     * Get The name of the execution queue for this integration job
     * @return get integrationJobQueueName
     */
    public String getIntegrationJobQueueName() {
        return integrationJobQueueName;
    }

    public void setIntegrationJobQueueName(String integrationJobQueueName) {
        this.integrationJobQueueName = integrationJobQueueName;
    }

    /**
     * Stores the given reference as is, so later changes made through that job object are seen
     * through this Load and affect its equals and hashCode.
     */
    public Load integrationJob(LoadIntegrationJob integrationJob) {
        this.integrationJob = integrationJob;
        return this;
    }

     /**
     * Get integrationJob
     * @return get integrationJob
     */
    public 
       LoadIntegrationJob
       getIntegrationJob() {
        return integrationJob;
    }

    public void setIntegrationJob(
       LoadIntegrationJob
       integrationJob) {
        this.integrationJob = integrationJob;
    }

    /**
     * Fluent form of setNumberOfJobExecutions; no range check, so zero or negative counts are
     * stored unchanged.
     */
    public Load numberOfJobExecutions(Integer numberOfJobExecutions) {
        this.numberOfJobExecutions = numberOfJobExecutions;
        return this;
    }

     /**
     * Get The number of executions of the jobs programmed for this load.
     * @return get numberOfJobExecutions
     */
    public Integer getNumberOfJobExecutions() {
        return numberOfJobExecutions;
    }

    public void setNumberOfJobExecutions(Integer numberOfJobExecutions) {
        this.numberOfJobExecutions = numberOfJobExecutions;
    }

    /**
     * No unit or lower bound is enforced on the interval here; whatever Integer is given, null
     * included, is stored.
     */
    public Load submitInterval(Integer submitInterval) {
        this.submitInterval = submitInterval;
        return this;
    }

    /**
     * Get The submit interval of this load.
     * @return get submitInterval
     */
    public Integer getSubmitInterval() {
        return submitInterval;
    }

    public void setSubmitInterval(Integer submitInterval) {
        this.submitInterval = submitInterval;
    }

    public Load submittable(Boolean submittable) {
        this.submittable = submittable;
        return this;
    }

    /**
     * Get The indicator if the current load can be submitted.
     * @return get submittable
     */
    public Boolean getSubmittable() {
        return submittable;
    }

    public void setSubmittable(Boolean submittable) {
        this.submittable = submittable;
    }

    public Load loadType(LoadTypeEnum loadType) {
        this.loadType = loadType;
        return this;
    }

    /**
     * Get The type of load. Valid values include: EXTERNAL_LOAD, CONTINUOUS_LOAD, DIRECT_AUTHORING, DIRECT_DELETE, DIRECT_DUPS_CONFIRM, DIRECT_DUPS_MANAGEMENT and WORKFLOW.
     * @return get loadType
     */
    public LoadTypeEnum getLoadType() {
        return loadType;
    }

    public void setLoadType(LoadTypeEnum loadType) {
        this.loadType = loadType;
    }


    /**
     * getClass() is compared instead of instanceof, so an instance of a subclass never equals a
     * plain Load even when every field matches.
     */
    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
       return true;
        }
        if (o == null || getClass() != o.getClass()) {
       return false;
        }
        Load load = (Load) o;
        // Objects.equals treats two nulls as equal, so two fresh Loads with no fields set are
        // equal; integrationJob is compared through its own equals.
        return Objects.equals(this.loadId, load.loadId) &&
            Objects.equals(this.loadStatus, load.loadStatus) &&
            Objects.equals(this.loadCreator, load.loadCreator) &&
            Objects.equals(this.loadCreationDate, load.loadCreationDate) &&
            Objects.equals(this.programName, load.programName) &&
            Objects.equals(this.continuousLoadName, load.continuousLoadName) &&
            Objects.equals(this.loadDescription, load.loadDescription) &&
            Objects.equals(this.loadSubmitDate, load.loadSubmitDate) &&
            Objects.equals(this.batchSubmitter, load.batchSubmitter) &&
            Objects.equals(this.batchId, load.batchId) &&
            Objects.equals(this.integrationJobName, load.integrationJobName) &&
            Objects.equals(this.integrationJobQueueName, load.integrationJobQueueName) &&
            Objects.equals(this.integrationJob, load.integrationJob) &&
            Objects.equals(this.numberOfJobExecutions, load.numberOfJobExecutions) &&
            Objects.equals(this.submitInterval, load.submitInterval) &&
            Objects.equals(this.submittable, load.submittable) &&
            Objects.equals(this.loadType, load.loadType);
    }

    /**
     * Hashes the same seventeen fields equals compares, keeping the two consistent; because every
     * field is mutable, changing one after the Load is put in a HashSet or used as a HashMap key
     * moves its hash and the entry can no longer be found.
     */
    @Override
    public int hashCode() {
        return Objects.hash(loadId, loadStatus, loadCreator, loadCreationDate, programName, continuousLoadName, loadDescription, loadSubmitDate, batchSubmitter, batchId, integrationJobName, integrationJobQueueName, integrationJob, numberOfJobExecutions, submitInterval, submittable, loadType);
    }

    /**
     * Produces one "name: value" line per field inside "class Load { ... }"; nested multi-line
     * values such as integrationJob are indented by toIndentedString so they stay under their
     * field name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class Load {\n");
        
        sb.append("    loadId: ").append(toIndentedString(loadId)).append("\n");
        sb.append("    loadStatus: ").append(toIndentedString(loadStatus)).append("\n");
        sb.append("    loadCreator: ").append(toIndentedString(loadCreator)).append("\n");
        sb.append("    loadCreationDate: ").append(toIndentedString(loadCreationDate)).append("\n");
        sb.append("    programName: ").append(toIndentedString(programName)).append("\n");
        sb.append("    continuousLoadName: ").append(toIndentedString(continuousLoadName)).append("\n");
        sb.append("    loadDescription: ").append(toIndentedString(loadDescription)).append("\n");
        sb.append("    loadSubmitDate: ").append(toIndentedString(loadSubmitDate)).append("\n");
        sb.append("    batchSubmitter: ").append(toIndentedString(batchSubmitter)).append("\n");
        sb.append("    batchId: ").append(toIndentedString(batchId)).append("\n");
        sb.append("    integrationJobName: ").append(toIndentedString(integrationJobName)).append("\n");
        sb.append("    integrationJobQueueName: ").append(toIndentedString(integrationJobQueueName)).append("\n");
        sb.append("    integrationJob: ").append(toIndentedString(integrationJob)).append("\n");
        sb.append("    numberOfJobExecutions: ").append(toIndentedString(numberOfJobExecutions)).append("\n");
        sb.append("    submitInterval: ").append(toIndentedString(submitInterval)).append("\n");
        sb.append("    submittable: ").append(toIndentedString(submittable)).append("\n");
        sb.append("    loadType: ").append(toIndentedString(loadType)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    private String toIndentedString(java.lang.Object o) {
        // A null field prints as the word null instead of throwing.
        if (o == null) {
      return "null";
        }
        // Indents every line after the first by four spaces, e.g. "a\nb" becomes "a\n    b"; the
        // first line is left alone because it follows the field label.
        return o.toString().replace("\n", "\n    ");
    }

}

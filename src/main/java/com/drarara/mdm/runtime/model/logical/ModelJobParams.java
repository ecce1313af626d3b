package com.drarara.mdm.runtime.model.logical;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.lang.SystemProperties.booleanProp;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.CHILD_PROCESSING_DEFAULT_VALUE;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_AGGREGATE_JOB_ENRICHERS;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_APPLY_DUPSMGMT_DECISION;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_CHILD_POSTPROCESSING_JOB;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_CLEAN_XG_TABLE;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_COMPUTE_SYSTEM_MATCHES;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_ENABLE_DELETE_PHASE;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_ENABLE_INTEGRATION_PHASES;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_ENABLE_MASTER_DELETION;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_INTEGRATE_BY_PHASE;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_PLUGIN_ENRICHERS_UPDATE_BATCH_SIZE;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_RECYCLE_POST_CONSOLIDATION_ERRORS;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_SINGLE_TASK_JOB_CONSOLIDATION;
import static com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.PARAM_TRANSITIVE_CLOSURE_MODE;
import static java.util.Collections.unmodifiableMap;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor.TransitiveClosureMode;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

/**
 * Wrapper of the Drarara MDM Model Job Parameters. Provides simplified access to the String values of
 * the parameters using {@link ModelJobParamDescriptor}
 *
 */
public class ModelJobParams {
	private final IntegrationJobName jobName;
	private final Map<String, String> parametersStringValue;

	/**
	 * Builds the Drarara Model Parameters wrapper based on the String map of all the model job
	 * parameters.
	 *
	 * @param parametersStringValue a String parameter names to string parameter value map for all Model Job
	 *        Parameters.
	 */
	public ModelJobParams(final IntegrationJobName jobName, final Map<String, String> parametersStringValue) {
		this.jobName = checkNotNull(jobName);
		// The copy detaches this object from the caller's map, so later changes there are not
		// seen, and the view is read-only. A null map throws NullPointerException from the HashMap
		// copy.
		this.parametersStringValue = unmodifiableMap(new HashMap<>(parametersStringValue));
	}

	/**
	 * Returns the value of the provided parameter.
	 *
	 * @param jobParamDescriptor the parameter to lookup.
	 * @return the parameter value, or the descriptor-configured default value if the parameter is not found.
	 */
	public <T> T parameterValue(final ModelJobParamDescriptor<T> jobParamDescriptor) {
		return parameterValue(jobParamDescriptor, jobParamDescriptor.getDefaultValue());
	}

	/**
	 * Returns the value of the provided parameter.
	 *
	 * @param jobParamDescriptor the parameter to lookup.
	 * @param defaultValue the value to return if the parameter is not found.
	 * @return the parameter value, or {@code defaultValue} if the parameter is not found.
	 */
	public <T> T parameterValue(final ModelJobParamDescriptor<T> jobParamDescriptor, final T defaultValue) {
		// A missing key and a key mapped to null both count as absent, and only then is the
		// supplied default used. A present but unparseable value falls back to the descriptor's
		// own default instead.
		final String stringValue = this.parametersStringValue.get(jobParamDescriptor.getParameterName());
		if (stringValue == null) {
			return defaultValue;
		}

		return jobParamDescriptor.convertNonNullValue(stringValue);
	}

	/**
	 * Checks if the SemQL Enrichers should be aggregated for the specified entity.
	 *
	 * @param entityName the entity name.
	 * @return {@code true} if the SemQL Enrichers should be aggregated in the golden updates; {@code
	 *         false} otherwise.
	 */
	public boolean shouldAggregateSemQLEnrichersForEntity(final String entityName) {
		// A job-level true enables aggregation for every entity; the entity parameter can only add
		// to it, never turn it off.
		if (parameterValue(PARAM_AGGREGATE_JOB_ENRICHERS)
				|| parameterValue(ModelJobParamDescriptor.paramAggregateEntityEnrichers(entityName))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if the Plugin Enrichers should be aggregated for the specified entity.
	 *
	 * @param entityName the entity name.
	 * @return {@code true} if the Plugin Enrichers should be aggregated in the golden updates; {@code
	 *         false} otherwise.
	 */
	public boolean shouldAggregatePluginEnrichersForEntity(final String entityName) {
		if (parameterValue(PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS)
				|| parameterValue(ModelJobParamDescriptor.paramAggregateEntityPluginEnrichers(entityName))) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks if preprocessing statements (cleansing, consolidation) must be done in a single update
	 * statement.
	 *
	 * @param entityName the entity name
	 * @return {@code true} if the update should be done as a single update, {@code false} otherwise.
	 * @see ModelJobParamDescriptor#paramSingleTaskEntityJobConsolidation(String)
	 */
	public boolean shouldUseSingleStepConsolidation(final String entityName) {
		// The entity-level value wins when present; otherwise the job-level value applies.
		// Example: with job-level "true", an absent entity value gives true and "0" gives false.
		// "yes" also gives false, from the entity descriptor's default rather than the job-level
		// value.
		return this.parameterValue(
				ModelJobParamDescriptor.paramSingleTaskEntityJobConsolidation(entityName),
				this.parameterValue(PARAM_SINGLE_TASK_JOB_CONSOLIDATION));
	}

	/**
	 * Checks if the "apply duplicates management decision" activity is requested.
	 *
	 * @return {@code true} if the "apply duplicates management decision" statement is to be added.
	 */
	public boolean shouldApplyDupsMgmtDecision() {
		return parameterValue(PARAM_APPLY_DUPSMGMT_DECISION);
	}

	/**
	 * Checks if the "compute system matches" activity is requested.
	 *
	 * @return {@code true} if the "compute system matches" statement is to be added.
	 */
	public boolean shouldComputeSystemMatches() {
		return parameterValue(PARAM_COMPUTE_SYSTEM_MATCHES);
	}

	/**
	 * Checks if the "clean XG table" activity is requested.
	 *
	 * @return {@code true} if the "clean XG table" statement is to be added.
	 */
	public boolean shouldCleanXGTable() {
		return parameterValue(PARAM_CLEAN_XG_TABLE);
	}

	/**
	 * Returns a view of the Job Parameter values.
	 *
	 * @return a view of the All the model Job Parameters set for the current job.
	 */
	public Map<String, String> stringValues() {
		// Returns the read-only copy made at construction, not the caller's map.
		return parametersStringValue;
	}

	/**
	 * Checks if the integration has to be performed in phases that include an optimized load phase.
	 *
	 * @return {@code true} if the integration is to use the optimized integration statements and optimized
	 *         load phase; {@code false} otherwise.
	 */
	public boolean shouldIntegrateByPhase() {
		// The system property can only force integration by phase off, never on. The delete and
		// master deletion checks below follow the same rule.
		if (parameterValue(PARAM_INTEGRATE_BY_PHASE) && !booleanProp("mdm.integrationjob.forceIntegrateByEntity", false)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if the delete phase is enabled for the integration.
	 *
	 * @return {@code true} if the delete phase is enabled and not forced off by system property;
	 *         {@code false} otherwise.
	 */
	public boolean shouldEnableDeletePhase() {
		if (parameterValue(PARAM_ENABLE_DELETE_PHASE) && !booleanProp("mdm.integrationjob.forceDisableDelete", false)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if master records deletion is enabled for the integration.
	 *
	 * @return {@code true} if master deletion is enabled and not forced off by system property;
	 *         {@code false} otherwise.
	 */
	public boolean shouldEnableMasterDeletion() {
		if (parameterValue(PARAM_ENABLE_MASTER_DELETION) && !booleanProp("mdm.integrationjob.forceDisableMasterDeletion", false)) {
			return true;
		}

		return false;
	}

	/**
	 * Checks if the integration job must produce phases to execute pre/postprocessors.
	 *
	 * @return {@code true} if integration phases checkpoints are to be generated in the integration job;
	 *         {@code false} otherwise.
	 */
	public boolean shouldEnableIntegrationPhases() {
		return parameterValue(PARAM_ENABLE_INTEGRATION_PHASES);
	}

	/**
	 * Checks if errors related to golden records (given constraints violated) are recycled.
	 *
	 * @return {@code true} if errors related to goldens must be recycled in the model.
	 */
	public boolean shouldRecycleGoldenErrors() {
		return this.parameterValue(PARAM_RECYCLE_POST_CONSOLIDATION_ERRORS);
	}

	/**
	 * Returns the Transitive Closure Mode to be used during integration phases (delete included).
	 * @return the mode to be used.
	 */
	public TransitiveClosureMode transitiveClosureMode() {
		return this.parameterValue(PARAM_TRANSITIVE_CLOSURE_MODE);
	}

	/**
	 * Retrieves the name of the child post-processing job for a particular child entity of this job, if
	 * configured; otherwise, returns an empty Optional.
	 */
	public Optional<IntegrationJobName> childPostProcessingJob(final EntityName childEntityName) {
		// Resolution order is the entity value, then the job-level value if the entity value is
		// the sentinel. A sentinel at both levels means no job. The value is never null, because
		// defaults are non-null and strings pass through unchanged.
		String jobNameOrBoolean = this.parameterValue(ModelJobParamDescriptor.paramChildPostProcessingJob(childEntityName));

		if (Objects.equals(jobNameOrBoolean, CHILD_PROCESSING_DEFAULT_VALUE)) {
			jobNameOrBoolean = this.parameterValue(PARAM_CHILD_POSTPROCESSING_JOB);
		}

		// An explicit entity-level "false" returns empty even when the job-level value names a
		// job, because fallback happens only for the sentinel.
		if (Objects.equals(jobNameOrBoolean, CHILD_PROCESSING_DEFAULT_VALUE) ||
				jobNameOrBoolean.trim().equalsIgnoreCase("FALSE")) {
			return Optional.empty();
		}

		if (jobNameOrBoolean.trim().equalsIgnoreCase("TRUE")) {
			return Optional.of(this.jobName);
		}

		// Any other value is taken as a job name with surrounding spaces removed, e.g. "
		// LoadOrders " becomes "LoadOrders".
		return Optional.of(IntegrationJobName.valueOf(jobNameOrBoolean.trim()));
	}

	/**
	 * @deprecated for backward compatibility only.
	 */
	@Deprecated
	public Integer pluginEnricherBatchSize() {
		final Integer paramValue = this.parameterValue(PARAM_PLUGIN_ENRICHERS_UPDATE_BATCH_SIZE);

		// Zero and negatives, including the default 0, mean "no batch size" and return null.
		if (paramValue <= 0) {
			return null;
		}

		return paramValue;
	}

	@Override
	public String toString() {
		return this.parametersStringValue.toString();
	}

	@Override
	public int hashCode() {
		return this.parametersStringValue.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Equality and hash use only the parameter values. Two instances for different jobs with
		// equal values are equal, though childPostProcessingJob returns their own job names for
		// "true".
		return (obj instanceof ModelJobParams)
				&& this.parametersStringValue.equals(((ModelJobParams) obj).parametersStringValue);
	}

}

package com.drarara.mdm.runtime.model.logical;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.EntityName;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Describes one named model job parameter: its name, a non-null typed default and when it applies.
 * Raw values arrive as strings, and each subclass converts them to its type. Two descriptors are
 * equal only if class, name, default and retention policy all match.
 */
public abstract class ModelJobParamDescriptor<T> {

	public static class StringModelJobParamDescriptor extends ModelJobParamDescriptor<String> {

		/**
		 * The nested descriptor classes have private constructors, so only the constants and
		 * factories in this class create descriptors.
		 */
		private StringModelJobParamDescriptor(final String parameterName, final String defaultValue, final RetentionPolicy retentionPolicy) {
			super(parameterName, defaultValue, retentionPolicy);
		}

		@Override
		protected String convertNonNullValue(final String nonNullStringValue) {
			return nonNullStringValue;
		}

	}

	public static class IntegerModelJobParamDescriptor extends ModelJobParamDescriptor<Integer> {

		private IntegerModelJobParamDescriptor(final String parameterName, final Integer defaultValue, final RetentionPolicy retentionPolicy) {
			super(parameterName, defaultValue, retentionPolicy);
		}

		@Override
		protected Integer convertNonNullValue(final String nonNullStringValue) {
			return Integer.valueOf(nonNullStringValue);
		}

	}


	public static class EnumModelJobParamDescriptor<T extends Enum<T>> extends ModelJobParamDescriptor<T> {

		private final Class<T> enumClass;

		private EnumModelJobParamDescriptor(final String parameterName, final Class<T> enumClass, final T defaultValue, final RetentionPolicy retentionPolicy) {
			super(parameterName, defaultValue, retentionPolicy);

			this.enumClass = enumClass;
		}

		@Override
		protected T convertNonNullValue(final String nonNullStringValue) {
			// Lookup is by exact, case-sensitive constant name: "UPDATE_WHILE" matches, while
			// "update_while" falls back to the default.
			try {
				return Enum.valueOf(this.enumClass, nonNullStringValue);
			} catch (final IllegalArgumentException e) {
				return getDefaultValue();
			}
		}

	}

	/**
	 * Represents a Model Job parameter for boolean values.
	 */
	public static class BooleanModelJobParamDescriptor extends ModelJobParamDescriptor<Boolean> {

		private BooleanModelJobParamDescriptor(final String parameterName, final boolean defaultValue, final RetentionPolicy retentionPolicy) {
			super(parameterName, defaultValue, retentionPolicy);
		}

		@Override
		protected Boolean convertNonNullValue(final String nonNullStringValue) {
			// Any unparseable text yields this descriptor's default, e.g. "yes" gives false when
			// the default is false.
			try {
				return parseParamBooleanValue(nonNullStringValue);
			} catch (final IllegalArgumentException e) {
				// ignore exception and return default value.
				return getDefaultValue();
			}
		}

		/**
		 * Parses the provided string value, or throws an {@link IllegalArgumentException} if the string
		 * value is not valid.
		 */
		public static boolean parseParamBooleanValue(final String stringValue) throws IllegalArgumentException {
			// Only "1", "0" and case-insensitive "true"/"false" are accepted. Surrounding spaces
			// are not stripped, so " true" is rejected.
			if ("1".equals(stringValue) || "true".equalsIgnoreCase(stringValue)) {
				return true;
			}
			if ("0".equals(stringValue) || "false".equalsIgnoreCase(stringValue)) {
				return false;
			}
			throw new IllegalArgumentException("Provided string " + stringValue + " is not a valid boolean param.");
		}

	}

	/**
	 * Determines when a parameter is used.
	 */
	public static enum RetentionPolicy {
		/** Parameter is used during job generation */
		GENERATION,
		/** Parameter is used during job execution. */
		EXECUTION
	}

	/**
	 * Sentinel meaning "not set at this level". ModelJobParams.childPostProcessingJob falls back
	 * from the entity value to the job-level value when it sees this.
	 */
	public static final String CHILD_PROCESSING_DEFAULT_VALUE = "$DEFAULT$";

	public static final StringModelJobParamDescriptor PARAM_CHILD_POSTPROCESSING_JOB = new StringModelJobParamDescriptor(
			"PARAM_CHILD_POSTPROCESSING_JOB",
			CHILD_PROCESSING_DEFAULT_VALUE,
			RetentionPolicy.GENERATION);

	private final String parameterName;
	private final T defaultValue;
	private final RetentionPolicy retentionPolicy;

	/**
	 * All three arguments must be non-null, or checkNotNull throws NullPointerException. So
	 * getDefaultValue never returns null and converters can fall back to it.
	 */
	ModelJobParamDescriptor(final String parameterName, final T defaultValue, final RetentionPolicy retentionPolicy) {
		this.parameterName = checkNotNull(parameterName);
		this.defaultValue = checkNotNull(defaultValue);
		this.retentionPolicy = checkNotNull(retentionPolicy);
	}

	public String getParameterName() {
		return this.parameterName;
	}

	/**
	 * Returns the default value for the parameter.
	 */
	public T getDefaultValue() {
		return this.defaultValue;
	}

	/**
	 * Converts the string value into T values. This method is invoked after verifying that the string
	 * value is not {@code null}.
	 *
	 * @param nonNullStringValue the string value to convert.
	 * @return the converted string value.
	 */
	protected abstract T convertNonNullValue(String nonNullStringValue);

	/**
	 * Checks when a parameter is used.
	 */
	public RetentionPolicy getRetentionPolicy() {
		return this.retentionPolicy;
	}


	@Override
	public String toString() {
		return this.parameterName;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((defaultValue == null) ? 0 : defaultValue.hashCode());
		result = prime * result + ((parameterName == null) ? 0 : parameterName.hashCode());
		result = prime * result + ((retentionPolicy == null) ? 0 : retentionPolicy.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing classes keeps descriptors of different subclasses apart even when name and
		// default match.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ModelJobParamDescriptor other = (ModelJobParamDescriptor) obj;
		if (defaultValue == null) {
			if (other.defaultValue != null) {
				return false;
			}
		} else if (!defaultValue.equals(other.defaultValue)) {
			return false;
		}
		if (parameterName == null) {
			if (other.parameterName != null) {
				return false;
			}
		} else if (!parameterName.equals(other.parameterName)) {
			return false;
		}
			if (retentionPolicy != other.retentionPolicy) {
				return false;
			}
		return true;
	}

	/*** List of Model Job parameters */

	public static final BooleanModelJobParamDescriptor PARAM_NORMALIZE_DATE = new BooleanModelJobParamDescriptor(
			"PARAM_NORMALIZE_DATE",
			SystemProperties.booleanProp("com.drarara.xdm.truncateDate", true),
			RetentionPolicy.EXECUTION);

	/**
	 * The default comes from a system property, with true as the fallback. It is read once, when
	 * this class is initialized.
	 */
	public static final BooleanModelJobParamDescriptor PARAM_NORMALIZE_STRING = new BooleanModelJobParamDescriptor(
			"PARAM_NORMALIZE_STRING",
			SystemProperties.booleanProp("com.drarara.xdm.normalizeEmptyString", true),
			RetentionPolicy.EXECUTION);

	public static final BooleanModelJobParamDescriptor PARAM_RECYCLE_PRE_CONSOLIDATION_ERRORS = new BooleanModelJobParamDescriptor(
			"PARAM_RECYCLE_PRE_CONSOLIDATION_ERRORS",
			/*defaultValue*/false,
			RetentionPolicy.EXECUTION);

	public static final BooleanModelJobParamDescriptor PARAM_RECYCLE_POST_CONSOLIDATION_ERRORS = new BooleanModelJobParamDescriptor(
			"PARAM_RECYCLE_POST_CONSOLIDATION_ERRORS",
			/*defaultValue*/false,
			RetentionPolicy.EXECUTION);

	public static final StringModelJobParamDescriptor PARAM_ANALYZE_STATS = new StringModelJobParamDescriptor(
			"PARAM_ANALYZE_STATS",
				"true",
			RetentionPolicy.EXECUTION);

	public static final BooleanModelJobParamDescriptor PARAM_AGGREGATE_JOB_ENRICHERS = new BooleanModelJobParamDescriptor(
			"PARAM_AGGREGATE_JOB_ENRICHERS",
				/*defaultValue*/false,
			RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS = new BooleanModelJobParamDescriptor(
				"PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS",
				/*defaultValue*/false,
				RetentionPolicy.GENERATION);

	/**
	 * ModelJobParams.pluginEnricherBatchSize treats the default 0 as "no batch size" and returns
	 * null for it.
	 */
	@Deprecated
	public static final IntegerModelJobParamDescriptor PARAM_PLUGIN_ENRICHERS_UPDATE_BATCH_SIZE = new IntegerModelJobParamDescriptor(
				"PARAM_PLUGIN_ENRICHERS_UPDATE_BATCH_SIZE",
				/*defaultValue*/0,
				RetentionPolicy.GENERATION);

	/**
	 * Model Job parameter Descriptor for Enrichers aggregation for a specific entity.
	 *
	 * @param entityName the entity name
	 */
	public static BooleanModelJobParamDescriptor paramAggregateEntityEnrichers(final String entityName) {
		checkNotNull(entityName);

		// The entity name is appended as given, e.g. "Customer" gives
		// "PARAM_AGGREGATE_ENTITY_ENRICHERS_Customer". Each call builds a new instance, and equals
		// makes it interchangeable with any other built for the same entity.
		return new BooleanModelJobParamDescriptor(
				"PARAM_AGGREGATE_ENTITY_ENRICHERS_" + entityName,
					/*defaultValue*/false,
				RetentionPolicy.GENERATION);
	}

	/**
	 * Model Job parameter Descriptor for PLUGIN Enrichers aggregation for a specific entity.
	 *
	 * @param entityName the entity name
	 */
	public static BooleanModelJobParamDescriptor paramAggregateEntityPluginEnrichers(final String entityName) {
		checkNotNull(entityName);

		return new BooleanModelJobParamDescriptor(
				"PARAM_AGGREGATE_ENTITY_PLUGIN_ENRICHERS_" + entityName,
				/*defaultValue*/false,
				RetentionPolicy.GENERATION);
	}

	/**
	 * Model Job parameter Descriptor for the child post-processing job of a specific entity.
	 *
	 * @param entityName the entity name
	 */
	public static StringModelJobParamDescriptor paramChildPostProcessingJob(final EntityName entityName) {
		checkNotNull(entityName);
		return new StringModelJobParamDescriptor(
				"PARAM_CHILD_POSTPROCESSING_JOB_" + entityName.nameString(),
				CHILD_PROCESSING_DEFAULT_VALUE,
				RetentionPolicy.GENERATION);
	}

	/**
	 * Model Job parameter Descriptor PARAM_APPLY_DUPSMGMT_DECISION
	 */
	public static final BooleanModelJobParamDescriptor PARAM_APPLY_DUPSMGMT_DECISION = new BooleanModelJobParamDescriptor(
			"PARAM_APPLY_DUPSMGMT_DECISION",
				/*defaultValue*/true,
			RetentionPolicy.GENERATION);

	/**
	 * Model Job parameter Descriptor PARAM_COMPUTE_SYSTEM_MATCHES
	 */
	public static final BooleanModelJobParamDescriptor PARAM_COMPUTE_SYSTEM_MATCHES = new BooleanModelJobParamDescriptor(
			"PARAM_COMPUTE_SYSTEM_MATCHES",
			/*defaultValue*/true,
			RetentionPolicy.GENERATION);

	/**
	 * Model Job parameter Descriptor PARAM_INTEGRATE_BY_PHASE
	 */
	public static final BooleanModelJobParamDescriptor PARAM_INTEGRATE_BY_PHASE = new BooleanModelJobParamDescriptor(
			"PARAM_INTEGRATE_BY_PHASE",
				/*defaultValue*/true,
			RetentionPolicy.GENERATION);

	/**
	 * Model Job Parameter for the deletion of XG Table
	 */
	public static final BooleanModelJobParamDescriptor PARAM_CLEAN_XG_TABLE = new BooleanModelJobParamDescriptor(
			"PARAM_CLEAN_XG_TABLE",
			/*defaultValue*/true,
			RetentionPolicy.GENERATION);

	public static final StringModelJobParamDescriptor PARAM_DATASOURCE_NAME_SUFFIX = new StringModelJobParamDescriptor
	(
			"PARAM_DATASOURCE_NAME_SUFFIX",
			"",
			RetentionPolicy.EXECUTION);


	/**
	 * Json Custom gather statistic clauses.
	 */
	public static final StringModelJobParamDescriptor PARAM_CUSTOM_GATHER_STATS = new StringModelJobParamDescriptor
			(
					"PARAM_CUSTOM_GATHER_STATS",
					"[]",
					RetentionPolicy.GENERATION);

	/**
	 * Json Custom planner hints clauses.
	 */
	public static final StringModelJobParamDescriptor PARAM_CUSTOM_HINTS = new StringModelJobParamDescriptor
			(
					"PARAM_CUSTOM_HINTS",
					"[]",
					RetentionPolicy.GENERATION);

	/**
	 * Json SQL HOOKS
	 */
	public static final StringModelJobParamDescriptor PARAM_SQL_HOOKS = new StringModelJobParamDescriptor
			(
					"PARAM_SQL_HOOKS",
					"{}",
					RetentionPolicy.GENERATION);


	/**
	 * Json advanced SQL HOOKS
	 */
	public static final StringModelJobParamDescriptor PARAM_ADVANCED_SQL_HOOKS = new StringModelJobParamDescriptor
			(
					"PARAM_ADVANCED_SQL_HOOKS",
					"{}",
					RetentionPolicy.GENERATION);


	/**
	 * Json Grouping of integration entities.
	 */
	public static final StringModelJobParamDescriptor PARAM_INTEGRATION_ENTITY_GROUPS = new StringModelJobParamDescriptor
			(
					"PARAM_INTEGRATION_ENTITY_GROUPS",
					"[]",
					RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_ENABLE_DELETE_PHASE = new BooleanModelJobParamDescriptor
			(
					"PARAM_ENABLE_DELETE_PHASE",
					/*defaultValue*/true,
					RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_ENABLE_MASTER_DELETION = new BooleanModelJobParamDescriptor
			(
					"PARAM_ENABLE_MASTER_DELETION",
					/*defaultValue*/true,
					RetentionPolicy.GENERATION);

	public static final BooleanModelJobParamDescriptor PARAM_ENABLE_INTEGRATION_PHASES = new BooleanModelJobParamDescriptor
			(
					"PARAM_ENABLE_INTEGRATION_PHASES",
					/*defaultValue*/true,
					RetentionPolicy.GENERATION);

	/**
	 * Like the other property-based defaults, this is fixed at class initialization.
	 */
	public static final BooleanModelJobParamDescriptor PARAM_SINGLE_TASK_JOB_CONSOLIDATION = new BooleanModelJobParamDescriptor
			(
					"PARAM_SINGLE_TASK_JOB_CONSOLIDATION",
					SystemProperties.booleanProp("xdm.integjob.useSingleStepConsolidation", true),
					RetentionPolicy.GENERATION);

	/**
	 * The default is false, but ModelJobParams.shouldUseSingleStepConsolidation passes the
	 * job-level value as the fallback. So an absent entity parameter inherits
	 * PARAM_SINGLE_TASK_JOB_CONSOLIDATION.
	 */
	public static BooleanModelJobParamDescriptor paramSingleTaskEntityJobConsolidation(final String entityName) {
		checkNotNull(entityName);
		return new BooleanModelJobParamDescriptor
				(
						"PARAM_SINGLE_TASK_ENTITY_CONSOLIDATION_" + entityName,
						/*defaultValue*/false,
						RetentionPolicy.GENERATION);
	}

	/**
	 * Defines the modes used to compute transitive closures when (de)xreferencing records
	 * during integration.
	 */
	public static enum TransitiveClosureMode {
		/**
		 * Compute the closures using cursor based updates to the XREF table.
		 */
		CURSOR_BASED_UPDATE,
		/**
		 * Compute the closures using an update-while statement to the XREF table.
		 */
		UPDATE_WHILE,
		/**
		 * Default strategy, resolved to {@link #UPDATE_WHILE}.
		 */
		DEFAULT;


		/**
		 * Checks if the {@link #UPDATE_WHILE} strategy is used.
		 */
		public boolean useUpdateWhileTransitiveClosure() {
			// DEFAULT counts as UPDATE_WHILE, so only CURSOR_BASED_UPDATE returns false.
			return this.resolveDefault() ==  UPDATE_WHILE;
		}

		private TransitiveClosureMode resolveDefault() {
			return (this == DEFAULT) ? UPDATE_WHILE : this;
		}
	}

	/**
	 * Defines the Transitive Closure Mode to be used
	 */
	public static final EnumModelJobParamDescriptor<TransitiveClosureMode> PARAM_TRANSITIVE_CLOSURE_MODE = new EnumModelJobParamDescriptor<TransitiveClosureMode>
	(
			"PARAM_TRANSITIVE_CLOSURE_MODE",
			ModelJobParamDescriptor.TransitiveClosureMode.class,
			(TransitiveClosureMode) SystemProperties.enumProp("mdm.integjob.defaultTransitiveClosureMode", TransitiveClosureMode.class, TransitiveClosureMode.DEFAULT),
			RetentionPolicy.GENERATION);

	/**
	 * Returns a {@link ImmutableMap} of all the {@link ModelJobParamDescriptor Model Job parameters}.
	 * Parameter names are used as the map's keys.
	 *
	 * @param entities the list of entities to allow entity related parameters to be extracted.
	 * @return an {@link ImmutableMap} with parameters.
	 */
	public static ImmutableMap<String, ModelJobParamDescriptor<?>> allJobParameterDescriptors(final List<IEntity> entities) {
		// The set drops equal descriptors, so an entity listed twice yields only one set of
		// per-entity entries.
		final ImmutableSet.Builder<ModelJobParamDescriptor<?>> builder = ImmutableSet.builder();

		builder.add(PARAM_ANALYZE_STATS);
		builder.add(PARAM_CUSTOM_GATHER_STATS);

		builder.add(PARAM_RECYCLE_PRE_CONSOLIDATION_ERRORS)
		.add(PARAM_RECYCLE_POST_CONSOLIDATION_ERRORS)
		.add(PARAM_NORMALIZE_DATE)
		.add(PARAM_NORMALIZE_STRING)
		.add(PARAM_AGGREGATE_JOB_ENRICHERS)
		.add(PARAM_AGGREGATE_JOB_PLUGIN_ENRICHERS)
		.add(PARAM_PLUGIN_ENRICHERS_UPDATE_BATCH_SIZE)
		.add(PARAM_CHILD_POSTPROCESSING_JOB);

		// Aggregation and child post-processing descriptors are added for every entity. The
		// single-task consolidation descriptor is added only for entities where isMultiPub() is
		// true.
		for (final IEntity entity : entities) {
			builder.add(paramAggregateEntityEnrichers(entity.getName()));
			builder.add(paramAggregateEntityPluginEnrichers(entity.getName()));
			builder.add(paramChildPostProcessingJob(entity.getEntityName()));
		}

		builder.add(PARAM_ENABLE_INTEGRATION_PHASES)
		.add(PARAM_ENABLE_DELETE_PHASE)
		.add(PARAM_ENABLE_MASTER_DELETION)
		.add(PARAM_CUSTOM_HINTS)
		.add(PARAM_COMPUTE_SYSTEM_MATCHES)
		.add(PARAM_APPLY_DUPSMGMT_DECISION)
		.add(PARAM_CLEAN_XG_TABLE)
		.add(PARAM_DATASOURCE_NAME_SUFFIX)
		.add(PARAM_SQL_HOOKS)
		.add(PARAM_ADVANCED_SQL_HOOKS)
		.add(PARAM_TRANSITIVE_CLOSURE_MODE)
		.add(PARAM_INTEGRATE_BY_PHASE)
		.add(PARAM_INTEGRATION_ENTITY_GROUPS)
		.add(PARAM_SINGLE_TASK_JOB_CONSOLIDATION)
		.addAll(entities.stream()
				.filter(IEntity::isMultiPub)
				.map(e -> paramSingleTaskEntityJobConsolidation(e.getName()))
				.collect(Collectors.toList()));

		final ImmutableSet<ModelJobParamDescriptor<?>> set = builder.build();

		// Maps.uniqueIndex throws IllegalArgumentException if two unequal descriptors share a
		// parameter name. The returned map iterates in the order descriptors were added.
		return Maps.uniqueIndex(set, ModelJobParamDescriptor::getParameterName);
	}

}

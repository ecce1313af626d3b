/*
 * Reads three model job parameters, turns each into a customizer, and returns them with two
 * customizers that need no parameter. One ObjectMapper with Guava collection support and two
 * custom deserializers serves the first two parses. The hints text goes through its own parser.
 * Each parse sits in its own try block, so the first failing parameter stops the method.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.customizers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.guava.GuavaModule;
import com.google.common.collect.ImmutableList;
import com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks.AdvancedSqlHookDeserializer;
import com.drarara.mdm.datahub.engine.integjob.config.advancedsqlhooks.AdvancedSqlHooks;
import com.drarara.mdm.datahub.engine.integjob.config.hints.CustomSqlHintsRuleJsonParser;
import com.drarara.mdm.datahub.engine.integjob.config.stats.custom.CustomStatisticsGatheringRule;
import com.drarara.mdm.datahub.engine.integjob.config.stats.custom.CustomStatisticsGatheringRuleDeserializer;
import com.drarara.mdm.datahub.engine.integjob.impl.customizers.hints.SqlHintsCustomizer;
import com.drarara.mdm.datahub.engine.integjob.impl.customizers.hints.SqlHintsSlotCreator;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;

import java.io.IOException;
import java.util.List;

/**
 * The customizers of a model job, read from its parameters: the advanced SQL hooks
 * (PARAM_ADVANCED_SQL_HOOKS), the custom statistics gathering (PARAM_CUSTOM_GATHER_STATS), the
 * hint slots then the custom hints (PARAM_CUSTOM_HINTS), and last the task names commented in
 * each SQL. A parameter that does not parse fails the job's generation with its name.
 */
public class ModelJobParamsCustomizersFactory implements IntegrationJobCustomizersFactory {

	@Override
	public List<IntegrationJobCustomizer> createCustomizers(IntegrationJobCustomizer.IntegrationJobCustomizerContext context) {
		final String hooks = context.getModelJobParams().parameterValue(ModelJobParamDescriptor.PARAM_ADVANCED_SQL_HOOKS);
		final String stats = context.getModelJobParams().parameterValue(ModelJobParamDescriptor.PARAM_CUSTOM_GATHER_STATS);
		final String hints = context.getModelJobParams().parameterValue(ModelJobParamDescriptor.PARAM_CUSTOM_HINTS);
		// The statistics rule deserializer is built with the context's target database type, so
		// every rule is read for that database. GuavaModule lets Jackson build the ImmutableList
		// requested below.
		final ObjectMapper mapper = new ObjectMapper().registerModules(new GuavaModule(), new SimpleModule()
				.addDeserializer(AdvancedSqlHooks.class, new AdvancedSqlHookDeserializer())
				.addDeserializer(CustomStatisticsGatheringRule.class,
						new CustomStatisticsGatheringRuleDeserializer(context.getTargetDatabaseType())));
		final AdvancedSqlHooks advancedSqlHooks;
		try {
			advancedSqlHooks = mapper.readValue(hooks, AdvancedSqlHooks.class);
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException(ModelJobParamDescriptor.PARAM_ADVANCED_SQL_HOOKS.getParameterName() + ": " + e.getMessage(), e);
		}
		final ImmutableList<CustomStatisticsGatheringRule> statsRules;
		try {
			// The anonymous TypeReference keeps the element type at runtime, so the list holds
			// CustomStatisticsGatheringRule objects made by the registered deserializer rather
			// than plain maps.
			statsRules = mapper.readValue(stats, new TypeReference<ImmutableList<CustomStatisticsGatheringRule>>() {
			});
		} catch (IOException | RuntimeException e) {
			throw new IllegalArgumentException(ModelJobParamDescriptor.PARAM_CUSTOM_GATHER_STATS.getParameterName() + ": " + e.getMessage(), e);
		}
		final SqlHintsCustomizer hintsCustomizer;
		try {
			hintsCustomizer = new SqlHintsCustomizer(new CustomSqlHintsRuleJsonParser().parseFromJson(hints), context);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException(ModelJobParamDescriptor.PARAM_CUSTOM_HINTS.getParameterName() + ": " + e.getMessage(), e);
		}
		// List.of gives an immutable list in exactly this order, with SqlHintsSlotCreator placed
		// directly before the hints customizer.
		return List.of(new AdvancedSqlHooksJobCustomizer(advancedSqlHooks), new CustomStatisticsGatheringJobCustomizer(statsRules, context),
				new SqlHintsSlotCreator(), hintsCustomizer, new InsertCommentedTaskNamesCustomizer());
	}
}

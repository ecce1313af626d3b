/*
 * Converts the enrichers declared on a source entity into runtime plugin and SemQL enricher
 * objects and stores them on the runtime entity. buildEnrichersAndMutateEntity is the entry point.
 * It first builds the super entity's enrichers recursively, so inherited enrichers come first in
 * the list. It then sends each source enricher, by its concrete class, to buildPluginEnricher or
 * buildSemQlEnricher. The nested record gathers plugin settings that change when an enricher cache
 * is configured, and the static functions and comparators convert inputs, params, outputs and
 * expressions and sort each list by name so the runtime lists have a stable order.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.admin.model.AbstractInputExpression;
import com.drarara.mdm.datahub.admin.model.AbstractParam;
import com.drarara.mdm.datahub.admin.model.EnricherCache;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.PluginEnricher;
import com.drarara.mdm.datahub.admin.model.PluginEnricherOutput;
import com.drarara.mdm.datahub.admin.model.SemQLEnricher;
import com.drarara.mdm.datahub.admin.model.SemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.CacheConfiguration;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.ISemQLEnricherExpression;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;
import com.drarara.mdm.runtime.model.logical.impl.EntityImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginEnricherOutputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginInputImpl;
import com.drarara.mdm.runtime.model.logical.impl.PluginParamImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherExpressionImpl;
import com.drarara.mdm.runtime.model.logical.impl.SemQLEnricherImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

final class EnricherFactory {

    /**
     * Settings whose source depends on whether the plugin enricher has an enricher cache. With a
     * cache, the identifier, batch update size and params come from the cache, the thread pool
     * size is fixed at 1 and batch processing is off.
     */
    private record PluginEnricherComputedProperties(String displayedIdentifier, EnricherType type,
            String apiIdentifier, List<? extends AbstractParam> definedParams, boolean processBatchEnabled,
            int displayedBatchUpdateSize, int displayedProcessingBatchSize, int displayedThreadPoolSize) {


        /**
         * Picks either the cache or the enricher itself as the source of each setting. For
         * example, a cached enricher whose cache has batch update size 500 yields batchUpdateSize
         * 500, threadPoolSize 1, processingBatchSize 1 and processBatchEnabled false, whatever its
         * own sizes say.
         */
        static PluginEnricherComputedProperties from(PluginEnricher source) {

            EnricherCache cache = source.getEnricherCache();
            final String identifier;
            final int batchUpdateSize;
            final int threadPoolSize;
            final List<? extends AbstractParam> definedParams;
            if (cache == null) {
                identifier = source.getPluginId();
                batchUpdateSize = source.getBatchUpdateSize();
                threadPoolSize = source.getThreadPoolSize();
                definedParams = source.getPluginParams();
            } else {
                identifier = cache.getPluginIdOrRestClientName();
                batchUpdateSize = cache.getBatchUpdateSize();
                threadPoolSize = 1;
                definedParams = cache.getEnricherCacheParams();
            }

            EnricherType type = EnricherType.fromIdentifier(identifier);
            String apiIdentifier = EnricherType.apiIdentifier(identifier);
            // Batch processing is enabled only for an uncached enricher whose identifier resolves
            // to a Java plugin. Every other case forces a processing batch size of 1, so the
            // source's own processing batch size is read only for uncached Java plugins.
            final boolean processingBatchEnabled = cache == null && type == EnricherType.JAVA_PLUGIN;
            final int processingBatchSize = cache != null || !processingBatchEnabled ? 1
                    : source.getProcessingBatchSize();
            return new PluginEnricherComputedProperties(identifier, type, apiIdentifier, definedParams,
                    processingBatchEnabled, batchUpdateSize, processingBatchSize, threadPoolSize);
        }

    }
    private EnricherFactory() {
        // Statics only
    }

    /**
     * Copies the input name and expression unchanged.
     */
    private static final Function<? super AbstractInputExpression, IPluginInput> FROM_ABSTRACT_INPUT_EXPRESSION_TO_PLUGIN_INPUT = e -> new PluginInputImpl(
            e.getInputName(), e.getExpression());

    /**
     * Fixed expressions for the fuzzy lookup plugin's inputs, keyed by input name. Map.of gives an
     * immutable map with no defined iteration order.
     */
    private static final Map<String, String> FUZZY_LOOKUP_ENRICHER_INPUTS = Map.of(
            "IN_USERNAME",":V_USERNAME",
            "IN_USER_ROLES",":V_USER_ROLES",
            "IN_DATA_LOCATION",":V_DATALOCATION",
            "IN_VIEW_TYPE","ViewType",
            "IN_LOAD_ID",":V_LOADID");

    /**
     * Like the plain input mapping, except that an input named by a key of
     * FUZZY_LOOKUP_ENRICHER_INPUTS gets the fixed expression instead of the declared one. For
     * example, a declared IN_USERNAME input maps to :V_USERNAME.
     */
    private static final Function<? super AbstractInputExpression, IPluginInput> FROM_ABSTRACT_INPUT_EXPRESSION_TO_FUZZY_LOOKUP_PLUGIN_INPUT = e -> new PluginInputImpl(
            e.getInputName(), FUZZY_LOOKUP_ENRICHER_INPUTS.getOrDefault(e.getInputName(),e.getExpression()));
    
    private static final Function<? super AbstractParam, IPluginParam> FROM_ABSTRACT_PARAM_TO_PLUGIN_PARAM = e -> new PluginParamImpl(
            e.getParamName(), e.getValue());

    private static final Function<? super PluginEnricherOutput, IPluginEnricherOutput> FROM_PLUGIN_ENRICHER_OUTPUT_TO_PLUGIN_ENRICHER_OUTPUT = e -> new PluginEnricherOutputImpl(
            e.getOutputName(), e.getAttributeName());

    private static final Function<? super SemQLEnricherExpression, ISemQLEnricherExpression> FROM_SEMQL_ENRICHER_EXPRESSION_TO_SEMQL_ENRICHER_EXPRESSION = e -> new SemQLEnricherExpressionImpl(
            e.getAttributeName(), e.getExpression());

    /**
     * Comparators that sort each produced list. Outputs and expressions sort by their target
     * attribute name, not by their own name.
     */
    private static final Comparator<? super IPluginInput> SORT_PLUGIN_INPUT_BY_NAME = Comparator
            .comparing(IPluginInput::getInputName);
    private static final Comparator<? super IPluginParam> SORT_PLUGIN_PARAM_BY_NAME = Comparator
            .comparing(IPluginParam::getName);
    private static final Comparator<? super IPluginEnricherOutput> SORT_PLUGIN_OUTPUT_BY_NAME = Comparator
            .comparing(IPluginEnricherOutput::getAttributeName);

    private static final Comparator<? super ISemQLEnricherExpression> SORT_EXPRESSION_BY_NAME = Comparator
            .comparing(ISemQLEnricherExpression::getAttributeName);


    /**
     * Does nothing if the entity's enricher list is already set, so a super entity reached through
     * several subentities is built only once. The result holds the super entity's enrichers first,
     * then the entity's own enrichers in source order. Throws NullPointerException when
     * entityDictionary has no source entity under the entity's name.
     */
    static void buildEnrichersAndMutateEntity(EntityImpl entity, Map<String, Entity> entityDictionary,
            DefaultLabelProviderImpl labelProvider) {

        if (entity.getEnrichers() != null) {
            return;
        }

        ArrayList<IEnricher> trgEnrichers = new ArrayList<>();
        IEntity superEntity;
        // Recursion happens only when the super entity is an EntityImpl. After the recursive call
        // its enricher list is set, so addAll receives a list.
        if ((superEntity = entity.getSuperEntity()) instanceof EntityImpl typedSuperEntity) {
            buildEnrichersAndMutateEntity(typedSuperEntity, entityDictionary, labelProvider);
            trgEnrichers.addAll(typedSuperEntity.getEnrichers());
        }

        final String entityName = entity.getName();
        final Entity sourceEntity = Objects.requireNonNull(entityDictionary.get(entityName),
                () -> "Unable to find a source entity for the entity named " + entityName);
        sourceEntity.getEnrichers().forEach(sourceEnricher -> {
            final String condition = sourceEnricher.getCondition();
            // The enricher's execution scope and the entity type decide which integration job
            // phases run the enricher.
            final IEnricher.IntegrationJobEnricherConfig enricherJobConfig = EnricherScopeAdapter
                    .toIntegrationJobEnricherConfig(sourceEnricher.getEnricherExecutionScope(),
                            sourceEntity.getEntityType());
            // A source enricher of any other class is skipped without an error.
            if (sourceEnricher instanceof PluginEnricher pluginEnricher) {
                final PluginEnricherImpl trg = buildPluginEnricher(entity, labelProvider, pluginEnricher,
                        enricherJobConfig, condition);
                trgEnrichers.add(trg);
            } else if (sourceEnricher instanceof SemQLEnricher semQlEnricher) {
                final SemQLEnricherImpl trg = buildSemQlEnricher(entity, labelProvider, semQlEnricher,
                        enricherJobConfig, condition);
                trgEnrichers.add(trg);
            }
        });

        // The list is set last, so the null check at the top stays true until the whole list is
        // built.
        entity.setEnrichers(trgEnrichers);

    }

    /**
     * Builds one plugin enricher from the source. Throws NullPointerException if the source has no
     * name or no on-error behavior. Thread pool, batch update and processing batch sizes come from
     * the computed properties.
     */
    private static PluginEnricherImpl buildPluginEnricher(EntityImpl entity, DefaultLabelProviderImpl labelProvider,
            PluginEnricher source, IEnricher.IntegrationJobEnricherConfig enricherJobConfig, String condition) {

        final String pluginName = Objects.requireNonNull(source.getName(),
                () -> "The entity " + entity.getName() + " defines a plugin enricher that has no qualified name");
        final PluginEnricherImpl trg = new PluginEnricherImpl(entity, pluginName, enricherJobConfig);
        PluginEnricherComputedProperties computedProperties = PluginEnricherComputedProperties.from(source);

        // A cache configuration is set only when the source declares an enricher cache, using the
        // cache's table base name and its validity.
        if (source.getEnricherCache() != null ) {
            trg.setCacheConfiguration(CacheConfiguration.builder().cacheTableBaseName(source.getEnricherCache().getCacheTableName()).cacheValidity(source.getEnricherCache().getCacheValidity()).build());
        }
        
        // A missing or blank condition leaves the target's condition unset.
        if (StringUtils.hasText(condition)) {
            trg.setCondition(condition);
        }

        trg.setOnErrorBehavior(source.getOnErrorBehavior().name());
        trg.setErrorMaxRetry(source.getNumberOfRetry());

        trg.setThreadPoolSize(computedProperties.displayedThreadPoolSize());
        trg.setBatchUpdateSize(computedProperties.displayedBatchUpdateSize());
        trg.setProcessingBatchSize(computedProperties.displayedProcessingBatchSize());
        Translator.setTranslations(labelProvider, trg, source, "Label", "Description");

        // For the fuzzy lookup plugin, each fixed input that the source does not declare is added
        // first with its fixed expression, in Map.of iteration order. The declared inputs follow,
        // sorted by name, and any whose name matches a fixed input is given the fixed expression.
        // For example, a source that declares only IN_USERNAME yields the four other fixed inputs,
        // then IN_USERNAME with :V_USERNAME.
        if ("Pcom.drarara.engine.plugins.classification.fuzzylookup".equals(computedProperties.apiIdentifier())) {
            //Hardcode the data engine inputs for fuzzy lookup
            List<String> inputNames = source.getPluginInputs().stream().map(e ->e.getInputName()).collect(Collectors.toList());
            List<IPluginInput> inputs = new ArrayList<>();
            FUZZY_LOOKUP_ENRICHER_INPUTS.entrySet().stream().filter(entry -> !inputNames.contains(entry.getKey())).forEach(entry-> inputs.add(new PluginInputImpl(entry.getKey(),entry.getValue())));
            inputs.addAll(source.getPluginInputs().stream()
            .map(FROM_ABSTRACT_INPUT_EXPRESSION_TO_FUZZY_LOOKUP_PLUGIN_INPUT)
            .sorted(SORT_PLUGIN_INPUT_BY_NAME).toList());
            trg.setInputs(inputs);

        } else {
            trg.setInputs(source.getPluginInputs().stream()
                .map(FROM_ABSTRACT_INPUT_EXPRESSION_TO_PLUGIN_INPUT).sorted(SORT_PLUGIN_INPUT_BY_NAME)
                .toList());
        }

        // Params are kept only for Java plugins, and they come from the cache params when a cache
        // exists. Every other enricher type gets an empty list.
        if (EnricherType.JAVA_PLUGIN == computedProperties.type()) {
            trg.setParams(computedProperties.definedParams().stream().map(FROM_ABSTRACT_PARAM_TO_PLUGIN_PARAM)
                    .sorted(SORT_PLUGIN_PARAM_BY_NAME).toList());
        } else {
            trg.setParams(Collections.emptyList());
        }
       
        trg.setApiEnricher(computedProperties.type(), computedProperties.apiIdentifier());

        // Each output links a plugin output name to an entity attribute. The outputs are sorted by
        // attribute name.
        trg.setOutputs(source.getPluginOutputs().stream()
                .map(FROM_PLUGIN_ENRICHER_OUTPUT_TO_PLUGIN_ENRICHER_OUTPUT).sorted(SORT_PLUGIN_OUTPUT_BY_NAME)
                .toList());

        return trg;

    }

    /**
     * SemQL counterpart of buildPluginEnricher. It requires a name, sets the condition only when
     * it has text, and sorts expressions by the attribute they set.
     */
    private static SemQLEnricherImpl buildSemQlEnricher(EntityImpl entity, DefaultLabelProviderImpl labelProvider,
            SemQLEnricher source, IEnricher.IntegrationJobEnricherConfig enricherJobConfig, String condition) {
        final String enricherName = Objects.requireNonNull(source.getName(),
                () -> "The entity " + entity.getName() + " defines a semql enricher that has no qualified name");
        final SemQLEnricherImpl trg = new SemQLEnricherImpl(entity, enricherName, enricherJobConfig);
        if (StringUtils.hasText(condition)) {
        trg.setCondition(condition);
        }
        Translator.setTranslations(labelProvider, trg, source, "Label", "Description");

        trg.setExpressions(source.getSemQlEnricherExpressions().stream()
                .map(FROM_SEMQL_ENRICHER_EXPRESSION_TO_SEMQL_ENRICHER_EXPRESSION).sorted(SORT_EXPRESSION_BY_NAME)
                .toList());

        return trg;

    }



}

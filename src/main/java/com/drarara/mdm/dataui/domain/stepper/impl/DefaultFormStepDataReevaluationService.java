/*
 * The three public methods differ only in their inputs and the predicate that picks the enrichers,
 * and all of them delegate to reevaluate. That method finds the matching form step in the logical
 * model and runs the picked enrichers, or skips enrichment when none match. It then asks
 * DataReevaluationSupport which expressions to read again. It returns empty updated data when
 * there are none, and otherwise runs one query by record ID through the temporary-data service.
 * Only the injected collaborators are held, so calls share no state.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;
import com.drarara.mdm.datahub.services.enrich.EnrichService;
import com.drarara.mdm.datahub.services.persist.AttributesDependencyAnalyzer;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.stepper.FormReevaluationResult;
import com.drarara.mdm.dataui.domain.stepper.FormStepDataReevaluationService;
import com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.runtime.model.logical.AbstractStep;
import com.drarara.mdm.runtime.model.logical.CollectionStep;
import com.drarara.mdm.runtime.model.logical.FormStepEnricher;

import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Re-evaluates the data of a stepper's form step: the form step's enrichers of the event (data
 * change, button click or form open) run on the step data, then the form and display card
 * expressions that depend on the changed fields or on the enriched attributes
 * ({@link DataReevaluationSupport}) are read from the record saved with that data for the time of
 * the query ({@link TemporaryDataQueryService}).
 */
public class DefaultFormStepDataReevaluationService implements FormStepDataReevaluationService {

    /**
     * Source of the enricher names, through the stepper's root collection step.
     */
    private final DataLocationLogicalModelProvider logicalModelProvider;
    /**
     * Gives the data location's model to the dependency analyzer.
     */
    private final DataAccessModelProvider dataAccessModelProvider;
    /**
     * Supplies the find-by-ID filter of the re-query.
     */
    private final DataModelService dataModelService;
    private final DataQueryService dataQueryService;
    private final TemporaryDataQueryService temporaryDataQueryService;
    private final EnrichService enrichService;

    public DefaultFormStepDataReevaluationService(DataLocationLogicalModelProvider logicalModelProvider,
            DataAccessModelProvider dataAccessModelProvider, DataModelService dataModelService, AdaptableDataQueryService dataQueryService,
            LongObjectToUrlAdapterFactory urlAdaptersFactory, TemporaryDataQueryService temporaryDataQueryService, EnrichService enrichService) {
        this.logicalModelProvider = Preconditions.checkNotNull(logicalModelProvider);
        this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        // Only the adapted service is kept: it wraps the given service with the URL adapter and
        // NO_RESOLVER. The URL adapter factory is null-checked but not stored.
        this.dataQueryService = AdaptedDataQueryServiceFactory.adaptQueryService(Preconditions.checkNotNull(dataQueryService),
                Preconditions.checkNotNull(urlAdaptersFactory).forUrl(), DefaultDataTypeResolverFactory.NO_RESOLVER);
        this.temporaryDataQueryService = Preconditions.checkNotNull(temporaryDataQueryService);
        this.enrichService = Preconditions.checkNotNull(enrichService);
    }

    @Override
    public FormReevaluationResult reevaluateOnDataChange(StepperInstance stepperInstance, DataMap stepData, Set<String> changedFieldNames) {
        // The changed field names are passed as the changed expressions.
        return reevaluate(stepperInstance, stepData, changedFieldNames, FormStepEnricher::isExecutedOnDataChange);
    }

    @Override
    public FormReevaluationResult reevaluateOnButtonClick(StepperInstance stepperInstance, DataMap stepData, Set<String> fieldNames) {
        return reevaluate(stepperInstance, stepData, fieldNames, FormStepEnricher::isExecutedOnButtonClick);
    }

    @Override
    public FormReevaluationResult reevaluateOnFormOpen(StepperInstance stepperInstance) {
        // On form open there is no step data and no changed field, so only enriched attributes
        // feed the re-query computation.
        return reevaluate(stepperInstance, DataMap.EMPTY_DATA_MAP, Set.of(), FormStepEnricher::isExecutedOnFormOpen);
    }

    private FormReevaluationResult reevaluate(StepperInstance stepperInstance, DataMap stepData, Set<String> changedExpressions,
            Predicate<FormStepEnricher> executed) {
        // Throws ClassCastException when the current step of the current level is not a form step.
        final StepperInstanceFormStep formStepInstance = (StepperInstanceFormStep) stepperInstance.getCurrentLevel().getCurrentStep();
        final FormStep formStep = StepperDefinitionSupport.currentFormStepDefinition(stepperInstance);
        final EntityName entityName = StepperDefinitionSupport.currentLevelEntityName(stepperInstance);
        // Collects the names of the event's enrichers into a set, so duplicate names collapse. A
        // form step missing from the logical model yields an empty set.
        final Set<String> enrichers = logicalFormStep(stepperInstance, formStep.getName())
                .map(step -> step.getFormEnrichements().stream().filter(executed).map(e -> e.getEnricher().getName())
                        .collect(Collectors.toSet()))
                .orElse(Set.of());
        // With no enrichers the enrich service is not called, and the step data passes on
        // unchanged with no messages and no enriched attribute names.
        final EnrichService.EnrichDataMapResult enriched = enrichers.isEmpty()
                ? new EnrichService.EnrichDataMapResult(stepData, java.util.List.of(), Set.of())
                : enrichService.enrichDataMap(stepperInstance.getDataLocationName(), entityName, SourceDataType.AUTHORING_DATA, stepData,
                        new EnrichService.Enrichers.EnricherSet(enrichers));
        // Built on each call from the data location's model and the working view. It weighs the
        // parent step's sub-level display card, the authoring form, the enriched attributes and
        // the changed expressions.
        final ExpressionSet toRequery = new DataReevaluationSupport(new AttributesDependencyAnalyzer(
                dataAccessModelProvider.getDataModel(stepperInstance.getDataLocationName()), stepperInstance.getWorkingViewType()))
                .computeExpressionsToRequery(StepperDefinitionSupport.parentStepDefinition(stepperInstance).getSubLevelDisplayCardValueSource(),
                        formStep.getAuthoringForm(), entityName, ImmutableSet.copyOf(enriched.getEnrichedAttributeNames()),
                        changedExpressions);
        // Nothing to re-read returns empty updated data without running the temporary-data
        // service.
        if (toRequery.asSet().isEmpty()) {
            return FormReevaluationResult.builder().updatedData(DataMap.EMPTY_DATA_MAP).build();
        }
        // The enriched data, or the raw step data when nothing enriched it, is what the record
        // holds during the callback. The callback reads only the toRequery expressions of that
        // single record.
        final DataMap updatedData = temporaryDataQueryService.executeWithTemporaryData(formStepInstance, enriched.getEnrichedData(),
                (recordId, queryContext, recordIdOrigin) -> dataQueryService.queryForSingleton(queryContext, toRequery,
                        dataModelService.forFilterCondition().getFindByIdFilterCondition(recordId, queryContext.getDataAccessContext()))
                        .dataMap());
        return FormReevaluationResult.builder().updatedData(updatedData).build();
    }

    /** The model's form step of that name in the stepper, which names the enrichers of the form. */
    private Optional<com.drarara.mdm.runtime.model.logical.FormStep> logicalFormStep(StepperInstance stepperInstance, String stepName) {
        // The stepper is looked up in the logical model by its definition's stepper name.
        return findFormStep(logicalModelProvider.getLogicalModel(stepperInstance.getDataLocationName())
                .getStepper(stepperInstance.getStepperDefinition().getStepperName()).getRootCollectionStep(), stepName);
    }

    /**
     * Searches depth-first in child order, and the first form step with that name wins. With
     * children [collection containing form F, form F], the nested F is returned.
     */
    private static Optional<com.drarara.mdm.runtime.model.logical.FormStep> findFormStep(CollectionStep collectionStep, String stepName) {
        for (AbstractStep step : collectionStep.getChildSteps()) {
            if (step instanceof com.drarara.mdm.runtime.model.logical.FormStep
                    && ((com.drarara.mdm.runtime.model.logical.FormStep) step).getName().equals(stepName)) {
                return Optional.of((com.drarara.mdm.runtime.model.logical.FormStep) step);
            }
            // A nested collection is searched fully before the next sibling, and a hit there ends
            // the search.
            if (step instanceof CollectionStep) {
                final Optional<com.drarara.mdm.runtime.model.logical.FormStep> found = findFormStep((CollectionStep) step, stepName);
                if (found.isPresent()) {
                    return found;
                }
            }
        }
        // No form step of that name anywhere under this collection.
        return Optional.empty();
    }
}

/*
 * Supplies candidate lists for a reference field on the current step of a stepper form, where the
 * record being authored does not exist yet. Both public list methods delegate to a
 * ReferencePickerSupport that the constructor builds with two callbacks into this class. One
 * callback finds the field's picker config in the step's authoring form. The other turns the
 * unsaved form values into a filter on the referenced records by querying them as temporary data.
 * Both callbacks read the stepper's current step, which must be a form step, and all queries go
 * through a URL-adapted query service.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.AdaptedDataQueryServiceFactory;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.ReferencePickerConfig;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.dataaccess.AuthenticatedDataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataaccess.ReferenceFilterConditionFactory;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;
import com.drarara.mdm.dataui.domain.fuzzylookup.FuzzyLookupRuleService;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.infra.dataaccess.DefaultDataTypeResolverFactory;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;

import java.util.Optional;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;

/**
 * {@link ReferencePicker} implementation for Authoring Forms in Stepper Forms.
 * <p>
 * In this context, the record type is not available (the record is not identified), so first we need to compute binding resolutions.
 *
 */
@ParametersAreNonnullByDefault
public class FormStepReferencePicker implements ReferencePicker {

    /**
     * Holds the shared candidate-listing logic; every public call goes through it, and it calls
     * back into createReferenceFilterCondition and findPickerConfig.
     */
    private final ReferencePickerSupport referencePickerSupport;
    /**
     * Makes the unsaved form data queryable as a record, so binding expressions can be evaluated
     * before anything is saved.
     */
    private final TemporaryDataQueryService temporaryDataQueryService;
    private final DataModelService dataModelService;
    /**
     * The same query service is used by the support object and by the binding query, so both see
     * URL-adapted attribute values.
     */
    private final DataQueryService adaptedDataQueryService;


    /**
     * @param urlAdaptersFactory used to resolve URLs in attribute values.
     * @param dataQueryService   advanced data query service
     * @param dataModelService   data model metadata service
     */
    public FormStepReferencePicker(LongObjectToUrlAdapterFactory urlAdaptersFactory,
                                   AdaptableDataQueryService dataQueryService,
                                   AuthenticatedDataModelService dataModelService,
                                   TemporaryDataQueryService temporaryDataQueryService,
                                   CollectionViewConfigService collectionViewConfigService,
                                   FuzzyLookupRuleService fuzzyLookupRuleService) {

        this.dataModelService = Preconditions.checkNotNull(dataModelService);
        this.temporaryDataQueryService = Preconditions.checkNotNull(temporaryDataQueryService);

        // These method references capture this and run only when the support object invokes them,
        // by which time every field has been assigned.
        ReferencePickerSupport.ReferencePickerReferenceFilterConditionFactory referenceFilterConditionFactory = this::createReferenceFilterCondition;
        ReferencePickerSupport.ReferencePickerConfigProvider referencePickerConfigProvider = this::findPickerConfig;
        // Wraps the raw query service with the URL adapter and no data type resolver; this must
        // happen before the support object is built, because the support receives it.
        adaptedDataQueryService = AdaptedDataQueryServiceFactory.adaptQueryService(
                dataQueryService,
                Preconditions.checkNotNull(urlAdaptersFactory).forUrl(),
                DefaultDataTypeResolverFactory.NO_RESOLVER);

        this.referencePickerSupport = new ReferencePickerSupport(
                adaptedDataQueryService, dataModelService, collectionViewConfigService, referenceFilterConditionFactory,
                referencePickerConfigProvider, fuzzyLookupRuleService);
    }


    /**
     * Free-text variant: passes every argument unchanged to the support object.
     */
    @Override
    public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance,
                                               DataMap formData,
                                               String fieldName,
                                               int firstRow,
                                               int maxResults,
                                               @Nullable String searchText,
                                               boolean fuzzyLookupEnabled) {

        return this.referencePickerSupport.listCandidateRefs(stepperInstance, formData,
                fieldName, firstRow, maxResults, searchText, fuzzyLookupEnabled);
    }

    /**
     * Variant with a user name and a structured SearchFilter instead of search text; it is also
     * passed through unchanged.
     */
    @Override
    public DataPage<DataRow> listCandidateRefs(StepperInstance stepperInstance,
                                               DataMap formData, String fieldName, int firstRow, int maxResults,
                                               String userName,
                                               @Nullable SearchFilter searchFilter,
                                               boolean fuzzyLookupEnabled) {

        return this.referencePickerSupport.listCandidateRefs(stepperInstance, formData,
                fieldName, firstRow, maxResults, userName, searchFilter, fuzzyLookupEnabled);
    }


    /**
     * Resolves the bindings from the form data, then builds the filter condition for the referenced records.
     */
    private FilterCondition createReferenceFilterCondition(StepperInstance stepperInstance,
                                                           ReferenceFilterConditionFactory filterConditionFactory,
                                                           DataMap formData) {
        StepperInstanceFormStep formStepInstance = currentStepperInstanceFormStep(stepperInstance);

        // The form data is stored as a temporary record, and the lambda receives that record's ID
        // and a query context pointing at it; the origin argument is not used here.
        DataRow bindingsDataRow = temporaryDataQueryService.executeWithTemporaryData(formStepInstance, formData, (persistedRecordId, queryCtx, persistedRecordOrigin) ->{

            // Restricts the query to the temporary record, using the data access context of the
            // temporary query context.
            FilterCondition findByIdFilterCondition = this.dataModelService.forFilterCondition()
                    .getFindByIdFilterCondition(persistedRecordId, queryCtx.getDataAccessContext());
            // Selects only the expressions the factory needs to resolve bindings, so the single
            // row holds the values that the reference filter depends on.
            DataRow result = this.adaptedDataQueryService.queryForSingleton(
                    queryCtx,
                    filterConditionFactory.referencingSelectExpressionsForBindingsResolution(),
                    findByIdFilterCondition);
            return result;
        });
        // The resolved binding values become the input to the referenced filter condition, which
        // limits which records the picker offers.
        DataMap dataMapForBindingsResolution = bindingsDataRow.dataMap();
        return filterConditionFactory.createReferencedFilterCondition(dataMapForBindingsResolution);
    }

    /**
     * Finds the picker configuration for fieldName, and the given stepper instance.
     */
    private ReferencePickerConfig findPickerConfig(String fieldName, StepperInstance stepperInstance) {
        final StepperInstanceFormStep formStepInstance = currentStepperInstanceFormStep(stepperInstance);
        // Looks up the step definition by the name of the current step instance, and casts it to
        // FormStep because only form steps carry an authoring form.
        final FormStep formStepDef = (FormStep) stepperInstance.getStepperDefinition().findStep(formStepInstance.getName());
        final AuthoringForm authoringForm = formStepDef.getAuthoringForm();

        // Field metadata is keyed by field name, so an unknown name yields null.
        final FieldMetadata fieldMetadata = authoringForm.getFieldMetadata().get(fieldName);

        // An unknown field is rejected with an error naming both the field and the step.
        if (fieldMetadata == null) {
            throw new IllegalArgumentException("No metadata for field [" + fieldName + "] on form step authoring form [" + formStepDef.getName() + "]");
        }

        Optional<ReferencePickerConfig> config = fieldMetadata.getReferencePickerConfig();

        if (config.isPresent()) {
            return config.get();
        }

        // Reached when the field exists but has no picker config, so it cannot be used as a
        // reference field.
        throw new IllegalArgumentException("No ReferencePickerConfig( for field [" + fieldName + "] on form step [" + formStepDef.getName() + "]");
    }

    private StepperInstanceFormStep currentStepperInstanceFormStep(StepperInstance stepperInstance) {
        // The cast fails with ClassCastException if the current step is not a form step, so
        // callers must only use this picker while a form step is active.
        return (StepperInstanceFormStep) stepperInstance.getCurrentLevel().getCurrentStep();
    }
}

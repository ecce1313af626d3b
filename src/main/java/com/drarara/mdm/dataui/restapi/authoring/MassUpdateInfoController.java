/*
 * Serves the mass-update step of a stepper over REST. A POST turns the client's record selection
 * into concrete record IDs through the RecordSelectionResolver, asks the StepperProcessor what the
 * current step can mass-update for those records, and returns that info with a link to the
 * reference-picker sub-resource. That sub-resource is reached through getReferencePicker, which
 * looks up the named field in the current collection step's mass-update form and hands its picker
 * config, plus the shared services, to a new ReferencePickerController. Both paths read the same
 * injected StepperInstance, so each acts on whichever step is current when the request arrives.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.rest.Representation;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.stepper.MassUpdatableRecordSetInfo;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import java.util.List;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;

public class MassUpdateInfoController extends AbstractDataUIRestResourceController {

    private final StepperInstance stepperInstance;
    private final StepperProcessor<StepperInstance> stepperProcessor;
    private final ReferencePicker referencePicker;
    private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
    private final ReportingQueryService reportingQueryService;
    private final CollectionViewConfigService collectionViewConfigService;
    private final CollectionViewPreferenceService collectionViewPreferenceService;
    private final DataModelService dataModelService;
    private final AdvancedSearchAttributeProvider advancedSearchAttributeProvider;
    private final AdvancedSearchCriterionValueListProvider advancedSearchValueListProvider;
    private final PreferenceStore preferenceStore;
    private final RecordSelectionResolver recordSelectionResolver;

    /**
     * Injected by the JAX-RS runtime rather than by the constructor; getReferencePicker needs it
     * so that the sub-resource it creates also gets its context members injected.
     */
    @Context
    private ResourceContext resourceContext;

    public MassUpdateInfoController(final StepperInstance stepperInstance,
            final StepperProcessor<StepperInstance> stepperProcessor, final ReferencePicker referencePicker,
            final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
            ReportingQueryService reportingQueryService, CollectionViewConfigService collectionViewConfigService,
            CollectionViewPreferenceService collectionViewPreferenceService, DataModelService dataModelService,
            AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
            AdvancedSearchCriterionValueListProvider advancedSearchValueListProvider,
            PreferenceStore preferenceStore, RecordSelectionResolver recordSelectionResolver) {
        // Every dependency is checked here, so a missing one fails at construction with a
        // NullPointerException rather than in the middle of a request.
        this.stepperInstance = checkNotNull(stepperInstance);
        this.stepperProcessor = checkNotNull(stepperProcessor);
        this.referencePicker = checkNotNull(referencePicker);
        this.collectionViewConfigService = checkNotNull(collectionViewConfigService);
        this.collectionViewPreferenceService = checkNotNull(collectionViewPreferenceService);
        this.dataModelService = checkNotNull(dataModelService);
        this.advancedSearchAttributeProvider = checkNotNull(advancedSearchAttributeProvider);
        this.advancedSearchValueListProvider = checkNotNull(advancedSearchValueListProvider);
        this.preferenceStore = checkNotNull(preferenceStore);
        this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
        this.reportingQueryService = checkNotNull(reportingQueryService);
        this.recordSelectionResolver = checkNotNull(recordSelectionResolver);
    }

    @POST
    public Representation createMassUpdate(CreateMassUpdatePayload payload) {
        // A missing payload, a missing selection or an empty selection yields HTTP 400, so the
        // resolver below never receives an empty selection from this path.
        if (payload == null || payload.getRecordSelection() == null || payload.getRecordSelection().isEmptySelection()) {
            throw new BadRequestException();
        }

        // For an ALL_MINUS selection this runs a transactional query over the current step's
        // records; otherwise it just copies the explicit IDs.
        List<RecordID> resolvedRecords = recordSelectionResolver.resolve(payload.getRecordSelection());
        // Copying gives the processor an immutable list whatever list type the resolver returns;
        // Guava's copyOf also rejects null elements.
        final MassUpdatableRecordSetInfo massUpdatableRecordSetInfo = this.stepperProcessor
                .getCurrentStepMassUpdatableInfo(this.stepperInstance, ImmutableList.copyOf(resolvedRecords));
        final Representation representation = new Representation(massUpdatableRecordSetInfo);

        // The rel "refpicker" link targets the sub-resource locator below, whose path carries a
        // {fieldName} segment.
        representation.addLinks(linkTo(getClass(), "getReferencePicker").withRel("refpicker"));

        return representation;

    }

    @Path("refpickers/{fieldName}")
    public ReferencePickerController getReferencePicker(@PathParam("fieldName") String fieldName) {

        StepperInstanceStep currentStep = this.stepperInstance.getCurrentLevel().getCurrentStep();
        // Any current step that is not a collection step answers 404, which also guards the
        // CollectionStep cast below.
        if (!(currentStep instanceof StepperInstanceCollectionStep)) {
            throw new NotFoundException("invalid current step");
        }

        // The definition step is looked up by the current instance step's name; the cast relies on
        // a collection instance step mapping to a CollectionStep definition.
        CollectionStep step = (CollectionStep) this.stepperInstance.getStepperDefinition()
                .findStep(currentStep.getName());
        // A name the form does not define gives null here, which the next check turns into 404.
        FieldMetadata fieldMetadata = step.getMassUpdateForm().getFieldMetadata().get(fieldName);

        // A field that exists but has no reference-picker config is treated the same as an unknown
        // name.
        if (fieldMetadata == null || !fieldMetadata.getReferencePickerConfig().isPresent()) {
            throw new NotFoundException("invalid field name");
        }

        // initResource lets the JAX-RS runtime inject context members into the new controller,
        // which a plain constructor call would leave unset; the same StepperInstance and the field
        // name are passed along with the picker config.
        return this.resourceContext.initResource(new ReferencePickerController(
                fieldMetadata.getReferencePickerConfig().get(), this.referencePicker,
                this.dataLocationTransactionManagerProvider, this.reportingQueryService,
                this.collectionViewConfigService, this.collectionViewPreferenceService, this.dataModelService,
                this.advancedSearchAttributeProvider, this.advancedSearchValueListProvider, this.preferenceStore,
                this.stepperInstance, fieldName));

    }

}

/*
 * Most action endpoints follow one pattern: a missing body answers 400, the StepperProcessor is
 * asked whether the action is allowed in the current state and a refusal answers 404, then the
 * processor call runs through doInTransaction. All endpoints and the sub-resources they create
 * work on the one StepperInstance held by the controller, reading its current level and step. The
 * locators for mass updates, reference pickers and import mappings build a new controller per
 * request from the shared services and let JAX-RS inject it through the ResourceContext.
 * Subclasses reuse the protected helpers for duplicates detection, duplicate resolution and
 * validation reports.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.rest.Link;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.pagination.DataPage;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.DupsDetectionValidation;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FieldMetadata;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.Validation;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.FormReevaluationResult;
import com.drarara.mdm.dataui.domain.stepper.FormStepDataReevaluationService;
import com.drarara.mdm.dataui.domain.stepper.ManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.stepper.MassUpdateResult;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepData;
import com.drarara.mdm.dataui.domain.stepper.StepperDefinitionSupport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.infra.tx.RepositoryTransactionSupport;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;

/**
 * The stepper REST resource of one stepper instance: its state, the data of its current step, the
 * moves between steps and levels, the reference pickers of the current form and the mass update of
 * the current collection. The direct authoring, duplicates and workflow task steppers add their
 * own finish and duplicates resources. Every action runs in a repository transaction nested in a
 * transaction of the stepper's data location; a blocking validation answers 400 with the report.
 */
public abstract class AbstractStepperController extends AbstractDataUIRestResourceController {

	/**
	 * Base path of this resource; the reevaluation link and the import mappings path are built by
	 * appending to it.
	 */
	private final String resourcePath;
	/**
	 * Drives the inner transaction of doInTransaction; the outer one comes from the provider
	 * below, looked up by the stepper's data location name on each call.
	 */
	private final PlatformTransactionManager repositoryTransactionManager;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final PreferenceStore preferenceStore;
	/**
	 * Given only to the form-step reference picker sub-resource; the mass update picker goes only
	 * to MassUpdateInfoController.
	 */
	private final ReferencePicker formStepReferencePicker;
	private final ReferencePicker massUpdateReferencePicker;
	private final ReportingQueryService reportingQueryService;
	private final CollectionViewConfigService collectionViewConfigService;
	private final CollectionViewPreferenceService collectionViewPreferenceService;
	private final DataModelService dataModelService;
	private final AdvancedSearchAttributeProvider advancedSearchAttributeProvider;
	private final AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider;
	private final DataImportService dataImportService;
	/**
	 * Makes every can* decision and performs every move and change; each call receives the single
	 * stepperInstance below.
	 */
	private final StepperProcessor<StepperInstance> stepperProcessor;
	private final StepperDataService stepperDataService;
	/**
	 * State shared by every endpoint and sub-resource of this controller: they read its current
	 * level and step and pass it to the processor.
	 */
	private final StepperInstance stepperInstance;
	/**
	 * Returned unchanged in every getStepper answer.
	 */
	private final ImmutableList<StepperFinishAction> finishActions;
	private final MessageSource messageSource;
	/**
	 * Optional: when null, getStepper never offers the data-reevaluate link and the reevaluation
	 * endpoint answers 404.
	 */
	@Nullable
	private final FormStepDataReevaluationService formStepDataReevaluationService;

	/**
	 * Injected by JAX-RS; the locator methods need it to initialize the sub-resource controllers
	 * they create, so those get their own injections.
	 */
	@Context
	protected ResourceContext resourceContext;

	/**
	 * Every collaborator except the reevaluation service is required and checked for null here.
	 */
	protected AbstractStepperController(String resourcePath,
			PlatformTransactionManager repositoryTransactionManager,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			PreferenceStore preferenceStore,
			ReferencePicker formStepReferencePicker,
			ReferencePicker massUpdateReferencePicker,
			ManyToManyCreationPicker manyToManyCreationPicker,
			FormStepDataReevaluationService formStepDataReevaluationService,
			ReportingQueryService reportingQueryService,
			CollectionViewConfigService collectionViewConfigService,
			CollectionViewPreferenceService collectionViewPreferenceService,
			DataModelService dataModelService,
			AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider,
			FieldInstanceControllerFactory fieldInstanceControllerFactory,
			ExportConfigService exportConfigService,
			DataExportService dataExportService,
			StepperParentRecordHandleService stepperParentRecordHandleService,
			DataImportService dataImportService,
			StepperProcessor<StepperInstance> stepperProcessor,
			StepperDataService stepperDataService,
			StepperInstance stepperInstance,
			List<StepperFinishAction> finishActions,
			MessageSource messageSource) {
		this.resourcePath = Objects.requireNonNull(resourcePath);
		this.repositoryTransactionManager = Objects.requireNonNull(repositoryTransactionManager);
		this.dataLocationTransactionManagerProvider = Objects.requireNonNull(dataLocationTransactionManagerProvider);
		this.preferenceStore = Objects.requireNonNull(preferenceStore);
		this.formStepReferencePicker = Objects.requireNonNull(formStepReferencePicker);
		this.massUpdateReferencePicker = Objects.requireNonNull(massUpdateReferencePicker);
		this.reportingQueryService = Objects.requireNonNull(reportingQueryService);
		this.collectionViewConfigService = Objects.requireNonNull(collectionViewConfigService);
		this.collectionViewPreferenceService = Objects.requireNonNull(collectionViewPreferenceService);
		this.dataModelService = Objects.requireNonNull(dataModelService);
		this.advancedSearchAttributeProvider = Objects.requireNonNull(advancedSearchAttributeProvider);
		this.advancedSearchCriterionValueListProvider = Objects.requireNonNull(advancedSearchCriterionValueListProvider);
		this.dataImportService = Objects.requireNonNull(dataImportService);
		this.stepperProcessor = Objects.requireNonNull(stepperProcessor);
		this.stepperDataService = Objects.requireNonNull(stepperDataService);
		this.stepperInstance = Objects.requireNonNull(stepperInstance);
		// ImmutableList.copyOf throws NullPointerException on a null list or null elements, so it
		// doubles as the null check. Later changes to the caller's list do not reach the
		// controller.
		this.finishActions = ImmutableList.copyOf(finishActions);
		this.messageSource = Objects.requireNonNull(messageSource);
		// Left nullable: its absence disables reevaluation rather than failing construction.
		this.formStepDataReevaluationService = formStepDataReevaluationService;
	}

	/**
	 * The stepper's state: what it authors, its current level and step, the actions of the current
	 * step and the ways to finish it.
	 */
	@GET
	public Representation getStepper() {
		// Runtime state such as the start mode and authored record comes from the level instance.
		// The step names and the step definition come from the stepper definition through
		// StepperDefinitionSupport.
		final StepperInstanceLevel level = stepperInstance.getCurrentLevel();
		final StepperStep currentStep = StepperDefinitionSupport.currentStepDefinition(stepperInstance);
		// Only a collection step exposes actions, chosen by how its level started: a CREATE level
		// gets the parent-create actions and any other start mode gets the parent-edit ones. A
		// form step gets an empty list.
		final StepperInfo info = StepperInfo.builder()
				.authoredRecordType(stepperInstance.getAuthoredRecordType())
				.masterAuthoringConfig(stepperInstance.getMasterAuthoringConfig())
				.currentLevelState(StepperLevelState.builder()
						.levelStartMode(level.getStartMode())
						.currentStepName(currentStep.getName())
						.levelStepNames(StepperDefinitionSupport.currentLevelDefinition(stepperInstance).getSteps().stream()
								.map(StepperStep::getName).collect(GuavaCollectors.toImmutableList()))
						.levelRecordId(level.getAuthoredRecordId())
						.build())
				.availableActions(currentStep instanceof CollectionStep
						? level.getStartMode() == com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode.CREATE
								? ((CollectionStep) currentStep).getActionsOnParentCreate()
								: ((CollectionStep) currentStep).getActionsOnParentEdit()
						: ImmutableList.of())
				.finishActions(finishActions)
				.build();
		final Representation representation = new Representation(info, resourcePath);
		// The link is added only for a form step definition when a reevaluation service exists,
		// the same two conditions reevaluateCurrentStepData tests on the step instance.
		if (currentStep instanceof com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep && formStepDataReevaluationService != null) {
			representation.addLinks(new Link(DataUILinkRels.DATA_REEVALUATE, resourcePath + "/current-step/data-reevaluate"));
		}
		return representation;
	}

	/**
	 * Re-evaluates the data of the current form step (rel data-reevaluate): after a change of fields
	 * marked reevaluateOnValueChange, a button click or the form's opening, the form step's enrichers
	 * of that trigger run on the step data and the fields that depend on the changes are read again.
	 */
	@POST
	@Path("current-step/data-reevaluate")
	public FormReevaluationResult reevaluateCurrentStepData(StepperEnrichPayload payload) {
		// A missing body is rejected before the step check, so a null payload never reaches the
		// switch below.
		if (payload == null) {
			throw new BadRequestException();
		}
		// Answers 404 rather than 400, because the sub-path has no meaning for a collection step
		// or without the service.
		if (!(stepperInstance.getCurrentLevel().getCurrentStep() instanceof StepperInstanceFormStep) || formStepDataReevaluationService == null) {
			throw new NotFoundException("invalid current step");
		}
		// Missing stepData or fieldNames become empty values, so DATA_CHANGE and BUTTON_CLICK
		// still run with nothing changed. Only the changed part of the posted data is forwarded.
		final DataMap stepData = payload.stepData() == null ? DataMap.EMPTY_DATA_MAP : payload.stepData().getChangedData();
		final Set<String> fieldNames = payload.fieldNames() == null ? Set.of() : payload.fieldNames();
		// FORM_OPEN ignores the posted data and field names. The switch has no default, so it must
		// cover every trigger value; a null trigger throws NullPointerException inside the
		// transaction.
		return doInTransaction(() -> switch (payload.trigger()) {
			case DATA_CHANGE -> formStepDataReevaluationService.reevaluateOnDataChange(stepperInstance, stepData, fieldNames);
			case BUTTON_CLICK -> formStepDataReevaluationService.reevaluateOnButtonClick(stepperInstance, stepData, fieldNames);
			case FORM_OPEN -> formStepDataReevaluationService.reevaluateOnFormOpen(stepperInstance);
		});
	}

	/** The data of the current step: the form's record, or nothing for a collection step. */
	@GET
	@Path("current-step/data")
	public StepData getCurrentStepData() {
		// Runs through doInTransaction like the actions, so the read uses the same data location
		// and repository transaction pair.
		return doInTransaction(() -> stepperProcessor.getCurrentStepData(stepperInstance));
	}

	/** One page of the records listed by the current collection step. */
	@GET
	@Path("current-step/records")
	public DataPage<DataRow> getCurrentStepRecords(@QueryParam("offset") @DefaultValue("0") long offset,
			@QueryParam("limit") @DefaultValue("50") int limit) {
		// The step type is checked before any transaction is opened; offset and limit default to 0
		// and 50 and are passed on as received.
		checkCollectionStep();
		return doInTransaction(() -> stepperProcessor.getCurrentStepChildrenData(stepperInstance, offset, limit));
	}

	/**
	 * Each move has the same order: the processor's can* result is computed as the argument,
	 * checkPayload answers 400 on a null body and 404 on a refusal, then the move runs. A blocking
	 * validation answers 400 with its report, and absent form data reaches the processor as an
	 * empty Optional.
	 */
	@POST
	@Path("actions/next")
	public void moveToNextStep(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canMoveToNextStep(stepperInstance));
		doInTransactionWithValidation(() -> stepperProcessor.moveToNextStep(stepperInstance, formData(payload), payload.isFailOnWarnings()));
	}

	/**
	 * Forwards the payload's failOnWarnings flag to the processor, as the other moves do.
	 */
	@POST
	@Path("actions/previous")
	public void moveToPreviousStep(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canMoveToPreviousStep(stepperInstance));
		doInTransactionWithValidation(() -> stepperProcessor.moveToPreviousStep(stepperInstance, formData(payload), payload.isFailOnWarnings()));
	}

	/**
	 * Moves directly to a named step.
	 */
	@POST
	@Path("actions/select-step")
	public void moveToSelectedStep(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canMoveToSelectedStep(stepperInstance));
		// Checked after the permission, so a refused move answers 404 even when no step is
		// selected.
		if (payload.getSelectedStep() == null) {
			throw new BadRequestException("selectedStep mandatory");
		}
		doInTransactionWithValidation(() -> stepperProcessor.moveToSelectedStep(stepperInstance, payload.getSelectedStep(), formData(payload),
				payload.isFailOnWarnings()));
	}

	/**
	 * Starts another record in the current level after the form data is applied.
	 */
	@POST
	@Path("actions/add-another")
	public void addAnotherRecord(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canAddAnotherRecord(stepperInstance));
		doInTransactionWithValidation(() -> stepperProcessor.addAnotherRecord(stepperInstance, formData(payload), payload.isFailOnWarnings()));
	}

	/**
	 * Moves on to the next record, passing the form data and failOnWarnings flag like the other
	 * moves.
	 */
	@POST
	@Path("actions/edit-next")
	public void editNextRecord(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canEditNextRecord(stepperInstance));
		doInTransactionWithValidation(() -> stepperProcessor.editNextRecord(stepperInstance, formData(payload), payload.isFailOnWarnings()));
	}

	/**
	 * Closes the current sub level.
	 */
	@POST
	@Path("actions/close")
	public void closeSubLevel(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canCloseSubLevel(stepperInstance));
		// Close is the only move that also forwards the payload's abandonChanges flag.
		doInTransactionWithValidation(() -> stepperProcessor.closeSubLevel(stepperInstance, formData(payload), payload.isFailOnWarnings(),
				payload.isAbandonChanges()));
	}

	@POST
	@Path("actions/save")
	public void save(StepperActionPayload payload) {
		// Save goes through the same checks but forwards no failOnWarnings flag to the processor.
		checkPayload(payload, stepperProcessor.canSave(stepperInstance));
		doInTransactionWithValidation(() -> stepperProcessor.save(stepperInstance, formData(payload)));
	}

	/**
	 * Discard and sub-create take no body, so they skip checkPayload and only answer 404 when
	 * refused.
	 */
	@POST
	@Path("actions/discard")
	public void discard() {
		if (!stepperProcessor.canDiscard(stepperInstance)) {
			throw new NotFoundException();
		}
		doInTransaction(() -> {
			stepperProcessor.discard(stepperInstance);
			// StepperCallback must return a value; null stands in for the void result.
			return null;
		});
	}

	/**
	 * Starts a sub-level creation.
	 */
	@POST
	@Path("actions/create")
	public void startSubCreate() {
		if (!stepperProcessor.canStartSubCreate(stepperInstance)) {
			throw new NotFoundException();
		}
		doInTransaction(() -> {
			stepperProcessor.startSubCreate(stepperInstance);
			return null;
		});
	}

	/**
	 * Starts editing the selected records in a sub level.
	 */
	@POST
	@Path("actions/edit")
	public void startSubEdit(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canStartSubEdit(stepperInstance));
		// The selection is resolved before doInTransaction, so a missing recordSelection answers
		// 400 before any transaction is opened.
		final List<RecordID> selection = resolveSelection(payload);
		doInTransaction(() -> {
			stepperProcessor.startSubEdit(stepperInstance, selection);
			return null;
		});
	}

	/**
	 * Same order of checks as edit; only the processor call differs.
	 */
	@POST
	@Path("actions/copy")
	public void startSubCopy(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canStartSubCopy(stepperInstance));
		final List<RecordID> selection = resolveSelection(payload);
		doInTransaction(() -> {
			stepperProcessor.startSubCopy(stepperInstance, selection);
			return null;
		});
	}

	/**
	 * Same order of checks as edit, with remove's own permission.
	 */
	@POST
	@Path("actions/remove")
	public void remove(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canRemove(stepperInstance));
		final List<RecordID> selection = resolveSelection(payload);
		doInTransaction(() -> {
			stepperProcessor.remove(stepperInstance, selection);
			return null;
		});
	}

	/**
	 * Uses deleteCurrentStepChildrenData and its own permission check, separate from remove's.
	 */
	@POST
	@Path("actions/delete")
	public void delete(StepperActionPayload payload) {
		checkPayload(payload, stepperProcessor.canDeleteCurrentStepChildrenData(stepperInstance));
		final List<RecordID> selection = resolveSelection(payload);
		doInTransaction(() -> {
			stepperProcessor.deleteCurrentStepChildrenData(stepperInstance, selection);
			return null;
		});
	}

	/** The records of a selection of the current collection step that a mass update can change. */
	@Path("mass-updates")
	public MassUpdateInfoController getMassUpdateInfoController() {
		// The permission is checked when the locator runs, before the sub-resource exists, so
		// every path under mass-updates answers 404 when mass update is not allowed.
		if (!stepperProcessor.canMassUpdateCurrentStepChildrenData(stepperInstance)) {
			throw new NotFoundException();
		}
		// The sub-resource receives the mass-update reference picker, not the form-step one, plus
		// its own RecordSelectionResolver over the same stepper instance.
		return resourceContext.initResource(new MassUpdateInfoController(stepperInstance, stepperProcessor, massUpdateReferencePicker,
				dataLocationTransactionManagerProvider, reportingQueryService, collectionViewConfigService, collectionViewPreferenceService,
				dataModelService, advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider, preferenceStore,
				new RecordSelectionResolver(stepperInstance, stepperDataService, dataLocationTransactionManagerProvider)));
	}

	/** Writes the form data into every record of the selection. */
	@POST
	@Path("actions/mass-update")
	public MassUpdateResult massUpdate(StepperActionPayload payload) {
		// The selection is resolved before formData is checked, so a request missing both answers
		// 400 with recordSelection mandatory.
		checkPayload(payload, stepperProcessor.canMassUpdateCurrentStepChildrenData(stepperInstance));
		final List<RecordID> selection = resolveSelection(payload);
		if (payload.getFormData() == null) {
			throw new BadRequestException("formData mandatory");
		}
		// Only the changed part of the form data is written to each selected record.
		return doInTransaction(() -> stepperProcessor.massUpdateCurrentStepChildrenData(stepperInstance, selection,
				payload.getFormData().getChangedData()));
	}

	/** The reference picker of a field of the current form step. */
	@Path("refpickers/{fieldName}")
	public ReferencePickerController getReferencePicker(@PathParam("fieldName") String fieldName) {
		// Reference pickers exist only while the stepper's current step instance is a form step.
		if (!(stepperInstance.getCurrentLevel().getCurrentStep() instanceof StepperInstanceFormStep)) {
			throw new NotFoundException("invalid current step");
		}
		// An unknown field name and a field without reference picker config both end in 404
		// invalid field name. Optional.ofNullable turns a missing map entry into an empty
		// Optional.
		return resourceContext.initResource(new ReferencePickerController(
				Optional.ofNullable(StepperDefinitionSupport.currentFormStepDefinition(stepperInstance).getAuthoringForm().getFieldMetadata()
						.get(fieldName)).flatMap(FieldMetadata::getReferencePickerConfig).orElseThrow(() -> new NotFoundException("invalid field name")),
				formStepReferencePicker, dataLocationTransactionManagerProvider, reportingQueryService, collectionViewConfigService,
				collectionViewPreferenceService, dataModelService, advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider,
				preferenceStore, stepperInstance, fieldName));
	}

	/**
	 * The saved import mappings of the current collection step's entity, for an import of records
	 * into the step.
	 */
	@Path("imports/{importId}/mappings")
	public DataImportMappingsController getImportMappings(@PathParam("importId") UUID importId) {
		// The step type is checked before the permission: a form step answers 404 invalid current
		// step even if importing would be allowed.
		checkCollectionStep();
		if (!stepperProcessor.canImportData(stepperInstance)) {
			throw new NotFoundException();
		}
		final CollectionStep step = StepperDefinitionSupport.currentCollectionStepDefinition(stepperInstance);
		// The entity and step name come from the collection step definition and the rest from the
		// stepper instance. The user is the caller of this request.
		final DataImportContext context = DataImportContext.builder()
				.userName(getUserName())
				.dlocName(stepperInstance.getDataLocationName())
				.appName(stepperInstance.getApplicationName())
				.loadId(stepperInstance.getLoadId())
				.authoredRecordType(stepperInstance.getAuthoredRecordType())
				.masterAuthoringConfig(stepperInstance.getMasterAuthoringConfig())
				.entityName(step.getCollectionEntityName())
				.stepperName(stepperInstance.getStepperDefinition().getStepperName())
				.collectionStepName(step.getName())
				.parentRecordDNAttribute(Optional.empty())
				.build();
		// The sub-resource path extends this one, for example base path + /imports/ + importId +
		// /mappings.
		return resourceContext.initResource(new DataImportMappingsController(context, resourcePath + "/imports/" + importId + "/mappings",
				dataImportService, stepperInstance, importId, new DataLocationTransactionSupport(dataLocationTransactionManagerProvider)));
	}

	/**
	 * Whether the duplicates of a record found by a validation can be resolved (the record replaced
	 * by one of its duplicates): only for a new record found when leaving a step, and when the
	 * processor allows it; otherwise they can only be viewed.
	 */
	protected boolean canResolveDuplicateIssue(ValidationPhase validationPhase, RecordID recordId, boolean newRecord) {
		// For example, a new record flagged in a phase other than STEP_EXIT, or an existing record
		// at step exit, can only be viewed. The processor is asked only when both earlier
		// conditions hold.
		return validationPhase == ValidationPhase.STEP_EXIT && newRecord && stepperProcessor.canResolveDuplicate(stepperInstance, recordId);
	}

	/** Replaces the stepper's record by the duplicate chosen to resolve a duplicates issue. */
	void resolveDuplicate(RecordID toRemove, RecordID toAdd) {
		// Package-private for the duplicates resources of this package; it runs like any action,
		// so a blocking validation answers 400.
		doInTransaction(() -> {
			stepperProcessor.replaceRootRecord(stepperInstance, toRemove, toAdd);
			return null;
		});
	}

	/** The duplicates detection of the current step's exit validations for the entity. */
	protected DupsDetectionValidation getDupsDetectionValidationForStepExit(EntityName entityName) {
		// The description names the current step, such as step exit (step: S), so a 404 message
		// shows where the search looked.
		return getDupsDetectionValidation("step exit (step: " + stepperInstance.getCurrentLevel().getCurrentStep().getName() + ")",
				StepperDefinitionSupport.currentStepDefinition(stepperInstance).getTransitionValidations(), entityName);
	}

	/**
	 * The duplicates detection among the validations for the entity.
	 *
	 * @param description where the validations come from, for the error message
	 * @throws NotFoundException when there is none
	 */
	protected DupsDetectionValidation getDupsDetectionValidation(String description, Collection<Validation> validations, EntityName entityName) {
		// When several validations detect duplicates for the same entity, the first one in the
		// collection's iteration order is returned.
		return validations.stream()
				.filter(validation -> validation instanceof DupsDetectionValidation && validation.getEntityName().equals(entityName))
				.map(DupsDetectionValidation.class::cast)
				.findFirst()
				.orElseThrow(() -> new NotFoundException("No duplicates detection for " + entityName + " in " + description));
	}

	/** Answers 400 with the validation report. */
	protected void throwValidationException(StepperValidationReport report) {
		// WebApplicationException carries the built response, so JAX-RS sends this JSON 400 body
		// as is.
		throw new WebApplicationException(Response.status(Response.Status.BAD_REQUEST)
				.type(MediaType.APPLICATION_JSON_TYPE)
				.entity(createReportResource(report, null))
				.build());
	}

	/**
	 * The report sent to the client.
	 *
	 * @param finishTransition the workflow transition of a finish, if any
	 */
	protected StepperValidationReportResource createReportResource(StepperValidationReport report, @Nullable String finishTransition) {
		// The issues are collected into an immutable set, so issues that convert to equal
		// resources appear once in the report.
		return StepperValidationReportResource.create(report.isSingleRecordReport(), report.getIssues().stream()
				.map(issue -> StepperValidationReportResource.StepperValidationIssueResource.fromStepperValidationIssue(issue, ImmutableList.of()))
				.collect(GuavaCollectors.toImmutableSet()));
	}

	/**
	 * Runs the callback in a repository transaction nested in a transaction of the stepper's data
	 * location; a blocking validation rolls both back and answers 400 with its report.
	 */
	protected <T> T doInTransaction(StepperCallback<T> callback) {
		// BlockingValidationException is checked and cannot leave the Function-based transaction
		// callbacks, so it is wrapped in an unchecked exception inside them and unwrapped out
		// here.
		try {
			final Function<TransactionStatus, T> inRepositoryTransaction = repoTxStatus -> {
				try {
					return callback.call();
				} catch (BlockingValidationException e) {
					throw new BlockingValidationExceptionWrapper(e);
				}
			};
			// The data location transaction is opened first and outermost; the repository
			// transaction is opened inside its callback, and the stepper work runs inside both.
			final Function<TransactionStatus, T> inDataLocationTransaction = dlocTxStatus -> new RepositoryTransactionSupport(
					repositoryTransactionManager).doInTransaction(inRepositoryTransaction);
			return new DataLocationTransactionSupport(dataLocationTransactionManagerProvider).doInTransaction(
					stepperInstance.getDataLocationName(), inDataLocationTransaction);
		} catch (BlockingValidationExceptionWrapper e) {
			// throwValidationException always throws; the return statement below only satisfies
			// the compiler.
			throwValidationException(e.getCause().getStepperValidationReport());
			return null;
		}
	}

	/**
	 * Lets subclasses build their finish and duplicates resources on the same instance as this
	 * controller.
	 */
	protected StepperInstance getStepperInstance() {
		return stepperInstance;
	}

	/**
	 * Exposed to subclasses.
	 */
	protected MessageSource getMessageSource() {
		return messageSource;
	}

	/**
	 * Adapts a void action to StepperCallback by returning null, so moves share doInTransaction's
	 * validation handling.
	 */
	private void doInTransactionWithValidation(ValidatedAction action) {
		doInTransaction(() -> {
			action.run();
			return null;
		});
	}

	/**
	 * Shared by edit, copy, remove, delete and mass update: a missing recordSelection answers 400
	 * before the resolver runs.
	 */
	private List<RecordID> resolveSelection(StepperActionPayload payload) {
		if (payload.getRecordSelection() == null) {
			throw new BadRequestException("recordSelection mandatory");
		}
		return new RecordSelectionResolver(stepperInstance, stepperDataService, dataLocationTransactionManagerProvider)
				.resolve(payload.getRecordSelection());
	}

	/**
	 * Guards the endpoints that list or import records of a collection step.
	 */
	private void checkCollectionStep() {
		if (!(stepperInstance.getCurrentLevel().getCurrentStep() instanceof StepperInstanceCollectionStep)) {
			throw new NotFoundException("invalid current step");
		}
	}

	/**
	 * The null check comes first, so a null payload answers 400 even when the action is not
	 * allowed.
	 */
	private static void checkPayload(@Nullable StepperActionPayload payload, boolean allowed) {
		if (payload == null) {
			throw new BadRequestException();
		}
		if (!allowed) {
			throw new NotFoundException();
		}
	}

	/**
	 * Absent form data reaches the processor as an empty Optional rather than null.
	 */
	private static Optional<AuthoringFormChangedData> formData(StepperActionPayload payload) {
		return Optional.ofNullable(payload.getFormData());
	}

	/** The work of a stepper action, which a blocking validation may stop. */
	@FunctionalInterface
	protected interface StepperCallback<T> {
		T call() throws BlockingValidationException;
	}

	/**
	 * Void counterpart of StepperCallback, used by the move actions through
	 * doInTransactionWithValidation.
	 */
	@FunctionalInterface
	private interface ValidatedAction {
		void run() throws BlockingValidationException;
	}

	/** Carries a blocking validation out of the transaction callbacks (which roll back on it). */
	private static final class BlockingValidationExceptionWrapper extends RuntimeException {

		private static final long serialVersionUID = 1L;

		BlockingValidationExceptionWrapper(BlockingValidationException cause) {
			super(cause);
		}

		/**
		 * Narrows the return type so the report can be read without a cast; the only constructor
		 * sets a BlockingValidationException cause, and Throwable does not allow the cause to be
		 * set again.
		 */
		@Override
		public synchronized BlockingValidationException getCause() {
			return (BlockingValidationException) super.getCause();
		}
	}
}

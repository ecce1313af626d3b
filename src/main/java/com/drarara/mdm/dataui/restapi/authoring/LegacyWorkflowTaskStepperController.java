/*
 * Serves the stepper for one legacy workflow task, adding workflow transitions to the generic
 * stepper behaviour inherited from AbstractStepperController. The prefinish action validates the
 * stepper data against the chosen finish transition and raises a validation error when issues are
 * found. The finish action then completes the stepper and performs that transition on the workflow
 * identified by legacyWorkflowId. When a validation issue reports duplicates, the issue carries a
 * link back to getDuplicatesResource, with the finish transition added when it is known. The
 * duplicate-resolution sub-resource needs that transition to rebuild the matching validation.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTransitionName;
import com.drarara.mdm.dataui.domain.appmodel.stepper.DupsDetectionValidation;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.NoSuchLegacyWorkflowException;
import com.drarara.mdm.dataui.domain.legacyworkflow.impl.LegacyWorkflowTaskValidationReport;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.domain.stepper.FormStepDataReevaluationService;
import com.drarara.mdm.dataui.domain.stepper.ManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.infra.tx.RepositoryTransactionSupport;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Bound to a single stepperInstance and legacyWorkflowId given at construction, so every request
 * on this controller acts on that same task.
 */
public class LegacyWorkflowTaskStepperController extends AbstractStepperController {

	private final CollectionViewConfigService collectionViewConfigService;
	private final CollectionViewPreferenceService collectionViewPreferenceService;
	private final DataModelService dataModelService;
	private final AdaptableDataQueryService dataQueryService;
	private final LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory;
	private final DataUrlService dataUrlService;
	private final LegacyWorkflowProcessor legacyWorkflowProcessor;
	/**
	 * Declared with the generic stepper type but cast to LegacyWorkflowStepperProcessor in both
	 * finish actions, so any other processor type makes those casts throw ClassCastException.
	 */
	private final StepperProcessor<StepperInstance> stepperProcessor;
	private final LegacyWorkflowStepperInstance stepperInstance;
	private final LegacyWorkflowId legacyWorkflowId;

	/**
	 * Built in the constructor from the same managers passed to the superclass, and used only by
	 * the prefinish action's nested transactions.
	 */
	private final RepositoryTransactionSupport repositoryTransactionSupport;
	private final DataLocationTransactionSupport dataLocationTransactionSupport;

	public LegacyWorkflowTaskStepperController(String resourcePath, PlatformTransactionManager repositoryTransactionManager,
											   DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
											   PreferenceStore preferenceStore,
											   ReferencePicker formStepReferencePicker,
											   ReferencePicker massUpdateReferencePicker,
											   ManyToManyCreationPicker manyToManyCreationPicker,
											   FormStepDataReevaluationService formStepDataReevaluationService,
											   ReportingQueryService reportingQueryService,
											   CollectionViewConfigService collectionViewConfigService, CollectionViewPreferenceService collectionViewPreferenceService,
											   DataModelService dataModelService,
											   AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
											   AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider,
											   FieldInstanceControllerFactory fieldInstanceControllerFactory,
											   ExportConfigService exportConfigService,
											   DataExportService dataExportService,
											   StepperParentRecordHandleService stepperParentRecordHandleService,
											   DataImportService dataImportService,
											   AdaptableDataQueryService dataQueryService,
											   LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory,
											   DataUrlService dataUrlService,
											   LegacyWorkflowProcessor legacyWorkflowProcessor,
											   StepperProcessor<StepperInstance> stepperProcessor,
											   StepperDataService stepperDataService, LegacyWorkflowStepperInstance stepperInstance,
											   List<StepperFinishAction> finishActions, MessageSource messageSource,
											   LegacyWorkflowId legacyWorkflowId) {
		super(resourcePath, repositoryTransactionManager, dataLocationTransactionManagerProvider,
			  preferenceStore, formStepReferencePicker, massUpdateReferencePicker, manyToManyCreationPicker,
			  formStepDataReevaluationService, reportingQueryService,
			  collectionViewConfigService, collectionViewPreferenceService, dataModelService,
			  advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider,
			  fieldInstanceControllerFactory, exportConfigService, dataExportService,
			  stepperParentRecordHandleService, dataImportService, stepperProcessor, stepperDataService, stepperInstance,
			  finishActions, messageSource);
		this.collectionViewConfigService = Objects.requireNonNull(collectionViewConfigService);
		this.collectionViewPreferenceService = Objects.requireNonNull(collectionViewPreferenceService);
		this.dataModelService = Objects.requireNonNull(dataModelService);
		this.dataQueryService = Objects.requireNonNull(dataQueryService);
		this.longObjectToUrlAdapterFactory = Objects.requireNonNull(longObjectToUrlAdapterFactory);
		this.dataUrlService = Objects.requireNonNull(dataUrlService);
		this.legacyWorkflowProcessor = Objects.requireNonNull(legacyWorkflowProcessor);
		this.stepperProcessor = stepperProcessor;
		this.stepperInstance = Objects.requireNonNull(stepperInstance);
		this.legacyWorkflowId = Objects.requireNonNull(legacyWorkflowId);
		// Each support object wraps one manager: the repository one for the platform repository,
		// the data-location one for the stepper's data location.
		this.repositoryTransactionSupport = new RepositoryTransactionSupport(repositoryTransactionManager);
		this.dataLocationTransactionSupport = new DataLocationTransactionSupport(dataLocationTransactionManagerProvider);
	}

	/**
	 * Sub-resource locator with no HTTP method of its own: it resolves the duplicate-detection
	 * validation named by the request parameters and returns an initialised controller that serves
	 * the matching duplicates.
	 */
	@Path("duplicates/{recordId}")
	public LegacyWorkflowDupsDetectionResolutionController getDuplicatesResource(
			@BeanParam DupsDetectionResolutionResourceParams dupsDetectionResolutionResourceParams, @BeanParam LegacyFinishTransitionParam legacyFinishTransitionParam) {
		Preconditions.checkNotNull(dupsDetectionResolutionResourceParams);
		// Retrieve the validation of the step for the given recordId using the provided
		// accessor that knows how to do it (depending on the processor type)
		Preconditions.checkNotNull(dupsDetectionResolutionResourceParams.getValidationPhase());

		DupsDetectionValidation dupsDetectionValidation;
		// STEP_EXIT uses the inherited lookup for the current step, while STEPPER_FINISH needs the
		// finish transition because the validations come from that transition, so a missing
		// transition fails in getDupsDetectionValidationForStepperFinish.
		switch (dupsDetectionResolutionResourceParams.getValidationPhase()) {
			case STEP_EXIT:
				dupsDetectionValidation = getDupsDetectionValidationForStepExit(dupsDetectionResolutionResourceParams.getEntityName());
				break;
			case STEPPER_FINISH:
				dupsDetectionValidation = getDupsDetectionValidationForStepperFinish(dupsDetectionResolutionResourceParams.getEntityName(), legacyFinishTransitionParam.getFinishTransition());
				break;
			default:
				throw new IllegalStateException(dupsDetectionResolutionResourceParams.getValidationPhase() + ": unexpected validation phase");
		}
		// initResource lets the JAX-RS runtime inject its context into the new sub-resource, and
		// canResolveDuplicateIssue decides whether it allows resolution or only viewing.
		return resourceContext.initResource(new LegacyWorkflowDupsDetectionResolutionController(this, stepperInstance, dupsDetectionValidation.getEntityName(),
																							   dupsDetectionValidation.getCollectionView(
																										dupsDetectionResolutionResourceParams.getAuthoredRecordType().getSourceDataType()),
																							   collectionViewConfigService, collectionViewPreferenceService, dataModelService,
																							   dataQueryService, longObjectToUrlAdapterFactory, dataUrlService,
																							   canResolveDuplicateIssue(dupsDetectionResolutionResourceParams.getValidationPhase(),
																														dupsDetectionResolutionResourceParams.getRecordID(),
																														dupsDetectionResolutionResourceParams.isNewRecord())));
	}

	/**
	 * Validates without finishing: nothing is returned on success, and any warning or error ends
	 * the request through throwValidationException.
	 */
	@POST
	@Path("actions/prefinish")
	public void doPreFinishStepper(StepperActionPayload payload) {
		if (payload == null) {
			throw new BadRequestException();
		}
		// A stepper that cannot be finished is reported as not found before any transaction is
		// opened.
		if (!stepperProcessor.canFinish(stepperInstance)) {
			throw new NotFoundException("Stepper cannot be finished");
		}

		// The data-location transaction is opened for the stepper's data location, and the
		// repository transaction runs nested inside it.
		final StepperValidationReport report = dataLocationTransactionSupport.doInTransactionWithRollback(stepperInstance.getDataLocationName(), dlocTxStatus -> repositoryTransactionSupport.doInTransactionWithRollback(
				repoTxStatus -> {
					// This check sits inside the transaction lambda, so a missing transition is
					// rejected with 400 only after both transactions have been opened.
					if (payload.getFinishTransition() == null) {
						throw new BadRequestException("finishTransition mandatory for workflow task stepper");
					}
					// valueOf throws IllegalArgumentException for a name that is not a
					// LegacyWorkflowTransitionName constant.
					LegacyWorkflowTransitionName transitionName = LegacyWorkflowTransitionName.valueOf(payload.getFinishTransition());
					// No finish validations applied to transitions that cancel the task.
					if (legacyWorkflowProcessor.getTransition(legacyWorkflowId, transitionName).toCancelTask()) {
						// The empty report is still wrapped with the transition name, so the
						// caller sees a report with no issues and returns normally.
						return new LegacyWorkflowTaskValidationReport(SimpleStepperValidationReport.EMPTY_REPORT, transitionName);
					} else {
						return ((LegacyWorkflowStepperProcessor) (Object) stepperProcessor).preFinish(stepperInstance, Optional.ofNullable(payload.getFormData()), transitionName);
					}
				}));
		// Warnings block as strictly as errors: a report holding only a WARNING still throws, so
		// the client must resolve or accept it before calling finish.
		if (report.hasIssues(SimpleStepperValidationReport.ValidationIssueSeverity.WARNING) || report.hasIssues(SimpleStepperValidationReport.ValidationIssueSeverity.ERROR)) {
			throwValidationException(report);
		}
	}

	/**
	 * Completes the stepper and moves the workflow along the chosen transition, both inside one
	 * doInTransaction call.
	 */
	@POST
	@Path("actions/finish")
	public void doFinishStepper(StepperActionPayload payload) {
		if (payload == null) {
			throw new BadRequestException();
		}
		if (!stepperProcessor.canFinish(stepperInstance)) {
			throw new NotFoundException();
		}

		// Order matters: the stepper processor finishes the form data first, told whether the
		// transition cancels the task, and only then is the workflow transition performed as the
		// current user.
		doInTransaction(() -> {
			try {
				Preconditions.checkState(legacyWorkflowId != null);
				if (payload.getFinishTransition() == null) {
					throw new BadRequestException("finishTransition mandatory for workflow task stepper");
				}
				LegacyWorkflowTransitionName transitionName = LegacyWorkflowTransitionName.valueOf(payload.getFinishTransition());
				((LegacyWorkflowStepperProcessor) (Object) stepperProcessor).finish(stepperInstance, Optional.ofNullable(payload.getFormData()), transitionName, legacyWorkflowProcessor.getTransition(legacyWorkflowId, transitionName).toCancelTask());
				// Assignee and comment are optional in the payload and are passed as empty
				// Optionals when absent.
				legacyWorkflowProcessor.performTransition(getUserName(), legacyWorkflowId, transitionName, Optional.ofNullable(payload.getAssignee()),
														  Optional.ofNullable(payload.getComment()));
			} catch (NoSuchLegacyWorkflowException e) {
				throw new NotFoundException(e);
			}
			// The transaction callback has to return a value, and this action has nothing to
			// return.
			return null;
		});
	}

	/**
	 * The finishTransition string argument is not used; the transition comes from the report
	 * itself when it is a LegacyWorkflowTaskValidationReport, otherwise null is passed and no
	 * transition parameter is added to links.
	 */
	@Override
	protected StepperValidationReportResource createReportResource(StepperValidationReport report, @Nullable String finishTransition) {
		return StepperValidationReportResource
				.create(report.isSingleRecordReport(), report.getIssues().stream().map(issue -> toStepperValidationIssueResource(issue, (report instanceof LegacyWorkflowTaskValidationReport ?
						((LegacyWorkflowTaskValidationReport) report).getTransitionName() : null))).collect(
						GuavaCollectors.toImmutableSet()));
	}

	/**
	 * Turns one issue into its resource form and attaches the actions a client can take; only
	 * duplicate issues get an action, and any issue type not listed throws IllegalStateException.
	 */
	private StepperValidationReportResource.StepperValidationIssueResource toStepperValidationIssueResource(SimpleStepperValidationReport.StepperValidationIssue issue,
																											@Nullable LegacyWorkflowTransitionName finishTransition) {
		List<Representation> actions = new LinkedList<>();
		switch (issue.getIssueType()) {
			case FOREIGN_KEY:
			case LOV:
			case MANDATORY:
			case PLUGIN:
			case SEMQL:
			case UNIQUE_KEY:
			case PERMISSION_DENIED:
				break;
			// A duplicate issue must carry a record ID and DupsDetectionIssueExtraData, otherwise
			// building the link fails with NullPointerException.
			case DUPS_DETECTED:
				Preconditions.checkNotNull(issue.getRecordId(), "Record ID should be set for a DETECT_DUPS validation");
				SimpleStepperValidationReport.DupsDetectionIssueExtraData extraData = (SimpleStepperValidationReport.DupsDetectionIssueExtraData) Objects.requireNonNull(
						issue.getExtraData(), "Extra data should be set for a DETECT_DUPS validation");
				// The label key tells the client whether it may resolve the duplicates or only
				// view them, using the same canResolveDuplicateIssue check that
				// getDuplicatesResource applies.
				SimpleContent action = SimpleContent.builder().addProperty("actionLabelKey",
																		   (canResolveDuplicateIssue(issue.getValidationPhase(), issue.getRecordId(), extraData.isNewRecord()) ?
																				   "ResolveDuplicates" :
																				   "ViewDuplicates"))
						.build();
				// Copied into a mutable HashMap so the transition parameter can be merged into the
				// record, entity, type, new-record and phase parameters.
				Map<String, Object> params = new HashMap<>(new DupsDetectionResolutionResourceParams(issue.getRecordId(), EntityName.valueOf(issue.getEntityName()),
																									extraData.getAuthoredRecordType(), extraData.isNewRecord(),
																									issue.getValidationPhase()).toUriParams());
				// Adding the transition keeps the link usable for the STEPPER_FINISH phase, where
				// getDuplicatesResource requires it; for a STEP_EXIT issue raised with no
				// transition the link simply omits it.
				if (finishTransition != null) {
					params.putAll(new LegacyFinishTransitionParam(finishTransition).toUriParams());
				}
				// The link targets getDuplicatesResource on this controller's class with rel
				// "duplicates", so the client follows it to reach the resolution sub-resource.
				actions.add(new Representation(action).addLinks(
						linkTo(this.getClass(), "getDuplicatesResource").withParameters(params).withRel("duplicates")));
				break;
			default:
				throw new IllegalStateException(issue.getIssueType() + ": unexpected issue type");
		}
		return StepperValidationReportResource.StepperValidationIssueResource.fromStepperValidationIssue(issue, actions);
	}

	/**
	 * Reads the finish validations defined on the transition for this workflow and searches them
	 * for the entity's duplicate detection; the label names the phase and the transition for the
	 * inherited lookup.
	 */
	private DupsDetectionValidation getDupsDetectionValidationForStepperFinish(EntityName entityName, LegacyWorkflowTransitionName finishTransition) {
		Preconditions.checkNotNull(finishTransition, "finishTransition parameter should be provided");
		return getDupsDetectionValidation("stepper finish (workflow transition: " + finishTransition + ")",
										  legacyWorkflowProcessor.getTransition(legacyWorkflowId, finishTransition).finishValidations(),
										  entityName);
	}
}

/*
 * Stepper sub-resource for one direct authoring instance. It hands most collaborators to the
 * generic stepper controller it extends and adds duplicate-resolution sub-resources and two finish
 * actions. Pre-finish runs the processor's preFinish inside a data location transaction with a
 * repository transaction nested in it, using the rollback variant of both helpers, and turns
 * warning or error issues into a validation exception. Finish runs the processor's finish through
 * the base class's doInTransaction and then tries to dequeue an integration load, logging any
 * failure from that step. Both actions first need the processor to report that the instance can
 * finish.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.appmodel.stepper.DupsDetectionValidation;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStepperProcessor;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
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
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.integration.polling.IntegrationLoadDequeuer;
import com.drarara.platform.management.config.ConfigurationHelper;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.transaction.PlatformTransactionManager;

public class DirectAuthoringStepperController extends AbstractStepperController {

	private final ConfigurationHelper configHelper;
	private final IntegrationLoadDequeuer integrationLoadDequeuer;
	private final CollectionViewConfigService collectionViewConfigService;
	private final CollectionViewPreferenceService collectionViewPreferenceService;
	private final DataModelService dataModelService;
	private final AdaptableDataQueryService dataQueryService;
	private final LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory;
	private final DataUrlService dataUrlService;
	/**
	 * Kept with its concrete type because canFinish, preFinish and finish are called on it
	 * directly. It is the same object that is passed to the superclass.
	 */
	private final DirectAuthoringStepperProcessor stepperProcessor;
	/**
	 * Also passed to the superclass, so the base stepper logic and this class's actions work on
	 * one instance.
	 */
	private final DirectAuthoringInstance stepperInstance;
	private final RepositoryTransactionSupport repositoryTransactionSupport;
	private final DataLocationTransactionSupport dataLocationTransactionSupport;

	public DirectAuthoringStepperController(String resourcePath,
			ConfigurationHelper configHelper,
			IntegrationLoadDequeuer integrationLoadDequeuer,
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
			AdaptableDataQueryService dataQueryService,
			LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory,
			DataUrlService dataUrlService,
			StepperProcessor<StepperInstance> stepperProcessor,
			StepperDataService stepperDataService,
			DirectAuthoringInstance stepperInstance,
			List<StepperFinishAction> finishActions,
			MessageSource messageSource) {

		super(resourcePath, 
				repositoryTransactionManager,
				dataLocationTransactionManagerProvider,
				preferenceStore,
				formStepReferencePicker,
				massUpdateReferencePicker,
				manyToManyCreationPicker,
				formStepDataReevaluationService,
				reportingQueryService,
				collectionViewConfigService,
				collectionViewPreferenceService,
				dataModelService, 
				advancedSearchAttributeProvider,
				advancedSearchCriterionValueListProvider,
				fieldInstanceControllerFactory,
				exportConfigService,
				dataExportService,
				stepperParentRecordHandleService,
				dataImportService, 
				stepperProcessor, 
				stepperDataService,
				stepperInstance,
				finishActions,
				messageSource);
		
		this.configHelper = Objects.requireNonNull(configHelper);
		this.integrationLoadDequeuer = Objects.requireNonNull(integrationLoadDequeuer);
		this.collectionViewConfigService = Objects.requireNonNull(collectionViewConfigService);
		this.collectionViewPreferenceService = Objects.requireNonNull(collectionViewPreferenceService);
		this.dataModelService = Objects.requireNonNull(dataModelService);
		this.dataQueryService = Objects.requireNonNull(dataQueryService);
		this.longObjectToUrlAdapterFactory = Objects.requireNonNull(longObjectToUrlAdapterFactory);
		this.dataUrlService = Objects.requireNonNull(dataUrlService);
		// The parameter has the generic stepper type, so it is cast through Object to the direct
		// authoring type. A processor of any other class fails here with ClassCastException when
		// the controller is built. DirectAuthoringController passes its direct authoring
		// processor, so that path passes the cast.
		this.stepperProcessor = (DirectAuthoringStepperProcessor) (Object) Objects.requireNonNull(stepperProcessor);
		this.stepperInstance = Objects.requireNonNull(stepperInstance);
		// The transaction helpers wrap the same managers given to the superclass; only
		// doPreFinishStepper uses them.
		this.repositoryTransactionSupport = new RepositoryTransactionSupport(repositoryTransactionManager);
		this.dataLocationTransactionSupport = new DataLocationTransactionSupport(dataLocationTransactionManagerProvider);
	}

	@Path("duplicates/{recordId}")
	public DupsDetectionResolutionController getDuplicatesResource(@BeanParam DupsDetectionResolutionResourceParams params) {
		Preconditions.checkNotNull(params);
		Preconditions.checkNotNull(params.getValidationPhase());
		DupsDetectionValidation dupsDetectionValidation;
		switch (params.getValidationPhase()) {
		case STEP_EXIT:
			dupsDetectionValidation = getDupsDetectionValidationForStepExit(params.getEntityName());
			break;
		case STEPPER_FINISH:
			dupsDetectionValidation = getDupsDetectionValidationForStepperFinish(params.getEntityName());
			break;
		default:
			throw new IllegalStateException(params.getValidationPhase() + ": unexpected validation phase");
		}
		// The collection view is picked by the authored record type's source data type. Whether
		// the duplicate issue can be resolved depends on the phase, the record id and the
		// new-record flag.
		return resourceContext.initResource(new DupsDetectionResolutionController(
				this, 
				stepperInstance, 
				dupsDetectionValidation.getEntityName(), 
				dupsDetectionValidation.getCollectionView(params.getAuthoredRecordType().getSourceDataType()), 
				collectionViewConfigService, 
				collectionViewPreferenceService, 
				dataModelService,
				dataQueryService, 
				longObjectToUrlAdapterFactory, 
				dataUrlService,
				canResolveDuplicateIssue(params.getValidationPhase(), params.getRecordID(), params.isNewRecord())));
	}

	@POST
	@Path("actions/prefinish")
	public void doPreFinishStepper(StepperActionPayload payload) {
		// A missing body is rejected with 400 before the processor is consulted.
		if (payload == null) {
			throw new BadRequestException();
		}
		// An instance that cannot finish is reported as 404, as if the action did not exist.
		if (!stepperProcessor.canFinish(stepperInstance)) {
			throw new NotFoundException("Stepper cannot be finished");
		}
		// The data location transaction opens outside the repository transaction, both through
		// their rollback helpers. Only the validation report leaves them. Missing form data
		// becomes Optional.empty().
		final StepperValidationReport report = dataLocationTransactionSupport.<StepperValidationReport> doInTransactionWithRollback(
				stepperInstance.getDataLocationName(), dlocTxStatus -> repositoryTransactionSupport
						.doInTransactionWithRollback(status -> stepperProcessor.preFinish(
								stepperInstance,
								Optional.ofNullable(payload.getFormData()))));
		// Both warnings and errors abort with a validation exception. With neither, the method
		// returns void, which JAX-RS answers with 204.
		if (report.hasIssues(SimpleStepperValidationReport.ValidationIssueSeverity.WARNING)
				|| report.hasIssues(SimpleStepperValidationReport.ValidationIssueSeverity.ERROR)) {
			throwValidationException(report);
		}
	}

	@POST
	@Path("actions/finish")
	public void doFinishStepper(StepperActionPayload payload) {
		if (payload == null) {
			throw new BadRequestException();
		}
		if (!stepperProcessor.canFinish(stepperInstance)) {
			throw new NotFoundException();
		}
		// The lambda returns null only because doInTransaction expects a result. If finish throws,
		// the dequeue below is skipped.
		doInTransaction(() -> {
			stepperProcessor.finish(stepperInstance, Optional.ofNullable(payload.getFormData()));
			return null;
		});
		dequeueIntegrationLoadIfPossible();
	}

	/**
	 * Runs only on the active instance. Any exception is logged as a warning and swallowed, so a
	 * dequeue failure never undoes or fails a finish that has already completed.
	 */
	private void dequeueIntegrationLoadIfPossible() {
		try {
			if (configHelper.isActiveInstance()) {
				integrationLoadDequeuer.dequeue();
			}
		} catch (Exception e) {
			logger.warn("Exception while dequeuing", e);
		}
	}
	
	/**
	 * The finish validations come from the instance's direct authoring definition; the string
	 * describes the phase for getDupsDetectionValidation.
	 */
	private DupsDetectionValidation getDupsDetectionValidationForStepperFinish(EntityName entityName) {
		return getDupsDetectionValidation(
				"stepper finish (direct authoring)", 
				stepperInstance.getDirectAuthoringDefinition().finishValidations(), 
				entityName);
	}

}

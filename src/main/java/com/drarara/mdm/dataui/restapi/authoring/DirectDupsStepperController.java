/*
 * Serves the stepper that edits a duplicates manager's golden record, on top of the stepper
 * endpoints of the base controller. The constructor hands every service to the base class. It also
 * keeps its own typed processor and instance, plus two transaction helpers built from the same
 * transaction managers. Pre-finish runs the processor's check inside a repository transaction
 * nested in a data location transaction, and turns any warning or error into a validation error.
 * Finish runs the processor's finish through the base class's transaction. Both endpoints first
 * reject a missing body and a stepper that cannot be finished.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstance;
import com.drarara.mdm.dataui.domain.dups.DupsStepperProcessor;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.stepper.FormStepDataReevaluationService;
import com.drarara.mdm.dataui.domain.stepper.ManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.infra.tx.RepositoryTransactionSupport;
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Stepper editing the golden record of a duplicates manager. It adds a pre-finish check and
 * finishing to the base stepper.
 */
public class DirectDupsStepperController extends AbstractStepperController {

	/**
	 * The same object the base class receives as its generic processor, kept here with the
	 * duplicates type so that canFinish, preFinish and finish can be called on it.
	 */
	private final DupsStepperProcessor stepperProcessor;
	private final DupsStepperInstance stepperInstance;
	/**
	 * Built in the constructor from the repository transaction manager that is also given to the
	 * base class.
	 */
	private final RepositoryTransactionSupport repositoryTransactionSupport;
	/**
	 * Opens transactions on a data location looked up by name, through the provider that is also
	 * given to the base class.
	 */
	private final DataLocationTransactionSupport dataLocationTransactionSupport;

	public DirectDupsStepperController(String resourcePath, PlatformTransactionManager repositoryTransactionManager,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, PreferenceStore preferenceStore,
			ReferencePicker formStepReferencePicker, ReferencePicker massUpdateReferencePicker,
			ManyToManyCreationPicker manyToManyCreationPicker, FormStepDataReevaluationService formStepDataReevaluationService,
			ReportingQueryService reportingQueryService, CollectionViewConfigService collectionViewConfigService,
			CollectionViewPreferenceService collectionViewPreferenceService, DataModelService dataModelService,
			AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider,
			FieldInstanceControllerFactory fieldInstanceControllerFactory, ExportConfigService exportConfigService,
			DataExportService dataExportService, StepperParentRecordHandleService stepperParentRecordHandleService,
			DataImportService dataImportService, StepperProcessor<StepperInstance> stepperProcessor, StepperDataService stepperDataService,
			DupsStepperInstance stepperInstance, List<StepperFinishAction> finishActions, MessageSource messageSource) {
		super(resourcePath, repositoryTransactionManager, dataLocationTransactionManagerProvider, preferenceStore, formStepReferencePicker,
				massUpdateReferencePicker, manyToManyCreationPicker, formStepDataReevaluationService, reportingQueryService,
				collectionViewConfigService, collectionViewPreferenceService, dataModelService, advancedSearchAttributeProvider,
				advancedSearchCriterionValueListProvider, fieldInstanceControllerFactory, exportConfigService, dataExportService,
				stepperParentRecordHandleService, dataImportService, stepperProcessor, stepperDataService, stepperInstance, finishActions,
				messageSource);
		// requireNonNull runs before the cast, so a null processor fails with
		// NullPointerException. Going through Object lets the generic
		// StepperProcessor<StepperInstance> be cast to DupsStepperProcessor, and a processor of
		// any other class fails here with ClassCastException.
		this.stepperProcessor = (DupsStepperProcessor) (Object) Objects.requireNonNull(stepperProcessor);
		this.stepperInstance = Objects.requireNonNull(stepperInstance);
		this.repositoryTransactionSupport = new RepositoryTransactionSupport(repositoryTransactionManager);
		this.dataLocationTransactionSupport = new DataLocationTransactionSupport(dataLocationTransactionManagerProvider);
	}

	@POST
	@Path("actions/prefinish")
	public void doPreFinishStepper(StepperActionPayload payload) {
		// A POST with no body arrives here as null. A body is required even though its form data
		// may be absent.
		if (payload == null) {
			throw new BadRequestException();
		}
		// Answered as 404 rather than 400 when the processor says this stepper instance cannot be
		// finished.
		if (!stepperProcessor.canFinish(stepperInstance)) {
			throw new NotFoundException("Stepper cannot be finished");
		}
		// The data location transaction is opened first and the repository transaction inside it,
		// so the pre-finish check runs with both open. Form data left out of the payload becomes
		// an empty Optional.
		final StepperValidationReport report = dataLocationTransactionSupport.<StepperValidationReport> doInTransactionWithRollback(
				stepperInstance.getDataLocationName(), dlocTxStatus -> repositoryTransactionSupport
						.doInTransactionWithRollback(status -> stepperProcessor.preFinish(stepperInstance, Optional.ofNullable(payload.getFormData()))));
		// Warnings block as much as errors here, whatever failOnWarnings the payload carries. A
		// report with neither returns normally with no body.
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
		// The lambda returns null only because the helper expects a value back. No validation
		// report is checked on this path.
		doInTransaction(() -> {
			stepperProcessor.finish(stepperInstance, Optional.ofNullable(payload.getFormData()));
			return null;
		});
	}
}

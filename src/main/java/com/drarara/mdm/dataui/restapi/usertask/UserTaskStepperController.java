/*
 * A stepper controller for a workflow user task, built on the general AbstractStepperController.
 * The constructor hands every collaborator to the superclass, with the processor cast to a raw
 * StepperProcessor. It also keeps the typed processor, the stepper instance and a completion
 * callback for its own use. The finish endpoint works in order: it picks the transition, checks
 * that the processor allows finishing, then lets the processor finish the instance with the form
 * data. Only after that does it pass the transition to the callback, and both of these steps run
 * in one doInTransaction call.
 */
package com.drarara.mdm.dataui.restapi.usertask;

import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.stepper.FormStepDataReevaluationService;
import com.drarara.mdm.dataui.domain.stepper.ManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperProcessor;
import com.drarara.mdm.dataui.restapi.authoring.AbstractStepperController;
import com.drarara.mdm.dataui.restapi.authoring.FinishTransitionParam;
import com.drarara.mdm.dataui.restapi.authoring.StepperActionPayload;
import com.drarara.mdm.dataui.restapi.authoring.StepperFinishAction;
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * The stepper of a started workflow user task: its finish (with the transition of
 * {@code ?finishTransition=}, else of the payload) runs the transition's validations, then completes
 * the task with that transition in the same transactions.
 */
public class UserTaskStepperController extends AbstractStepperController {

	/**
	 * The typed processor is kept here because the superclass only receives it as a raw
	 * StepperProcessor. This lets canFinish and finish take the user task instance and a
	 * transition without casts.
	 */
	private final UserTaskStepperProcessor stepperProcessor;
	private final UserTaskStepperInstance stepperInstance;
	/**
	 * Receives the chosen transition name. It is called only after the processor has finished the
	 * instance, and within the same transaction callback.
	 */
	private final Consumer<String> completion;

	/** @param completion completes the task with the transition */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public UserTaskStepperController(String resourcePath, PlatformTransactionManager repositoryTransactionManager,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, PreferenceStore preferenceStore,
			ReferencePicker formStepReferencePicker, ReferencePicker massUpdateReferencePicker, ManyToManyCreationPicker manyToManyCreationPicker,
			@Nullable FormStepDataReevaluationService formStepDataReevaluationService, ReportingQueryService reportingQueryService,
			CollectionViewConfigService collectionViewConfigService, CollectionViewPreferenceService collectionViewPreferenceService,
			DataModelService dataModelService, AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider,
			FieldInstanceControllerFactory fieldInstanceControllerFactory, ExportConfigService exportConfigService,
			DataExportService dataExportService, StepperParentRecordHandleService stepperParentRecordHandleService,
			DataImportService dataImportService, UserTaskStepperProcessor stepperProcessor, StepperDataService stepperDataService,
			UserTaskStepperInstance stepperInstance, List<StepperFinishAction> finishActions, MessageSource messageSource,
			Consumer<String> completion) {
		// The raw cast to StepperProcessor is the reason for the unchecked and rawtypes
		// suppression. The finish actions list the transitions this stepper offers.
		super(resourcePath, repositoryTransactionManager, dataLocationTransactionManagerProvider, preferenceStore, formStepReferencePicker,
				massUpdateReferencePicker, manyToManyCreationPicker, formStepDataReevaluationService, reportingQueryService,
				collectionViewConfigService, collectionViewPreferenceService, dataModelService, advancedSearchAttributeProvider,
				advancedSearchCriterionValueListProvider, fieldInstanceControllerFactory, exportConfigService, dataExportService,
				stepperParentRecordHandleService, dataImportService, (StepperProcessor) stepperProcessor, stepperDataService,
				stepperInstance, finishActions, messageSource);
		this.stepperProcessor = stepperProcessor;
		this.stepperInstance = stepperInstance;
		this.completion = completion;
	}

	/**
	 * The path is relative to the controller's resource path, that is, the task's stepper URI
	 * followed by actions/finish.
	 */
	@POST
	@Path("actions/finish")
	public void doFinishStepper(@BeanParam FinishTransitionParam finishTransitionParam, StepperActionPayload payload) {
		// A missing body answers 400 with no message. The form data for the finish comes from this
		// payload.
		if (payload == null) {
			throw new BadRequestException();
		}
		// The query parameter wins over the payload. For example, ?finishTransition=approve with a
		// payload naming reject uses approve, and with no query parameter the payload's value is
		// used.
		final String transition = finishTransitionParam.getFinishTransition() != null ? finishTransitionParam.getFinishTransition()
				: payload.getFinishTransition();
		// If neither source names a transition, the request answers 400, because a workflow task
		// cannot be completed without one.
		if (transition == null) {
			throw new BadRequestException("finishTransition mandatory for workflow task stepper");
		}
		// When the processor refuses, the request answers 404 before any transaction starts, so no
		// form data is processed.
		if (!stepperProcessor.canFinish(stepperInstance)) {
			throw new NotFoundException("Stepper cannot be finished");
		}
		// The finish runs before the completion, so the form data is handled under the given
		// transition before the task moves on. The callback returns null only because
		// doInTransaction takes a value-returning callback.
		doInTransaction(() -> {
			stepperProcessor.finish(stepperInstance, payload.getFormData(), transition);
			// Any exception from the completion, such as the 400 or 403 mapped by the task
			// resource, leaves the transaction callback instead of being caught here.
			completion.accept(transition);
			return null;
		});
	}
}

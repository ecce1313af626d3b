/*
 * Builds the controllers of four kinds of stepper from one set of services given once to the
 * constructor: direct authoring, duplicates manager, legacy workflow task and workflow user task.
 * Each get method takes only what varies per stepper: the resource path, the stepper instance, its
 * processor and finish actions, and for some kinds one extra value. Each call returns a new
 * controller. The factory keeps no per-stepper state, so the controllers share its services but
 * never each other's instance or processor.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.ReportingQueryService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfigService;
import com.drarara.mdm.dataui.domain.collection.CollectionViewPreferenceService;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataexport.DataExportService;
import com.drarara.mdm.dataui.domain.dataimport.DataImportService;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstance;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchAttributeProvider;
import com.drarara.mdm.dataui.domain.filters.AdvancedSearchCriterionValueListProvider;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperProcessor;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.domain.stepper.FormStepDataReevaluationService;
import com.drarara.mdm.dataui.domain.stepper.ManyToManyCreationPicker;
import com.drarara.mdm.dataui.domain.stepper.ReferencePicker;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperProcessor;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperProcessor;
import com.drarara.mdm.dataui.infra.dataaccess.LongObjectToUrlAdapterFactory;
import com.drarara.mdm.dataui.restapi.fields.FieldInstanceControllerFactory;
import com.drarara.mdm.dataui.restapi.usertask.UserTaskStepperController;
import com.drarara.mdm.dataui.services.browsing.ExportConfigService;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.infra.data.PreferenceStore;
import com.drarara.platform.integration.polling.IntegrationLoadDequeuer;
import com.drarara.platform.management.config.ConfigurationHelper;

import java.util.List;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Creates the stepper resources of the direct authorings, the duplicates managers, the legacy
 * workflow tasks and the workflow user tasks, on the data UI's shared services.
 */
public class StepperControllerFactory {

	/**
	 * This and integrationLoadDequeuer are passed only to the direct authoring controller.
	 */
	private final ConfigurationHelper configHelper;
	private final IntegrationLoadDequeuer integrationLoadDequeuer;
	/**
	 * Given to every controller. DirectDupsStepperController also builds its repository
	 * transaction helper from it.
	 */
	private final PlatformTransactionManager repositoryTransactionManager;
	/**
	 * Given to every controller. The duplicates controller also builds its data location
	 * transaction helper from it.
	 */
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final PreferenceStore preferenceStore;
	/**
	 * Both pickers have the same type. Every controller constructor takes the form-step picker
	 * before the mass-update picker, so swapping the two arguments still compiles but gives each
	 * controller the wrong picker.
	 */
	private final ReferencePicker formStepReferencePicker;
	private final ReferencePicker massUpdateReferencePicker;
	private final ManyToManyCreationPicker manyToManyCreationPicker;
	/**
	 * May be null, and is passed as it is to all four controllers.
	 */
	@Nullable
	private final FormStepDataReevaluationService formStepDataReevaluationService;
	private final ReportingQueryService reportingQueryService;
	private final CollectionViewConfigService collectionViewConfigService;
	private final CollectionViewPreferenceService collectionViewPreferenceService;
	private final DataModelService dataModelService;
	private final AdvancedSearchAttributeProvider advancedSearchAttributeProvider;
	private final AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider;
	private final FieldInstanceControllerFactory fieldInstanceControllerFactory;
	private final ExportConfigService exportConfigService;
	private final DataExportService dataExportService;
	private final StepperParentRecordHandleService stepperParentRecordHandleService;
	private final DataImportService dataImportService;
	/**
	 * This, longObjectToUrlAdapterFactory and dataUrlService reach only the direct authoring and
	 * legacy workflow task controllers.
	 */
	private final AdaptableDataQueryService dataQueryService;
	private final LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory;
	private final DataUrlService dataUrlService;
	private final StepperDataService stepperDataService;
	/**
	 * May be null, and is passed as it is only to the legacy workflow task controller.
	 */
	@Nullable
	private final LegacyWorkflowProcessor legacyWorkflowProcessor;
	private final MessageSource messageSource;

	/**
	 * @param formStepDataReevaluationService the forms' reevaluation, when there is one
	 * @param legacyWorkflowProcessor the legacy workflows, when there are: without them, no workflow
	 *            task stepper is made
	 */
	public StepperControllerFactory(ConfigurationHelper configHelper, IntegrationLoadDequeuer integrationLoadDequeuer,
			PlatformTransactionManager repositoryTransactionManager, DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
			PreferenceStore preferenceStore, ReferencePicker formStepReferencePicker, ReferencePicker massUpdateReferencePicker,
			ManyToManyCreationPicker manyToManyCreationPicker, @Nullable FormStepDataReevaluationService formStepDataReevaluationService,
			ReportingQueryService reportingQueryService, CollectionViewConfigService collectionViewConfigService,
			CollectionViewPreferenceService collectionViewPreferenceService, DataModelService dataModelService,
			AdvancedSearchAttributeProvider advancedSearchAttributeProvider,
			AdvancedSearchCriterionValueListProvider advancedSearchCriterionValueListProvider,
			FieldInstanceControllerFactory fieldInstanceControllerFactory, ExportConfigService exportConfigService,
			DataExportService dataExportService, StepperParentRecordHandleService stepperParentRecordHandleService,
			DataImportService dataImportService, AdaptableDataQueryService dataQueryService,
			LongObjectToUrlAdapterFactory longObjectToUrlAdapterFactory, DataUrlService dataUrlService, StepperDataService stepperDataService,
			@Nullable LegacyWorkflowProcessor legacyWorkflowProcessor, MessageSource messageSource) {
		// No argument is checked here, so a null value reaches the controllers as it is.
		this.configHelper = configHelper;
		this.integrationLoadDequeuer = integrationLoadDequeuer;
		this.repositoryTransactionManager = repositoryTransactionManager;
		this.dataLocationTransactionManagerProvider = dataLocationTransactionManagerProvider;
		this.preferenceStore = preferenceStore;
		this.formStepReferencePicker = formStepReferencePicker;
		this.massUpdateReferencePicker = massUpdateReferencePicker;
		this.manyToManyCreationPicker = manyToManyCreationPicker;
		this.formStepDataReevaluationService = formStepDataReevaluationService;
		this.reportingQueryService = reportingQueryService;
		this.collectionViewConfigService = collectionViewConfigService;
		this.collectionViewPreferenceService = collectionViewPreferenceService;
		this.dataModelService = dataModelService;
		this.advancedSearchAttributeProvider = advancedSearchAttributeProvider;
		this.advancedSearchCriterionValueListProvider = advancedSearchCriterionValueListProvider;
		this.fieldInstanceControllerFactory = fieldInstanceControllerFactory;
		this.exportConfigService = exportConfigService;
		this.dataExportService = dataExportService;
		this.stepperParentRecordHandleService = stepperParentRecordHandleService;
		this.dataImportService = dataImportService;
		this.dataQueryService = dataQueryService;
		this.longObjectToUrlAdapterFactory = longObjectToUrlAdapterFactory;
		this.dataUrlService = dataUrlService;
		this.stepperDataService = stepperDataService;
		this.legacyWorkflowProcessor = legacyWorkflowProcessor;
		this.messageSource = messageSource;
	}

	/**
	 * The only builder that passes configHelper and integrationLoadDequeuer. The arguments follow
	 * the order that the controller's constructor declares.
	 */
	public DirectAuthoringStepperController getDirectAuthoringStepperController(String resourcePath, DirectAuthoringInstance stepperInstance,
			StepperProcessor<StepperInstance> stepperProcessor, List<StepperFinishAction> finishActions) {
		return new DirectAuthoringStepperController(resourcePath, configHelper, integrationLoadDequeuer, repositoryTransactionManager,
				dataLocationTransactionManagerProvider, preferenceStore, formStepReferencePicker, massUpdateReferencePicker,
				manyToManyCreationPicker, formStepDataReevaluationService, reportingQueryService, collectionViewConfigService,
				collectionViewPreferenceService, dataModelService, advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider,
				fieldInstanceControllerFactory, exportConfigService, dataExportService, stepperParentRecordHandleService, dataImportService,
				dataQueryService, longObjectToUrlAdapterFactory, dataUrlService, stepperProcessor, stepperDataService, stepperInstance,
				finishActions, messageSource);
	}

	/**
	 * The processor must in fact be a DupsStepperProcessor. DirectDupsStepperController casts it
	 * in its constructor and throws ClassCastException otherwise, so a wrong processor shows up
	 * when the controller is built, not on first use.
	 */
	public DirectDupsStepperController getDirectDupsStepperController(String resourcePath, DupsStepperInstance stepperInstance,
			StepperProcessor<StepperInstance> stepperProcessor, List<StepperFinishAction> finishActions) {
		// The duplicates controller takes no data query service, URL adapter factory or data URL
		// service. The remaining arguments follow its constructor's order.
		return new DirectDupsStepperController(resourcePath, repositoryTransactionManager, dataLocationTransactionManagerProvider,
				preferenceStore, formStepReferencePicker, massUpdateReferencePicker, manyToManyCreationPicker, formStepDataReevaluationService,
				reportingQueryService, collectionViewConfigService, collectionViewPreferenceService, dataModelService,
				advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider, fieldInstanceControllerFactory, exportConfigService,
				dataExportService, stepperParentRecordHandleService, dataImportService, stepperProcessor, stepperDataService, stepperInstance,
				finishActions, messageSource);
	}

	/**
	 * The suppressions cover the raw cast of stepperProcessor to StepperProcessor below. A raw
	 * cast is checked only against the class, never against a type argument.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public LegacyWorkflowTaskStepperController getLegacyWorkflowTaskStepperController(String resourcePath,
			LegacyWorkflowStepperInstance stepperInstance, LegacyWorkflowStepperProcessor stepperProcessor,
			List<StepperFinishAction> finishActions, LegacyWorkflowId legacyWorkflowId) {
		// legacyWorkflowProcessor is passed as held, null included, and legacyWorkflowId is
		// appended after the message source.
		return new LegacyWorkflowTaskStepperController(resourcePath, repositoryTransactionManager, dataLocationTransactionManagerProvider,
				preferenceStore, formStepReferencePicker, massUpdateReferencePicker, manyToManyCreationPicker, formStepDataReevaluationService,
				reportingQueryService, collectionViewConfigService, collectionViewPreferenceService, dataModelService,
				advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider, fieldInstanceControllerFactory, exportConfigService,
				dataExportService, stepperParentRecordHandleService, dataImportService, dataQueryService, longObjectToUrlAdapterFactory,
				dataUrlService, legacyWorkflowProcessor, (StepperProcessor) stepperProcessor, stepperDataService, stepperInstance, finishActions,
				messageSource, legacyWorkflowId);
	}

	/** @param completion completes the workflow user task with the finish's transition */
	public UserTaskStepperController getUserTaskStepperController(String resourcePath, UserTaskStepperInstance stepperInstance,
			UserTaskStepperProcessor stepperProcessor, List<StepperFinishAction> finishActions, Consumer<String> completion) {
		// The completion callback is appended last and reaches only this controller. The user task
		// processor is passed without a cast.
		return new UserTaskStepperController(resourcePath, repositoryTransactionManager, dataLocationTransactionManagerProvider,
				preferenceStore, formStepReferencePicker, massUpdateReferencePicker, manyToManyCreationPicker, formStepDataReevaluationService,
				reportingQueryService, collectionViewConfigService, collectionViewPreferenceService, dataModelService,
				advancedSearchAttributeProvider, advancedSearchCriterionValueListProvider, fieldInstanceControllerFactory, exportConfigService,
				dataExportService, stepperParentRecordHandleService, dataImportService, stepperProcessor, stepperDataService, stepperInstance,
				finishActions, messageSource, completion);
	}
}

/*
 * Runs DefaultUserTaskStepperProcessor through a stepper whose root level holds one collection
 * step, Customers, which opens into a sub-level with the form steps Identity and Address.
 * processor() wires it to dynamic proxies made by stub, which answer by method name. The data
 * service records each persisted DataMap in persisted and answers NEW_ID. The trigger service
 * records each entered step in enteredSteps and answers transitionReport when a step transition is
 * validated. JUnit makes a new test object per test, so the lists start empty and the report
 * starts as the empty report; the validation test changes it after the stepper has started.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.datahub.services.delete.DeleteType;
import com.drarara.mdm.datahub.services.delete.DeletionService;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.LayoutDirection;
import com.drarara.mdm.dataui.domain.appmodel.boview.ListInfo;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.AuthoringForm;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.FormStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperAction;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.stepper.AuthoringFormChangedData;
import com.drarara.mdm.dataui.domain.stepper.BlockingValidationException;
import com.drarara.mdm.dataui.domain.stepper.PrePersistValidationService;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.StepperValidationIssue;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueSeverity;
import com.drarara.mdm.dataui.domain.stepper.SimpleStepperValidationReport.ValidationIssueType;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationReport;
import com.drarara.mdm.dataui.domain.stepper.StepperValidationTriggerService;
import com.drarara.mdm.dataui.domain.stepper.impl.ChildrenDataMassUpdator;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataAuthorizationService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperDataService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperParentRecordHandleService;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperStepTriggerService;
import com.drarara.mdm.dataui.domain.usertask.DefaultUserTaskStepperProcessor;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.BiFunction;

import org.junit.jupiter.api.Test;

/**
 * A workflow user task's stepper (DefaultUserTaskStepperProcessor and its base
 * AbstractStepperProcessor) run from its root list of customers into a new customer's two form
 * steps and back. The data services around it are recording stand-ins.
 */
class UserTaskStepperFlowTest {

	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerMDMHub");
	private static final EntityName CUSTOMER = EntityName.valueOf("Customer");
	private static final RecordID NEW_ID = RecordID.create("CustomerID", 7);

	/** Answers the calls of an interface the flow goes through; unlisted calls answer null/false. */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, BiFunction<String, Object[], Object> answers) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Object answer = answers.apply(method.getName(), args);
			if (answer == null && method.getReturnType() == boolean.class) {
				return false;
			}
			return answer;
		});
	}

	private final List<DataMap> persisted = new ArrayList<>();
	private final List<String> enteredSteps = new ArrayList<>();
	/**
	 * Read by the trigger stub on each call, so a change made mid-test affects only the
	 * transitions validated after it.
	 */
	private StepperValidationReport transitionReport = SimpleStepperValidationReport.EMPTY_REPORT;

	private DefaultUserTaskStepperProcessor processor() {
		StepperDataService data = stub(StepperDataService.class, (name, args) -> switch (name) {
			// reevaluateData hands back its second argument unchanged; putDataUnsecured records
			// the changed data it is asked to save and answers NEW_ID, which the processor then
			// takes as the authored record's id.
			case "reevaluateData" -> args[1];
			case "putDataUnsecured" -> {
				persisted.add(((AuthoringFormChangedData) args[1]).getChangedData());
				yield NEW_ID;
			}
			case "getCurrentStepChildrenRecordIds" -> List.of();
			default -> null;
		});
		// Manual id generation is answered for whatever entity forEntity is asked about.
		Object entityService = stub(DataModelService.DataModelEntityService.class, (name, args) ->
				name.equals("getAuthoringIdGenerationDescriptor") ? IdGenerationDescriptor.manual() : null);
		DataModelService model = stub(DataModelService.class, (name, args) -> name.equals("forEntity") ? entityService : null);
		StepperStepTriggerService triggers = stub(StepperStepTriggerService.class, (name, args) -> {
			// Records the name of each step the processor enters; every trigger call other than
			// the transition validation answers null.
			if (name.equals("onStepEnterExecuteTrigger")) {
				enteredSteps.add(((com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep) args[0]).getName());
			}
			return name.equals("onStepTransitionValidate") ? transitionReport : null;
		});
		// Besides the three stubs above, only the parent record handle service (an empty DataMap
		// for parent foreign expression values) and the pre-persist validation (empty lists for
		// any validate call) answer; all other services answer null or false.
		return new DefaultUserTaskStepperProcessor(data,
				stub(DataQueryService.class, (n, a) -> null),
				stub(StepperInstanceRepository.class, (n, a) -> null),
				model,
				stub(DataModelAuthorizationService.class, (n, a) -> null),
				stub(ChildrenDataMassUpdator.class, (n, a) -> null),
				stub(StepperParentRecordHandleService.class, (n, a) ->
						n.equals("getParentForeignExpressionValues") ? DataMap.EMPTY_DATA_MAP : null),
				stub(StepperValidationTriggerService.class, (n, a) -> null),
				triggers,
				stub(PrePersistValidationService.class, (n, a) -> n.startsWith("validate") ? List.of() : null),
				stub(StepperDataAuthorizationService.class, (n, a) -> null),
				stub(DeletionService.class, (n, a) -> null));
	}

	/**
	 * canFinishLevel is what sets Identity apart from Address: only Address, the last step, may
	 * finish its level. Each form is an empty column container with no fields or validations.
	 */
	private static FormStep form(String name, boolean canFinishLevel) {
		return FormStep.builder().name(name).labelKey(MessageKey.create(name, DLOC)).descriptionKey(MessageKey.create(name + "Desc", DLOC))
				.enabledOnCreate(true).enabledOnEdit(true).canFinishStepperLevel(canFinishLevel)
				.authoringForm(AuthoringForm.builder()
						.formDescriptor(FormContainer.builder().name(name).layoutDirection(LayoutDirection.COLUMN).children(ImmutableList.of()).build())
						.fieldMetadata(Map.of()).formValidations(ImmutableList.of())
						.build())
				.build();
	}

	private static UserTaskStepperInstance customersStepper(StepperRootActionSet rootActions) {
		// Customer records are identified by the long CustomerID and shown by their Name, and the
		// same card serves the sub-level.
		AtomicValueSource id = AtomicValueSource.fromLongIntegerExpression("CustomerID");
		DisplayCardValueSource card = DisplayCardValueSource.builder().primaryText(AtomicValueSource.fromStringExpression("Name")).build();
		// Identity comes before Address, the order moveToNextStep follows.
		StepperLevel<StepperStep> customerSteps = StepperLevel.subLevelBuilder().steps(form("Identity", false), form("Address", true)).build();
		// The step offers create and edit whether its parent is created or edited and never skips
		// straight into a child, so the user stays on the list until a sub-create or sub-edit is
		// asked for.
		CollectionStep customers = CollectionStep.builder().name("Customers").labelKey(MessageKey.create("Customers", DLOC))
				.descriptionKey(MessageKey.create("CustomersDesc", DLOC)).collectionLabelKey(MessageKey.create("CustomerList", DLOC))
				.collectionDescriptor(CollectionView.builder().recordIdValueSource(RecordIDValueSource.from("CustomerID", id))
						.displayCardValueSource(card).defaultDisplayMode(CollectionView.DisplayMode.LIST)
						.listInfo(ListInfo.builder().listItemLines(1).showDisplayCardAvatar(false).showDivider(false).build()).build())
				.collectionEntityName(CUSTOMER).collectionEntityLabelKey(MessageKey.create("Customer", DLOC))
				.subLevelDisplayCardValueSource(card)
				.subLevel(customerSteps).filterCondition(FilterCondition.TRUE)
				.enabledOnCreate(true).enabledOnEdit(true).canFinishStepperLevel(true).userDefinedSortEnabled(false)
				.skipToChildCreationOnParentCreate(false).skipToChildEditingOnParentEdit(false)
				.actionsOnParentCreate(List.of(StepperAction.CREATE_SINGLE, StepperAction.EDIT))
				.actionsOnParentEdit(List.of(StepperAction.CREATE_SINGLE, StepperAction.EDIT))
				.deleteType(DeleteType.SOFT_DELETE)
				.build();
		StepperDefinition stepper = StepperDefinition.builder().stepperName("ReviewCustomers")
				.stepperLabelKey(MessageKey.create("ReviewCustomers", DLOC)).stepperIconUrl("images://mdi/pencil.svg")
				.entityName(CUSTOMER).authoredRecordType(AuthoredRecordType.GOLDEN)
				.rootLevel(StepperLevel.rootLevelBuilder().steps(customers).build())
				.build();
		UserTaskDefinition task = new UserTaskDefinition("Review", "Edit", Optional.empty(), stepper, List.of(), List.of(), true, List.of());
		// The instance starts in multi-record mode and carries rootActions, whose create flag the
		// third test turns off.
		return new UserTaskStepperInstance(StepperInstanceId.create(UUID.randomUUID()), LoadId.valueOf(42), ApplicationName.valueOf("CustomerApp"),
				DLOC, task, StepperStartMode.MULTI_RECORDS, Optional.of(rootActions), Optional.empty());
	}

	/**
	 * Only create varies; edit is always on and every other root action is off.
	 */
	private static StepperRootActionSet rootActions(boolean create) {
		return StepperRootActionSet.builder().enableRootCreate(create).enableRootEdit(true).enableRootRemove(false).enableRootCopy(false)
				.enableRootMassUpdate(false).enableRootImport(false).rootImportMode(ImportMode.CREATE_AND_UPDATE)
				.enableRootExport(false).enableRootDelete(false).build();
	}

	/**
	 * DISPLAY_ROOT, with no start selection and no parent record, leaves the started stepper on
	 * its root collection step, as the first test checks.
	 */
	private static StepperStartConfig displayRoot(StepperRootActionSet rootActions) {
		return StepperStartConfig.builder().startMode(StepperStartMode.MULTI_RECORDS).authoredRecordType(AuthoredRecordType.GOLDEN)
				.masterAuthoringConfig(Optional.empty()).parentRecordHandle(Optional.empty()).startSelection(Optional.empty())
				.skipCheckout(false)
				.multiRecordActions(Optional.of(StepperMultiRecordActions.builder()
						.startAction(StepperStartConfig.StepperStartAction.DISPLAY_ROOT).rootActionSet(rootActions).build()))
				.build();
	}

	@Test
	void createsACustomerThroughItsFormStepsAndReturnsToTheList() throws Exception {
		DefaultUserTaskStepperProcessor processor = processor();
		UserTaskStepperInstance instance = customersStepper(rootActions(true));

		// startStepper returns the instance it was given and enters the root's only step; there
		// the level may be finished and a sub-create started, and no record is authored yet.
		assertSame(instance, processor.startStepper(instance, displayRoot(rootActions(true))));
		assertEquals("Customers", instance.getCurrentLevel().getCurrentStep().getName());
		assertTrue(processor.canFinish(instance));
		assertTrue(processor.canStartSubCreate(instance));
		assertFalse(processor.isAuthoringRecord(instance));

		// A created sub-level starts on its first step with no authored record until the first
		// save.
		processor.startSubCreate(instance);
		assertEquals("Identity", instance.getCurrentLevel().getCurrentStep().getName());
		assertEquals(StepperLevelStartMode.CREATE, instance.getCurrentLevel().getStartMode());
		assertNull(instance.getCurrentLevel().getAuthoredRecordId());
		// a sub-level of a list the user sees is closed, not finished
		assertFalse(processor.canFinish(instance));
		// Identity is the first step of its level, so there is no previous step.
		assertFalse(processor.canMoveToPreviousStep(instance));

		// Leaving Identity saves its data through putDataUnsecured: persisted now holds Name Acme,
		// and NEW_ID, CustomerID 7, becomes the level's authored record id. Address is the last
		// step, so no next step follows.
		processor.moveToNextStep(instance, Optional.of(AuthoringFormChangedData.create(DataMap.create("Name", "Acme"))), false);
		assertEquals("Address", instance.getCurrentLevel().getCurrentStep().getName());
		assertEquals(NEW_ID, instance.getCurrentLevel().getAuthoredRecordId());
		assertEquals("Acme", persisted.get(0).get("Name"));
		assertFalse(processor.canMoveToNextStep(instance));

		// Closing the sub-level saves the Address data as the second persisted map and returns to
		// Customers; the entered steps stay at three, so returning to Customers runs no second
		// enter trigger.
		processor.closeSubLevel(instance, Optional.of(AuthoringFormChangedData.create(DataMap.create("City", "Lyon"))), false, false);
		assertEquals(2, persisted.size());
		assertTrue(instance.getCurrentLevel().isRootLevel());
		assertEquals("Customers", instance.getCurrentLevel().getCurrentStep().getName());
		assertEquals(List.of("Customers", "Identity", "Address"), enteredSteps);
	}

	@Test
	void anErrorOfTheStepTransitionValidationKeepsTheUserOnTheStep() throws Exception {
		DefaultUserTaskStepperProcessor processor = processor();
		UserTaskStepperInstance instance = customersStepper(rootActions(true));
		processor.startStepper(instance, displayRoot(rootActions(true)));
		processor.startSubCreate(instance);

		// From here on, the trigger stub answers every transition validation with a report holding
		// one ERROR-level mandatory issue.
		transitionReport = SimpleStepperValidationReport.create(true, ImmutableSet.of(StepperValidationIssue.builder()
				.issueType(ValidationIssueType.MANDATORY).level(ValidationIssueSeverity.ERROR)
				.issuePrimaryText("Name is mandatory").issueSecondaryText("").build()));
		// The exception carries the very report object the trigger answered, and the current step
		// stays Identity.
		BlockingValidationException e = assertThrows(BlockingValidationException.class,
				() -> processor.moveToNextStep(instance, Optional.of(AuthoringFormChangedData.create(DataMap.create("Name", ""))), false));
		assertSame(transitionReport, e.getStepperValidationReport());
		assertEquals("Identity", instance.getCurrentLevel().getCurrentStep().getName());
	}

	@Test
	void aRootActionSetWithoutCreateRefusesToOpenANewRecord() {
		DefaultUserTaskStepperProcessor processor = processor();
		UserTaskStepperInstance instance = customersStepper(rootActions(false));
		processor.startStepper(instance, displayRoot(rootActions(false)));

		// With root create off, sub-create is refused both by the check and by the call itself
		// while edit stays allowed, and the failed call leaves the instance on its root level.
		assertFalse(processor.canStartSubCreate(instance));
		assertTrue(processor.canStartSubEdit(instance));
		assertThrows(IllegalStateException.class, () -> processor.startSubCreate(instance));
		assertTrue(instance.getCurrentLevel().isRootLevel());
	}
}

/*
 * Checks how a UserTaskStepperInstance keeps its stack of levels, and how
 * DefaultUserTaskStepperInstanceRepository writes that stack into a DbStepperInstanceRepository.
 * The helpers build an instance over a bare user task definition. The first two tests wire root
 * and sub-levels by hand and check which level is current and which links are refused. The third
 * builds the same kind of stack against MemoryStore, a map-backed store, and reads it back by
 * following rootLevelId and subLevelId links. It persists the instance before any level and
 * attaches each level to its parent before handing it to the repository.
 */
package com.drarara.mdm.dataui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperLevel;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.DefaultUserTaskStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.usertask.UserTaskStepperInstance;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/**
 * The state of a stepper run: its stack of levels (root level, then a sub-level per collection step
 * drilled into), and how that stack is stored level by level.
 */
class StepperInstanceStateTest {

	private static final DataLocationName DLOC = DataLocationName.valueOf("CustomerMDMHub");
	private static final ApplicationName APP = ApplicationName.valueOf("CustomerApp");

	/**
	 * Names only the stepper EditCustomer, the Customer entity, golden authored records and the
	 * empty root level, so step names such as Customers or CustomerForm used below appear in no
	 * step definition.
	 */
	private static UserTaskDefinition userTaskDefinition() {
		StepperDefinition stepper = StepperDefinition.builder()
				.stepperName("EditCustomer")
				.stepperLabelKey(MessageKey.create("EditCustomer", DLOC))
				.stepperIconUrl("images://mdi/pencil.svg")
				.entityName(EntityName.valueOf("Customer"))
				.authoredRecordType(AuthoredRecordType.GOLDEN)
				.rootLevel(StepperLevel.EMPTY_ROOT_LEVEL)
				.build();
		return new UserTaskDefinition("Review", "Edit", Optional.empty(), stepper, List.of(), List.of(), true, List.of());
	}

	/**
	 * Each call makes a fresh definition and an instance with load 42; the caller picks the id, so
	 * the storage test can match it to a persisted DbStepperInstance, and the start mode.
	 */
	private static UserTaskStepperInstance instance(UUID id, StepperStartMode mode) {
		return new UserTaskStepperInstance(StepperInstanceId.create(id), LoadId.valueOf(42), APP, DLOC, userTaskDefinition(), mode,
				Optional.empty(), Optional.empty());
	}

	@Test
	void currentLevelIsTheDeepestOpenedLevel() {
		// A multi-record run keeps its root level while a single-edit run always skips it; until a
		// root level is set, asking for the current level throws IllegalStateException.
		UserTaskStepperInstance instance = instance(UUID.randomUUID(), StepperStartMode.MULTI_RECORDS);
		assertFalse(instance.isRootLevelAlwaysSkipped());
		assertTrue(instance(UUID.randomUUID(), StepperStartMode.SINGLE_EDIT).isRootLevelAlwaysSkipped());
		assertThrows(IllegalStateException.class, instance::getCurrentLevel);

		// The root level is created for this instance and given a collection step as current step
		// before it is installed; installing it a second time is refused.
		StepperInstanceLevel root = StepperInstanceLevel.createRootLevel(StepperLevelStartMode.EDIT, instance);
		StepperInstanceCollectionStep customers = new StepperInstanceCollectionStep("Customers", root);
		root.setCurrentStep(customers);
		instance.setRootLevel(root);
		assertSame(root, instance.getCurrentLevel());
		assertThrows(IllegalStateException.class, () -> instance.setRootLevel(root));

		// Opening a sub-level from the collection step needs no call on the instance, yet the
		// instance's current level becomes that sub-level.
		StepperInstanceLevel sub = StepperInstanceLevel.createSubLevel(StepperLevelStartMode.CREATE, customers);
		sub.setCurrentStep(new StepperInstanceFormStep("CustomerForm", sub));
		assertSame(sub, instance.getCurrentLevel());
		assertSame(customers, sub.getParentStep());
		assertFalse(sub.isRootLevel());
		// a collection step holds one sub-level at a time
		assertThrows(IllegalStateException.class, () -> StepperInstanceLevel.createSubLevel(StepperLevelStartMode.EDIT, customers));

		// leaving the collection step closes the level opened from it
		root.setCurrentStep(new StepperInstanceFormStep("Summary", root));
		// Once the root moves to the Summary step, the collection step no longer holds a sub-level
		// and the root is current again.
		assertSame(root, instance.getCurrentLevel());
		assertFalse(customers.hasSubLevel());
	}

	@Test
	void aLevelOfAnotherInstanceCannotBeTheRoot() {
		// A level created for other is refused as one's root with IllegalArgumentException, unlike
		// the IllegalStateException for a root that is already set.
		UserTaskStepperInstance one = instance(UUID.randomUUID(), StepperStartMode.SINGLE_CREATE);
		UserTaskStepperInstance other = instance(UUID.randomUUID(), StepperStartMode.SINGLE_CREATE);
		StepperInstanceLevel level = StepperInstanceLevel.createRootLevel(StepperLevelStartMode.CREATE, other);
		assertThrows(IllegalArgumentException.class, () -> one.setRootLevel(level));
	}

	@Test
	void levelsAreStoredAsALinkedStack() {
		// MemoryStore.loadRootLevel looks the stored instance up by this id and follows its
		// rootLevelId, which this builder leaves unset, so finding the root later depends on the
		// repository storing an instance with that link.
		MemoryStore store = new MemoryStore();
		DefaultUserTaskStepperInstanceRepository repository = new DefaultUserTaskStepperInstanceRepository(store);
		UUID id = UUID.randomUUID();
		store.persistStepperInstance(DbStepperInstance.builder().id(id).dataLocationName(DLOC).applicationName(APP)
				.loadId(LoadId.valueOf(42)).startMode(StepperStartMode.MULTI_RECORDS).authoredRecordType(AuthoredRecordType.GOLDEN).build());
		UserTaskStepperInstance instance = instance(id, StepperStartMode.MULTI_RECORDS);

		StepperInstanceLevel root = StepperInstanceLevel.createRootLevel(StepperLevelStartMode.EDIT, instance);
		StepperInstanceCollectionStep customers = new StepperInstanceCollectionStep("Customers", root);
		root.setCurrentStep(customers);
		instance.setRootLevel(root);
		// The root is added before its collection step has a selection; the two ids reach the
		// store only through updateLevel, as the size check of 2 shows.
		repository.addLevel(root);
		RecordID first = RecordID.forGoldenEntity("CustomerID", 1L);
		customers.setSelection(List.of(first, RecordID.forGoldenEntity("CustomerID", 2L)));
		repository.updateLevel(root);

		// The sub-level authors the first selected customer; loadSubLevel reads subLevelId from
		// the root entry held in the map, so adding the sub-level must also rewrite that entry.
		StepperInstanceLevel sub = StepperInstanceLevel.createSubLevel(StepperLevelStartMode.EDIT, customers);
		sub.setCurrentStep(new StepperInstanceFormStep("CustomerForm", sub));
		sub.setAuthoredRecordId(first);
		repository.addLevel(sub);

		DbStepperInstance stored = store.loadStepperInstance(id);
		DbStepperInstanceLevel storedRoot = store.loadRootLevel(stored).orElseThrow();
		assertEquals("Customers", storedRoot.currentStep());
		assertEquals(2, storedRoot.currentStepSelection().size());
		DbStepperInstanceLevel storedSub = store.loadSubLevel(stored, storedRoot).orElseThrow();
		assertEquals("CustomerForm", storedSub.currentStep());
		assertEquals(Optional.of(first), storedSub.currentRecordId());

		// only the deepest level can go
		assertThrows(IllegalArgumentException.class, () -> repository.removeLevel(root));
		// Removing the root while its sub-level is stored is refused; removing the sub-level
		// clears the root's subLevelId and leaves one level in the map.
		repository.removeLevel(sub);
		assertEquals(Optional.empty(), store.loadRootLevel(stored).orElseThrow().subLevelId());
		assertEquals(1, store.levels.size());
	}

	/** Keeps stored stepper instances and levels in maps. */
	private static final class MemoryStore implements DbStepperInstanceRepository {
		/**
		 * Both maps are keyed by the stored objects' own ids, read with orElseThrow, so anything
		 * reaching the store without an id throws NoSuchElementException.
		 */
		final Map<UUID, DbStepperInstance> instances = new HashMap<>();
		final Map<UUID, DbStepperInstanceLevel> levels = new HashMap<>();

		@Override
		public void addLevel(DbStepperInstanceLevel level) {
			// addLevel and updateLevel both replace the entry, so the stored level is whatever
			// object was written last under its id.
			levels.put(level.id().orElseThrow(), level);
		}

		@Override
		public void removeLevel(DbStepperInstanceLevel level) {
			levels.remove(level.id().orElseThrow());
		}

		@Override
		public void updateLevel(DbStepperInstanceLevel level) {
			levels.put(level.id().orElseThrow(), level);
		}

		@Override
		public Optional<DbStepperInstanceLevel> loadRootLevel(DbStepperInstance stepperInstance) {
			// Follows the link of the instance held in the map, not of the argument; an instance
			// never persisted makes the lookup return null and the call throw
			// NullPointerException.
			return instances.get(stepperInstance.id().orElseThrow()).rootLevelId().map(levels::get);
		}

		@Override
		public Optional<DbStepperInstanceLevel> loadSubLevel(DbStepperInstance stepperInstance, DbStepperInstanceLevel level) {
			// Reads the stored copy of level, so only links written through addLevel or
			// updateLevel count.
			return levels.get(level.id().orElseThrow()).subLevelId().map(levels::get);
		}

		@Override
		public DbStepperInstance persistStepperInstance(DbStepperInstance stepperInstance) {
			// Assigns no id and returns its argument, so callers must build instances that already
			// carry an id.
			instances.put(stepperInstance.id().orElseThrow(), stepperInstance);
			return stepperInstance;
		}

		@Override
		public DbStepperInstance loadStepperInstance(UUID id) {
			return instances.get(id);
		}

		@Override
		public void removeStepperInstance(DbStepperInstance stepperInstance) {
			instances.remove(stepperInstance.id().orElseThrow());
		}
	}
}

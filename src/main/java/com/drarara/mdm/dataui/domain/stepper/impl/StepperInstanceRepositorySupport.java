/*
 * Keeps the stored chain of levels of a stepper instance in step with its in-memory levels. Each
 * write loads the stored instance and walks the chain from the root to the level at the right
 * depth. It then writes that level and rewires whichever link points to it. Levels are only
 * appended after the last stored level or removed from the end, so the chain never has gaps.
 * Subclasses reach the same store through getDbStepperInstanceRepository.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.drarara.mdm.dataui.domain.stepper.StepperInstance;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;

import java.util.Optional;
import java.util.UUID;

/**
 * Stores stepper state through a {@link DbStepperInstanceRepository}: the instance row links to its
 * root level, and each level row links to its sub-level. A level is found by its depth.
 */
public abstract class StepperInstanceRepositorySupport implements StepperInstanceRepository {

	private final DbStepperInstanceRepository dbStepperInstanceRepository;

	protected StepperInstanceRepositorySupport(DbStepperInstanceRepository dbStepperInstanceRepository) {
		this.dbStepperInstanceRepository = checkNotNull(dbStepperInstanceRepository);
	}

	protected DbStepperInstanceRepository getDbStepperInstanceRepository() {
		return dbStepperInstanceRepository;
	}

	@Override
	public void addLevel(StepperInstanceLevel level) {
		checkNotNull(level);
		// The new row gets a fresh random id and no sub-level, because it always becomes the last
		// link of the chain.
		DbStepperInstance dbInstance = loadDbInstance(level.getStepperInstance());
		DbStepperInstanceLevel newLevel = toDbLevel(level, UUID.randomUUID(), Optional.empty(), dbInstance);
		if (level.isRootLevel()) {
			// A root level is accepted only while the instance has none, and its row is added
			// before the instance points to it, so the instance never references a row that is
			// absent.
			checkState(!dbInstance.rootLevelId().isPresent(), "The stepper instance already has a root level");
			dbStepperInstanceRepository.addLevel(newLevel);
			dbStepperInstanceRepository.persistStepperInstance(dbInstance.toBuilder().rootLevelId(newLevel.id()).build());
		} else {
			// The parent is the stored level one step shallower: a level under two collection
			// steps has depth 2 and is linked from the level at depth 1, which must still have no
			// sub-level.
			DbStepperInstanceLevel parent = findDbLevel(dbInstance, depth(level) - 1);
			checkState(!parent.subLevelId().isPresent(), "The parent level already has a sub-level");
			dbStepperInstanceRepository.addLevel(newLevel);
			dbStepperInstanceRepository.updateLevel(parent.toBuilder().subLevelId(newLevel.id()).build());
		}
	}

	@Override
	public void updateLevel(StepperInstanceLevel level) {
		checkNotNull(level);
		DbStepperInstance dbInstance = loadDbInstance(level.getStepperInstance());
		// The stored id and sub-level link are kept, so only the start mode, step, selection and
		// record change; a stored level without an id throws IllegalStateException.
		DbStepperInstanceLevel stored = findDbLevel(dbInstance, depth(level));
		dbStepperInstanceRepository.updateLevel(
				toDbLevel(level, stored.id().orElseThrow(IllegalStateException::new), stored.subLevelId(), dbInstance));
	}

	@Override
	public void removeLevel(StepperInstanceLevel level) {
		checkNotNull(level);
		DbStepperInstance dbInstance = loadDbInstance(level.getStepperInstance());
		int depth = depth(level);
		DbStepperInstanceLevel stored = findDbLevel(dbInstance, depth);
		// Removing a level that still has a sub-level would leave that sub-level unreachable, so
		// only the last link may go.
		checkArgument(!stored.subLevelId().isPresent(), "Only the deepest level can be removed");
		// The link pointing at the level is cleared first (the instance's root link at depth 0,
		// the parent's sub-level link otherwise), and then the row is removed.
		if (depth == 0) {
			dbStepperInstanceRepository.persistStepperInstance(dbInstance.toBuilder().rootLevelId(Optional.empty()).build());
		} else {
			DbStepperInstanceLevel parent = findDbLevel(dbInstance, depth - 1);
			dbStepperInstanceRepository.updateLevel(parent.toBuilder().subLevelId(Optional.empty()).build());
		}
		dbStepperInstanceRepository.removeLevel(stored);
	}

	@Override
	public void updateParentRecordHandle(StepperInstance stepperInstance) {
		DbStepperInstance dbInstance = loadDbInstance(stepperInstance);
		// A null parent handle on the instance is stored as empty, which clears any stored parent
		// record.
		dbStepperInstanceRepository.persistStepperInstance(
				dbInstance.toBuilder().parentRecord(Optional.ofNullable(stepperInstance.getParentRecordHandle())).build());
	}

	private DbStepperInstance loadDbInstance(StepperInstance stepperInstance) {
		DbStepperInstance dbInstance = dbStepperInstanceRepository.loadStepperInstance(stepperInstance.getId().uuid());
		// Every write goes through here, so a stepper instance that was never stored fails with
		// IllegalStateException before anything is changed.
		checkState(dbInstance != null, "No stored stepper instance %s", stepperInstance.getId());
		return dbInstance;
	}

	/** The stored level at that depth (0 is the root level). */
	private DbStepperInstanceLevel findDbLevel(DbStepperInstance dbInstance, int depth) {
		// Depth 0 returns the root row without looping; for depth 2 two sub-level links are
		// followed, and a missing link at any step throws with the requested depth in the message.
		DbStepperInstanceLevel dbLevel = dbStepperInstanceRepository.loadRootLevel(dbInstance)
				.orElseThrow(() -> new IllegalStateException("The stepper instance has no stored root level"));
		for (int i = 0; i < depth; i++) {
			dbLevel = dbStepperInstanceRepository.loadSubLevel(dbInstance, dbLevel)
					.orElseThrow(() -> new IllegalStateException("The stepper instance has no stored level at depth " + depth));
		}
		return dbLevel;
	}

	/**
	 * The depth is the number of collection steps above the level: a root level has no parent step
	 * and gives 0, and each parent step's own level adds one until a level without a parent step
	 * is reached.
	 */
	private static int depth(StepperInstanceLevel level) {
		int depth = 0;
		for (StepperInstanceCollectionStep parentStep = level.getParentStep(); parentStep != null;
				parentStep = parentStep.getLevel().getParentStep()) {
			depth++;
		}
		return depth;
	}

	private static DbStepperInstanceLevel toDbLevel(StepperInstanceLevel level, UUID id, Optional<UUID> subLevelId,
			DbStepperInstance dbInstance) {
		// Only a collection step carries a selection, so other steps store an empty list; the
		// authored record id is set only when the level has one.
		StepperInstanceStep step = level.getCurrentStep();
		DbStepperInstanceLevel.Builder builder = DbStepperInstanceLevel.builder()
				.id(id)
				.stepperId(dbInstance.id().orElseThrow(IllegalStateException::new))
				.startMode(level.getStartMode())
				.currentStep(step.getName())
				.currentStepSelection(step instanceof StepperInstanceCollectionStep
						? ((StepperInstanceCollectionStep) step).getSelection()
						: ImmutableList.of())
				.subLevelId(subLevelId);
		if (level.getAuthoredRecordId() != null) {
			builder.currentRecordId(level.getAuthoredRecordId());
		}
		return builder.build();
	}
}

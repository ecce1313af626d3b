/*
 * Creates and rebuilds the stepper instances used to edit golden records during direct duplicates
 * management, storing them through the inherited DbStepperInstanceRepository. Creation persists a
 * SINGLE_EDIT, GOLDEN-authored DbStepperInstance and converts it, and loading reads one by UUID
 * and converts it the same way. Conversion rebuilds the root level and then follows the chain of
 * sub-level ids, recreating each level's current step from the stepper definition. The step
 * definitions come from the DupsManagerDefinition passed in, so callers must supply it on every
 * create and read.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstance;
import com.drarara.mdm.dataui.domain.dups.DupsStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperInstanceRepositorySupport;

import java.util.UUID;

public class DefaultDupsStepperInstanceRepository extends StepperInstanceRepositorySupport implements
		DupsStepperInstanceRepository {

	public DefaultDupsStepperInstanceRepository(DbStepperInstanceRepository stepperInstanceRepository) {
		super(stepperInstanceRepository);
	}

	@Override
	public DupsStepperInstance createDirectDupsStepperInstance(DataLocationName dataLocationName,
															   ApplicationName applicationName,
															   LoadId loadId,
															   DupsManagerDefinition definition) {
		checkNotNull(dataLocationName);
		checkNotNull(applicationName);
		checkNotNull(loadId);
		checkNotNull(definition);
		// The new row holds only identity and mode fields: no root level, current step or parent
		// record is set, so conversion of a freshly created instance skips the level rebuild.
		DbStepperInstance.Builder builder = DbStepperInstance.builder()
															 .authoredRecordType(AuthoredRecordType.GOLDEN)
															 .dataLocationName(dataLocationName)
															 .applicationName(applicationName)
															 .loadId(loadId)
															 .startMode(StepperStartMode.SINGLE_EDIT);
		// The persisted copy is used rather than the built one, because conversion needs the UUID
		// that persistence assigns and throws IllegalStateException when it is absent.
		DbStepperInstance stepperInstance = getDbStepperInstanceRepository().persistStepperInstance(builder.build());
		return toDirectDupsStepperInstance(stepperInstance, definition);
	}

	/**
	 * Copies the stored identity, start mode and root actions into a DupsStepperInstance, then
	 * rebuilds the level tree only if a root level id is stored.
	 */
	private DupsStepperInstance toDirectDupsStepperInstance(DbStepperInstance stepperInstance,
															DupsManagerDefinition definition) {
		UUID uuid = stepperInstance.id()
								   .orElseThrow(() -> new IllegalStateException("StepperInstance should have an identity!"));
		DupsStepperInstance dupsStepperInstance = new DupsStepperInstance(StepperInstanceId.create(uuid),
																		  stepperInstance.loadId(),
																		  stepperInstance.applicationName(),
																		  stepperInstance.dataLocationName(),
																		  definition.getStepperDefinition(),
																		  stepperInstance.startMode(),
																		  stepperInstance.rootActions());
		// The parent record handle is copied only when present; otherwise the instance keeps its
		// default.
		stepperInstance.parentRecord().ifPresent(dupsStepperInstance::setParentRecordHandle);
		if (stepperInstance.rootLevelId().isPresent()) {
			DbStepperInstanceLevel dbLevel = (DbStepperInstanceLevel) getDbStepperInstanceRepository().loadRootLevel(stepperInstance)
																									  .orElseThrow(() -> new IllegalStateException("Unable to load root level whereas it exists"));
			StepperInstanceLevel level = StepperInstanceLevel.createRootLevel(dbLevel.startMode(), dupsStepperInstance);
			completeLevel(level, dbLevel, definition.getStepperDefinition());
			dupsStepperInstance.setRootLevel(level);

			// Now iterate on levels to load (sub-levels)
			while (dbLevel.subLevelId().isPresent()) {
				dbLevel = (DbStepperInstanceLevel) getDbStepperInstanceRepository().loadSubLevel(stepperInstance, dbLevel)
																				   .orElseThrow(() -> new IllegalStateException("Unable to load sub level whereas it exists"));

				// Get collection step node from previous level
				StepperInstanceLevel parentLevel = level;
				// A stored sub-level whose parent's rebuilt current step is a form step fails here
				// with IllegalStateException rather than producing a detached level.
				checkState(parentLevel.getCurrentStep() instanceof StepperInstanceCollectionStep,
						"Only collection steps can have a sub level");

				// Sub level should link to the existing set of level nodes
				level = StepperInstanceLevel.createSubLevel(dbLevel.startMode(),
															(StepperInstanceCollectionStep) parentLevel.getCurrentStep());

				completeLevel(level, dbLevel, definition.getStepperDefinition());
			}
		}
		return dupsStepperInstance;
	}

	@Override
	public DupsStepperInstance getDirectDupsStepperInstance(StepperInstanceId id, DupsManagerDefinition definition) {
		checkNotNull(id);
		DbStepperInstance stepperInstance = getDbStepperInstanceRepository().loadStepperInstance(id.uuid());
		return toDirectDupsStepperInstance(stepperInstance, definition);
	}

	/**
	 * Rebuilds one level's current step by looking up the stored step name in the stepper
	 * definition. A CollectionStep gets its stored selection restored, and any other step type
	 * becomes a form step with no selection. The authored record id is set only when one is
	 * stored.
	 */
	private static void completeLevel(StepperInstanceLevel level,
									  DbStepperInstanceLevel dbLevel,
									  StepperDefinition definition) {
		// Reconstitute current step
		String currentStepName = dbLevel.currentStep();
		StepperStep currentStepDefinition = definition.findStep(currentStepName);
		StepperInstanceStep currentStep;
		if (currentStepDefinition instanceof CollectionStep) {
			currentStep = new StepperInstanceCollectionStep(currentStepName, level);
			((StepperInstanceCollectionStep) currentStep).setSelection(dbLevel.currentStepSelection());
		} else {
			currentStep = new StepperInstanceFormStep(currentStepName, level);
		}
		level.setCurrentStep(currentStep);

		// Complete with data
		dbLevel.currentRecordId().ifPresent(level::setAuthoredRecordId);
	}

	@Override
	public void removeDupsStepperInstance(StepperInstanceId id) {
	}

}

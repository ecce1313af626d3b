/*
 * Creates and reloads legacy workflow stepper instances on top of a database stepper repository.
 * Creation builds a golden-record database instance from the start config, persists it and
 * converts the stored result. Retrieval loads by UUID and converts the same way. Conversion
 * rebuilds the in-memory level chain: first the root level, then each sub level attached to the
 * current collection step of the level before it. Each level's current step is typed by looking
 * its stored name up in the task's stepper definition.
 */
package com.drarara.mdm.dataui.domain.legacyworkflow.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition;
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep;
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions;
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel;
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceRepository;
import com.drarara.mdm.dataui.domain.stepper.impl.StepperInstanceRepositorySupport;

import java.util.UUID;

public class DefaultLegacyWorkflowStepperInstanceRepository extends StepperInstanceRepositorySupport implements LegacyWorkflowStepperInstanceRepository {
   public DefaultLegacyWorkflowStepperInstanceRepository(DbStepperInstanceRepository stepperInstanceRepository) {
      super(stepperInstanceRepository);
   }

   public LegacyWorkflowStepperInstance createStepperInstance(DataLocationName dataLocationName, ApplicationName applicationName, LoadId loadId, LegacyWorkflowTaskDefinition taskDefinition, StepperStartConfig stepperStartConfig) {
      Preconditions.checkNotNull(dataLocationName);
      Preconditions.checkNotNull(applicationName);
      Preconditions.checkNotNull(loadId);
      Preconditions.checkNotNull(taskDefinition);
      Preconditions.checkNotNull(stepperStartConfig);
      // Root actions come from the root action set of the optional multi-record actions, so they
      // stay empty when the config carries none.
      DbStepperInstance.Builder builder = DbStepperInstance.builder().authoredRecordType(AuthoredRecordType.GOLDEN).dataLocationName(dataLocationName).applicationName(applicationName).loadId(loadId).startMode(stepperStartConfig.startMode()).rootActions(stepperStartConfig.multiRecordActions().map(StepperMultiRecordActions::rootActionSet)).parentRecord(stepperStartConfig.parentRecordHandle());
      // Conversion throws when the instance has no id, so it is given the instance returned by the
      // repository rather than the builder output.
      DbStepperInstance stepperInstance = this.getDbStepperInstanceRepository().persistStepperInstance(builder.build());
      return this.toWorkflowStepperInstance(stepperInstance, taskDefinition);
   }

   /**
    * The task definition is not checked for null here; conversion dereferences it only when a root
    * level id is stored.
    */
   public LegacyWorkflowStepperInstance retrieveStepperInstance(StepperInstanceId id, LegacyWorkflowTaskDefinition taskDefinition) {
      Preconditions.checkNotNull(id);
      DbStepperInstance stepperInstance = this.getDbStepperInstanceRepository().loadStepperInstance(id.uuid());
      return this.toWorkflowStepperInstance(stepperInstance, taskDefinition);
   }

   private LegacyWorkflowStepperInstance toWorkflowStepperInstance(DbStepperInstance stepperInstance, LegacyWorkflowTaskDefinition taskDefinition) {
      // Persisted and loaded instances are expected to carry a UUID, and a missing one aborts with
      // IllegalStateException.
      UUID uuid = (UUID)stepperInstance.id().orElseThrow(() -> {
         return new IllegalStateException("StepperInstance should have an identity!");
      });
      LegacyWorkflowStepperInstance legacyWorkflowStepperInstance = new LegacyWorkflowStepperInstance(StepperInstanceId.create(uuid), stepperInstance.loadId(), stepperInstance.applicationName(), stepperInstance.dataLocationName(), taskDefinition, stepperInstance.startMode(), stepperInstance.rootActions());
      stepperInstance.parentRecord().ifPresent(legacyWorkflowStepperInstance::setParentRecordHandle);
      // Levels are rebuilt only when a root level was stored and the stepper definition is
      // enabled; otherwise the instance is returned without a root level.
      if (stepperInstance.rootLevelId().isPresent() && taskDefinition.stepperDefinition().isEnabled()) {
         DbStepperInstanceLevel dbLevel = (DbStepperInstanceLevel)this.getDbStepperInstanceRepository().loadRootLevel(stepperInstance).orElseThrow(() -> {
            return new IllegalStateException("Unable to load root level whereas it exists");
         });
         StepperInstanceLevel level = StepperInstanceLevel.createRootLevel(dbLevel.startMode(), legacyWorkflowStepperInstance);
         completeLevel(level, dbLevel, taskDefinition.stepperDefinition());
         legacyWorkflowStepperInstance.setRootLevel(level);

         // Walks the stored chain one level at a time until a level has no sub level id. Each new
         // level hangs off the current collection step of the previous level, so a stored chain
         // root, A, B yields A under the root's step and B under A's step. Only the root is set on
         // the instance directly.
         while(dbLevel.subLevelId().isPresent()) {
            dbLevel = (DbStepperInstanceLevel)this.getDbStepperInstanceRepository().loadSubLevel(stepperInstance, dbLevel).orElseThrow(() -> {
               return new IllegalStateException("Unable to load sub level whereas it exists");
            });
            StepperInstanceLevel parentLevel = level;
            // A stored sub level under a level whose current step is not a collection step is
            // treated as inconsistent data and stops the conversion.
            if (!(parentLevel.getCurrentStep() instanceof StepperInstanceCollectionStep)) {
               throw new IllegalStateException("Only collection steps can have a sub level");
            }

            level = StepperInstanceLevel.createSubLevel(dbLevel.startMode(), (StepperInstanceCollectionStep)parentLevel.getCurrentStep());
            completeLevel(level, dbLevel, taskDefinition.stepperDefinition());
         }

         return legacyWorkflowStepperInstance;
      } else {
         return legacyWorkflowStepperInstance;
      }
   }

   /**
    * Recreates a level's current step from its stored name. A name that the definition resolves to
    * a collection step becomes a collection step carrying the stored selection, and any other
    * result becomes a form step.
    */
   private static void completeLevel(StepperInstanceLevel level, DbStepperInstanceLevel dbLevel, StepperDefinition definition) {
      String currentStepName = dbLevel.currentStep();
      StepperStep currentStepDefinition = definition.findStep(currentStepName);
      StepperInstanceStep currentStep;
      if (currentStepDefinition instanceof CollectionStep) {
         currentStep = new StepperInstanceCollectionStep(currentStepName, level);
         ((StepperInstanceCollectionStep)currentStep).setSelection(dbLevel.currentStepSelection());
      } else {
         currentStep = new StepperInstanceFormStep(currentStepName, level);
      }

      level.setCurrentStep(currentStep);
      // The authored record id is set only when one was stored.
      dbLevel.currentRecordId().ifPresent(level::setAuthoredRecordId);
   }
}

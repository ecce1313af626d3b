/*
 * Creates, loads and deletes user-task stepper instances through DbStepperInstanceRepository,
 * which comes from the support base class. Creation builds a golden-record db instance from the
 * start config and persists it, while retrieval loads one by uuid. Both then convert the db
 * instance into a UserTaskStepperInstance for the given task definition. When a root level id is
 * stored and the stepper definition is enabled, conversion also rebuilds the chain of levels from
 * the root down through each stored sub-level id.
 */
package com.drarara.mdm.dataui.domain.usertask

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.LoadId
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType
import com.drarara.mdm.dataui.domain.appmodel.stepper.CollectionStep
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperDefinition
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceCollectionStep
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceFormStep
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceId
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceLevel
import com.drarara.mdm.dataui.domain.stepper.StepperInstanceStep
import com.drarara.mdm.dataui.domain.stepper.StepperMultiRecordActions
import com.drarara.mdm.dataui.domain.stepper.StepperStartConfig
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstance
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceLevel
import com.drarara.mdm.dataui.domain.stepper.impl.DbStepperInstanceRepository
import com.drarara.mdm.dataui.domain.stepper.impl.StepperInstanceRepositorySupport

class DefaultUserTaskStepperInstanceRepository(dbStepperInstanceRepository: DbStepperInstanceRepository) :
    StepperInstanceRepositorySupport(dbStepperInstanceRepository),
    UserTaskStepperInstanceRepository {

    override fun createStepperInstance(
        dataLocationName: DataLocationName,
        applicationName: ApplicationName,
        loadId: LoadId,
        userTaskDefinition: UserTaskDefinition,
        stepperStartConfig: StepperStartConfig
    ): UserTaskStepperInstance {
        // The authored record type is fixed to GOLDEN here, and the root actions come from mapping
        // the multi-record actions to their root action set.
        val dbInstance = DbStepperInstance.builder()
            .authoredRecordType(AuthoredRecordType.GOLDEN)
            .dataLocationName(dataLocationName)
            .applicationName(applicationName)
            .loadId(loadId)
            .startMode(stepperStartConfig.startMode())
            .rootActions(stepperStartConfig.multiRecordActions().map(StepperMultiRecordActions::rootActionSet))
            .parentRecord(stepperStartConfig.parentRecordHandle())
            .build()

        // The persisted result is converted rather than dbInstance, because conversion needs an id
        // and throws IllegalStateException without one; a null result fails on the not-null
        // assertion.
        val stepperInstance = dbStepperInstanceRepository.persistStepperInstance(dbInstance)!!
        return toUserTaskStepperInstance(stepperInstance, userTaskDefinition)
    }

    override fun retrieveStepperInstance(
        id: StepperInstanceId,
        userTaskDefinition: UserTaskDefinition
    ): UserTaskStepperInstance {
        // A null load result throws NullPointerException here.
        val stepperInstance = dbStepperInstanceRepository.loadStepperInstance(id.uuid())!!
        return toUserTaskStepperInstance(stepperInstance, userTaskDefinition)
    }

    override fun deleteStepperInstance(id: StepperInstanceId) {
        val stepperInstance = dbStepperInstanceRepository.loadStepperInstance(id.uuid())
        dbStepperInstanceRepository.removeStepperInstance(stepperInstance)
    }

    private fun toUserTaskStepperInstance(
        dbStepperInstance: DbStepperInstance,
        userTaskDefinition: UserTaskDefinition
    ): UserTaskStepperInstance {

        val id = StepperInstanceId.create(
            dbStepperInstance.id()
                .orElseThrow { IllegalStateException("StepperInstance should have an identity!") }
        )
        val userTaskStepperInstance = UserTaskStepperInstance(
            id,
            dbStepperInstance.loadId(),
            dbStepperInstance.applicationName(),
            dbStepperInstance.dataLocationName(),
            userTaskDefinition,
            dbStepperInstance.startMode(),
            dbStepperInstance.rootActions(),
            dbStepperInstance.parentRecord()
        )

        // Load Levels: only if present and enabled
        if (dbStepperInstance.rootLevelId().isPresent && userTaskDefinition.stepperDefinition.isEnabled) {
            var dbLevel = dbStepperInstanceRepository.loadRootLevel(dbStepperInstance)
                .orElseThrow { IllegalStateException("Unable to load root level whereas it exists") }
            // Only the root level is assigned to the instance; each deeper level is reached
            // through the collection step it is created under.
            var level: StepperInstanceLevel = StepperInstanceLevel.createRootLevel(dbLevel.startMode(), userTaskStepperInstance)
            completeLevel(level, dbLevel, userTaskDefinition.stepperDefinition)
            userTaskStepperInstance.rootLevel = level
            // Walks the stored chain one level per turn, with each sub-level created under the
            // current step of the level above. For a root whose current step is a collection with
            // a stored sub-level id, one sub-level is built under that step; the loop stops at the
            // first level without a sub-level id.
            while (dbLevel.subLevelId().isPresent) {
                dbLevel = dbStepperInstanceRepository.loadSubLevel(dbStepperInstance, dbLevel)
                    .orElseThrow { IllegalStateException("Unable to load sub level whereas it exists") }
                // Throws IllegalStateException when the level above has a form step as its current
                // step.
                check(level.currentStep is StepperInstanceCollectionStep) { "Only collection steps can have a sub level" }
                level = StepperInstanceLevel.createSubLevel(dbLevel.startMode(), level.currentStep as StepperInstanceCollectionStep)
                completeLevel(level, dbLevel, userTaskDefinition.stepperDefinition)
            }
        }
        return userTaskStepperInstance
    }

    private fun completeLevel(
        level: StepperInstanceLevel,
        dbLevel: DbStepperInstanceLevel,
        definition: StepperDefinition
    ) {
        val currentStepName = dbLevel.currentStep()
        val currentStepDefinition: StepperStep? = definition.findStep(currentStepName)
        // The step kind comes from the definition, not the db row. Only a CollectionStep
        // definition yields a collection step carrying the stored selection; any other step, or a
        // name that findStep does not resolve, yields a form step.
        val currentStep: StepperInstanceStep = if (currentStepDefinition is CollectionStep) {
            StepperInstanceCollectionStep(currentStepName, level).apply {
                selection = dbLevel.currentStepSelection()
            }
        } else {
            StepperInstanceFormStep(currentStepName, level)
        }
        level.currentStep = currentStep
        // The authored record id is set only when one is stored; otherwise the level keeps the
        // value it had on creation.
        dbLevel.currentRecordId().ifPresent { level.setAuthoredRecordId(it) }
    }
}

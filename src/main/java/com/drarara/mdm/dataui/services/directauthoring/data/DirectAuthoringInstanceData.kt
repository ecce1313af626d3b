/*
 * Holds the state of one direct authoring run: its load, entity, start mode, current stepper step,
 * status text and start time, with an optional completion time.
 */
package com.drarara.mdm.dataui.services.directauthoring.data

import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.dataui.domain.appmodel.stepper.StepperStep
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode

import java.util.Date

/**
 * Equality and hashCode of this data class cover all seven fields; completedOn may be left out and
 * then stays null.
 */
data class DirectAuthoringInstanceData(val loadId: Long,
                                       val entityName: EntityName,
                                       val currentStartMode: StepperStartMode,
                                       val currentStepDefinition: StepperStep,
                                       val status: String,
                                       val startedOn: Date,
                                       val completedOn: Date? = null)

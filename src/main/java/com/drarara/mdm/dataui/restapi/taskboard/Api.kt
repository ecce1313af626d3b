/*
 * Defines the JSON payloads that the taskboard REST API exchanges with its client, serialized
 * through Jackson. A TaskDescriptor summarizes one kind of task with its status, type, display
 * card and instance count, while a TaskItem carries one instance with its column values and the
 * actions allowed on it. TableViewDescriptor and TaskActionDescriptor describe how the instances
 * are laid out and which actions can be offered. The nested ActionType enum links these classes:
 * it names an action in AllowedAction, ActionDefinition, ActionPerformRequest and ActionResult.
 */
package com.drarara.mdm.dataui.restapi.taskboard

import com.fasterxml.jackson.annotation.JsonInclude
import com.fasterxml.jackson.databind.annotation.JsonSerialize
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn
import com.drarara.mdm.dataui.infra.json.datavalues.ser.DataValueSerializer

/**
 * Data classes for taskboard API
 */
class Api {

    // -------------------------------------------------------------------------------
    // Task descriptor
    // -------------------------------------------------------------------------------
    data class TaskDescriptor(val taskStatus: TaskStatus,
                              val taskType: TaskType,
                              val taskName: String,
                              val displayCard: TaskDisplayCard,
                              val instanceCount: Long) {


        /**
         * Jackson writes and reads enum constants by their names by default, so renaming a
         * constant here changes the value that clients send and receive.
         */
        enum class TaskStatus(){
            IN_PROGRESS,
            TODO,
            TEAM_TODO
        }

        /**
         * Each task type matches a prefix group in ActionType. For example, LEGACY_WORKFLOW_TASK
         * pairs with the LEGACY_WORKFLOW_TASK_ actions, and DIRECT_DUPLICATES_MANAGER pairs with
         * the shorter DIRECT_DUPS_MGMT_ prefix.
         */
        enum class TaskType {
            WORKFLOW_USER_TASK,
            LEGACY_WORKFLOW_TASK,
            DIRECT_AUTHORING,
            DIRECT_DUPLICATES_MANAGER
        }

        /**
         * Describes the way to render the task (menu & taskboard card)
         */
        data class TaskDisplayCard(
                var iconUrl: String,
                var primaryText : String,
                var secondaryText: String? = null)
    }

    // -------------------------------------------------------------------------------
    // Task item
    // -------------------------------------------------------------------------------
    data class TaskItem(val instanceId: Long,
                        @JsonSerialize(contentUsing = DataValueSerializer::class) val dataMap: Map<String, Any?>,
                        val allowedActions: List<AllowedAction>)
    {
        /**
         * Each key in actionChoices maps to a list of candidate values for that action. The map
         * defaults to empty, so a caller that offers no choices can build an AllowedAction from
         * the action type alone.
         */
        data class AllowedAction(val actionType: TaskActionDescriptor.ActionType, val actionChoices: Map<String, List<Any>> = mapOf())
    }

    // -------------------------------------------------------------------------------
    // Table descriptor
    // -------------------------------------------------------------------------------
    @JsonInclude(JsonInclude.Include.NON_NULL)
    data class TableViewDescriptor(val tableRowLines: Int = 2,
                                   val mainColumnName: String? = null,
                                   val columnsDefinition: List<TableColumn>)


    // -------------------------------------------------------------------------------
    // Action descriptor
    // -------------------------------------------------------------------------------
    data class TaskActionDescriptor(val actionsDefinition: List<ActionDefinition>) {
        /**
         * The two enabled flags are independent. An action can be enabled for one selected row,
         * for several selected rows, for both or for neither. transitionName defaults to null when
         * no transition applies.
         */
        data class ActionDefinition(val actionType: ActionType,
                                    val transitionName: String? = null,
                                    val iconUrl: String,
                                    val enabledWithSingleSelection: Boolean,
                                    val enabledWithMultiSelection: Boolean,
                                    val label: String)

        // -------------------------------------------------------------------------------
        // Action type
        // -------------------------------------------------------------------------------
        enum class ActionType {
            /**
             * The constants are grouped by the TaskType prefix they belong to. A new task type
             * would need its own group here as well as in TaskType.
             */
            DIRECT_AUTHORING_RESUME,
            DIRECT_AUTHORING_CANCEL,
            DIRECT_DUPS_MGMT_RESUME,
            DIRECT_DUPS_MGMT_CANCEL,
            LEGACY_WORKFLOW_TASK_CLAIM_AND_START,
            LEGACY_WORKFLOW_TASK_START,
            LEGACY_WORKFLOW_TASK_RESUME,
            LEGACY_WORKFLOW_TASK_FINISH_TRANSITION,
            LEGACY_WORKFLOW_TASK_ASSIGN,
            LEGACY_WORKFLOW_TASK_REASSIGN,
            LEGACY_WORKFLOW_TASK_RELEASE,
            LEGACY_WORKFLOW_TASK_DETAILS,
            WORKFLOW_USER_TASK_CLAIM,
            WORKFLOW_USER_TASK_RELEASE,
            WORKFLOW_USER_TASK_RESUME,
            WORKFLOW_USER_TASK_START,
            WORKFLOW_USER_TASK_DETAILS
        }
    }

    // -------------------------------------------------------------------------------
    // Perform action
    // -------------------------------------------------------------------------------
    data class ActionPerformRequest(val itemSelection: Long,
                                    val actionType: TaskActionDescriptor.ActionType,
                                    val actionParams: ActionParams?) {
        /**
         * Both fields are nullable, and the enclosing request may also carry actionParams as null.
         * An action that needs no comment and no assignee can therefore send no parameters at all.
         */
        data class ActionParams(val comment: String?,
                                val assignee: String?)
    }

    // -------------------------------------------------------------------------------
    // Perform action result
    // -------------------------------------------------------------------------------
    data class ActionResult(val resultOfActionType: TaskActionDescriptor.ActionType,
                            val result: Any)

}

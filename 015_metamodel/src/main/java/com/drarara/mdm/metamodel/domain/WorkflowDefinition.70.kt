package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    @Serializable
    sealed class Task : Step(), Labeled

    /**
     * Since taskType defaults to DATA_AUTHORING, a UserTask built with defaults fails the entity
     * and stepper checks until both are set.
     */
    @Serializable
    @SerialName("UserTask")
    class UserTask(
        val application: ModelObjectRef<@Contextual Any>? = null,

        val assigneeCanRelease: Boolean = false,

        val taskType: UserTaskType = UserTaskType.DATA_AUTHORING,

        val entity: ModelObjectRef<@Contextual Any>? = null,

        val stepper: ModelObjectRef<@Contextual Any>? = null
    ) : Task() {

        // Per-field checks; entity and stepper only need a value for data authoring tasks
        @Transient
        private val _fieldsMetadata: Map<String, (ModelObject, Path) -> Boolean> = mapOf(
                "application" to { fco: ModelObject, path: Path ->
                    application.let { it?.isSet() ?: false }
                },
                "entity" to { fco: ModelObject, path: Path ->
                    entity.let {
                        // For a DATA_AUTHORING task the entity must be set, and a null ref counts
                        // as unset. Any other task type passes this check whatever entity holds.
                        if (listOf(UserTaskType.DATA_AUTHORING).contains(taskType)) it?.isSet() ?: false else true
                    }
                },
                "stepper" to { fco: ModelObject, path: Path ->
                    stepper.let {
                        // The stepper is required only for DATA_AUTHORING. A null ref fails; other
                        // types pass.
                        if (listOf(UserTaskType.DATA_AUTHORING).contains(taskType)) it?.isSet() ?: false else true
                    }
                }
        )

        // Values computed from a given task instance rather than from this one
        @Transient
        private val _internalComputedValues: Map<String, List<(ModelObject) -> Boolean>> = mapOf(
                "application" to listOf(
                        { obj: ModelObject ->
                            with(obj as UserTask) { application.let { it?.isSet() ?: false } }
                        }
                ),
                "assigneeCanRelease" to listOf(
                        { obj: ModelObject ->
                            with(obj as UserTask) { assigneeCanRelease.let { true } }
                        }
                ),
                "entity" to listOf(
                        { obj: ModelObject ->
                            with(obj as UserTask) {
                                // This reports only whether entity applies to the given task,
                                // which is true just for DATA_AUTHORING. The entity value itself
                                // is ignored.
                                entity.let { listOf(UserTaskType.DATA_AUTHORING).contains(taskType) }
                            }
                        },
                        { obj: ModelObject ->
                            with(obj as UserTask) {
                                // For DATA_AUTHORING the entity must be set. Every other task type
                                // yields true.
                                entity.let {
                                    if (listOf(UserTaskType.DATA_AUTHORING).contains(taskType)) it?.isSet() ?: false else true
                                }
                            }
                        }
                ),
                "stepper" to listOf(
                        { obj: ModelObject ->
                            with(obj as UserTask) {
                                // This reports only whether stepper applies to the given task,
                                // which is true just for DATA_AUTHORING.
                                stepper.let { listOf(UserTaskType.DATA_AUTHORING).contains(taskType) }
                            }
                        },
                        { obj: ModelObject ->
                            with(obj as UserTask) {
                                stepper.let {
                                    if (listOf(UserTaskType.DATA_AUTHORING).contains(taskType)) it?.isSet() ?: false else true
                                }
                            }
                        }
                )
        )

        override fun getJsonKey(): String {
            // A non-null type overrides the fixed key.
            return if (null == type) { "UserTask" } else { type!! }
        }
    }

    @DrararaId
    @DrararaName
    var label: String? = null

    var availability: ModelObjectRef<@Contextual Any>? = null

    @JvmField
    var code: String? = null

    var priorityExpression: String? = null

    @JvmField
    var priorityType: PriorityType? = null

    @JvmField
    var workflowlAutoOpen: Boolean = false

    /**
     * Entries may be null, so readers must skip them.
     */
    @JvmField
    var tasks: MutableList<Task?> = mutableListOf()

    @JvmField
    var transitions: MutableList<Transition?> = mutableListOf()

    override fun getJsonKey(): String {
        return if (null == type) { "WorkflowDefinition" } else { type!! }
    }
}

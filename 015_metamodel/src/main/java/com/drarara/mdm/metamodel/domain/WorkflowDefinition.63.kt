package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.NextUserTaskCondition
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Steps are keyed by string, and version starts at 0 when none is given.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val version: Int = 0,
    override val name: String,
    override val displayName: String? = null,
    override val i18nNames: Map<String, String> = mapOf(),
    override val description: String? = null,
    override val i18nDescriptions: Map<String, String> = mapOf(),
    val startupParamsDefinition: StartupParametersDefinition? = null,
    val steps: Map<String, @Serializable Step> = mapOf(),
): VersionedModelObject(), Labeled {

    /**
     * Because name and position are read-only, a renamed or moved step comes back as the Step that
     * withName or withPosition returns.
     */
    @Serializable
    @SerialName("Step")
    sealed class Step: ModelObject(){
        abstract val name: String
        abstract fun withName(name: String): Step
        abstract val position: Point
        abstract fun withPosition(position: Point): Step
    }

    /**
     * Every flag defaults to false, so a default instance supports no optional parameter and meets
     * every "required implies supported" check.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = false,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val attachmentParamSupported: Boolean = false,
        val attachmentParamRequired: Boolean = false,
        val showWaitDialog: Boolean = false,
    ): ModelObject() {

        init {
            // A parameter may only be required when it is also supported.
            rule("descriptionParamSupported") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { true }
            }

            rule("commentParamSupported") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { true }
            }

            // Reads this instance's own fields, while the matching rule reads them from the object
            // it is given after casting.
            constraint("commentParamRequired") { fco: ModelObject, path: Path ->
                commentParamSupported || !commentParamRequired
            }

            rule("commentParamRequired") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { commentParamSupported || !commentParamRequired }
            }

            rule("priorityParamSupported") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { true }
            }

            // A required flag passes unless its support flag is off: supported=false with
            // required=true fails, and the other three combinations pass.
            rule("dueDateParamRequired") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { dueDateParamSupported || !dueDateParamRequired }
            }

            constraint("dueDateParamRequired") { fco: ModelObject, path: Path ->
                dueDateParamSupported || !dueDateParamRequired
            }

            // Unlike the other checks, this one delegates to NextUserTaskCondition with the
            // enclosing object, its path, this instance, the property name and the current flag
            // value.
            constraint("nextTaskAssigneeSupported") { fco: ModelObject, path: Path ->
                NextUserTaskCondition(fco, path).validate(this, "nextTaskAssigneeSupported", nextTaskAssigneeSupported)
            }

            rule("nextTaskAssigneeRequired") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { nextTaskAssigneeSupported || !nextTaskAssigneeRequired }
            }

            constraint("nextTaskAssigneeRequired") { fco: ModelObject, path: Path ->
                nextTaskAssigneeSupported || !nextTaskAssigneeRequired
            }

            rule("attachmentParamSupported") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { true }
            }

            rule("attachmentParamRequired") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { attachmentParamSupported || !attachmentParamRequired }
            }

            constraint("attachmentParamRequired") { fco: ModelObject, path: Path ->
                attachmentParamSupported || !attachmentParamRequired
            }

            rule("showWaitDialog") { obj: ModelObject ->
                with(obj as StartupParametersDefinition) { true }
            }
        }

        companion object {

            /**
             * Each entry maps a property name to a function of the object. The cast throws
             * ClassCastException when given any other ModelObject type.
             */
            private val _internalComputedValues: Map<String, (ModelObject) -> Any> = mapOf(
                "nextTaskAssigneeRequired" to { obj: ModelObject ->
                    with(obj as StartupParametersDefinition) { nextTaskAssigneeSupported || !nextTaskAssigneeRequired }
                },
                "attachmentParamSupported" to { obj: ModelObject ->
                    with(obj as StartupParametersDefinition) { true }
                },
                "attachmentParamRequired" to { obj: ModelObject ->
                    with(obj as StartupParametersDefinition) { attachmentParamSupported || !attachmentParamRequired }
                },
                "showWaitDialog" to { obj: ModelObject ->
                    with(obj as StartupParametersDefinition) { true }
                },
            )

        }
    }
}

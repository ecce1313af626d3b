package com.drarara.mdm.metamodel.domain_01_007

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    /**
     * Name of the workflow.
     */
    val name: String = "",
    /**
     * Visual label of the workflow.
     */
    val label: String = name.labelify().orDefault(""),
) : VersionedModelObject() {

    /**
     * Automation task.
     */
    @Serializable
    @SerialName("Automation")
    data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        /**
         * Type of the automation source.
         */
        val type: AutomationType = AutomationType.values().first(),
        /**
         * A reference to the job run to execute.
         */
        val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        /**
         * Expression that produces the database user to execute the task with.
         */
        val submitUserExpression: String? = null,
        /**
         * Transition that happens after an automation task.
         */
        val transition: AutomationTransition = AutomationTransition()
    ) : Task() {

        /**
         * Regenerated on every construction, including each copy made by the with* methods, and
         * not serialized, so a deserialized or copied task gets a new id.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values; each with* copy rebuilds it, so it always
         * matches this instance's fields.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "position" to ModelObjectMetadata.Field.ObjectValue("position", position),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
            "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
            "type" to ModelObjectMetadata.Field.EnumValue(
                "type", type, "AutomationType", { AutomationType.values().toSet() }
            ),
            "integrationJob" to ModelObjectMetadata.Field.Reference(
                "integrationJob", integrationJob, "//mda:modelJobs[*]"
            ),
            "submitUserExpression" to ModelObjectMetadata.Field.LiteralValue(
                "submitUserExpression", submitUserExpression, LiteralType.String
            ),
            "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition),
        )

        /**
         * Qualified with the enclosing class name, unlike the plain "Automation" serial name.
         */
        override val _type: String
            get() = "WorkflowDefinition.Automation"

        /**
         * The label is copied unchanged, not re-derived from the new name; the labelify default
         * applies only when no label is passed at construction.
         */
        override fun withName(name: String): Automation = copy(name = name.trim())

        override fun withPosition(position: Point): Automation = copy(position = position)

        override fun withLabel(label: String): Automation = copy(label = label.trim())

        override fun withIcon(icon: String): Automation = copy(icon = icon.trim())

        fun withType(type: AutomationType): Automation = copy(type = type)

        fun withIntegrationJob(integrationJob: ModelObjectRef<Any>): Automation =
            copy(integrationJob = integrationJob)

        /**
         * Trimmed like the text fields above; withType, withIntegrationJob and withTransition
         * store their argument as given.
         */
        fun withSubmitUserExpression(submitUserExpression: String): Automation =
            copy(submitUserExpression = submitUserExpression.trim())

        fun withTransition(transition: AutomationTransition): Automation = copy(transition = transition)
    }
}

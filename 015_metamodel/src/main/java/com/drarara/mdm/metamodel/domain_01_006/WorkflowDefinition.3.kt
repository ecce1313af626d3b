package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

/**
 * Serialized under the discriminator "WorkflowDefinition".
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition : VersionedModelObject() {
    /**
     * The label default comes from the name only at construction, so copy(name = ...) keeps the
     * old label. The type default is the first declared AutomationType, so reordering that enum
     * changes it.
     */
    @Serializable
    @SerialName("Automation")
    public data class Automation(
        override val name: String = "",
        override val position: Point = Point(),
        override val label: String = name.labelify().orDefault(""),
        override val icon: String? = null,
        public val type: AutomationType = AutomationType.values().first(),
        public val integrationJob: ModelObjectRef<@Contextual Any>? = null,
        public val submitUserExpression: String? = null,
        public val transition: AutomationTransition = AutomationTransition(),
    ) : Task() {
        // Per-instance identifier built from random bytes; not serialized.
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Transient members sit outside the primary constructor, so data-class equals and hashCode
         * ignore them, and every copy rebuilds them.
         */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> =
            emptySet()

        @Transient
        override val _externalConstraints:
            Set<Constraint.External.Custom> = emptySet()

        /**
         * Built from the values at construction. Each with* copy makes a fresh map and a new
         * _transientId.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to
                    Field.LiteralValue(
                        name = "name",
                        property = name,
                        type = LiteralType.String,
                    ),
                "position" to Field.ObjectValue(name = "position",
                        property = position),
                "label" to
                    Field.LiteralValue(
                        name = "label",
                        property = label,
                        type = LiteralType.String,
                    ),
                "icon" to
                    Field.LiteralValue(
                        name = "icon",
                        property = icon,
                        type = LiteralType.String,
                    ),
                "type" to Field.EnumValue(name = "type",
                        property = type, enumId="AutomationType",
                        values = { AutomationType.values().toSet() }),
                "integrationJob" to Field.Reference(name = "integrationJob",
                        property = integrationJob,
                        basePath = "//mda:modelJobs[*]"),
                "submitUserExpression" to
                    Field.LiteralValue(
                        name =
                            "submitUserExpression", property =
                            submitUserExpression, type =
                            LiteralType.String),
                "transition" to Field.ObjectValue(name =
                        "transition", property = transition),
            )

        /**
         * Qualified with the outer class, unlike the serial name "Automation".
         */
        override fun _type(): String = "WorkflowDefinition.Automation"

        /**
         * Trimming leaves the label unchanged.
         */
        override fun withName(name: String): Automation = copy(name =
                name.trim())

        override fun withPosition(position: Point): Automation = copy(position =
                position)

        override fun withLabel(label: String): Automation = copy(label =
                label.trim())

        /**
         * The parameter is non-null, so this cannot clear the icon back to null.
         */
        override fun withIcon(icon: String): Automation = copy(icon =
                icon.trim())

        public fun withType(type: AutomationType): Automation = copy(type =
                type)

        /**
         * The parameter is non-null, so the reference can be replaced here but not removed.
         */
        public fun withIntegrationJob(integrationJob: ModelObjectRef<Any>):
            Automation = copy(integrationJob = integrationJob)

        /**
         * A blank input becomes "" after trimming, not null.
         */
        public fun withSubmitUserExpression(submitUserExpression: String):
            Automation = copy(submitUserExpression = submitUserExpression.trim())

        public fun withTransition(transition: AutomationTransition): Automation =
            copy(transition = transition)
    }
}

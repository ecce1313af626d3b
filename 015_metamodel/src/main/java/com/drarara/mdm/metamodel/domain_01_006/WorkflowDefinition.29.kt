package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * The SerialName, not the Kotlin class name, is what kotlinx.serialization writes as the type
 * discriminator in polymorphic data. Renaming it changes the stored form.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String = "",
    val label: String = orDefault(labelify(name), ""),
) : VersionedModelObject() {
    /**
     * Sixteen fresh random bytes on every construction, so copy() and deserialization each get a
     * new id. Data-class equals and hashCode use only the constructor parameters, so two equal
     * objects still have different transient ids.
     */
    private val _transientId = Random.Default.nextBytes(16).decodeToString()
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Built once from the constructor values. A changed name or label needs copy(), which rebuilds
     * this map. Entries keep declaration order, so fieldsNames iterates name, then label.
     */
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
            "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    )
    override val transientId: String get() = _transientId
    override val fieldsNames get() = _fieldsMetadata.keys
    override val fieldsMetadata get() = _fieldsMetadata
    override val constraints get() = _constraints
    override val externalConstraints get() = _externalConstraints

    /**
     * A label that isn't supplied is derived from name when the object is constructed. Later
     * changes to name through copy() don't re-derive it unless label is left out again.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    data class UserTaskTransition(
        override val name: String = "",
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = orDefault(0.5, 0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val label: String = orDefault(labelify(name), ""),
        val icon: String? = null,
        val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        val availableFromMyTasks: Boolean = false,
        val userTaskCompletionRequired: Boolean = orDefault(true, false),
        val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        val showContinuationDialog: Boolean = orDefault(true, false),
        val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition() {
        /**
         * Same per-instance random id rule as the enclosing definition; it is not part of
         * equality.
         */
        private val _transientId = Random.Default.nextBytes(16).decodeToString()
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
        override val transientId: String get() = _transientId
        override val fieldsNames get() = _fieldsMetadata.keys
        override val fieldsMetadata get() = _fieldsMetadata
        override val constraints get() = _constraints
        override val externalConstraints get() = _externalConstraints

        /**
         * The map is assigned here, after all constructor properties exist. The overriding getters
         * read it only on access, so declaring it without an initializer is fine. Every
         * constructor parameter has one entry, and each key matches its field name.
         */
        init {
            _fieldsMetadata = mapOf(

                    "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                    "toStep" to ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"),
                    "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
                    "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
                    "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, types = listOf("WorkflowDefinition.Point"), value = bendPoints),
                    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
                    "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
                    "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"),
                    "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
                    "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean),
                    "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }),
                    "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
                    "transitionParameters" to ModelObjectMetadata.Field.ObjectValue("transitionParameters", transitionParameters),
            )
        }
    }

    /**
     * Ten independent flags, all false by default. Nothing here enforces that a "Required" flag
     * implies its matching "Supported" flag.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    data class UserTaskTransitionParameters(
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val descriptionParamSupported: Boolean = false,
        val commentParamSupported: Boolean = false,
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = false,
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val attachmentParamSupported: Boolean = false,
        val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {
        /**
         * Same per-instance random id rule as the other model objects.
         */
        private val _transientId = Random.Default.nextBytes(16).decodeToString()
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * One Boolean literal entry per flag, in declaration order.
         */
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
                "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
                "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
                "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
                "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
                "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
                "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
                "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
                "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
                "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        )
        override val transientId: String get() = _transientId
        override val fieldsNames get() = _fieldsMetadata.keys
        override val fieldsMetadata get() = _fieldsMetadata
        override val constraints get() = _constraints
        override val externalConstraints get() = _externalConstraints

    }

}

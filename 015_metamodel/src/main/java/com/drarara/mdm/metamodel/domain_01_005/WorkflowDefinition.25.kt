package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is the type tag written to serialized data, so renaming the class leaves stored
 * models readable, but changing this string does not.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    /**
     * With no label given, it is derived from the name. The default behavior on transition is the
     * first declared OnTransitionBehavior constant, so reordering that enum changes the default.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    class UserTaskTransition internal constructor(
        override val name: String = "",
        override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        private val label: String = name.labelify().orDefault(""),
        private val icon: String? = null,
        private val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        private val availableFromMyTasks: Boolean = false,
        private val userTaskCompletionRequired: Boolean = true.orDefault(false),
        private val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        private val showContinuationDialog: Boolean = true.orDefault(false),
        private val transitionParameters: UserTaskTransitionParameters = UserTaskTransitionParameters(),
    ) : Transition() {
    /**
     * Drawn fresh for every instance, so two transitions built from the same arguments still
     * differ in this field.
     */
    private val _transientId: String = Random.nextBytes(16).decodeToString()
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Built once at construction from the constructor values. Each key equals the field name
         * passed inside its entry, and a new property needs an entry here to appear in the
         * metadata.
         */
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
    "toStep" to ModelObjectMetadata.Field.Reference("toStep", this.toStep, referencePath = "...steps[*]"),
    "labelDistance" to ModelObjectMetadata.Field.LiteralValue("labelDistance", labelDistance, LiteralType.Number),
    "labelOffset" to ModelObjectMetadata.Field.LiteralValue("labelOffset", labelOffset, LiteralType.Number),
    "bendPoints" to ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, typeNames = listOf("WorkflowDefinition.Point"), value = bendPoints),
    "label" to ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String),
    "icon" to ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String),
    "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole", this.requiredRole, referencePath = "//role:roles[*]"),
    "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean),
    "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean),
    "behaviorOnTransition" to ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", behaviorOnTransition, enumName = "OnTransitionBehavior", availableValuesProvider = { OnTransitionBehavior.values().toSet() }),
    "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
    "transitionParameters" to ModelObjectMetadata.Field.ObjectValue("transitionParameters", transitionParameters)            )
    }

    /**
     * Every flag defaults to false, so a default instance declares no parameter as supported or
     * required.
     */
    @Serializable
    @SerialName("UserTaskTransitionParameters")
    class UserTaskTransitionParameters internal constructor(
        private val nextTaskAssigneeSupported: Boolean = false,
        private val nextTaskAssigneeRequired: Boolean = false,
        private val descriptionParamSupported: Boolean = false,
        private val commentParamSupported: Boolean = false,
        private val commentParamRequired: Boolean = false,
        private val priorityParamSupported: Boolean = false,
        private val dueDateParamSupported: Boolean = false,
        private val dueDateParamRequired: Boolean = false,
        private val attachmentParamSupported: Boolean = false,
        private val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {
    /**
     * These are lateinit: reading any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _transientId: String
    private lateinit var _constraints: Set<Constraint.Internal.Custom>
    private lateinit var _externalConstraints: Set<Constraint.External.Custom>
        private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue>
    }

    /**
     * Like the fields below, name and label are lateinit and throw if read before they are
     * assigned.
     */
    private lateinit var name: String
    private lateinit var label: String
    private lateinit var _transientId: String
    private lateinit var _constraints: Set<Constraint.Internal.Custom>
    private lateinit var _externalConstraints: Set<Constraint.External.Custom>
    private lateinit var _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
}

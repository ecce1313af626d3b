package com.drarara.mdm.metamodel.domain_01_003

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

/**
 * Defines a Workflow in the model.
 */
@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    public override val name: String = "",
    public val label: String = name.labelify().orDefault(""),
) : VersionedModelObject() {

    /**
     * The id is 16 fresh random bytes per instance and is not serialized. Each deserialization
     * therefore yields a new id, and it cannot be used to match an object across saves.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * These definitions declare no custom internal or external constraints. Both sets are always
     * empty.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = buildMap {
        put("name", ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String))
        // By default label is derived from name, so the two values can differ even when only name
        // was given.
        put("label", ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String))
    }

    /**
     * A transition of the workflow.
     * A transition connects two steps of the workflow.
     */
    @Serializable
    @SerialName("Transition")
    public sealed class Transition : ModelObject() {
        /**
         * Every transition kind must supply these four members, so code holding a Transition can
         * draw and route it without knowing the subtype.
         */
        public abstract val name: String
        public abstract val label: String
        public abstract val bendPoints: List<Point>
        public abstract val toStep: ModelObjectRef<Any>
    }

    /**
     * A transition triggered by a user.
     * A UserTaskTransition is associated to a User Task Step and defines the
     * user action that will trigger the transitions.
     *
     * @property name name of the transition
     * @property label label of the transition
     * @property toStep the step to which the transition points
     * @property bendPoints list of bend points of the transition
     * @property icon the icon to display for this transition
     * @property requiredRole Role that the user must have to execute this transition
     * @property enablementCondition Condition for this transition to be triggered
     * @property availableFromMyTasks whether this transition is displayed by default on the My Tasks page
     * @property nextTaskAssigneeSupported whether the ability to manually assign the next task is offered to the user
     * @property nextTaskAssigneeRequired whether the user is required to manually assign the next task
     * @property descriptionParamSupported whether a description may be associated with the task completion
     * @property commentParamSupported whether a comment may be associated with the task completion
     * @property commentParamRequired whether a comment is required
     * @property priorityParamSupported whether a priority may be associated with the task completion
     * @property dueDateParamSupported whether a due date may be associated with the task completion
     * @property dueDateParamRequired whether a due date is required
     * @property attachmentParamSupported whether one or multiple attachments may be associated with the task completion
     * @property attachmentParamRequired whether attachment(s) are required
     * @property userTaskCompletionRequired whether completion of the generated tasks is required. It defaults to true
     * @property behaviorOnTransition behavior to apply on other pending tasks when this transition is performed
     * @property showContinuationDialog display a dialog asking the user for more details when the next user task is created
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public class UserTaskTransition(
        public override val name: String = "",
        public override val label: String = name.labelify().orDefault(""),
        public override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        public override val bendPoints: List<Point> = emptyList(),
        public val icon: String? = null,
        public val requiredRole: ModelObjectRef<@Contextual Any>? = null,
        public val enablementCondition: String? = null,
        public val availableFromMyTasks: Boolean = false,
        public val nextTaskAssigneeSupported: Boolean = false,
        public val nextTaskAssigneeRequired: Boolean = false,
        public val descriptionParamSupported: Boolean = false,
        public val commentParamSupported: Boolean = true.orDefault(false),
        public val commentParamRequired: Boolean = false,
        public val priorityParamSupported: Boolean = false,
        public val dueDateParamSupported: Boolean = false,
        public val dueDateParamRequired: Boolean = false,
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        public val attachmentParamRequired: Boolean = false,
        public val userTaskCompletionRequired: Boolean = true.orDefault(false),
        public val behaviorOnTransition: OnTransitionBehavior = OnTransitionBehavior.values().first(),
        public val showContinuationDialog: Boolean = true.orDefault(false),
    ) : Transition() {

        /**
         * As for the workflow, each transition gets a new random id on every construction or
         * decode.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Holds one entry per constructor property, keyed by the property's own name and in
         * constructor order. A new property needs an entry here as well, or it is absent from the
         * metadata. The map is built once at construction, which is sound only while every listed
         * property stays a val.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = buildMap {
            put("name", ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String))
            put("label", ModelObjectMetadata.Field.LiteralValue("label", label, LiteralType.String))
            // References keep the target path next to the value, so toStep must point at an object
            // that this path can reach.
            put("toStep", ModelObjectMetadata.Field.Reference("toStep", toStep, "...steps[*]"))
            // The element type name given here must match the serial type of Point if the
            // collection is to be read back by type.
            put("bendPoints", ModelObjectMetadata.Field.ObjectCollection("bendPoints", null, null, listOf("WorkflowDefinition.Point"), bendPoints))
            put("icon", ModelObjectMetadata.Field.LiteralValue("icon", icon, LiteralType.String))
            // requiredRole may be null, and the entry is still written with a null value, so the
            // key set stays the same for every transition.
            put("requiredRole", ModelObjectMetadata.Field.Reference("requiredRole", requiredRole, "//role:roles[*]"))
            put("enablementCondition", ModelObjectMetadata.Field.LiteralValue("enablementCondition", enablementCondition, LiteralType.String))
            put("availableFromMyTasks", ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks", availableFromMyTasks, LiteralType.Boolean))
            put("nextTaskAssigneeSupported", ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean))
            put("nextTaskAssigneeRequired", ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean))
            put("descriptionParamSupported", ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean))
            put("commentParamSupported", ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean))
            put("commentParamRequired", ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean))
            put("priorityParamSupported", ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean))
            put("dueDateParamSupported", ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean))
            put("dueDateParamRequired", ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean))
            put("attachmentParamSupported", ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean))
            put("attachmentParamRequired", ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean))
            put("userTaskCompletionRequired", ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired", userTaskCompletionRequired, LiteralType.Boolean))
            // The allowed values come from a lambda, so they are read from OnTransitionBehavior
            // when asked for. The default for behaviorOnTransition is the first enum constant, so
            // reordering the enum changes which behavior new transitions get.
            put("behaviorOnTransition", ModelObjectMetadata.Field.EnumValue("behaviorOnTransition", behaviorOnTransition, "OnTransitionBehavior", { OnTransitionBehavior.values().toSet() }))
            put("showContinuationDialog", ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean))
        }
    }
}

package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Equality for a definition depends only on name and label, since those are the only constructor
 * properties. State held in VersionedModelObject does not take part in the data class equals.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    val name: String,
    val label: String
) : VersionedModelObject() {

    /**
     * Serialized under the "UserTask" name, which tells this subtype of Task apart in polymorphic
     * input. Changing the name breaks reading data written earlier. The order of transitions is
     * kept as given.
     */
    @Serializable
    @SerialName("UserTask")
    public data class UserTask(
        val name: String,
        val label: String,
        val icon: String?,
        val application: ModelObjectRef<Any>,
        val assigneeRequiredRole: ModelObjectRef<Any>,
        val assigneeCondition: String,
        val assigneeCanRelease: Boolean,
        val assigneeCanReassign: Boolean,
        val taskType: String,
        val entity: ModelObjectRef<Any>,
        val stepper: ModelObjectRef<Any>,
        val transitions: List<UserTaskTransition>
    ) : Task()

    /**
     * Data class equality and hashCode use only the constructor properties. Two transitions with
     * the same settings are therefore equal even though each instance gets its own random
     * _transientId. The transient members are rebuilt on deserialization rather than read from
     * input.
     */
    @Serializable
    @SerialName("UserTaskTransition")
    public data class UserTaskTransition(
        val name: String,
        val label: String,
        val toStep: ModelObjectRef<Any>,
        val icon: String?,
        val requiredRole: ModelObjectRef<Any>?,
        val condition: String?,
        val availableFromMyTasks: Boolean,
        val selectNextTaskAssignee: Boolean,
        val descriptionParamSupported: Boolean,
        val commentParamSupported: Boolean,
        val commentParamRequired: Boolean,
        val priorityParamSupported: Boolean,
        val dueDateParamSupported: Boolean,
        val dueDateParamRequired: Boolean,
        val attachmentParamSupported: Boolean,
        val attachmentParamRequired: Boolean,
        val userTaskCompletionRequired: Boolean,
        val behaviorOnTransition: String,
        val showContinuationDialog: Boolean
    ) : Transition() {

        // Random 16 bytes decoded as a string, used as a local identifier
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        // The constraints allowing to validate an instance of UserTaskTransition
        @Transient
        internal val _constraints: Set<Constraint.Internal.Custom> = setOf()

        // The external constraints of an instance of UserTaskTransition
        @Transient
        internal val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * Built once at construction from the constructor values and never serialized. Because
         * every source property is a val, the map cannot drift from them. Keys repeat the property
         * names, and mapOf keeps constructor order. A null icon, condition or requiredRole is
         * stored as a null value, not left out.
         */
        @Transient
        public val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name",  name, LiteralType.String),
                "label" to ModelObjectMetadata.Field.LiteralValue("label",  label, LiteralType.String),
                "toStep" to ModelObjectMetadata.Field.Reference("toStep",  toStep, "...steps[*]"),
                "icon" to ModelObjectMetadata.Field.LiteralValue("icon",  icon, LiteralType.String),
                "requiredRole" to ModelObjectMetadata.Field.Reference("requiredRole",  requiredRole, "//role:roles[*]"),
                "condition" to ModelObjectMetadata.Field.LiteralValue("condition",  condition, LiteralType.String),
                "availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue("availableFromMyTasks",  availableFromMyTasks, LiteralType.Boolean),
                "selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue("selectNextTaskAssignee",  selectNextTaskAssignee, LiteralType.Boolean),
                "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported",  descriptionParamSupported, LiteralType.Boolean),
                "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported",  commentParamSupported, LiteralType.Boolean),
                "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired",  commentParamRequired, LiteralType.Boolean),
                "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported",  priorityParamSupported, LiteralType.Boolean),
                "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported",  dueDateParamSupported, LiteralType.Boolean),
                "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired",  dueDateParamRequired, LiteralType.Boolean),
                "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported",  attachmentParamSupported, LiteralType.Boolean),
                "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired",  attachmentParamRequired, LiteralType.Boolean),
                "userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue("userTaskCompletionRequired",  userTaskCompletionRequired, LiteralType.Boolean),
                "behaviorOnTransition" to ModelObjectMetadata.Field.LiteralValue("behaviorOnTransition",  behaviorOnTransition, LiteralType.String),
                "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog",  showContinuationDialog, LiteralType.Boolean),
            )
    }
}

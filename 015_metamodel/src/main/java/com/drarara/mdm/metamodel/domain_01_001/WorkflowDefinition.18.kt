package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The fixed serial name keeps the polymorphic type tag stable even if the package or class is
 * renamed.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {
	// Transition of a user task: holds the user-task settings and builds its metadata map.
	@Serializable
	@SerialName("UserTaskTransition")
	data class UserTaskTransition(
		override val name: String = "",
		override val label: String = labelify(name),
		override val toStep: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>(),
		val icon: String? = null,
		val requiredRole: ModelObjectRef<@Contextual Any>? = null,
		val condition: String? = null,
		val availableFromMyTasks: Boolean = false,
		val selectNextTaskAssignee: Boolean = false,
		val descriptionParamSupported: Boolean = false,
		val commentParamSupported: Boolean = true,
		val commentParamRequired: Boolean = false,
		val priorityParamSupported: Boolean = false,
		val dueDateParamSupported: Boolean = false,
		val dueDateParamRequired: Boolean = false,
		val attachmentParamSupported: Boolean = true,
		val attachmentParamRequired: Boolean = false,
		val userTaskCompletionRequired: Boolean = true,
		val behaviorOnTransition: String = "",
		val showContinuationDialog: Boolean = true
		) : Transition() {
		@Transient
		override val _transientId: String = Random.nextBytes(16).decodeToString()
		/**
		 * Transient with a default, so decoding gives every instance the same empty constraint
		 * set.
		 */
		@Transient
		override val _constraints: Set<Constraint.Internal.Custom> = setOf<Constraint.Internal.Custom>()
		@Transient
		override val _externalConstraints: Set<Constraint.External.Custom> = setOf<Constraint.External.Custom>()
		/**
		 * Built once at construction from the constructor values. Because every source property is
		 * a val, the map cannot drift from them. Null icon, requiredRole and condition are stored
		 * as null values, not left out. Each key must match its field name.
		 */
		@Transient
		override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf<String, ModelObjectMetadata.Field>(
			"name" to ModelObjectMetadata.Field.LiteralValue(
				name = "name",
				value = name,
				type = LiteralType.String
			),
			"label" to ModelObjectMetadata.Field.LiteralValue(
				name = "label",
				value = label,
				type = LiteralType.String
			),
			"toStep" to ModelObjectMetadata.Field.Reference(
				name = "toStep",
				reference = toStep,
				referencePath = "...steps[*]"
			),
			"icon" to ModelObjectMetadata.Field.LiteralValue(
				name = "icon",
				value = icon,
				type = LiteralType.String
			),
			"requiredRole" to ModelObjectMetadata.Field.Reference(
				name = "requiredRole",
				reference = requiredRole,
				referencePath = "//role:roles[*]"
			),
			"condition" to ModelObjectMetadata.Field.LiteralValue(
				name = "condition",
				value = condition,
				type = LiteralType.String
			),
			"availableFromMyTasks" to ModelObjectMetadata.Field.LiteralValue(
				name = "availableFromMyTasks",
				value = availableFromMyTasks,
				type = LiteralType.Boolean
			),
			"selectNextTaskAssignee" to ModelObjectMetadata.Field.LiteralValue(
				name = "selectNextTaskAssignee",
				value = selectNextTaskAssignee,
				type = LiteralType.Boolean
			),
			"descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				name = "descriptionParamSupported",
				value = descriptionParamSupported,
				type = LiteralType.Boolean
			),
			"commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				name = "commentParamSupported",
				value = commentParamSupported,
				type = LiteralType.Boolean
			),
			"commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
				name = "commentParamRequired",
				value = commentParamRequired,
				type = LiteralType.Boolean
			),
			"priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				name = "priorityParamSupported",
				value = priorityParamSupported,
				type = LiteralType.Boolean
			),
			"dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				name = "dueDateParamSupported",
				value = dueDateParamSupported,
				type = LiteralType.Boolean
			),
			"dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
				name = "dueDateParamRequired",
				value = dueDateParamRequired,
				type = LiteralType.Boolean
			),
			"attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				name = "attachmentParamSupported",
				value = attachmentParamSupported,
				type = LiteralType.Boolean
			),
			"attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
				name = "attachmentParamRequired",
				value = attachmentParamRequired,
				type = LiteralType.Boolean
			),
			"userTaskCompletionRequired" to ModelObjectMetadata.Field.LiteralValue(
				name = "userTaskCompletionRequired",
				value = userTaskCompletionRequired,
				type = LiteralType.Boolean
			),
			"behaviorOnTransition" to ModelObjectMetadata.Field.LiteralValue(
				name = "behaviorOnTransition",
				value = behaviorOnTransition,
				type = LiteralType.String
			),
			"showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue(
				name = "showContinuationDialog",
				value = showContinuationDialog,
				type = LiteralType.Boolean
			)
		)
	}
}

package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.constraints.workflowdefinition.NextUserTaskCondition
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

/**
 * kotlinx.serialization writes this serial name as the type name, not the Kotlin class name, so
 * renaming the class keeps stored data readable only while this string stays the same.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {
	// region Embedded value objects
	@Serializable
	@SerialName("StartupParametersDefinition")
	class StartupParametersDefinition(
		descriptionParamSupported: Boolean = true.orDefault(false),
		commentParamSupported: Boolean = true.orDefault(false),
		commentParamRequired: Boolean = false,
		priorityParamSupported: Boolean = true.orDefault(false),
		dueDateParamSupported: Boolean = false,
		dueDateParamRequired: Boolean = false,
		nextTaskAssigneeSupported: Boolean = false,
		nextTaskAssigneeRequired: Boolean = false,
		attachmentParamSupported: Boolean = true.orDefault(false),
		attachmentParamRequired: Boolean = false,
		showWaitDialog: Boolean = true.orDefault(false), 
	) : ModelObject() {
		// region Fields
		val descriptionParamSupported: Boolean = descriptionParamSupported
		/**
		 * Copied once from the constructor parameters. Being val, these cannot change after
		 * construction, so the values snapshotted into _fieldsMetadata stay accurate.
		 */
		val commentParamSupported: Boolean = commentParamSupported
		val commentParamRequired: Boolean = commentParamRequired
		val priorityParamSupported: Boolean = priorityParamSupported
		val dueDateParamSupported: Boolean = dueDateParamSupported
		val dueDateParamRequired: Boolean = dueDateParamRequired
		val nextTaskAssigneeSupported: Boolean = nextTaskAssigneeSupported
		val nextTaskAssigneeRequired: Boolean = nextTaskAssigneeRequired
		val attachmentParamSupported: Boolean = attachmentParamSupported
		val attachmentParamRequired: Boolean = attachmentParamRequired
		val showWaitDialog: Boolean = showWaitDialog

		// Declared after the fields above, which the metadata below reads
		private val _transientId: String = Random.nextBytes(16).decodeToString()
		/**
		 * Empty, so no object-level constraints apply here. The checks on this type sit per field
		 * in _fieldsMetadata.
		 */
		private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
		private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
		/**
		 * Each entry reads its field's value once, at construction. Each Custom lambda closes over
		 * this instance rather than over fco, so validation always judges the object that built
		 * the metadata. The main and side orders match and follow declaration order from 0 to 10.
		 * Keep both in step when inserting a field.
		 */
		private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
			"descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				"descriptionParamSupported", this.descriptionParamSupported, LiteralType.Boolean,
				setOf(Constraint.Internal.Required), emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 0),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 0),
				),
			),
			"commentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				"commentParamSupported", this.commentParamSupported, LiteralType.Boolean,
				setOf(Constraint.Internal.Required), emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 1),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 1),
				),
			),
			"commentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
				"commentParamRequired", this.commentParamRequired, LiteralType.Boolean,
				setOf(
					Constraint.Internal.Required,
					Constraint.Internal.Custom(
						"requiredImpliesSupported",
						"\n                            commentParamSupported || !commentParamRequired\n                        ",
					) { fco, path -> commentRequiredImpliesSupported(this, fco, path) },
				),
				emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 2),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 2),
				),
			),
			"priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				"priorityParamSupported", this.priorityParamSupported, LiteralType.Boolean,
				setOf(Constraint.Internal.Required), emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 3),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 3),
				),
			),
			"dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				"dueDateParamSupported", this.dueDateParamSupported, LiteralType.Boolean,
				setOf(Constraint.Internal.Required), emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 4),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 4),
				),
			),
			"dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue(
				"dueDateParamRequired", this.dueDateParamRequired, LiteralType.Boolean,
				setOf(
					Constraint.Internal.Required,
					Constraint.Internal.Custom(
						"requiredImpliesSupported",
						"\n                            dueDateParamSupported || !dueDateParamRequired\n                        ",
					) { fco, path -> dueDateRequiredImpliesSupported(this, fco, path) },
				),
				emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 5),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 5),
				),
			),
			"nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue(
				"nextTaskAssigneeSupported", this.nextTaskAssigneeSupported, LiteralType.Boolean,
				setOf(
					Constraint.Internal.Required,
					Constraint.Internal.Custom(
						"NextUserTaskCondition",
						"fco, path -> NextUserTaskCondition(fco, path).validate(this, \"nextTaskAssigneeSupported\", nextTaskAssigneeSupported)",
					) { fco, path -> validateNextUserTaskCondition(this, fco, path) },
				),
				emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 6),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 6),
				),
			),
			"nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue(
				"nextTaskAssigneeRequired", this.nextTaskAssigneeRequired, LiteralType.Boolean,
				setOf(
					Constraint.Internal.Required,
					Constraint.Internal.Custom(
						"requiredImpliesSupported",
						"\n                            nextTaskAssigneeSupported || !nextTaskAssigneeRequired\n                        ",
					) { fco, path -> nextTaskAssigneeRequiredImpliesSupported(this, fco, path) },
				),
				emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 7),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 7),
				),
			),
			"attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue(
				"attachmentParamSupported", this.attachmentParamSupported, LiteralType.Boolean,
				setOf(Constraint.Internal.Required), emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 8),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 8),
				),
			),
			"attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue(
				"attachmentParamRequired", this.attachmentParamRequired, LiteralType.Boolean,
				setOf(
					Constraint.Internal.Required,
					Constraint.Internal.Custom(
						"requiredImpliesSupported",
						"\n                            attachmentParamSupported || !attachmentParamRequired\n                        ",
					) { fco, path -> attachmentRequiredImpliesSupported(this, fco, path) },
				),
				emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 9),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 9),
				),
			),
			"showWaitDialog" to ModelObjectMetadata.Field.LiteralValue(
				"showWaitDialog", this.showWaitDialog, LiteralType.Boolean,
				setOf(Constraint.Internal.Required), emptySet(),
				mapOf(
					"main" to ModelObjectMetadata.Field.UIOptions(order = 10),
					"side" to ModelObjectMetadata.Field.UIOptions(order = 10),
				),
			),
		)
		/**
		 * Each entry casts its argument, which throws ClassCastException for any other ModelObject
		 * type. setOf keeps insertion order, so entries are iterated in the order written.
		 */
		private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
			ComputedValue.Internal { obj -> computeDescriptionParamSupported(obj) },
			ComputedValue.Internal { obj -> computeCommentParamSupported(obj) },
			ComputedValue.Internal { obj -> computeCommentParamRequired(obj) },
			ComputedValue.Internal { obj -> computePriorityParamSupported(obj) },
			ComputedValue.Internal { obj -> computeDueDateParamRequired(obj) },
			ComputedValue.Internal { obj ->
				val startupParametersDefinition = obj as StartupParametersDefinition
				(startupParametersDefinition.nextTaskAssigneeSupported || !startupParametersDefinition.nextTaskAssigneeRequired)
			},
			ComputedValue.Internal { obj ->
				obj as StartupParametersDefinition
				// Always true, while the cast still rejects an object of another type.
				true
			},
			ComputedValue.Internal { obj ->
				val startupParametersDefinition = obj as StartupParametersDefinition
				(startupParametersDefinition.attachmentParamSupported || !startupParametersDefinition.attachmentParamRequired)
			},
			ComputedValue.Internal { obj ->
				obj as StartupParametersDefinition
				// Always true, while the cast still rejects an object of another type.
				true
			},
		)
		/**
		 * No external computed values. Nothing in this class reassigns it, so
		 * getExternalComputedValues returns an empty map.
		 */
		private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

		/**
		 * Returns false only when a comment is required but not supported. Supported=false with
		 * required=true gives false, and every other pairing gives true. The fco and path
		 * arguments are not read.
		 */
		private fun commentRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
			return (startupParametersDefinition.commentParamSupported || !startupParametersDefinition.commentParamRequired)
		}
		/**
		 * Same rule for the due date: false only for supported=false with required=true.
		 */
		private fun dueDateRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
			return (startupParametersDefinition.dueDateParamSupported || !startupParametersDefinition.dueDateParamRequired)
		}
		/**
		 * Passes the field name and the field's current value so the condition can report against
		 * that field. Its result is returned unchanged.
		 */
		private fun validateNextUserTaskCondition(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
			return NextUserTaskCondition(fco, path).validate(startupParametersDefinition, "nextTaskAssigneeSupported", startupParametersDefinition.nextTaskAssigneeSupported)
		}
		/**
		 * Same rule for the next task assignee: false only for supported=false with required=true.
		 */
		private fun nextTaskAssigneeRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
			return (startupParametersDefinition.nextTaskAssigneeSupported || !startupParametersDefinition.nextTaskAssigneeRequired)
		}
		/**
		 * Same rule for attachments: false only for supported=false with required=true.
		 */
		private fun attachmentRequiredImpliesSupported(startupParametersDefinition: StartupParametersDefinition, fco: ModelObject, path: Path): Any {
			return (startupParametersDefinition.attachmentParamSupported || !startupParametersDefinition.attachmentParamRequired)
		}
		// endregion

		// region Constraints
		override fun getConstraints(): Set<Constraint.Internal.Custom> = _constraints

		override fun getExternalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
		// endregion
		// region Fields metadata
		override fun getFieldsMetadata(): Map<String, ModelObjectMetadata.Field.LiteralValue> = _fieldsMetadata
		// endregion
		// region Computed value(s)
		/**
		* (Internal) Getter computed values
		*/
		override fun getInternalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
		/**
		 * Ignores the object's state and always yields true once the cast has checked its type.
		 */
		private fun computeDescriptionParamSupported(obj: ModelObject): Any {
			val startupParametersDefinition = obj as StartupParametersDefinition
			return true
		}
		private fun computeCommentParamSupported(obj: ModelObject): Any {
			val startupParametersDefinition = obj as StartupParametersDefinition
			return true
		}
		/**
		 * Same rule as commentRequiredImpliesSupported, but evaluated over obj rather than a
		 * captured instance. For example, supported=true with required=true yields true.
		 */
		private fun computeCommentParamRequired(obj: ModelObject): Any {
			val startupParametersDefinition = obj as StartupParametersDefinition
			return (startupParametersDefinition.commentParamSupported || !startupParametersDefinition.commentParamRequired)
		}
		private fun computePriorityParamSupported(obj: ModelObject): Any {
			val startupParametersDefinition = obj as StartupParametersDefinition
			return true
		}
		/**
		 * Same rule as dueDateRequiredImpliesSupported, but evaluated over obj. For example,
		 * supported=false with required=true yields false.
		 */
		private fun computeDueDateParamRequired(obj: ModelObject): Any {
			val startupParametersDefinition = obj as StartupParametersDefinition
			return (startupParametersDefinition.dueDateParamSupported || !startupParametersDefinition.dueDateParamRequired)
		}

		/**
		* (External) Getter computed value(s)
		*/
		override fun getExternalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
		// endregion
	}
	// endregion

}

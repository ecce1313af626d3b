package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field
import com.drarara.mdm.metamodel.ModelObjectMetadata.Field.LiteralValue
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The serial name is the stored discriminator for workflow definitions. It must stay stable for
 * existing data to deserialize.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition: VersionedModelObject() {

    /**
     * The serial name is the stored discriminator, so changing it stops previously serialized
     * contexts from decoding.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null,
    ): ModelObject() {

        // ****************************** With-er methods ******************************

        fun withContextType(contextType: StartupContextType) = copy(contextType = contextType)
        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>) = copy(authoredEntity = authoredEntity)
        /**
         * Conditions are trimmed only when set through this with-er. Values passed to the
         * constructor or deserialized are kept unchanged.
         */
        fun withConditionOnSelection(conditionOnSelection: String) = copy(conditionOnSelection = conditionOnSelection.trim())
        fun withToParentReference(toParentReference: ModelObjectRef<Any>) = copy(toParentReference = toParentReference)
        fun withConditionOnParent(conditionOnParent: String) = copy(conditionOnParent = conditionOnParent.trim())

        // ****************************** Model Metadata ******************************

        override fun _type() = "WorkflowDefinition.StartupContext"

        /**
         * Each instance draws 16 fresh random bytes, and decodeToString replaces invalid UTF-8
         * with U+FFFD. Every with-er copy and every deserialized instance therefore gets a new id,
         * because the field is never serialized.
         */
        @Transient
        override val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints = setOf<Constraint.Internal.Custom>()
        @Transient
        override val _externalConstraints = setOf<Constraint.External.Custom>()

        /**
         * Keys come from property names, so renaming a property renames its metadata key. The map
         * is built once per instance, which stays consistent because every with-er returns a new
         * copy.
         */
        @Transient
        override val _fieldsMetadata = mapOf(
            ::contextType.name to Field.EnumValue(
                ::contextType.name,
                contextType, StartupContextType::class.simpleName!!,
                { StartupContextType.values().toSet() }
            ),
            ::authoredEntity.name to Field.Reference(::authoredEntity.name, authoredEntity, "//mda:entities[*]"),
            ::conditionOnSelection.name to Field.LiteralValue(::conditionOnSelection.name, conditionOnSelection, LiteralType.String),
            ::toParentReference.name to Field.Reference(::toParentReference.name, toParentReference, "//mda:referenceRels[toRoleName=.${::authoredEntity.name}.name]"),
            ::conditionOnParent.name to Field.LiteralValue(::conditionOnParent.name, conditionOnParent, LiteralType.String),
        )
    }

    // FIXME Confirm the choice of data class vs regular class.
    @Serializable
    @SerialName("StartupParametersDefinition")
    class StartupParametersDefinition(
        val descriptionParamSupported: Boolean,
        val commentParamSupported: Boolean,
        val commentParamRequired: Boolean,
        val priorityParamSupported: Boolean,

        val dueDateParamSupported: Boolean,
        val dueDateParamRequired: Boolean,

        val selectNextTaskAssignee: Boolean,

        val attachmentParamSupported: Boolean,
        val attachmentParamRequired: Boolean,
    ) : ModelObject() {

        // ****************************** Model Metadata ******************************

        override fun _type() = StartupParametersDefinition::class.qualifiedName!!

        @Transient
        override val _transientId = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints = setOf<Constraint.Internal.Custom>()
        @Transient
        override val _externalConstraints = setOf<Constraint.External.Custom>()

        /**
         * All nine flags are exposed as Boolean literals keyed by property name, in constructor
         * order.
         */
        @Transient
        override val _fieldsMetadata = mapOf(
            ::descriptionParamSupported.name to LiteralValue(::descriptionParamSupported.name, descriptionParamSupported, LiteralType.Boolean),
            ::commentParamSupported.name to LiteralValue(::commentParamSupported.name, commentParamSupported, LiteralType.Boolean),
            ::commentParamRequired.name to LiteralValue(::commentParamRequired.name, commentParamRequired, LiteralType.Boolean),
            ::priorityParamSupported.name to LiteralValue(::priorityParamSupported.name, priorityParamSupported, LiteralType.Boolean),
            ::dueDateParamSupported.name to LiteralValue(::dueDateParamSupported.name, dueDateParamSupported, LiteralType.Boolean),
            ::dueDateParamRequired.name to LiteralValue(::dueDateParamRequired.name, dueDateParamRequired, LiteralType.Boolean),
            ::selectNextTaskAssignee.name to LiteralValue(::selectNextTaskAssignee.name, selectNextTaskAssignee, LiteralType.Boolean),
            ::attachmentParamSupported.name to LiteralValue(::attachmentParamSupported.name, attachmentParamSupported, LiteralType.Boolean),
            ::attachmentParamRequired.name to LiteralValue(::attachmentParamRequired.name, attachmentParamRequired, LiteralType.Boolean),
        )
    }

}

package com.drarara.mdm.metamodel.domain_01_004

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * As a data class, equals, hashCode and copy include the private constructor values, so copy keeps
 * the _transientId and constraint sets of the original.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(

        /** The workflow display name. */
        override val displayName: String,

        /** The workflow description. */
        override val description: String? = null,

        /** Startup context. */
        val startupContext: StartupContext = StartupContext(),

        /** Startup Parameters. */
        val startupParametersDefinition: StartupParametersDefinition = StartupParametersDefinition(),

        // Internal runtime data. Referenced Ids are not exported in XML
        private val _transientId: String = Random.nextBytes(16).decodeToString(),
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
) : VersionedModelObject() {

    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
            /** Type: Enum: StartupContextType Required: false */
            val contextType: StartupContextType =
                    StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),

            /** Type: Reference: Entity Required: false */
            val authoredEntity: ModelObjectRef<@Contextual Any>? = null,

            /** Type: String Required: false */
            val conditionOnSelection: String? = null,

            /** Type: Reference: ReferenceRel Required: false */
            val toParentReference: ModelObjectRef<@Contextual Any>? = null,

            /** Type: String Required: false */
            val conditionOnParent: String? = null
    ) : ModelObject() {

        // Internal runtime data, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Built once from the constructor values. The properties are immutable, so the map stays
         * in step with them, and every copy rebuilds it. The toParentReference filter refers to
         * authoredEntity, so change the two together.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "contextType" to ModelObjectMetadata.Field.EnumValue(
                        "contextType", contextType, "StartupContextType",
                        { StartupContextType.values().toSet() }),
                "authoredEntity" to ModelObjectMetadata.Field.Reference(
                        "authoredEntity", authoredEntity, "//mda:entities[*]"),
                "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue(
                        "conditionOnSelection", conditionOnSelection, LiteralType.String),
                "toParentReference" to ModelObjectMetadata.Field.Reference(
                        "toParentReference", toParentReference,
                        "//mda:referenceRels[toRoleName=.authoredEntity.name]"),
                "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue(
                        "conditionOnParent", conditionOnParent, LiteralType.String)
        )

        /**
         * Returns a new instance, which gets a fresh _transientId and fresh metadata.
         */
        fun withToParentReference(toParentReference: ModelObjectRef<@Contextual Any>) =
                copy(toParentReference = toParentReference)

        /**
         * Trims surrounding whitespace, so a blank input is stored as an empty string, not null.
         * The other fields are stored exactly as given.
         */
        fun withConditionOnParent(conditionOnParent: String) =
                copy(conditionOnParent = conditionOnParent.trim())
    }

    /**
     * This is a plain class, so equals compares identity and there is no copy.
     * showContinuationDialog is the only flag that defaults to true.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    class StartupParametersDefinition(
            /** Type: Boolean Required: false */
            val descriptionParamSupported: Boolean = false,

            /** DefaultValue: false Type: Boolean Required: false */
            val commentParamSupported: Boolean = false,

            /** DefaultValue: false Type: Boolean Required: false */
            val commentParamRequired: Boolean = false,

            /** Type: Boolean Required: false */
            val priorityParamSupported: Boolean = false,

            /** Type: Boolean Required: false */
            val dueDateParamSupported: Boolean = false,

            /** Type: Boolean Required: false */
            val dueDateParamRequired: Boolean = false,

            /** Type: Boolean Required: false */
            val nextTaskAssigneeSupported: Boolean = false,

            /** Type: Boolean Required: false */
            val nextTaskAssigneeRequired: Boolean = false,

            /**
             * Description: Indicates (True or False) if the "Attachment" parameter must be supported.
             * Type: Boolean Required: false
             */
            val attachmentParamSupported: Boolean = false,

            /**
             * Description: Indicates (True or False) if the "Attachment" parameter is mandatory.
             * Type: Boolean Required: false
             */
            val attachmentParamRequired: Boolean = false,

            /** DefaultValue: true Type: Boolean Required: false */
            val showContinuationDialog: Boolean = true,

            // Internal runtime data. Referenced Ids are not exported in XML
            private val _transientId: String = Random.nextBytes(16).decodeToString(),
            private val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
            private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    ) : ModelObject()
}

package com.drarara.mdm.metamodel.domain_01_003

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

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject() {

    /**
     * Data-class equality and hashing cover only the five constructor properties, so two instances
     * with different transient ids still compare equal.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(

        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),

        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,

        val conditionOnSelection: String? = null,

        val toParentReference: ModelObjectRef<@Contextual Any>? = null,

        val conditionOnParent: String? = null

    ) : ModelObject() {

        // Per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values, so it describes only this instance. Each
         * with-method goes through copy, which reruns these initializers and gives fresh metadata
         * and a fresh transient id. Keys must match the property names.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue(
                "contextType", contextType, "StartupContextType",
                { StartupContextType.values().toSet() }
            ),
            "authoredEntity" to ModelObjectMetadata.Field.Reference(
                "authoredEntity", authoredEntity, "//mda:entities[*]"
            ),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue(
                "conditionOnSelection", conditionOnSelection, LiteralType.String
            ),
            "toParentReference" to ModelObjectMetadata.Field.Reference(
                "toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"
            ),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue(
                "conditionOnParent", conditionOnParent, LiteralType.String
            )
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        fun withContextType(contextType: StartupContextType): StartupContext {
            return copy(contextType = contextType)
        }

        /**
         * Takes a non-null reference, so clearing the field needs copy with null.
         */
        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext {
            return copy(authoredEntity = authoredEntity)
        }

        fun withConditionOnSelection(conditionOnSelection: String): StartupContext {
            // Trimming happens only here. Values given to the constructor or read by
            // deserialization keep surrounding whitespace, and blank input becomes an empty
            // string, not null.
            return copy(conditionOnSelection = conditionOnSelection.trim())
        }

        fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext {
            return copy(toParentReference = toParentReference)
        }

        fun withConditionOnParent(conditionOnParent: String): StartupContext {
            return copy(conditionOnParent = conditionOnParent.trim())
        }

    }

}

package com.drarara.mdm.metamodel.domain_01_001

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("Workflow")
class Workflow() : VersionedModelObject() {
    @Serializable
    @SerialName("StartEvent")
    data class StartEvent(
        override val name: String = "",
        override val transitions: List<String?> = emptyList(),
        override val initiatorRequiredRole: ModelObjectRef<Security.Role> = ModelObjectRef(),
        override val defaultPriority: String = "",
        val startupContext: StartupContext = StartupContext(),
        val startupParameters: StartupParameters = StartupParameters(),
    ) : Event()

    /**
     * Equality and hashCode cover only the constructor parameters, so two instances with the same
     * values are equal even though their _transientId differs.
     */
    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: String = "AUTHOR_FROM_NOTHING",
        val authoredEntity: ModelObjectRef<Any>? = null,
        val conditionOnSelection: String? = null,
        val selectionSourceType: String = "HUB_DATA",
        val toParentReference: ModelObjectRef<Any>? = null,
        val parentSourceType: String = "HUB_DATA",
        val conditionOnParent: String? = null,
    ) : ModelObject() {
        // Random per-instance id, never serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * This type declares no custom constraints, internal or external.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor values. The fields are vals, so the map stays in step
         * with them.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.LiteralValue("contextType", contextType, LiteralType.String),
            "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]"),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String),
            "selectionSourceType" to ModelObjectMetadata.Field.LiteralValue("selectionSourceType", selectionSourceType, LiteralType.String),
            "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[*]"),
            "parentSourceType" to ModelObjectMetadata.Field.LiteralValue("parentSourceType", parentSourceType, LiteralType.String),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String),
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _transientId(): String = _transientId
        /**
         * Qualified with the outer class, unlike the serial name "StartupContext".
         */
        override fun _type(): String = "Workflow.StartupContext"

        /**
         * Each with* method goes through copy(), which reruns the property initializers, so the
         * result gets a new _transientId and a _fieldsMetadata built from the new values.
         */
        fun withContextType(contextType: String): StartupContext = copy(contextType = contextType)

        /**
         * The with* setters take non-null arguments, so clearing a nullable field back to null
         * needs copy() directly.
         */
        fun withAuthoredEntity(authoredEntity: ModelObjectRef<Any>): StartupContext = copy(authoredEntity = authoredEntity)

        fun withConditionOnSelection(conditionOnSelection: String): StartupContext =
            copy(conditionOnSelection = conditionOnSelection)

        fun withSelectionSourceType(selectionSourceType: String): StartupContext =
            copy(selectionSourceType = selectionSourceType)

        fun withToParentReference(toParentReference: ModelObjectRef<Any>): StartupContext =
            copy(toParentReference = toParentReference)

        fun withParentSourceType(parentSourceType: String): StartupContext = copy(parentSourceType = parentSourceType)

        fun withConditionOnParent(conditionOnParent: String): StartupContext = copy(conditionOnParent = conditionOnParent)
    }
}

package com.drarara.mdm.metamodel.domain_01_005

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
class WorkflowDefinition: VersionedModelObject() {

    @Serializable
    @SerialName("StartupContext")
    data class StartupContext(
        val contextType: StartupContextType = StartupContextType.AUTHOR_FROM_NOTHING.orDefault(StartupContextType.values().first()),
        val authoredEntity: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnSelection: String? = null,
        val toParentReference: ModelObjectRef<@Contextual Any>? = null,
        val conditionOnParent: String? = null
    ): ModelObject() {

        // Per-instance identifier, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Both constraint sets are empty, so this context declares no custom constraints of its
         * own.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once per instance from the constructor values. Because the withX methods go
         * through copy, each new instance gets metadata that matches its own fields. Being
         * transient, it is rebuilt on deserialization rather than read back.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "contextType" to ModelObjectMetadata.Field.EnumValue("contextType", contextType, "StartupContextType", { StartupContextType.values().toSet() }),
            "authoredEntity" to ModelObjectMetadata.Field.Reference("authoredEntity", authoredEntity, "//mda:entities[*]"),
            "conditionOnSelection" to ModelObjectMetadata.Field.LiteralValue("conditionOnSelection", conditionOnSelection, LiteralType.String),
            "toParentReference" to ModelObjectMetadata.Field.Reference("toParentReference", toParentReference, "//mda:referenceRels[toRoleName=.authoredEntity.name]"),
            "conditionOnParent" to ModelObjectMetadata.Field.LiteralValue("conditionOnParent", conditionOnParent, LiteralType.String)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.StartupContext"

        /**
         * Each withX leaves this instance unchanged and returns a new one, which also draws a
         * fresh _transientId.
         */
        fun withContextType(contextType: StartupContextType) = this.copy(
            contextType = contextType
        )

        fun withAuthoredEntity(authoredEntity: ModelObjectRef<@Contextual Any>) = this.copy(
            authoredEntity = authoredEntity
        )

        /**
         * Only this path trims. A value passed straight to the constructor or to copy keeps its
         * surrounding whitespace.
         */
        fun withConditionOnSelection(conditionOnSelection: String) = this.copy(
            conditionOnSelection = conditionOnSelection.trim()
        )

        fun withToParentReference(toParentReference: ModelObjectRef<@Contextual Any>) = this.copy(
            toParentReference = toParentReference
        )

        /**
         * Trimmed here only, as with conditionOnSelection.
         */
        fun withConditionOnParent(conditionOnParent: String) = this.copy(
            conditionOnParent = conditionOnParent.trim()
        )
    }

    companion object
}

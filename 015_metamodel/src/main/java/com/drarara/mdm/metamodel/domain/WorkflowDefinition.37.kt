package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val _name: String,
    val _label: String,
    val inputReference: ModelObjectRef<Entity>?,
    val entryPoints: List<Branch>,
    val parallelBlocks: List<ParallelBlock>,
    val generalProperties: GeneralProperties,
    val retentionPolicy: RetentionPolicy,
    val notifications: WorkflowNotifications,
) : VersionedModelObject(), Labeled {

    /**
     * Transient fields are left out of serialization and take these defaults again whenever an
     * instance is decoded.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Every property has a default, so this can be constructed or decoded with none of them
     * supplied.
     */
    @Serializable
    @SerialName("GeneralProperties")
    class GeneralProperties(
        val attachmentMaxFileSize: Int = 0,
        val attachmentMaxFileCount: Int = 0,
        val attachmentMimeTypes: String? = null,
    ) : ModelObject()

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<Any>? = null,
    ) : ModelObject() {
        // Regenerated on every construction, including copy() and deserialization, so each clone
        // or decoded instance gets a different id.
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        // Built from the constructor's collection, so the reference field always describes the
        // current value; copy() rebuilds it for the new instance.
        @Transient
        private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field.Reference<Any>>(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
                collection,
                "//mda:entities[name=..entity.name].collections[*]",
                setOf(Constraint.Internal.Reference),
                setOf(),
                mapOf("main" to ModelObjectMetadata.Field.UIOptions(order = 0), "side" to ModelObjectMetadata.Field.UIOptions(order = 0)),
            ),
        )

        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        override fun _transientId(): String {
            return _transientId
        }

        override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        override fun _type(): String {
            return "WorkflowDefinition.MyTasksConfiguration"
        }

        override fun _clone(): MyTasksConfiguration {
            // copy() re-runs the transient initializers, which resets both computed-value fields
            // to empty, so they are carried over by hand here.
            val clone = copy()
            clone._externalComputedValues = this._externalComputedValues
            clone._internalComputedValues = this._internalComputedValues
            return clone
        }

        fun withCollection(collection: ModelObjectRef<Any>): MyTasksConfiguration {
            // Same as _clone(): the new collection is picked up by the rebuilt field metadata,
            // while the computed values are copied across from this instance.
            val clone = copy(collection = collection)
            clone._externalComputedValues = this._externalComputedValues
            clone._internalComputedValues = this._internalComputedValues
            return clone
        }

        // Returns null when no collection reference is set.
        fun getCollectionValueOrNull(): Any? {
            return collection?.value
        }

    }

    @Serializable
    @SerialName("ParallelBlock")
    class ParallelBlock
    private constructor(
        val name: String,
        val position: Point,
        val label: String,
        val branches: List<Branch>,
        val transition: ParallelBlockTransition,
    ) : Step(), Labeled {
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()
        // Keyed by branch name; if two branches share a name, associateBy keeps the last one.
        @Transient
        private val branchesByKey: Map<String, Branch> = branches.associateBy { it.name }
    }

}

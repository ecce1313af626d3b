package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.KeyLabel
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    val name: String = "",
) : VersionedModelObject(),
    Labeled {

    /**
     * This [DataAuthoringChildEntityDefinition] is a child node of a data authoring component.
     */
    @Serializable
    @SerialName("DataAuthoringChildEntityDefinition")
    data class DataAuthoringChildEntityDefinition(
        val roleName: String = "",
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf(),
    ) : ModelObject()

    /**
     * This [DataAuthoringRootEntityDefinition] is a root of data authoring tree component.
     */
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    data class DataAuthoringRootEntityDefinition(
        val name: String = "",
        val entity: ModelObjectRef<Any> = orDefault(ModelObjectRef(listOf(name)), ModelObjectRef()),
        val cardinality: Cardinality = Cardinality.values().first(),
        val semQLAlias: String = orDefault(name, ""),
        val displayCard: ModelObjectRef<Any>? = null,
        val childEntities: List<DataAuthoringChildEntityDefinition> = listOf(),
    ) : ModelObject() {
        /**
         * associateBy keeps the last child on a duplicate roleName, so with two children keyed "a"
         * only the second is reachable here. The map is built once per instance and is not
         * serialized.
         */
        @Transient
        val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }

        /**
         * Every instance draws a new id, including each copy and each deserialized object, because
         * the field is transient and is recomputed on construction.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        override fun _transientId(): String = _transientId

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        /**
         * Each entry snapshots the property values at construction time, so a copy with changed
         * values rebuilds its own map. The column indices 0 to 5 follow the constructor order in
         * both the "main" and "side" layouts.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = this@DataAuthoringRootEntityDefinition.name,
                type = LiteralType.String,
                internalConstraints = setOf(
                    Constraint.Internal.Required,
                ),
                externalConstraints = setOf(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(column = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(column = 0)
                )
            ),
            "entity" to ModelObjectMetadata.Field.Reference(
                name = "entity",
                value = this@DataAuthoringRootEntityDefinition.entity,
                targetQuery = "//mda:entities[*]",
                internalConstraints = setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
                externalConstraints = setOf(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(column = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(column = 1)
                )
            ),
            "cardinality" to ModelObjectMetadata.Field.EnumValue(
                name = "cardinality",
                value = this@DataAuthoringRootEntityDefinition.cardinality,
                enumType = "Cardinality",
                supplier = { Cardinality.values().toSet() },
                internalConstraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.EnumCandidates(Cardinality.values().toSet())
                ),
                externalConstraints = setOf(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(column = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(column = 2)
                )
            ),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
                name = "semQLAlias",
                value = this@DataAuthoringRootEntityDefinition.semQLAlias,
                type = LiteralType.String,
                internalConstraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.Pattern("[A-Za-z][A-Za-z0-9_]*")
                ),
                externalConstraints = setOf(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(column = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(column = 3)
                )
            ),
            "displayCard" to ModelObjectMetadata.Field.Reference(
                name = "displayCard",
                value = this@DataAuthoringRootEntityDefinition.displayCard,
                targetQuery = "//mda:entities[name=.entity.name].displayCards[*]",
                internalConstraints = setOf(Constraint.Internal.Reference),
                externalConstraints = setOf(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(column = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(column = 4)
                )
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                name = "childEntities",
                keyField = "roleName",
                keyReference = { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
                types = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                value = this@DataAuthoringRootEntityDefinition.childEntities,
                internalConstraints = setOf(
                    Constraint.Internal.Required,
                    Constraint.Internal.DuplicateKey(),
                    Constraint.Internal.KeyPattern()
                ),
                externalConstraints = setOf(),
                uiComponents = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(column = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(column = 5)
                ),
            ),
        )

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        /**
         * No UI component is defined for any location.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * These are var so that _clone and the with* builders can replace the sets that the copy
         * built for itself.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal(this::firstInternalComputedValue),
            ComputedValue.Internal(this::secondInternalComputedValue)
        )

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        /**
         * The "AeTJA" key must match the lookup in the childEntities keyReference. That lookup
         * casts the result to Array<KeyLabel>, so supplyRoleNames has to return that type.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
            "AeTJA" to ComputedValue.External("RoleNamesSupplier",this::supplyRoleNames, arrayOf<KeyLabel>())
        )

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        /**
         * This must match the type string listed in the parent's ObjectCollection types.
         */
        override fun _type(): String = "WorkflowDefinition.DataAuthoringRootEntityDefinition"

        /**
         * copy() reruns every property initializer, so the clone gets a fresh _transientId and
         * rebuilt metadata. It then takes over this instance's computed-value sets, whose bound
         * references still point at this instance.
         */
        override fun _clone() = copy().also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * The name is trimmed before copying, so the semQLAlias default and the "name" field
         * metadata of the copy see the trimmed value. An explicit semQLAlias is carried over
         * unchanged.
         */
        fun withName(name: String) = copy(name = name.trim()).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

        /**
         * As in _clone, the computed-value sets of this instance are reassigned to the copy after
         * the copy is built.
         */
        fun withEntity(entity: ModelObjectRef<Any>) = copy(entity = entity).also {
            it._externalComputedValues = _externalComputedValues
            it._internalComputedValues = _internalComputedValues
        }

    }

}

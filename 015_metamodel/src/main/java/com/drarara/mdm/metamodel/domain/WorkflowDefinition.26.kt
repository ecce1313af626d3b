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
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Versioned, labeled model object whose nested definitions carry their own field metadata and
 * computed values.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    // Root entity of a data authoring definition, with its child entities keyed by role name.
    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    class DataAuthoringRootEntityDefinition(
        private val name: String = "",
        private val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef<Any>(listOf(name)).orDefault(ModelObjectRef()),
        private val cardinality: Cardinality = Cardinality.values().first(),
        private val semQLAlias: String = name.orDefault(""),
        private val displayCard: ModelObjectRef<@Contextual Any>? = null,
        private val childEntities: List<DataAuthoringChildEntityDefinition> = emptyList(),
    ) : ModelObject() {

        /**
         * Transient fields are not serialized, so each instance, including a freshly deserialized
         * one, draws a new 16-byte random id.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * Only the per-field constraints in _fieldsMetadata apply; no custom object-level
         * constraints are declared.
         */
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Positions 0 to 5 are identical in the "main" and "side" views, so a field added here
         * needs an entry in both. displayCard is the only field without Required. Its candidate
         * path filters on the selected entity's name, so its choices follow whatever entity is
         * set. semQLAlias must start with a letter followed by letters, digits or underscores:
         * "Customer_1" matches, "1st" does not.
         */
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name", name, LiteralType.String,
                setOf(Constraint.Internal.Required),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 0),
                ),
            ),
            "entity" to ModelObjectMetadata.Field.Reference(
                "entity", entity, "//mda:entities[*]",
                setOf(Constraint.Internal.Required, Constraint.Internal.Reference),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(readOnly = false, position = 1),
                ),
            ),
            "cardinality" to ModelObjectMetadata.Field.EnumValue(
                "cardinality", cardinality, "Cardinality",
                { Cardinality.values().toSet() },
                setOf(Constraint.Internal.Required, Constraint.Internal.EnumCandidates(Cardinality.values().toSet())),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 2),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 2),
                ),
            ),
            "semQLAlias" to ModelObjectMetadata.Field.LiteralValue(
                "semQLAlias", semQLAlias, LiteralType.String,
                setOf(Constraint.Internal.Required, Constraint.Internal.Pattern("[A-Za-z][A-Za-z0-9_]*")),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 3),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 3),
                ),
            ),
            "displayCard" to ModelObjectMetadata.Field.Reference(
                "displayCard", displayCard, "//mda:entities[name=.entity.name].displayCards[*]",
                setOf(Constraint.Internal.Reference),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 4),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 4),
                ),
            ),
            "childEntities" to ModelObjectMetadata.Field.ObjectCollection(
                "childEntities", "roleName",
                { _externalComputedValue("AeTJA").get() as Array<KeyLabel> },
                listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                childEntities,
                setOf(Constraint.Internal.Required, Constraint.Internal.DuplicateKey(), Constraint.Internal.KeyPattern()),
                emptySet(),
                mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(position = 5),
                    "side" to ModelObjectMetadata.Field.UIOptions(position = 5),
                ),
            ),
        )

        // The entity reference and the SemQL alias are both derived from the name.
        @Transient
        override var _internalComputedValues: Set<ComputedValue.Internal> = setOf(
            ComputedValue.Internal { obj ->
                with(obj as DataAuthoringRootEntityDefinition) { entity.let { ModelObjectRef<Any>(listOf(name)) } }
            },
            ComputedValue.Internal { obj ->
                with(obj as DataAuthoringRootEntityDefinition) { semQLAlias.let { name } }
            },
        )

        /**
         * The "AeTJA" key must match the one read by the childEntities metadata, which casts the
         * result to Array<KeyLabel>. The supplier receives a single-element list holding this
         * object.
         */
        @Transient
        override var _externalComputedValues: Map<String, ComputedValue.External> = mapOf(
            "AeTJA" to ComputedValue.External(
                "RoleNamesSupplier",
                { with(it as DataAuthoringRootEntityDefinition) { listOf(this) } },
                arrayOf<KeyLabel>(),
            ),
        )

        /**
         * associateBy keeps the last child when two share a roleName. The DuplicateKey constraint
         * on childEntities is declared so that such duplicates are flagged rather than silently
         * dropped here.
         */
        @Transient
        private val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> =
            childEntities.associateBy { it.roleName }
    }
}

package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.random.Random

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    private val name: String = "",
) : VersionedModelObject() {
    /**
     * A random identifier generated for each instance of the object.
     *
     * The `transientId` is not persisted.
     */
    private val _transientId: String = Random.nextBytes(16).decodeToString()

    /**
     * Passes only when the steps of all step lists together are either all Task, Loop or Data
     * Authoring steps, or all of other types. Step class names are compared under this class's
     * qualified name, and a workflow with no steps passes.
     */
    private val _constraints: Set<Constraint.Internal.Custom> = setOf(
        // Mutually exclusive StepLists
        Constraint.Internal.Custom(
            message = "A Step List containing Tasks, Loops or Data Authoring Steps cannot contain other step types",
            fieldsMetadata = listOf("stepLists"),
            check = { metamodel: Metamodel, me: ModelObject? ->
                me as WorkflowDefinition
                val type = me.clazz.qualifiedName.value
                val hasSteps = me.stepLists.any { it.steps.any { step -> step.clazz.qualifiedName.value !in setOf("$type.TaskStepDefinition", "$type.LoopStepDefinition", "$type.DataAuthoringStepDefinition") } }
                val hasCustomOrEmbeddedSteps = me.stepLists.any { it.steps.any { step -> step.clazz.qualifiedName.value in setOf("$type.TaskStepDefinition", "$type.LoopStepDefinition", "$type.DataAuthoringStepDefinition") } }
                !hasSteps || !hasCustomOrEmbeddedSteps
            },
        ),
    )
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Field metadata is keyed by field name, so each put must use a distinct name.
     */
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = buildMap {
        ModelObjectMetadata.Field.LiteralValue(
            name = "name",
            value = name,
            literalType = LiteralType.String,
        ).let { put(it.name, it) }
    }

    @Serializable
    @SerialName("DataAuthoringRootEntityDefinition")
    class DataAuthoringRootEntityDefinition(
        private val name: String = "",
        private val entity: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
        private val cardinality: Cardinality = Cardinality.entries.first(),
        private val semQLAlias: String = "",
        private val childEntities: List<DataAuthoringChildEntityDefinition> = listOf(),
    ) : ModelObject() {
        /**
         * A random identifier generated for each instance of the object.
         *
         * The `transientId` is not persisted.
         */
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        private val _constraints: Set<Constraint.Internal.Custom> = setOf(
        )
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = buildMap {
            ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                value = name,
                literalType = LiteralType.String,
            ).let { put(it.name, it) }
            // The entity must resolve to one of the model's entities.
            ModelObjectMetadata.Field.Reference(
                name = "entity",
                entity = entity,
                modelXPath = "//mda:entities[*]",
            ).let { put(it.name, it) }
            // Defaults to the first Cardinality entry. The allowed values are passed as a function
            // reference, so the set is built only when it is called.
            ModelObjectMetadata.Field.EnumValue(
                name = "cardinality",
                value = cardinality,
                enumTypeName = "Cardinality",
                possibleValues = Cardinality.entries::toSet,
            ).let { put(it.name, it) }
            ModelObjectMetadata.Field.LiteralValue(
                name = "semQLAlias",
                value = semQLAlias,
                literalType = LiteralType.String,
            ).let { put(it.name, it) }
            // Children are keyed by roleName and may only be DataAuthoringChildEntityDefinition
            // objects.
            ModelObjectMetadata.Field.ObjectCollection<DataAuthoringChildEntityDefinition>(
                name = "childEntities",
                keyProperty = "roleName",
                containedObjectsClassNames = listOf("WorkflowDefinition.DataAuthoringChildEntityDefinition"),
                containedObjectsByClassName = childEntities,
            ).let { put(it.name, it) }
        }

        /**
         * Uses the same roleName key declared for childEntities; with duplicate role names, the
         * last child wins.
         */
        val childEntitiesByKey: Map<String, DataAuthoringChildEntityDefinition> = childEntities.associateBy { it.roleName }
    }

}

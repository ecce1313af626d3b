package com.drarara.mdm.metamodel.domain_01_006

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Workflow definition model object. The nested StartupParametersDefinition type
 * holds the workflow's startup parameter flags and their generated metadata.
 */
@SerialName("WorkflowDefinition")
@Serializable
data class WorkflowDefinition(
    override val id: String,
    override val name: String,
    override val version: String,
    override val description: String? = null,
    override val comment: String? = null,
    override val propertyBag: PropertyBag? = null,
    override val managedNameAndLabel: Boolean = true,
    override val documentTreeItemId: String? = null,
) : VersionedModelObject() {
    /**
     * Not serialized. It is reset from id whenever an instance is built, so a copy() with a new id
     * carries that new id here too.
     */
    @Transient
    private val _transientId = id

    /**
     * Snapshot of the field values, keyed by property name and built once per instance. The
     * properties are vals, so the map stays in step with them, and copy() builds a fresh map.
     * buildMap keeps insertion order, so entries come out in the order written. Only id, name,
     * version, description and comment are listed.
     */
    @Transient
    private val _fieldsMetadata = buildMap<String, ModelObjectMetadata.Field> {
        put(
            "id",
            ModelObjectMetadata.Field.LiteralValue(name = "id", literalValue = id, literalType = LiteralType.String)
        )
        put(
            "name",
            ModelObjectMetadata.Field.LiteralValue(name = "name", literalValue = name, literalType = LiteralType.String)
        )
        put(
            "version",
            ModelObjectMetadata.Field.LiteralValue(name = "version", literalValue = version, literalType = LiteralType.String)
        )
        // description and comment are nullable, so they use the optional form of the string type
        // to let a null value match its declared type.
        put(
            "description",
            ModelObjectMetadata.Field.LiteralValue(
                name = "description",
                literalValue = description,
                literalType = LiteralType.String.toOptional()
            )
        )

        put(
            "comment",
            ModelObjectMetadata.Field.LiteralValue(
                name = "comment",
                literalValue = comment,
                literalType = LiteralType.String.toOptional()
            )
        )
    }

    /**
     * There are no custom constraints. The getter is transient, so this empty set never reaches
     * the serialized form.
     */
    @get:Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @get:Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    /**
     * Holds only flags. Since _constraints is empty, nothing here ties a Required flag to its
     * Supported flag.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    data class StartupParametersDefinition(
        val descriptionParamSupported: Boolean = true.orDefault(false),
        val commentParamSupported: Boolean = true.orDefault(false),
        val commentParamRequired: Boolean = false,
        val priorityParamSupported: Boolean = true.orDefault(false),
        val dueDateParamSupported: Boolean = false,
        val dueDateParamRequired: Boolean = false,
        val nextTaskAssigneeSupported: Boolean = false,
        val nextTaskAssigneeRequired: Boolean = false,
        val attachmentParamSupported: Boolean = true.orDefault(false),
        val attachmentParamRequired: Boolean = false,
        val showContinuationDialog: Boolean = true.orDefault(false)
    ) : ModelObject() {
        // Gets a new random value each time an instance is built, including through copy(), and it
        // is not derived from any field. Two instances that compare equal therefore hold different
        // values here.
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()

        // Follows the same snapshot rule as the outer map. There is one Boolean entry per
        // constructor flag, in declaration order, and the key equals the property name.
        @Transient
        private val _fieldsMetadata = buildMap<String, ModelObjectMetadata.Field.LiteralValue> {
            put(
                "descriptionParamSupported",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "descriptionParamSupported",
                    literalValue = descriptionParamSupported,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "commentParamSupported",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "commentParamSupported",
                    literalValue = commentParamSupported,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "commentParamRequired",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "commentParamRequired",
                    literalValue = commentParamRequired,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "priorityParamSupported",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "priorityParamSupported",
                    literalValue = priorityParamSupported,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "dueDateParamSupported",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "dueDateParamSupported",
                    literalValue = dueDateParamSupported,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "dueDateParamRequired",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "dueDateParamRequired",
                    literalValue = dueDateParamRequired,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "nextTaskAssigneeSupported",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "nextTaskAssigneeSupported",
                    literalValue = nextTaskAssigneeSupported,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "nextTaskAssigneeRequired",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "nextTaskAssigneeRequired",
                    literalValue = nextTaskAssigneeRequired,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "attachmentParamSupported",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "attachmentParamSupported",
                    literalValue = attachmentParamSupported,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "attachmentParamRequired",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "attachmentParamRequired",
                    literalValue = attachmentParamRequired,
                    literalType = LiteralType.Boolean
                )
            )

            put(
                "showContinuationDialog",
                ModelObjectMetadata.Field.LiteralValue(
                    name = "showContinuationDialog",
                    literalValue = showContinuationDialog,
                    literalType = LiteralType.Boolean
                )
            )
        }

        // There are no constraints on these flags. Being transient, this set is left out of
        // serialization.
        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    }
}

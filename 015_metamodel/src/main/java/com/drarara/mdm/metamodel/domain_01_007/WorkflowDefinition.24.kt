package com.drarara.mdm.metamodel.domain_01_007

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
 * The serial name, not the Kotlin class name, identifies this type in serialized form. Renaming
 * the class keeps stored data readable, but changing this string does not.
 */
@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition(
    override val name: String,
    override val description: String = "",
    override val expectedVersion: String = "1.0",
) : VersionedModelObject() {
    /**
     * A fresh value is made for every instance, including each copy() and each deserialization,
     * and it is never serialized. It sits outside the constructor, so it takes no part in the
     * data-class equals or hashCode.
     */
    @Transient
    override val _transientId: String = Random.nextBytes(16).decodeToString()

    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = setOf()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> =
        setOf()

    /**
     * Keys match the property names, and only name is marked Mandatory.
     */
    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
        mapOf(
            "name" to ModelObjectMetadata.Field.String("name", Length(), Mandatory),
            "description" to ModelObjectMetadata.Field.String("description", Length()),
            "expectedVersion" to ModelObjectMetadata.Field.String("expectedVersion", Length()),
        )

    /**
     * As with the outer class, this serial name must stay stable for stored data to keep loading.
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
        val showContinuationDialog: Boolean = true.orDefault(false),
    ) : ModelObject() {
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = setOf()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> =
            setOf()

        // Built once from the constructor values. All flags are val, so changing one needs copy(),
        // which rebuilds this map.
        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> =
            mapOf(
                "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
                "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
                "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
                "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
                "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
                "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
                "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
                "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
                "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
                "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
                "showContinuationDialog" to ModelObjectMetadata.Field.LiteralValue("showContinuationDialog", showContinuationDialog, LiteralType.Boolean),
            )

        // Empty, so it serves only as a receiver for companion extension functions.
        companion object
    }

}

package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The version is passed straight to the base class.
 */
@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition(
    version: Int
): VersionedModelObject(version) {


    /* Nested objects */

    @Serializable
    @SerialName("UserTaskTransitionParameters")
    class UserTaskTransitionParameters(
        /*
         * Tells if a form allowing to specify the next task assignee must be displayed.
         */
        val nextTaskAssigneeSupported: Boolean = false,
        /*
         * If the form allowing to specify the next task assignee is displayed, tells if the assignee field is mandatory.
         */
        val nextTaskAssigneeRequired: Boolean = false,
        /*
         * Tells if a description parameter can be set (fixed or from metadata)
         */
        val descriptionParamSupported: Boolean = false,
        /*
         * Tells if a comment parameter can be set (fixed or from metadata)
         */
        val commentParamSupported: Boolean = true.orDefault(false),
        /*
         * Tells if a comment parameter must be set (fixed or from metadata)
         */
        val commentParamRequired: Boolean = false,
        /*
         * Tells if a priority parameter can be set (fixed or from metadata)
         */
        val priorityParamSupported: Boolean = false,
        /*
         * Tells if a due date parameter can be set (fixed or from metadata)
         */
        val dueDateParamSupported: Boolean = false,
        /*
         * Tells if a due date parameter must be set (fixed or from metadata)
         */
        val dueDateParamRequired: Boolean = false,
        /*
         * Tells if an attachment parameter can be set (fixed or from metadata)
         */
        val attachmentParamSupported: Boolean = true.orDefault(false),
        /*
         * Tells if an attachment parameter must be set (fixed or from metadata)
         */
        val attachmentParamRequired: Boolean = false,
    ): ModelObject() {

        /**
         * A fresh id is drawn from 16 random bytes each time an instance is built, so two
         * parameter sets with identical flags still carry different ids, and the id is never
         * derived from the field values.
         */
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * This nested object declares no custom internal constraints, so only the flags themselves
         * define it.
         */
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        /**
         * No external custom constraints either.
         */
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Formats through the nested-object form rather than the top-level one.
         */
        override fun toString() = toStringNestedObject()

        /**
         * Each key must equal the field name in its entry and match a constructor parameter. A
         * parameter added to the constructor but not listed here is absent from this metadata.
         * Values are read once, at construction, which holds because every field is a val.
         */
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field.LiteralValue> = mapOf(
            "nextTaskAssigneeSupported" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeSupported", nextTaskAssigneeSupported, LiteralType.Boolean),
            "nextTaskAssigneeRequired" to ModelObjectMetadata.Field.LiteralValue("nextTaskAssigneeRequired", nextTaskAssigneeRequired, LiteralType.Boolean),
            "descriptionParamSupported" to ModelObjectMetadata.Field.LiteralValue("descriptionParamSupported", descriptionParamSupported, LiteralType.Boolean),
            "commentParamSupported" to ModelObjectMetadata.Field.LiteralValue("commentParamSupported", commentParamSupported, LiteralType.Boolean),
            "commentParamRequired" to ModelObjectMetadata.Field.LiteralValue("commentParamRequired", commentParamRequired, LiteralType.Boolean),
            "priorityParamSupported" to ModelObjectMetadata.Field.LiteralValue("priorityParamSupported", priorityParamSupported, LiteralType.Boolean),
            "dueDateParamSupported" to ModelObjectMetadata.Field.LiteralValue("dueDateParamSupported", dueDateParamSupported, LiteralType.Boolean),
            "dueDateParamRequired" to ModelObjectMetadata.Field.LiteralValue("dueDateParamRequired", dueDateParamRequired, LiteralType.Boolean),
            "attachmentParamSupported" to ModelObjectMetadata.Field.LiteralValue("attachmentParamSupported", attachmentParamSupported, LiteralType.Boolean),
            "attachmentParamRequired" to ModelObjectMetadata.Field.LiteralValue("attachmentParamRequired", attachmentParamRequired, LiteralType.Boolean),
        )
    }
}

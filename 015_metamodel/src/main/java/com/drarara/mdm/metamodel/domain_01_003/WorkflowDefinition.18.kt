package com.drarara.mdm.metamodel.domain_01_003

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

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition constructor(

) : VersionedModelObject() {

    /**
     * Transient properties are never read from input, so each needs an initializer.
     */
    @Transient
    private val _transientId = Random.nextBytes(16).decodeToString()
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * Stays empty because this class declares no constructor fields.
     */
    @Transient
    private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>()

    /**
     * This serial name is written into serialized output, so renaming it stops existing data from
     * being read.
     */
    @Serializable
    @SerialName("StartupParametersDefinition")
    public data class StartupParametersDefinition(
        public val descriptionParamSupported: Boolean = true.orDefault(false),
        public val commentParamSupported: Boolean = true.orDefault(false),
        public val commentParamRequired: Boolean = false,
        public val priorityParamSupported: Boolean = true.orDefault(false),
        public val dueDateParamSupported: Boolean = false,
        public val dueDateParamRequired: Boolean = false,
        public val nextTaskAssigneeSupported: Boolean = false,
        public val nextTaskAssigneeRequired: Boolean = false,
        public val attachmentParamSupported: Boolean = true.orDefault(false),
        public val attachmentParamRequired: Boolean = false,
    ) : ModelObject() {

        // The random bytes are decoded as UTF-8, and invalid sequences become replacement
        // characters instead of failing. The string can therefore hold fewer than 16 characters
        // and is not guaranteed unique. Every new instance, including each deserialized or copied
        // one, gets a fresh value. It is left out of the data class equals and hashCode.
        @Transient
        private val _transientId = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        // Built from the constructor values. copy() runs the constructor again, so the map follows
        // the new values. Each key must match both its property name and the name given to
        // LiteralValue.
        @Transient
        private val _fieldsMetadata = mapOf(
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
        )

    }

}

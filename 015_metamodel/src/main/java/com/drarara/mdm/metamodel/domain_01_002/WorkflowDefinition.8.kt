package com.drarara.mdm.metamodel.domain_01_002

import com.drarara.mdm.metamodel.Constraint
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

/**
 * Equality covers only name, since the body properties below are outside the constructor.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
        override val name: String
    ) : VersionedModelObject() {
        @Serializable
        @SerialName("GeneralProperties")
        public data class GeneralProperties(
            public val attachmentMaxFileSize: Int = 10_000.orDefault(0),
            public val attachmentMaxFileCount: Int = 5.orDefault(0),
            public val attachmentMimeTypes: String? = "*".orDefault(""),
          ) : ModelObject() {
            /**
             * This qualified type string differs from the short serial name. Serialized data uses
             * the serial name, so renaming one does not change the other.
             */
            override fun _type(): String = "WorkflowDefinition.GeneralProperties"
            @Transient
            private val _transientId: String = Random.nextBytes(16).decodeToString()
            override fun _transientId(): String = _transientId
            public fun withAttachmentMaxFileSize(attachmentMaxFileSize: Int) : GeneralProperties {
                return this.copy(attachmentMaxFileSize = attachmentMaxFileSize)
            }
            public fun withAttachmentMaxFileCount(attachmentMaxFileCount: Int) : GeneralProperties {
                return this.copy(attachmentMaxFileCount = attachmentMaxFileCount)
            }
            public fun withAttachmentMimeTypes(attachmentMimeTypes: String) : GeneralProperties {
                // Only this setter trims. Passing a value straight to the constructor or copy()
                // keeps any surrounding whitespace.
                return this.copy(attachmentMimeTypes = attachmentMimeTypes.trim())
            }

            @Transient
            private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
            override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
          @Transient
          private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
          override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

            /**
             * Built from constructor values when the object is created. Because the with-methods
             * go through copy(), each result rebuilds this map and it matches the new values.
             */
            @Transient
            private val _fieldsMetadata = mapOf(
                "attachmentMaxFileSize" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileSize", attachmentMaxFileSize, LiteralType.Integer),
                "attachmentMaxFileCount" to ModelObjectMetadata.Field.LiteralValue("attachmentMaxFileCount", attachmentMaxFileCount, LiteralType.Integer),
                "attachmentMimeTypes" to ModelObjectMetadata.Field.LiteralValue("attachmentMimeTypes", attachmentMimeTypes, LiteralType.String)
            )
            override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        }
        @Serializable
        @SerialName("StartEvent")
        public data class StartEvent(
            override val name: String = "",
            public val initiatorRequiredRole: ModelObjectRef<Any> = ModelObjectRef(),
            public val defaultPriority: Priority = Priority.NORMAL.orDefault(Priority.values().first()),
            public val startupContext: StartupContext = StartupContext(),
            public val startupParameters: StartupParametersDefinition = StartupParametersDefinition(),
            public val transition : StartEventTransition = StartEventTransition()
        ) : Event() {

            @Transient
            private val _transientId: String = Random.nextBytes(16).decodeToString()
            override fun _transientId(): String = _transientId

            @Transient
            private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
            override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
            @Transient
            private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
            override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

            @Transient
            private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue("name", name, LiteralType.String),
                "initiatorRequiredRole" to ModelObjectMetadata.Field.Reference("initiatorRequiredRole", initiatorRequiredRole, "//role:roles[*]"),
                "defaultPriority" to ModelObjectMetadata.Field.EnumValue("defaultPriority", defaultPriority, "Priority", { Priority.values().toSet() }),
                "startupContext" to ModelObjectMetadata.Field.ObjectValue("startupContext", startupContext),
                "startupParameters" to ModelObjectMetadata.Field.ObjectValue("startupParameters", startupParameters),
                "transition" to ModelObjectMetadata.Field.ObjectValue("transition", transition)
            )
            override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        }
        /**
         * Regenerated on every copy() of the outer object as well, like the nested ids.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        override fun _transientId(): String = _transientId

          @Transient
          private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
          override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

          /**
           * Empty, so name is not listed as a field here, unlike StartEvent.name.
           */
          @Transient
          private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = emptyMap()
          override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    }

package com.drarara.mdm.metamodel.domain_01_003

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    val name: String,
    val label: String,
    val generalProperties: GeneralProperties,
    val dataScope: DataAuthoringScope,
    val steps: List<Step>
) : VersionedModelObject() {

    @Serializable
    @SerialName("MyTasksConfiguration")
    data class MyTasksConfiguration(
        val collection: ModelObjectRef<@Contextual Any>? = null
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Built once from the constructor value. The with* methods go through copy(), so the
         * metadata of the returned object always matches its own collection.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "collection" to ModelObjectMetadata.Field.Reference(
                "collection",
                collection,
                "//mda:entities[name=..entity.name].collections[*]"
            )
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.MyTasksConfiguration"

        /**
         * Accepts only a non-null reference. To clear the collection, call copy(collection =
         * null).
         */
        fun withCollection(collection: ModelObjectRef<Any>) = copy(collection = collection)
    }

    @Serializable
    @SerialName("Point")
    data class Point(
        val x: Int = 0,
        val y: Int = 0
    ) : ModelObject() {

        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        /**
         * Captures x and y as they were at construction. The object is immutable, so changing a
         * coordinate means using withX/withY, which return a new Point with matching metadata.
         */
        @Transient
        private val _fieldsMetadata = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue("x", x, LiteralType.Integer),
            "y" to ModelObjectMetadata.Field.LiteralValue("y", y, LiteralType.Integer)
        )

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _transientId(): String = _transientId

        override fun _type(): String = "WorkflowDefinition.Point"

        fun withX(x: Int) = copy(x = x)

        fun withY(y: Int) = copy(y = y)
    }

    @Serializable
    @SerialName("StartEvent")
    data class StartEvent internal constructor(
        val name: String,
        val position: Point,
        val initiatorRequiredRole: ModelObjectRef<@Contextual Any>? = null,
        val defaultPriority: Priority,
        val startupContext: StartupContext,
        val startupParameters: StartupParametersDefinition,
        val transition: StartEventTransition
    ) : Event() {

        /**
         * Name and default priority are replaced in a single copy. Neither can be changed alone
         * through these helpers.
         */
        fun withNameAndDefaultPriority(name: String, defaultPriority: Priority) = copy(name = name, defaultPriority = defaultPriority)

        fun withInitiatorRequiredRole(initiatorRequiredRole: ModelObjectRef<Any>?) = copy(initiatorRequiredRole = initiatorRequiredRole)

        fun withStartupContext(startupContext: StartupContext) = copy(startupContext = startupContext)

        fun withStartupParameters(startupParameters: StartupParametersDefinition) = copy(startupParameters = startupParameters)

        fun withTransition(transition: StartEventTransition) = copy(transition = transition)
    }
}

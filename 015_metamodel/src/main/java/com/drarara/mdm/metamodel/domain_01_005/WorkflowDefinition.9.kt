package com.drarara.mdm.metamodel.domain_01_005

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition internal constructor(
    val name: String,
) : VersionedModelObject() {
    /**
     * Excluded from serialization and rebuilt from the constructor values on decode.
     */
    @Transient
    override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

    @Transient
    override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

    @Transient
    override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
        "name" to ModelObjectMetadata.Field.LiteralValue(
            "name",
            name,
            LiteralType.String,
        ),
    )

    val constraints: Set<Constraint.Internal.Custom>
        get() = _constraints
    val externalConstraints: Set<Constraint.External.Custom>
        get() = _externalConstraints
    val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
        get() = _fieldsMetadata

    override fun _type(): String = "WorkflowDefinition"

    override val _module: String
        get() = "Global"

    override val _entityName: String
        get() = "WorkflowDefinition"

    @Serializable
    @SerialName("Point")
    class Point(
        val x: Long = 0,
        val y: Long = 0,
        val _constraints: Set<Constraint.Internal.Custom> = emptySet(),
        val _externalConstraints: Set<Constraint.External.Custom> = emptySet(),
        val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "x" to ModelObjectMetadata.Field.LiteralValue(
                "x",
                x,
                LiteralType.Long,
            ),
            "y" to ModelObjectMetadata.Field.LiteralValue(
                "y",
                y,
                LiteralType.Long,
            ),
        ),
    ) : ModelObject() {
        override val constraints: Set<Constraint.Internal.Custom>
            get() = _constraints
        override val externalConstraints: Set<Constraint.External.Custom>
            get() = _externalConstraints
        override val fieldsMetadata: Map<String, ModelObjectMetadata.Field>
            get() = _fieldsMetadata

        override fun _type(): String = "WorkflowDefinition.Point"

        override val _module: String
            get() = "Global"

        /**
         * The owning entity, not the qualified _type() name.
         */
        override val _entityName: String
            get() = "WorkflowDefinition"

        /**
         * Random per instance, so every Point, including each copy or deserialized one, gets a
         * fresh identity that equals() and hashCode() rely on.
         */
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * _fieldsMetadata is not passed, so it is rebuilt from the current x and y; constraints
         * carry over.
         */
        override fun copy(_constraints: Set<Constraint.Internal.Custom>): Point = Point(
            x = x,
            y = y,
            _constraints = _constraints,
            _externalConstraints = _externalConstraints,
        )

        override fun copy(_externalConstraints: Set<Constraint.External.Custom>): Point = Point(
            x = x,
            y = y,
            _constraints = _constraints,
            _externalConstraints = _externalConstraints,
        )

        override fun copy(): Point = Point(
            x = x,
            y = y,
            _constraints = _constraints,
            _externalConstraints = _externalConstraints,
        )

        /**
         * Metadata is rebuilt from the new x and y, e.g. copy(y = 5) records y as 5.
         */
        fun copy(
            x: Long = this.x,
            y: Long = this.y,
        ): Point = Point(
            x = x,
            y = y,
            _constraints = _constraints,
            _externalConstraints = _externalConstraints,
        )

        /**
         * The given map is kept as is, even if it no longer matches x and y.
         */
        override fun copy(_fieldsMetadata: Map<String, ModelObjectMetadata.Field>): Point = Point(
            x = x,
            y = y,
            _constraints = _constraints,
            _externalConstraints = _externalConstraints,
            _fieldsMetadata = _fieldsMetadata,
        )

        override fun toString(): String = buildString {
            // append, not appendLine, so the prefix and "Point(" share one line; the closing ")"
            // has no trailing newline.
            append("WorkflowDefinition.")
            appendLine("Point(")
            appendLine("  x=$x,")
            appendLine("  y=$y,")
            appendLine("  _constraints=$_constraints,")
            appendLine("  _externalConstraints=$_externalConstraints,")
            appendLine("  _fieldsMetadata=$_fieldsMetadata,")
            append(")")
        }

        /**
         * Equality is by identity only: two Points with the same x and y but different
         * _transientId are not equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Requiring the exact same runtime class keeps a Point from ever matching another
            // ModelObject type that shares an id.
            if (javaClass != other?.javaClass) return false

            other as ModelObject

            return _transientId == other._transientId
        }

        /**
         * Hashes the same field equals() compares, so equal Points always share a hash.
         */
        override fun hashCode(): Int {
            return _transientId.hashCode()
        }
    }

    @Serializable
    @SerialName("Step")
    sealed class Step : ModelObject() {
        abstract val name: String
        abstract val position: Point

        /**
         * The sole purpose of this class is to create
         * a subfolder in the tree above all Step subclasses
         */
        class Folder internal constructor()
    }

    @Serializable
    @SerialName("Event")
    sealed class Event : Step() {
        abstract override val name: String
        abstract override val position: Point
    }

    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(
        override val name: String = "",
        override val position: Point = Point(),
    ) : Event() {
        /**
         * Not serialized, so a deserialized EndEvent gets a new identity.
         */
        @Transient
        override val _transientId: String = Random.nextBytes(16).decodeToString()

        @Transient
        override val _constraints: Set<Constraint.Internal.Custom> = emptySet()

        @Transient
        override val _externalConstraints: Set<Constraint.External.Custom> = emptySet()

        @Transient
        override val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            "name" to ModelObjectMetadata.Field.LiteralValue(
                "name",
                name,
                LiteralType.String,
            ),
            "position" to ModelObjectMetadata.Field.ObjectValue(
                "position",
                position,
            ),
        )

        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Only the name is trimmed, so " Done " is stored as "Done"; withPosition stores its value
         * unchanged.
         */
        override fun withName(name: String): EndEvent = copy(name = name.trim())

        override fun withPosition(position: Point): EndEvent = copy(position = position)
    }
}

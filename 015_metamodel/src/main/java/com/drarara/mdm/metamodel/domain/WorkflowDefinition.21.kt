package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Only name is a constructor property, so only name is serialized and used by equals and hashCode;
 * the transient fields below are rebuilt on every construction.
 */
@Serializable
@SerialName("WorkflowDefinition")
public data class WorkflowDefinition(
    public override val name: String
) : VersionedModelObject(
) , Labeled {

    // Random per-instance id, not serialized
    @Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
    /**
     * Built once from this.name when the instance is created; since name is a val, a renamed copy
     * gets its own freshly built map instead of a stale one.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
            mapOf(
                "name" to ModelObjectMetadata.Field.LiteralValue(
                        "name",
                        this.name,
                        LiteralType.String,
                        setOf(
                Constraint.Internal.Required
                        ),
                        emptySet(),
                        mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                                groupPriority = 0
                            ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                                groupPriority = 0
                            )
                        )
                    )
            )
    /**
     * A var so that copies can have it reassigned after construction; every new instance,
     * including a deserialized one, starts with the empty default.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    public override fun _transientId(): String {
        return _transientId
    }

    public override fun _constraints(): Set<Constraint.Internal.Custom> {
        return _constraints
    }

    public override fun _externalConstraints(): Set<Constraint.External.Custom> {
        return _externalConstraints
    }

    public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
        return _fieldsMetadata
    }

    public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
        return _internalComputedValues
    }

    public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
        return _externalComputedValues
    }

    /**
     * Equality covers name and position only, so two events with the same values are equal even
     * though their _transientId values differ.
     */
    @Serializable
    @SerialName("BranchEndEvent")
    public data class BranchEndEvent(
        public override val name: String = "",
        public override val position: Point = Point()
    ) : Step(

    ) {

        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Name and position are both Required; name gets groupPriority 0 and position 1,
         * identically for the main and side locations.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf(
                    "name" to ModelObjectMetadata.Field.LiteralValue(
                            "name",
                            this.name,
                            LiteralType.String,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                )
                            )
                        ),
                    "position" to ModelObjectMetadata.Field.ObjectValue(
                            "position",
                            this.position,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                )
                            )
                        )
                )
        /**
         * Reset to empty by every constructor call, copy() included, so the clone and with-methods
         * carry it over by hand.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        public override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        public override fun _transientId(): String {
            return _transientId
        }

        /**
         * No custom component for any location; callers always get null.
         */
        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        /**
         * Qualified with the outer class name, unlike the shorter SerialName that
         * kotlinx.serialization writes as the type discriminator.
         */
        public override fun _type(): String {
            return "WorkflowDefinition.BranchEndEvent"
        }

        /**
         * copy() with no arguments yields a new instance with a new _transientId and rebuilt
         * metadata; the computed values are then reassigned, sharing the same set and map
         * references as the original.
         */
        public override fun _clone(): WorkflowDefinition.BranchEndEvent {
            return copy(

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Surrounding whitespace is dropped, e.g. "  Approve " is stored as "Approve"; an
         * all-whitespace name becomes empty.
         */
        public override fun withName(name: String): BranchEndEvent {
            return copy(
                name = name.trim(),

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Stored as given, unlike withName, which trims.
         */
        public override fun withPosition(position: Point): BranchEndEvent {
            return copy(
                position = position,

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

    }

    /**
     * transition defaults to a new StartEventTransition, so input that omits it still decodes with
     * a value.
     */
    @Serializable
    @SerialName("BranchStartEvent")
    public data class BranchStartEvent(
        public override val name: String = "",
        public override val position: Point = Point(),
        public val transition: StartEventTransition = StartEventTransition()
    ) : Step(

    ) {

        // Random per-instance id, not serialized
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = emptySet()
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = emptySet()
        /**
         * Adds transition as a Required object field with groupPriority 2, after name (0) and
         * position (1).
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> =
                mapOf(
                    "name" to ModelObjectMetadata.Field.LiteralValue(
                            "name",
                            this.name,
                            LiteralType.String,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 0
                                )
                            )
                        ),
                    "position" to ModelObjectMetadata.Field.ObjectValue(
                            "position",
                            this.position,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    hidden = false,groupPriority = 1
                                )
                            )
                        ),
                    "transition" to ModelObjectMetadata.Field.ObjectValue(
                            "transition",
                            transition,
                            setOf(
                    Constraint.Internal.Required
                            ),
                            emptySet(),
                            mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 2
                                ),
                    "side" to ModelObjectMetadata.Field.UIOptions(
                                    groupPriority = 2
                                )
                            )
                        )
                )
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public override fun _constraints(): Set<Constraint.Internal.Custom> {
            return _constraints
        }

        public override fun _externalConstraints(): Set<Constraint.External.Custom> {
            return _externalConstraints
        }

        public override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
            return _fieldsMetadata
        }

        public override fun _internalComputedValues(): Set<ComputedValue.Internal> {
            return _internalComputedValues
        }

        public override fun _externalComputedValues(): Map<String, ComputedValue.External> {
            return _externalComputedValues
        }

        public override fun _transientId(): String {
            return _transientId
        }

        public override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? {
            return null
        }

        public override fun _type(): String {
            return "WorkflowDefinition.BranchStartEvent"
        }

        /**
         * As in BranchEndEvent: fresh id and metadata, computed values copied by reference.
         */
        public override fun _clone(): WorkflowDefinition.BranchStartEvent {
            return copy(

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        /**
         * Trims like BranchEndEvent.withName; position and transition are kept, since copy() only
         * replaces name.
         */
        public override fun withName(name: String): BranchStartEvent {
            return copy(
                name = name.trim(),

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

        public override fun withPosition(position: Point): BranchStartEvent {
            return copy(
                position = position,

            ).also{it._externalComputedValues = this._externalComputedValues;it._internalComputedValues = this._internalComputedValues}
        }

    }

}

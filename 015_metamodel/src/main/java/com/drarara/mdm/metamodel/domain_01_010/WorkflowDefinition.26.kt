package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
public class WorkflowDefinition(
    private val name: String,
    override val label: String
) : VersionedModelObject(), Labeled {

    /**
     * Not serialized, so a decoded instance starts with an empty set until it is filled again.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

    /**
     * Computed once, when the object is built; later changes to the steps do not update it. It is
     * true only with exactly one StartEvent, no ControlFlow that targets a StartEvent, and at
     * least one end event.
     */
    public val isInstantiable: Boolean =
        (steps().filterIsInstance<StartEvent>().count() == 1 && ((steps().filterIsInstance<ControlFlow>().filter { it.toStep.get() is StartEvent }.none()) && endEvents().isNotEmpty()))



    /**
     * Represents a waypoint, usually a bendpoint in transitions
     *
     * @param x The position of the waypoint on the X axis
     * @param y The position of the waypoint on the Y axis
     */
    @Serializable
    @SerialName("Point")
    public data class Point(public val x: Double = 0.0, public val y: Double = 0.0) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        public val value: String
            get() {
                // Plain Double formatting, so Point(1.5, 2.0) gives "1.5,2.0". Keep this in step
                // with _computeValueValue.
                return "${x},${y}"
            }

        override fun _children(): List<ModelObject> {
            // A point is a leaf and has no owned children.
            return listOf()
        }

        override fun _properties(): Map<String, Any> {
            return _declaredProperties()
        }

        @ComputedValueProvider("value")
        public fun _computeValueValue(): String {
            // Expression form of value: the same "x,y" text, joined with a comma.
            return concat(x, ",", y)
        }

        @ComputedValueProvider("isOverride")
        public fun _computeValueIsOverride(): Boolean {
            // A point is never reported as an override.
            return false
        }


        override fun _clone(): ModelObject {
            // copy() only carries constructor parameters, so the transient computed-value fields
            // would come back empty unless they are reassigned. The clone shares the same set and
            // map instances as the original.
            return copy().also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.Point.x
         **/
        public fun withX(x: Double): Point {
            // Same reason as _clone: carry over the computed values that copy() would drop.
            return copy(x = x).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.Point.y
         **/
        public fun withY(y: Double): Point {
            return copy(y = y).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
    }

    /**
     * @property toStep The target node of the transition
     * @property labelDistance Distance of the transition label from the target node
     * @property labelOffset Position of the transition label on the X axis relative to the middle of the transition
     * @property bendPoints List of points defining the shape of the transition
     */
    @Serializable(with = TransitionSerializer::class)
    public sealed class Transition : ModelObject() {
        /**
         * Null while the transition has no target, which makes incomingFrom null too.
         */
        public abstract val toStep: ModelObjectRef<out Node>?

        public abstract val labelDistance: Double

        public abstract val labelOffset: Double

        /**
         * Order matters, because the points define the drawn path of the transition.
         */
        public abstract val bendPoints: List<Point>

        public val incomingFrom: Node?
            get() {
                // Null when toStep is unset or its reference does not resolve. The reference is
                // resolved twice, once for the steps and once for the predecessor lookup.
                return toStep?.getOrNull()?.steps()?.let { steps ->
                    toStep?.getOrNull()?.predecessor(steps)
                }
            }
    }

    /**
     * @property retentionType Defines how long the instances should be kept
     * @property retentionDuration Gives the time value for the retention type
     * @property retentionTimeUnit Gives the time unit for the retention type
     */
    @Serializable
    @SerialName("RetentionPolicy")
    public data class RetentionPolicy(
        public val retentionType: RetentionType = RetentionType.FOREVER.orDefault(RetentionType.values().first()),
        public val retentionDuration: Int? = null,
        public val retentionTimeUnit: RetentionTimeUnit = RetentionTimeUnit.DAYS.orDefault(RetentionTimeUnit.values().first())
    ) : ModelObject() {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Each of these overrides returns Nothing and always throws IllegalStateException, so
         * callers must not invoke them on a RetentionPolicy.
         */
        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }

        override fun _uiComponent(location: String): Nothing {
            error("Not implemented")
        }

        /**
         * Qualified with the outer class name, because the nested class name alone is not unique.
         */
        override fun _type(): String {
            return "WorkflowDefinition.RetentionPolicy"
        }

        override fun _clone(): RetentionPolicy {
            return copy().also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.RetentionPolicy.retentionType
         **/
        public fun withRetentionType(retentionType: RetentionType): RetentionPolicy {
            return copy(retentionType = retentionType).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.RetentionPolicy.retentionDuration
         **/
        public fun withRetentionDuration(retentionDuration: Int): RetentionPolicy {
            // Takes a non-null Int, so this method cannot reset the duration back to null.
            return copy(retentionDuration = retentionDuration).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }

        /**
         * @see WorkflowDefinition.RetentionPolicy.retentionTimeUnit
         **/
        public fun withRetentionTimeUnit(retentionTimeUnit: RetentionTimeUnit): RetentionPolicy {
            return copy(retentionTimeUnit = retentionTimeUnit).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
    }

    /**
     * A Route is a transition between two nodes with an optional condition
     *
     * @property name The route name
     * @property label The label of the route
     * @property condition The condition to fire this route.
     * @property toStep The target node of the transition
     * @property labelDistance Distance of the transition label from the target node
     * @property labelOffset Position of the transition label on the X axis relative to the middle of the transition
     * @property bendPoints List of points defining the shape of the transition
     */
    @Serializable
    @SerialName("Route")
    public class Route(
        override val toStep: ModelObjectRef<out Node>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = listOf(),
        public val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        public val condition: String? = null
    ) : Transition(), Labeled {
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = emptySet()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = emptyMap()

        /**
         * Bend points are owned children of the route. The target step is only a reference and is
         * not traversed here.
         */
        override fun _children(): List<ModelObject> {
            return bendPoints
        }

        override fun _constraints(): Nothing {
            error("Not implemented")
        }

        override fun _externalConstraints(): Nothing {
            error("Not implemented")
        }

        override fun _fieldsMetadata(): Nothing {
            error("Not implemented")
        }

        override fun _externalComputedValues(): Nothing {
            error("Not implemented")
        }

        override fun _transientId(): Nothing {
            error("Not implemented")
        }
    }
}

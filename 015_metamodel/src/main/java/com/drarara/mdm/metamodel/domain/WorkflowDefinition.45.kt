package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.domain.extensions.positionInCollection
import com.drarara.mdm.metamodel.utils.labelify
import com.drarara.mdm.metamodel.utils.orDefault
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * Being a data class, equality, hashCode and copy() use only the constructor properties, so
     * the transient id, metadata and computed values never affect whether two Routes are equal.
     */
    @Serializable
    @SerialName("Route")
    data class Route(
        // Route fields (serialized using their respective serializers)
        override val toStep: ModelObjectRef<Step>? = null,
        override val labelDistance: Double = 0.5.orDefault(0.0),
        override val labelOffset: Double = 0.0,
        override val bendPoints: List<Point> = emptyList(),
        val name: String = "",
        override val label: String = name.labelify().orDefault(""),
        val condition: String? = null,
    ) : Transition(), Labeled {
        // ModelObject meta fields (never serialized)
        @Transient private val _transientId: String
        // Model meta fields (never serialized)
        @Transient private val _constraints: Set<Constraint.Internal.Custom>
        @Transient private val _externalConstraints: Set<Constraint.External.Custom>
        @Transient private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field>
        /**
         * These two are var, unlike the other meta fields, so _clone and the with* methods can
         * overwrite what init just built with the original's sets.
         */
        @Transient private var _internalComputedValues: Set<ComputedValue.Internal>
        @Transient private var _externalComputedValues: Map<String, ComputedValue.External>

        // Route internal representation (never serialized)
        private val index: Int? get() = this.positionInCollection()
        
        /**
         * Runs on every construction, including each copy() made by the with* methods, so every
         * instance gets a new transient id and metadata built from its own field values.
         */
        init {
            
            // Sixteen random bytes are drawn per instance; the id is never carried over by _clone
            // or the with* methods, so a modified Route is a distinct object here even when it is
            // equal by value.
            _transientId = Random.nextBytes(16).decodeToString()
            _constraints = setOf(
            )
            _externalConstraints = setOf(
            )
            // Each metadata value is read once here; this is sound only because every Route field
            // is a val and changes go through copy(), which rebuilds this map. The UI order runs 0
            // to 7 and is the same in both the "main" and "side" locations.
            _fieldsMetadata = mapOf(
                
                "toStep" to ModelObjectMetadata.Field.Reference(
                    name = "toStep",
                    value = this.toStep,
                    possibleValues = "...steps[*]",
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 0,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 0,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Reference,
                    
                        Constraint.Internal.Custom(
                            name = "Required",
                            expression = "\n                            it?.isSet() == true\n                        ",
                            expressionFn = { fco: ModelObject, path: Path -> toStep.let { it?.isSet() == true } }
                        ),
                    
                        Constraint.Internal.Custom(
                            name = "TargetStepCannotBeAStartEvent",
                            expression = "fco, path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, \"toStep\", toStep?.value)",
                            expressionFn = { fco: ModelObject, path: Path -> TargetStepCannotBeAStartEvent(fco, path).validate(this, "toStep", toStep?.value) }
                        )
                    
            ),
                    externalConstraints = setOf(
            )
                ),
            
                "labelDistance" to ModelObjectMetadata.Field.LiteralValue(
                    name = "labelDistance",
                    value = this.labelDistance,
                    valueType = LiteralType.Number,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 1,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 1,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Required,
                    
            ),
                    externalConstraints = setOf(
            )
                ),
            
                "labelOffset" to ModelObjectMetadata.Field.LiteralValue(
                    name = "labelOffset",
                    value = this.labelOffset,
                    valueType = LiteralType.Number,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 2,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 2,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Required,
                    
            ),
                    externalConstraints = setOf(
            )
                ),
            
                "name" to ModelObjectMetadata.Field.LiteralValue(
                    name = "name",
                    value = this.name,
                    valueType = LiteralType.String,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 3,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 3,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Required,
                    
            ),
                    externalConstraints = setOf(
            )
                ),
                "index" to ModelObjectMetadata.Field.LiteralValue(
                    name = "index",
                    value = { it: ModelObject -> it.positionInCollection() },
                    valueType = LiteralType.Integer,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 4,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 4,
                )
            ),
                    constraints = setOf(
            ),
                    externalConstraints = setOf(
            )
                ),
                "label" to ModelObjectMetadata.Field.LiteralValue(
                    name = "label",
                    value = this.label,
                    valueType = LiteralType.String,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 5,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 5,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Required,
                    
            ),
                    externalConstraints = setOf(
            )
                ),
            
                "condition" to ModelObjectMetadata.Field.LiteralValue(
                    name = "condition",
                    value = this.condition,
                    valueType = LiteralType.String,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    uiComponent = ModelObjectMetadata.UIComponent(
                            name = "SemQLConditionFieldComponent",
                            argsResolvers = mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                    order = 6,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    uiComponent = ModelObjectMetadata.UIComponent(
                            name = "SemQLConditionFieldComponent",
                            argsResolvers = mapOf(
                                "model" to { "WORKFLOW" },
                                "view" to { "StepInstance" },
                                "onlyProcedures" to { "false" },
                            )
                        ),
                    order = 6,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Custom(
                            name = "RouteConditionMaybeRequired",
                            expression = "fco, path -> RouteConditionMaybeRequired(fco, path).validate(this, \"condition\", condition)",
                            expressionFn = { fco: ModelObject, path: Path -> RouteConditionMaybeRequired(fco, path).validate(this, "condition", condition) }
                        )
                    
            ),
                    externalConstraints = setOf(
                        
                        Constraint.External.Custom(
                            name = "SemQLConditionMustBeValid",
                            params = mapOf(
                            "model" to { "WORKFLOW" },
                            "view" to { "StepInstance" },
                            "onlyProcedures" to { "false" },
                            )
                        )
                    
            )
                ),
            
                "bendPoints" to ModelObjectMetadata.Field.ObjectCollection(
                    "bendPoints",
                    null,
                    null,
                    itemTypes = listOf(
                    "WorkflowDefinition.Point",
                ),
                    value = this.bendPoints,
                    uiOptions = mapOf(
                "main" to ModelObjectMetadata.Field.UIOptions(
                    order = 7,
                ),
                "side" to ModelObjectMetadata.Field.UIOptions(
                    order = 7,
                )
            ),
                    constraints = setOf(
                        
                        Constraint.Internal.Required,
                    
                        Constraint.Internal.DuplicateKey(),
                    
                        Constraint.Internal.KeyPattern()
                    
            ),
                    externalConstraints = setOf(
            )
                ),
            
            )
            // Both functions read from the object passed in, not from the instance that built
            // them, so the set can be shared by copies. The first gives the label derived from the
            // name, the second the position in the parent collection, or null when there is none.
            _internalComputedValues = setOf(
                
                ComputedValue. Internal(
                    expressionFn = { obj: ModelObject -> (obj as Route).name.labelify().orDefault("") },
                ),
            
                ComputedValue. Internal(
                    expressionFn = { obj: ModelObject -> (obj as Route).index },
                ),
            
            )
            // Route has no external computed values.
            _externalComputedValues = emptyMap()
        }
        
        // ModelObject meta fields methods
        override fun _transientId(): String = _transientId
        // Model meta fields methods
        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints
        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints
        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata
        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues
        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues
        /**
         * Route declares no component of its own for any location; field components come from the
         * metadata above.
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
        /**
         * Qualified by the outer class, the same way bend point items are named
         * "WorkflowDefinition.Point".
         */
        override fun _type(): String = "WorkflowDefinition.Route"
        /**
         * Shallow clone of this object, caching computed values from original object.
         */
        override fun _clone(): Route = this.copy().also {
            // copy() has just run init and built fresh computed values; these lines put back the
            // original's, while the id and metadata stay those of the new copy.
            it._externalComputedValues = this._externalComputedValues
            it._internalComputedValues = this._internalComputedValues
        }
        
        /**
         * Builds a new array on every call, so writes to it never reach bendPoints.
         */
        override fun getBendPointsArray(): kotlin.Array<Point> = bendPoints.toTypedArray()
        /**
         * Every with* method follows the same pattern: copy with one field changed, then reuse
         * this object's computed values.
         */
        override fun withToStep(toStep: ModelObjectRef<Step>): Route {
            return this.copy(
                toStep = toStep
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * Null both when no step reference is set and when the reference has no value.
         */
        override fun getToStepValueOrNull(): Step? = toStep?.value
        override fun withLabelDistance(labelDistance: Double): Route {
            return this.copy(
                labelDistance = labelDistance
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        override fun withLabelOffset(labelOffset: Double): Route {
            return this.copy(
                labelOffset = labelOffset
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        override fun withBendPoints(bendPoints: List<Point>): Route {
            return this.copy(
                bendPoints = bendPoints
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * The array is copied into a list, so later writes to the caller's array do not change
         * this Route.
         */
        override fun withBendPointsArray(bendPoints: kotlin.Array<Point>): Route {
            return this.copy(
                bendPoints = bendPoints.toList()
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * Only the name changes: copy() passes the current label along, so the label is not
         * re-derived from the new name.
         */
        fun withName(name: String): Route {
            return this.copy(
                name = name
                .let {
                    // Surrounding whitespace is dropped, so "  Approve " is stored as "Approve".
                    it.trim()
                }
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        fun withLabel(label: String): Route {
            return this.copy(
                label = label
                .let {
                    // Trimmed the same way as the name.
                    it.trim()
                }
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        /**
         * Unlike name and label, the condition is stored untrimmed, and this method cannot set it
         * back to null.
         */
        fun withCondition(condition: String): Route {
            return this.copy(
                condition = condition
                
            ).also {
                it._externalComputedValues = this._externalComputedValues
                it._internalComputedValues = this._internalComputedValues
            }
        }
        
    }

}

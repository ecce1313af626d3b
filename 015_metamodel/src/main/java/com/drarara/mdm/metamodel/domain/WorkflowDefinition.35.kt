package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlin.random.Random
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
class WorkflowDefinition : VersionedModelObject(), Labeled {

    /**
     * The workflow name.
     */
    val name: String = ""

    /**
     * Transient fields are never read from serialized data and always start as these empty
     * initializers.
     */
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()

    /**
     * The external custom constraints declared on this entity.
     */
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

    /**
     * The field metadata of this entity.
     */
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf()

    /**
     * A var, unlike the constraint sets, so it can be replaced after construction.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

    override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

    override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

    override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

    override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

    /**
     * When sourceType is absent it falls back to the first enum entry, so reordering
     * EmailRecipientSourceType changes that default.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    class EmailRecipientSource(
        val name: String = "",
        val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.entries.first(),
        val roleValue: ModelObjectRef<String>? = null,
        val semqlValue: String? = null
    ) : ModelObject()

    /**
     * attachmentMaxFileSize has no default, so deserializing data without it fails.
     */
    @Serializable
    @SerialName("GeneralProperties")
    class GeneralProperties(

        /**
         * The attachment max file size field.
         */
        val attachmentMaxFileSize: Int
    ) : ModelObject()

    /**
     * Generated equals and hashCode compare only name and position, so two instances with
     * different transient ids or computed values still compare equal.
     */
    @Serializable
    @SerialName("EndEvent")
    data class EndEvent(

        /**
         * The step name.
         */
        override val name: String = "",

        /**
         * The visual position.
         */
        override val position: Point = Point()
    ) : Step() {

        /**
         * A random identifier of this instance, not serialized.
         */
        @Transient
        private val _transientId: String = Random.nextBytes(16).decodeToString()

        /**
         * The internal custom constraints declared on this entity.
         */
        @Transient
        private val _constraints: Set<Constraint.Internal.Custom> = setOf()

        /**
         * The external custom constraints declared on this entity.
         */
        @Transient
        private val _externalConstraints: Set<Constraint.External.Custom> = setOf()

        /**
         * The field metadata of this entity.
         */
        @Transient
        private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
            /**
             * The step name.
             */
            "name" to ModelObjectMetadata.Field.LiteralValue(
                name = "name",
                defaultValue = name,
                defaultValueType = LiteralType.String,
                internalConstraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(order = 0),
                    "side" to ModelObjectMetadata.Field.UIOptions(order = 0)
                )
            ),
            /**
             * The visual position.
             */
            "position" to ModelObjectMetadata.Field.ObjectValue(
                name = "position",
                value = position,
                internalConstraints = setOf(Constraint.Internal.Required),
                externalConstraints = setOf(),
                uiOptions = mapOf(
                    "main" to ModelObjectMetadata.Field.UIOptions(visible = false, order = 1),
                    "side" to ModelObjectMetadata.Field.UIOptions(visible = false, order = 1)
                )
            )
        )

        /**
         * A var so that _clone, withName and withPosition can copy it onto the new instance.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        override fun _constraints(): Set<Constraint.Internal.Custom> = _constraints

        override fun _externalConstraints(): Set<Constraint.External.Custom> = _externalConstraints

        override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> = _fieldsMetadata

        override fun _internalComputedValues(): Set<ComputedValue.Internal> = _internalComputedValues

        override fun _externalComputedValues(): Map<String, ComputedValue.External> = _externalComputedValues

        override fun _transientId(): String = _transientId

        /**
         * Returns the ModelObjectMetadata.UIComponent associated with the provided location, or null otherwise
         *
         * @param location the ui location
         */
        override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null

        /**
         * Returns the type name of this model object
         */
        override fun _type(): String = "WorkflowDefinition.EndEvent"

        /**
         * Creates an exact copy of this object
         */
        override fun _clone(): EndEvent {
            // copy() reruns the body initializers, so the clone gets a new random _transientId and
            // field metadata rebuilt from the same name and position.
            val endEvent = copy()
            // Computed values are not constructor parameters, so copy() resets them to empty; they
            // are carried over by hand to survive cloning.
            endEvent._externalComputedValues = this._externalComputedValues
            endEvent._internalComputedValues = this._internalComputedValues
            return endEvent
        }

        override fun withName(name: String): EndEvent {
            // The name is trimmed before storing, e.g. "  Approve " becomes "Approve"; the rebuilt
            // metadata then uses the trimmed name as its default value.
            val endEvent = copy(
                name = name.trim()
            )
            // Same carry-over as in _clone, since copy() leaves computed values empty.
            endEvent._externalComputedValues = this._externalComputedValues
            endEvent._internalComputedValues = this._internalComputedValues
            return endEvent
        }

        override fun withPosition(position: Point): EndEvent {
            // The position is stored as given, unlike the name, which is trimmed.
            val endEvent = copy(
                position = position
            )
            // Same carry-over as in _clone, since copy() leaves computed values empty.
            endEvent._externalComputedValues = this._externalComputedValues
            endEvent._internalComputedValues = this._internalComputedValues
            return endEvent
        }
    }

}

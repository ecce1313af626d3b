package com.drarara.mdm.metamodel.domain_01_011

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Labeled
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.VersionedModelObject
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("WorkflowDefinition")
data class WorkflowDefinition private constructor(
    val name: String,
): VersionedModelObject(), Labeled {

    /**
     * The computed values that have been resolved for this object.
     */
    @Transient
    private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
    /**
     * The computed values that have been resolved for this object.
     */
    @Transient
    private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

    /**
     * Equality, hashCode and copy() cover only the four constructor fields, never the computed
     * values. sourceType defaults to the first declared EmailRecipientSourceType constant.
     */
    @Serializable
    @SerialName("EmailRecipientSource")
    data class EmailRecipientSource(
        public val name: String = "",
        public val sourceType: EmailRecipientSourceType = EmailRecipientSourceType.values().first(),
        public val roleValue: ModelObjectRef<@Contextual Any>? = null,
        public val semqlValue: String? = null,
    ): ModelObject() {
        /**
         * Returns a copy of this object with the field 'name' replaced with the provided value.
         *
         * @param name The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withName(name: String): EmailRecipientSource {
            // Trims the name, unlike the other with-methods, so " a " is stored as "a". copy()
            // rebuilds only constructor fields and leaves the private computed-value fields empty,
            // so they are carried over by hand.
            return copy(name = name.trim()).also{
    			it._externalComputedValues = _externalComputedValues
    			it._internalComputedValues = _internalComputedValues
    		}
        }

        /**
         * Returns a copy of this object with the field 'sourceType' replaced with the provided value.
         *
         * @param sourceType The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withSourceType(sourceType: EmailRecipientSourceType): EmailRecipientSource {
            return copy(sourceType = sourceType).also{
    			it._externalComputedValues = _externalComputedValues
    			it._internalComputedValues = _internalComputedValues
    		}
        }

        /**
         * Returns a copy of this object with the field 'roleValue' replaced with the provided value.
         *
         * @param roleValue The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withRoleValue(roleValue: ModelObjectRef<Any>): EmailRecipientSource {
            // Accepts only a non-null reference, so this method cannot reset roleValue to null.
            return copy(roleValue = roleValue).also{
    			it._externalComputedValues = _externalComputedValues
    			it._internalComputedValues = _internalComputedValues
    		}
        }

        /**
         * Returns a copy of this object with the field 'semqlValue' replaced with the provided value.
         *
         * @param semqlValue The new value of the field.
         * @return A new copy of this object with the new value.
         */
        public fun withSemqlValue(semqlValue: String): EmailRecipientSource {
            return copy(semqlValue = semqlValue).also{
    			it._externalComputedValues = _externalComputedValues
    			it._internalComputedValues = _internalComputedValues
    		}
        }

        /**
         * The computed values that have been resolved for this object.
         */
        @Transient
        private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()
        /**
         * The computed values that have been resolved for this object.
         */
        @Transient
        private var _externalComputedValues: Map<String, ComputedValue.External> = mapOf()

        // The type name is the outer and nested class names joined by a dot.
        public override fun _type(): String = "WorkflowDefinition.EmailRecipientSource"

        // Every override returning Nothing throws IllegalStateException on any call.
        public override fun _fieldsMetadata(): Nothing =
            error("Not implemented")

        public override fun _constraints(): Nothing =
            error("Not implemented")

        public override fun _externalConstraints(): Nothing =
            error("Not implemented")

        public override fun _clone(): EmailRecipientSource {
            // copy() resets the transient computed values to empty; reassigning them makes the
            // clone share the same set and map instances as this object.
            val ret = copy()
            ret._externalComputedValues = this._externalComputedValues
            ret._internalComputedValues = this._internalComputedValues
            return ret
        }

        public override fun _uiComponent(location: String): Nothing =
            error("Not implemented")

        public override fun _externalComputedValues(): Nothing =
            error("Not implemented")

        public override fun _transientId(): Nothing =
            error("Not implemented")
    }

}

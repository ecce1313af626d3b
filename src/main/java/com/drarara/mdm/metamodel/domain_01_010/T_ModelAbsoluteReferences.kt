/*
 * An immutable, serializable test model with a name, a value string and two model object
 * references. Each with-method returns an updated copy instead of changing the receiver. Both
 * computed-value caches live outside the constructor, so the clone and every with-method copy them
 * across by hand.
 */
package com.drarara.mdm.metamodel.domain_01_010

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("T_ModelAbsoluteReferences")
data class T_ModelAbsoluteReferences(
    override val name: String = "",
    val value: String = "",
    val all: ModelObjectRef<@Contextual Any> = ModelObjectRef(),
    val byPropertyValue: ModelObjectRef<@Contextual Any> = ModelObjectRef()
) : T_Root.T_AbstractTest() {

    /**
     * Marked transient, so serialization neither writes nor restores it, and as a body property
     * the generated copy() leaves it at its initial empty set.
     */
    @kotlinx.serialization.Transient
    private var _internalComputedValues = setOf<ComputedValue.Internal>()

    @kotlinx.serialization.Transient
    private var _externalComputedValues = mapOf<String, ComputedValue.External>()


    override fun _fieldsMetadata() = error("Not implemented")

    override fun _externalConstraints() = error("Not implemented")

    override fun _uiComponent(location: String) = error("Not implemented")

    override fun _constraints() = error("Not implemented")


    override fun _externalComputedValues() = error("Not implemented")

    override fun _transientId() = error("Not implemented")

    override fun _type() = "T_ModelAbsoluteReferences"

    override fun _clone(): T_ModelAbsoluteReferences {
        // copy() carries only constructor properties; the next two lines give the clone the same
        // cache set and map references as this instance.
        val clone = copy()
        clone._externalComputedValues = this._externalComputedValues
        clone._internalComputedValues = this._internalComputedValues
        return clone
    }

    override fun withName(name: String): T_ModelAbsoluteReferences {
        // The new name is trimmed, so " a " becomes "a"; the receiver keeps its old name.
        val clone = copy(name = name.trim())
        clone._externalComputedValues = this._externalComputedValues
        clone._internalComputedValues = this._internalComputedValues
        return clone
    }

    fun withValue(value: String): T_ModelAbsoluteReferences {
        // Trimmed like withName, so "  x\n" is stored as "x".
        val clone = copy(value = value.trim())
        clone._externalComputedValues = this._externalComputedValues
        clone._internalComputedValues = this._internalComputedValues
        return clone
    }

    /**
     * Unlike the string setters, references are stored as given, without any normalisation.
     */
    fun withAll(all: ModelObjectRef<Any>): T_ModelAbsoluteReferences {
        val clone = copy(all = all)
        clone._externalComputedValues = this._externalComputedValues
        clone._internalComputedValues = this._internalComputedValues
        return clone
    }

    fun withByPropertyValue(byPropertyValue: ModelObjectRef<Any>): T_ModelAbsoluteReferences {
        val clone = copy(byPropertyValue = byPropertyValue)
        clone._externalComputedValues = this._externalComputedValues
        clone._internalComputedValues = this._internalComputedValues
        return clone
    }

}

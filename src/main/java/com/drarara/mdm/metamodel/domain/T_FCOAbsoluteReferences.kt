/*
 * Defines a serializable model object with two string fields and two references to T_Root objects,
 * and exposes its field metadata, constraints and computed values through the T_AbstractTest
 * overrides. Every change goes through copy(), so instances behave as immutable values. Each with*
 * method builds a new object, whose field metadata is rebuilt from the new values, and then copies
 * both computed-value sets across. Only the four constructor properties are serialized and
 * compared. The random id, the metadata and the computed values are transient and are left out of
 * equals and hashCode.
 */
package com.drarara.mdm.metamodel.domain

import com.drarara.mdm.metamodel.ComputedValue
import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectRef
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.random.Random

@Serializable
@SerialName("T_FCOAbsoluteReferences")
data class T_FCOAbsoluteReferences 
  constructor(
    override val name: String = "",
    val `value`: String = "",
    val `all`: ModelObjectRef<@Contextual T_Root> = ModelObjectRef<T_Root>(),
    val `byPropertyValue`: ModelObjectRef<@Contextual T_Root> = ModelObjectRef<T_Root>(),
  ) : T_Root.T_AbstractTest() {
    // A fresh random value is drawn on every construction, including each copy() and each
    // deserialization, so a clone gets its own id instead of inheriting one. The id takes no part
    // in equality.
    @kotlinx.serialization.Transient
    private val _transientId: String = Random.nextBytes(16).decodeToString()
    @Transient
    private val _constraints: Set<Constraint.Internal.Custom> = setOf()
    @Transient
    private val _externalConstraints: Set<Constraint.External.Custom> = setOf()
    // Built once from the property values at construction time, so it describes only this
    // instance's current values. A with* call yields a new object whose map reflects the new
    // values. Each field keeps the same position, 0 to 3, in both the main and side UIs, and every
    // field is marked Required.
    @Transient
    private val _fieldsMetadata: Map<String, ModelObjectMetadata.Field> = mapOf(
    "name" to ModelObjectMetadata.Field.LiteralValue(name = "name", value = this.`name`, type = LiteralType.String, constraints = setOf(Constraint.Internal.Required), externalConstraints = setOf(), uis = mapOf("main" to ModelObjectMetadata.Field.UIOptions(order = 0), "side" to ModelObjectMetadata.Field.UIOptions(order = 0))),
    "value" to ModelObjectMetadata.Field.LiteralValue(name = "value", value = this.`value`, type = LiteralType.String, constraints = setOf(Constraint.Internal.Required), externalConstraints = setOf(), uis = mapOf("main" to ModelObjectMetadata.Field.UIOptions(order = 1), "side" to ModelObjectMetadata.Field.UIOptions(order = 1))),
    "all" to ModelObjectMetadata.Field.Reference(name = "all", value = this.`all`, location = "/tests[*]", constraints = setOf(Constraint.Internal.Required,Constraint.Internal.Reference), externalConstraints = setOf(), uis = mapOf("main" to ModelObjectMetadata.Field.UIOptions(order = 2), "side" to ModelObjectMetadata.Field.UIOptions(order = 2))),
    "byPropertyValue" to ModelObjectMetadata.Field.Reference(name = "byPropertyValue", value = this.`byPropertyValue`, location = "/tests[name=.value]", constraints = setOf(Constraint.Internal.Required,Constraint.Internal.Reference), externalConstraints = setOf(), uis = mapOf("main" to ModelObjectMetadata.Field.UIOptions(order = 3), "side" to ModelObjectMetadata.Field.UIOptions(order = 3))))
    // These are vars only so that _clone and the with* methods can move them onto a new copy.
    // Within this class they are assigned nowhere else, so a freshly constructed or deserialized
    // instance holds empty sets.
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

    override fun _type(): String = "T_FCOAbsoluteReferences"
    // copy() starts with empty computed values, so carry them over
    override fun `_clone`(): T_FCOAbsoluteReferences = copy().also {
      it._internalComputedValues = this._internalComputedValues
      it._externalComputedValues = this._externalComputedValues
    }
    // Surrounding whitespace is stripped, so withName("  a ") stores "a". The constructor and a
    // plain copy() do no such trimming.
    override fun withName(name: String): T_FCOAbsoluteReferences = copy(`name`= name.trim()).also {
        it._internalComputedValues = this._internalComputedValues
        it._externalComputedValues = this._externalComputedValues
    }

    fun withValue(value: String): T_FCOAbsoluteReferences = copy(`value`= value.trim()).also {
        it._internalComputedValues = this._internalComputedValues
        it._externalComputedValues = this._externalComputedValues
    }

    // References are stored exactly as given, with no trimming or resolution.
    fun withAll(all: ModelObjectRef<T_Root>): T_FCOAbsoluteReferences = copy(`all`= all).also {
        it._internalComputedValues = this._internalComputedValues
        it._externalComputedValues = this._externalComputedValues
    }

    // Reads the reference's value directly and hands any null back to the caller instead of
    // failing.
    fun getAllValueOrNull(): T_Root? = `all`.value

    fun withByPropertyValue(byPropertyValue: ModelObjectRef<T_Root>): T_FCOAbsoluteReferences = copy(`byPropertyValue`= byPropertyValue).also {
        it._internalComputedValues = this._internalComputedValues
        it._externalComputedValues = this._externalComputedValues
    }

    fun getByPropertyValueValueOrNull(): T_Root? = `byPropertyValue`.value

    override fun toString(): String = "T_FCOAbsoluteReferences(name=$name, value=$value, all=$all, byPropertyValue=$byPropertyValue)"
    // Folds the four stored properties with the usual 31 multiplier and leaves out the transient
    // id, metadata and computed values. Two objects that differ only in computed values therefore
    // hash alike, which keeps hashCode consistent with equals.
    override fun hashCode(): Int {
      var result = name.hashCode()
      result = 31 * result + `value`.hashCode()
      result = 31 * result + `all`.hashCode()
      result = 31 * result + `byPropertyValue`.hashCode()
      return result
    }
    
    // Two instances with equal name, value and references count as equal even when their computed
    // values or random ids differ.
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is T_FCOAbsoluteReferences) return false
      if (this.name != other.name) return false
      if (this.`value` != other.`value`) return false
      if (this.`all` != other.`all`) return false
      if (this.`byPropertyValue` != other.`byPropertyValue`) return false
      return true
    }
    
    // No custom UI component is supplied, whatever the location.
    override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? = null
    
    companion object {
    }
}

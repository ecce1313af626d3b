/*
 * Models a serializable node with a name, a value and two references to T_Root objects, plus
 * per-field metadata that describes those fields for constraints and UI ordering. The metadata map
 * is built in the constructor from the current property values. Because of that, every with*
 * method returns a fresh copy, which rebuilds the metadata, instead of changing this object. Each
 * copy then reassigns the two transient computed-value fields, which would otherwise start out
 * empty.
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

@Serializable
@SerialName("T_ModelAbsoluteReferences")
data class T_ModelAbsoluteReferences(
	override val name: String = "",
	val value: String = "",
	val all: ModelObjectRef<@Contextual T_Root> = ModelObjectRef(),
	val byPropertyValue: ModelObjectRef<@Contextual T_Root> = ModelObjectRef(),
	) : T_Root.T_AbstractTest() {

	/**
	 * A new random id is made for every instance, including copies from _clone and the with*
	 * methods; being transient, it is not serialized.
	 */
	@Transient
	private val _transientId =
		kotlin.random.Random.nextBytes(16).decodeToString()

	@Transient
	private val _constraints = setOf<Constraint.Internal.Custom>()

	@Transient
	private val _externalConstraints = setOf<Constraint.External.Custom>()

	/**
	 * Each field's value or target is read from this instance when it is constructed, so the map
	 * matches only the property values it was built with. The UI order runs 0 to 3 in the same
	 * sequence for both "main" and "side". The two targetPath strings differ only in their filter:
	 * one selects [*], the other names label and .value.
	 */
	@Transient
	private val _fieldsMetadata = mapOf<String, ModelObjectMetadata.Field>(
		"name" to ModelObjectMetadata.Field.LiteralValue(
			name = "name",
			value = this.name,
			type = LiteralType.String,
			constraints = setOf(
				Constraint.Internal.Required,
			),
			externalConstraints = setOf(),
			uiOptions = mapOf(
				"main" to ModelObjectMetadata.Field.UIOptions(
					order = 0,
				),
				"side" to ModelObjectMetadata.Field.UIOptions(
					order = 0,
				),
			),
		),
		"value" to ModelObjectMetadata.Field.LiteralValue(
			name = "value",
			value = this.value,
			type = LiteralType.String,
			constraints = setOf(
				Constraint.Internal.Required,
			),
			externalConstraints = setOf(),
			uiOptions = mapOf(
				"main" to ModelObjectMetadata.Field.UIOptions(
					order = 1,
				),
				"side" to ModelObjectMetadata.Field.UIOptions(
					order = 1,
				),
			),
		),
		"all" to ModelObjectMetadata.Field.Reference(
			name = "all",
			target = this.all,
			targetPath = "//e2eTests[*]",
			constraints = setOf(
				Constraint.Internal.Required,
				Constraint.Internal.Reference,
			),
			externalConstraints = setOf(),
			uiOptions = mapOf(
				"main" to ModelObjectMetadata.Field.UIOptions(
					order = 2,
				),
				"side" to ModelObjectMetadata.Field.UIOptions(
					order = 2,
				),
			),
		),
		"byPropertyValue" to ModelObjectMetadata.Field.Reference(
			name = "byPropertyValue",
			target = this.byPropertyValue,
			targetPath = "//e2eTests[label=.value]",
			constraints = setOf(
				Constraint.Internal.Required,
				Constraint.Internal.Reference,
			),
			externalConstraints = setOf(),
			uiOptions = mapOf(
				"main" to ModelObjectMetadata.Field.UIOptions(
					order = 3,
				),
				"side" to ModelObjectMetadata.Field.UIOptions(
					order = 3,
				),
			),
		),
	)

	/**
	 * These are var only so that copies can be given this object's sets after copy(); they start
	 * empty and nothing else here assigns them.
	 */
	@Transient
	private var _internalComputedValues: Set<ComputedValue.Internal> = setOf()

	@Transient
	private var _externalComputedValues: Map<String, ComputedValue.External> =
		mapOf()


	override fun _constraints(): Set<Constraint.Internal.Custom> {
		return _constraints
	}

	override fun _externalConstraints(): Set<Constraint.External.Custom> {
		return _externalConstraints
	}

	override fun _fieldsMetadata(): Map<String, ModelObjectMetadata.Field> {
		return _fieldsMetadata
	}

	override fun _internalComputedValues(): Set<ComputedValue.Internal> {
		return _internalComputedValues
	}

	override fun _externalComputedValues(): Map<String, ComputedValue.External> {
		return _externalComputedValues
	}

	override fun _transientId(): String {
		return _transientId
	}

	/**
	 * No location has a custom UI component, so callers always get null.
	 */
	override fun _uiComponent(location: String): ModelObjectMetadata.UIComponent? =
		null

	override fun _type(): String {
		return "T_ModelAbsoluteReferences"
	}

	/**
	 * copy() with no arguments rebuilds the metadata and a new transient id, while the computed
	 * values are carried over as the same collection objects.
	 */
	override fun _clone(): T_ModelAbsoluteReferences {
		return copy().also {
			it._externalComputedValues = _externalComputedValues
			it._internalComputedValues = _internalComputedValues
		}
	}

	/**
	 * The name is trimmed, so " a " is stored as "a", and the rebuilt "name" metadata also holds
	 * "a".
	 */
	override fun withName(name: String): T_ModelAbsoluteReferences {
		return copy(name = name.trim()).also {
			it._externalComputedValues = _externalComputedValues
			it._internalComputedValues = _internalComputedValues
		}
	}

	/**
	 * The value is trimmed in the same way as the name.
	 */
	fun withValue(value: String): T_ModelAbsoluteReferences {
		return copy(value = value.trim()).also {
			it._externalComputedValues = _externalComputedValues
			it._internalComputedValues = _internalComputedValues
		}
	}

	/**
	 * The reference is stored exactly as given, without any normalizing.
	 */
	fun withAll(all: ModelObjectRef<T_Root>): T_ModelAbsoluteReferences {
		return copy(all = all).also {
			it._externalComputedValues = _externalComputedValues
			it._internalComputedValues = _internalComputedValues
		}
	}


	/**
	 * Returns the reference's value, which may be null.
	 */
	fun getAllValueOrNull(): T_Root? {
		return all.value;
	}

	fun withByPropertyValue(byPropertyValue: ModelObjectRef<T_Root>): T_ModelAbsoluteReferences {
		return copy(byPropertyValue = byPropertyValue).also {
			it._externalComputedValues = _externalComputedValues
			it._internalComputedValues = _internalComputedValues
		}
	}


	/**
	 * Returns the value of byPropertyValue the same way, which may also be null.
	 */
	fun getByPropertyValueValueOrNull(): T_Root? {
		return byPropertyValue.value;
	}


}

package com.drarara.mdm.metamodel.domain.extensions

import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Gets the 1-based position of a model object in its owning list
 * E.g. the model object is the second element in its collection : [positionInCollection] returns 2.
 *
 * @throws IllegalStateException if this model object does not belong to a parent yet or if it's not found in its owning collection
 */
fun ModelObject.positionInCollection(): Int = this._owningCollection<ModelObject>()?.indexOf(this)?.let { if (it == -1) throw IllegalStateException("Object ${this} not found in its owning collection (WTF)") else it + 1 }
		?: throw IllegalStateException("Object ${this} does not belong to a collection")

/**
 * Callers must opt in to ExperimentalSerializationApi to use this.
 */
@ExperimentalSerializationApi
fun ModelObject.serialize(): String {
	// A new serializer is created on every call.
	return ModelObjectSerializer().serialize(this)
}

/*
 * Names another model object by a list of key strings, serialized as "ref"; the resolved target is
 * left out of serialization and is set only through resolve.
 */
package com.drarara.mdm.metamodel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("ModelObjectRef")
data class ModelObjectRef<out T>(
    @SerialName("ref")
    val keys: List<String> = mutableListOf(),
) {
    @Transient
    var value: @UnsafeVariance T? = null
        private set

    fun getKeysArray(): Array<String> = keys.toTypedArray()

    fun isSet(): Boolean {
        return keys.isNotEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    fun resolve(value: Any?): ModelObjectRef<T> {
        // The cast to T is not checked at runtime, and resolve returns this so calls can be
        // chained.
        this.value = value as T?
        return this
    }
}

/*
 * Describes a model object property as one of four kinds named by the property; collections add an
 * optional key name and item type names, and references add a selector.
 */
package com.drarara.mdm.metamodel

sealed class ModelObjectPropertyMetadata {
    abstract val name: String

    data class Value(override val name: String) : ModelObjectPropertyMetadata()
    data class ObjectValue(override val name: String) : ModelObjectPropertyMetadata()
    data class Collection(override val name: String, val keyName: String?, val itemTypes: List<String>) : ModelObjectPropertyMetadata() {
        /**
         * Throws IllegalArgumentException when this collection has no key name.
         */
        fun requireKeyName(): String = keyName ?: throw IllegalArgumentException("keyName must not be null in this context")
        fun itemTypesArray(): Array<String> = itemTypes.toTypedArray()
    }
    data class Reference(override val name: String, val selector: String) : ModelObjectPropertyMetadata()
}

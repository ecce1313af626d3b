/*
 * Builds a ModelObjectRef whose keys copy the given array in order.
 */
package com.drarara.mdm.metamodel

class ModelObjectRefFactory {

    fun <T> fromKeys(keys: Array<String>): ModelObjectRef<T> = ModelObjectRef(keys.toList())
}

/*
 * Converts model objects to and from text definitions and reads a definition's version.
 */
package com.drarara.mdm.metamodel

interface IModelObjectSerializer {
    fun inferVersion(definition: String): Version
    fun doSerialize(value: ModelObject): String
    fun doDeserialize(type: String, definition: String): ModelObject
}

package com.drarara.mdm.appbuilder.backend.core.utils

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.utils.capitalize
import com.drarara.mdm.metamodel.LiteralType
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectRef
import com.drarara.mdm.metamodel.ModelObjectSupport
import com.drarara.mdm.metamodel.Path

/**
 * Utility methods for model objects.
 */
object ExtendedModelObjectSupport {

    fun propertyMetadataArray(modelObject: ModelObject) = ModelObjectSupport.propertyMetadataArray(modelObject)

    fun collectionMetadataArray(modelObject: ModelObject) = ModelObjectSupport.collectionMetadataArray(modelObject)


    /**
     * @param parentObject a model object.
     * @param collectionName the name of the collection to retrieve.
     * @return the collection with the specified collectionName.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModelObject> getCollection(parentObject: T, collectionName: CollectionName) = modelMethod(parentObject, collectionName.value).call(parentObject) as Collection<ModelObject>

    /**
     * Sets the collection with the specified collectionName in the parentObject and returns the parent object with the set collection.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModelObject> setCollection(parentObject: T, collectionName: CollectionName, collectionItems: Collection<ModelObject>) =
            modelMethod(parentObject, "with${collectionName.value.capitalize()}").call(parentObject, collectionItems.toList()) as T

    @JvmName("setCollectionOf")
    fun <T : ModelObject> T.setCollection(collectionName: CollectionName, collectionItems: Collection<ModelObject>) = setCollection(this, collectionName, collectionItems)

    /**
     * Retrieve an item from an arbitrary collection
     *
     * @param parentObject a model object
     * @param collectionName the name of the collection
     * @param key the key of the item
     * @return the object or null if not found
     */
    fun <T : ModelObject> getCollectionItem(parentObject: T, collectionName: CollectionName, key: KeyValue) = modelMethod(parentObject, "get${collectionName.value.capitalize()}Item").call(parentObject, key.value) as ModelObject?

    /**
     * Updates an item from an arbitrary collection
     *
     * @param parentObject a model object
     * @param collectionName the name of the collection
     * @param key the key of the item
     * @param item the item to set
     * @return the updated object
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModelObject> setCollectionItem(parentObject: T, collectionName: CollectionName, key: KeyValue, item: ModelObject): T {
        // Model objects are changed through with* methods that return the updated object, so each
        // result must be carried forward rather than the input reused.
        var updatedParentObject = parentObject
        // Members are found by name only, through modelMethod: the first member with that name is
        // called, and an unknown name throws IllegalArgumentException. An item absent under this
        // key is first created with withNew<Name>Item, from the given item's type and key.
        if (modelMethod(parentObject, "get${collectionName.value.capitalize()}Item").call(parentObject, key.value) == null) {
            updatedParentObject = modelMethod(parentObject, "withNew${collectionName.value.capitalize()}Item")
                    .call(updatedParentObject, item._type(), key.value) as T
        }

        // Called on updatedParentObject, so a newly created entry is present when with<Name>Item
        // runs.
        return modelMethod(parentObject, "with${collectionName.value.capitalize()}Item")
                .call(updatedParentObject, item) as T
    }

    /**
     * Retrieve a one-to-one child
     *
     * @param parentObject a model object.
     * @param propertyName the name of the property which holds the object to retrieve.
     * @return the object or null
     */
    fun <T : ModelObject> getObject(parentObject: T, propertyName: String) = modelMethod(parentObject, propertyName).call(parentObject) as ModelObject?

    /**
     * Set a one-to-one child
     *
     * @param parentObject a model object.
     * @param propertyName the name of the property which holds the object to set.
     * @param modelObject the object to set.
     * @return the updated parent object.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModelObject> setObject(parentObject: T, propertyName: String, modelObject: ModelObject?) = modelMethod(parentObject, "with${propertyName.capitalize()}").call(parentObject, modelObject) as T

    /**
     * Retrieve a model object reference property value.
     *
     * @param parentObject a model object.
     * @param propertyName the property name.
     * @return the property value or null
     */
    fun <T : ModelObject> getReference(parentObject: T, propertyName: String) = modelMethod(parentObject, propertyName).call(parentObject) as ModelObjectRef<*>?

    /**
     * Set a model object reference property value
     *
     * @param parentObject a model object.
     * @param propertyName the property name.
     * @param modelObjectRef the new model object reference property value.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModelObject> setReference(parentObject: T, propertyName: String, modelObjectRef: ModelObjectRef<*>) =
            modelMethod(parentObject, "with${propertyName.capitalize()}").call(parentObject, modelObjectRef) as T

    /**
     * Retrieve a property value
     *
     * @param parentObject a model object.
     * @param propertyName the property name.
     * @return the property value or null
     */
    fun <T : ModelObject> getProperty(parentObject: T, propertyName: String): Any? =
            modelMethod(parentObject, propertyName).call(parentObject)

    /**
     * Set a property value
     *
     * @param parentObject a model object.
     * @param propertyName the property name.
     * @param value the new property value
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ModelObject> setProperty(parentObject: T, propertyName: String, value: Any?) = modelMethod(parentObject, "with${propertyName.capitalize()}").call(parentObject, value) as T

    /**
     * Set the value at the specified path.
     *
     * @param parentObject a model object.
     * @param propertyPath the property path. Only single valued property supported.
     * @param serializedValue the serialized value.
     * @param type the literal type of the value.
     *
     * @return the model object with the new value at the specified path.
     */
    fun setValueAtPath(parentObject: ModelObject, propertyPath: Path, serializedValue: String, type: LiteralType): ModelObject {

        // Only a single-valued leaf can be set. A path ending in a collection fragment fails with
        // IllegalStateException before any navigation.
        val uplet = propertyPath.tailFragment()
        if (uplet !is Path.Fragment.SingleValue) {
            error("${uplet::class}: tail fragment type not supported")
        }

        // Longer paths recurse: the head fragment selects the child, the rest of the path is set
        // inside it, and the changed child is written back into the parent. A three-fragment path
        // therefore rebuilds two levels of parents on the way back.
        if (propertyPath.size() > 1) {
            return when (val h = propertyPath.headFragment()) {
                is Path.Fragment.Collection -> {
                    // Intermediate children are never created; a missing one aborts with
                    // IllegalStateException.
                    val child = getCollectionItem(parentObject, CollectionName(h.name), KeyValue(h.key)) ?: throw IllegalStateException("No child at path ${h.name}, cannot navigate to $propertyPath")
                    setCollectionItem(parentObject, CollectionName(h.name), KeyValue(h.key), setValueAtPath(child, propertyPath.child(), serializedValue, type))
                }
                is Path.Fragment.IndexedCollection -> TODO("Indexed collections not supported yet")
                is Path.Fragment.SingleValue -> {
                    // The fragment name is used directly as the getter member name, and "with"
                    // plus the capitalized name as the setter.
                    val child = getObject(parentObject, h.name) ?: throw IllegalStateException("No child at path ${h.name}, cannot navigate to $propertyPath")
                    setObject(parentObject, h.name, setValueAtPath(child, propertyPath.child(), serializedValue, type))
                }
            }
        } else {
            // With one fragment left, head and tail are the same SingleValue fragment, so its name
            // is the property to set. A String value is stored as the serialized text itself,
            // without parsing.
            return when (type) {
                LiteralType.String -> setProperty(parentObject, propertyPath.headFragment().name, serializedValue)
                else -> TODO("$type: unsupported value type")
            }
        }
    }


    // Reflection helper.
    private fun modelMethod(modelObject: ModelObject, methodName: String) =
            modelObject::class.members.firstOrNull { p -> p.name == methodName } ?: throw IllegalArgumentException("$methodName: unknown method on class ${modelObject::class.simpleName}")

}

/*
 * Converts a model object's field metadata into property metadata, one entry per field, and can
 * narrow the result to collections; a null object falls back to the fields of a default Model.
 */
package com.drarara.mdm.metamodel

import com.drarara.mdm.metamodel.domain.Model

object ModelObjectSupport {
    /**
     * Created once and reused for every call that passes a null object.
     */
    private val modelTemplate = Model()

    fun propertyMetadataArray(modelObject: ModelObject?): Array<ModelObjectPropertyMetadata> {
        // Literal and enum fields both map to Value; collections keep their key and item types,
        // and references keep their selector.
        return (modelObject ?: modelTemplate)._fieldsMetadata().map { (key, fieldMetadata) ->
            when (fieldMetadata) {
                is ModelObjectMetadata.Field.ObjectCollection -> ModelObjectPropertyMetadata.Collection(key, fieldMetadata.key, fieldMetadata.itemTypes)
                is ModelObjectMetadata.Field.Reference<*> -> ModelObjectPropertyMetadata.Reference(key, fieldMetadata.selector)
                is ModelObjectMetadata.Field.ObjectValue -> ModelObjectPropertyMetadata.ObjectValue(key)
                is ModelObjectMetadata.Field.LiteralValue -> ModelObjectPropertyMetadata.Value(key)
                is ModelObjectMetadata.Field.EnumValue -> ModelObjectPropertyMetadata.Value(key)
            }
        }.toTypedArray()
    }

    fun collectionMetadataArray(modelObject: ModelObject?): Array<ModelObjectPropertyMetadata.Collection> {
        return propertyMetadataArray(modelObject).filterIsInstance<ModelObjectPropertyMetadata.Collection>().toTypedArray()
    }

}

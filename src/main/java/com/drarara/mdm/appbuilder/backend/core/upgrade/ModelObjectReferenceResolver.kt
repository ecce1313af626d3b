/*
 * Resolves a reference property of a model object to the object it points to. It reads the field's
 * reference metadata and turns the selector and keys into a path. It then loads the record named
 * by the path's first fragment from the FCO repository and walks the rest of the path through
 * deserialized model objects. The caller supplies the serializer, so the loaded record is
 * deserialized in the version that serializer handles. Null is returned when the reference has no
 * keys, the path cannot be built, the record is missing or a step yields nothing; malformed
 * metadata or paths throw IllegalStateException.
 */
package com.drarara.mdm.appbuilder.backend.core.upgrade

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport.getCollectionItem
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport.getProperty
import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectSelector
import com.drarara.mdm.metamodel.Path

internal class ModelObjectReferenceResolver(
    private val fcoRepository: FcoRepository,
) {

    fun <T> resolveReference(
        modelEditionId: ModelEditionId,
        modelObject: ModelObject,
        propertyName: String,
        serializer: IModelObjectSerializer,
    ): T? {
        // The property must exist in the object's field metadata and be a Reference field;
        // otherwise this is treated as an error rather than as an unresolved reference.
        val fieldMetadata = modelObject._fieldsMetadata()[propertyName]
            ?: throw IllegalStateException("No field $propertyName in object ${modelObject.javaClass}")
        if (fieldMetadata !is ModelObjectMetadata.Field.Reference<*>) {
            throw IllegalStateException("Field $propertyName in object ${modelObject.javaClass} is not a reference")
        }

        val modelObjectSelector = ModelObjectSelector.of(fieldMetadata.selector)

        // Only local, model-absolute selectors are accepted, since resolution starts from a
        // top-level collection of this model edition.
        if (modelObjectSelector !is ModelObjectSelector.ModelAbsolute ||
            modelObjectSelector.location != ModelObjectSelector.Location.LOCAL
        ) {
            throw IllegalStateException("Invalid selector $modelObjectSelector: should be local and model absolute")
        }

        val keys = fieldMetadata.ref?.keys

        if (keys == null) {
            return null
        }

        val path = modelObjectSelector.resolve(keys).toPath() ?: return null

        val firstPathFragment = path.fragments[0]
        if (firstPathFragment !is Path.Fragment.Collection) {
            throw IllegalStateException("Invalid path $path: should match a collection")
        }

        /**
         * The path, resolved so far
         */
        var resolved: Path = Path(listOf(firstPathFragment))

        /**
         * The remaining path to resolve.
         */
        var remainingPath: Path = path.child()

        /**
         * Gets the resolved value from the reference
         */
        val fcoRecord = fcoRepository.getFcoRecord(FcoRecordId(
            modelEditionId = modelEditionId,
            collectionName = CollectionName(firstPathFragment.name),
            keyValue = KeyValue(firstPathFragment.key),
        ))
        if (fcoRecord == null) {
            return null
        }

        var value: Any? = serializer.doDeserialize(fcoRecord.type.value, fcoRecord.definition())
        // Each pass removes one fragment from the remaining path and descends one level; e.g.
        // collection A[k1], collection B[k2], property p loads record A/k1, then item k2 of B,
        // then property p. Each value descended into must be a ModelObject.
        while (remainingPath.size() > 0) {
            if (value !is ModelObject) {
                throw IllegalStateException("Expecting a ModelObject as path $resolved")
            }
            val fragment = remainingPath.fragments[0]
            remainingPath = remainingPath.child()
            resolved = resolved.resolve(fragment)
            value = when (fragment) {
                is Path.Fragment.Collection ->
                    getCollectionItem(
                        value,
                        CollectionName(fragment.name),
                        KeyValue(fragment.key),
                    )
                is Path.Fragment.IndexedCollection -> TODO()
                is Path.Fragment.SingleValue -> getProperty(value, fragment.name)
            } ?: return null
        }

        // Unchecked cast: the type T chosen by the caller is not verified here.
        return value as T?
    }

}

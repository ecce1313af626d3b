/*
 * Stores a Model as separate serialized records through FcoRepository, one record per object in
 * each of the model's object collections, keyed by edition, collection name and key value. Every
 * public operation runs its repository work inside inTransaction. Reads rebuild the whole Model by
 * deserializing each collection's records into a fresh Model. saveModel replaces all records of an
 * edition. A rename reloads the model, applies ModelObjectRefactorService and writes back only the
 * records whose serialized definition changed, using the revision captured at load time, which
 * ModelWithRecordInfo carries from the load step to the save step.
 */
package com.drarara.mdm.appbuilder.backend.services

import com.drarara.mdm.appbuilder.backend.core.AuditingInfo
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Performer
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport
import com.drarara.mdm.appbuilder.backend.services.utils.ModelObjectRefactorService
import com.drarara.mdm.appbuilder.backend.services.utils.TransactionalService
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectMetadata
import com.drarara.mdm.metamodel.ModelObjectSupport
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.api.DecoratedPath
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import org.springframework.transaction.PlatformTransactionManager

class InternalModelAccessService(
    platformTransactionManager: PlatformTransactionManager,
    private val fcoRepository: FcoRepository,
    private val modelObjectSerializer: ModelObjectSerializer

) : TransactionalService(platformTransactionManager), ModelAccessService {

    /**
     * Created here rather than injected, and shared by every call to this service.
     */
    private val refactorService = ModelObjectRefactorService()

    override fun loadModel(modelEditionId: ModelEditionId): Model {
        return inTransaction {
            val modelWithRecordInfo = loadModelWithRecordInfo(modelEditionId)
            modelWithRecordInfo.model
        }
    }

    override fun saveModel(modelEditionId: ModelEditionId, model: Model, performer: Performer) {
        inTransaction {
            // Deleting first means objects missing from the passed model disappear from storage.
            // Each written record then starts with a fresh Revision() instead of keeping its
            // stored one.
            fcoRepository.removeAllFcoRecords(modelEditionId)
            // Only fields whose metadata is an ObjectCollection produce records. The field's map
            // key becomes the collection name, and requireKey names the field whose value, read
            // through _key, becomes the record key.
            model._fieldsMetadata().forEach { fcoRecord ->
                if (fcoRecord.value is ModelObjectMetadata.Field.ObjectCollection) {
                    (fcoRecord.value as ModelObjectMetadata.Field.ObjectCollection).items.forEach { fco ->
                        fcoRepository.saveFcoRecord(
                            FcoRecordId(
                                modelEditionId,
                                CollectionName(fcoRecord.key),
                                KeyValue(fco._key((fcoRecord.value as ModelObjectMetadata.Field.ObjectCollection).requireKey()))
                            ),
                            Revision(),
                            ModelObjectType(fco._type()),
                            modelObjectSerializer.serialize(fco),
                            performer
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the Int reported by removeAllFcoRecords for this edition.
     */
    override fun deleteModel(modelEditionId: ModelEditionId): Int {
        return inTransaction {
            fcoRepository.removeAllFcoRecords(modelEditionId)
        }
    }

    override fun getFcoKeys(modelEditionId: ModelEditionId, collectionName: CollectionName): Set<KeyValue> {
        return inTransaction {
            // Only record ids are used here, and toSet drops any repeated key values.
            fcoRepository.getFcoRecordCollection(modelEditionId, collectionName).map {
                it.id.keyValue
            }.toSet()
        }
    }

    override fun <T : ModelObject> getFco(modelEditionId: ModelEditionId, collectionName: CollectionName, keyValue: KeyValue): T {
        return inTransaction {
            // An absent record is reported as IllegalArgumentException rather than a null result.
            val fcoRecord = fcoRepository.getFcoRecord(
                FcoRecordId(
                    modelEditionId = modelEditionId,
                    collectionName = collectionName,
                    keyValue = keyValue
                )
            ) ?: throw IllegalArgumentException("Fco $keyValue not found in collection $collectionName ($modelEditionId)")

            // The stored type name tells the serializer which class to build from the definition.
            val modelObject = modelObjectSerializer.deserialize(fcoRecord.type.value, fcoRecord.definition())

            @Suppress("UNCHECKED_CAST")
            (modelObject as? T)
                ?: throw IllegalArgumentException("Unexpected type (${modelObject::class} for Fco $keyValue in collection $collectionName ($modelEditionId)")


        }
    }

    override fun renameObjectInFco(fcoRecord: FcoRecord, keyPath: Path, keyValue: KeyValue, performer: Performer) {
        inTransaction {
            // A parent path of exactly one segment marks the renamed object as a top-level record.
            // The stored record is therefore re-keyed before the reload, so that the reload
            // indexes it under the new key, where saveModelWithRecordInfo will look it up.
            if (keyPath.parent().size() == 1) {
                fcoRepository.updateFcoRecordKey(
                    fcoRecord.id,
                    newKeyValue = keyValue,
                    performer = performer,
                    revision = fcoRecord.revision
                )
            }

            // The reload happens after the re-key, inside the same transaction, so it reflects the
            // new record key.
            val modelWithRecordInfo = loadModelWithRecordInfo(fcoRecord.id.modelEditionId)

            var model = modelWithRecordInfo.model
            val recordIndex = modelWithRecordInfo.fcoRevisions

            // renameObject returns a new model, which replaces the loaded one while the record
            // index stays unchanged.
            model = refactorService.renameObject<Model>(model, keyPath, keyValue.value)
            val updatedFcoModelWithRecordInfo = ModelWithRecordInfo(model, recordIndex)

            // Only records whose serialized form changed after the rename are written.
            saveModelWithRecordInfo(fcoRecord.id.modelEditionId, updatedFcoModelWithRecordInfo, performer)
        }
    }

    override fun getReferencingPaths(
        modelEditionId: ModelEditionId,
        referencedPath: Path,
        includeChildren: Boolean
    ): List<DecoratedPath> {
        return inTransaction {
            // Runs over the whole model loaded from storage, not over a caller-supplied copy.
            refactorService.computeReferencingPaths(
                loadModelWithRecordInfo(modelEditionId).model,
                referencedPath, includeChildren
            )
        }
    }

    /**
     * Loads the model from the stored FCO collections, keeping each record's auditing info and revision.
     */
    private fun loadModelWithRecordInfo(
        modelId: ModelEditionId
    ): ModelWithRecordInfo {

        // Declared var because setCollection returns the updated object. Starting from an empty
        // Model leaves any collection without stored records at its default.
        var model: ModelObject = Model()
        val info = mutableMapOf<FcoRecordId, RecordInfo>()

        // The collection names come from the Model's metadata, so stored records under any other
        // collection name are never read.
        ModelObjectSupport.collectionMetadataArray(model).forEach { collectionMeta ->
            val collectionKey = CollectionName(collectionMeta.name)
            val fcoRecords = fcoRepository.getFcoRecordCollection(
                modelId,
                CollectionName(collectionMeta.name),
                withDefinition = true
            )

            // Besides deserializing, this mapping fills info with each record's auditing data and
            // revision, keyed by record id.
            val objects = fcoRecords.map { fcoRecord ->
                info[fcoRecord.id] = RecordInfo(
                    fcoRecord.auditingInfo,
                    fcoRecord.revision
                )

                modelObjectSerializer.deserialize(fcoRecord.type.value, fcoRecord.definition())
            }

            model = ExtendedModelObjectSupport.setCollection(model, collectionKey, objects)
        }
        // The cast back to Model relies on setCollection returning an object of the same type it
        // received.
        return ModelWithRecordInfo(
            model = model as Model,
            fcoRevisions = info
        )
    }

    /**
     * Saves every FCO of the model whose serialized definition differs from the stored one.
     */
    private fun saveModelWithRecordInfo(
        modelId: ModelEditionId,
        modelWithRecordInfo: ModelWithRecordInfo,
        performer: Performer
    ) {
        val model = modelWithRecordInfo.model
        val recordIndex = modelWithRecordInfo.fcoRevisions

        ExtendedModelObjectSupport.collectionMetadataArray(model).forEach { collectionMeta ->
            val collectionKey = CollectionName(collectionMeta.name)

            // Each collection is read back from the possibly refactored model, so the key values
            // are the current ones.
            val fcos = ExtendedModelObjectSupport.getCollection(model, collectionKey)

            fcos.forEach { entity ->
                val fcoKey = FcoRecordId(
                    modelId,
                    CollectionName(collectionMeta.name),
                    KeyValue(entity._key(collectionMeta.requireKeyName()))
                )
                // Every object must have a record captured at load time under its current key. An
                // object with no such entry throws, and nothing is written for it.
                val entityRevisionInfo = recordIndex[fcoKey] ?: throw IllegalArgumentException("No fco for id $fcoKey")

                val newFcoDefinition = modelObjectSerializer.serialize(entity)

                // A missing stored record yields null, and null never equals the new definition,
                // so such an object is written.
                val fcoRecord = fcoRepository.getFcoRecord(fcoKey)

                // Only save if different
                if (fcoRecord?.definition != newFcoDefinition) {
                    // The revision passed is the one recorded at load, not the one just read.
                    fcoRepository.saveFcoRecord(
                        fcoKey,
                        entityRevisionInfo.revision,
                        ModelObjectType(entity._type()),
                        modelObjectSerializer.serialize(entity),
                        performer
                    )
                }
            }
        }
    }


    /**
     * Holds the audit info and revision of one record, as they were read during a load.
     */
    data class RecordInfo(
        val auditingInfo: AuditingInfo,
        val revision: Revision
    )

    /**
     * Pairs a loaded model with the per-record info, so that a later save can supply each record's
     * revision.
     */
    data class ModelWithRecordInfo(
        val model: Model,
        val fcoRevisions: Map<FcoRecordId, RecordInfo>
    )

}

/*
 * Wraps another FcoRepository so that records read from it come back with their serialized
 * definitions upgraded to a target metamodel version, which defaults to MetaModelVersion.version.
 * Every read passes each record through upgrade. That method infers the stored version and returns
 * the record unchanged when it has no definition or its version already matches. It throws on a
 * major-version gap or on a newer stored version, and otherwise deserializes, applies minor
 * upgrade steps and reserializes into a copied record. Writes, key updates and removals go
 * straight to the underlying repository, and reads never write the upgraded form back.
 */
package com.drarara.mdm.appbuilder.backend.core.upgrade

import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.FcoRecord
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.MetaModelVersion
import com.drarara.mdm.metamodel.Version
import org.slf4j.LoggerFactory

/**
 * Upgrade FCO repository.
 */
class UpgraderFcoRepository @JvmOverloads constructor(private val underlyingRepository: FcoRepository, private val serializer: IModelObjectSerializer, private val toVersion: Version = MetaModelVersion.version) : FcoRepository {

    private val logger = LoggerFactory.getLogger(UpgraderFcoRepository::class.java)

    private val upgradeSupport = UpgradeModelObjectSupport()

    // ===========================================================================================
    // Model upgrade support
    // ===========================================================================================

    private val referenceResolver = ModelObjectReferenceResolver(this)


    // ===========================================================================================
    // Repository support
    // ===========================================================================================


    override fun getFcoRecordCollection(modelEditionId: ModelEditionId, collectionName: CollectionName, withDefinition: Boolean) = underlyingRepository.getFcoRecordCollection(modelEditionId, collectionName, withDefinition).map { upgrade(it) }

    /**
     * A missing record stays null, because upgrade runs only inside the let.
     */
    override fun getFcoRecord(fcoRecordId: FcoRecordId) = underlyingRepository.getFcoRecord(fcoRecordId)?.let { upgrade(it) }

    /**
     * The revision-specific lookup is typed non-null here, so the result is upgraded directly with
     * no null guard.
     */
    override fun getFcoRecord(fcoRecordId: FcoRecordId, revision: Revision) = upgrade(underlyingRepository.getFcoRecord(fcoRecordId, revision))

    /**
     * Returns either the same record instance or a copy whose only change is the definition. It
     * fails with IllegalStateException from error when the version cannot be handled at read time.
     */
    private fun upgrade(fcoRecord: FcoRecord): FcoRecord {

        val serializedObject = fcoRecord.definition

        if (serializedObject == null) { // No definition
            return fcoRecord
        } else {
            // The version comes from the serialized text itself, not from any field of the record.
            val sourceVersion = serializer.inferVersion(serializedObject)
            if (sourceVersion == toVersion) { // Version is OK
                return fcoRecord
            } else if (sourceVersion.major < toVersion.major) { // Full migration required : unsupported at runtime
                // A major upgrade is never attempted at read time, so any record with an older
                // major version stops the read.
                error ("FCO ${fcoRecord.id} (version $sourceVersion) should have been upgraded at startup (major upgrade) to the metamodel version ($toVersion).")
            } else if (sourceVersion.major > toVersion.major || sourceVersion.minor > toVersion.minor) { // Downgrade required : unsupported
                // At this point the major is never lower than the target. With equal majors, a
                // higher minor also counts as newer: for example, 2.5 against a target of 2.3 is
                // rejected.
                error ("FCO ${fcoRecord.id} (version $sourceVersion) is higher than the metamodel version ($toVersion) and downgrade is not supported.")
            } else {
                logger.debug("FCO ${fcoRecord.id} is persisted in version $sourceVersion and needs to be upgraded to version $toVersion.")
                var deserializedModelObject = upgradeSupport.deserialize(serializedObject, fcoRecord.type, sourceVersion)
                var currentVersion = sourceVersion
                // The do-while runs at least once. It stops as soon as currentVersion is no longer
                // below toVersion. For example, if nextMinor takes 3.1 to 3.2 and then to 3.3, a
                // target of 3.3 gives two upgrade passes.
                do {
                    currentVersion = currentVersion.nextMinor()
                    // The step is applied to the deserialized object, so a chain of steps never
                    // goes back through text between them.
                    deserializedModelObject = upgradeSupport.upgrade(deserializedModelObject, fcoRecord.type, fcoRecord.id.modelEditionId, referenceResolver)
                } while (currentVersion < toVersion)

                // copy keeps the id, type and all other fields, and replaces only the definition.
                return fcoRecord.copy(definition = upgradeSupport.serialize(deserializedModelObject))
            }
        }
    }


    override fun updateFcoRecordKey(fcoRecordId: FcoRecordId, revision: Revision, newKeyValue: KeyValue, performer: Username) = underlyingRepository.updateFcoRecordKey(fcoRecordId, revision, newKeyValue, performer)

    /**
     * The definition is saved as given, with no version check or upgrade.
     */
    override fun saveFcoRecord(fcoRecordId: FcoRecordId, revision: Revision, type: ModelObjectType, definition: String, performer: Username) = underlyingRepository.saveFcoRecord(fcoRecordId, revision, type, definition, performer)

    override fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Revision) = underlyingRepository.removeFcoRecord(fcoRecordId, revision)

    override fun removeAllFcoRecords(modelEditionId: ModelEditionId) = underlyingRepository.removeAllFcoRecords(modelEditionId)
}

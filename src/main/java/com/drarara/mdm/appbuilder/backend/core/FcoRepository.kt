/*
 * Storage operations for records within a model edition. Reads can take a revision, and every key
 * update, save and removal is called with one next to the record id.
 */
package com.drarara.mdm.appbuilder.backend.core

interface FcoRepository {
    /**
     * withDefinition defaults to false, so returned records can have a null definition, and
     * calling definition() on them then throws.
     */
    fun getFcoRecordCollection(modelEditionId: ModelEditionId, collectionName: CollectionName, withDefinition: Boolean = false): List<FcoRecord>

    fun getFcoRecord(fcoRecordId: FcoRecordId): FcoRecord?

    fun getFcoRecord(fcoRecordId: FcoRecordId, revision: Revision): FcoRecord

    fun updateFcoRecordKey(fcoRecordId: FcoRecordId, revision: Revision, newKeyValue: KeyValue, performer: Username)

    fun saveFcoRecord(fcoRecordId: FcoRecordId,
                      revision: Revision,
                      type: ModelObjectType,
                      definition: String,
                      performer: Username): FcoRecord

    fun removeFcoRecord(fcoRecordId: FcoRecordId, revision: Revision)

    fun removeAllFcoRecords(modelEditionId: ModelEditionId): Int
}

/*
 * Identifies a record by edition, collection and key, and prints as collection[key] (edition).
 */
package com.drarara.mdm.appbuilder.backend.core

data class FcoRecordId(val modelEditionId: ModelEditionId, val collectionName: CollectionName, val keyValue: KeyValue) {
    override fun toString() = "$collectionName[$keyValue] ($modelEditionId)"
}

/*
 * A stored record with its identity, type, revision and audit data; definition() throws
 * IllegalStateException while the definition is null.
 */
package com.drarara.mdm.appbuilder.backend.core

data class FcoRecord(
    val id: FcoRecordId,
    val type: ModelObjectType,
    val revision: Revision,
    val auditingInfo: AuditingInfo,
    var definition: String?
) {
    fun definition() = checkNotNull(definition) { "${id}: definition has not been loaded (a reload may be necessary)" }
}

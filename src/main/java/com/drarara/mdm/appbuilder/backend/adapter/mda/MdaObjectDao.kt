/*
 * Each query opens a fresh work unit from the realm, reads through it and closes it with use, so
 * objects are returned after their work unit has closed.
 */
package com.drarara.mdm.appbuilder.backend.adapter.mda

import com.drarara.commons.mda.core.MDADomainManager
import com.drarara.commons.mda.core.RealmID
import com.drarara.commons.mda.domainsubject.IDomainSubject
import com.drarara.commons.mda.objmgr.IDValue
import com.drarara.commons.mda.objmgr.PropFilter
import com.drarara.commons.mda.workunit.IWorkUnit
import java.util.UUID

/**
 * Reads objects of a given type from an MDA realm, by key or by internal id,
 * each call in its own read-only work unit.
 */
class MdaObjectDao<T : IDomainSubject>(
    domainManager: MDADomainManager,
    realmId: RealmID,
    private val clazz: Class<T>,
    private val keyName: String = DEFAULT_KEY_NAME
) {
    /**
     * This is a function, not a stored work unit, so each query gets its own work unit and looks
     * up the realm again.
     */
    private val workUnit: () -> IWorkUnit = { domainManager.getRealm(realmId).createWorkUnit("READONLY") }

    fun getAll(): Collection<T> =
        workUnit().use { it.getObjects(clazz, null) }

    /**
     * The key property defaults to Name. No match gives null, and more than one match throws
     * IllegalStateException inside use, so the work unit is still closed.
     */
    fun getByKey(key: String): T? =
        workUnit().use {
            it.getObjects(clazz, PropFilter(keyName, key))
                .also {
                    if (it.size > 1) throw IllegalStateException("Found ${it.size} objects of type ${clazz.simpleName} for key $key")
                }
                .firstOrNull()
        }


    /**
     * The id is wrapped in an IDValue keyed by clazz's InternalID property definition, which is
     * taken from the open work unit's metamodel.
     */
    fun getById(id: UUID): T? =
        workUnit().use {
            it.getObjectByID(
                clazz,
                IDValue(
                    mapOf(
                        it.metadataProvider.metaModel.getPropDef(
                            clazz,
                            "InternalID"
                        ) to id
                    )
                )
            )
        }

    companion object {
        private const val DEFAULT_KEY_NAME = "Name"
    }
}

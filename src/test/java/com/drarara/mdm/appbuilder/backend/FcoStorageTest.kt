/*
 * Tests DefaultFcoRepository directly on a throwaway PostgreSQL database whose MTA_MODEL_FCO table
 * setup creates itself. A record's id is its edition (model, branch, edition), its collection and
 * its key. Every save, key rename and removal passes the revision the caller last saw; a mismatch
 * raises Spring's OptimisticLockingFailureException, and a successful save returns the record at
 * the next revision. Creator and last modifier are kept in the record's auditing info. The single
 * test runs one record through save, read, update, rename and removal in order, so each step
 * depends on the one before.
 */
package com.drarara.mdm.appbuilder.backend

import com.drarara.mdm.appbuilder.backend.adapter.persistence.DefaultFcoRepository
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.metamodel.ModelObjectSerializerTest
import com.drarara.mdm.metamodel.domain.ModelObjectSerializer
import com.drarara.mdm.metamodel.domain.WorkflowDefinition
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.postgresql.ds.PGSimpleDataSource
import org.springframework.dao.OptimisticLockingFailureException
import java.sql.DriverManager

/**
 * The app builder's model storage (MTA_MODEL_FCO) on a PostgreSQL database of its own: first-class objects
 * are stored one record each, read back by collection, and writes at a stale revision are refused.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class FcoStorageTest {

    private val db = "appbuilder_fco_test"
    private val adminUrl = "jdbc:postgresql://localhost:5432/postgres?user=postgres"
    private lateinit var repository: DefaultFcoRepository
    private val serializer = ModelObjectSerializer()

    /**
     * The table has no foreign keys, so these ids need no matching edition elsewhere.
     */
    private val edition = ModelEditionId(ModelName("CustomerHub"), BranchId(0), EditionId(1))
    private val workflows = CollectionName("workflowDefinitions")
    private val alice = Username("alice")

    @BeforeAll
    fun createDatabase() {
        DriverManager.getConnection(adminUrl).use { c ->
            c.createStatement().use { it.execute("drop database if exists $db"); it.execute("create database $db") }
        }
        val dataSource = PGSimpleDataSource().apply { setURL("jdbc:postgresql://localhost:5432/$db?user=postgres") }
        dataSource.connection.use { c ->
            c.createStatement().use {
                // The primary key matches FcoRecordId. REVISION and the creation and update
                // columns back the returned revision and auditing info, and DEFINITION may be null
                // for reads that skip it.
                it.execute(
                    """create table MTA_MODEL_FCO (MODEL_NAME varchar(128) not null, BRANCH_ID bigint not null,
                       EDITION_ID bigint not null, COLLECTION_NAME varchar(128) not null, KEY_VALUE varchar(128) not null,
                       TYPE varchar(128) not null, REVISION bigint not null, CREDATE timestamp, CREATOR varchar(128),
                       UPDDATE timestamp, UPDATOR varchar(128), DEFINITION text,
                       primary key (MODEL_NAME, BRANCH_ID, EDITION_ID, COLLECTION_NAME, KEY_VALUE))"""
                )
            }
        }
        repository = DefaultFcoRepository(dataSource)
    }

    @AfterAll
    fun dropDatabase() {
        DriverManager.getConnection(adminUrl).use { c ->
            c.createStatement().use { it.execute("drop database if exists $db with (force)") }
        }
    }

    /**
     * The key is the workflow's name, and Revision() carries no revision, as for a new record; the
     * first save comes back at revision 0.
     */
    private fun store(workflow: WorkflowDefinition) = repository.saveFcoRecord(
        FcoRecordId(edition, workflows, KeyValue(workflow.name)), Revision(), ModelObjectType(workflow._type()),
        serializer.serialize(workflow), alice
    )

    @Test
    fun recordsAreReadBackByCollectionAndStaleWritesAreRefused() {
        // Clearing the edition first means the assertions see only the records this test writes.
        repository.removeAllFcoRecords(edition)
        // Onboarding is stored first, so the key ordering checked below is not just insertion
        // order.
        store(ModelObjectSerializerTest.approvalWorkflow().copy(name = "Onboarding"))
        val stored = store(ModelObjectSerializerTest.approvalWorkflow())
        assertEquals(Revision(0), stored.revision)
        assertEquals(alice, stored.auditingInfo.createdBy)

        // ordered by key; without the definition unless asked for
        val records = repository.getFcoRecordCollection(edition, workflows)
        assertEquals(listOf("Approval", "Onboarding"), records.map { it.id.keyValue.value })
        // A collection read without the flag leaves the definition null; passing true below loads
        // it.
        assertEquals(null, records.first().definition)
        // The type stored with the record is enough to choose the class to deserialize into.
        val loaded = serializer.deserialize(stored.type.value, repository.getFcoRecordCollection(edition, workflows, true).first().definition())
        assertEquals(listOf("Start", "Review", "End"), (loaded as WorkflowDefinition).steps.map { it.name })

        // a save at the current revision moves the record on; a second save at the old revision is refused
        val id = stored.id
        // Saving at the current revision 0 gives revision 1, keeps the creator and records the new
        // user as last modifier.
        val saved = repository.saveFcoRecord(id, stored.revision, stored.type, stored.definition(), Username("bob"))
        assertEquals(Revision(1), saved.revision)
        assertEquals(alice, saved.auditingInfo.createdBy)
        assertEquals(Username("bob"), saved.auditingInfo.lastModifiedBy)
        // All three writes at the old revision 0 are refused, so saves, renames and removals all
        // check the revision.
        assertThrows(OptimisticLockingFailureException::class.java) {
            repository.saveFcoRecord(id, stored.revision, stored.type, stored.definition(), alice)
        }
        assertThrows(OptimisticLockingFailureException::class.java) { repository.updateFcoRecordKey(id, Revision(0), KeyValue("Other"), alice) }
        assertThrows(OptimisticLockingFailureException::class.java) { repository.removeFcoRecord(id, Revision(0)) }

        // Renaming at the current revision moves the record to the new key, so the old id no
        // longer finds anything.
        repository.updateFcoRecordKey(id, Revision(1), KeyValue("Approval2"), alice)
        assertEquals(null, repository.getFcoRecord(id))
        // The count is the number of rows removed: Onboarding and Approval2.
        assertEquals(2, repository.removeAllFcoRecords(edition))
    }
}

/*
 * Turns schema models and schema diffs into ordered lists of labelled DDL statements. A private
 * AtomicDdlFactory, chosen per database type, produces the raw SQL strings for each single object.
 * This class decides the order of those strings and wraps each one in a DDLStatement through
 * createDdlStatements, which adds a readable label. The create, modify and drop paths each place
 * dependent objects (foreign keys, indexes, views, source code) before or after the tables and
 * columns they rely on. Each build method returns a new list, and the only state held is the
 * per-type factory.
 */
package com.drarara.mdm.runtime.model.dbschema.ddl

import com.drarara.commons.sql.meta.DBMeta
import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.runtime.model.dbschema.IDBColumn
import com.drarara.mdm.runtime.model.dbschema.IDBForeignKey
import com.drarara.mdm.runtime.model.dbschema.IDBIndex
import com.drarara.mdm.runtime.model.dbschema.IDBPrimaryKey
import com.drarara.mdm.runtime.model.dbschema.IDBSchema
import com.drarara.mdm.runtime.model.dbschema.IDBSequence
import com.drarara.mdm.runtime.model.dbschema.IDBSourceCode
import com.drarara.mdm.runtime.model.dbschema.IDBTable
import com.drarara.mdm.runtime.model.dbschema.IDBView
import com.drarara.mdm.runtime.model.dbschema.diffing.DBColumnDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBForeignKeyDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBIndexDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBPrimaryKeyDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSchemaDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSequenceDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBSourceCodeDiff
import com.drarara.mdm.runtime.model.dbschema.diffing.DBViewDiff

import javax.sql.DataSource

/**
 * Instances come only from the companion methods; the AtomicDdlFactory fixed here supplies the SQL
 * dialect for every statement this instance builds.
 */
class DBSchemaDDLFactory private constructor(private val dbObjectsDDLFactory: AtomicDdlFactory) {

    companion object {

        /**
         * Initializes a factory for some database types.
         *
         * @param dbType
         * The type of database for which the DDL statements will be generated.
         */
        @JvmStatic
        fun forDbType(dbType: DBType) =
            DBSchemaDDLFactory(AtomicDdlFactory.forDbType(dbType))

        /**
         * Initializes a factory for a datasource.
         *
         *
         * The database type is retrieved from the datasource connection.
         *
         * @param dataSource
         * The data source used to run connection
         */
        @JvmStatic
        fun forDataSource(dataSource: DataSource) =
            DBSchemaDDLFactory.forDbType(DBMeta.getDBType(dataSource))
    }

    /**
     * The output is ordered: tables with their primary keys and indexes, then foreign keys, then
     * sequences, then source code, and views last.
     */
    fun buildCreateSchemaDDL(schema: IDBSchema) =
        mutableListOf<DDLStatement>().apply {
            // Every table, with its primary key and indexes, is emitted before any foreign key, so
            // a foreign key may reference a table listed after its own.
            schema.tables.forEach { table -> addAll(buildCreateTableWithoutFKsDDL(table)) }
            // This is a second pass over the same tables; it adds only the foreign keys, now that
            // every table exists.
            schema.tables.forEach { table ->
                table.foreignKeys.forEach { fk ->
                    addAll(createForeignKey(fk))
                }
            }
            // Sequences, source code and views follow the tables; views come last, after
            // everything they could select from.
            schema.sequences.forEach { seq ->
                addAll(createSequence(seq))
            }
            schema.sourceCodeObjects.forEach { sourceCode ->
                addAll(createSourceCode(sourceCode))
            }
            schema.views.forEach { view ->
                addAll(createView(view))
            }
        }

    /**
     * The phases run in the numbered order below, and each drop comes before the matching
     * re-create. For example, a modified foreign key is dropped in 3.a and created again from its
     * target in 5.c, after any primary key it may rely on has been rebuilt in 5.a.
     */
    fun buildModifySchemaDDL(schemaDiff: DBSchemaDiff) =
        mutableListOf<DDLStatement>().apply {
            /*********************************************************
             * 0. Drop source codes and views to remove
             *********************************************************/
            schemaDiff.sourceCodeToRemove.forEach { sourceCode ->
                addAll(dropSourceCode(sourceCode))
            }
            // Views and source code to remove are dropped first, before any table or column they
            // might read is altered or dropped.
            schemaDiff.viewToRemove.forEach { view ->
                addAll(dropView(view))
            }
            /*********************************************************
             * 1. Create new tables, without their foreign keys (see 5.c)
             *********************************************************/
            schemaDiff.tablesToAdd.forEach { table -> addAll(buildCreateTableWithoutFKsDDL(table)) }
            /*********************************************************
             * 2. add columns, add and modify sequences
             *********************************************************/
            schemaDiff.columnsToAdd.forEach { col ->
                addAll(
                    createDdlStatements(
                        "add column ${col.columnName} to table ${col.tableName}",
                        dbObjectsDDLFactory.createColumnDDL(col)
                    )
                )
            }

            // New sequences are created before the column changes that follow.
            schemaDiff.sequencesToAdd.forEach { seq ->
                addAll(createSequence(seq))
            }

            // Each modification becomes alterSequenceDDL output; the sequence is not dropped and
            // re-created.
            schemaDiff.sequencesToModify.forEach {
                addAll(modifySequence(it))
            }

            /*********************************************************
             * 3.a drop removed and modified foreign keys
             * Modified FKs are re-created at 5.c
             *********************************************************/
            val removeFKWithNames = mutableSetOf<String>()
            // A removed foreign key is dropped outright; nothing re-creates it later.
            schemaDiff.foreignKeyToRemove.forEach { fk ->
                val fkNameToRemove = fk.foreignKeyName
                removeFKWithNames.add(fkNameToRemove)
                addAll(dropForeignKey(fk))
            }

            // Only the original definition is dropped here; when originalObject is null, nothing
            // is dropped, and the target is still created at 5.c.
            schemaDiff.foreignKeyToModify.forEach { fkDiff ->
                fkDiff.originalObject?.let { fk ->
                    val fkNameToRemove = fk.foreignKeyName
                    removeFKWithNames.add(fkNameToRemove)
                    addAll(dropForeignKey(fk))
                }
            }
            /*********************************************************
             * 3.b drop modified primary keys
             * they are re-created at 5.a
             *********************************************************/
            val removePKWithName = mutableSetOf<String>()
            // This runs after the foreign-key drops of 3.a, so no foreign key built by this method
            // is still in place when the primary key is dropped.
            schemaDiff.primaryKeysToModify.forEach { pkDiff ->
                pkDiff.originalObject?.let { pk ->
                    val pkNameToRemove = pk.primaryKeyName
                    removePKWithName.add(pkNameToRemove)
                    addAll(dropPK(pk))
                }
            }

            /*********************************************************
             * 3.c drop removed indexes
             *********************************************************/
            val removeIndexWithName = mutableSetOf<String>()
            // The names collected here are read in step 4, so these indexes are not dropped a
            // second time.
            schemaDiff.indexesToRemove.forEach { index ->
                val indexNameToRemove = index.indexName
                removeIndexWithName.add(indexNameToRemove)
                addAll(dropIndex(index))
            }

            /********************************************************
             * 4. modify columns only, keep table/constraints/index untouched
             * temp index dropped/recreated to allow column modification.
             * Indexes referencing a modified column are dropped, except
             * the ones already removed at 3.c.
             * Indexes already dropped are not duplicated.
             ********************************************************/
            val tempDropped = mutableListOf<IDBIndex>()
            // This set removes duplicates across modified columns: an index on (a, b) where both a
            // and b change is dropped and re-created only once.
            val droppedIdxNames = mutableSetOf<String>()
            // Indexes are looked up in the original schema; the !! below throws
            // NullPointerException if there are columns to modify but originalObject is null.
            val srcSchema = schemaDiff.originalObject
            schemaDiff.columnsToModify.forEach { diff ->
                findReferencingIndexes(srcSchema!!, diff.originalObject)
                    .forEach { dbIndex ->
                        val idxName = dbIndex.indexName
                        // An index already removed in 3.c is skipped; it is neither dropped again
                        // nor re-created after the column change.
                        val alreadyRemovedInStep3c = removeIndexWithName.contains(idxName)
                        if (!alreadyRemovedInStep3c && !droppedIdxNames.contains(idxName)) {
                            droppedIdxNames += idxName
                            tempDropped += dbIndex
                        }

                    }
            }
            // All temporary index drops are emitted before the first column alteration.
            tempDropped.forEach {
                addAll(
                    createDdlStatements(
                        "remove index ${it.indexName} because it relies on a modified column",
                        dbObjectsDDLFactory.dropIndexDDL(it)
                    )
                )
            }

            // The column alterations run while no index in tempDropped still covers the changed
            // columns.
            schemaDiff.columnsToModify.forEach {
                addAll(
                    createDdlStatements(
                        "modify column  ${it.tableName}.${it.columnName}",
                        dbObjectsDDLFactory.alterColumnDDL(it)
                    )
                )
            }

            // The indexes are re-created from their source-schema definitions, as they were before
            // the column change.
            tempDropped.forEach {
                addAll(
                    createDdlStatements(
                        "recreate index ${it.indexName} after modifying columns",
                        dbObjectsDDLFactory.createIndexDDL(it)
                    )
                )
            }
            /*********************************************************
             * DROP sequences and tables
             *********************************************************/

            schemaDiff.sequencesToRemove.forEach {
                // Sequences and tables are dropped only after the column changes. dropWholeTable
                // also drops each table's indexes and primary key.
                addAll(dropSequence(it))
            }

            schemaDiff.tablesToRemove.forEach {
                addAll(dropWholeTable(it))
            }
            /*********************************************************
             * 5. re-create necessary elements
             * 5.a primary keys
             *********************************************************/
            schemaDiff.primaryKeysToModify.forEach { pkDiff ->
                // foreign keys have been dropped, we know we can re-create the modified PK by targetObject
                pkDiff.targetObject?.let {
                    // Only the target definition is created; a null target leaves the table
                    // without the primary key dropped in 3.b.
                    addAll(createPK(it))
                }
            }
            /*********************************************************
             * 5.b Indexes
             *********************************************************/
            schemaDiff.indexesToAdd.forEach { index ->
                addAll(createIndex(index))
            }
            // Each modified index is dropped and re-created through modifyIndex.
            schemaDiff.indexesToModify.forEach { indexDiff ->
                addAll(modifyIndex(indexDiff))
            }
            /*********************************************************
             * 5.c FK
             *********************************************************/
            // Foreign keys of new tables come after all new tables, so they may reference any of
            // them.
            schemaDiff.tablesToAdd.forEach { table ->
                table.foreignKeys.forEach { fk ->
                    addAll(createForeignKey(fk))
                }
            }
            // Added foreign keys come after all primary keys and indexes of phase 5 have been
            // created.
            schemaDiff.foreignKeyToAdd.forEach { fk ->
                addAll(createForeignKey(fk))
            }
            // This re-creates the foreign keys dropped in 3.a from their targets; a null target
            // leaves the key dropped.
            schemaDiff.foreignKeyToModify.forEach { fkDiff ->
                // foreign keys have been dropped, we know we can re-create the modified FKs by targetObject
                fkDiff.targetObject?.let {
                    addAll(createForeignKey(it))
                }
            }
            /*********************************************************
             * 6. finish with last DDL
             *********************************************************/
            /**
             * drop columns
             */
            schemaDiff.columnsToRemove.forEach { col ->
                addAll(
                    createDdlStatements(
                        "drop column ${col.columnName} of table ${col.tableName}",
                        dbObjectsDDLFactory.dropColumnDDL(col)
                    )
                )
            }
            /**
             * add and modify source codes and views
             */
            schemaDiff.sourceCodeToAdd.forEach { sourceCode ->
                addAll(createSourceCode(sourceCode))
            }
            // New views come after new source code and after every table and column change.
            schemaDiff.viewToAdd.forEach { view ->
                addAll(createView(view))
            }
            /**
             * modified source codes and views are re-created from their target
             */
            schemaDiff.sourceCodesToModify.forEach { srcDiff ->
                addAll(createSourceCode(srcDiff.targetObject))
            }
            // For modified views and source code, only create statements are emitted. The existing
            // object is not dropped here, because the drop at the top of this method covers only
            // the removal lists.
            schemaDiff.viewToModify.forEach { viewDiff ->
                addAll(createView(viewDiff.targetObject))
            }
        }


    /**
     * The order is roughly the reverse of creation: views, source code, sequences, all foreign
     * keys, then tables.
     */
    fun buildDropSchemaDDL(schema: IDBSchema) =
        mutableListOf<DDLStatement>().apply {

            schema.views.forEach { view ->
                addAll(dropView(view))
            }

            schema.sourceCodeObjects.forEach { sourceCode ->
                addAll(dropSourceCode(sourceCode))
            }

            schema.sequences.forEach { seq ->
                addAll(dropSequence(seq))
            }
            // Every foreign key of every table is dropped before any table, so no table is still
            // referenced by a key this method created when it is dropped.
            schema.tables.forEach { table ->
                table.foreignKeys.forEach { fk ->
                    addAll(dropForeignKey(fk))
                }
            }
            
            schema.tables.forEach { table ->
                addAll(dropWholeTable(table))
            }
        }


    /**
     * Unlike the schema-level build, this emits the table's foreign keys right after it, so any
     * table they reference must already exist.
     */
    fun buildCreateWholeTableDDL(table: IDBTable) =
        buildCreateTableWithoutFKsDDL(table).apply {
            // Create foreign keys
            table.foreignKeys.forEach { fk ->
                addAll(createForeignKey(fk))
            }
        }

    /** The table, its primary key and its indexes; the caller adds the foreign keys. */
    private fun buildCreateTableWithoutFKsDDL(table: IDBTable) =
        mutableListOf<DDLStatement>().apply {
            addAll(
                createDdlStatements(
                    "create table ${table.tableName}",
                    dbObjectsDDLFactory.createTableDDL(table)
                )
            )
            // Primary key
            table.primaryKey?.let { pk ->
                addAll(createPK(pk))
            }
            // Create indexes
            table.indexes.forEach { idx ->
                addAll(createIndex(idx))
            }
        }

    /**
     * The label uses the original sequence name.
     */
    private fun modifySequence(sequenceDiff: DBSequenceDiff) =
        createDdlStatements(
            "modify sequence " + sequenceDiff.originalObject.sequenceName,
            dbObjectsDDLFactory.alterSequenceDDL(sequenceDiff)
        )

    /**
     * The drop and create strings are merged into one list so the labels count across both. For
     * example, one drop string and one create string give "modify index X (1/2)" and "modify index
     * X (2/2)".
     */
    private fun modifyIndex(indexDiff: DBIndexDiff): List<DDLStatement> {
        val recreateIndexStrStatements = mutableListOf<String>().apply {
            addAll(dbObjectsDDLFactory.dropIndexDDL(indexDiff.originalObject))
            addAll(dbObjectsDDLFactory.createIndexDDL(indexDiff.targetObject))
        }
        return createDdlStatements(
            "modify index " + indexDiff.originalObject.indexName,
            recreateIndexStrStatements
        )
    }

    private fun dropSourceCode(sourceCode: IDBSourceCode) =
        createDdlStatements(
            "drop ${sourceCode.type} ${sourceCode.sourceCodeName}",
            dbObjectsDDLFactory.dropSourceCodeDDL(sourceCode)
        )

    private fun createSourceCode(sourceCode: IDBSourceCode) =
        createDdlStatements(
            "create ${sourceCode.type} ${sourceCode.sourceCodeName}",
            dbObjectsDDLFactory.createSourceCodeDDL(sourceCode)
        )

    private fun createView(view: IDBView) =
        createDdlStatements("create view ${view.name}", dbObjectsDDLFactory.createViewDDL(view))

    private fun dropView(view: IDBView) =
        createDdlStatements("drop view ${view.name}", dbObjectsDDLFactory.dropViewDDL(view))

    private fun createSequence(seq: IDBSequence) =
        createDdlStatements(
            "create sequence ${seq.sequenceName}",
            dbObjectsDDLFactory.createSequenceDDL(seq)
        )

    /**
     * The owner table is looked up by the column's table name. An index matches when it contains a
     * column with the same name, so only the name is compared, not the type or position.
     */
    private fun findReferencingIndexes(schema: IDBSchema, column: IDBColumn): List<IDBIndex> {
        val ownerTable = schema.getTable(column.tableName)
        val indexes = mutableListOf<IDBIndex>()
        ownerTable.indexes.forEach { idx ->
            if (idx.containsColumnWithName(column.columnName)) {
                indexes.add(idx)
            }
        }
        return indexes
    }

    /**
     * Each SQL string gets its own statement. A suffix is added only when there are at least two
     * strings: three strings give "label (1/3)", "(2/3)" and "(3/3)". One string keeps the bare
     * label, and an empty list yields no statements.
     */
    private fun createDdlStatements(baseLabel: String, ddlStrings: List<String>): List<DDLStatement> {
        val statements = mutableListOf<DDLStatement>()
        for (i in ddlStrings.indices) {
            var label = baseLabel
            if (ddlStrings.size > 1) {
                label += " (${i + 1}/${ddlStrings.size})"
            }
            statements.add(DDLStatement(label, ddlStrings[i]))
        }
        return statements
    }

    /**
     * Labels name both the key and its table, so keys on different tables can be told apart.
     */
    private fun createPK(pk: IDBPrimaryKey) =
        createDdlStatements(
            "create pk ${pk.primaryKeyName} on table ${pk.tableName}",
            dbObjectsDDLFactory.createPKDDL(pk)
        )

    /**
     * The label holds only the index name, not its table.
     */
    private fun createIndex(idx: IDBIndex) =
        createDdlStatements("create index ${idx.indexName}", dbObjectsDDLFactory.createIndexDDL(idx))

    /**
     * Used for foreign keys of new tables, for added keys and for the targets of modified keys.
     */
    private fun createForeignKey(idx: IDBForeignKey) =
        createDdlStatements("create foreign key ${idx.foreignKeyName}", dbObjectsDDLFactory.createFKDDL(idx))

    /**
     * The factory's sequence drop strings are wrapped under a single label.
     */
    private fun dropSequence(seq: IDBSequence) =
        createDdlStatements(
            "drop sequence ${seq.sequenceName}",
            dbObjectsDDLFactory.dropSequenceDDL(seq)
        )

    /**
     * Indexes, then the primary key, then the table itself; foreign keys are not dropped here, and
     * the callers emit those drops beforehand.
     */
    private fun dropWholeTable(table: IDBTable) =
        mutableListOf<DDLStatement>().apply {
            // indexes
            table.indexes.forEach { idx ->
                addAll(dropIndex(idx))
            }

            // PK
            table.primaryKey?.let { pk ->
                addAll(dropPK(pk))
            }

            addAll(
                createDdlStatements(
                    "drop table ${table.tableName}",
                    dbObjectsDDLFactory.dropTableDDL(table)
                )
            )
        }

    /**
     * The label names the key and its table; dropPKDDL supplies the SQL.
     */
    private fun dropPK(pk: IDBPrimaryKey) =
        createDdlStatements(
            "drop primary key ${pk.primaryKeyName} on table ${pk.tableName}",
            dbObjectsDDLFactory.dropPKDDL(pk)
        )

    /**
     * This drops one index with its current definition; it is used for removed indexes and inside
     * dropWholeTable.
     */
    private fun dropIndex(idx: IDBIndex) =
        createDdlStatements("drop index ${idx.indexName}", dbObjectsDDLFactory.dropIndexDDL(idx))

    /**
     * Called for removed keys, for the originals of modified keys and in buildDropSchemaDDL.
     */
    private fun dropForeignKey(idx: IDBForeignKey) =
        createDdlStatements("drop foreign key ${idx.foreignKeyName}", dbObjectsDDLFactory.dropFKDDL(idx))

}

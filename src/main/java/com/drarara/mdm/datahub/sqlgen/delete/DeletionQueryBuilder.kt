/*
 * Generates the SQL text for the deletion steps of a load. Deletions are cascaded from parent to
 * child records and from golden records to their master records, golden records are deleted when
 * all their masters are root deleted, and child references broken by a deletion are nulled,
 * repointed or flagged. Each public method resolves entities, references and physical column names
 * from the data-access model, assembles one statement from a trimmed multi-line template and
 * returns it without executing it. Every statement is scoped to one load by the :V_LOADID bind
 * parameter, and methods taking restrictToOperationId also filter on the parameter named by
 * V_DELETEOPERATIONID. Where databases differ, a method either branches on DBType or hands the
 * work to UpdateFrom or the dialect's SQL builder. Several statements read rows that others write,
 * such as the 'MasterRecords' delete path or SA_ rows checked out for the load, so the order in
 * which they run decides which records each one reaches.
 */
package com.drarara.mdm.datahub.sqlgen.delete

import com.google.common.base.Preconditions
import com.google.common.collect.ImmutableList
import com.drarara.commons.sql.builder.UpsertFromSelectDescriptor
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.commons.util.lang.SystemProperties
import com.drarara.commons.util.lang.trimMarginAndEmptyLines
import com.drarara.commons.util.stream.StreamUtils
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.sqlgen.dml.UpdateFrom
import com.drarara.mdm.datahub.sqlgen.dml.unknownDbTypeNotSupportedForIntegJobGenerationException
import com.drarara.mdm.runtime.model.dataaccess.ColumnNames
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation
import com.drarara.mdm.runtime.model.dataaccess.IView
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.logical.IReference

/**
 * Holds no state besides the data-access model, so one instance can build any number of
 * statements. The target DBType is read from the model on each call and is not cached.
 */
class DeletionQueryBuilder(private val dataAccessModel: IDataAccessModel) {

    /**
     * Cascades the deletion of parent records in the load to their children found in the load.
     *
     * @param parentEntityName: the name of the parent entity
     * @param toChildNavigationName: name of the navigation from the parentEntityName to the child enity
     * @return The statement
     */
    fun cascadeToChildrenFoundInLoad(parentEntityName: EntityName?,
                                     toChildNavigationName: String?,
                                     restrictToOperationId: Boolean): String {
        // The parent is looked up through its SA4L view because the one-to-many navigation to the
        // child is resolved on that view. reference() performs the same lookup.
        val parentSdeView: IView = dataAccessModel.getView(parentEntityName, DataAccessViewType.SA4L)
        val toChildNavigation: IOneToManyReferenceNavigation =
                parentSdeView.getOneToManyReferenceNavigation(toChildNavigationName)
        val reference = toChildNavigation.reference
        // Physical names become table suffixes such as SA_<name> and key column names in the SQL
        // below.
        val parentPhysicalName = parentSdeView.entity.physicalName
        val childPhysicalName = toChildNavigation.toView.entity.physicalName
        val parentIdCol = parentSdeView.entity.pkAttribute.physicalName
        val childIdCol = toChildNavigation.toView.entity.pkAttribute.physicalName

        // This is the child column that holds the parent's golden id, formed as F_ plus the role's
        // physical name. For example, role CUST gives F_CUST.
        val toParentFColumn = "F_" + reference.foreignAttribute.toRolePhysicalName

        // The role name, not its physical name, becomes the new path segment.
        // prefixedDeletePathExpression puts it in front of the parent's own path, so a null parent
        // path yields just the role name and a parent path X yields role.X.
        val toParentPath = reference.toRoleName
        // Oracle and SQL Server use a MERGE whose source select joins each child in the load to
        // its deleted parent in the load. PostgreSQL and Snowflake express the same change as
        // UPDATE ... FROM. Any other type, UNKNOWN included, throws IllegalStateException.
        return when (dataAccessModel.model.targetDatabaseType) {
            DBType.ORACLE -> {
                // Children already deleted in the load are excluded, so a child deleted earlier
                // keeps its own delete operation, type and path instead of inheriting the
                // parent's. Only children already present in SA_ for this load are reached by this
                // statement.
                val selectSaToBeCascaded = """
                    |select
                    |  SA_CHILD.$childIdCol,
                    |  SA_PARENT.B_DELETEOPERATION B_DELETEOPERATION,
                    |  SA_PARENT.B_DELETETYPE B_DELETETYPE,
                    |  SA_PARENT.B_DELETEAUTHOR B_DELETEAUTHOR,
                    |  SA_PARENT.B_DELETEDATE B_DELETEDATE,
                    |  ${prefixedDeletePathExpression(toParentPath, "SA_PARENT.B_DELETEPATH")} B_DELETEPATH
                    |from
                    |  SA_${childPhysicalName} SA_CHILD
                    |  inner join SA_${parentPhysicalName} SA_PARENT
                    |   on (
                    |     SA_PARENT.$parentIdCol = SA_CHILD.$toParentFColumn
                    |     and SA_PARENT.B_DELETEOPERATION is not null
                    |${
                        if (restrictToOperationId) "     and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID"
                        else ""
                    }
                    |     and SA_PARENT.B_LOADID = :V_LOADID
                    |   )
                    |where
                    |  SA_CHILD.B_LOADID = :V_LOADID
                    |  and SA_CHILD.B_DELETEOPERATION is null
                    """.trimMarginAndEmptyLines()
                """
                |merge into SA_${childPhysicalName} T
                |using (
                ${selectSaToBeCascaded.prependIndent("|  ")}
                |) S
                |on (T.B_LOADID = :V_LOADID and T.$childIdCol = S.$childIdCol)
                |when matched then
                |  update set
                |    T.B_DELETEOPERATION = S.B_DELETEOPERATION,
                |    T.B_DELETETYPE = S.B_DELETETYPE,
                |    T.B_DELETEAUTHOR = S.B_DELETEAUTHOR,
                |    T.B_DELETEDATE = S.B_DELETEDATE,
                |    T.B_DELETEPATH = S.B_DELETEPATH
                """.trimMarginAndEmptyLines()
            }
            // Applies the same filters as the MERGE source select: a child in the load that is not
            // yet deleted, and a parent in the same load that is deleted, optionally by the given
            // operation. The parent's delete columns are copied and its path is prefixed.
            DBType.POSTGRESQL, DBType.SNOWFLAKE -> {
                """
                |update SA_$childPhysicalName AS SA_CHILD
                |set
                |  B_DELETEOPERATION = SA_PARENT.B_DELETEOPERATION,
                |  B_DELETETYPE = SA_PARENT.B_DELETETYPE,
                |  B_DELETEAUTHOR = SA_PARENT.B_DELETEAUTHOR,
                |  B_DELETEDATE = SA_PARENT.B_DELETEDATE,
                |  B_DELETEPATH = ${prefixedDeletePathExpression(toParentPath, "SA_PARENT.B_DELETEPATH")}
                |from
                |  SA_$parentPhysicalName SA_PARENT
                |where
                |  SA_CHILD.B_LOADID = :V_LOADID
                |  and SA_CHILD.B_DELETEOPERATION is null
                |  and SA_PARENT.$parentIdCol = SA_CHILD.$toParentFColumn
                |  and SA_PARENT.B_DELETEOPERATION is not null
                |${if (restrictToOperationId) "  and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID" else ""}
                |  and SA_PARENT.B_LOADID = :V_LOADID
                """.trimMarginAndEmptyLines()
            }
            // Uses the same source select as the Oracle branch. This MERGE form has no INTO, uses
            // AS aliases and ends with a semicolon, which SQL Server requires to terminate a
            // MERGE.
            DBType.SQLSERVER -> {
                val selectSaToBeCascaded = """
                    |select
                    |  SA_CHILD.$childIdCol,
                    |  SA_PARENT.B_DELETEOPERATION B_DELETEOPERATION,
                    |  SA_PARENT.B_DELETETYPE B_DELETETYPE,
                    |  SA_PARENT.B_DELETEAUTHOR B_DELETEAUTHOR,
                    |  SA_PARENT.B_DELETEDATE B_DELETEDATE,
                    |  ${prefixedDeletePathExpression(toParentPath, "SA_PARENT.B_DELETEPATH")} B_DELETEPATH
                    |from
                    |  SA_${childPhysicalName} SA_CHILD
                    |  inner join SA_${parentPhysicalName} SA_PARENT
                    |   on (
                    |     SA_PARENT.$parentIdCol = SA_CHILD.$toParentFColumn
                    |     and SA_PARENT.B_DELETEOPERATION is not null
                    |${
                        if (restrictToOperationId) "     and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID"
                        else ""
                    }
                    |     and SA_PARENT.B_LOADID = :V_LOADID
                    |   )
                    |where
                    |  SA_CHILD.B_LOADID = :V_LOADID
                    |  and SA_CHILD.B_DELETEOPERATION is null
                    """.trimMarginAndEmptyLines()
                """
                    |merge SA_${childPhysicalName} as T
                    |using (
                    ${selectSaToBeCascaded.prependIndent("|  ")}
                    |) as S
                    |on (T.B_LOADID = :V_LOADID and T.$childIdCol = S.$childIdCol)
                    |when matched then
                    |  update set
                    |    T.B_DELETEOPERATION = S.B_DELETEOPERATION,
                    |    T.B_DELETETYPE = S.B_DELETETYPE,
                    |    T.B_DELETEAUTHOR = S.B_DELETEAUTHOR,
                    |    T.B_DELETEDATE = S.B_DELETEDATE,
                    |    T.B_DELETEPATH = S.B_DELETEPATH
                    |;
                """.trimMarginAndEmptyLines()
            }
            else -> throw IllegalStateException("Not implemented ${dataAccessModel.model.targetDatabaseType}")
        }
    }

    /*
      Marks Records that haven't been touched but have some deleted masters this especially occurs with composite k	ey mastering
     */
    fun markRecordsWithSomeDeletedMasterForReconsolidation(entityName: EntityName): String {
        val entity = entity(entityName)
        val entityPhysicalName = entity.physicalName
        val goldenIdCol = entity.pkAttribute.physicalName
        val sourceIdCol = ColumnNames.sourceIdColumnName(entity)

        // Selects golden ids that have a root deleted master in the load (delete operation set,
        // null delete path) and at least one master not deleted in the load. The left join counts
        // masters absent from SD_ for the load as not deleted, because their
        // SD_SIBLING.B_DELETEOPERATION is null. The deleted master never qualifies as its own
        // sibling, since its SD_ row carries an operation. For example, golden G with masters A
        // (root deleted) and B (untouched) is selected; if B were also deleted, G would not be.
        val goldenIdsToMarkForConsolidation = """
            |select distinct
            |  MD_DEL.$goldenIdCol AS $goldenIdCol
            |from
            |  SD_$entityPhysicalName SD_DEL
            |  inner join MD_$entityPhysicalName MD_DEL
            |    on (SD_DEL.B_PUBID = MD_DEL.B_PUBID and SD_DEL.$sourceIdCol = MD_DEL.$sourceIdCol)
            |where
            |  -- SD_DEL is a root deleted master in load
            |  SD_DEL.B_LOADID = :V_LOADID
            |  and SD_DEL.B_DELETEOPERATION is not null
            |  and SD_DEL.B_DELETEPATH is null
            |  -- And some sibling master records are not deleted
            |  and exists (
            |    select 1
            |    from
            |      MD_$entityPhysicalName MD_SIBLING
            |      left join SD_$entityPhysicalName SD_SIBLING
            |        on (
            |           SD_SIBLING.B_PUBID = MD_SIBLING.B_PUBID
            |           and SD_SIBLING.$sourceIdCol = MD_SIBLING.$sourceIdCol
            |           and SD_SIBLING.B_LOADID = :V_LOADID)
            |    where
            |      MD_SIBLING.$goldenIdCol = MD_DEL.$goldenIdCol
            |      and SD_SIBLING.B_DELETEOPERATION is null
            |  )
        """.trimMarginAndEmptyLines()

        // Widens the selection from golden ids back to every master of those golden records,
        // deleted ones included. Rows are keyed by B_PUBID and source id, the columns the MI_ join
        // condition below uses.
        val selectMdToMark = """
            |select
            |  MD.B_PUBID,
            |  MD.$sourceIdCol
            |from
            |  MD_$entityPhysicalName MD
            |  inner join (
            ${goldenIdsToMarkForConsolidation.prependIndent("|    ")}
            |  ) GIDS on (GIDS.$goldenIdCol = MD.$goldenIdCol)
        """.trimMarginAndEmptyLines()

        // Sets B_PENDINGACTIONS to the HANDLE_DATA_CHANGE literal on MI_ rows that match a
        // selected master. The literal is rendered by the target dialect, and UpdateFrom renders
        // the statement form for dbType().
        return UpdateFrom(
                targetTable = "MI_$entityPhysicalName",
                source = selectMdToMark,
                joinCondition = """
                    |S.B_PUBID = T.B_PUBID and S.$sourceIdCol = T.$sourceIdCol
                """.trimMargin(),
                updateColumns = listOf("B_PENDINGACTIONS" to dbType().dialect.toStringLiteral("HANDLE_DATA_CHANGE")),
                sourceAlias = "S",
                targetAlias = "T"
        ).buildSql(dbType())
    }

    /*
      Deletes golden records whose master records are all root deleted
     */
    fun deleteGoldenHavingAllMastersRootDeleted(entityName: EntityName,
                                                restrictToOperationId: Boolean): String {
        val entity = entity(entityName)
        val entityPhysicalName = entity.physicalName
        val goldenIdCol = entity.pkAttribute.physicalName
        val sourceIdCol = ColumnNames.sourceIdColumnName(entity)

        // Returns one row per golden id whose masters are all deleted in the load. The search
        // starts from a root deleted master (null delete path) and requires that no sibling lacks
        // a delete operation. The max aggregates collapse several deleted masters of one golden
        // record into a single row. With restrictToOperationId, only masters deleted by
        // :V_DELETEOPERATIONID serve as starting points, but siblings are still checked against
        // any operation. For example, golden G with masters A and B, both root deleted, yields one
        // row for G.
        val selectDeletedGoldenIds = """
            |select
            |  MD.$goldenIdCol AS $goldenIdCol,
            |  max(SD.B_DELETEOPERATION) B_DELETEOPERATION,
            |  max(SD.B_DELETETYPE) B_DELETETYPE,
            |  max(SD.B_DELETEDATE) B_DELETEDATE,
            |  max(SD.B_DELETEAUTHOR) B_DELETEAUTHOR
            |from
            |  SD_$entityPhysicalName SD
            |  inner join MD_$entityPhysicalName MD on (SD.B_PUBID = MD.B_PUBID and SD.$sourceIdCol = MD.$sourceIdCol)
            |where
            |  SD.B_LOADID = :V_LOADID
            |  and SD.B_DELETEOPERATION is not null
            |  ${if (restrictToOperationId) "and SD.B_DELETEOPERATION = :$V_DELETEOPERATIONID" else ""}
            |  and SD.B_DELETEPATH is null
            |  -- And all sibling master records are deleted (none are not deleted)
            |  and not exists (
            |    select 1
            |    from
            |      MD_$entityPhysicalName MD_SIBLING
            |      left join SD_$entityPhysicalName SD_SIBLING
            |        on (
            |           SD_SIBLING.B_PUBID = MD_SIBLING.B_PUBID
            |           and SD_SIBLING.$sourceIdCol = MD_SIBLING.$sourceIdCol
            |           and SD_SIBLING.B_LOADID = :V_LOADID)
            |    where
            |      MD_SIBLING.$goldenIdCol = MD.$goldenIdCol
            |      and SD_SIBLING.B_DELETEOPERATION is null
            |  )
            |group by MD.${goldenIdCol}
        """.trimMarginAndEmptyLines()

        // Builds golden-to-SA_ column pairs with GD as the source alias, matching the GD_ join
        // below. For multi-publisher entities it adds B_AUTHORINGTYPE, computed as 'OVERRIDE' for
        // a MASTER_BASED golden type and 'DATA_ENTRY' otherwise; createMissingSfRecords filters on
        // this value.
        val columnMapping = checkoutColumnMappingGdToSa(entityName, "GD")

        // Builds the SA_ row for each such golden id: the load id, the delete columns from the
        // aggregate, the fixed delete path 'MasterRecords', and the golden record's current data
        // through columnMapping. cascadeDeleteToOwnedMasterRecords skips rows with that path, so
        // these deletions do not flow back down to the masters that caused them.
        val selectSd = """
            |select
            |  :V_LOADID B_LOADID,
            |  GIDS.$goldenIdCol AS $goldenIdCol,
            |  GIDS.B_DELETEOPERATION B_DELETEOPERATION,
            |  GIDS.B_DELETETYPE B_DELETETYPE,
            |  GIDS.B_DELETEDATE B_DELETEDATE,
            |  GIDS.B_DELETEAUTHOR B_DELETEAUTHOR,
            |  'MasterRecords' B_DELETEPATH,
            ${columnMapping.joinToString(",\n") { "|  ${it.first} as ${it.second}" }}
            |from
            |   (
            ${selectDeletedGoldenIds.prependIndent("|    ")}
            |    ) GIDS
            |   inner join GD_$entityPhysicalName GD on (GD.$goldenIdCol = GIDS.$goldenIdCol)
        """.trimMarginAndEmptyLines()
        // The pair (B_LOADID, golden id) identifies an SA_ row, so a golden record already checked
        // out in the load is matched rather than inserted twice. Neither key has an expression;
        // the source select aliases both under these same names.
        val keyColumns = listOf("B_LOADID", goldenIdCol).map { UpsertFromSelectDescriptor.TargetColumn.builder().name(it).keyColumn(true).build() }

        // Delete columns are built by name only and take the builder's defaults for update and
        // expression. Golden data columns below are marked shouldUpdate(false), so an existing SA_
        // row does not have its data columns overwritten.
        val upsertColumns = ColumnNames.DELETE_COLUMNS.map { UpsertFromSelectDescriptor.TargetColumn.builder().name(it).build() }
        val insertColumns = columnMapping.map { UpsertFromSelectDescriptor.TargetColumn.builder().name(it.second).shouldUpdate(false).build() }
        val checkoutDescriptor = UpsertFromSelectDescriptor.builder()
            .sourceSelect(selectSd)
            .sourceSelectAlias("S")
            .targetTable("SA_$entityPhysicalName")
            .targetTableAlias("T")
            .targetColumns(keyColumns + upsertColumns + insertColumns)
            .build()

        // The dialect's SQL builder turns the descriptor into the upsert statement for the target
        // database.
        return dbType().dialect.sqlBuilder().build(checkoutDescriptor)
    }

    fun cascadeDeleteToOwnedMasterRecords(entityName: EntityName,
                                          restrictToOperationId: Boolean): String {
        // Copies every master record of a golden record deleted in the load into SD_, marked with
        // that golden record's delete columns, so the deletion reaches the masters.
        val entity = entity(entityName)

        val entityPhysicalName = entity.physicalName
        val goldenIdCol = entity.pkAttribute.physicalName

        val sourceIdColumnName = ColumnNames.sourceIdColumnName(entity)
        val userDataColumns = ColumnNames.userDataColumnNames(entity(entityName))
        val foreignIdColumnNames = ColumnNames.foreignColumnNames(entity(entityName))

        // Intersection of master side columns and golden columns.
        val selectedMdCols = ImmutableList.builder<String>()
                .add("B_PUBID")
                .add(sourceIdColumnName)
                .addAll(userDataColumns)
                .addAll(foreignIdColumnNames)
                .add("B_CLASSNAME")
                .addAll(ColumnNames.AUDITING_COLUMNS)
                .build()
        // The golden SA_ row supplies the delete columns, so every master of that golden record
        // takes the same deletion markers.
        val selectedSaCols = ColumnNames.DELETE_COLUMNS

        val selectColumns: List<String> = selectedMdCols.map { "MD.$it" } + selectedSaCols.map { "SA.$it" }

        // Each source row pairs a master (MD) of a deleted SA_ golden record with that golden
        // record's delete columns; a golden record with three masters yields three rows. The
        // explicit is null test is needed because B_DELETEPATH <> 'MasterRecords' evaluates to
        // unknown for null in SQL, which would drop golden records deleted directly.
        val sourceSelect = """
            |select
            ${selectColumns.joinToString(",\n") { "|  $it" }}
            |from
            |  MD_$entityPhysicalName MD
            |  inner join SA_$entityPhysicalName SA on (SA.$goldenIdCol = MD.$goldenIdCol)
            |where
            |  SA.B_LOADID = :V_LOADID
            |  and SA.B_DELETEOPERATION is not null
            |${if (restrictToOperationId) "  and SA.B_DELETEOPERATION = :$V_DELETEOPERATIONID" else ""}
            |  -- Don't cascade from golden removed from their master records
            |  and (SA.B_DELETEPATH is null or SA.B_DELETEPATH <> 'MasterRecords')
            """.trimMarginAndEmptyLines()

        // SD_ rows are identified by load, publisher and source id. B_LOADID takes the :V_LOADID
        // expression instead of a source column, while the other two keys come from the MD columns
        // selected above.
        val updateKeyCols = ImmutableList.of(
                UpsertFromSelectDescriptor.TargetColumn.builder().name("B_LOADID").keyColumn(true).expression(":V_LOADID").build(),
                UpsertFromSelectDescriptor.TargetColumn.builder().name("B_PUBID").keyColumn(true).build(),
                UpsertFromSelectDescriptor.TargetColumn.builder().name(sourceIdColumnName).keyColumn(true).build())

        // Master data, foreign, class name and auditing columns are written only when the SD_ row
        // is inserted. A master already checked out in the load keeps its values.
        val insertOnlyColumns = StreamUtils.concatIterables(
                userDataColumns,
                foreignIdColumnNames,
                ImmutableList.of("B_CLASSNAME"),
                ColumnNames.AUDITING_COLUMNS)
                .map { colName -> UpsertFromSelectDescriptor.TargetColumn.builder().name(colName).shouldUpdate(false).build() }
                .collect(GuavaCollectors.toImmutableList())

        // Delete columns are written on both insert and update, copied from the golden SA_ row.
        // B_DELETEPATH is the exception: it is prefixed with GoldenRecord, so a golden record
        // deleted directly (null path) gives GoldenRecord, and one whose path is Orders gives
        // GoldenRecord.Orders.
        val insertUpdateColumns = ColumnNames.DELETE_COLUMNS
                .stream()
                .map { colName: String ->
                    val expression = if (colName == "B_DELETEPATH")
                        UpsertFromSelectDescriptor.TargetExpression.expression(prefixedDeletePathExpression("GoldenRecord", "S.B_DELETEPATH"))
                    else
                        UpsertFromSelectDescriptor.TargetExpression.sourceColumn(colName)
                    UpsertFromSelectDescriptor.TargetColumn.builder()
                            .name(colName)
                            .shouldUpdate(true)
                            .expression(expression)
                            .build()
                }
                .collect(GuavaCollectors.toImmutableList())

        val targetColumns = ImmutableList.builder<UpsertFromSelectDescriptor.TargetColumn>()
                .addAll(updateKeyCols)
                .addAll(insertOnlyColumns)
                .addAll(insertUpdateColumns)
                .build()

        val upsertDescriptor = UpsertFromSelectDescriptor.builder()
                .targetTable("SD_$entityPhysicalName")
                .sourceSelect(sourceSelect)
                .targetColumns(targetColumns)
                .build()

        return dbType().dialect.sqlBuilder().build(upsertDescriptor)
    }


    /*
     * Repoints checked-out child master records referencing root deleted master records
     * to a remaining master record of the referenced golden record.
     */
    fun fixBrokenMasterReferenceUsingReferencedGoldenConsolidatedMasterId(deletedEntityName: EntityName,
                                                                          toChildNavigationName: String): String {
        val deletedEntity = entity(deletedEntityName)
        val deletedEntityPhysicalName = deletedEntity.physicalName
        val deletedGoldenIdCol = deletedEntity.pkAttribute.physicalName

        // childEntity and reference both resolve the same navigation on the deleted entity's SA4L
        // view. The child is the entity that holds the foreign attribute.
        val childEntity = childEntity(deletedEntityName, toChildNavigationName)
        val childPhysicalName = childEntity.physicalName
        val childGoldenIdCol = childEntity.pkAttribute.physicalName

        val reference = reference(deletedEntityName, toChildNavigationName)
        // The SQL below joins FP_ and FS_ to the parent master's B_PUBID and B_SOURCEID, joins F_
        // to the parent golden id, and fills FD_ from the parent's delete operation.
        val fpColumn = ColumnNames.fpColumnName(reference.foreignAttribute)
        val fsColumn = ColumnNames.fsColumnName(reference.foreignAttribute)
        val fColumn = ColumnNames.fColumnName(reference.foreignAttribute)
        val fdColumn = ColumnNames.fdColumnName(reference.foreignAttribute)

        // For each golden parent, picks one master not deleted in the load as the replacement. It
        // uses first_value over the partition ordered by B_PUBID then B_SOURCEID, and distinct
        // collapses the repeated rows to one per golden id. For example, masters (P1,S2), (P1,S1)
        // and (P2,S0) with (P1,S1) deleted give (P1,S2). A golden record with no remaining master
        // yields no row, so its children get no fix from this statement.
        val consolidatedMasterIdForTouchedGolden = """
            |select distinct
            |  MD_PARENT2.$deletedGoldenIdCol,
            |  first_value(MD_PARENT2.B_PUBID) over (partition by $deletedGoldenIdCol order by MD_PARENT2.B_PUBID, MD_PARENT2.B_SOURCEID) as B_PUBID,
            |  first_value(MD_PARENT2.B_SOURCEID) over (partition by $deletedGoldenIdCol order by MD_PARENT2.B_PUBID, MD_PARENT2.B_SOURCEID) as B_SOURCEID
            |from
            |  MD_${deletedEntityPhysicalName} MD_PARENT2
            |  left join SD_${deletedEntityPhysicalName} SD_PARENT2
            |    on (SD_PARENT2.B_LOADID = :V_LOADID and SD_PARENT2.B_PUBID = MD_PARENT2.B_PUBID and SD_PARENT2.B_SOURCEID = MD_PARENT2.B_SOURCEID)
            |where
            |  -- Keep only not deleted records
            |  SD_PARENT2.B_DELETEOPERATION is null
        ${if (shouldRestrictFixBrokenRefToMasterBelongingToPartiallyDeletedGolden())
            """
            |  -- restrict to golden partially deleted
            |  and exists (
            |    select 1
            |    from
            |      SD_$deletedEntityPhysicalName SD_PARENTDEL
            |      inner join MD_$deletedEntityPhysicalName MD_PARENTDEL
            |        on (SD_PARENTDEL.B_PUBID = MD_PARENTDEL.B_PUBID and SD_PARENTDEL.B_SOURCEID = MD_PARENTDEL.B_SOURCEID)
            |    where
            |      SD_PARENTDEL.B_LOADID = :V_LOADID
            |      and SD_PARENTDEL.B_DELETEOPERATION is not null
            |      and MD_PARENTDEL.${deletedGoldenIdCol} = MD_PARENT2.${deletedGoldenIdCol}
            |  )
            """
        else ""}
        """.trimMarginAndEmptyLines()


        // Selects children in SD_ for the load whose FP_/FS_ point at a root deleted parent master
        // and which are not deleted themselves. Each is paired with the replacement master of the
        // golden parent that its golden child row references through F_. The inner joins to MD_
        // and GD_ require the child to have a golden record; a child without one is not fixed
        // here.
        val selectFixes = """
            |select
            |  SD_CHILD.B_PUBID,
            |  SD_CHILD.${ColumnNames.sourceIdColumnName(childEntity)},
            |  SD_CHILD.$fpColumn AS OLD_FP,
            |  SD_CHILD.$fsColumn AS OLD_FS,
            |  SD_CHILD.$fColumn AS OLD_F,
            |  CONSO_PARENT.B_PUBID $fpColumn,
            |  CONSO_PARENT.B_SOURCEID $fsColumn,
            |  SD_PARENT.B_DELETEOPERATION $fdColumn,
            |  SD_PARENT.B_DELETEAUTHOR B_UPDATOR,
            |  SD_PARENT.B_DELETEDATE B_UPDDATE
            |from
            |  SD_${deletedEntityPhysicalName} SD_PARENT
            |  inner join SD_${childPhysicalName} SD_CHILD
            |    on (SD_PARENT.B_PUBID = SD_CHILD.$fpColumn and SD_PARENT.B_SOURCEID = SD_CHILD.$fsColumn)
            |  inner join MD_$childPhysicalName MD_CHILD
            |    on (SD_CHILD.B_PUBID = MD_CHILD.B_PUBID and SD_CHILD.${ColumnNames.sourceIdColumnName(childEntity)} = MD_CHILD.${ColumnNames.sourceIdColumnName(childEntity)})
            |  inner join GD_$childPhysicalName GD_CHILD
            |    on (MD_CHILD.$childGoldenIdCol = GD_CHILD.$childGoldenIdCol)
            |  inner join (
            ${consolidatedMasterIdForTouchedGolden.prependIndent("|    ")}
            |  ) CONSO_PARENT
            |    on (GD_CHILD.$fColumn = CONSO_PARENT.$deletedGoldenIdCol)
            |where
            |  SD_PARENT.B_LOADID = :V_LOADID
            |  -- SD_PARENT is a "root deleted master record"
            |  --  this is the only case where this type of reference fix occurs
            |  and SD_PARENT.B_DELETEOPERATION is not null
            |  and SD_PARENT.B_DELETEPATH is null
            |  -- child was checked-out previously and is not deleted itself
            |  and SD_CHILD.B_LOADID = :V_LOADID
            |  and SD_CHILD.B_DELETEOPERATION is null
        """.trimMarginAndEmptyLines()


        // On matched SD_ rows of this load, writes the replacement FP_/FS_, clears F_, and records
        // the parent's delete operation in FD_.
        return UpdateFrom(
                targetTable = "SD_$childPhysicalName",
                source = selectFixes,
                joinCondition = """
                    |S.B_PUBID = T.B_PUBID
                    |and S.${ColumnNames.sourceIdColumnName(childEntity)} = T.${ColumnNames.sourceIdColumnName(childEntity)}
                    """.trimMargin(),
                updateColumns = listOf(
                        fpColumn to "S.$fpColumn",
                        fsColumn to "S.$fsColumn",
                        fColumn to "null",
                        fdColumn to "S.$fdColumn"),
                updateWhereCondition = "T.B_LOADID = :V_LOADID"
        ).buildSql(dbType())
    }

    /**
     * Reads the property on every call and defaults to true when it is absent. When true,
     * replacement masters are chosen only for golden parents that have some master deleted in the
     * load; when false, every golden parent is considered.
     */
    private fun shouldRestrictFixBrokenRefToMasterBelongingToPartiallyDeletedGolden(): Boolean {
        return SystemProperties.booleanProp("mdm.integrationjob.fixBrokenRefToMasterRecords.restrictToTouchedGolden", true)
    }

    /**
     * Checks out the child master records referencing master records deleted in the load.
     */
    fun fixBrokenMasterReferenceCheckoutChildWithBrokenReferences(
            deletedEntityName: EntityName,
            toChildNavigationName: String): String {
        // Checks out into SD_ every child master whose FP_/FS_ columns point at a parent master
        // deleted in the load, whether root deleted or cascaded, so later fix statements find it
        // there. checkoutMd needs the MD alias used in fromClause.
        val deletedEntity = entity(deletedEntityName)
        val deletedPhysicalName = deletedEntity.physicalName
        val childEntity = childEntity(deletedEntityName, toChildNavigationName)
        val reference = reference(deletedEntityName, toChildNavigationName)
        val childPhysicalName = childEntity.physicalName
        val referenceForeignAttribute = reference.foreignAttribute

        val fromClause = """
            |MD_$childPhysicalName MD
            |inner join SD_$deletedPhysicalName SD_PARENT
            |  on (
            |    SD_PARENT.B_PUBID = MD.${ColumnNames.fpColumnName(referenceForeignAttribute)}
            |    and SD_PARENT.B_SOURCEID = MD.${ColumnNames.fsColumnName(referenceForeignAttribute)}
            |    and SD_PARENT.B_DELETEOPERATION is not null
            |    and SD_PARENT.B_LOADID = :V_LOADID
            | )
        """.trimMarginAndEmptyLines()

        // checkoutMd leaves rows already in SD_ for the load unchanged.
        return checkoutMd(childEntity.entityName, fromClause)
    }

    /**
     * Fixes the master records of children referencing deleted golden records,
     * using the consolidated references of the children.
     */
    fun fixBrokenMasterReferenceUsingConsolidatedFpFs(deletedEntityName: EntityName,
                                                      toChildNavigationName: String): String {
        // Handles child masters whose F_ value points at a golden parent deleted in the load. It
        // upserts SD_ rows that take the current reference's foreign columns from the consolidated
        // child: the SA_ copy if the child golden record is checked out in the load, otherwise the
        // GD_ record.
        val deletedEntity = entity(deletedEntityName)
        val deletedIdCol = deletedEntity.pkAttribute.physicalName
        val deletedPhysicalName = deletedEntity.physicalName

        val childEntity = childEntity(deletedEntityName, toChildNavigationName)
        val childIdCol = childEntity.pkAttribute.physicalName
        val reference = reference(deletedEntityName, toChildNavigationName)
        val childPhysicalName = childEntity.physicalName
        val referenceForeignAttribute = reference.foreignAttribute
        val fColumn = ColumnNames.fColumnName(referenceForeignAttribute)
        val childSourceIdCol = ColumnNames.sourceIdColumnName(childEntity)
        val childUserDataColumns = ColumnNames.userDataColumnNames(childEntity)
        // The current reference's foreign attribute is removed from the child's list, so its
        // columns are not copied from MD_ but taken from the consolidated values below.
        val fAttrsExceptCurrent = foreignAttributesExcept(childEntity, referenceForeignAttribute)
        val childForeignColumnNames = ColumnNames.foreignColumnNames(fAttrsExceptCurrent)
        val currentRefForeignColumnNames = ColumnNames.foreignColumnNames(referenceForeignAttribute)
        // Note : assumes that the columns from the current reference are the last foreign columns of the entity.

        // Intersection of master side columns and golden columns.
        val childMdCols: ImmutableList<String> = ImmutableList.builder<String>()
                .add("B_PUBID")
                .add(childSourceIdCol)
                .addAll(childUserDataColumns)
                .addAll(childForeignColumnNames)
                .add("B_CLASSNAME")
                .add("B_CREDATE")
                .add("B_CREATOR")
                .build()

        // Each current-reference column becomes a case expression aliased to its own name. The
        // left join leaves SA_CHILD's id null when the child golden record is not checked out, and
        // then the GD_ value is used. For example, if FP_ is P7 in GD_ and P9 in SA_ for the load,
        // the SA_ value P9 wins.
        val selectCols = childMdCols.map { "MD_CHILD.$it" } + currentRefForeignColumnNames.map { refCol ->
            """
                |case
                |  when SA_CHILD.$childIdCol is null
                |  then GD_CHILD.$refCol
                |  else SA_CHILD.$refCol
                |end $refCol
                        """.trimMargin()
        }

        // The comma after the joined columns precedes the parent's delete columns, which feed FD_,
        // B_UPDDATE and B_UPDATOR below. Because of the inner join to GD_, child masters without a
        // golden record get no row.
        val sourceSelect = """
            |select
            ${selectCols.joinToString(",\n") { it.prependIndent("|  ") }},
            |  SA_PARENT.B_DELETEOPERATION,
            |  SA_PARENT.B_DELETEAUTHOR,
            |  SA_PARENT.B_DELETEDATE
            |from
            |  MD_$childPhysicalName MD_CHILD
            |  inner join SA_$deletedPhysicalName SA_PARENT
            |    on (SA_PARENT.$deletedIdCol = MD_CHILD.$fColumn)
            |  left join SA_$childPhysicalName SA_CHILD
            |    on (SA_CHILD.B_LOADID = :V_LOADID and SA_CHILD.$childIdCol = MD_CHILD.$childIdCol)
            |  inner join GD_$childPhysicalName GD_CHILD
            |    on (GD_CHILD.$childIdCol = MD_CHILD.$childIdCol)
            |where
            |  SA_PARENT.B_LOADID = :V_LOADID
            |  and SA_PARENT.B_DELETEOPERATION is not null
            """.trimMarginAndEmptyLines()

        // Uses the same SD_ key as cascadeDeleteToOwnedMasterRecords: the load id from :V_LOADID,
        // and the publisher and child source id from the MD_CHILD columns.
        val updateKeyCols = ImmutableList.of(
                UpsertFromSelectDescriptor.TargetColumn.builder().name("B_LOADID").keyColumn(true).expression(":V_LOADID").build(),
                UpsertFromSelectDescriptor.TargetColumn.builder().name("B_PUBID").keyColumn(true).build(),
                UpsertFromSelectDescriptor.TargetColumn.builder().name(childSourceIdCol).keyColumn(true).build())

        // Data, other foreign columns, class name and creation columns are written only on insert,
        // so a child master already in SD_ for the load keeps them.
        val insertOnlyColumns = StreamUtils.concatIterables(
                childUserDataColumns,
                childForeignColumnNames,
                ImmutableList.of("B_CLASSNAME", "B_CREDATE", "B_CREATOR"))
                .map { colName -> UpsertFromSelectDescriptor.TargetColumn.builder().name(colName).shouldUpdate(false).build() }
                .collect(GuavaCollectors.toImmutableList())

        // FD_, B_UPDDATE and B_UPDATOR are mapped from the parent's delete operation, date and
        // author, and the current-reference columns from the same-named case columns. All of these
        // are marked for update, so an existing SD_ row still receives the consolidated reference.
        val insertUpdateColumns = ImmutableList.builder<UpsertFromSelectDescriptor.TargetColumn>()
                .addAll(updateKeyCols)
                .addAll(insertOnlyColumns)
                .add(UpsertFromSelectDescriptor.TargetColumn.builder()
                        .name(ColumnNames.fdColumnName(reference.foreignAttribute))
                        .expression(UpsertFromSelectDescriptor.TargetExpression.sourceColumn("B_DELETEOPERATION"))
                        .shouldUpdate(true)
                        .build())
                .add(UpsertFromSelectDescriptor.TargetColumn.builder()
                        .name("B_UPDDATE")
                        .expression(UpsertFromSelectDescriptor.TargetExpression.sourceColumn("B_DELETEDATE"))
                        .shouldUpdate(true)
                        .build())
                .add(UpsertFromSelectDescriptor.TargetColumn.builder()
                        .name("B_UPDATOR")
                        .expression(UpsertFromSelectDescriptor.TargetExpression.sourceColumn("B_DELETEAUTHOR"))
                        .shouldUpdate(true)
                        .build())
                .addAll(currentRefForeignColumnNames.stream()
                        .map { foreignColName ->
                            UpsertFromSelectDescriptor.TargetColumn.builder().name(foreignColName).shouldUpdate(true).build()
                        }.collect(GuavaCollectors.toImmutableList()))
                .build()

        val upsertDescriptor = UpsertFromSelectDescriptor.builder()
                .targetTable("SD_$childPhysicalName")
                .sourceSelect(sourceSelect)
                .targetColumns(insertUpdateColumns)
                .build()

        return dbType().dialect.sqlBuilder().build(upsertDescriptor)
    }

    private fun foreignAttributesExcept(
            childEntity: IEntity,
            referenceForeignAttribute: IForeignAttribute): List<IForeignAttribute> {
        // toMutableList makes a copy, so the entity's own list is untouched. remove drops the
        // first element equal to the reference's attribute and leaves the copy whole if none
        // matches.
        val fAttrsExceptCurrent = childEntity.foreignAttributes.toMutableList()
        fAttrsExceptCurrent.remove(referenceForeignAttribute)
        return fAttrsExceptCurrent
    }


    private fun dbType(): DBType = dataAccessModel.model.targetDatabaseType

    /**
     * Inserts an SF_ row for each SA_ row of the load whose B_AUTHORINGTYPE is 'OVERRIDE' and that
     * has no SF_ row for the load yet, copying the load id, golden id and class name. The argument
     * check throws IllegalArgumentException for an entity that is not multi-publisher.
     */
    fun createMissingSfRecords(entityName: EntityName?): String {
        // The entity is looked up directly rather than through entity(), because entity() takes a
        // non-null name and this parameter is nullable.
        val entity = dataAccessModel.model.getEntity(entityName)
        Preconditions.checkArgument(entity.isMultiPub)

        val entityPhysicalName = entity.physicalName
        val idColName = entity.pkAttribute.physicalName

        return when (dbType()) {
            // Oracle skips existing rows through MERGE WHEN NOT MATCHED. The WHERE on the insert
            // clause limits inserted rows to OVERRIDE rows of the load.
            DBType.ORACLE -> {
                """
                |merge into SF_$entityPhysicalName SF
                |using SA_$entityPhysicalName SA
                |on
                |(
                |  SF.B_LOADID = :V_LOADID
                |  and SF.$idColName = SA.$idColName
                |)
                |when not matched then
                |insert
                |(
                |  B_LOADID,
                |  $idColName,
                |  B_CLASSNAME
                |)
                |values
                |(
                |  SA.B_LOADID,
                |  SA.$idColName,
                |  SA.B_CLASSNAME
                |)
                |where
                |  SA.B_LOADID = :V_LOADID
                |  and SA.B_AUTHORINGTYPE = 'OVERRIDE'
                """.trimMarginAndEmptyLines()
            }
            // ON CONFLICT DO NOTHING skips rows that collide with a unique constraint or index on
            // SF_, so skipping existing records depends on such a constraint covering the load and
            // the id.
            DBType.POSTGRESQL -> {
                """
                |insert into SF_$entityPhysicalName
                |(
                |  B_LOADID,
                |  $idColName,
                |  B_CLASSNAME
                |)
                |select
                |  B_LOADID,
                |  $idColName,
                |  B_CLASSNAME
                |from
                |  SA_$entityPhysicalName SA
                |where
                |  SA.B_LOADID = :V_LOADID
                |  and SA.B_AUTHORINGTYPE = 'OVERRIDE'
                |on conflict do nothing
                """.trimMarginAndEmptyLines()
            }
            // Snowflake and SQL Server get an explicit NOT EXISTS test on (load, id) instead.
            DBType.SNOWFLAKE, DBType.SQLSERVER -> {
                """
                |insert into SF_$entityPhysicalName
                |(
                |  B_LOADID,
                |  $idColName,
                |  B_CLASSNAME
                |)
                |select
                |  B_LOADID,
                |  $idColName,
                |  B_CLASSNAME
                |from
                |  SA_$entityPhysicalName SA
                |where
                |  SA.B_LOADID = :V_LOADID
                |  and SA.B_AUTHORINGTYPE = 'OVERRIDE'
                |  and not exists (
                |    select 1
                |    from SF_$entityPhysicalName SF
                |    where
                |      SF.B_LOADID = :V_LOADID
                |      and SF.$idColName = SA.$idColName
                |  )
                |""".trimMarginAndEmptyLines()
            }
            // This when has no else branch, so it must cover every DBType constant. A new constant
            // needs a branch here, in checkoutGd and in checkoutMd.
            DBType.UNKNOWN -> {
                throw unknownDbTypeNotSupportedForIntegJobGenerationException()
            }
        }
    }

    /**
     * Checks out golden records that could be selected using
     * the `fromClause` clause given.
     */
    private fun checkoutGd(entityName: EntityName, fromClause: String): String {
        // fromClause must expose the golden table under alias GD, because every selected column is
        // qualified with it.
        val entity = dataAccessModel.model.getEntity(entityName)
        val entityPhysicalName = entity.physicalName
        val goldenIdCol = entity.pkAttribute.physicalName
        // SOURCE, ALIAS
        val selectColumnMapping = checkoutSelectColumnMappingGdToSa(entityName, "GD")
        // SOURCE, TARGET
        val columnMapping = checkoutColumnMappingGdToSa(entityName, "GD")
        // Oracle, Snowflake and SQL Server insert only golden records not yet in SA_ for the load,
        // via MERGE WHEN NOT MATCHED; SQL Server gets the terminating semicolon its MERGE needs.
        // PostgreSQL selects straight from fromClause and relies on ON CONFLICT DO NOTHING.
        return when (dbType()) {
            DBType.ORACLE, DBType.SNOWFLAKE, DBType.SQLSERVER -> {
                """
                |merge into SA_$entityPhysicalName SA
                |using
                |(
                |  select
                |  GD.$goldenIdCol,
                ${selectColumnMapping.joinToString(",\n") { "|  ${it.first}" }}
                |  from
                ${fromClause.prependIndent("|  ")}
                |) GD
                |on
                |(
                |  SA.B_LOADID = :V_LOADID
                |  and GD.$goldenIdCol = SA.$goldenIdCol
                |)
                |when not matched then
                |insert
                |(
                |  B_LOADID,
                |  $goldenIdCol,
                ${columnMapping.joinToString(",\n") { "|  ${it.second}" }}
                |)
                |values
                |(
                |  :V_LOADID,
                |  GD.$goldenIdCol,
                ${columnMapping.joinToString(",\n") { "|  ${it.first}" }}
                |)${if (dbType() == DBType.SQLSERVER) ";" else ""}
                """.trimMarginAndEmptyLines()
            }
            DBType.POSTGRESQL -> {
                """
                |insert into SA_$entityPhysicalName
                |(
                |  B_LOADID,
                |  $goldenIdCol,
                ${columnMapping.joinToString(",\n") { "|  ${it.second}" }}
                |)
                |select
                |  :V_LOADID B_LOADID,
                |  GD.$goldenIdCol AS $goldenIdCol,
                ${columnMapping.joinToString(",\n") { "|  ${it.first} as ${it.second}" }}
                |from
                ${fromClause.prependIndent("|  ")}
                |on conflict do nothing
                """.trimMarginAndEmptyLines()
            }
            DBType.UNKNOWN -> {
                throw unknownDbTypeNotSupportedForIntegJobGenerationException()
            }
        }
    }

    /**
     * Checks out MD source records selected using the `fromClause` clause given
     * to the SD area.
     */
    private fun checkoutMd(entityName: EntityName, fromClause: String): String {
        val entity = dataAccessModel.model.getEntity(entityName)
        val entityPhysicalName = entity.physicalName
        // SOURCE, TARGET
        val columnMapping = checkoutColumnMappingMdToSd(entityName, "MD")
        // Follows the checkoutGd pattern, with SD_ as the target and (load, B_PUBID, source id) as
        // the match key. fromClause must alias the master table as MD.
        return when (dbType()) {
            DBType.ORACLE, DBType.SNOWFLAKE, DBType.SQLSERVER -> {
                """
                |merge into SD_$entityPhysicalName SD
                |using
                |(
                |  select
                |  MD.B_PUBID,
                |  MD.${ColumnNames.sourceIdColumnName(entity)},
                ${columnMapping.joinToString(",\n") { "|  ${it.first}" }}
                |  from
                ${fromClause.prependIndent("|  ")}
                |) MD
                |on
                |(
                |  SD.B_LOADID = :V_LOADID
                |  and SD.B_PUBID = MD.B_PUBID
                |  and SD.${ColumnNames.sourceIdColumnName(entity)} = MD.${ColumnNames.sourceIdColumnName(entity)}
                |)
                |when not matched then
                |insert
                |(
                |  B_LOADID,
                |  B_PUBID,
                |  ${ColumnNames.sourceIdColumnName(entity)},
                ${columnMapping.joinToString(",\n") { "|  ${it.second}" }}
                |)
                |values
                |(
                |  :V_LOADID,
                |  MD.B_PUBID,
                |  MD.${ColumnNames.sourceIdColumnName(entity)},
                ${columnMapping.joinToString(",\n") { "|  ${it.first}" }}
                |)${if (dbType() == DBType.SQLSERVER) ";" else ""}
                """.trimMarginAndEmptyLines()
            }
            DBType.POSTGRESQL -> {
                """
                |insert into SD_$entityPhysicalName
                |(
                |  B_LOADID,
                |  B_PUBID,
                |  ${ColumnNames.sourceIdColumnName(entity)},
                ${columnMapping.joinToString(",\n") { "|  ${it.second}" }}
                |)
                |select
                |  :V_LOADID B_LOADID,
                |  MD.B_PUBID,
                |  MD.${ColumnNames.sourceIdColumnName(entity)},
                ${columnMapping.joinToString(",\n") { "|  ${it.first} as ${it.second}" }}
                |from
                ${fromClause.prependIndent("|  ")}
                |on conflict do nothing
                """.trimMarginAndEmptyLines()
            }
            DBType.UNKNOWN -> {
                throw unknownDbTypeNotSupportedForIntegJobGenerationException()
            }
        }
    }

    /**
     * Checks out the golden child records referencing parents deleted in the load.
     *
     * @param parentEntityName: the name of the parent entity
     * @param toChildNavigationName: name of the navigation from the parentEntityName to the child enity
     * @return The checkout statement
     */
    fun checkoutChildrenOfDeletedFromHub(
            parentEntityName: EntityName?,
            toChildNavigationName: String?,
            restrictToOperationId: Boolean): String {
        val parentSdeView: IView = dataAccessModel.getView(parentEntityName, DataAccessViewType.SA4L)
        val toChildNavigation = parentSdeView.getOneToManyReferenceNavigation(toChildNavigationName)
        val reference = toChildNavigation.reference

        val parentPhysicalName = parentSdeView.entity.physicalName
        val childEntity = toChildNavigation.toView.entity
        val childPhysicalName = childEntity.physicalName
        val parentIdCol = parentSdeView.entity.pkAttribute.physicalName
        val toParentFColumn = "F_" + reference.foreignAttribute.toRolePhysicalName
        // Selects golden children whose F_ column points at a parent deleted in SA_ for the load.
        // Checking them out into SA_ lets cascadeToChildrenFoundInLoad and
        // nullifyChildrenFoundInLoad reach them, since those only update SA_ rows of the load.
        val fromClause = """
            |GD_$childPhysicalName GD
            |inner join SA_$parentPhysicalName SA_PARENT
            | on (
            |   SA_PARENT.$parentIdCol = GD.$toParentFColumn
            |   and SA_PARENT.B_DELETEOPERATION is not null
            |   ${
            if (restrictToOperationId) "and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID"
            else ""
        }
            |   and SA_PARENT.B_LOADID = :V_LOADID
            | )
        """.trimMarginAndEmptyLines()

        return checkoutGd(childEntity.entityName, fromClause)
    }

    /*
     * Marks in the SF the reference of children of deleted parents
     * as overriden
     */
    fun markChildrenReferenceOverriden(parentEntityName: EntityName,
                                       toChildNavigationName: String?,
                                       restrictToOperationId: Boolean): String {
        val parentEntity = entity(parentEntityName)
        val childEntity = childEntity(parentEntityName, toChildNavigationName)
        val reference = reference(parentEntityName, toChildNavigationName)
        val childPhysicalName = childEntity.physicalName
        val parentIdCol = parentEntity.pkAttribute.physicalName
        val foreignAttributePhysicalName = reference.foreignAttribute.toRolePhysicalName
        val toParentJoinColumn = "F_$foreignAttributePhysicalName"
        val parentPhysicalName = parentEntity.physicalName
        val childIdCol = childEntity.pkAttribute.physicalName

        // Selects children in SA_ for the load whose parent is deleted in the load. The filter on
        // the child's own B_DELETEOPERATION is added only when the child entity is delete-enabled;
        // for other entities every such child is selected.
        val selectSaChildToBeNullified = """
                |select
                |  SA_CHILD.$childIdCol
                |from
                |  SA_$childPhysicalName SA_CHILD
                |  inner join SA_$parentPhysicalName SA_PARENT
                |   on (
                |     SA_PARENT.$parentIdCol = SA_CHILD.$toParentJoinColumn
                |     and SA_PARENT.B_DELETEOPERATION is not null
                |${
            if (restrictToOperationId) "     and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID"
            else ""
        }
                |     and SA_PARENT.B_LOADID = :V_LOADID
                |   )
                |where
                |  SA_CHILD.B_LOADID = :V_LOADID
                |${
            if (childEntity.isEnableDelete) "  and SA_CHILD.B_DELETEOPERATION is null" else ""
        }
                """.trimMarginAndEmptyLines()
        // Sets the SF_ column named after the reference's physical role name to 1 for those
        // children, on rows of this load only. Children without an SF_ row are unaffected, since
        // this is a plain UPDATE.
        return """
                |update SF_$childPhysicalName
                |set
                |  $foreignAttributePhysicalName = 1
                |where
                |  B_LOADID = :V_LOADID
                |  and $childIdCol in (
                ${selectSaChildToBeNullified.prependIndent("|    ")}
                |  )
                """.trimMarginAndEmptyLines()
    }

    private fun entity(entityName: EntityName): IEntity {
        return dataAccessModel.model.getEntity(entityName)
    }

    /**
     * The child is the reference's from entity, the side that holds the foreign attribute.
     */
    fun childEntity(parentEntityName: EntityName, toChildNavigationName: String?): IEntity {
        val reference = reference(parentEntityName, toChildNavigationName)
        return reference.fromEntity
    }

    /**
     * Resolves the named one-to-many navigation on the parent's SA4L view and returns its
     * reference. cascadeToChildrenFoundInLoad and checkoutChildrenOfDeletedFromHub perform the
     * same lookup inline.
     */
    private fun reference(parentEntityName: EntityName,
                          toChildNavigationName: String?): IReference {
        val parentSdeView: IView = dataAccessModel.getView(parentEntityName, DataAccessViewType.SA4L)
        val toChildNavigation = parentSdeView.getOneToManyReferenceNavigation(toChildNavigationName)
        return toChildNavigation.reference
    }

    fun nullifyChildrenFoundInLoad(parentEntityName: EntityName,
                                   toChildNavigationName: String?,
                                   restrictToOperationId: Boolean): String {

        val parentEntity = entity(parentEntityName)
        val childEntity = childEntity(parentEntityName, toChildNavigationName)
        val reference = reference(parentEntityName, toChildNavigationName)

        val childPhysicalName = childEntity.physicalName
        val parentIdCol = parentEntity.pkAttribute.physicalName
        val childIdCol = childEntity.pkAttribute.physicalName

        val toParentJoinColumn = "F_" + reference.foreignAttribute.toRolePhysicalName
        val parentPhysicalName = parentEntity.physicalName
        // Clears F_, FP_ and FS_ when the parent entity is fuzzy matched, and only F_ otherwise.
        // For example, role CUST on a fuzzy-matched parent clears F_CUST, FP_CUST and FS_CUST.
        val toParentColumnsToNullify = columnsToNullify(reference)
        // FD_ records the parent's delete operation on each nulled child, and B_UPDATOR and
        // B_UPDDATE are set from the parent's delete author and date.
        val toParentFDColumn = "FD_" + reference.foreignAttribute.toRolePhysicalName
        return when (dataAccessModel.model.targetDatabaseType) {
            // Each nulled column renders as "T.col = null," ahead of the fixed assignments, so the
            // list never ends with a dangling comma. The source select uses the same join as
            // markChildrenReferenceOverriden.
            DBType.ORACLE -> {
                val selectSaToBeCascaded = """
                    |select
                    |  SA_CHILD.$childIdCol,
                    |  SA_PARENT.B_DELETEAUTHOR,
                    |  SA_PARENT.B_DELETEDATE,
                    |  SA_PARENT.B_DELETEOPERATION
                    |from
                    |  SA_${childPhysicalName} SA_CHILD
                    |  inner join SA_${parentPhysicalName} SA_PARENT
                    |   on (
                    |     SA_PARENT.$parentIdCol = SA_CHILD.$toParentJoinColumn
                    |     and SA_PARENT.B_DELETEOPERATION is not null
                    |${
                    if (restrictToOperationId) "     and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID"
                    else ""
                }
                    |     and SA_PARENT.B_LOADID = :V_LOADID
                    |   )
                    |where
                    |  SA_CHILD.B_LOADID = :V_LOADID
                    |${
                    if (childEntity.isEnableDelete) "  and SA_CHILD.B_DELETEOPERATION is null" else ""
                }
                    """.trimMarginAndEmptyLines()

                """
                |merge into SA_${childPhysicalName} T
                |using (
                ${selectSaToBeCascaded.prependIndent("|  ")}
                |) S
                |on (T.B_LOADID = :V_LOADID and T.$childIdCol = S.$childIdCol)
                |when matched then
                |  update set
                ${toParentColumnsToNullify.joinToString("\n") { "|    T.$it = null," }}
                |    T.$toParentFDColumn = S.B_DELETEOPERATION,
                |    T.B_UPDATOR = S.B_DELETEAUTHOR,
                |    T.B_UPDDATE = S.B_DELETEDATE
                """.trimMarginAndEmptyLines()

            }
            // PostgreSQL and Snowflake use UPDATE ... FROM with the join conditions moved into
            // WHERE. The assignments carry no alias.
            DBType.POSTGRESQL, DBType.SNOWFLAKE -> {

                """
                    |update SA_$childPhysicalName AS SA_CHILD
                    |set
                    ${toParentColumnsToNullify.joinToString("\n") { "|  $it = null," }}
                    |  $toParentFDColumn = SA_PARENT.B_DELETEOPERATION,
                    |  B_UPDATOR = SA_PARENT.B_DELETEAUTHOR,
                    |  B_UPDDATE = SA_PARENT.B_DELETEDATE
                    |from
                    |  SA_$parentPhysicalName SA_PARENT
                    |where
                    |  SA_CHILD.B_LOADID = :V_LOADID
                    |${
                    if (childEntity.isEnableDelete) "  and SA_CHILD.B_DELETEOPERATION is null" else ""
                }
                    |  and SA_PARENT.$parentIdCol = SA_CHILD.$toParentJoinColumn
                    |  and SA_PARENT.B_DELETEOPERATION is not null
                    |${if (restrictToOperationId) "  and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID" else ""}
                    |  and SA_PARENT.B_LOADID = :V_LOADID
                """.trimMarginAndEmptyLines()
            }
            // Uses the SQL Server MERGE form with AS aliases and the terminating semicolon.
            DBType.SQLSERVER -> {
                val selectSaToBeCascaded = """
                    |select
                    |  SA_CHILD.$childIdCol,
                    |  SA_PARENT.B_DELETEAUTHOR,
                    |  SA_PARENT.B_DELETEDATE,
                    |  SA_PARENT.B_DELETEOPERATION
                    |from
                    |  SA_${childPhysicalName} SA_CHILD
                    |  inner join SA_${parentPhysicalName} SA_PARENT
                    |   on (
                    |     SA_PARENT.$parentIdCol = SA_CHILD.$toParentJoinColumn
                    |     and SA_PARENT.B_DELETEOPERATION is not null
                    |${
                    if (restrictToOperationId) "     and SA_PARENT.B_DELETEOPERATION = :$V_DELETEOPERATIONID"
                    else ""
                }
                    |     and SA_PARENT.B_LOADID = :V_LOADID
                    |   )
                    |where
                    |  SA_CHILD.B_LOADID = :V_LOADID
                    |${
                    if (childEntity.isEnableDelete) "  and SA_CHILD.B_DELETEOPERATION is null" else ""
                }
                    """.trimMarginAndEmptyLines()

                """
                    |merge SA_${childPhysicalName} as T
                    |using (
                    ${selectSaToBeCascaded.prependIndent("|  ")}
                    |) as S
                    |on (T.B_LOADID = :V_LOADID and T.$childIdCol = S.$childIdCol)
                    |when matched then
                    |  update set
                    ${toParentColumnsToNullify.joinToString("\n") { "|    T.$it = null," }}
                    |    T.$toParentFDColumn = S.B_DELETEOPERATION,
                    |    T.B_UPDATOR = S.B_DELETEAUTHOR,
                    |    T.B_UPDDATE = S.B_DELETEDATE
                    |;
                    """.trimMarginAndEmptyLines()
            }
            else -> throw IllegalStateException("To implement : ${dataAccessModel.model.targetDatabaseType}")

        }

    }

    /**
     * Columns to nullify :
     * - If a Fuzzy Reference is broken: nullify all it's F FP FS columns
     * - If a non fuzzy Reference is broken: nullify: F
     */
    private fun columnsToNullify(reference: IReference): List<String> {
        // The choice depends on whether the referenced parent entity is fuzzy matched, not the
        // child.
        return if (reference.toEntity.isFuzzyMatched) {
            val toParentFColumn = "F_" + reference.foreignAttribute.toRolePhysicalName
            val toParentFpColumn = "FP_" + reference.foreignAttribute.toRolePhysicalName
            val toParentFsColumn = "FS_" + reference.foreignAttribute.toRolePhysicalName
            ImmutableList.of(toParentFColumn, toParentFpColumn, toParentFsColumn)
        } else {
            val toParentFColumn = "F_" + reference.foreignAttribute.toRolePhysicalName
            ImmutableList.of(toParentFColumn)
        }
    }


    /**
     * Columns mapping to perform checkout
     */
    private fun checkoutColumnMappingGdToSa(entityName: EntityName, gdAlias: String): List<Pair<String, String>> {
        // Builds pairs of (source expression, SA_ target column). User data, foreign, class name
        // and auditing columns map to themselves under the alias, B_BATCHID maps to
        // B_ORIGINALBATCHID, and multi-publisher entities add B_AUTHORINGTYPE derived from
        // B_GOLDENTYPE. For example, alias GD and column NAME give (GD.NAME, NAME).
        val sameColumnNames = (ColumnNames.userDataColumnNames(entity(entityName))
                + ColumnNames.foreignColumnNames(entity(entityName))
                + listOf("B_CLASSNAME")
                + ColumnNames.AUDITING_COLUMNS).map { (gdAlias + "." + it) to it }
        return sameColumnNames +
                listOf("$gdAlias.B_BATCHID" to "B_ORIGINALBATCHID") +
                if (entity(entityName).isMultiPub) listOf("case $gdAlias.B_GOLDENTYPE when 'MASTER_BASED' then 'OVERRIDE' else 'DATA_ENTRY' end" to "B_AUTHORINGTYPE")
                else emptyList()
    }

    /**
     * Columns mapping to perform checkout
     */
    private fun checkoutSelectColumnMappingGdToSa(entityName: EntityName, gdAlias: String): List<Pair<String, String>> {
        val sameColumnNames = (ColumnNames.userDataColumnNames(entity(entityName))
                + ColumnNames.foreignColumnNames(entity(entityName))
                + listOf("B_CLASSNAME")
                + ColumnNames.AUDITING_COLUMNS).map { (gdAlias + "." + it) to it }
        // The multi-publisher pair projects GD.B_GOLDENTYPE unchanged. It feeds the MERGE subquery
        // in checkoutGd, where the CASE from checkoutColumnMappingGdToSa then reads it.
        return sameColumnNames +
                listOf("$gdAlias.B_BATCHID" to "B_ORIGINALBATCHID") +
                if (entity(entityName).isMultiPub) listOf("$gdAlias.B_GOLDENTYPE" to "B_AUTHORINGTYPE")
                else emptyList()
    }

    /**
     * Columns mapping to perform checkout
     */
    private fun checkoutColumnMappingMdToSd(entityName: EntityName, mdAlias: String): List<Pair<String, String>> {
        // Works like the golden mapping but maps MD_ to SD_, with no B_AUTHORINGTYPE pair. The
        // B_PUBID and source id keys are added by checkoutMd itself.
        val sameColumnNames = (ColumnNames.userDataColumnNames(entity(entityName))
                + ColumnNames.foreignColumnNames(entity(entityName))
                + listOf("B_CLASSNAME")
                + ColumnNames.AUDITING_COLUMNS).map { (mdAlias + "." + it) to it }
        return sameColumnNames + listOf("$mdAlias.B_BATCHID" to "B_ORIGINALBATCHID")
    }

    companion object {
        /**
         * This is the bind parameter name, written as :V_DELETEOPERATIONID in statements built
         * with restrictToOperationId. The operation id must be bound under this name when those
         * statements run.
         */
        const val V_DELETEOPERATIONID = "V_DELETEOPERATIONID"
    }

    /**
     * Returns the dialect's string concatenation operator, used by prefixedDeletePathExpression.
     */
    private fun concatOperator(): String = dbType().dialect.stringConcatOperator

    /**
     * Builds prefix concat (case when base is null then '' else '.' concat base end). With prefix
     * Orders and a null base the value is Orders; with base value Lines it is Orders.Lines. The
     * dialect renders the prefix as a literal, while the base is inserted as raw SQL.
     */
    private fun prefixedDeletePathExpression(pathPrefix: String, basePathExpression: String): String =
            "${dbType().dialect.toStringLiteral(pathPrefix)} ${concatOperator()} case when $basePathExpression is null then '' else '.' ${concatOperator()} $basePathExpression end"


}

/*
 * Builds the ordered list of SQL update tasks that carry out record deletions for one entity in an
 * integration batch. Delete requests in the load's SA and SD tables are first copied into GX and
 * MX as the batch's delete log. Every later statement then finds its targets by correlating with
 * GX or MX rows for :V_BATCHID and the entity's class name. Golden-side tables are matched on the
 * primary key attribute column, and master-side tables on B_PUBID plus the source id column. Soft
 * deletes remove current GD/MD data and close open history rows, while hard deletes also purge
 * source, error and history rows.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.publish

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.tasks
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * Concatenates three lists in a fixed order: the GX writes, then the MX writes, then the purge
 * tasks. The order matters because the GX insert joins GD to SA, so GD rows must still exist when
 * it runs. Deleting GD first would leave GX empty, and every later exists-check would match
 * nothing. Each block passed to ctx.tasks runs with the context as receiver, so entityName,
 * tableName and the flags come from ctx. A block returns null when its table or feature does not
 * apply to this entity.
 */
fun publishDeleteTasks(ctx: EntitySqlGenContext, sql: SqlHelper): List<IntegrationJobTask> = writeDeletesToGx(ctx) +
    writeDeleteToMx(ctx) + ctx.tasks(
        {
            // Deletes GD rows for every GX entry of this batch and class, whatever its
            // B_DELETETYPE, so both soft and hard deletes remove the current golden record. The
            // correlation uses the primary key attribute column only.
            IntegrationJobTask.DbUpdate(
                name = "Delete GD records for $entityName",
                sql = sql.delete(
                    tableName(TableType.GD), "GD",
                    """
                       |exists (
                       |  select 1
                       |  from
                       |    ${tableName(TableType.GX)} GX
                       |  where
                       |    GX.B_BATCHID = :V_BATCHID
                       |    and GX.B_CLASSNAME = '$entityName'
                       |    and GX.$pkAttributePhysicalName = GD.$pkAttributePhysicalName
                       |)
                    """.trimMargin()
                )
            )
        },
        {
            // Same GX-driven delete, applied to GE. It is built only when the context reports that
            // a GE table exists for the entity; otherwise the block yields null.
            if (hasTable(TableType.GE)) IntegrationJobTask.DbUpdate(
                name = "Delete GE records for $entityName",
                sql = sql.delete(
                    tableName(TableType.GE), "GE",
                    """
                           |exists (
                           |  select 1
                           |  from
                           |    ${tableName(TableType.GX)} GX
                           |  where
                           |    GX.B_BATCHID = :V_BATCHID
                           |    and GX.B_CLASSNAME = '$entityName'
                           |    and GX.$pkAttributePhysicalName = GE.$pkAttributePhysicalName
                           |)
                    """.trimMargin()
                )
            ) else null
        },
        {
            // MD rows are identified by publisher and source id, so the match against MX needs
            // both B_PUBID and the source id column. Matching on the source id alone could hit a
            // row with the same id from another publisher. This task is generated only for
            // multi-publisher entities.
            if (isMultiPub) IntegrationJobTask.DbUpdate(
                name = "Delete MD records for $entityName",
                sql = sql.delete(
                    tableName(TableType.MD), "MD",
                    """
                           |exists (
                           |  select 1
                           |  from
                           |    ${tableName(TableType.MX)} MX
                           |  where
                           |    MX.B_BATCHID = :V_BATCHID
                           |    and MX.B_CLASSNAME = '$entityName'
                           |    and MX.B_PUBID = MD.B_PUBID
                           |    and MX.$sourceIdColumnName = MD.$sourceIdColumnName
                           |)
                    """.trimMargin()
                )
            ) else null
        },
        {
            // Groups the integration-table cleanup under one named task. The whole group is null
            // for entities that are not multi-publisher, and then GI, GA, GF, GP, MI and DU are
            // left untouched by this phase.
            if (isMultiPub) IntegrationJobTask.Group(
                name = "Cleanup integration tables for $entityName",
                tasks(
                    {
                        // Removes GI rows for golden ids listed in GX for this batch. Like its
                        // siblings in this group, it ignores B_DELETETYPE, so soft and hard
                        // deletes both clear these rows.
                        IntegrationJobTask.DbUpdate(
                            name = "Delete GI records for $entityName",
                            sql = sql.delete(
                                tableName(TableType.GI), "GI",
                                """
                                       |exists (
                                       |  select 1
                                       |  from
                                       |    ${tableName(TableType.GX)} GX
                                       |  where
                                       |    GX.B_BATCHID = :V_BATCHID
                                       |    and GX.B_CLASSNAME = '$entityName'
                                       |    and GX.$pkAttributePhysicalName = GI.$pkAttributePhysicalName
                                       |)
                                                """.trimMargin()
                            )
                        )
                    },
                    {
                        // Same primary-key correlation with GX, applied to GA.
                        IntegrationJobTask.DbUpdate(
                            name = "Delete GA records for $entityName",
                            sql = sql.delete(
                                tableName(TableType.GA), "GA",
                                """
                                        |exists (
                                        |  select 1
                                        |  from
                                        |    ${tableName(TableType.GX)} GX
                                        |  where
                                        |    GX.B_BATCHID = :V_BATCHID
                                        |    and GX.B_CLASSNAME = '$entityName'
                                        |    and GX.$pkAttributePhysicalName = GA.$pkAttributePhysicalName
                                        |)
                                                """.trimMargin()
                            )
                        )
                    },
                    {
                        // Same primary-key correlation with GX, applied to GF.
                        IntegrationJobTask.DbUpdate(
                            name = "Delete GF records for $entityName",
                            sql = sql.delete(
                                tableName(TableType.GF), "GF",
                                """
                                       |exists (
                                       |  select 1
                                       |  from
                                       |    ${tableName(TableType.GX)} GX
                                       |  where
                                       |    GX.B_BATCHID = :V_BATCHID
                                       |    and GX.B_CLASSNAME = '$entityName'
                                       |    and GX.$pkAttributePhysicalName = GF.$pkAttributePhysicalName
                                       |)
                                                """.trimMargin()
                            )
                        )
                    },
                    {
                        // Same primary-key correlation with GX, applied to GP.
                        IntegrationJobTask.DbUpdate(
                            name = "Delete GP records for $entityName",
                            sql = sql.delete(
                                tableName(TableType.GP), "GP",
                                """
                                       |exists (
                                       |  select 1
                                       |  from
                                       |    ${tableName(TableType.GX)} GX
                                       |  where
                                       |    GX.B_BATCHID = :V_BATCHID
                                       |    and GX.B_CLASSNAME = '$entityName'
                                       |    and GX.$pkAttributePhysicalName = GP.$pkAttributePhysicalName
                                       |)
                                                """.trimMargin()
                            )
                        )
                    },
                    {
                        // MI is master-side, so it is matched against MX on B_PUBID and the source
                        // id column rather than against GX on the primary key.
                        IntegrationJobTask.DbUpdate(
                            name = "Delete MI records for $entityName",
                            sql = sql.delete(
                                tableName(TableType.MI), "MI",
                                """
                                       |exists (
                                       |  select 1
                                       |  from
                                       |    ${tableName(TableType.MX)} MX
                                       |  where
                                       |    MX.B_BATCHID = :V_BATCHID
                                       |    and MX.B_CLASSNAME = '$entityName'
                                       |    and MX.B_PUBID = MI.B_PUBID
                                       |    and MX.$sourceIdColumnName = MI.$sourceIdColumnName
                                       |)
                                                """.trimMargin()
                            )
                        )
                    },
                    {
                        // DU rows reference two master records: one through B_PUBID/B_SOURCEID and
                        // one through B_PUBID2/B_SOURCEID2. Two deletes are therefore needed to
                        // remove every pair in which a deleted master record appears on either
                        // side. The group is built only for fuzzy-matched entities.
                        if (isFuzzyMatched) IntegrationJobTask.Group(
                            name = "Delete DU records for $entityName",
                            tasks(
                                {
                                    // Left side: deletes DU rows whose B_PUBID and B_SOURCEID pair
                                    // appears in MX for this batch and class. The SQL text is
                                    // chosen by the dialect reported by sql.dbType. Any dialect
                                    // not listed throws IllegalArgumentException when this block
                                    // is evaluated, before any statement is produced.
                                    IntegrationJobTask.DbUpdate(
                                        name = "Delete left side of DU records for $entityName",
                                        sql = when (sql.dbType) {
                                            // PostgreSQL and Snowflake both accept delete ...
                                            // using. The batch's MX keys are gathered in a derived
                                            // table MXX and compared to DU in the where clause.
                                            // That text is appended after the head returned by
                                            // sql.deleteFrom, which carries the DU alias the
                                            // predicate refers to.
                                            DBType.POSTGRESQL, DBType.SNOWFLAKE -> """
  ${sql.deleteFrom(tableName(TableType.DU), "DU")}
  using (
  	select MX.B_PUBID, MX.B_SOURCEID
    from
      ${tableName(TableType.MX)} MX
    where
      MX.B_BATCHID = :V_BATCHID
      and MX.B_CLASSNAME = '$entityName'
  ) MXX
  where
  	MXX.B_PUBID = DU.B_PUBID
    and MXX.B_SOURCEID = DU.B_SOURCEID
                                                                        """.trimMargin()

                                            // SQL Server form: the head from sql.deleteFrom is
                                            // followed by an inner join to MX. The join condition
                                            // limits deletion to DU rows whose left-side pair
                                            // matches a batch row of this class.
                                            DBType.SQLSERVER -> """
  ${sql.deleteFrom(tableName(TableType.DU), "DU")}
  inner join ${tableName(TableType.MX)} MX on (
    MX.B_PUBID = DU.B_PUBID
    and MX.B_SOURCEID = DU.B_SOURCEID
  )
  where
  	MX.B_BATCHID = :V_BATCHID
    and MX.B_CLASSNAME = '$entityName'
                                                                        """.trimMargin()

                                            // Oracle form: goes through sql.delete with a
                                            // correlated exists predicate, the same shape used for
                                            // the other tables in this file.
                                            DBType.ORACLE -> sql.delete(
                                                tableName(TableType.DU), "DU",
                                                """exists (
  select 1
  from
    ${tableName(TableType.MX)} MX
  where
    MX.B_BATCHID = :V_BATCHID
    and MX.B_CLASSNAME = '$entityName'
    and (
       MX.B_PUBID = DU.B_PUBID
       and MX.B_SOURCEID = DU.B_SOURCEID
    )
  )
                                                                            """.trimMargin()
                                            )

                                            else -> throw IllegalArgumentException("Unsupported DBType: ${sql.dbType}")
                                        }
                                    )
                                },
                                {
                                    // Right side: identical to the left-side delete except that
                                    // the DU columns compared are B_PUBID2 and B_SOURCEID2. A pair
                                    // with deleted records on both sides is removed by whichever
                                    // of the two deletes runs first, and the other simply finds
                                    // nothing.
                                    IntegrationJobTask.DbUpdate(
                                        name = "Delete right side of DU records for $entityName",
                                        sql = when (sql.dbType) {
                                            // Same using-based form as the left side, compared on
                                            // the second pair of DU columns.
                                            DBType.POSTGRESQL, DBType.SNOWFLAKE -> """
  ${sql.deleteFrom(tableName(TableType.DU), "DU")}
  using (
  	select MX.B_PUBID, MX.B_SOURCEID
    from
      ${tableName(TableType.MX)} MX
    where
      MX.B_BATCHID = :V_BATCHID
      and MX.B_CLASSNAME = '$entityName'
  ) MXX
  where
  	MXX.B_PUBID = DU.B_PUBID2
    and MXX.B_SOURCEID = DU.B_SOURCEID2
                                                                        """.trimMargin()

                                            // Same join-based SQL Server form as the left side,
                                            // joined on B_PUBID2 and B_SOURCEID2.
                                            DBType.SQLSERVER -> """
  ${sql.deleteFrom(tableName(TableType.DU), "DU")}
  inner join ${tableName(TableType.MX)} MX on (
    MX.B_PUBID = DU.B_PUBID2
    and MX.B_SOURCEID = DU.B_SOURCEID2
  )
  where
  	MX.B_BATCHID = :V_BATCHID
    and MX.B_CLASSNAME = '$entityName'
                                                                        """.trimMargin()

                                            // Same exists-based Oracle form as the left side,
                                            // correlated on the second pair.
                                            DBType.ORACLE -> sql.delete(
                                                tableName(TableType.DU), "DU",
                                                """exists (
  select 1
  from
    ${tableName(TableType.MX)} MX
  where
    MX.B_BATCHID = :V_BATCHID
    and MX.B_CLASSNAME = '$entityName'
    and (
       MX.B_PUBID = DU.B_PUBID2
       and MX.B_SOURCEID = DU.B_SOURCEID2
    )
  )
                                                                            """.trimMargin()
                                            )

                                            else -> throw IllegalArgumentException("Unsupported DBType: ${sql.dbType}")
                                        }
                                    )
                                }
                            )
                        ) else null
                    }
                )
            ) else null
        },
        {
            // Applies to soft deletes when golden history is on. The open GH rows (B_TOBATCHID
            // null) of the deleted ids get B_TOBATCHID set to this batch, which ends their
            // validity while keeping the history. Rows already closed are not matched, so running
            // this again for the same batch changes nothing further.
            if (isHistorizeGolden) IntegrationJobTask.DbUpdate(
                name = "Close GH records for Soft Deleted $entityName",
                sql = """
                       |update ${tableName(TableType.GH)}
                       |set B_TOBATCHID = :V_BATCHID
                       |where
                       |  $pkAttributePhysicalName in (
                       |    select GX.$pkAttributePhysicalName
                       |    from
                       |      ${tableName(TableType.GX)} GX
                       |    where
                       |      GX.B_BATCHID = :V_BATCHID
                       |      and GX.B_DELETETYPE = 'SOFT_DELETE'
                       |      and GX.B_CLASSNAME = '$entityName'
                       |  )
                       |  and B_TOBATCHID is null
                    """.trimMargin(),
                historization = true
            ) else null
        },
        {
            // Closes open MH rows for soft-deleted master records. The text branches on dialect
            // because SQL Server does not accept a row-value comparison such as (a, b) in (select
            // ...). There, update ... from with a correlated exists on B_PUBID and the source id
            // column gives the same match. Other dialects use the two-column in-list.
            if (isHistorizeMaster) IntegrationJobTask.DbUpdate(
                name = "Close MH records for Soft Deleted $entityName",
                sql =
                if (sql.dbType == DBType.SQLSERVER) """
                            |update MH
                            |set MH.B_TOBATCHID = :V_BATCHID
                            |from ${tableName(TableType.MH)} MH
                            |where
                            |  exists (
                            |    select 1
                            |    from
                            |      ${tableName(TableType.MX)} MX
                            |    where
                            |      MX.B_BATCHID = :V_BATCHID
                            |      and MX.B_DELETETYPE = 'SOFT_DELETE'
                            |      and MX.B_CLASSNAME = '$entityName'
                            |      and MX.B_PUBID = MH.B_PUBID
                            |      and MX.$sourceIdColumnName  = MH.$sourceIdColumnName
                            |  )
                            |  and B_TOBATCHID is null
                                """.trimMargin()
                else """
                       |update ${tableName(TableType.MH)} MH
                       |set B_TOBATCHID = :V_BATCHID
                       |where
                       |  (MH.B_PUBID, MH.$sourceIdColumnName)
                       |  in (
                       |    select
                       |      MX.B_PUBID,
                       |      MX.$sourceIdColumnName
                       |    from
                       |      ${tableName(TableType.MX)} MX
                       |    where
                       |      MX.B_BATCHID = :V_BATCHID
                       |      and MX.B_DELETETYPE = 'SOFT_DELETE'
                       |      and MX.B_CLASSNAME = '$entityName'
                       |  )
                       |  and MH.B_TOBATCHID is null
                                """.trimMargin(),
                historization = true
            ) else null
        },
        {
            // Hard deletes purge the record's remaining traces. Every statement in this group
            // filters GX or MX on B_DELETETYPE = 'HARD_DELETE', so soft-deleted records keep their
            // source, error and history rows. Unlike the conditional blocks above, the group
            // itself is always built, though its members may each yield null.
            IntegrationJobTask.Group(
                name = "Remove All Data for Hard Deleted records for $entityName",
                tasks(
                    {
                        // Removes SA rows of every load for the hard-deleted golden ids, not only
                        // rows from the current :V_LOADID. The SA.B_CLASSNAME filter keeps the
                        // delete to this entity's rows. writeDeletesToGx has already read the SA
                        // rows it needs, since its tasks come earlier in the list.
                        IntegrationJobTask.DbUpdate(
                            name = "Delete SA records for $entityName",
                            sql = """
                               |${sql.deleteFrom(tableName(TableType.SA), "SA")}
                               |where
                               |  SA.B_CLASSNAME = '$entityName'
                               |  and exists (
                               |    select 1
                               |    from
                               |      ${tableName(TableType.GX)} GX
                               |    where
                               |      GX.B_BATCHID = :V_BATCHID
                               |      and GX.B_DELETETYPE = 'HARD_DELETE'
                               |      and GX.B_CLASSNAME = '$entityName'
                               |      and GX.$pkAttributePhysicalName = SA.$pkAttributePhysicalName
                               |  )
                                        """.trimMargin()
                        )
                    },
                    {
                        // SF follows the SA pattern: primary-key match against hard-deleted GX
                        // rows. It is built only for multi-publisher entities.
                        if (isMultiPub) IntegrationJobTask.DbUpdate(
                            name = "Delete SF records for $entityName",
                            sql = """
                                   |${sql.deleteFrom(tableName(TableType.SF), "SF")}
                                   |where
                                   |  SF.B_CLASSNAME = '$entityName'
                                   |  and exists (
                                   |    select 1
                                   |    from
                                   |      ${tableName(TableType.GX)} GX
                                   |    where
                                   |      GX.B_BATCHID = :V_BATCHID
                                   |      and GX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and GX.B_CLASSNAME = '$entityName'
                                   |      and GX.$pkAttributePhysicalName = SF.$pkAttributePhysicalName
                                   |  )
                                            """.trimMargin()
                        ) else null
                    },
                    {
                        // AE follows the SA pattern. It is built when the context reports an AE
                        // table for the entity.
                        if (hasTable(TableType.AE)) IntegrationJobTask.DbUpdate(
                            name = "Delete AE records for $entityName",
                            sql = """
                                   |${sql.deleteFrom(tableName(TableType.AE), "AE")}
                                   |where
                                   |  AE.B_CLASSNAME = '$entityName'
                                   |  and exists (
                                   |    select 1
                                   |    from
                                   |      ${tableName(TableType.GX)} GX
                                   |    where
                                   |      GX.B_BATCHID = :V_BATCHID
                                   |      and GX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and GX.B_CLASSNAME = '$entityName'
                                   |      and GX.$pkAttributePhysicalName = AE.$pkAttributePhysicalName
                                   |  )
                                            """.trimMargin()
                        ) else null
                    },
                    {
                        // SD is matched against hard-deleted MX rows on B_PUBID and the source id
                        // column, across all loads. It is built only for multi-publisher entities.
                        if (isMultiPub) IntegrationJobTask.DbUpdate(
                            name = "Delete SD records for $entityName",
                            sql = """
                                   |${sql.deleteFrom(tableName(TableType.SD), "SD")}
                                   |where
                                   |  SD.B_CLASSNAME = '$entityName'
                                   |  and exists (
                                   |    select 1
                                   |    from
                                   |      ${tableName(TableType.MX)} MX
                                   |    where
                                   |      MX.B_BATCHID = :V_BATCHID
                                   |      and MX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and MX.B_CLASSNAME = '$entityName'
                                   |      and MX.B_PUBID = SD.B_PUBID
                                   |      and MX.$sourceIdColumnName = SD.$sourceIdColumnName
                                   |  )
                                            """.trimMargin()
                        ) else null
                    },
                    {
                        // SE uses the same MX match as SD. It is built when the context reports an
                        // SE table.
                        if (hasTable(TableType.SE)) IntegrationJobTask.DbUpdate(
                            name = "Delete SE records for $entityName",
                            sql = """
                                   |${sql.deleteFrom(tableName(TableType.SE), "SE")}
                                   |where
                                   |  SE.B_CLASSNAME = '$entityName'
                                   |  and exists (
                                   |    select 1
                                   |    from
                                   |      ${tableName(TableType.MX)} MX
                                   |    where
                                   |      MX.B_BATCHID = :V_BATCHID
                                   |      and MX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and MX.B_CLASSNAME = '$entityName'
                                   |      and MX.B_PUBID = SE.B_PUBID
                                   |      and MX.$sourceIdColumnName = SE.$sourceIdColumnName
                                   |  )
                                            """.trimMargin()
                        ) else null
                    },
                    {
                        // Removes UM rows of hard-deleted master records for fuzzy-matched
                        // entities. Unlike the other deletes in this group, UM itself has no class
                        // name filter; only the MX side is restricted to this entity.
                        if (isFuzzyMatched) IntegrationJobTask.DbUpdate(
                            name = "Delete UM records for $entityName",
                            sql = """
                                   |${sql.deleteFrom(tableName(TableType.UM), "UM")}
                                   |where
                                   |  exists (
                                   |    select 1
                                   |    from
                                   |      ${tableName(TableType.MX)} MX
                                   |    where
                                   |      MX.B_BATCHID = :V_BATCHID
                                   |      and MX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and MX.B_CLASSNAME = '$entityName'
                                   |      and MX.B_PUBID = UM.B_PUBID
                                   |      and MX.$sourceIdColumnName = UM.$sourceIdColumnName
                                   |  )
                                            """.trimMargin()
                        ) else null
                    },
                    {
                        // Removes every GH row of a hard-deleted id, open or closed. This differs
                        // from the soft-delete path above, which only closes open rows.
                        if (isHistorizeGolden) IntegrationJobTask.DbUpdate(
                            name = "Delete GH records for $entityName",
                            sql = """
                                   |${sql.deleteFrom(tableName(TableType.GH), "GH")}
                                   |where
                                   |  GH.$pkAttributePhysicalName in (
                                   |    select GX.$pkAttributePhysicalName
                                   |    from
                                   |      ${tableName(TableType.GX)} GX
                                   |    where
                                   |      GX.B_BATCHID = :V_BATCHID
                                   |      and GX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and GX.B_CLASSNAME = '$entityName'
                                   |  )
                                            """.trimMargin(),
                            historization = true
                        ) else null
                    },
                    {
                        // Removes all MH rows for hard-deleted master records. As with closing MH
                        // rows, SQL Server gets a delete with an inner join because it lacks the
                        // row-value in-list used for the other dialects.
                        if (isHistorizeMaster) IntegrationJobTask.DbUpdate(
                            name = "Delete MH records for $entityName",
                            sql = if (sql.dbType == DBType.SQLSERVER) {
                                """
                                       |delete MH
                                       |from
                                       |  ${tableName(TableType.MH)} MH
                                       |  inner join ${tableName(TableType.MX)} MX
                                       |    on (
                                       |      MH.B_PUBID = MX.B_PUBID and MH.$sourceIdColumnName = MX.$sourceIdColumnName
                                       |    )
                                       |where
                                       |  MX.B_BATCHID = :V_BATCHID
                                       |  and MX.B_DELETETYPE = 'HARD_DELETE'
                                       |  and MX.B_CLASSNAME = '$entityName'
                                                """.trimMargin()
                            } else {
                                """
                                   |${sql.deleteFrom(tableName(TableType.MH), "MH")}
                                   |where
                                   |  (MH.B_PUBID, MH.$sourceIdColumnName)
                                   |  in (
                                   |    select
                                   |      MX.B_PUBID,
                                   |      MX.$sourceIdColumnName
                                   |    from
                                   |      ${tableName(TableType.MX)} MX
                                   |    where
                                   |      MX.B_BATCHID = :V_BATCHID
                                   |      and MX.B_DELETETYPE = 'HARD_DELETE'
                                   |      and MX.B_CLASSNAME = '$entityName'
                                   |  )
                                                """.trimMargin()
                            },
                            historization = true
                        ) else null
                    }
                )
            )
        }
    )


/**
 * Produces two inserts into GX, one per delete type. Both read the SA rows of the current
 * :V_LOADID for this entity and keep only those whose primary key matches a GD row, so requests
 * for ids absent from GD produce no GX row and nothing downstream acts on them. B_DELETEAUTHOR
 * falls back to :V_USERNAME when SA leaves it null. B_DELETEDATE is always the batch submit date
 * parameter.
 */
private fun writeDeletesToGx(ctx: EntitySqlGenContext) = ctx.tasks(
    {
        // Hard deletes store only identity and delete metadata: the primary key, GD's class name
        // and SA's delete fields. No attribute values of the golden record are written to GX.
        IntegrationJobTask.DbUpdate(
            name = "Write Hard Deletes into GX for $entityName",
            sql = """
                   |insert into ${this.tableName(TableType.GX)}
                   |(
                   |  B_BATCHID,
                   |  $pkAttributePhysicalName,
                   |  B_CLASSNAME,
                   |  B_DELETETYPE,
                   |  B_DELETEAUTHOR,
                   |  B_DELETEDATE,
                   |  B_DELETEOPERATION,
                   |  B_DELETEPATH
                   |)
                   |select
                   |  :V_BATCHID,
                   |  GD.$pkAttributePhysicalName,
                   |  GD.B_CLASSNAME,
                   |  SA.B_DELETETYPE,
                   |  coalesce(SA.B_DELETEAUTHOR, :V_USERNAME),
                   |  :V_BATCHSUBMITDATE,
                   |  SA.B_DELETEOPERATION,
                   |  SA.B_DELETEPATH
                   |from
                   |  ${tableName(TableType.GD)} GD
                   |  inner join ${tableName(TableType.SA)} SA
                   |    on (
                   |      GD.$pkAttributePhysicalName = SA.$pkAttributePhysicalName
                   |    )
                   |where
                   |  SA.B_LOADID = :V_LOADID
                   |  and SA.B_DELETETYPE = 'HARD_DELETE'
                   |  and SA.B_CLASSNAME = '$entityName'
                    """.trimMargin()
        )
    },
    {
        // Soft deletes copy the whole GD row into GX. B_BATCHID is filtered out because it is
        // written explicitly as :V_BATCHID, and copying it too would name the column twice in the
        // insert list.
        val gdColsToCopy = this.applicableColumns(TableType.GD).filter { col -> col.columnName != "B_BATCHID" }
        // The column lists are spliced in as lines that begin with the margin marker, so
        // trimMargin strips them like the literal lines. For example, columns ID and NAME give "|
        // ID,\n|  NAME" in the insert list and "|  GD.ID,\n|  GD.NAME" in the select list. Both
        // lists come from the same filtered list in the same order, so each value lands in its own
        // column.
        IntegrationJobTask.DbUpdate(
            name = "Write Soft Deletes into GX for $entityName",
            sql = """
                       |insert into ${this.tableName(TableType.GX)}
                       |(
                       |  B_BATCHID,
                       |  B_DELETETYPE,
                       |  B_DELETEAUTHOR,
                       |  B_DELETEDATE,
                       |  B_DELETEOPERATION,
                       |  B_DELETEPATH,
                       ${gdColsToCopy.joinToString(",\n") { col -> "|  ${col.columnName}" }}
                       |)
                       |select
                       |  :V_BATCHID,
                       |  SA.B_DELETETYPE,
                       |  coalesce(SA.B_DELETEAUTHOR, :V_USERNAME),
                       |  :V_BATCHSUBMITDATE,
                       |  SA.B_DELETEOPERATION,
                       |  SA.B_DELETEPATH,
                       ${gdColsToCopy.joinToString(",\n") { col -> "|  GD.${col.columnName}" }}
                       |from
                       |  ${tableName(TableType.GD)} GD
                       |  inner join ${tableName(TableType.SA)} SA
                       |    on (
                       |      GD.$pkAttributePhysicalName = SA.$pkAttributePhysicalName
                       |    )
                       |where
                       |  SA.B_LOADID = :V_LOADID
                       |  and SA.B_DELETETYPE = 'SOFT_DELETE'
                       |  and SA.B_CLASSNAME = '$entityName'
                    """.trimMargin()
        )
    }
)

/**
 * Master-side counterpart of writeDeletesToGx: it reads SD and MD and matches them on B_PUBID plus
 * the source id column. When the hasTable check on MX and MD is false, it returns an empty list
 * and no MX rows are written. The MX-driven deletes in publishDeleteTasks then have nothing to
 * match for this batch.
 */
private fun writeDeleteToMx(ctx: EntitySqlGenContext) =
    if (!ctx.hasTable(TableType.MX, TableType.MD)) emptyList()
    else ctx.tasks(
        {
            // For fuzzy-matched entities, the primary key attribute column is added to both the
            // insert list and the select list, so the two stay aligned. When the flag is off, each
            // interpolation yields an empty string and leaves a blank line inside the statement.
            IntegrationJobTask.DbUpdate(
                name = "Write Hard Deletes into MX for $entityName",
                sql = """
                       |insert into ${this.tableName(TableType.MX)}
                       |(
                       |  B_BATCHID,
                       |  B_PUBID,
                       |  $sourceIdColumnName,
                       |  ${if (isFuzzyMatched) "$pkAttributePhysicalName," else ""}
                       |  B_CLASSNAME,
                       |  B_DELETETYPE,
                       |  B_DELETEAUTHOR,
                       |  B_DELETEDATE,
                       |  B_DELETEOPERATION,
                       |  B_DELETEPATH
                       |)
                       |select
                       |  :V_BATCHID,
                       |  MD.B_PUBID,
                       |  MD.$sourceIdColumnName,
                       |  ${if (isFuzzyMatched) "MD.${pkAttributePhysicalName}," else ""}
                       |  MD.B_CLASSNAME,
                       |  SD.B_DELETETYPE,
                       |  coalesce(SD.B_DELETEAUTHOR, :V_USERNAME),
                       |  :V_BATCHSUBMITDATE,
                       |  SD.B_DELETEOPERATION,
                       |  SD.B_DELETEPATH
                       |from
                       |  ${tableName(TableType.MD)} MD
                       |  inner join ${tableName(TableType.SD)} SD
                       |    on (
                       |      MD.B_PUBID = SD.B_PUBID
                       |      and MD.$sourceIdColumnName = SD.$sourceIdColumnName
                       |    )
                       |where
                       |  SD.B_LOADID = :V_LOADID
                       |  and SD.B_DELETETYPE = 'HARD_DELETE'
                       |  and SD.B_CLASSNAME = '$entityName'
                        """.trimMargin()
            )
        },
        {
            // Same rule as for GX: every applicable MD column except B_BATCHID is copied, and the
            // batch id comes from :V_BATCHID instead.
            val mdColsToCopy = this.applicableColumns(TableType.MD).filter { col -> col.columnName != "B_BATCHID" }
            // Soft-deleted master rows keep their full MD content in MX, with SD supplying the
            // delete type, author, operation and path. The same margin-prefixed splicing as in the
            // GX soft-delete insert keeps the insert and select lists in the same column order.
            IntegrationJobTask.DbUpdate(
                name = "Write Soft Deletes into MX for $entityName",
                sql = """
                       |insert into ${this.tableName(TableType.MX)}
                       |(
                       |  B_BATCHID,
                       |  B_DELETETYPE,
                       |  B_DELETEAUTHOR,
                       |  B_DELETEDATE,
                       |  B_DELETEOPERATION,
                       |  B_DELETEPATH,
                       ${mdColsToCopy.joinToString(",\n") { col -> "|  ${col.columnName}" }}
                       |)
                       |select
                       |  :V_BATCHID,
                       |  SD.B_DELETETYPE,
                       |  coalesce(SD.B_DELETEAUTHOR, :V_USERNAME),
                       |  :V_BATCHSUBMITDATE,
                       |  SD.B_DELETEOPERATION,
                       |  SD.B_DELETEPATH,
                       ${mdColsToCopy.joinToString(",\n") { col -> "|  MD.${col.columnName}" }}
                       |from
                       |  ${tableName(TableType.MD)} MD
                       |  inner join ${tableName(TableType.SD)} SD
                       |    on (
                       |      MD.B_PUBID = SD.B_PUBID
                       |      and MD.$sourceIdColumnName = SD.$sourceIdColumnName
                       |    )
                       |where
                       |  SD.B_LOADID = :V_LOADID
                       |  and SD.B_DELETETYPE = 'SOFT_DELETE'
                       |  and SD.B_CLASSNAME = '$entityName'
                        """.trimMargin()
            )
        }
    )

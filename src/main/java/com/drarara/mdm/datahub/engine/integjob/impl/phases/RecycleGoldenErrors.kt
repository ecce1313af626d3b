/*
 * Generates two insert tasks that feed records behind golden records in ERROR status back into the
 * current load, so they are processed again. For master-based errors, the entity's master records
 * are copied from MD into SD. For data-entry-based errors, the last version loaded by an earlier
 * batch is copied from SA back into SA. Each copy takes the current load id, the batch submit date
 * as update date, 'SysRecycling' as updater and 'RECYCLED' as status. A record is skipped when the
 * current load already holds it.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases

import com.drarara.commons.util.lang.trimMarginAndEmptyLines
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.EntitySqlGenContext
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute
import com.drarara.mdm.runtime.model.logical.IComplexAttribute
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IForeignAttribute
import com.drarara.mdm.runtime.model.physical.TableType

/**
 * Only rows whose B_CLASSNAME equals the entity name are copied or checked, and both statements
 * share one column list.
 */
fun recycleGoldenErrors(ctx: EntitySqlGenContext, entity: IEntity): List<IntegrationJobTask> {
    // Fuzzy-matched entities identify source records by B_SOURCEID; otherwise the primary-key
    // column serves as the source id. For example, a non-fuzzy entity with primary key column ID
    // copies MD.ID and matches the current load on ID.
    val sourceIdColName = if (entity.isFuzzyMatched) "B_SOURCEID" else entity.pkAttribute.physicalName
    val pkColName = entity.pkAttribute.physicalName
    // Keeps the MD-applicable columns whose attribute is atomic, complex or foreign. These are
    // copied as-is next to the fixed B_ columns, and the same list is used for both inserts even
    // though the second one reads SA.
    val mergeCols = ctx.applicableColumns(TableType.MD).filter {
        it.attribute is IAtomicAttribute || it.attribute is IComplexAttribute || it.attribute is IForeignAttribute
    }.map { it.columnName }

    // Each joined column line starts with '|' and the separator adds only a line break and a
    // space, so these lines keep the margin of the surrounding literal. In the data-entry insert,
    // the max(B_BATCHID) subquery picks the latest SA version per primary key from a batch before
    // the current one. For example, with versions from batches 3 and 7 and current batch 9, only
    // the batch-7 row is copied, and only if its golden row is in ERROR with type DE_BASED.
    return listOfNotNull(IntegrationJobTask.DbUpdate("Recycle master records for master-based golden errors",
            """
            |insert into SD_${entity.physicalName} (
            |   B_LOADID,
            |   B_PUBID,
            |   $sourceIdColName,
            |   B_CLASSNAME,
            |   B_CREDATE,
            |   B_CREATOR,
            |   B_UPDDATE,
            |   B_UPDATOR,
            |   B_ERROR_STATUS,
            ${mergeCols.joinToString(separator = ",\n ", transform = { "|   $it" })}
            |)
            |select
            |   :V_LOADID,
            |   MD.B_PUBID,
            |   MD.$sourceIdColName,
            |   MD.B_CLASSNAME,
            |   MD.B_CREDATE,
            |   MD.B_CREATOR,
            |   :V_BATCHSUBMITDATE,
            |   'SysRecycling',
            |   'RECYCLED',
            ${mergeCols.joinToString(separator = ",\n ", transform = { "|   MD.$it" })}
            |from
            |   MD_${entity.physicalName} MD
            |where
            |   MD.B_CLASSNAME = '${entity.name}'
            |-- Recycle only records in 'ERROR'
            |and exists (
            |   select 1
            |   from GD_${entity.physicalName} GDE
            |   where
            |       GDE.B_ERROR_STATUS = 'ERROR'
            |       and GDE.B_GOLDENTYPE = 'MASTER_BASED'
            |       and GDE.${entity.pkAttribute.physicalName} = MD.${entity.pkAttribute.physicalName}
            |)
            |-- Exclude records that are explicitly added to current load
            |and not exists (
            |   select 1
            |   from SD_${entity.physicalName} CUR
            |   where
            |       CUR.B_CLASSNAME = '${entity.name}'
            |       and CUR.B_LOADID = :V_LOADID
            |       and CUR.B_PUBID = MD.B_PUBID
            |       and CUR.$sourceIdColName = MD.$sourceIdColName
            |)
            """.trimMarginAndEmptyLines(), null, null, true),
            IntegrationJobTask.DbUpdate("Recycle master records for data-entry-based golden errors",
                    """
            |insert into SA_${entity.physicalName} (
            |   B_LOADID,
            |   $pkColName,
            |   B_CLASSNAME,
            |   B_CREDATE,
            |   B_CREATOR,
            |   B_UPDDATE,
            |   B_UPDATOR,
            |   B_ERROR_STATUS,
            |   B_AUTHORINGTYPE,
            ${mergeCols.joinToString(separator = ",\n ", transform = { "|   $it" })}
            |)
            |select
            |   :V_LOADID,
            |   SA.$pkColName,
            |   SA.B_CLASSNAME,
            |   SA.B_CREDATE,
            |   SA.B_CREATOR,
            |   :V_BATCHSUBMITDATE,
            |   'SysRecycling',
            |   'RECYCLED',
            |   B_AUTHORINGTYPE,
            ${mergeCols.joinToString(separator = ",\n ", transform = { "|   SA.$it" })}
            |from
            |   SA_${entity.physicalName}  SA
            |   inner join DL_BATCH B on (SA.B_LOADID = B.B_LOADID)
            |where
            |   SA.B_CLASSNAME = '${entity.name}'
            |and B.B_BATCHID < :V_BATCHID
            |-- Consider only last loaded version of the record
            |and B.B_BATCHID = (
            |    select max(XB.B_BATCHID)
            |    from SA_${entity.physicalName} X
            |    inner join DL_BATCH XB on (X.B_LOADID = XB.B_LOADID)
            |    where
            |        X.B_CLASSNAME = '${entity.name}'
            |        and XB.B_BATCHID < :V_BATCHID
            |        and X.${pkColName} = SA.${pkColName}
            |)
            |-- when current data_entry-based golden is in error status
            |and exists (
            |    select 1
            |    from
            |        GD_${entity.physicalName} GDE
            |    where
            |        GDE.${pkColName} = SA.${pkColName}
            |        and GDE.B_ERROR_STATUS = 'ERROR'
            |        and GDE.B_GOLDENTYPE = 'DE_BASED'
            |)
            |-- Exclude records that are explicitly added to current load
            |and not exists (
            |    select 1
            |    from
            |        SA_${entity.physicalName} CUR
            |where
            |    CUR.B_CLASSNAME = '${entity.name}'
            |    and CUR.B_LOADID = :V_LOADID
            |    and CUR.${pkColName} = SA.${pkColName}
            |)
            """.trimMarginAndEmptyLines(), null, null, true))
}

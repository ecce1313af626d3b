/*
 * Builds the purge job model for a retention policy: one data purge phase per entity, holding SQL
 * delete tasks for that entity's prefixed tables, then finish tasks and a repository task that
 * clear DL_IMPORT and DL_BATCH. Each statement is assembled from string fragments. Expired rows
 * are found through a DL_BATCH subquery that compares B_SUBMITDATE with the current timestamp
 * shifted back by the entity's retention unit and duration, rendered through the target dialect.
 * getPurgeJob drives everything and tracks whether every retention category is NEVER, which
 * decides whether batch cleanup must check that no entity table still references a batch.
 */
package com.drarara.mdm.datahub.engine.purgejob;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.datahub.engine.purgejob.model.CommitMode;
import com.drarara.mdm.datahub.engine.purgejob.model.DBQueryTaskDefinition;
import com.drarara.mdm.datahub.engine.purgejob.model.DBUpdateTaskDefinition;
import com.drarara.mdm.datahub.engine.purgejob.model.IDBTaskDefinition;
import com.drarara.mdm.datahub.engine.purgejob.model.IPurgeJob;
import com.drarara.mdm.datahub.engine.purgejob.model.PurgeDataPhaseImpl;
import com.drarara.mdm.datahub.engine.purgejob.model.PurgeJobImpl;
import com.drarara.mdm.datahub.engine.purgejob.model.PurgeRepositoryTask;
import com.drarara.mdm.runtime.model.logical.EntityRetentionType;
import com.drarara.mdm.runtime.model.logical.IRuntimeEntityRetention;
import com.drarara.mdm.runtime.model.logical.IRuntimeRetentionPolicy;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class PurgeJobModelFactory {
  /**
   * Subquery of canceled load ids, shared by the per-entity canceled deletes and the canceled
   * DL_IMPORT and DL_BATCH finish tasks.
   */
  private static final String WHERE_LOAD_ID_CANCELLED = "    where B_LOADID in (\n        select B_LOADID\n        from DL_BATCH\n        where B_STATUS = 'CANCELED'\n     )\n";

  /**
   * Table-name prefixes prepended to an entity's physical name; purgedEntityLoadIds matches them
   * against a table name's text up to its first underscore.
   */
  private static final String SA = "SA_";
  private static final String SD = "SD_";
  private static final String SE = "SE_";
  private static final String SF = "SF_";
  private static final String AE = "AE_";
  private static final String GH = "GH_";
  private static final String GX = "GX_";
  private static final String MH = "MH_";
  private static final String MX = "MX_";
  private static final String UM = "UM_";

  /**
   * Execute-when condition put on the repository select and on both DL_BATCH deletes; its text is
   * (engine.V_PURGE_REPO).
   */
  public static final String PURGE_REPO_CONDITION = "(engine." +
      PurgeJobDefinitionFactory.V_PURGEREPO +
      ")";
  public static final String DELETE_FROM = "delete from ";

  /**
   * Every delete task is built here with manual commit, only the delete counter on, the error-OK
   * flag off and no post-execute action; callers pass a null condition except for the DL_BATCH
   * deletes.
   */
  private IDBTaskDefinition getDeleteTaskDefinition(
      String pTaskName,
      String pSQL,
      String pExecuteWhenCondition) {
    DBUpdateTaskDefinition lTaskDefinition = new DBUpdateTaskDefinition(pTaskName);
    lTaskDefinition.setCommitMode(CommitMode.MANUAL);
    lTaskDefinition.setDeleteCounter(true);
    lTaskDefinition.setErrorOK(false);
    lTaskDefinition.setSQL(pSQL);
    lTaskDefinition.setExecuteWhenCondition(pExecuteWhenCondition);
    lTaskDefinition.setPostExecuteAction(null);
    lTaskDefinition.setInsertCounter(false);
    lTaskDefinition.setUpdateCounter(false);
    lTaskDefinition.setMergeCounter(false);
    lTaskDefinition.setErrorCounter(false);
    return lTaskDefinition;
  }

  /**
   * Query task for the repository step; its post-execute script gathers the B_LOADID of each
   * result row into loadList.
   */
  private IDBTaskDefinition getSelectLoadIdsTaskDefinition(String pSQL) {
    DBQueryTaskDefinition lTaskDefinition = new DBQueryTaskDefinition("Select Load Ids");
    lTaskDefinition.setErrorOK(false);
    lTaskDefinition.setSQL(pSQL);
    lTaskDefinition.setExecuteWhenCondition(PURGE_REPO_CONDITION);
    lTaskDefinition.setPostExecuteAction("loadList = jdbc.rs.collect({ map -> map.get('B_LOADID')});");
    lTaskDefinition.setSelectCounter(true);
    return lTaskDefinition;
  }

  /**
   * Each minus helper negates the count and lets the dialect of pDBType resolve the templated add
   * expression; minusDay(db, now, 30) passes -30 to addDays.
   */
  private String minusHour(DBType pDBType, String pSQL, int pHoursAgo) {
    return pDBType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addHours(pSQL, Integer.toString(-pHoursAgo)));
  }

  private String minusDay(DBType pDBType, String pSQL, int pDaysAgo) {
    return pDBType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addDays(pSQL, Integer.toString(-pDaysAgo)));
  }

  private String minusWeek(DBType pDBType, String pSQL, int pWeeksAgo) {
    return pDBType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addWeeks(pSQL, Integer.toString(-pWeeksAgo)));
  }

  private String minusMonth(DBType pDBType, String pSQL, int pMonthsAgo) {
    return pDBType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addMonths(pSQL, Integer.toString(-pMonthsAgo)));
  }

  private String minusYear(DBType pDBType, String pSQL, int pYearsAgo) {
    return pDBType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addYears(pSQL, Integer.toString(-pYearsAgo)));
  }

  /**
   * Returns the upper bound for date comparisons, ending in a newline: the bare current timestamp
   * when pPurgeAll is set, so every earlier date qualifies, otherwise that timestamp shifted back;
   * HOUR with 6 gives the current time minus 6 hours.
   */
  private String dateClause(DBType pDBType, boolean pPurgeAll, String pTimeUnit, Integer pTimeDuration) {
    String lNow = pDBType.getDialect().currentTimestampFunction();

    StringBuilder whereParms = new StringBuilder();
    if (pPurgeAll) {
      whereParms.append(lNow).append("\n");
    } else {
      switch (pTimeUnit) {
        case "HOUR":
          whereParms.append(minusHour(pDBType, lNow, pTimeDuration)).append("\n");
          break;
        case "DAY":
          whereParms.append(minusDay(pDBType, lNow, pTimeDuration)).append("\n");
          break;
        case "WEEK":
          whereParms.append(minusWeek(pDBType, lNow, pTimeDuration)).append("\n");
          break;
        case "MONTH":
          whereParms.append(minusMonth(pDBType, lNow, pTimeDuration)).append("\n");
          break;
        case "YEAR":
          whereParms.append(minusYear(pDBType, lNow, pTimeDuration)).append("\n");
          break;
      }
    }
    return whereParms.toString();
  }

  /**
   * Builds the SELECT of finished batch load ids used by the repository task and the expired
   * DL_IMPORT and DL_BATCH deletes. With pAll false, each table adds a not-exists check, so a
   * batch is chosen only when no row in any listed table still points at it.
   */
  public String purgedEntityLoadIds(boolean pAll, Set<String> pEntitiesToPurge) {
    StringBuilder whereParms = new StringBuilder();
    whereParms.append("    select B_LOADID\n    from DL_BATCH dl\n    where dl.B_STATUS in " +
        "('STOPPED', 'ERROR', 'WARNING', 'DONE', 'CANCELLED')\n");
    if (!pAll) {
      pEntitiesToPurge
          .forEach(
              pTable -> {
                // The prefix runs through the first underscore, and a name without one gives an
                // empty prefix that takes the default join. For GH_CUSTOMER the added line is: and
                // not exists(select 1 from GH_CUSTOMER entity where entity.B_TOBATCHID =
                // dl.B_BATCHID).
                String pTablePrefix = pTable.substring(0, pTable.indexOf('_') + 1);
                String whereCondition = "";
                // GH_ and MH_ tables link B_TOBATCHID to the batch id, GX_ and MX_ link B_BATCHID,
                // and every other prefix links B_LOADID.
                switch (pTablePrefix) {
                  case GH:
                  case MH:
                    whereCondition = joinCondition("B_TOBATCHID", "B_BATCHID");
                    break;
                  case GX:
                  case MX:
                    whereCondition = joinCondition("B_BATCHID", "B_BATCHID");
                    break;
                  case SA:
                  case SD:
                  case SE:
                  case SF:
                  case AE:
                  case UM:
                  default:
                    whereCondition = joinCondition("B_LOADID", "B_LOADID");
                    break;
                }
                whereParms.append("    and not exists(select 1 from %s entity where %s)\n"
                    .formatted(pTable, whereCondition));
              });
    }
    return whereParms.toString();
  }

  private String joinCondition(String pColInSatellite, String pColInLog) {
    return "entity.%s = dl.%s".formatted(pColInSatellite, pColInLog);
  }

  /**
   * Selects pColName from finished DL_BATCH rows submitted before the dateClause bound;
   * whereExpired wraps this as an IN subquery.
   */
  private String selectInDLBatch(String pColName, DBType pDBType, boolean pPurgeAll, String pTimeUnit,
      Integer pTimeDuration) {
    return "    select %s\n    from DL_BATCH\n    where\n        B_SUBMITDATE <\n".formatted(pColName) +
        dateClause(pDBType, pPurgeAll, pTimeUnit, pTimeDuration) + "    and B_STATUS in ('STOPPED', 'ERROR', 'WARNING', 'DONE')";
  }

  private String whereExpired(String pWhereInColName, String pSelectColName, DBType pDBType, boolean pPurgeAll,
      String pTimeUnit, Integer pTimeDuration) {
    return "where %s in (%n".formatted(pWhereInColName) +
        selectInDLBatch(pSelectColName, pDBType, pPurgeAll, pTimeUnit, pTimeDuration) + " )\n";
  }

  private String getExpiredPurgeTableSql(DBType pDBType, String pTablePrefix,
      IRuntimeEntityRetention pEntityRetention, boolean pPurgeAll) {
    return getExpiredPurgeTableSql("B_LOADID", "B_LOADID", pDBType, pTablePrefix, pEntityRetention, pPurgeAll);
  }

  private String getExpiredPurgeTableSql(String pColIn, String pSelectColName, DBType pDBType, String pTablePrefix,
      IRuntimeEntityRetention pEntityRetention, boolean pPurgeAll) {
    StringBuilder query = new StringBuilder();
    String lTimeUnit = null;
    Integer lTimeDuration = null;

    // Chooses the retention setting by prefix: SA_, SD_, SF_ and UM_ use source data, SE_ and AE_
    // use source errors, and GH_ and MH_ use history.
    switch (pTablePrefix) {
      case SA:
      case SD:
      case SF:
      case UM:
        lTimeUnit = pEntityRetention.getSourceDataUnit() == null
            ? null
            : pEntityRetention.getSourceDataUnit().name();
        lTimeDuration = pEntityRetention.getSourceDataDuration();
        break;
      case SE:
      case AE:
        lTimeUnit = pEntityRetention.getSourceErrorsUnit() == null
            ? null
            : pEntityRetention.getSourceErrorsUnit().name();
        lTimeDuration = pEntityRetention.getSourceErrorsDuration();
        break;
      case GH:
      case MH:
        lTimeUnit = pEntityRetention.getHistoryUnit() == null
            ? null
            : pEntityRetention.getHistoryUnit().name();
        lTimeDuration = pEntityRetention.getHistoryDuration();
        break;
    }

    // For SA_ with physical name CUSTOMER, entity name Customer and DAY 30, this yields: delete
    // from SA_CUSTOMER where B_LOADID in (finished DL_BATCH load ids submitted before now minus 30
    // days) and B_CLASSNAME = 'Customer'.
    query.append(DELETE_FROM).append(pTablePrefix).append(pEntityRetention.getEntityPhysicalName()).append("\n");
    query.append(whereExpired(pColIn, pSelectColName, pDBType, pPurgeAll, lTimeUnit, lTimeDuration));
    query.append("\n  and B_CLASSNAME = '").append(pEntityRetention.getEntityName()).append("'\n");
    return query.toString();
  }

  /**
   * Deletes an entity's rows from canceled loads whatever their age, limited to that entity's
   * B_CLASSNAME.
   */
  private String getCanceledPurgeTableSql(String pTablePrefix,
      IRuntimeEntityRetention pEntityRetention) {
    return DELETE_FROM + pTablePrefix + pEntityRetention.getEntityPhysicalName() + "\n" +
        WHERE_LOAD_ID_CANCELLED + "\n and B_CLASSNAME = '" + pEntityRetention.getEntityName() + "'\n";
  }

  /**
   * The four purge-all flags start true, and any entity whose category is FOREVER or timed clears
   * them. A flag therefore stays true only if every entity has NEVER for that category, or if the
   * policy lists no entity retentions.
   */
  public IPurgeJob getPurgeJob(IRuntimeRetentionPolicy pRetentionPolicy) {
    PurgeJobImpl lPurgeJob = new PurgeJobImpl();
    boolean lPurgeAllSrc = true;
    boolean lPurgeAllSE = true;
    boolean lPurgeAllHist = true;
    boolean lPurgeAllDeletions = true;
    Set<String> lEntitySets = new HashSet<>();
    // One purge phase per entity
    for (IRuntimeEntityRetention lEntity : pRetentionPolicy.getEntityRetentions()) {

      // Tasks are added in a fixed order: canceled rows first, then source data, source errors,
      // history and deletions.
      PurgeDataPhaseImpl lPurgeDataPhase = new PurgeDataPhaseImpl(
          "Purge tables for " + lEntity.getEntityName());

      lPurgeJob.addDataPurgePhase(lPurgeDataPhase);

      IDBTaskDefinition lCanceledSA = getDeleteTaskDefinition(
          "Purge Canceled SA for " + lEntity.getEntityName(),
          getCanceledPurgeTableSql(SA, lEntity),
          null);

      lPurgeDataPhase.addPurgeTask(lCanceledSA);

      // BASIC entities get only the SA_ canceled delete; other types also get SF_ and SD_.
      if (EntityType.BASIC != lEntity.getEntityType()) {

        IDBTaskDefinition lCanceledSF = getDeleteTaskDefinition(
            "Purge Canceled SF for " + lEntity.getEntityName(),
            getCanceledPurgeTableSql(SF, lEntity),
            null);
        lPurgeDataPhase.addPurgeTask(lCanceledSF);

        IDBTaskDefinition lCanceledSD = getDeleteTaskDefinition(
            "Purge Canceled SD for " + lEntity.getEntityName(),
            getCanceledPurgeTableSql(SD, lEntity),
            null);
        lPurgeDataPhase.addPurgeTask(lCanceledSD);

      }
      // FOREVER adds no task and clears lPurgeAllSrc. NEVER deletes the rows of every finished
      // load, since the bound is the current time. Any other type deletes by the configured age
      // and also clears the flag.
      if (EntityRetentionType.FOREVER != lEntity.getSourceDataType()) {
        boolean lPurgeAll;

        if (EntityRetentionType.NEVER == lEntity.getSourceDataType()) {
          lPurgeAll = true;
        } else {
          lPurgeAllSrc = false;
          lPurgeAll = false;
        }

        IDBTaskDefinition lDeleteSA = getDeleteTaskDefinition(
            "Purge Expired SA for " + lEntity.getEntityName(),
            getExpiredPurgeTableSql(
                pRetentionPolicy.getTargetDBType(),
                SA,
                lEntity, lPurgeAll),
            null);
        lPurgeDataPhase.addPurgeTask(lDeleteSA);

        if (EntityType.BASIC != lEntity.getEntityType()) {
          IDBTaskDefinition lDeleteSF = getDeleteTaskDefinition(
              "Purge Expired SF for " + lEntity.getEntityName(),
              getExpiredPurgeTableSql(
                  pRetentionPolicy.getTargetDBType(),
                  SF,
                  lEntity, lPurgeAll),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteSF);

          IDBTaskDefinition lDeleteSD = getDeleteTaskDefinition(
              "Purge Expired SD for " + lEntity.getEntityName(),
              getExpiredPurgeTableSql(
                  pRetentionPolicy.getTargetDBType(),
                  SD,
                  lEntity, lPurgeAll),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteSD);
          // UM_ rows are purged only for FUZZY_MATCHED entities.
          if (EntityType.FUZZY_MATCHED == lEntity.getEntityType()) {
            IDBTaskDefinition lDeleteUM = getDeleteTaskDefinition(
                "Purge Expired UM for " + lEntity.getEntityName(),
                getExpiredPurgeTableSql(
                    pRetentionPolicy.getTargetDBType(),
                    UM,
                    lEntity, lPurgeAll),
                null);
            lPurgeDataPhase.addPurgeTask(lDeleteUM);

          }
        }
      } else {
        lPurgeAllSrc = false;
      }

      // Source errors follow the same three-way choice: AE_ for every entity type, SE_ only for
      // non-BASIC ones.
      if (EntityRetentionType.FOREVER != lEntity.getSourceErrorsType()) {

        boolean lPurgeAll;

        if (EntityRetentionType.NEVER == lEntity.getSourceErrorsType()) {
          lPurgeAll = true;
        } else {
          lPurgeAllSE = false;
          lPurgeAll = false;
        }

        IDBTaskDefinition lDeleteAE = getDeleteTaskDefinition(
            "Purge Expired AE for " + lEntity.getEntityName(),
            getExpiredPurgeTableSql(
                pRetentionPolicy.getTargetDBType(),
                AE,
                lEntity, lPurgeAll),
            null);
        lPurgeDataPhase.addPurgeTask(lDeleteAE);

        if (EntityType.BASIC != lEntity.getEntityType()) {
          IDBTaskDefinition lDeleteSE = getDeleteTaskDefinition(
              "Purge Expired SE for " + lEntity.getEntityName(),
              getExpiredPurgeTableSql(
                  pRetentionPolicy.getTargetDBType(),
                  SE,
                  lEntity, lPurgeAll),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteSE);
        }
      } else {
        lPurgeAllSE = false;
      }

      if (EntityRetentionType.FOREVER != lEntity.getHistoryType()) {
        boolean lPurgeAll;

        if (EntityRetentionType.NEVER == lEntity.getHistoryType()) {
          lPurgeAll = true;
        } else {
          lPurgeAllHist = false;
          lPurgeAll = false;
        }

        // History rows are matched on B_TOBATCHID against the expired batches' B_BATCHID, not on
        // load ids, and only when the matching historize flag is set.
        if (lEntity.isHistorizeGolden()) {
          IDBTaskDefinition lDeleteGH = getDeleteTaskDefinition(
              "Purge Expired GH for " + lEntity.getEntityName(),
              getExpiredPurgeTableSql("B_TOBATCHID", "B_BATCHID", pRetentionPolicy.getTargetDBType(),
                  GH,
                  lEntity, lPurgeAll),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteGH);
        }

        if (EntityType.BASIC != lEntity.getEntityType() && lEntity.isHistorizeMaster()) {
          IDBTaskDefinition lDeleteMH = getDeleteTaskDefinition(
              "Purge Expired MH for " + lEntity.getEntityName(),
              getExpiredPurgeTableSql("B_TOBATCHID", "B_BATCHID", pRetentionPolicy.getTargetDBType(),
                  MH,
                  lEntity, lPurgeAll),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteMH);
        }

      } else {
        lPurgeAllHist = false;
      }

      // Deletion tables are purged only when deletes are enabled. Unlike the other categories,
      // they compare their own B_DELETEDATE with the bound rather than going through DL_BATCH.
      if (EntityRetentionType.FOREVER != lEntity.getDeletionsType()) {
        boolean lPurgeAll;

        if (EntityRetentionType.NEVER == lEntity.getDeletionsType()) {
          lPurgeAll = true;
        } else {
          lPurgeAllDeletions = false;
          lPurgeAll = false;
        }
        if (lEntity.isDeleteEnabled()) {
          IDBTaskDefinition lDeleteGX = getDeleteTaskDefinition(
              "Purge GX for " + lEntity.getEntityName(),
              DELETE_FROM + GX + lEntity.getEntityPhysicalName() + " where B_DELETEDATE < " +
                  dateClause(pRetentionPolicy.getTargetDBType(), lPurgeAll, lEntity.getDeletionsUnit() == null ? null
                      : lEntity.getDeletionsUnit().name(), lEntity.getDeletionsDuration()),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteGX);
        }

        if (EntityType.BASIC != lEntity.getEntityType() && lEntity.isDeleteEnabled()) {

          boolean mPurgeAll;
          if (EntityRetentionType.NEVER == lEntity.getDeletionsType()) {
            mPurgeAll = true;
          } else {
            mPurgeAll = false;
          }
          IDBTaskDefinition lDeleteMX = getDeleteTaskDefinition(
              "Purge MX for " + lEntity.getEntityName(),
              DELETE_FROM + MX + lEntity.getEntityPhysicalName() + " where B_DELETEDATE < " +
                  dateClause(pRetentionPolicy.getTargetDBType(), mPurgeAll,
                      lEntity.getDeletionsUnit() == null ? null : lEntity.getDeletionsUnit().name(),
                      lEntity.getDeletionsDuration()),
              null);
          lPurgeDataPhase.addPurgeTask(lDeleteMX);
        }
      } else {
        lPurgeAllDeletions = false;
      }
      // Tables are collected for every entity whatever its retention types, so when purgeAll is
      // false a batch still referenced by kept rows in any listed table stays out of the batch
      // purge.
      lEntitySets.addAll(entityTables(lEntity));
    }

    //PURGE SYSTEM CANCELED DATA
    lPurgeJob.addFinishPurgeTask(getDeleteTaskDefinition(
        "Purge Canceled DL_IMPORT",
        DELETE_FROM + "DL_IMPORT " + WHERE_LOAD_ID_CANCELLED,
        null));
    // Canceled DL_IMPORT rows are deleted before DL_BATCH because both subqueries read canceled
    // batches from DL_BATCH; removing DL_BATCH first would leave the DL_IMPORT delete nothing to
    // match.
    lPurgeJob
        .addFinishPurgeTask(getDeleteTaskDefinition(
            "Purge Canceled DL_BATCH",
            DELETE_FROM + "DL_BATCH " + WHERE_LOAD_ID_CANCELLED,
            PURGE_REPO_CONDITION));

    // PURGE SYSTEM'S REPOSITORY BATCHES (DL_BATCH & DL_IMPORT )
    boolean purgeAll = lPurgeAllSrc && lPurgeAllSE && lPurgeAllHist && lPurgeAllDeletions;
    // purgeAll holds only when every entity uses NEVER for all four categories; the load id query
    // then drops the not-exists checks and selects every finished batch.
    lPurgeJob.setPurgeRepositoryTask(new PurgeRepositoryTask(
        getSelectLoadIdsTaskDefinition(purgedEntityLoadIds(purgeAll, lEntitySets)), "purgeRepo"));

    // The expired DL_IMPORT delete comes before the DL_BATCH one for the same reason, since its
    // load id subquery reads DL_BATCH.
    lPurgeJob.addFinishPurgeTask(getDeleteTaskDefinition(
        "Purge Expired DL_IMPORT",
        DELETE_FROM + "DL_IMPORT " +
            "where B_LOADID in ( " +
            purgedEntityLoadIds(purgeAll, lEntitySets) + ")",
        null));
    lPurgeJob.addFinishPurgeTask(getDeleteTaskDefinition(
        "Purge Expired DL_BATCH",
        DELETE_FROM + "DL_BATCH " +
            "where B_LOADID in ( " +
            purgedEntityLoadIds(purgeAll, lEntitySets) + ")",
        PURGE_REPO_CONDITION));

    return lPurgeJob;
  }

  /**
   * Lists the prefixed tables an entity can own: SA_ and AE_ always, GH_ and GX_ under golden
   * history or enabled deletes, and for non-BASIC entities SD_, SE_, plus MH_ and MX_ under the
   * same flags. For a non-BASIC CUSTOMER with all flags set, that gives SA_, AE_, GH_, GX_, SD_,
   * SE_, MH_ and MX_ CUSTOMER.
   */
  private Set<String> entityTables(IRuntimeEntityRetention pEntity) {
    Set<String> lEntitySets = new LinkedHashSet<>();
    lEntitySets.add(SA + pEntity.getEntityPhysicalName());
    lEntitySets.add(AE + pEntity.getEntityPhysicalName());

    if (pEntity.isHistorizeGolden()) {
      lEntitySets.add(GH + pEntity.getEntityPhysicalName());
    }
    if (pEntity.isDeleteEnabled()) {
      lEntitySets.add(GX + pEntity.getEntityPhysicalName());
    }

    if (pEntity.getEntityType() != EntityType.BASIC) {
      lEntitySets.add(SD + pEntity.getEntityPhysicalName());
      lEntitySets.add(SE + pEntity.getEntityPhysicalName());

      if (pEntity.isHistorizeMaster()) {
        lEntitySets.add(MH + pEntity.getEntityPhysicalName());
      }
      if (pEntity.isDeleteEnabled()) {
        lEntitySets.add(MX + pEntity.getEntityPhysicalName());
      }

    }
    return lEntitySets;
  }

}

/*
 * Rebuilds the SQL Server function SEM_CONCAT as part of moving a data location to version 5.2.3,
 * and gives every other database type an empty plan. prepareUpgrade checks the context's database
 * type and, for SQL Server only, calls upgradeSemConcat. That method gets a plan builder from the
 * context, queues a DROP and then a CREATE of the function, and returns the built plan. The two
 * DDL statements must stay in that order, because the new definition reuses the old name. No SQL
 * runs here; the returned plan is executed elsewhere.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.platform.md.core.dataedition.DataLocationUpgradeException
import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan

/**
 * Upgrade step whose plan replaces one SQL Server function and leaves other schemas untouched.
 */
class DataLocUpgradeTo5_2_3 : RestartableDataLocUpgradeScript {

    /**
     * Target version of this step, parsed from a literal on each call.
     */
    override fun getToVersion(): Version = Version.parseVersion("5.2.3");

    @Throws(DataLocationUpgradeException::class)
    override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        // Only the database type decides the branch. Oracle, PostgreSQL and any other non-SQL
        // Server type get DataLocationUpgradePlan.emptyPlan(), so the step adds no statements for
        // them.
        return if (upgradeContext.dbType == DBType.SQLSERVER) {
            upgradeSemConcat(upgradeContext)
        } else {
            DataLocationUpgradePlan.emptyPlan();
        }
    }

    private fun upgradeSemConcat(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
        // Statements queued on this builder become the plan that buildPlan returns below.
        val upgradePlanBuilder = upgradeContext.planBuilder();
        // The old function is dropped first because CREATE FUNCTION fails on a name that already
        // exists. This DROP has no IF EXISTS, so it expects SEM_CONCAT to be present.
        upgradePlanBuilder.ddl("DROP FUNCTION SEM_CONCAT")
        // Worked example: SEM_CONCAT(',', '1', 'a', NULL, 'b'). CONCAT treats NULL as empty, and
        // NULL = sentinel is not true, so @RES becomes 'a##!!SEP!!####!!SEP!!##b'. With @SKIPNULL
        // = '1', the loop repeats REPLACE until nothing changes, giving 'a##!!SEP!!##b' and
        // finally 'a,b'. The 11 characters trimmed at either end are the placeholder's length,
        // which handles a leading or trailing NULL. Empty strings are skipped the same way. Any
        // other flag, including NULL, keeps the gaps: 'a,,b'. A result of '' is returned as NULL.
        upgradePlanBuilder.ddl("""
            CREATE FUNCTION SEM_CONCAT
              (
                @SEP nvarchar(max),
                @SKIPNULL nvarchar(max),
                @V1 nvarchar(max) = '##!!DEFAULT!!##',
                @V2 nvarchar(max) = '##!!DEFAULT!!##',
                @V3 nvarchar(max) = '##!!DEFAULT!!##',
                @V4 nvarchar(max) = '##!!DEFAULT!!##',
                @V5 nvarchar(max) = '##!!DEFAULT!!##',
                @V6 nvarchar(max) = '##!!DEFAULT!!##',
                @V7 nvarchar(max) = '##!!DEFAULT!!##',
                @V8 nvarchar(max) = '##!!DEFAULT!!##',
                @V9 nvarchar(max) = '##!!DEFAULT!!##',
                @V10 nvarchar(max) = '##!!DEFAULT!!##',
                @V11 nvarchar(max) = '##!!DEFAULT!!##',
                @V12 nvarchar(max) = '##!!DEFAULT!!##',
                @V13 nvarchar(max) = '##!!DEFAULT!!##',
                @V14 nvarchar(max) = '##!!DEFAULT!!##',
                @V15 nvarchar(max) = '##!!DEFAULT!!##',
                @V16 nvarchar(max) = '##!!DEFAULT!!##',
                @V17 nvarchar(max) = '##!!DEFAULT!!##',
                @V18 nvarchar(max) = '##!!DEFAULT!!##',
                @V19 nvarchar(max) = '##!!DEFAULT!!##',
                @V20 nvarchar(max) = '##!!DEFAULT!!##',
                @V21 nvarchar(max) = '##!!DEFAULT!!##',
                @V22 nvarchar(max) = '##!!DEFAULT!!##',
                @V23 nvarchar(max) = '##!!DEFAULT!!##',
                @V24 nvarchar(max) = '##!!DEFAULT!!##',
                @V25 nvarchar(max) = '##!!DEFAULT!!##',
                @V26 nvarchar(max) = '##!!DEFAULT!!##',
                @V27 nvarchar(max) = '##!!DEFAULT!!##',
                @V28 nvarchar(max) = '##!!DEFAULT!!##',
                @V29 nvarchar(max) = '##!!DEFAULT!!##',
                @V30 nvarchar(max) = '##!!DEFAULT!!##'
              )
            RETURNS nvarchar(max)
            AS
            BEGIN
              DECLARE
                @RES nvarchar(max),
                @PREVIOUS nvarchar(max)

              -- Note:
              -- This implementation uses  CONCAT + REPLACE instead of IFs to avoid sql server 2019 Bug
              -- See MDM-10391
              SET @RES = CONCAT(
                  case when @V1 = '##!!DEFAULT!!##' then null else @V1 end,
                  case when @V2 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V2 = '##!!DEFAULT!!##' then null else @V2 end,
                  case when @V3 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V3 = '##!!DEFAULT!!##' then null else @V3 end,
                  case when @V4 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V4 = '##!!DEFAULT!!##' then null else @V4 end,
                  case when @V5 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V5 = '##!!DEFAULT!!##' then null else @V5 end,
                  case when @V6 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V6 = '##!!DEFAULT!!##' then null else @V6 end,
                  case when @V7 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V7 = '##!!DEFAULT!!##' then null else @V7 end,
                  case when @V8 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V8 = '##!!DEFAULT!!##' then null else @V8 end,
                  case when @V9 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V9 = '##!!DEFAULT!!##' then null else @V9 end,
                  case when @V10 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V10 = '##!!DEFAULT!!##' then null else @V10 end,
                  case when @V11 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V11 = '##!!DEFAULT!!##' then null else @V11 end,
                  case when @V12 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V12 = '##!!DEFAULT!!##' then null else @V12 end,
                  case when @V13 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V13 = '##!!DEFAULT!!##' then null else @V13 end,
                  case when @V14 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V14 = '##!!DEFAULT!!##' then null else @V14 end,
                  case when @V15 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V15 = '##!!DEFAULT!!##' then null else @V15 end,
                  case when @V16 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V16 = '##!!DEFAULT!!##' then null else @V16 end,
                  case when @V17 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V17 = '##!!DEFAULT!!##' then null else @V17 end,
                  case when @V18 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V18 = '##!!DEFAULT!!##' then null else @V18 end,
                  case when @V19 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V19 = '##!!DEFAULT!!##' then null else @V19 end,
                  case when @V20 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V20 = '##!!DEFAULT!!##' then null else @V20 end,
                  case when @V21 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V21 = '##!!DEFAULT!!##' then null else @V21 end,
                  case when @V22 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V22 = '##!!DEFAULT!!##' then null else @V22 end,
                  case when @V23 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V23 = '##!!DEFAULT!!##' then null else @V23 end,
                  case when @V24 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V24 = '##!!DEFAULT!!##' then null else @V24 end,
                  case when @V25 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V25 = '##!!DEFAULT!!##' then null else @V25 end,
                  case when @V26 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V26 = '##!!DEFAULT!!##' then null else @V26 end,
                  case when @V27 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V27 = '##!!DEFAULT!!##' then null else @V27 end,
                  case when @V28 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V28 = '##!!DEFAULT!!##' then null else @V28 end,
                  case when @V29 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V29 = '##!!DEFAULT!!##' then null else @V29 end,
                  case when @V30 = '##!!DEFAULT!!##' then null else '##!!SEP!!##' end,  case when @V30 = '##!!DEFAULT!!##' then null else @V30 end
              );
              IF @SKIPNULL = '1'
              BEGIN
                -- REMOVE extraneous ##!!SEP!!##
                WHILE 1=1
                BEGIN
                  SET @PREVIOUS = @RES;
                  SET @RES = REPLACE(@PREVIOUS, '##!!SEP!!####!!SEP!!##', '##!!SEP!!##');
                  IF @PREVIOUS = @RES
                    BREAK;
                END
                IF @RES LIKE '##!!SEP!!##%'
                  SET @RES = RIGHT(@RES, LEN(@RES) - 11);
                IF @RES LIKE '%##!!SEP!!##'
                  SET @RES = LEFT(@RES, LEN(@RES) - 11);
              END

              SET @RES = REPLACE(@RES, '##!!SEP!!##', @SEP);
              IF @RES = ''
                  SET @RES = null
              RETURN @RES;
            END
        """.trimIndent());
        // The returned plan holds just the DROP and CREATE queued above.
        return upgradePlanBuilder.buildPlan()
    }

}

/*
 * Builds the data location upgrade plan for version 5.2.1. Only on SQL Server does this script add
 * a statement, a DDL that redefines the n-gram similarity function; for any other database type it
 * adds nothing before building the plan.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder

/**
 * Data location upgrade script to version 5.2.1
 */
class DataLocUpgradeTo5_2_1 : RestartableDataLocUpgradeScript {

	override fun getToVersion(): Version {
		return parseVersion("5.2.1")
	}

	override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
		val upgradePlanBuilder : DataLocationUpgradePlanBuilder = upgradeContext.planBuilder()
		// The function returns 2 × 100 × matching n-gram pairs ÷ (n-grams of both strings),
		// truncated to int. For example, 3 matches from 4 and 5 n-grams gives 600/9, so 66; an
		// empty side returns 0.
		if(upgradeContext.dbType == DBType.SQLSERVER){
			// Recreates the n-grams similarity function on SQL Server.
			upgradePlanBuilder.ddl(
									"""create  or alter function SEM_NGRAMS_SIMILARITY 
( 
   @P_STRING1 nvarchar(max),
   @P_STRING2 nvarchar(max),
   @P_NGRAM_LEN int = 2
)
RETURNS int
AS
BEGIN
	DECLARE @C1 int, @C2 int, @RES int
	DECLARE @P_TAB1 SEM_SPLIT_TBL, @P_TAB2 SEM_SPLIT_TBL
    INSERT INTO @P_TAB1 SELECT * from [dbo].SEM_SPLIT_NGRAMS(@P_STRING1, @P_NGRAM_LEN);
	Set @C1 = @@ROWCOUNT
    INSERT INTO @P_TAB2 SELECT * from [dbo].SEM_SPLIT_NGRAMS(@P_STRING2, @P_NGRAM_LEN);
	Set @C2 = @@ROWCOUNT
	select @RES = case when @C1 = 0 or @C2= 0 then 0 else cast(2.0 * 100 * count(*) / (@C1 + @C2) as int) end
		from @P_TAB1 L1 inner join @P_TAB2 L2 on L1.STR = L2.STR
    RETURN @RES;
END
""")
		}
		// Compiled all statements into an upgrade plan.
		return upgradePlanBuilder.buildPlan()
	}
}

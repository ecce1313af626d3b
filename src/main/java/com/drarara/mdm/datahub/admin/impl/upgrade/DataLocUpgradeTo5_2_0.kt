package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.meta.DBType
import com.drarara.commons.util.version.Version
import com.drarara.commons.util.version.Version.parseVersion
import com.drarara.mdm.core.domain.EntityType
import com.drarara.mdm.datahub.admin.impl.upgrade.DataLocUpgradeContext.PhysicalInformation
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor.number
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor.varchar
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

/**
 * Data location upgrade script to version 5.2.0
 */
class DataLocUpgradeTo5_2_0 : RestartableDataLocUpgradeScript {

	companion object {
		/**
		 * Only the master tables (MI, MD, MX, MH) get this column added; the golden and UM updates
		 * read B_CONFSCORE from columns that already exist.
		 */
		private val CONFSCORE_COLUMN : Column = column(
				"B_CONFSCORE",
				number(38, 0)
		)

		/**
		 * The type columns must hold the 22-character literal 'AVG_DIRECT_MATCH_SCORE' written by
		 * the updates, which fits in 30.
		 */
		private val CONFSCORETYPE_COLUMN : Column = column(
				"B_CONFSCORETYPE",
				varchar(30)
		)
		private val SUGGMERGECONFSCORETYPE_COLUMN : Column = column(
				"B_SUGGMERGECONFSCORETYPE",
				varchar(30)
		)
		/**
		 * Added to UM tables only, next to the other two type columns.
		 */
		private val ORIGINALCONFSCORETYPE_COLUMN : Column = column(
				"B_ORIGINALCONFSCORETYPE",
				varchar(30)
		)
	}


	override fun getToVersion(): Version {
		return parseVersion("5.2.0")
	}

	override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {
		// Listing all upgrade statements for each DQM entity.
		val dbType = upgradeContext.dbType
		// Only fuzzy-matched entities are upgraded; an entity of any other type adds no statements
		// to the plan.
		val statements = upgradeContext.mostRecentPhysicalInformations
				.filter { pi -> pi.entityType === EntityType.FUZZY_MATCHED }
				.flatMap { pi -> getEntityUpgradeStatements(dbType, pi) }
		// Compiled all statements into an upgrade plan.
		return DataLocationUpgradePlan.create(statements)
	}

	/**
	 * Statements to run to perform the upgrade.
	 *
	 * @param dbType Underlying database platform
	 * @param pi Entity information.
	 * @return List of upgrade statements.
	 */
	private fun getEntityUpgradeStatements(dbType: DBType, pi: PhysicalInformation): List<UpgradeStatement> {
		val entityPhysicalName = pi.entityPhysicalName
		val entityTasks = ArrayList<UpgradeStatement>()
		// Updating golden tables.
		entityTasks += updateGoldenTable("GI_$entityPhysicalName", dbType)
		entityTasks += updateGoldenTable("GD_$entityPhysicalName", dbType)
		entityTasks += updateGoldenTable("GX_$entityPhysicalName", dbType)
		// GH is altered only when golden history is enabled for the entity.
		if (pi.entity.isHistorizeGolden) {
			entityTasks += updateGoldenTable("GH_$entityPhysicalName", dbType)
		}
		// Updating MI_* table.
		entityTasks += upgradeMiTable(dbType, entityPhysicalName, pi)
		// Updating MD_* table.
		entityTasks += updateMdTable(dbType, entityPhysicalName, pi)
		// Updating MX_* table.
		entityTasks += upgradeMxTable(dbType, entityPhysicalName)
		// Updating MH_* table.
		entityTasks += upgradeMhTable(pi, dbType, entityPhysicalName)
		// Updating UM_* table.
		entityTasks += upgradeUmTable(dbType, entityPhysicalName)
		return entityTasks
	}

	/**
	 * Generates Statements to upgrade MX tables
	 *
	 * @param dbType Underlying database platform
	 * @param entityPhysicalName Entity name
	 */
	private fun upgradeMxTable(dbType: DBType, entityPhysicalName: String): List<UpgradeStatement> {
		val mxTableName = "MX_$entityPhysicalName"
		val column = CONFSCORE_COLUMN
		val columns = arrayOf(CONFSCORETYPE_COLUMN, SUGGMERGECONFSCORETYPE_COLUMN)
		// A single statement adds all three columns to MX. No data is initialized here.
		return listOf(UpgradeStatement.ddlAddColumns(dbType, mxTableName, column, *columns))
	}

	/**
	 * Generates Statements to upgrade MH tables if entity is historized
	 *
	 * @param pi The entity physical information
	 * @param dbType Underlying database platform
	 * @param entityPhysicalName Entity name
	 */
	private fun upgradeMhTable(pi: PhysicalInformation, dbType: DBType, entityPhysicalName: String): List<UpgradeStatement> {
		// Without master history there is no MH work, and the empty list adds nothing to the
		// entity's statements.
		if (pi.entity.isHistorizeMaster) {
			val mhTableName = "MH_$entityPhysicalName"
			val column = CONFSCORE_COLUMN
			val columns = arrayOf(CONFSCORETYPE_COLUMN, SUGGMERGECONFSCORETYPE_COLUMN)
			return listOf(UpgradeStatement.ddlAddColumns(dbType, mhTableName, column, *columns))
		}
		return listOf()
	}

	/**
	 * Generates Statements to upgrade MI tables
	 *
	 * @param dbType Underlying database platform
	 * @param entityPhysicalName Entity name
	 * @param pi The entity physical information
	 */
	private fun upgradeMiTable(dbType: DBType, entityPhysicalName: String, pi: PhysicalInformation): List<UpgradeStatement> {
		val miTableName = "MI_$entityPhysicalName"
		val giTableName = "GI_$entityPhysicalName"
		val pkAttributePhysicalName = pi.pkAttributePhysicalName
		// MI is filled from GI, matching rows on the entity's primary key physical name.
		return upgradeCurrentMasterTable(dbType, miTableName, giTableName, pkAttributePhysicalName)
	}

	/**
	 * Generates Statements to upgrade MD tables
	 *
	 * @param dbType Underlying database platform
	 * @param entityPhysicalName Entity name
	 * @param pi The entity physical information
	 */
	private fun updateMdTable(dbType: DBType, entityPhysicalName: String, pi: PhysicalInformation): List<UpgradeStatement> {
		val mdTableName = "MD_$entityPhysicalName"
		val gdTableName = "GD_$entityPhysicalName"
		val pkAttributePhysicalName = pi.pkAttributePhysicalName
		// MD is filled from GD, matching rows on the same primary key column as MI.
		return upgradeCurrentMasterTable(dbType, mdTableName, gdTableName, pkAttributePhysicalName)
	}

	/**
	 * Generates Statements to upgrade a current master table upgrade
	 *
	 * @param dbType Underlying database platform
	 * @param mTableName Name of the current master table.
	 * @param gTableName Name of the corresponding golden table
	 * @param pkPhysicalName Physical name of the primary key
	 */
	private fun upgradeCurrentMasterTable(dbType: DBType, mTableName: String, gTableName: String, pkPhysicalName : String): List<UpgradeStatement> {
		val column = CONFSCORE_COLUMN
		val columns = arrayOf(CONFSCORETYPE_COLUMN, SUGGMERGECONFSCORETYPE_COLUMN)
		// The column DDL must come before the initializing DML in the returned list, because the
		// update writes the columns it adds.
		val statement = UpgradeStatement.ddlAddColumns(dbType, mTableName, column, *columns)
		return listOf(
			statement,
			initializeMiColumns(mTableName, gTableName, pkPhysicalName, dbType)
			)
	}

	/**
	 * Generates Statement to initialize the newly created Master table columns with fields extracted from the golden table
	 *
	 * @param mTableName Name of the current master table
	 * @param gTableName Name of the corresponding golden table
	 * @param pkPhysicalName Physical name of the primary key
	 * @param dbType The connection database type
	 */
	private fun initializeMiColumns(mTableName: String, gTableName: String, pkPhysicalName: String, dbType: DBType) =
			when(dbType) {
				// Each dialect copies B_CONFSCORE from the golden row with the same primary key
				// value. A type is set only where the related score is non-null. Master rows with
				// no matching golden row keep the new columns null. Any platform other than these
				// three throws IllegalArgumentException while the plan is built.
				DBType.POSTGRESQL-> UpgradeStatement.dml("""
                    update $mTableName M
                    set
                        B_CONFSCORE = G.B_CONFSCORE,
                        B_CONFSCORETYPE = case when G.B_CONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end,
                        B_SUGGMERGECONFSCORETYPE = case when M.B_SUGGMERGECONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end
                    from
                        $gTableName G
                    where
                        G.$pkPhysicalName = M.$pkPhysicalName
                    """.trimIndent())

				// Oracle has no UPDATE ... FROM, so MERGE builds the joined rows and maps them
				// back to the target on B_PUBID and B_SOURCEID.
				DBType.ORACLE -> UpgradeStatement.dml("""
                    merge into $mTableName T
                    using (
                        select 
                            M.B_PUBID,
                            M.B_SOURCEID,
                            G.B_CONFSCORE B_CONFSCORE,
                            case when G.B_CONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end B_CONFSCORETYPE,
                            case when M.B_SUGGMERGECONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end B_SUGGMERGECONFSCORETYPE
                        from 
                            $mTableName M
                            inner join $gTableName G on 
                                (G.$pkPhysicalName = M.$pkPhysicalName)
                    ) S
                    on (T.B_PUBID = S.B_PUBID and T.B_SOURCEID = S.B_SOURCEID)
                    when matched then 
                        update  set
                            T.B_CONFSCORE = S.B_CONFSCORE,
                            T.B_CONFSCORETYPE = S.B_CONFSCORETYPE,
                            T.B_SUGGMERGECONFSCORETYPE = S.B_SUGGMERGECONFSCORETYPE
                    """.trimIndent())
				// SQL Server updates through the FROM clause; the inner join limits the update to
				// rows with a golden match.
				DBType.SQLSERVER -> UpgradeStatement.dml("""
                    update $mTableName
                    set
                        B_CONFSCORE = G.B_CONFSCORE,
                        B_CONFSCORETYPE = case when G.B_CONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end,
                        B_SUGGMERGECONFSCORETYPE = case when M.B_SUGGMERGECONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end
                    from
                        $mTableName AS M 
                         inner join $gTableName G on 
                                (G.$pkPhysicalName = M.$pkPhysicalName)
                    """.trimIndent())
				else -> throw IllegalArgumentException()
			}

	/**
	 * Generates Statements to upgrade a golden table.
	 *
	 * @param tableName Table to alter
	 */
	private fun updateGoldenTable(tableName: String, dbType: DBType): List<UpgradeStatement> {
		// Golden tables receive only the two type columns. The WHERE clause skips rows where both
		// scores are null, since their types would stay null anyway.
		val column = CONFSCORETYPE_COLUMN
		val columns = arrayOf(SUGGMERGECONFSCORETYPE_COLUMN)
		return listOf(
			UpgradeStatement.ddlAddColumns(dbType, tableName, column, *columns),
			UpgradeStatement.dml("""
                update $tableName 
                set
                    B_CONFSCORETYPE = case when B_CONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end,
                    B_SUGGMERGECONFSCORETYPE = case when B_SUGGMERGECONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end
                where
                    B_CONFSCORE is not null 
                    or B_SUGGMERGECONFSCORE is not null
                """.trimIndent())
		)
	}

	/**
	 * Generate statement to upgrade the UM table.
	 *
	 * @param dbType Underlying database platform.
	 * @param entityPhysicalName Entity name.
	 * @return List of SQL statements
	 */
	private fun upgradeUmTable(dbType: DBType, entityPhysicalName: String): List<UpgradeStatement> {
		val umTableName = "UM_$entityPhysicalName"
		// UM gets three type columns, including one for the original score. Each is derived from
		// its own score column.
		val column = CONFSCORETYPE_COLUMN
		val columns = arrayOf(ORIGINALCONFSCORETYPE_COLUMN, SUGGMERGECONFSCORETYPE_COLUMN)
		return listOf(
			UpgradeStatement.ddlAddColumns(dbType, umTableName, column, *columns),
			UpgradeStatement.dml("""
                update UM_$entityPhysicalName
                set
                    B_CONFSCORETYPE = case when B_CONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end,
                    B_SUGGMERGECONFSCORETYPE = case when B_SUGGMERGECONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end,
                    B_ORIGINALCONFSCORETYPE = case when B_ORIGINALCONFSCORE is null then null else 'AVG_DIRECT_MATCH_SCORE' end
                where
                    B_CONFSCORE is not null 
                    or B_SUGGMERGECONFSCORE is not null
                    or B_ORIGINALCONFSCORE is not null
                """.trimIndent())
		)
	}

}

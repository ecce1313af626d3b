/*
 * Moves step-level workflow errors into a new WF_ERROR table, one row per affected work item.
 * prepareUpgrade queues four kinds of statement in order: the table creation, its primary key, one
 * insert per error found, and the drop of ERROR_TYPE and ERROR_MESSAGE from WF_STEP_INSTANCE. The
 * errors are read while the plan is being prepared, so each insert carries literal values. The
 * drop is queued last because the copied text comes from those columns.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade

import com.drarara.commons.sql.SQLResultSet
import com.drarara.commons.sql.SQLUtils
import com.drarara.commons.sql.meta.SQLDialectTemplates
import com.drarara.commons.util.version.Version
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.Column.column
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.ColumnTypeDescriptor
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan
import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement

import java.math.BigInteger
import java.sql.Connection
import java.util.UUID

class DataLocUpgradeTo6_0_16 : RestartableDataLocUpgradeScript {

  override fun getToVersion(): Version = Version.parseVersion("6.0.16")

  override fun prepareUpgrade(upgradeContext: RestartableDataLocUpgradeContext): DataLocationUpgradePlan {

    val upgradePlanBuilder = upgradeContext.planBuilder()

    val dbType = upgradeContext.dbType

    // Every column except WORK_ITEM_ID is mandatory. The numeric ids use precision 38 and scale 0,
    // which matches the BigInteger values read below.
    val columns = arrayOf(
        // varchar(36), in order to store the UUID in the table
        column("ID", ColumnTypeDescriptor.varchar(36))
            .withMandatory(),
        column("WORK_ITEM_ID", ColumnTypeDescriptor.number(38, 0)),
        column("STEP_INSTANCE_ID", ColumnTypeDescriptor.number(38, 0))
            .withMandatory(),
        column("WORKFLOW_INSTANCE_ID", ColumnTypeDescriptor.number(38, 0))
            .withMandatory(),
        column("ERROR_TYPE", ColumnTypeDescriptor.varchar(128))
            .withMandatory(),
        column("ERROR_MESSAGE", ColumnTypeDescriptor.varchar(4000))
            .withMandatory(),
        column("ERROR_DATE", ColumnTypeDescriptor.timestamp())
            .withMandatory(),
        column("REVISION_ID", ColumnTypeDescriptor.number(38, 0))
            .withMandatory()
    )


    upgradePlanBuilder.add(
        UpgradeStatement.ddlCreateTable(
            dbType,
            "WF_ERROR",
            listOf(*columns)
        )
    )

    upgradePlanBuilder.add(
        UpgradeStatement.ddlCreatePk(
            "WF_ERROR",
            "ID"
        )
    )

    // Runs the query at once, before any queued statement executes, so WF_STEP_INSTANCE still
    // holds the error columns. An empty result leaves the plan with only the create, key and drop
    // statements.
    val stepErrors = lookupStepErrors(upgradeContext)

    // One insert per returned row: a step instance with three joined work items gives three
    // WF_ERROR rows, each naming its own work item.
    stepErrors.forEach { error: StepError ->
        upgradePlanBuilder.add(
            UpgradeStatement.dml(
                createInsertErrorStatement(
                    error,
                    upgradeContext
                )
            )
        )
    }

    // Queued after the inserts, so the source columns are dropped only after their values have
    // been copied into WF_ERROR.
    upgradePlanBuilder.add(
        UpgradeStatement.ddlDropColumns(upgradeContext.dbType,
            "WF_STEP_INSTANCE",
            "ERROR_TYPE",
            "ERROR_MESSAGE"
        )
    )

    return upgradePlanBuilder.buildPlan()
  }

  private fun lookupStepErrors(upgradeContext: RestartableDataLocUpgradeContext): Collection<StepError> {

    return SQLUtils.execute(upgradeContext.dataLocationDataSource) { connection: Connection ->
      SQLUtils.queryListValue(
          connection,
          SELECT_STEP_ERRORS_QUERY,
          mapOf<String, Any>()
      ) { resultSet: SQLResultSet ->
          val errorType = resultSet.getString("ERROR_TYPE")
          val errorMessage = resultSet.getString("ERROR_MESSAGE")
          // toBigInteger drops any fractional part, so a value read as 12.0 becomes 12.
          val id = resultSet.getBigDecimal("ID").toBigInteger()
          val stepInstanceId = resultSet.getBigDecimal("STEP_INSTANCE_ID").toBigInteger()
          val workflowInstanceId = resultSet.getBigDecimal("WORKFLOW_INSTANCE_ID").toBigInteger()
          // The arguments are positional: WI.ID fills workItemId, and the step instance's
          // ERROR_TYPE and ERROR_MESSAGE fill type and msg.
          StepError(errorType, errorMessage, stepInstanceId, id, workflowInstanceId)
      }
    }
  }

  private fun createInsertErrorStatement(
      error: StepError,
      context: RestartableDataLocUpgradeContext
  ): String {

    // A fresh random UUID on each call. Its 36-character text fits the varchar(36) ID column, and
    // preparing the plan again produces different ids.
    val errorId = UUID.randomUUID()
        .toString()

    val dialect = context.dbType.dialect

    // Builds the insert as text. The message goes through the dialect's string-literal conversion,
    // ERROR_DATE comes from a current-timestamp template that the dialect resolves, and
    // REVISION_ID starts at 1.
    return dialect.resolveTemplatedRequest(
        """
            insert into WF_ERROR (
                ID, WORKFLOW_INSTANCE_ID, STEP_INSTANCE_ID, WORK_ITEM_ID, ERROR_MESSAGE, ERROR_TYPE, ERROR_DATE, REVISION_ID
            ) values (
                '$errorId', 
                ${error.workflowInstanceId}, 
                ${error.stepInstanceId}, 
                ${error.workItemId}, 
                ${dialect.toStringLiteral(error.msg)},
                '${error.type}', 
                ${SQLDialectTemplates.currentTimestamp()}, 
                1
            )
            """.trimIndent()
    )
  }

  data class StepError(
      val type: String,
      val msg: String,
      val stepInstanceId: BigInteger,
      val workItemId: BigInteger,
      val workflowInstanceId: BigInteger
  )

  companion object {

    /**
     * Inner join on the step instance id: only steps whose ERROR_TYPE is one of the two listed
     * values and that have at least one work item are returned.
     */
    private val SELECT_STEP_ERRORS_QUERY = """
        select SI.ERROR_TYPE, SI.ERROR_MESSAGE, WI.ID, WI.STEP_INSTANCE_ID, WI.WORKFLOW_INSTANCE_ID
        from WF_STEP_INSTANCE SI, WF_WORK_ITEM WI
        where SI.ID = WI.STEP_INSTANCE_ID
         and (SI.ERROR_TYPE = 'FAILED_WORK_ITEM_HANDLER' 
         or SI.ERROR_TYPE = 'FAILED_INTEGRATION_BATCH')
    """.trimIndent()
  }

}

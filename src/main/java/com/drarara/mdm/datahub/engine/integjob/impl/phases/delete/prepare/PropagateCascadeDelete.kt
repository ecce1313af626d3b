/*
 * Generates the integration-job step that spreads deletions along references whose propagation is
 * cascade, as one procedural SQL block in the dialect of the target database. The public entry
 * point picks a dialect generator from the SqlHelper's dbType and wraps the resulting text in a
 * single DbUpdate task. Every generator has the same shape. It repeats a pass over all cascade
 * references, running the builder's checkout statement and then its cascade statement for each,
 * until a pass cascades no rows. It then creates missing SF records for the multi-pub source
 * entities. DeletionQueryBuilder supplies the statements, and this code only orders them and
 * tracks row counts.
 */
package com.drarara.mdm.datahub.engine.integjob.impl.phases.delete.prepare

import com.drarara.commons.sql.meta.DBType
import com.drarara.mdm.datahub.engine.integjob.impl.IntegrationJobTask
import com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper
import com.drarara.mdm.datahub.sqlgen.delete.DeletionModel
import com.drarara.mdm.datahub.sqlgen.delete.DeletionQueryBuilder
import com.drarara.mdm.datahub.sqlgen.dml.unknownDbTypeNotSupportedForIntegJobGenerationException

/**
 * Returns a list holding exactly one task. The SQL text is built here, so an unsupported dialect
 * fails when the task is generated, not when the job runs. deletionModel supplies the references
 * to walk, deletionQueryBuilder supplies the per-entity statements, and sql is read only for its
 * dbType.
 */
fun propagateCascadeDeleteTasks(deletionModel: DeletionModel, deletionQueryBuilder: DeletionQueryBuilder, sql: SqlHelper): List<IntegrationJobTask> {

    // The when is used as an expression over DBType with no else branch, so it must stay
    // exhaustive. Adding a DBType constant without a branch here stops compilation instead of
    // silently falling through.
    val propagateCascadeDeleteSql = when (sql.dbType) {
        // Oracle output is an anonymous PL/SQL block. It adds sql%rowcount after each cascade
        // statement and leaves the loop with EXIT WHEN once a pass totals zero.
        DBType.ORACLE -> propagateCascadeDeleteSqlOracle(deletionModel, deletionQueryBuilder)
        // PostgreSQL output is a DO block delimited by $$, written as ${'$'} pairs so Kotlin does
        // not read them as templates. Each cascade count is read with GET DIAGNOSTICS ROW_COUNT.
        DBType.POSTGRESQL -> propagateCascadeDeleteSqlPostgresql(deletionModel, deletionQueryBuilder)
        // SQL Server output is a T-SQL batch. Its WHILE loop starts with the pass counter at 1 so
        // the body runs at least once.
        DBType.SQLSERVER -> propagateCascadeDeleteSqlSqlServer(deletionModel, deletionQueryBuilder)
        // Snowflake output is wrapped in begin transaction and commit, and it reads SQLROWCOUNT
        // and leaves the loop with BREAK.
        DBType.SNOWFLAKE -> propagateCascadeDeleteSqlSnowflake(deletionModel, deletionQueryBuilder)
        // UNKNOWN has no SQL dialect, so generation stops with the shared exception instead of
        // producing text.
        DBType.UNKNOWN -> throw unknownDbTypeNotSupportedForIntegJobGenerationException()
    }

    // The task description is a fixed label. The cascade loop and the SF step together form one
    // DbUpdate, so they appear as a single entry in the job's task list.
    return listOf(
            IntegrationJobTask.DbUpdate("Propagate Delete through references with Cascade propagation", propagateCascadeDeleteSql)
    )
}


/**
 * Builds the Snowflake Scripting block. Builder output gets prependIndent("|") so its lines keep a
 * margin through the inner trimMargin. The joined per-reference chunk is then prefixed again with
 * "|    " so the outer trimMargin leaves it indented under LOOP. SQLROWCOUNT is read right after
 * the cascade statement, so only cascaded rows, not checked-out rows, count toward ending the
 * loop. Example: a pass that cascades 5 and 2 rows sets the pass counter to 7 and the total to 7,
 * and a following pass that cascades 0 and 0 reaches BREAK.
 */
private fun propagateCascadeDeleteSqlSnowflake(deletionModel: DeletionModel, deletionQueryBuilder: DeletionQueryBuilder) =
        """
        |begin transaction;
        |declare
        |
        |  V_CASCADED_TOTAL NUMERIC(38, 0);
        |  V_CASCADED_LAST_LOOP NUMERIC(38, 0);
        |
        |begin
        |
        |  V_CASCADED_TOTAL := 0;
        |
        |  -------------------------------------------------------------
        |  -- Cascade through all references with propagation cascade --
        |  -------------------------------------------------------------
        |  LOOP
        |    V_CASCADED_LAST_LOOP := 0;
        |
        ${deletionModel.deleteCascadeReferences
                .joinToString("\n",transform = { ref ->
                """
                |-- Checkout children of deleted for Ref ${ref.name} in load
                ${deletionQueryBuilder.checkoutChildrenOfDeletedFromHub(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
                |-- Cascade to Ref ${ref.name} children records in hub
                ${deletionQueryBuilder.cascadeToChildrenFoundInLoad(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
                |
                |V_CASCADED_LAST_LOOP  := V_CASCADED_LAST_LOOP + SQLROWCOUNT;
                    """.trimMargin()
                }).prependIndent("|    ")}
        |
        |    -- Update total count
        |    V_CASCADED_TOTAL  := V_CASCADED_TOTAL + V_CASCADED_LAST_LOOP;
        |
        |    -- Exit if nothing done in last iterations
        |    IF (V_CASCADED_LAST_LOOP = 0) THEN
        |       BREAK;
        |    END IF;
        |  END LOOP;
        |
        |
        |  -------------------------------------------------------------
        |  -- Create Missing SF records                               --
        |  -------------------------------------------------------------
        ${deletionModel.deleteCascadeReferences
                .filter { it.fromEntity.isMultiPub }
                .joinToString("\n", transform = { ref ->
                    """
            |-- Create missing SF for ${ref.fromEntity.entityName}
            ${deletionQueryBuilder.createMissingSfRecords(ref.fromEntity.entityName).prependIndent("|")};
                    """.trimMargin()
                }).prependIndent("|  ")}
        |end;
        |commit;
        """.trimMargin()


/**
 * Builds the Oracle PL/SQL block. With no cascade references, the loop body only resets the pass
 * counter to 0, so EXIT WHEN ends the loop after one pass and the SF section is empty. The SF step
 * emits one createMissingSfRecords call per multi-pub reference, so an entity that is the source
 * of two such references gets two calls. Unlike the Snowflake variant, this block carries no
 * transaction statements.
 */
private fun propagateCascadeDeleteSqlOracle(deletionModel: DeletionModel, deletionQueryBuilder: DeletionQueryBuilder) =
    """
        |declare
        |
        |  V_CASCADED_TOTAL NUMBER;
        |  V_CASCADED_LAST_LOOP NUMBER;
        |
        |begin
        |  V_CASCADED_TOTAL := 0;
        |
        |  -------------------------------------------------------------
        |  -- Cascade through all references with propagation cascade --
        |  -------------------------------------------------------------
        |  LOOP
        |    V_CASCADED_LAST_LOOP := 0;
        |
        ${deletionModel.deleteCascadeReferences
        .joinToString("\n",transform = { ref ->
        """
        |-- Checkout children of deleted for Ref ${ref.name} in load
        ${deletionQueryBuilder.checkoutChildrenOfDeletedFromHub(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
        |-- Cascade to Ref ${ref.name} children records in hub
        ${deletionQueryBuilder.cascadeToChildrenFoundInLoad(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
        |
        |V_CASCADED_LAST_LOOP  := V_CASCADED_LAST_LOOP + sql%rowcount;
            """.trimMargin()
        }).prependIndent("|    ")}
        |
        |    -- Update total count
        |    V_CASCADED_TOTAL  := V_CASCADED_TOTAL + V_CASCADED_LAST_LOOP;
        |
        |    -- Exit if nothing done in last iterations
        |    EXIT WHEN V_CASCADED_LAST_LOOP = 0;
        |  END LOOP;
        |
        |
        |  -------------------------------------------------------------
        |  -- Create Missing SF records                               --
        |  -------------------------------------------------------------
        ${deletionModel.deleteCascadeReferences
                .filter { it.fromEntity.isMultiPub }
                .joinToString("\n", transform = { ref ->
            """
            |-- Create missing SF for ${ref.fromEntity.entityName}
            ${deletionQueryBuilder.createMissingSfRecords(ref.fromEntity.entityName).prependIndent("|")};
                    """.trimMargin()
                }).prependIndent("|  ")}
        |
        |end;
        """.trimMargin()
/**
 * PostgreSQL: cascade deletes through references with cascade propagation, then create missing SF records.
 */
fun propagateCascadeDeleteSqlPostgresql(deletionModel: DeletionModel, deletionQueryBuilder: DeletionQueryBuilder) = """
        |do ${'$'}${'$'}
        |
        |declare
        |  V_CASCADED_TOTAL NUMERIC;
        |  V_CASCADED_LAST_LOOP NUMERIC;
        |  V_LAST_ROW_COUNT NUMERIC;
        |
        |begin
        |  V_CASCADED_TOTAL := 0;
        |
        |  -------------------------------------------------------------
        |  -- Cascade through all references with propagation cascade --
        |  -------------------------------------------------------------
        |  LOOP
        |    V_CASCADED_LAST_LOOP := 0;
        ${deletionModel.deleteCascadeReferences
        .joinToString("\n", transform = { ref ->
            """
            |-- Checkout children of deleted for Ref ${ref.name} in load
            ${deletionQueryBuilder.checkoutChildrenOfDeletedFromHub(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
            |-- Cascade to Ref ${ref.name} children records in hub
            ${deletionQueryBuilder.cascadeToChildrenFoundInLoad(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
            |GET DIAGNOSTICS V_LAST_ROW_COUNT = ROW_COUNT;
            |V_CASCADED_LAST_LOOP  := V_CASCADED_LAST_LOOP + V_LAST_ROW_COUNT;
                """.trimMargin()
        }).prependIndent("|    ")}
        |
        |    -- Update total count
        |    V_CASCADED_TOTAL  := V_CASCADED_TOTAL + V_CASCADED_LAST_LOOP;
        |
        |    -- Exit if nothing done in last iterations
        |    EXIT WHEN V_CASCADED_LAST_LOOP = 0;
        |  END LOOP;
        |
        |  -------------------------------------------------------------
        |  -- Create Missing SF records                               --
        |  -------------------------------------------------------------
        ${deletionModel.deleteCascadeReferences
                .filter { it.fromEntity.isMultiPub }
                .joinToString("\n", transform = { ref ->
                    """
            |-- Create missing SF for ${ref.fromEntity.entityName}
            ${deletionQueryBuilder.createMissingSfRecords(ref.fromEntity.entityName).prependIndent("|")};
                    """.trimMargin()
                }).prependIndent("|  ")}
        |
        |end ${'$'}${'$'};
        """.trimMargin()


fun propagateCascadeDeleteSqlSqlServer(deletionModel: DeletionModel, deletionQueryBuilder: DeletionQueryBuilder) = """
        |declare
        |  @V_CASCADED_TOTAL numeric,
        |  @V_CASCADED_LAST_LOOP numeric;
        |
        |  set @V_CASCADED_TOTAL = 0;
        |  set @V_CASCADED_LAST_LOOP = 1;
        |
        |  -------------------------------------------------------------
        |  -- Cascade through all references with propagation cascade --
        |  -------------------------------------------------------------
        |  WHILE @V_CASCADED_LAST_LOOP > 0
        |   BEGIN
        |    set @V_CASCADED_LAST_LOOP = 0;
        |
        ${deletionModel.deleteCascadeReferences
                .joinToString("\n", transform = { ref ->
                    """
            |-- Checkout children of deleted for Ref ${ref.name} in load
            ${deletionQueryBuilder.checkoutChildrenOfDeletedFromHub(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
            |-- Cascade to Ref ${ref.name} children records in hub
            ${deletionQueryBuilder.cascadeToChildrenFoundInLoad(ref.toEntity.entityName, ref.fromRoleName, restrictToOperationId = false).prependIndent("|")};
            |
            |set @V_CASCADED_LAST_LOOP  = @V_CASCADED_LAST_LOOP + @@ROWCOUNT;
                """.trimMargin()
                }).prependIndent("|    ")}
        |
        |    -- Update total count
        |    set @V_CASCADED_TOTAL  = @V_CASCADED_TOTAL + @V_CASCADED_LAST_LOOP;
        |  END
        |
        |
        |  -------------------------------------------------------------
        |  -- Create Missing SF records                               --
        |  -------------------------------------------------------------
        ${deletionModel.deleteCascadeReferences
                .filter { it.fromEntity.isMultiPub }
                .joinToString("\n", transform = { ref ->
                    """
            |-- Create missing SF for ${ref.fromEntity.entityName}
            ${deletionQueryBuilder.createMissingSfRecords(ref.fromEntity.entityName).prependIndent("|  ")};
                    """.trimMargin()
                }).prependIndent("|  ")}
        """.trimMargin()

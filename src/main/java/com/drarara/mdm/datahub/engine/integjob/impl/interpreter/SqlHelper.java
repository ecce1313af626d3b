package com.drarara.mdm.datahub.engine.integjob.impl.interpreter;

import com.drarara.commons.sql.meta.DBType;

import java.util.List;

/**
 * Bound under "sql" in every job definition script. Each method delegates to a taskgen SqlHelper
 * created for that call.
 */
@Deprecated
public final class SqlHelper {

    /**
     * Holds no state, so one shared instance serves every binding set.
     */
    private static final SqlHelper INSTANCE = new SqlHelper();

    private SqlHelper() {
    }

    public static SqlHelper instance() {
        return INSTANCE;
    }

    /**
     * Builds a coalesce SQL expression on the specified list of expressions,
     * using the Oracle dialect.
     *
     * @param expressions
     *            List of expressions to coalesce.
     * @return The coalesce SQL function Code.
     */
    @Deprecated
    public String coalesce(final List<? extends CharSequence> expressions) {
        // Always uses the Oracle dialect, whatever the model's target database. greatest and least
        // take the dialect as a parameter instead.
        return tgSql(DBType.ORACLE).coalesce(expressions);
    }

    /**
     * Creates the task generation SQL helper for the given database type.
     */
    private com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper tgSql(final DBType dbType) {
        return new com.drarara.mdm.datahub.engine.integjob.impl.phases.taskgen.SqlHelper(dbType);
    }

    /**
     * Builds a greatest SQL expression on the specified list of expressions.
     *
     * @param expressions
     *            List of expressions to evaluate for the greatest value.
     * @param dbType
     *            Dialect to use for the generated greatest expression.
     * @return The greatest SQL expression.
     */
    @Deprecated
    public String greatest(final List<? extends CharSequence> expressions, final DBType dbType) {
        return tgSql(dbType).greatest(expressions);
    }

    /**
     * Builds a least SQL expression on the specified list of expressions.
     *
     * @param expressions
     *            List of expressions to evaluate for the least value.
     * @param dbType
     *            Dialect to use for the generated least expression.
     * @return The least SQL expression.
     */
    @Deprecated
    public String least(final List<? extends CharSequence> expressions, final DBType dbType) {
        return tgSql(dbType).least(expressions);
    }


}

/*
 * Builds an Oracle PL/SQL anonymous block that calls dbms_stats.gather_table_stats for one table.
 * create validates the caller-supplied parameter names: they must be lower case and must not be
 * ownname or tabname. buildAnalyzeStatement then places those parameters after fixed ownname and
 * tabname entries, each written as a "name => value" argument. Parameter values are inserted
 * verbatim, so each must already be a valid PL/SQL expression.
 */
package com.drarara.mdm.datahub.engine.integjob.config.stats.std;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.DBType;

import java.util.Map;
import java.util.stream.Collectors;

@AutoValue
public abstract class OracleAnalyzeConfig implements AnalyzeStatsConfigDescriptor {
    private static final String TABNAME = "tabname";
    private static final String OWNNAME = "ownname";

    /**
     * These names are always filled in by parameters(), so callers may not supply them.
     */
    public static final ImmutableSet<String> RESERVED_PARAM_NAMES = ImmutableSet.of(TABNAME, OWNNAME);

    public abstract ImmutableMap<String, String> getParameters();

    @JsonCreator
    public static OracleAnalyzeConfig create(ImmutableMap<String, String> parameters) {
        for (String paramName : parameters.keySet()) {
            // toLowerCase uses the default locale. A name such as "Cascade" is rejected because it
            // differs from its lower-cased form.
            if(!paramName.toLowerCase().equals(paramName)) {
                throw new IllegalArgumentException("param names in additionalArguments must be lower case");
            }
            // Rejecting these names here gives a clear message. Otherwise the same key would be
            // put twice into the ImmutableMap builder in parameters(), and its build would fail
            // with a duplicate-key error.
            if(RESERVED_PARAM_NAMES.contains(paramName)) {
                throw new IllegalArgumentException("param name " + paramName + " is reserved and cannot be set in additionalArguments");
            }
        }
        return new AutoValue_OracleAnalyzeConfig(parameters);
    }

    @Override
    public String buildAnalyzeStatement(String tabname) {
        // Entries are joined with a comma, a newline and four spaces. For example, parameters
        // {cascade=true} give "ownname => user", then the tabname literal line, then "cascade =>
        // true", in that order.
        final String paramsAsString = parameters(tabname)
                .entrySet()
                .stream()
                .map(entry -> entry.getKey() + " => " + entry.getValue())
                .collect(Collectors.joining(",\n    "));
        return "begin\n" +
                "  dbms_stats.gather_table_stats(\n" +
                "    " +paramsAsString + "\n" +
                "  );\n" +
                "end;";
    }

    private Map<String, String> parameters(String tabname) {
        // ImmutableMap keeps insertion order, so ownname and tabname always come first, followed
        // by the caller's parameters in their map order. ownname is the unquoted expression user,
        // which Oracle evaluates as the current session user.
        return ImmutableMap.<String, String>builder()
                .put(OWNNAME, "user")
                .put(TABNAME, DBType.ORACLE.getDialect().toStringLiteral(tabname))
                .putAll(getParameters())
                .build();
    }



}

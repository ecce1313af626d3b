/*
 * Rewrites SQL text by replacing occurrences of selected parameters with literal values read from
 * the execution context, and leaves every other parameter occurrence untouched. The constructor
 * fixes the set of names and builds one parser that is reused for every statement. Each
 * preprocessSql call parses the statement and hands every occurrence to an anonymous rewriter,
 * which reads values from the context passed to that same call. Null, strings and numbers are
 * supported; any other type, or a listed name with no binding, aborts with
 * IllegalArgumentException.
 */
package com.drarara.platform.engine.core;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.sql.meta.AbstractDialect;
import com.drarara.commons.sql.parsing.SqlParameterOccurenceRewriter;
import com.drarara.commons.sql.parsing.SqlParametersParser;
import com.drarara.commons.util.lang.ObjectUtils;

import java.util.Set;

/**
 * A preprocessor replacing the listed binding parameters by their literal value;
 * the other parameters are kept as is.
 *
 */
public class BoundParametersToLiteralValuePreprocessor implements SqlPreprocessor {
    private final SqlParametersParser parser;
    private final ImmutableSet<String> parameterNamesToRewrite;

    public BoundParametersToLiteralValuePreprocessor(Set<String> parameterNamesToRewrite) {
        // The set is copied, so later changes to the caller's set have no effect; Guava's copyOf
        // throws NullPointerException on a null element.
        this.parameterNamesToRewrite = ImmutableSet.copyOf(parameterNamesToRewrite);
        this.parser = new SqlParametersParser(":", new String[0]);
    }

    @Override
    public String preprocessSql(final IExecutionContext executionContext, final String originalSql) {
        final SqlParametersParser.SqlParameterParseResult result = parser.parseStatement(originalSql);
        return SqlParametersParser.rewriteParameters(result, new SqlParameterOccurenceRewriter() {

            @Override
            public String rewrite(SqlParametersParser.ParameterOccurence occurence, int _occurenceIndex) {
                // Listed names are compared against the unprefixed name, so entries in
                // parameterNamesToRewrite must not carry the prefix.
                String parameterName = occurence.getUnprefixedParameterName();
                if (!parameterNamesToRewrite.contains(parameterName)) {
                    // Unlisted parameters are written back with their prefix, so they stay
                    // ordinary binding parameters for later binding.
                    return this.rewriteAsIs(occurence);
                }
                // Checking containsBinding first separates a binding whose value is null, which
                // becomes NULL, from a name that has no binding at all.
                if (!executionContext.containsBinding(parameterName)) {
                    throw new IllegalArgumentException("No value for " + parameterName + " in execution context");
                }
                Object value = executionContext.getBindValue(parameterName);
                if (value == null) {
                    return "NULL";
                }
                if (value instanceof String) {
                    return AbstractDialect.toIsoStringLiteral((String) value);
                }
                if (value instanceof Number) {
                    // toPlainString avoids exponent notation: a value that converts to BigDecimal
                    // 1E+3 is written as 1000.
                    return ObjectUtils.numberToBigDecimal((Number) value).toPlainString();
                }
                // Types such as Boolean or Date are not converted and fail the rewrite of the
                // whole statement.
                throw new IllegalArgumentException("Cannot rewrite [" + parameterName + "] to literal because it's type is not supported [" + value.getClass() + "]");
            }

            private String rewriteAsIs(SqlParametersParser.ParameterOccurence occurence) {
                return occurence.getPrefixedParameterName();
            }

        });
    }

}

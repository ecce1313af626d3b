/*
 * Translates the URL query parameters of REST GET requests into query option objects: expression
 * sets, paging, filter, sort criteria, execution mode, count options and record IDs. Most
 * parameters are read only at their first value, but every $expr value is parsed. Bad integers,
 * unmatched record IDs and badly typed ID fragments become 400 responses, and unknown enum names
 * become parameter errors. Sort criteria, ID expressions and expression data types come from the
 * data model service, always scoped by the data access context passed in. parseRecordId builds a
 * regular expression from the entity's ID attributes on each call and converts each captured
 * fragment to that attribute's data type.
 */
package com.drarara.mdm.api.rest.data.query;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.api.domain.query.AliasedExpression;
import com.drarara.mdm.api.domain.query.AliasedExpressionSet;
import com.drarara.mdm.api.domain.query.CountOptions;
import com.drarara.mdm.api.domain.query.ExecutionMode;
import com.drarara.mdm.api.domain.query.QueryCollectionOptions;
import com.drarara.mdm.api.domain.query.QueryExpressionSet;
import com.drarara.mdm.api.infra.DataModelService;
import com.drarara.mdm.api.rest.errors.RestApiInvalidValueForParameter;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.core.Response;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This component provides methods to parse the specific query parameters supported by the REST API GET requests
 * (expressions, filters, sort criteria, paging, execution mode and record IDs).
 */
public class ParamParseSupport {

    /**
     * REST API query param name for excluding specific aliased expression from the set of aliased expressions ($expr)
     */
    private static final String EXCLUDE = "$exclude";

    /**
     * REST API query param name for aliased expressions ($expr)
     */
    private static final String EXPR_PARAM = "$expr";

    /**
     * REST API query param name for base expression set ($baseExprs)
     */
    private static final String BASEEXPRS_PARAM = "$baseExprs";
    /**
     * REST API query param name for base expression set ($baseexprs) (deprecated naming)
     */
    private static final String DEPRECATED_BASEEXPRS_PARAM = "$baseexprs";
    /**
     * REST API query param name for simple filters ($f)
     */
    private static final String FILTER_PARAM = "$f";

    /**
     * REST API query param name for sort criteria ($orderBy)
     */
    private static final String ORDER_BY_PARAM = "$orderBy";

    /**
     * REST API query param name for the record limit ($limit)
     */
    private static final String LIMIT_PARAM = "$limit";

    /**
     * REST API query param name for the record offset ($offset)
     */
    private static final String OFFSET_PARAM = "$offset";

    /**
     * REST API query param name for the execution mode ($executionMode)
     */
    private static final String EXECUTION_MODE_PARAM = "$executionMode";

    private final DataModelService dataModelService;

    public ParamParseSupport(final DataModelService dataModelService) {
        this.dataModelService = Preconditions.checkNotNull(dataModelService);
    }

    public QueryCollectionOptions createCollectionQueryOptions(final DataAccessContext ctx, final MultivaluedMap<String, String> queryParameters) {
        // Uses 100 as the limit when the request has no $limit.
        return this.createCollectionQueryOptions(ctx, queryParameters, 100);
    }

    /**
     * Every parameter is optional, but a limit is always set, either parsed or the default. The
     * offset is left at the builder's default when absent. For example, ?$limit=20&$offset=40
     * gives offset 40 and limit 20, while no $limit with defaultLimit 50 gives limit 50.
     */
    public QueryCollectionOptions createCollectionQueryOptions(final DataAccessContext ctx, final MultivaluedMap<String, String> queryParameters, final int defaultLimit) {
        final QueryCollectionOptions.Builder builder = QueryCollectionOptions.builder();
        builder.queryExpressionSet(this.createQueryExpressionSet(queryParameters));
        if (queryParameters.containsKey(OFFSET_PARAM)) {
            builder.offset(this.parseIntParam(OFFSET_PARAM, queryParameters.getFirst(OFFSET_PARAM)));
        }
        if (queryParameters.containsKey(LIMIT_PARAM)) {
            builder.limit(this.parseIntParam(LIMIT_PARAM, queryParameters.getFirst(LIMIT_PARAM)));
        } else {
            builder.limit(defaultLimit);
        }
        if (queryParameters.containsKey(FILTER_PARAM)) {
            // The filter text goes verbatim to FilterCondition.from; only its first value counts.
            builder.filterCondition(FilterCondition.from(queryParameters.getFirst(FILTER_PARAM)));
        }
        if (queryParameters.containsKey(ORDER_BY_PARAM)) {
            // Sorting needs the access context because the attribute names in $orderBy are
            // resolved against the data model.
            final SortCriteria sortCriteria = this.dataModelService.parseSortCriteria(ctx, queryParameters.getFirst(ORDER_BY_PARAM));
            builder.sortCriteria(sortCriteria);
        }
        return builder.build();
    }

    /**
     * Integer.parseInt rejects decimals, surrounding spaces, empty text and values outside the int
     * range. Each of these becomes a 400 whose message names the parameter and the raw value, for
     * example "$limit: [ten]".
     */
    private int parseIntParam(final String paramName, final String paramValue) {
        try {
            return Integer.parseInt(paramValue);
        } catch (final NumberFormatException e) {
            throw new WebApplicationException("Invalid value for parameter " + paramName + ": [" + paramValue + "] is not a valid integer.", Response.Status.BAD_REQUEST);
        }
    }

    /**
     * The match ignores case after trimming, so " batched " selects BATCHED. A missing or blank
     * value gives DEFAULT, and any other text fails with an error listing all modes.
     */
    public ExecutionMode parseExecutionMode(final MultivaluedMap<String, String> queryParameters) {
        final String raw = queryParameters.getFirst(EXECUTION_MODE_PARAM);
        if (raw != null && !raw.isBlank()) {
            final String trimmed = raw.trim();
            for (final ExecutionMode mode : ExecutionMode.values()) {
                if (mode.name().equalsIgnoreCase(trimmed)) {
                    return mode;
                }
            }
            throw new RestApiInvalidValueForParameter(EXECUTION_MODE_PARAM, trimmed, ExecutionMode.values());
        }
        return ExecutionMode.DEFAULT;
    }

    /**
     * $baseExprs wins over the deprecated $baseexprs when both are sent. Each $expr value is
     * parsed, and those aliased $exclude go to the excluded set. For example,
     * $expr=Name&$expr=$exclude:Code&$expr=Total:Price*2 gives aliased Name (self) and Total, and
     * excluded Code. Without $expr, neither the excluded nor the aliased set is set on the
     * builder.
     */
    public QueryExpressionSet createQueryExpressionSet(final MultivaluedMap<String, String> queryParameters) {
        final QueryExpressionSet.Builder builder = QueryExpressionSet.builder();
        if (queryParameters.containsKey(BASEEXPRS_PARAM)) {
            builder.baseExpressionSet(this.baseExpressionSet(BASEEXPRS_PARAM, queryParameters.getFirst(BASEEXPRS_PARAM)));
        } else if (queryParameters.containsKey(DEPRECATED_BASEEXPRS_PARAM)) {
            // Deprecated baseexprs param is still supported
            builder.baseExpressionSet(this.baseExpressionSet(DEPRECATED_BASEEXPRS_PARAM, queryParameters.getFirst(DEPRECATED_BASEEXPRS_PARAM)));
        }
        if (queryParameters.containsKey(EXPR_PARAM)) {
            final ImmutableList.Builder<String> excludedExpressionsBuilder = ImmutableList.<String> builder();
            final ImmutableList.Builder<AliasedExpression> aliasedExpressionsBuilder = ImmutableList.<AliasedExpression> builder();
            for (final String expr : queryParameters.get(EXPR_PARAM)) {
                final AliasedExpression parsedParam = this.parseExprParam(expr);
                if (parsedParam.getAlias().equals(EXCLUDE)) {
                    excludedExpressionsBuilder.add(parsedParam.getExpression());
                } else {
                    aliasedExpressionsBuilder.add(parsedParam);
                }
            }
            builder.excludedExpressionSet(ExpressionSet.from(excludedExpressionsBuilder.build()));
            builder.aliasedExpressionSet(AliasedExpressionSet.from(aliasedExpressionsBuilder.build()));
        }
        return builder.build();
    }

    private QueryExpressionSet.BaseExpressionSet baseExpressionSet(final String paramName, final String paramValue) {
        try {
            // valueOf needs the exact, case-sensitive constant name; any mismatch is reported with
            // the list of allowed values.
            return QueryExpressionSet.BaseExpressionSet.valueOf(paramValue);
        } catch (final IllegalArgumentException ignore) {
            throw new RestApiInvalidValueForParameter(paramName, paramValue, QueryExpressionSet.BaseExpressionSet.values());
        }
    }

    /**
     * Only the first colon is considered. "a:b:c" gives alias "a" and expression "b:c". "x.y:z"
     * and ":abc" keep the whole text self-aliased because the prefix is not an identifier.
     * "Total:" gives alias "Total" with an empty expression.
     */
    private AliasedExpression parseExprParam(final String expr) {
        final int aliasSepIndex = expr.indexOf(":");
        if (aliasSepIndex == -1) {
            // simple expression without alias
            return AliasedExpression.createSelfAliased(expr);
        } else {
            final String firstPart = expr.substring(0, aliasSepIndex);
            if (firstPart.equals(EXCLUDE) || firstPart.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                // alias:expr, expression aliased "alias:" or "$exclude:"
                return AliasedExpression.create(firstPart, expr.substring(aliasSepIndex + 1, expr.length()));
            } else {
                // simple expression with ':' in it
                return AliasedExpression.createSelfAliased(expr);
            }
        }
    }

    /**
     * Parses a recordID.
     */
    public RecordID parseRecordId(final DataAccessContext dataAccessContext, final String strRecordId) {
        // Attribute names are mapped to generated group names, so a name that is not a legal regex
        // group name still works as a capture.
        final NamedCaptureMap namedCaptureMap = new NamedCaptureMap();

        // The mutable copy backs the Sets.difference view below, which stays a live view over it.
        final Set<String> idExpressions = new HashSet<>(ImmutableSet.copyOf(this.dataModelService.getIdExpressions(dataAccessContext)));
        final ImmutableSet<String> builtinAttributes = ImmutableSet.of("LoadID", "FromBatchID", "BatchID", "PublisherID",
                "ConstraintName", "ConstraintType");
        final Sets.SetView<String> nonBuiltinIdAttributes = Sets.difference(idExpressions, builtinAttributes);
        // Exactly one ID attribute outside the built-in ones is allowed, since it is the only
        // capture without a fixed position; zero such attributes also fail here.
        if (nonBuiltinIdAttributes.size() != 1) {
            throw new IllegalArgumentException("View Id cannot be parsed too many unpositioned attributes: " + nonBuiltinIdAttributes);
        }
        final String nonBuiltingIdAttribute = Iterables.getOnlyElement(nonBuiltinIdAttributes);

        String regexPattern = "^"; // Start of the string
        String swaggerLikeFormat = "";
        // At most one of LoadID, BatchID and FromBatchID gets a leading dot-terminated segment,
        // checked in that priority.
        if (idExpressions.contains("LoadID")) {
            regexPattern += "(?<" + namedCaptureMap.newCaptureName("LoadID") + ">[^.]+)" + "\\.";
            swaggerLikeFormat += "{LoadID}.";
        } else if (idExpressions.contains("BatchID")) {
            regexPattern += "(?<" + namedCaptureMap.newCaptureName("BatchID") + ">[^.]+)" + "\\.";
            swaggerLikeFormat += "{BatchID}.";
        } else if (idExpressions.contains("FromBatchID")) {
            regexPattern += "(?<" + namedCaptureMap.newCaptureName("FromBatchID") + ">[^.]+)" + "\\.";
            swaggerLikeFormat += "{FromBatchID}.";
        }
        if (idExpressions.contains("PublisherID")) {
            regexPattern += "(?<" + namedCaptureMap.newCaptureName("PublisherID") + ">[^.]+)" + "\\.";
            swaggerLikeFormat += "{PublisherID}.";
        }
        // The main attribute takes the greedy .*, so it may itself contain dots; the later parts
        // are matched by backtracking.
        regexPattern += "(?<" + namedCaptureMap.newCaptureName(nonBuiltingIdAttribute) + ">" + ".*" + ")";
        swaggerLikeFormat += "{" + nonBuiltingIdAttribute + "}";
        if (idExpressions.contains("ConstraintName") || idExpressions.contains("ConstraintType")) {
            // The constraint name may hold one inner dot. The two constraint captures are both
            // required whenever either attribute is an ID attribute. Example: for IDs {LoadID,
            // PublisherID, Code, ConstraintName, ConstraintType}, "42.CRM.A.1$chk.X" gives LoadID
            // "42", PublisherID "CRM", Code "A.1", ConstraintName "chk" and ConstraintType "X".
            final String constraintNamePattern = "(?<" + namedCaptureMap.newCaptureName("ConstraintName") + ">" + "[^.]+(\\.[^.]+)?" + ")";
            final String constraintTypePattern = "(?<" + namedCaptureMap.newCaptureName("ConstraintType") + ">" + "[^.]+" + ")";
            regexPattern += "\\$" + constraintNamePattern + "\\." + constraintTypePattern;
            swaggerLikeFormat += "${ConstraintName}.{ConstraintType}";
        }
        regexPattern += "$"; // End of the string

        final Pattern pattern = Pattern.compile(regexPattern);
        final Matcher matcher = pattern.matcher(strRecordId);
        // Because of the ^ and $ anchors, find succeeds only if the whole ID fits the pattern. The
        // error message shows the pattern in a {Name} form, such as {LoadID}.{Code}.
        if (!matcher.find()) {
            throw new WebApplicationException(this.errorParsingRecordIdBaseMessage(strRecordId, swaggerLikeFormat), Response.Status.BAD_REQUEST);
        }

        final Map<String, Object> idExpressionsValues = new HashMap<>();
        // Every ID attribute is looked up through its capture name and converted to its declared
        // type before the RecordID is built.
        for (final String idAttributeName : idExpressions) {
            final String strIdFragmentValue = matcher.group(namedCaptureMap.getCaptureName(idAttributeName));
            final Object parsedIdFragmentValue = this.parseIdFragmentValue(strRecordId, swaggerLikeFormat, dataAccessContext, idAttributeName, strIdFragmentValue);
            idExpressionsValues.put(idAttributeName, parsedIdFragmentValue);
        }

        return RecordID.create(idExpressionsValues);
    }

    /**
     * Numeric types are parsed with BigDecimal and then passed to ObjectUtils.numberToBigDecimal.
     * Text types are returned as captured, and UUIDs go through UUID.fromString. A numeric
     * fragment "12x" fails with a 400 saying it is not a valid number. A missing data type throws
     * IllegalStateException, and a type not listed throws a RuntimeException.
     */
    private Object parseIdFragmentValue(final String strRecordId, final String swaggerLikeFormat, final DataAccessContext dataAccessContext, final String attributeName, final String idFragmentStrValue) {
        final DataType fragmentDataType = this.dataModelService.getExpressionDataType(attributeName, dataAccessContext)
                .orElseThrow(() -> new IllegalStateException("Unable to get the data type for this expression [" + attributeName + "]"));
        switch (fragmentDataType) {
        case BYTE_INTEGER:
        case DECIMAL:
        case INTEGER:
        case LONG_INTEGER:
        case SHORT_INTEGER:
            try {
                return ObjectUtils.numberToBigDecimal(new BigDecimal(idFragmentStrValue));
            } catch (final RuntimeException e) {
                throw this.invalidRecordIdFragmentException(strRecordId, swaggerLikeFormat, attributeName, idFragmentStrValue, "number");
            }
        case LONG_TEXT:
        case STRING:
            return idFragmentStrValue;
        case UUID:
            try {
                return UUID.fromString(idFragmentStrValue);
            } catch (final RuntimeException e) {
                throw this.invalidRecordIdFragmentException(strRecordId, swaggerLikeFormat, attributeName, idFragmentStrValue, "uuid");
            }
        default:
            throw new RuntimeException("Unhandled data type: " + fragmentDataType);
        }
    }

    /**
     * Appends the attribute, its captured text and the expected kind to the common record ID
     * message, for example "Invalid value for {Code}: [abc] is not a valid uuid."
     */
    private WebApplicationException invalidRecordIdFragmentException(final String strRecordId, final String swaggerLikeFormat, final String attributeName, final String strIdFragmentValue, final String dataTypeName) {
        final String invalidRecordIdBase = this.errorParsingRecordIdBaseMessage(strRecordId, swaggerLikeFormat);
        return new WebApplicationException(invalidRecordIdBase + " Invalid value for {" + attributeName + "}: [" + strIdFragmentValue + "] is not a valid " + dataTypeName + ".", Response.Status.BAD_REQUEST);
    }

    private String errorParsingRecordIdBaseMessage(final String strRecordId, final String swaggerLikeFormat) {
        return "Error parsing RecordId [" + strRecordId + "] with pattern [" + swaggerLikeFormat + "].";
    }

    /**
     * Capture names are "C" followed by the map size at the time of the call, so they run C0, C1,
     * and so on while each attribute is registered once, as parseRecordId does. Registering the
     * same attribute twice would overwrite it without growing the size and hand out a name already
     * in use.
     */
    private static class NamedCaptureMap {
        private final Map<String, String> map = new HashMap<>();

        public String newCaptureName(final String attributeName) {
            final String captureName = "C" + this.map.size();
            this.map.put(attributeName, captureName);
            return captureName;
        }

        public String getCaptureName(final String attributeName) {
            return this.map.get(attributeName);
        }
    }

    /**
     * Count options take only the first $f filter; paging, sort and expression parameters are
     * ignored here.
     */
    public CountOptions createCountOptions(final DataAccessContext dataAccessContext, final MultivaluedMap<String, String> queryParameters) {
        final CountOptions.Builder builder = CountOptions.builder();
        if (queryParameters.containsKey(FILTER_PARAM)) {
            builder.filterCondition(FilterCondition.from(queryParameters.getFirst(FILTER_PARAM)));
        }
        return builder.build();
    }
}

/*
 * Row transformer that rewrites a text column token by token, using an ordered dictionary of from
 * and to patterns. setUp must run first. It loads the dictionary from a JSON parameter or from a
 * SQL query against a datasource, reads the tokenizing and output options into fields, and packs
 * them all into a TextTokensParser. transform then passes each row's IN_TEXT_VALUE through that
 * parser. It emits a new row holding the joined replacement text and the joined original tokens
 * that matched. The parser is the only state that setUp and transform share; tearDown does
 * nothing.
 */
package com.drarara.engine.plugins.convergence.texttokens;

import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;

import groovy.lang.Tuple2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/* This enricher texttokens words using a dictionary (from pattern -> to pattern)
 *
 * It can also interpret text:
 * - using wildcards (ST * -> STREET *)
 * - using regex (([a-z]+)(ST|STR) -> $1 STREET)
 */

public class TextTokensEnricher implements IRowTransformer {

    /**
     * Chooses how TextTokensParser splits input: on runs of whitespace, on runs of characters
     * outside a-z, A-Z and 0-9, or on the pattern given in PARAM_TOKENIZE_REGEX.
     */
    enum TokenizeOn {WHITESPACES, NON_ALPHANUM, REGEX}
    /**
     * Chooses how a token is compared with each dictionary entry's from value: exact
     * case-sensitive equality, StringUtils.matchesWildcards, or a full regex match whose to value
     * then serves as a replacement template.
     */
    enum MatchAndReplaceUsing {EXACT_STRING, WILDCARDS, REGEX}

    private final Logger logger = LoggerFactory.getLogger(TextTokensEnricher.class);

    /**
     * Parameter names read from the setup info; when PARAM_PATTERNS_JSON is present, none of the
     * datasource, query or table parameters below are read.
     */
    static final String PARAM_PATTERNS_JSON = "PARAM_PATTERNS_JSON";
    static final String PARAM_PATTERNS_DATASOURCE = "PARAM_PATTERNS_DATASOURCE";
    static final String PARAM_PATTERNS_CUSTOM_SELECT = "PARAM_PATTERNS_CUSTOM_SELECT";
    static final String PARAM_PATTERNS_TABLE_NAME = "PARAM_PATTERNS_TABLE_NAME";
    static final String PARAM_PATTERNS_FROM_COLUMN = "PARAM_PATTERNS_FROM_COLUMN";
    static final String PARAM_PATTERNS_TO_COLUMN = "PARAM_PATTERNS_TO_COLUMN";
    static final String PARAM_PATTERNS_SORT_COLUMN = "PARAM_PATTERNS_SORT_COLUMN";

    static final String PARAM_TOKENIZE_ON = "PARAM_TOKENIZE_ON";
    static final String PARAM_TOKENIZE_REGEX = "PARAM_TOKENIZE_REGEX";
    static final String PARAM_MATCH_AND_REPLACE_USING = "PARAM_MATCH_AND_REPLACE_USING";

    /**
     * RS parameters shape the replaced-string output and MT parameters the matched-token output;
     * each is optional, with defaults applied in tokenizationAndReplacementConfig.
     */
    static final String PARAM_RS_JOIN_SEPARATOR = "PARAM_RS_JOIN_SEPARATOR";
    static final String PARAM_RS_SORT_REPLACED_TOKENS = "PARAM_RS_SORT_REPLACED_TOKENS";
    static final String PARAM_RS_KEEP_ORIGINAL_IF_NULL = "PARAM_RS_KEEP_ORIGINAL_IF_NULL";
    static final String PARAM_MT_JOIN_SEPARATOR = "PARAM_MT_JOIN_SEPARATOR";
    static final String PARAM_MT_SORT_MATCHED_TOKENS = "PARAM_MT_SORT_MATCHED_TOKENS";
    static final String PARAM_MT_MAX_TOKENS = "PARAM_MT_MAX_TOKENS";

    /**
     * Column names for the input text and the two outputs; FROM_COLUMN and TO_COLUMN are the
     * aliases that the generated query gives to the dictionary columns.
     */
    static final String IN_TEXT_VALUE = "IN_TEXT_VALUE";
    static final String OUT_REPLACED_STRING = "OUT_REPLACED_STRING";
    static final String OUT_MATCHED_TOKEN = "OUT_MATCHED_TOKEN";
    private static final String FROM_COLUMN = "FROM_COLUMN";
    private static final String TO_COLUMN = "TO_COLUMN";

    /**
     * Filled by setUp and copied once into the TextTokensParser, so changing them after setUp does
     * not affect the parser already built.
     */
    private TokenizeOn tokenizeOn;
    private Pattern tokenizePattern;
    private MatchAndReplaceUsing matchAndReplaceUsing;
    private String replacedJoinSeparator;
    private boolean sortReplacedTokens;
    /**
     * Defaults to true, so when every token's replacement is dropped the original tokens are
     * output rather than an empty string.
     */
    private boolean replacedKeepOriginalIfNull = true;
    private String matchedJoinSeparator;
    private boolean sortMatchedTokens;
    /**
     * Null means the matched-token output has no limit.
     */
    private Integer matchedMaxTokens;

    /**
     * Must be called before setUp to take effect; otherwise the loader created at the field
     * declaration is used.
     */
    public void setPatternsDictionaryLoader(PatternsDictionaryLoader patternsDictionaryLoader) {
        this.patternsDictionaryLoader = patternsDictionaryLoader;
    }

    /**
     * setUp always builds its own parser and overwrites any parser set here.
     */
    public void setTextTokensParser(TextTokensParser textTokensParser) {
        this.textTokensParser = textTokensParser;
    }

    private PatternsDictionaryLoader patternsDictionaryLoader = new PatternsDictionaryLoader();
    private TextTokensParser textTokensParser;

    /**
     * Must run before transform, which relies on the parser built here. The dictionary comes from
     * PARAM_PATTERNS_JSON when that is present, otherwise from the named datasource using a custom
     * or generated query.
     */
    @Override
    public void setUp(IRowTransformerSetupInfo setupInfo) {
        String jsonValue = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_JSON);
        List<DictionaryEntry> dictionary;
        if (jsonValue != null) {
            logger.debug("Construct dictionary (from -> to) using a Json array");
            dictionary = this.patternsDictionaryLoader.getDictionary(jsonValue);
        } else {
            logger.debug("Construct a dictionary (from -> to) using a sql query");
            String dataSourceName = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_DATASOURCE);
            String textTokensQuery = getTextTokensQuery(setupInfo);
            dictionary = patternsDictionaryLoader.getDictionary(dataSourceName, setupInfo, textTokensQuery);
        }
        // Must precede the constructor call below, because that call reads the fields this method
        // sets.
        tokenizationAndReplacementConfig(setupInfo);
        this.textTokensParser = new TextTokensParser(tokenizeOn, tokenizePattern, matchAndReplaceUsing,
                replacedJoinSeparator, sortReplacedTokens, replacedKeepOriginalIfNull, dictionary,
                matchedJoinSeparator, sortMatchedTokens, matchedMaxTokens);
    }

    /**
     * A custom select takes priority over the table and column parameters. Table, from column and
     * to column are required together, and the sort column is optional. With none of these set,
     * setup fails with a RuntimeException that names the accepted combinations.
     */
    private String getTextTokensQuery(IRowTransformerSetupInfo setupInfo) {
        logger.debug("Construct a list of PatternsDictionary (from -> to) using a using sql query");
        String customSqlQuery = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_CUSTOM_SELECT);
        if (customSqlQuery != null) {
            logger.debug("Use given custom sql query as texttokens query");
            return customSqlQuery;
        }

        String tableName = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_TABLE_NAME);
        String fromColumn = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_FROM_COLUMN);
        String toColumn = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_TO_COLUMN);
        String sortColumn = getAndTrimStringParam(setupInfo, PARAM_PATTERNS_SORT_COLUMN);
        if (tableName != null && fromColumn != null && toColumn != null) {
            return buildSqlQuery(tableName, fromColumn, toColumn, sortColumn);
        }

        throw new RuntimeException("Either "+PARAM_PATTERNS_JSON+" or "+PARAM_PATTERNS_CUSTOM_SELECT+
                " or ("+PARAM_PATTERNS_TABLE_NAME+" and "+PARAM_PATTERNS_FROM_COLUMN+" and "+PARAM_PATTERNS_TO_COLUMN+") must be defined");
    }

    private void tokenizationAndReplacementConfig(IRowTransformerSetupInfo setupInfo) {
        String tokenizer = getAndTrimStringParam(setupInfo, PARAM_TOKENIZE_ON);
        // The value is trimmed and passed to Enum.valueOf, so it must match a constant name
        // exactly, including case; an unknown name throws IllegalArgumentException.
        this.tokenizeOn = tokenizer == null? TokenizeOn.WHITESPACES : TokenizeOn.valueOf(tokenizer);
        // A regex tokenizer needs a non-blank PARAM_TOKENIZE_REGEX. Compiling it here makes an
        // invalid pattern fail at setup rather than on every row.
        if (tokenizeOn == TokenizeOn.REGEX) {
            String tokenizeRegex = getAndTrimStringParam(setupInfo, PARAM_TOKENIZE_REGEX);
            assertNonEmpty(tokenizeRegex, "tokenizeRegex");
            tokenizePattern = Pattern.compile(tokenizeRegex);
        }

        String matchAndReplace = getAndTrimStringParam(setupInfo, PARAM_MATCH_AND_REPLACE_USING);
        matchAndReplaceUsing = matchAndReplace == null? MatchAndReplaceUsing.EXACT_STRING : MatchAndReplaceUsing.valueOf(matchAndReplace);

        // Separators are read untrimmed so that whitespace values such as a single space survive;
        // the default is one space.
        replacedJoinSeparator = setupInfo.containsParameter(PARAM_RS_JOIN_SEPARATOR)? setupInfo.getParameterAsString(PARAM_RS_JOIN_SEPARATOR) : " ";
        if (setupInfo.containsParameter(PARAM_RS_SORT_REPLACED_TOKENS)) {
            sortReplacedTokens = setupInfo.getParameterAsBoolean(PARAM_RS_SORT_REPLACED_TOKENS);
        }
        if (setupInfo.containsParameter(PARAM_RS_KEEP_ORIGINAL_IF_NULL)) {
            replacedKeepOriginalIfNull = setupInfo.getParameterAsBoolean(PARAM_RS_KEEP_ORIGINAL_IF_NULL);
        }

        matchedJoinSeparator = setupInfo.containsParameter(PARAM_MT_JOIN_SEPARATOR)? setupInfo.getParameterAsString(PARAM_MT_JOIN_SEPARATOR) : " ";
        if (setupInfo.containsParameter(PARAM_MT_SORT_MATCHED_TOKENS)) {
            sortMatchedTokens = setupInfo.getParameterAsBoolean(PARAM_MT_SORT_MATCHED_TOKENS);
        }
        // Left null when absent, which the parser treats as unlimited.
        if (setupInfo.containsParameter(PARAM_MT_MAX_TOKENS)) {
            matchedMaxTokens = setupInfo.getParameterAsInteger(PARAM_MT_MAX_TOKENS);
        }
    }

    @Nullable
    private String getStringParam(IRowTransformerSetupInfo setupInfo, String parameterName) {
        return setupInfo.containsParameter(parameterName)? setupInfo.getParameterAsString(parameterName) : null;
    }

    /**
     * Returns null only when the parameter is missing. A blank value trims to an empty string, not
     * null, so a blank PARAM_PATTERNS_JSON or custom select still counts as present.
     */
    @Nullable
    private String getAndTrimStringParam(IRowTransformerSetupInfo setupInfo, String parameterName) {
        String value = getStringParam(setupInfo, parameterName);
        return value == null? null : value.trim();
    }

    /**
     * Example: table T, from a, to b and no sort column give "select a as FROM_COLUMN, b as
     * TO_COLUMN from T order by FROM_COLUMN asc". The names go into the SQL text unchanged. Row
     * order matters because the parser uses the first dictionary entry that matches.
     */
    private String buildSqlQuery(String tableName, String fromColumn, String toColumn, String sortColumn) {
        assertNonEmpty(tableName, "tableName");
        assertNonEmpty(fromColumn, "fromColumn");
        assertNonEmpty(toColumn, "toColumn");

        String orderBy = FROM_COLUMN; // ordered by default on fromColumn
        if (sortColumn != null && !sortColumn.trim().isEmpty()) {
            orderBy = sortColumn;
        }

        StringBuilder builder = new StringBuilder("select ")
                .append(fromColumn).append(" as ").append(FROM_COLUMN).append(", ")
                .append(toColumn).append(" as ").append(TO_COLUMN)
                .append(" from ").append(tableName).append(" order by ").append(orderBy).append(" asc");

        logger.debug("Generated text tokens query: {}", builder);
        return builder.toString();
    }
    /**
     * Throws a RuntimeException naming the parameter when the value is null or contains only
     * whitespace.
     */
    private void assertNonEmpty(String value, String parameterName) {
        if (value == null || value.trim().isEmpty()) {
            throw new RuntimeException("Parameter "+parameterName+" should not be empty");
        }
    }

    /**
     * Returns one output row per input row, in the same order; an empty batch gives an empty list.
     */
    @Override
    public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
        List<IDataRow> result = new ArrayList<>();
        for (IDataRow iDataRow : dataRowsBatch) {
            result.add(transformOneRow(iDataRow));
        }
        return result;
    }

    /**
     * The output row is new and holds only the two outputs, not the input columns. The input value
     * is cast to String, so a non-string value throws ClassCastException; a null value yields null
     * in both outputs.
     */
    private IDataRow transformOneRow(IDataRow iDataRow) {
        DataRow resultDataRow = new DataRow();
        String inputText = (String) iDataRow.getValue(IN_TEXT_VALUE);
        Tuple2<String, String> textTokens = textTokensParser.parseTextTokens(inputText);
        resultDataRow.setValue(OUT_REPLACED_STRING, textTokens.getV1());
        resultDataRow.setValue(OUT_MATCHED_TOKEN, textTokens.getV2());
        return resultDataRow;
    }

    @Override
    public void tearDown() {
    }
}

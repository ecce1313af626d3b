/*
 * Splits a text into tokens, looks each token up in an ordered dictionary, and builds two strings:
 * the tokens after replacement, and the original tokens that matched. parseTextTokens drives the
 * work. tokenize picks a splitting pattern, and matchOrDefault pairs each token with its
 * replacement plus, on a hit, the token itself. The results are then filtered, optionally sorted
 * or truncated, and joined. All settings are fixed in the constructor.
 */
package com.drarara.engine.plugins.convergence.texttokens;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.drarara.commons.util.lang.StringUtils;

import groovy.lang.Tuple2;

import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class TextTokensParser {

    private final TextTokensEnricher.TokenizeOn tokenizeOn;
    private final Pattern tokenizePattern;
    private final TextTokensEnricher.MatchAndReplaceUsing matchAndReplaceUsing;
    private final String replacedJoinSeparator;
    private final boolean sortReplacedTokens;
    private final boolean replacedKeepOriginalIfNull;

    private final List<DictionaryEntry> dictionary;

    private final String matchedJoinSeparator;
    private final boolean sortMatchedTokens;
    private final Integer matchedMaxTokens;
    private static final Pattern WHITESPACES = Pattern.compile("\\s+");
    private static final Pattern NON_ALPHANUM = Pattern.compile("[^a-zA-Z0-9]+");

    public TextTokensParser(TextTokensEnricher.TokenizeOn tokenizeOn, Pattern tokenizePattern, TextTokensEnricher.MatchAndReplaceUsing matchAndReplaceUsing,
                            String replacedJoinSeparator, boolean sortReplacedTokens, boolean replacedKeepOriginalIfNull, List<DictionaryEntry> dictionary,
                            String matchedJoinSeparator, boolean sortMatchedTokens, Integer matchedMaxTokens) {
        this.tokenizeOn = tokenizeOn;
        this.tokenizePattern = tokenizePattern;
        this.matchAndReplaceUsing = matchAndReplaceUsing;
        this.replacedJoinSeparator = replacedJoinSeparator;
        this.sortReplacedTokens = sortReplacedTokens;
        this.replacedKeepOriginalIfNull = replacedKeepOriginalIfNull;
        this.dictionary = dictionary;
        this.matchedJoinSeparator = matchedJoinSeparator;
        this.sortMatchedTokens = sortMatchedTokens;
        this.matchedMaxTokens = matchedMaxTokens;
    }

    /**
     * Example with exact matching and the dictionary entry st -> STREET. The text "12 main st"
     * splits into 12, main and st, which map to (12, null), (main, null) and (STREET, st). The
     * result is "12 main STREET" and "st". Null text returns a pair of nulls.
     */
    public Tuple2<String, String> parseTextTokens(String text) {
        Tuple2<String, String> textTokens = new Tuple2<>(null, null);
        if (text != null) {
            List<String> tokens = tokenize(text);

            List<Tuple2<String, String>> replacedAndMatchedTokens = tokens.stream()
                    .map(this::matchOrDefault)
                    .collect(Collectors.toList());

            List<String> replacedTokens = replacedAndMatchedTokens.stream()
                    .map(Tuple2::getV1)
                    .filter(StringUtils::hasLength)
                    .collect(Collectors.toList());
            // The fallback applies only when no replacement at all passes the filter; if just some
            // are dropped, those tokens simply disappear from the output.
            if (replacedTokens.isEmpty() && replacedKeepOriginalIfNull) {
                replacedTokens = tokens;
            }
            if (sortReplacedTokens){
                replacedTokens = replacedTokens.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList());
            }
            Joiner replacedJoiner = Joiner.on(this.replacedJoinSeparator);

            List<String> matchedTokens = replacedAndMatchedTokens.stream()
                    .map(Tuple2::getV2)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
            // Sorting happens before the limit, so with sorting on, the limit keeps the
            // alphabetically first matches; without sorting it keeps the first ones in text order.
            // A negative limit makes Stream.limit throw IllegalArgumentException.
            if (sortMatchedTokens) {
                matchedTokens = matchedTokens.stream().sorted(String.CASE_INSENSITIVE_ORDER).collect(Collectors.toList());
            }
            if (matchedMaxTokens != null) {
                matchedTokens = matchedTokens.stream().limit(matchedMaxTokens).collect(Collectors.toList());
            }
            Joiner matchedJoiner = Joiner.on(matchedJoinSeparator);

            textTokens = new Tuple2<>(replacedJoiner.join(replacedTokens), matchedJoiner.join(matchedTokens));
        }
        return textTokens;
    }

    /**
     * Guava's Splitter keeps empty strings here, so leading or trailing separators yield empty
     * tokens. For example, " a" split on whitespace gives "" and "a", and empty text gives a
     * single empty token.
     */
    private List<String> tokenize(String text) {
        switch (tokenizeOn) {
            case NON_ALPHANUM:
                return Splitter.on(NON_ALPHANUM).splitToList(text);
            case REGEX:
                return Splitter.on(tokenizePattern).splitToList(text);
            default:
                return Splitter.on(WHITESPACES).splitToList(text);
        }
    }

    /**
     * Returns (replacement, token) for the first dictionary entry that matches, so entry order
     * decides between overlapping patterns. When nothing matches it returns (token, null): the
     * token stays unchanged and is left out of the matched list.
     */
    private Tuple2<String, String> matchOrDefault(String token) {
        switch (matchAndReplaceUsing) {
            case WILDCARDS:
                return dictionary.stream()
                        .filter(it -> StringUtils.matchesWildcards(token, it.getFrom()))
                        .findFirst()
                        .map(it -> new Tuple2<>(it.getTo(), token))
                        .orElseGet(() -> new Tuple2<>(token, null));
            case REGEX:
                // The from pattern must match the whole token, and its to value serves as a
                // replaceAll template. For example, ([a-z]+)(ST|STR) with $1 STREET turns mainST
                // into "main STREET". A null to value gives a null replacement paired with the
                // token.
                return dictionary.stream()
                        .filter(it -> it.getFromAsPattern().matcher(token).matches())
                        .findFirst()
                        .map(it -> it.getTo() != null? new Tuple2<>(it.getFromAsPattern().matcher(token).replaceAll(it.getTo()), token) : new Tuple2<String, String>(it.getTo(), token))
                        .orElseGet(() -> new Tuple2<>(token, null));
            default:
                // Exact mode compares with equals, so case and every character must be identical.
                return dictionary.stream()
                        .filter(it -> it.getFrom().equals(token))
                        .findFirst()
                        .map(it -> new Tuple2<>(it.getTo(),token))
                        .orElseGet(() -> new Tuple2<>(token, null));
        }
    }
}

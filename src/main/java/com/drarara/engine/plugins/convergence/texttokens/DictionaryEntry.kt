package com.drarara.engine.plugins.convergence.texttokens

import com.fasterxml.jackson.annotation.JsonProperty

import java.util.regex.Pattern

/**
 * Defines the matching pattern for an entry of the dictionary used
 * to discover/transform text tokens.
 *
 * @param from the key to replace, i.e. the pattern to match.
 *      Such pattern use java.util.regex.Pattern syntax.
 * @param to the expression to use as a replacement. Might use standard Pattern expressions.
 */
data class DictionaryEntry(
    @JsonProperty("from") val from: String,
    @JsonProperty("to") val to: String?
) {
    /**
     * Compiled once, on first access, so an invalid regex in from fails only when first used, not
     * when the entry is built.
     */
    val fromAsPattern: Pattern by lazy { Pattern.compile(from) }
}

package com.drarara.commons.util.lang

/**
 * Helpers for SQL text written as Kotlin multi-line strings.
 */

/** Prepends [indent] to every line of this string except the first one (which already sits after its own prefix). */
fun String.prependIndentExceptFirst(indent: String): String =
    lineSequence().mapIndexed { i, line -> if (i == 0) line else indent + line }.joinToString("\n")

/** [trimMargin] with [marginPrefix], then drops the lines that are blank and the spaces that end a line. */
fun String.trimMarginAndEmptyLines(marginPrefix: String = "|"): String =
    trimMargin(marginPrefix).lineSequence().map { it.trimEnd() }.filter { it.isNotEmpty() }.joinToString("\n")

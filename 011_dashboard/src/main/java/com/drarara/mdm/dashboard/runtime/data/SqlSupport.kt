package com.drarara.mdm.dashboard.runtime.data

/**
 * Blank or whitespace-only strings become defaultValue; other strings are kept untrimmed.
 */
private fun String.defaultTo(defaultValue: String) = if (trim().isEmpty()) defaultValue else this

const val SQ: String = "SQ"

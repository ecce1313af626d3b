package com.drarara.mdm.datahub.engine.integjob.impl

/**
 * A null value passes. Throws if any line has trailing whitespace after text; whitespace-only
 * lines are allowed.
 */
@Throws(IllegalStateException::class)
internal fun checkNoTrailingSpace(value: String?, propName: String) {
    value?.apply {
        if (hasTrailingSpaces(value)) {
            throw IllegalStateException("Property $propName contains trailings spaces:\n$value")
        }
    }
}

private fun hasTrailingSpaces(value: String): Boolean {
    return value.lines().any { line ->
        val withoutTrailingSpaces = line.trimEnd()
        when {//if line is full of spaces only, don't consider it as having trailing spaces
            withoutTrailingSpaces == line -> false
            else -> withoutTrailingSpaces.trim() != ""
        }
    }
}

/*
 * Maps a skip-nulls flag to a strategy: true gives SKIP_NULLS, false gives KEEP_NULLS.
 */
package com.drarara.mdm.datahub.sqlgen.consolidate.nestedafquery

enum class NullsStrategy {
    SKIP_NULLS,
    KEEP_NULLS;

    companion object {
        fun from(skipNulls: Boolean): NullsStrategy {
            return if (skipNulls) SKIP_NULLS else KEEP_NULLS
        }
    }
}

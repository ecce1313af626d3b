package com.drarara.mdm.datahub.engine.integjob.impl

/**
 * Represents a task of an integration job
 */
sealed class IntegrationJobTask {
    /**
     * Updates data in DB using a SQL instruction
     */
    data class DbUpdate(
        val name: String,
        val sql: String,
        val executeWhen: String? = null,
        val postExecute: String? = null,
        val insertCounter: Boolean = false,
        val mergeCounter: Boolean = false,
        val updateCounter: Boolean = false,
        val errorCounter: Boolean = false,
        val deleteCounter: Boolean = false,
        /** Committed when the task ends (commit mode MANUAL). */
        val commit: Boolean = false,
        /** Writes history (GH/MH): its rows are not counted among the job's data changes. */
        val historization: Boolean = false,
        /** Runs even when the job skips its remaining tasks (PARAM_SKIP_ALL). */
        val mandatory: Boolean = false,
        /** A failure of the statement does not fail the job (errorOK). */
        val ignoreErrors: Boolean = false,
        /** The statistics of the table that the statement writes are gathered after it. */
        val gatherStats: Boolean = false,
        /** The source of the update is first copied into a temporary table. */
        val useTemporaryTable: Boolean = false,
        /** An update from a query: the rows that it updates are counted. */
        val updateFromQuery: Boolean = false
    ) : IntegrationJobTask() {
        /**
         * Runs on every construction, including copy(), so no DbUpdate can exist whose name,
         * executeWhen or sql fails the trailing-space check.
         */
        init {
            name.checkNoTrailingSpace("name")
            executeWhen.checkNoTrailingSpace("executeWhen")
            sql.checkNoTrailingSpace("sql")
        }
    }

    /**
     * Executes Groovy code
     */
    data class Groovy(
        val name: String,
        val code: String,
        val executeWhen: String? = null,
        val postExecute: String? = null
    ) : IntegrationJobTask() {
        /**
         * Same construction-time check, here also covering postExecute and the Groovy code.
         */
        init {
            name.checkNoTrailingSpace("name")
            executeWhen.checkNoTrailingSpace("executeWhen")
            postExecute.checkNoTrailingSpace("postExecute")
            code.checkNoTrailingSpace("code")
        }
    }

    /**
     * Executes Java code
     */
    data class Java(
        val name: String,
        val runnable: String,
        val executeWhen: String? = null,
        val postExecute: String? = null
    ) : IntegrationJobTask() {
        /**
         * Only name, executeWhen and postExecute are checked; runnable is kept exactly as given.
         */
        init {
            name.checkNoTrailingSpace("name")
            executeWhen.checkNoTrailingSpace("executeWhen")
            postExecute.checkNoTrailingSpace("postExecute")
        }
    }

    /**
     * Executes a group of IntegrationJobTask
     */
    data class Group(
        val name: String,
        val children: List<IntegrationJobTask>,
        val executeWhen: String? = null) : IntegrationJobTask() {
        /**
         * Children are not checked again here, because each child task already ran its own init
         * checks when it was built.
         */
        init {
            name.checkNoTrailingSpace("name")
            executeWhen.checkNoTrailingSpace("executeWhen")
        }
    }

    /**
     * Request DB to analyze the statistics of a given table
     */
    data class AnalyzeTableStats(
        val name: String,
        val tableName: String,
        val executeWhen: String? = null) : IntegrationJobTask() {

        /**
         * The checked fields include tableName.
         */
        init {
            name.checkNoTrailingSpace("name")
            executeWhen.checkNoTrailingSpace("executeWhen")
            tableName.checkNoTrailingSpace("tableName")
        }
    }
}

/**
 * A null value passes. Throws if any line has trailing whitespace after text; whitespace-only
 * lines are allowed.
 */
@Throws(IllegalStateException::class)
internal fun String?.checkNoTrailingSpace(propName: String) {
    val value = this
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

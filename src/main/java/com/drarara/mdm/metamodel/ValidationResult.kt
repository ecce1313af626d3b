/*
 * Holds validation issues, where an empty issue list means success, and turns predicates into
 * results. Each Issue carries an optional type, user data and a severity that defaults to ERROR.
 */
package com.drarara.mdm.metamodel

data class ValidationResult(val issues: List<Issue>) {
    constructor(vararg issues: Issue) : this(issues.toList())

    data class Issue(val issueType: String? = null, val userData: Any = { Unit }, val severity: Severity = Severity.ERROR) {
        enum class Severity {
            WARNING, ERROR
        }
    }

    companion object {
        val SUCCESS = ValidationResult(emptyList<Issue>())

        /**
         * A true predicate gives no issues, and a false one gives a single ERROR issue carrying
         * userData.
         */
        fun of(userData: Any, predicate: () -> Boolean) =
                ValidationResult(if (predicate()) emptyList() else listOf(Issue(userData = userData)))

        /**
         * Accepts a predicate that returns a ValidationResult, a single Issue or a Boolean. False
         * maps to one default Issue, and any other return type throws IllegalArgumentException.
         */
        fun of(predicate: () -> Any) =
                when (val result = predicate()) {
                    //@formatter:off
                    is ValidationResult -> result
                    is Issue -> ValidationResult(result)
                    is Boolean -> if (result) SUCCESS else ValidationResult(Issue())
                    else -> throw IllegalArgumentException("Return value of a validation predicate must be a Boolean or a ${ValidationResult::class}. Found a ${result::class}.")
                    //@formatter:on
                }
    }
}

/*
 * Records one validation finding: its location as a string and as a DecoratedPath, the object
 * type, the field and Constraint involved, optional data and failure text, and a severity that
 * defaults to ERROR.
 */
package com.drarara.mdm.metamodel.api

import com.drarara.mdm.metamodel.Constraint
import com.drarara.mdm.metamodel.Path

data class ValidationIssue(
    val objectPath: String,
    val objectDecoratedPath: DecoratedPath,
    val objectType: String,
    val fieldName: String? = null,
    val constraint: Constraint,
    val constraintData: Any = object {},
    val failure: String? = null,
    val severity:ValidationIssueSeverity = ValidationIssueSeverity.ERROR
) {
    // Takes a Path and stores its string form with a "//" prefix in objectPath; all other
    // arguments pass through unchanged.
    constructor(
        objectPath: Path,
        objectDecoratedPath: DecoratedPath,
        objectType: String,
        fieldName: String? = null,
        constraint: Constraint,
        constraintData: Any = object {},
        failure: String? = null,
        severity: ValidationIssueSeverity = ValidationIssueSeverity.ERROR
    )
            : this("//${objectPath}",
        objectDecoratedPath,
        objectType,
        fieldName,constraint,constraintData,failure,severity)





}

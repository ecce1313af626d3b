/*
 * Preset validator that parses SemQL properties as expressions.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints

class SemQLExpressionMustBeValid : SemQLMustBeValid(type = SemQLType.EXPRESSION)

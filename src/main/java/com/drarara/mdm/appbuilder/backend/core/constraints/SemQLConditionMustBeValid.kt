/*
 * Preset validator that parses SemQL properties as conditions.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints

class SemQLConditionMustBeValid : SemQLMustBeValid(type = SemQLType.CONDITION)

/*
 * Checks that a string's length equals a configured size, giving a TOO_SHORT or TOO_LONG issue
 * otherwise. setSize parses its text with toInt, which throws on non-numeric input. The object
 * form of validate compares against text stored by setValue, while the property form compares the
 * property value itself, which must be a String. Both forms throw if setSize has not run first,
 * and the object form also throws if setValue has not.
 */
package com.drarara.mdm.appbuilder.backend.core.constraints.t_customconstraints

import com.drarara.mdm.appbuilder.backend.core.constraints.ExternalValidator
import com.drarara.mdm.metamodel.Path
import com.drarara.mdm.metamodel.ValidationResult
import com.drarara.mdm.metamodel.ValidationResult.Issue
import com.drarara.mdm.metamodel.domain.Model
import com.drarara.mdm.metamodel.domain.T_CustomConstraints

@Suppress("unused")
class SizeConstraint : ExternalValidator<T_CustomConstraints>() {

  private var lsize: Int? = null
  private var lvalue: String? = null

  override fun validate(model: Model, modelObject: T_CustomConstraints, path: Path): ValidationResult {
    val size = requireNotNull(lsize) { "Size not set" }
    val value = requireNotNull(lvalue) { "Value not set" }
    return when {
      // Example: with size 5, "abcd" gives TOO_SHORT, "abcdef" gives TOO_LONG and "abcde"
      // succeeds.
      value.length < size -> ValidationResult(Issue("TOO_SHORT"))
      value.length > size -> ValidationResult(Issue("TOO_LONG"))
      else -> ValidationResult.SUCCESS
    }
  }

  override fun validate(
      model: Model,
      ownerModelObject: T_CustomConstraints,
      pathInModel: Path,
      propertyName: String,
      propertyValue: Any
  ): ValidationResult {
    val size = requireNotNull(lsize) { "Size not set" }
    check(propertyValue is String)
    return when {
      propertyValue.length < size -> ValidationResult(Issue("TOO_SHORT"))
      propertyValue.length > size -> ValidationResult(Issue("TOO_LONG"))
      else -> ValidationResult.SUCCESS
    }
  }

  @Suppress("unused")
  fun setSize(size: String) {
    lsize = size.toInt()
  }

  @Suppress("unused")
  fun setValue(value: String) {
    lvalue = value
  }
}

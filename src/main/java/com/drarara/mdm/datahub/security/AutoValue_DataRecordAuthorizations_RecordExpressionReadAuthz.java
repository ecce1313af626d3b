/*
 * Immutable value that records whether reading one expression, held as its string text, is
 * authorized and within which RowScope. The constructor throws NullPointerException for a null
 * expression or scope, so equals and hashCode call methods on both without guarding.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.mdm.runtime.model.security.RowScope;

/**
 * AutoValue: com.drarara.mdm.datahub.security.DataRecordAuthorizations.RecordExpressionReadAuthz.
 * 
 */
final class AutoValue_DataRecordAuthorizations_RecordExpressionReadAuthz extends DataRecordAuthorizations.RecordExpressionReadAuthz {

  private final String expression;
  private final RowScope authorizedScope;
  private final boolean authorized;

  AutoValue_DataRecordAuthorizations_RecordExpressionReadAuthz(
      String expression,
      RowScope authorizedScope,
      boolean authorized) {
    // The expression is checked before the scope, so with both null the exception names
    // expression.
    if (expression == null) {
      throw new NullPointerException("Null expression");
    }
    this.expression = expression;
    if (authorizedScope == null) {
      throw new NullPointerException("Null authorizedScope");
    }
    this.authorizedScope = authorizedScope;
    this.authorized = authorized;
  }

  @Override
  public String expression() {
    return expression;
  }

  @Override
  public RowScope authorizedScope() {
    return authorizedScope;
  }

  @Override
  public boolean authorized() {
    return authorized;
  }

  @Override
  public String toString() {
    return "RecordExpressionReadAuthz{"
        + "expression=" + expression + ", "
        + "authorizedScope=" + authorizedScope + ", "
        + "authorized=" + authorized
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DataRecordAuthorizations.RecordExpressionReadAuthz) {
      DataRecordAuthorizations.RecordExpressionReadAuthz that = (DataRecordAuthorizations.RecordExpressionReadAuthz) o;
      // Expressions are compared as exact strings, so text that differs only in case or spacing
      // makes the two values unequal.
      return (this.expression.equals(that.expression()))
           && (this.authorizedScope.equals(that.authorizedScope()))
           && (this.authorized == that.authorized());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.expression.hashCode();
    h$ *= 1000003;
    h$ ^= this.authorizedScope.hashCode();
    h$ *= 1000003;
    // The flag is folded in last as 1231 or 1237, the values Boolean.hashCode gives for true and
    // false.
    h$ ^= this.authorized ? 1231 : 1237;
    return h$;
  }

}

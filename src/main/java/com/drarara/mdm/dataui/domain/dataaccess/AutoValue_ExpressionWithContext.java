/*
 * Immutable pair of a SemQL expression string and the DataAccessContext it is read in. The
 * constructor rejects nulls, so equals and hashCode can dereference both fields without checks,
 * and two instances are equal exactly when both parts are equal.
 */
package com.drarara.mdm.dataui.domain.dataaccess;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;

final class AutoValue_ExpressionWithContext extends ExpressionWithContext {

  private final String expression;

  private final DataAccessContext dataAccessContext;

  AutoValue_ExpressionWithContext(
      String expression,
      DataAccessContext dataAccessContext) {
    // Checks run in field order, so when both arguments are null the exception names the
    // expression.
    if (expression == null) {
      throw new NullPointerException("Null expression");
    }
    this.expression = expression;
    if (dataAccessContext == null) {
      throw new NullPointerException("Null dataAccessContext");
    }
    this.dataAccessContext = dataAccessContext;
  }

  @Override
  public String getExpression() {
    return expression;
  }

  @Override
  public DataAccessContext getDataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public String toString() {
    return "ExpressionWithContext{"
        + "expression=" + expression + ", "
        + "dataAccessContext=" + dataAccessContext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any ExpressionWithContext, not only this concrete class.
    if (o instanceof ExpressionWithContext) {
      ExpressionWithContext that = (ExpressionWithContext) o;
      return this.expression.equals(that.getExpression())
          && this.dataAccessContext.equals(that.getDataAccessContext());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts from 1, then for each field multiplies by 1000003 and XORs in that field's hash, so
    // swapping the two values changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= expression.hashCode();
    h$ *= 1000003;
    h$ ^= dataAccessContext.hashCode();
    return h$;
  }

}

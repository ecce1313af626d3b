/*
 * Immutable value pairing an order-by SemQL expression with a sort direction, with value-based
 * equals and hashCode. It can only be created through Builder, which rejects a null expression
 * when it is set and refuses to build until both properties have been set.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

final class AutoValue_OrderByCriterion extends OrderByCriterion {

  private final String semQLExpression;
  private final boolean ascending;

  private AutoValue_OrderByCriterion(
      String semQLExpression,
      boolean ascending) {
    this.semQLExpression = semQLExpression;
    this.ascending = ascending;
  }

  @Override
  public String getSemQLExpression() {
    return semQLExpression;
  }

  @Override
  public boolean isAscending() {
    return ascending;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any OrderByCriterion and compares through its getters, so another implementation
    // with the same expression and direction is equal to this one.
    if (o instanceof OrderByCriterion) {
      OrderByCriterion that = (OrderByCriterion) o;
      return (this.semQLExpression.equals(that.getSemQLExpression()))
           && (this.ascending == that.isAscending());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and XORs in the field hash; the
    // boolean contributes 1231 or 1237, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= semQLExpression.hashCode();
    h$ *= 1000003;
    h$ ^= ascending ? 1231 : 1237;
    return h$;
  }

  static final class Builder extends OrderByCriterion.Builder {
    private String semQLExpression;
    private boolean ascending;
    /**
     * Bit 1 records that setAscending was called, because a primitive boolean has no null to mark
     * "never set".
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public OrderByCriterion.Builder setSemQLExpression(String semQLExpression) {
      // Rejecting null here means a null expression in build() can only mean the setter was never
      // called.
      if (semQLExpression == null) {
        throw new NullPointerException("Null semQLExpression");
      }
      this.semQLExpression = semQLExpression;
      return this;
    }
    @Override
    public OrderByCriterion.Builder setAscending(boolean ascending) {
      this.ascending = ascending;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public OrderByCriterion build() {
      // If neither property was set, the message lists both, giving "Missing required properties:
      // semQLExpression ascending".
      if (set$0 == 1
          && semQLExpression != null) {
        return new AutoValue_OrderByCriterion(
            this.semQLExpression,
            this.ascending);
      }
      StringBuilder missing = new StringBuilder();
      if (semQLExpression == null) {
        missing.append(" semQLExpression");
      }
      if ((set$0 & 1) == 0) {
        missing.append(" ascending");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}

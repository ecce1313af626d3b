/*
 * Holds one immutable view column, an alias paired with an expression string; both are required.
 * Its Builder refuses null at each setter and build() reports any property still unset, so the
 * equals and hashCode here never meet a null.
 */
package com.drarara.mdm.runtime.model.logical;

 final class AutoValue_LDatabaseView_Column extends LDatabaseView.Column {

  private final String alias;
  private final String semQLExpression;

  private AutoValue_LDatabaseView_Column(
      String alias,
      String semQLExpression) {
    this.alias = alias;
    this.semQLExpression = semQLExpression;
  }

  @Override
  public String alias() {
    return alias;
  }

  @Override
  public String semQLExpression() {
    return semQLExpression;
  }

  @Override
  public String toString() {
    return "Column{"
        + "alias=" + alias
        + ", semQLExpression=" + semQLExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any LDatabaseView.Column, read through its accessors, and compares both strings by
    // content.
    if (o instanceof LDatabaseView.Column) {
      LDatabaseView.Column that = (LDatabaseView.Column) o;
      return this.alias.equals(that.alias())
          && this.semQLExpression.equals(that.semQLExpression());
    }
    return false;
  }

  /**
   * Example: for alias "a", whose hash is 97, h becomes 1 * 1000003 = 1000003, then 1000003 ^ 97 =
   * 999970. The next multiply wraps past the int range, and semQLExpression's hash is XORed in
   * last.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= alias.hashCode();
    h *= 1000003;
    h ^= semQLExpression.hashCode();
    return h;
  }

  static final class Builder extends LDatabaseView.Column.Builder {
    private String alias;
    private String semQLExpression;
    Builder() {
    }
    @Override
    public LDatabaseView.Column.Builder alias(String alias) {
      if (alias == null) {
        throw new NullPointerException("Null alias");
      }
      this.alias = alias;
      return this;
    }
    @Override
    public LDatabaseView.Column.Builder semQLExpression(String semQLExpression) {
      if (semQLExpression == null) {
        throw new NullPointerException("Null semQLExpression");
      }
      this.semQLExpression = semQLExpression;
      return this;
    }
    @Override
    public LDatabaseView.Column build() {
      // Both properties are required, so a missing value produces an IllegalStateException that
      // names each one, for example " alias semQLExpression".
      if (this.alias == null
          || this.semQLExpression == null) {
        StringBuilder missing = new StringBuilder();
        if (this.alias == null) {
          missing.append(" alias");
        }
        if (this.semQLExpression == null) {
          missing.append(" semQLExpression");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_LDatabaseView_Column(
          this.alias,
          this.semQLExpression);
    }
  }

}

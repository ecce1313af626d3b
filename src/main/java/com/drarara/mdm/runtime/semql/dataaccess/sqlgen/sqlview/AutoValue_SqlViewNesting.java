/*
 * Immutable value holding how a nested SQL view hangs off its parent: the parent view, the data
 * access path that leads to it, the joins along that path and the correlation condition text.
 * Instances are made only through the nested Builder. Its setters reject null, and its build
 * checks that all four properties were set, so the accessors, equals and hashCode use the fields
 * without null checks. Equality and hashing cover all four fields.
 */
package com.drarara.mdm.runtime.semql.dataaccess.sqlgen.sqlview;

import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;

import java.util.List;

final class AutoValue_SqlViewNesting extends SqlViewNesting {

  private final SqlView parentView;

  private final SemQLDataAccessNodePath nestingPath;

  private final List<SqlJoinMetaData> nestingJoins;

  private final String nestingCorrelationCondition;

  /**
   * Private, so the Builder is the only way to create an instance; it passes in values it has
   * already checked to be non-null.
   */
  private AutoValue_SqlViewNesting(
      SqlView parentView,
      SemQLDataAccessNodePath nestingPath,
      List<SqlJoinMetaData> nestingJoins,
      String nestingCorrelationCondition) {
    this.parentView = parentView;
    this.nestingPath = nestingPath;
    this.nestingJoins = nestingJoins;
    this.nestingCorrelationCondition = nestingCorrelationCondition;
  }

  @Override
  public SqlView getParentView() {
    return parentView;
  }

  @Override
  public SemQLDataAccessNodePath getNestingPath() {
    return nestingPath;
  }

  @Override
  public List<SqlJoinMetaData> getNestingJoins() {
    return nestingJoins;
  }

  @Override
  public String getNestingCorrelationCondition() {
    return nestingCorrelationCondition;
  }

  @Override
  public String toString() {
    return "SqlViewNesting{"
        + "parentView=" + parentView + ", "
        + "nestingPath=" + nestingPath + ", "
        + "nestingJoins=" + nestingJoins + ", "
        + "nestingCorrelationCondition=" + nestingCorrelationCondition
        + "}";
  }

  /**
   * Accepts any SqlViewNesting, not only this class, and compares it field by field through its
   * getters, so two instances built from equal parts are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SqlViewNesting) {
      SqlViewNesting that = (SqlViewNesting) o;
      return this.parentView.equals(that.getParentView())
          && this.nestingPath.equals(that.getNestingPath())
          && this.nestingJoins.equals(that.getNestingJoins())
          && this.nestingCorrelationCondition.equals(that.getNestingCorrelationCondition());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field, multiplies by 1000003 and then XORs in that field's hash,
    // so the order of the fields affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= parentView.hashCode();
    h$ *= 1000003;
    h$ ^= nestingPath.hashCode();
    h$ *= 1000003;
    h$ ^= nestingJoins.hashCode();
    h$ *= 1000003;
    h$ ^= nestingCorrelationCondition.hashCode();
    return h$;
  }

  /**
   * Mutable collector of the four properties; each setter returns this so calls can be chained,
   * and setting a property twice keeps the last value.
   */
  static final class Builder extends SqlViewNesting.Builder {
    private SqlView parentView;
    private SemQLDataAccessNodePath nestingPath;
    private List<SqlJoinMetaData> nestingJoins;
    private String nestingCorrelationCondition;
    @Override
    public SqlViewNesting.Builder parentView(SqlView parentView) {
      if (parentView == null) {
        throw new NullPointerException("Null parentView");
      }
      this.parentView = parentView;
      return this;
    }
    @Override
    public SqlViewNesting.Builder nestingPath(SemQLDataAccessNodePath nestingPath) {
      if (nestingPath == null) {
        throw new NullPointerException("Null nestingPath");
      }
      this.nestingPath = nestingPath;
      return this;
    }
    @Override
    public SqlViewNesting.Builder nestingJoins(List<SqlJoinMetaData> nestingJoins) {
      if (nestingJoins == null) {
        throw new NullPointerException("Null nestingJoins");
      }
      this.nestingJoins = nestingJoins;
      return this;
    }
    @Override
    public SqlViewNesting.Builder nestingCorrelationCondition(
        String nestingCorrelationCondition) {
      if (nestingCorrelationCondition == null) {
        throw new NullPointerException("Null nestingCorrelationCondition");
      }
      this.nestingCorrelationCondition = nestingCorrelationCondition;
      return this;
    }
    @Override
    public SqlViewNesting build() {
      // Collects the name of every unset property before failing, so with parentView and
      // nestingJoins unset the message reads "Missing required properties: parentView
      // nestingJoins".
      if (this.parentView == null
          || this.nestingPath == null
          || this.nestingJoins == null
          || this.nestingCorrelationCondition == null) {
        StringBuilder missing = new StringBuilder();
        if (this.parentView == null) {
          missing.append(" parentView");
        }
        if (this.nestingPath == null) {
          missing.append(" nestingPath");
        }
        if (this.nestingJoins == null) {
          missing.append(" nestingJoins");
        }
        if (this.nestingCorrelationCondition == null) {
          missing.append(" nestingCorrelationCondition");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_SqlViewNesting(
          this.parentView,
          this.nestingPath,
          this.nestingJoins,
          this.nestingCorrelationCondition);
    }
  }

}

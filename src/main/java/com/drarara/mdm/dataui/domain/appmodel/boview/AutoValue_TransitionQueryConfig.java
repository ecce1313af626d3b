/*
 * Immutable value implementation of TransitionQueryConfig with a required transition name and
 * optional filter-expression and sort-criteria overrides. Instances come only from the nested
 * Builder: its build checks the required name and passes the three fields to the private
 * constructor. The getters, toString, equals and hashCode then read those final fields.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import javax.annotation.Nullable;

final class AutoValue_TransitionQueryConfig extends TransitionQueryConfig {

  private final String transitionName;

  private final @Nullable String filterExpressionOverride;

  private final @Nullable SortCriteria sortCriteriaOverride;

  /**
   * Private, so the Builder is the only way to create an instance. It relies on build having
   * rejected a null transitionName, while both overrides may stay null.
   */
  private AutoValue_TransitionQueryConfig(
      String transitionName,
      @Nullable String filterExpressionOverride,
      @Nullable SortCriteria sortCriteriaOverride) {
    this.transitionName = transitionName;
    this.filterExpressionOverride = filterExpressionOverride;
    this.sortCriteriaOverride = sortCriteriaOverride;
  }

  @Override
  public String getTransitionName() {
    return transitionName;
  }

  @Override
  public @Nullable String getFilterExpressionOverride() {
    return filterExpressionOverride;
  }

  @Override
  public @Nullable SortCriteria getSortCriteriaOverride() {
    return sortCriteriaOverride;
  }

  @Override
  public String toString() {
    return "TransitionQueryConfig{"
        + "transitionName=" + transitionName + ", "
        + "filterExpressionOverride=" + filterExpressionOverride + ", "
        + "sortCriteriaOverride=" + sortCriteriaOverride
        + "}";
  }

  /**
   * Accepts any TransitionQueryConfig, not only this class, and compares through its getters.
   * transitionName uses plain equals because it is never null; each nullable override matches only
   * when both sides are null or equals holds.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TransitionQueryConfig) {
      TransitionQueryConfig that = (TransitionQueryConfig) o;
      return this.transitionName.equals(that.getTransitionName())
          && (this.filterExpressionOverride == null ? that.getFilterExpressionOverride() == null : this.filterExpressionOverride.equals(that.getFilterExpressionOverride()))
          && (this.sortCriteriaOverride == null ? that.getSortCriteriaOverride() == null : this.sortCriteriaOverride.equals(that.getSortCriteriaOverride()));
    }
    return false;
  }

  /**
   * Folds the fields in order as ((1*1000003 ^ name)*1000003 ^ filter)*1000003 ^ sort, where a
   * null override contributes 0. Int overflow just wraps, and the same fields as equals are used,
   * so equal objects hash alike.
   */
  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= transitionName.hashCode();
    h$ *= 1000003;
    h$ ^= (filterExpressionOverride == null) ? 0 : filterExpressionOverride.hashCode();
    h$ *= 1000003;
    h$ ^= (sortCriteriaOverride == null) ? 0 : sortCriteriaOverride.hashCode();
    return h$;
  }

  static final class Builder extends TransitionQueryConfig.Builder {
    private String transitionName;
    private String filterExpressionOverride;
    private SortCriteria sortCriteriaOverride;
    @Override
    public TransitionQueryConfig.Builder transitionName(String transitionName) {
      // Rejects null at the setter, so the caller sees the fault there rather than later at build.
      if (transitionName == null) {
        throw new NullPointerException("Null transitionName");
      }
      this.transitionName = transitionName;
      return this;
    }
    @Override
    public TransitionQueryConfig.Builder filterExpressionOverride(@Nullable String filterExpressionOverride) {
      this.filterExpressionOverride = filterExpressionOverride;
      return this;
    }
    @Override
    public TransitionQueryConfig.Builder sortCriteriaOverride(SortCriteria sortCriteriaOverride) {
      this.sortCriteriaOverride = sortCriteriaOverride;
      return this;
    }
    @Override
    public TransitionQueryConfig build() {
      // Catches callers that never set the name; the message then reads "Missing required
      // properties: transitionName".
      if (this.transitionName == null) {
        String missing = " transitionName";
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_TransitionQueryConfig(
          this.transitionName,
          this.filterExpressionOverride,
          this.sortCriteriaOverride);
    }
  }

}

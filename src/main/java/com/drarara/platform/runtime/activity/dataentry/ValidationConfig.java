package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.mdm.runtime.model.logical.IDataValidation;

import java.util.Set;

/**
 * {@code ValidationConfig} is used to set parameters during
 * the loading of problems.
 *
 */
public class ValidationConfig {

  private Set<String> limitToSelectExpressions;
  private Set<IDataValidation> limitToValidations;

  /**
   * Upper bound for the problem count limit, and also its default.
   */
  public static final int MAX_MSG_COUNT = 10000;

  private int problemsCountLimit = MAX_MSG_COUNT;

  /**
   * <p>setProblemsCountLimit.</p>
   *
   * @param pMaxProblemsCount a int.
   */
  public void setProblemsCountLimit(int pMaxProblemsCount) {

    // Only the upper bound is checked; MAX_MSG_COUNT itself is accepted, and so are zero and
    // negative values.
    if (pMaxProblemsCount > MAX_MSG_COUNT) {
      throw new IllegalArgumentException("Cannot configure more than " + MAX_MSG_COUNT);
    }
    problemsCountLimit = pMaxProblemsCount;
  }

  /**
   * <p>getProblemsCountLimit.</p>
   *
   * @return a int.
   */
  public int getProblemsCountLimit() {
    return problemsCountLimit;
  }

  /**
   * <p>Getter for the field <code>limitToSelectExpressions</code>.</p>
   *
   * @return a {@link java.util.Set} object.
   */
  public Set<String> getLimitToSelectExpressions() {
    return limitToSelectExpressions;
  }

  /**
   * <p>Setter for the field <code>limitToSelectExpressions</code>.</p>
   *
   * @param limitToSelectExpressions a {@link java.util.Set} object.
   */
  public void setLimitToSelectExpressions(Set<String> limitToSelectExpressions) {
    // The given set is stored as is, so later changes by the caller are seen here.
    this.limitToSelectExpressions = limitToSelectExpressions;
  }

  /**
   * <p>Getter for the field <code>limitToValidations</code>.</p>
   *
   * @return a {@link java.util.Set} object.
   */
  public Set<IDataValidation> getLimitToValidations() {
    return limitToValidations;
  }

  /**
   * <p>Setter for the field <code>limitToValidations</code>.</p>
   *
   * @param limitToEnrichers a {@link java.util.Set} object.
   */
  public void setLimitToValidations(Set<IDataValidation> limitToEnrichers) {
    // The given set is stored as is, without a copy.
    this.limitToValidations = limitToEnrichers;
  }
}

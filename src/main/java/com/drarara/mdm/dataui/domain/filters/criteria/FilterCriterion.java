package com.drarara.mdm.dataui.domain.filters.criteria;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;

import javax.annotation.Nullable;

/**
 * Represents a Filter criterion to filter data.
 *
 */
@AutoValue
public abstract class FilterCriterion {
  /**
   * Get the Logical operator applying to that criterion.
   * @return the Logical operator applying to that criterion.
   */
  @Nullable
  public abstract LogicalOp getLogicalOp();
  public abstract String getSemqlExpression();
  public abstract EvalOp getEvalOp();
  @Nullable
  public abstract Object getValue();
  public abstract Builder toBuilder();

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder logicalOp(@Nullable LogicalOp logicalOp);
    public abstract Builder semqlExpression(String semqlExpression);
    public abstract Builder evalOp(EvalOp evalOp);
    public abstract Builder value(@Nullable Object value);
    /**
     * Enforces operator arity: binary operators need a non-null value, and unary ones must have a
     * null value. Otherwise an IllegalStateException is thrown.
     */
    public FilterCriterion build() {
      FilterCriterion crit = _build();
      if (!crit.getEvalOp().isUnaryOperator()) { // if binary operator then value can not be null
        Preconditions.checkState(crit.getValue() != null, "value must not be null for criteria with no unary operator");
      } else { // if unary operator then value must be null
        Preconditions.checkState(crit.getValue() == null, "value must be null for criteria with unary operator");
      }
      return crit;
    }
    abstract FilterCriterion _build();
  }

  public static Builder builder() {
    return new AutoValue_FilterCriterion.Builder();
  }

  /**
   * Duplicate the criterion with an other Logical operator.
   * @param logicalOp the other logical operator to set
   * @return The updated criterion
   */
  public FilterCriterion withLogicalOp(@Nullable LogicalOp logicalOp) {
    // Goes through build(), so the value checks run again on the copy.
    return toBuilder().logicalOp(logicalOp).build();
  }
  
  /**
   * Duplicate the criterion with an other evaluation operator.
   * @param evalOp the other evaluation operator
   * @return The updated criterion
   */
  public FilterCriterion withEvalOp(EvalOp evalOp) {
    Preconditions.checkNotNull(evalOp);
    // Switching between unary and binary without changing the value fails build(). For example, an
    // EQUALS criterion with a value changed to IS_NULL throws IllegalStateException.
    return toBuilder().evalOp(evalOp).build();
  }
}

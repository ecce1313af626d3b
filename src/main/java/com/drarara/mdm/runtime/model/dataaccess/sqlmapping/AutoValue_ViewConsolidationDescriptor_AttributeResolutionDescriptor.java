/*
 * Describes how one attribute of a consolidated view gets its value. The resolution type and the
 * attribute name are always present, while the consolidation rule, the source attribute name and
 * the raw SQL literal expression are each optional. The constructor checks only the two required
 * fields, so which optional fields are filled for a given type is up to the code that builds these
 * objects. equals and hashCode handle each optional field null-safely, so two descriptors with the
 * same type and name and all optional fields null are equal.
 */
package com.drarara.mdm.runtime.model.dataaccess.sqlmapping;

import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;

import javax.annotation.Nullable;

 final class AutoValue_ViewConsolidationDescriptor_AttributeResolutionDescriptor extends ViewConsolidationDescriptor.AttributeResolutionDescriptor {

  private final ViewConsolidationDescriptor.AttributeResolutionDescriptor.AttributeResolutionType consolidationType;
  private final String attributeName;
  @Nullable
  private final ConsolidationRule consolidationRule;
  @Nullable
  private final String sourceAttributeName;
  @Nullable
  private final String sqlLiteralExpression;

  AutoValue_ViewConsolidationDescriptor_AttributeResolutionDescriptor(
      ViewConsolidationDescriptor.AttributeResolutionDescriptor.AttributeResolutionType consolidationType,
      String attributeName,
      @Nullable ConsolidationRule consolidationRule,
      @Nullable String sourceAttributeName,
      @Nullable String sqlLiteralExpression) {
    if (consolidationType == null) {
      throw new NullPointerException("Null consolidationType");
    }
    this.consolidationType = consolidationType;
    if (attributeName == null) {
      throw new NullPointerException("Null attributeName");
    }
    this.attributeName = attributeName;
    this.consolidationRule = consolidationRule;
    this.sourceAttributeName = sourceAttributeName;
    this.sqlLiteralExpression = sqlLiteralExpression;
  }

  @Override
  public ViewConsolidationDescriptor.AttributeResolutionDescriptor.AttributeResolutionType getConsolidationType() {
    return consolidationType;
  }

  @Override
  public String getAttributeName() {
    return attributeName;
  }

  @Nullable
  @Override
  public ConsolidationRule getConsolidationRule() {
    return consolidationRule;
  }

  @Nullable
  @Override
  public String getSourceAttributeName() {
    return sourceAttributeName;
  }

  @Nullable
  @Override
  public String getSqlLiteralExpression() {
    return sqlLiteralExpression;
  }

  /**
   * A null optional field prints as the text null, as with any null reference joined into a
   * string.
   */
  @Override
  public String toString() {
    return "AttributeResolutionDescriptor{"
        + "consolidationType=" + consolidationType + ", "
        + "attributeName=" + attributeName + ", "
        + "consolidationRule=" + consolidationRule + ", "
        + "sourceAttributeName=" + sourceAttributeName + ", "
        + "sqlLiteralExpression=" + sqlLiteralExpression
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ViewConsolidationDescriptor.AttributeResolutionDescriptor) {
      ViewConsolidationDescriptor.AttributeResolutionDescriptor that = (ViewConsolidationDescriptor.AttributeResolutionDescriptor) o;
      // The optional fields use a null-aware test: two nulls match, and a null on only one side
      // fails. The required fields are compared directly because the constructor forbids null for
      // them.
      return (this.consolidationType.equals(that.getConsolidationType()))
           && (this.attributeName.equals(that.getAttributeName()))
           && ((this.consolidationRule == null) ? (that.getConsolidationRule() == null) : this.consolidationRule.equals(that.getConsolidationRule()))
           && ((this.sourceAttributeName == null) ? (that.getSourceAttributeName() == null) : this.sourceAttributeName.equals(that.getSourceAttributeName()))
           && ((this.sqlLiteralExpression == null) ? (that.getSqlLiteralExpression() == null) : this.sqlLiteralExpression.equals(that.getSqlLiteralExpression()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR fold as the parent descriptor. A null optional
    // field contributes 0, so with all three optional fields null the hash depends only on type
    // and name, multiplied through the remaining steps.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= consolidationType.hashCode();
    h$ *= 1000003;
    h$ ^= attributeName.hashCode();
    h$ *= 1000003;
    h$ ^= (consolidationRule == null) ? 0 : this.consolidationRule.hashCode();
    h$ *= 1000003;
    h$ ^= (sourceAttributeName == null) ? 0 : this.sourceAttributeName.hashCode();
    h$ *= 1000003;
    h$ ^= (sqlLiteralExpression == null) ? 0 : this.sqlLiteralExpression.hashCode();
    return h$;
  }

}

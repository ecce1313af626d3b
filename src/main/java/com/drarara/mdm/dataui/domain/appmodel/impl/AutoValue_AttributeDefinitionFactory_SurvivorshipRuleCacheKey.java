/*
 * Immutable pair of a survivorship rule and a view. Its equals and hashCode depend only on these
 * two fields, so it can serve as a hash-based lookup key. The same rule under two different views
 * gives two distinct keys.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRule;

final class AutoValue_AttributeDefinitionFactory_SurvivorshipRuleCacheKey extends AttributeDefinitionFactory.SurvivorshipRuleCacheKey {

  private final SurvivorshipRule logicalSurvivorshipRule;

  private final IView view;

  AutoValue_AttributeDefinitionFactory_SurvivorshipRuleCacheKey(
      SurvivorshipRule logicalSurvivorshipRule,
      IView view) {
    // A null argument fails with a NullPointerException naming the field, before that field is
    // set.
    if (logicalSurvivorshipRule == null) {
      throw new NullPointerException("Null logicalSurvivorshipRule");
    }
    this.logicalSurvivorshipRule = logicalSurvivorshipRule;
    if (view == null) {
      throw new NullPointerException("Null view");
    }
    this.view = view;
  }

  @Override
  public SurvivorshipRule logicalSurvivorshipRule() {
    return logicalSurvivorshipRule;
  }

  @Override
  public IView view() {
    return view;
  }

  @Override
  public String toString() {
    return "SurvivorshipRuleCacheKey{"
        + "logicalSurvivorshipRule=" + logicalSurvivorshipRule + ", "
        + "view=" + view
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AttributeDefinitionFactory.SurvivorshipRuleCacheKey) {
      AttributeDefinitionFactory.SurvivorshipRuleCacheKey that =
          (AttributeDefinitionFactory.SurvivorshipRuleCacheKey) o;
      // Both parts must be equal by their own equals, not merely be the same object.
      return (this.logicalSurvivorshipRule.equals(that.logicalSurvivorshipRule()))
          && (this.view.equals(that.view()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and multiplies by 1000003 before each XOR; with both field hashes zero, the int
    // wraps to -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= logicalSurvivorshipRule.hashCode();
    h$ *= 1000003;
    h$ ^= view.hashCode();
    return h$;
  }

}

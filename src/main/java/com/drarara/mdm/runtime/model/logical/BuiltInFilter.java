package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import javax.annotation.Nullable;

@AutoValue
public abstract class BuiltInFilter implements IUniquelyNamed {

  @Nullable
  public abstract String getName();

  @Nullable
  public abstract String getSemqlCondition();

  public abstract boolean getVisible();

  abstract String getOwnerUniqueName();

  @Override
  public String getUniqueName() {
    // Example: owner "Customer" with name "Active" gives "Customer.Active". A null name gives
    // "Customer.null", because concatenation prints null.
    return getOwnerUniqueName() + '.' + getName();
  }

  @Override
  public String getPrefixedUniqueName() {
    return "BuiltInFilter." + getUniqueName();
  }

  /**
   * Constructs a builtin filter with explicit visibility.
   *
   * @param name     The filter name.
   * @param ownerUniqueName unique name of filter owner entity.
   * @param expression    The filter expression.
   * @param visible  Builtin filter visibility.
   */
  public static BuiltInFilter create(@Nullable String name, String ownerUniqueName, @Nullable String expression, boolean visible) {
    // The constructor takes its arguments in accessor order (name, condition, visible, owner), not
    // in this method's parameter order.
    return new AutoValue_BuiltInFilter(name, expression, visible, ownerUniqueName);
  }
}

/*
 * Immutable pair of an application name and a data location name, used by
 * AbstractApplicationModelProvider as its model cache key. Equal pairs find the same cached
 * ApplicationModel, and invalidateApplicationModels selects entries by the data location part.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

final class AutoValue_AbstractApplicationModelProvider_ApplicationModelKey extends AbstractApplicationModelProvider.ApplicationModelKey {

  private final ApplicationName appName;

  private final DataLocationName dlocName;

  /**
   * This constructor takes appName first, while ApplicationModelKey.create receives the data
   * location first and swaps the order when calling here.
   */
  AutoValue_AbstractApplicationModelProvider_ApplicationModelKey(
      ApplicationName appName,
      DataLocationName dlocName) {
    if (appName == null) {
      throw new NullPointerException("Null appName");
    }
    this.appName = appName;
    if (dlocName == null) {
      throw new NullPointerException("Null dlocName");
    }
    this.dlocName = dlocName;
  }

  @Override
  public ApplicationName getAppName() {
    return appName;
  }

  @Override
  public DataLocationName getDlocName() {
    return dlocName;
  }

  @Override
  public String toString() {
    return "ApplicationModelKey{"
        + "appName=" + appName + ", "
        + "dlocName=" + dlocName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through getters, so any ApplicationModelKey with equal names matches; null fails
    // the instanceof test and returns false.
    if (o instanceof AbstractApplicationModelProvider.ApplicationModelKey) {
      AbstractApplicationModelProvider.ApplicationModelKey that =
          (AbstractApplicationModelProvider.ApplicationModelKey) o;
      return (this.appName.equals(that.getAppName()))
          && (this.dlocName.equals(that.getDlocName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // The fields are mixed in a fixed order, so swapping the two names changes the hash.
    h$ *= 1000003;
    h$ ^= appName.hashCode();
    h$ *= 1000003;
    h$ ^= dlocName.hashCode();
    return h$;
  }

}

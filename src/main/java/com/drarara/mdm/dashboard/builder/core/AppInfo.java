/*
 * Holds the application-level record of a dashboard app. Equality and hashing use only the
 * application name, so a set holds at most one AppInfo per application.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkArgument;

public class AppInfo extends DashboardObject {

  public AppInfo(String applicationName) {
    super(applicationName);
  }

  /**
   * Only false is accepted; true throws IllegalArgumentException. fromDashboardObjectRecord
   * assigns the field directly, so this check binds only callers of the setter.
   */
  public void setDeleted(boolean deleted) {
    checkArgument(!deleted, "cannot mark an AppInfo 'deleted'");
    super.setDeleted(deleted);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof AppInfo) {
      return ((AppInfo) obj).getApplicationName().equals(this.getApplicationName());
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return getApplicationName().hashCode();
  }

}

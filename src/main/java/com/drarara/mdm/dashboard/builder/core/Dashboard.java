/*
 * A named dashboard within one application, identified by application name plus dashboard name.
 * Content, revision and audit state come from DashboardObject and take no part in equality.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkNotNull;

public class Dashboard extends DashboardObject {

  private final String dashboardName;

  public Dashboard(String applicationName, String dashboardName) {
    super(applicationName);
    this.dashboardName = checkNotNull(dashboardName);
  }

  public String getDashboardName() {
    return this.dashboardName;
  }

  @Override
  public int hashCode() {
    return this.getApplicationName().hashCode() + this.getDashboardName().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // Only another Dashboard can match, so a Chart or Query with the same two names stays a
    // separate element in DashboardApp's set.
    if (obj instanceof Dashboard) {
      Dashboard dashboard = (Dashboard) obj;
      if (dashboard.getApplicationName().equals(this.getApplicationName())
          && dashboard.getDashboardName().equals(this.getDashboardName())) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

}

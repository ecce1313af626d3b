/*
 * A named chart within one application. Its identity is the pair of application name and chart
 * name, ignoring the YAML, revision, audit and deleted state kept in DashboardObject.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkNotNull;

public class Chart extends DashboardObject {

  private final String chartName;

  public Chart(String applicationName, String chartName) {
    super(applicationName);
    this.chartName = checkNotNull(chartName);
  }

  public String getChartName() {
    return this.chartName;
  }

  @Override
  public int hashCode() {
    // Summing the two hashes means swapped names, e.g. app "a" chart "b" and app "b" chart "a",
    // share a hash, but equals still tells them apart.
    return this.getApplicationName().hashCode() + this.getChartName().hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Chart) {
      Chart chart = (Chart) obj;
      if (chart.getApplicationName().equals(this.getApplicationName())
          && chart.getChartName().equals(this.getChartName())) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }
}

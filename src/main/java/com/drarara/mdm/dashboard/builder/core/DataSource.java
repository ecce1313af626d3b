/*
 * A named data source within one application, identified by application name plus data-source
 * name. Its YAML, revision, audit and deleted state come from DashboardObject and are ignored by
 * equality.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkNotNull;

public class DataSource extends DashboardObject {

  private final String dataSourceName;

  public DataSource(String applicationName, String dataSourceName) {
    super(applicationName);
    this.dataSourceName = checkNotNull(dataSourceName);
  }

  public String getDataSourceName() {
    return this.dataSourceName;
  }

  @Override
  public int hashCode() {
    // Summed hashes collide for swapped names, e.g. app "x" source "y" versus app "y" source "x",
    // but equals still separates them.
    return this.getApplicationName().hashCode() + this.getDataSourceName().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    // A Query or Chart with identical names is never equal to this, so all can coexist in
    // DashboardApp's set.
    if (obj instanceof DataSource) {
      DataSource ds = (DataSource) obj;
      if (ds.getApplicationName().equals(this.getApplicationName())
          && ds.getDataSourceName().equals(this.getDataSourceName())) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }

}

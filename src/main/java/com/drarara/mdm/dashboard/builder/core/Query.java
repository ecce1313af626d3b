/*
 * A named query within one application, identified by application name plus query name. The other
 * state lives in DashboardObject and does not affect equality.
 */
package com.drarara.mdm.dashboard.builder.core;

import static com.google.common.base.Preconditions.checkNotNull;

public class Query extends DashboardObject {

  /**
   * Not final, but only the constructor assigns it, so the hash stays stable while the object sits
   * in a set.
   */
  private String queryName;

  public Query(String applicationName, String queryName) {
    super(applicationName);
    this.queryName = checkNotNull(queryName);
  }

  public String getQueryName() {
    return queryName;
  }

  @Override
  public int hashCode() {
    return this.getApplicationName().hashCode() + this.getQueryName().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof Query) {
      Query query = (Query) obj;
      if (query.getApplicationName().equals(this.getApplicationName())
          && query.getQueryName().equals(this.getQueryName())) {
        return true;
      }
      return false;
    } else {
      return false;
    }
  }
}

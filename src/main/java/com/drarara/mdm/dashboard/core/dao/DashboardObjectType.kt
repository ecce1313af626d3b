package com.drarara.mdm.dashboard.core.dao

/**
 * All possible object types of dashboard objects to persist.
 */
enum class DashboardObjectType {
  /**
   * The name of this constant is also exposed as DashboardObjectRecord.APP_INFO_NAME.
   */
  APP_INFO,
  QUERY,
  CHART,
  DASHBOARD,
  DATA_SOURCE;

}

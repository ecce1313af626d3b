/*
 * Names the two scopes, APPLICATION and MODEL, a dashboard can take.
 */
package com.drarara.mdm.datahub.admin.model;

public enum DashboardScope {
    APPLICATION,
    MODEL,
}

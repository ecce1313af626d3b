/*
 * Holds the shared link relation name used for user preference links.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

public class DashboardBuilderLinkRels {

  public static final String USER_PREFS_LINK_REL = "user-prefs";

  private DashboardBuilderLinkRels() {
    // Prevent instantiation
  }
}

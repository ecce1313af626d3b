/*
 * Serves a builtin dashboard application from a fixed set of records given at construction,
 * rebuilding the app model from them on each read and refusing every update. The base resource
 * holds the authorization provider and the app name; this subclass only supplies the read and
 * update hooks.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import static com.google.common.base.Preconditions.checkNotNull;

import com.drarara.commons.rest.Representation;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.core.Response;

import java.util.Set;

/**
 * Content of a builtin application, read from the classpath. Builtin applications are read-only.
 */
public class BuiltinDashboardAppContentResource extends AbstractDashboardAppContentResource {

  private final Set<DashboardObjectRecord> appRecords;

  public BuiltinDashboardAppContentResource(
      final String appName,
      final Set<DashboardObjectRecord> appRecords,
      final PlatformAuthorizationsProvider authorizationsProvider) {

    super(authorizationsProvider, appName);
    // A null record set fails here, at construction, instead of at the first read.
    this.appRecords = checkNotNull(appRecords);
  }

  @Override
  Representation doGetDashboardAppContentHalRepresentation() {
    // The records are converted again on every request; nothing is cached between calls.
    final DashboardApp app = DashboardApp.from(DashboardObject.fromDashboardObjectRecords(appRecords));
    return createDashboardAppContentRepresentation(
        app.getAppInfo(), app.getDataSources(), app.getQueries(), app.getCharts(), app.getDashboards());
  }

  @Override
  Response doUpdateDashboardAppContent(final ModifyDashboardAppCommands changes) {
    // Every update ends with a 403 Forbidden response; the changes are not inspected.
    throw new ForbiddenException("Builtin DashboardApp '" + appName() + "' cannot be modified");
  }
}

/*
 * Serves and edits the content of one repository-stored dashboard app. Reads load the app in a
 * transaction, drop objects marked deleted and add a delta link carrying the latest revision id.
 * Updates run a batch of add, update and remove commands for app info, charts, dashboards, data
 * sources and queries in one transaction, and they gather per-object revision conflicts into a
 * report instead of stopping at the first one. An empty report gives 204 and a non-empty one gives
 * 409 with the report, while an unknown object makes the whole request fail with 422.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.AdditionalMediaTypes;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.builder.core.repository.ConflictingChangeException;
import com.drarara.mdm.dashboard.builder.core.repository.DashboardBuilderRepository;
import com.drarara.mdm.dashboard.builder.restapi.resources.ConflictingChangeReport.Builder;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.AddCmd;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.ModifyCmd;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.RemoveCmd;
import com.drarara.mdm.dashboard.builder.restapi.resources.ModifyDashboardAppCommands.UpdateCmd;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.core.Response;

import java.util.stream.Collectors;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class DefaultDashboardAppContentResource extends AbstractDashboardAppContentResource {

  private final DashboardBuilderRepository repository;
  private final PlatformTransactionManager transactionManager;

  public DefaultDashboardAppContentResource(
      final String appName,
      final DashboardBuilderRepository repository,
      final PlatformTransactionManager transactionManager,
      final PlatformAuthorizationsProvider authorizationsProvider) {

    // The superclass keeps the app name and authorization provider, and a null repository or
    // transaction manager is rejected at construction.
    super(authorizationsProvider, appName);
    this.repository = checkNotNull(repository);
    this.transactionManager = checkNotNull(transactionManager);
  }

  @Override
  Representation doGetDashboardAppContentHalRepresentation() {

    final TransactionTemplate transaction = new TransactionTemplate(transactionManager);
    return transaction.execute(
        status -> {
          // Loads every object of the app, including those marked deleted, and then rebuilds the
          // app from the non-deleted ones only; for example, three charts with one marked deleted
          // give a representation with two charts.
          DashboardApp appContent = repository.getDashboardApp(appName());

          // Filtering out deleted objects
          appContent =
              DashboardApp.from(
                  appContent.asSet().stream()
                      .filter(obj -> !obj.isDeleted())
                      .collect(Collectors.toSet()));

          // The revid in the delta link comes from the filtered content, and the link targets the
          // delta locator in DashboardAppsResource.
          return createDashboardAppContentRepresentation(
                  appContent.getAppInfo(),
                  appContent.getDataSources(),
                  appContent.getQueries(),
                  appContent.getCharts(),
                  appContent.getDashboards())
              .addLinks(
                  linkTo(
                          Endpoint.of(DashboardAppsResource.class, "getDashboardAppDeltaResource"),
                          ImmutableMap.of(
                              "appName", appName(), "revid", appContent.getLatestRevisionId()))
                      .withRel("delta"));
        });
  }

  @Override
  Response doUpdateDashboardAppContent(final ModifyDashboardAppCommands changes) {

    final TransactionTemplate transaction = new TransactionTemplate(transactionManager);
    return transaction.execute(
        status -> {
          ConflictingChangeReport report;
          try {
            // Conflicts come back in the report rather than as exceptions, so one stale revision
            // does not stop the other commands.
            report = doModifyDashboardAppContent(changes);
          } catch (final DataRetrievalFailureException e) {
            // An unknown object throws out of the callback, which rolls back every change already
            // applied in this request, and the client gets 422.
            throw new ClientErrorException(
                "Unable to apply patch request. Some objects are unknown", 422, e);
          }

          // With no conflicts the answer is 204 with no body.
          if (report.getConflictingObjects().isEmpty()) {
            return Response.noContent().build();
          } else {
            // Conflicts are returned, not thrown, as 409 with the vnd error media type, and the
            // data field of the body holds the report of each conflicting object's current state.
            return Response.status(409)
                .type(AdditionalMediaTypes.APPLICATION_VND_ERROR_TYPE)
                .entity(ImmutableMap.of("message", "Conflicting change detected", "data", report))
                .build();
          }
        });
  }

  private ConflictingChangeReport doModifyDashboardAppContent(
      final ModifyDashboardAppCommands changes) throws DataAccessException {

    // Collects the current version of each object whose change was rejected for a conflict; other
    // failures are not caught in this method.
    final Builder reportBuilder = ConflictingChangeReport.builder();

    // App info is only touched when its command is present, and it is updated against the given
    // revision id.
    if (changes.appInfoCmd() != null) {
      try {
        repository.updateAppInfo(
            appName(),
            changes.appInfoCmd().content(),
            getUserName(),
            changes.appInfoCmd().revisionId());
      } catch (final ConflictingChangeException e) {
        reportBuilder.addConflictingObject(e.getCurrentObject());
      }
    }

    // Charts, dashboards, data sources and queries are processed in this fixed order, each list in
    // its own order; remove and update pass a revision id, and add does not.
    for (final ModifyCmd cmd : changes.chartCmds()) {
      try {
        // The instanceof chain checks RemoveCmd first, and a command of none of the three types is
        // skipped with no effect.
        if (cmd instanceof RemoveCmd) {
          repository.deleteChart(
              appName(),
              ((RemoveCmd) cmd).name(),
              getUserName(),
              ((RemoveCmd) cmd).revisionId());
        } else if (cmd instanceof AddCmd) {
          repository.addChart(
              appName(), ((AddCmd) cmd).name(), ((AddCmd) cmd).content(), getUserName());
        } else if (cmd instanceof UpdateCmd) {
          repository.updateChart(
              appName(),
              ((UpdateCmd) cmd).name(),
              ((UpdateCmd) cmd).content(),
              getUserName(),
              ((UpdateCmd) cmd).revisionId());
        }
      } catch (final ConflictingChangeException e) {
        // A conflict on one chart is recorded, and the loop moves on to the next command.
        reportBuilder.addConflictingObject(e.getCurrentObject());
      }
    }

    // Uses the same dispatch as charts, against the repository's dashboard methods.
    for (final ModifyCmd cmd : changes.dashboardCmds()) {
      try {
        if (cmd instanceof RemoveCmd) {
          repository.deleteDashboard(
              appName(),
              ((RemoveCmd) cmd).name(),
              getUserName(),
              ((RemoveCmd) cmd).revisionId());
        } else if (cmd instanceof AddCmd) {
          repository.addDashboard(
              appName(), ((AddCmd) cmd).name(), ((AddCmd) cmd).content(), getUserName());
        } else if (cmd instanceof UpdateCmd) {
          repository.updateDashboard(
              appName(),
              ((UpdateCmd) cmd).name(),
              ((UpdateCmd) cmd).content(),
              getUserName(),
              ((UpdateCmd) cmd).revisionId());
        }
      } catch (final ConflictingChangeException e) {
        reportBuilder.addConflictingObject(e.getCurrentObject());
      }
    }

    // Uses the same dispatch as charts, against the repository's data source methods.
    for (final ModifyCmd cmd : changes.dataSourceCmds()) {
      try {
        if (cmd instanceof RemoveCmd) {
          repository.deleteDataSource(
              appName(),
              ((RemoveCmd) cmd).name(),
              getUserName(),
              ((RemoveCmd) cmd).revisionId());
        } else if (cmd instanceof AddCmd) {
          repository.addDataSource(
              appName(), ((AddCmd) cmd).name(), ((AddCmd) cmd).content(), getUserName());
        } else if (cmd instanceof UpdateCmd) {
          repository.updateDataSource(
              appName(),
              ((UpdateCmd) cmd).name(),
              ((UpdateCmd) cmd).content(),
              getUserName(),
              ((UpdateCmd) cmd).revisionId());
        }
      } catch (final ConflictingChangeException e) {
        reportBuilder.addConflictingObject(e.getCurrentObject());
      }
    }

    // Uses the same dispatch as charts, against the repository's query methods.
    for (final ModifyCmd cmd : changes.queryCmds()) {
      try {
        if (cmd instanceof RemoveCmd) {
          repository.deleteQuery(
              appName(), ((RemoveCmd) cmd).name(), getUserName(), ((RemoveCmd) cmd).revisionId());
        } else if (cmd instanceof AddCmd) {
          repository.addQuery(
              appName(), ((AddCmd) cmd).name(), ((AddCmd) cmd).content(), getUserName());
        } else if (cmd instanceof UpdateCmd) {
          repository.updateQuery(
              appName(),
              ((UpdateCmd) cmd).name(),
              ((UpdateCmd) cmd).content(),
              getUserName(),
              ((UpdateCmd) cmd).revisionId());
        }
      } catch (final ConflictingChangeException e) {
        reportBuilder.addConflictingObject(e.getCurrentObject());
      }
    }

    // An empty report means every command ran without a revision conflict.
    return reportBuilder.build();
  }
}

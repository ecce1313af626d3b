/*
 * Serves, for one app, a GET that lists the data sources, queries, charts and dashboards changed
 * since a given revision. Each kind is split into removed and updated objects, and the app's
 * latest revision id is returned with them. After the design authorization check, one Spring
 * transaction reads both the changed objects and the last revision id. The self link repeats the
 * requested revid, the "next" link carries the last revision id for the following poll, and
 * "describes" points to the app's full content.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.dashboard.builder.core.Chart;
import com.drarara.mdm.dashboard.builder.core.Dashboard;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;
import com.drarara.mdm.dashboard.builder.core.DataSource;
import com.drarara.mdm.dashboard.builder.core.Query;
import com.drarara.mdm.dashboard.builder.core.repository.DashboardBuilderRepository;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * The data sources, queries, charts and dashboards of an app added, updated or removed after a
 * revision id, with a "next" link to poll for the changes made after this answer.
 */
public class DashboardAppDeltaResource extends AbstractDashboardAppResource {

  private final String appName;
  private final PlatformTransactionManager transactionManager;
  private final DashboardBuilderRepository repository;

  /**
   * appName, transactionManager and repository are checked for null here, so a missing dependency
   * fails at construction; authorizationsProvider is handed to the superclass.
   */
  public DashboardAppDeltaResource(
      final String appName,
      final PlatformTransactionManager transactionManager,
      final DashboardBuilderRepository repository,
      final PlatformAuthorizationsProvider authorizationsProvider) {

    super(authorizationsProvider);
    this.appName = checkNotNull(appName);
    this.transactionManager = checkNotNull(transactionManager);
    this.repository = checkNotNull(repository);
  }

  /**
   * When the revid parameter is absent, JAX-RS uses "1" and converts it to a RevisionId like a
   * supplied value, so a first call asks for the changes since revision 1.
   */
  @GET
  @Produces("application/hal+json")
  public Representation getDashboardAppDeltaHalRepresentation(
      @QueryParam(value = "revid") @DefaultValue("1") final RevisionId revid) {

    assertDashboardDesignAuthorized();
    final TransactionTemplate tx = new TransactionTemplate(transactionManager);
    // TransactionTemplate.execute may return null by its signature; the callback here returns a
    // new Representation, so the check states that the result is present.
    return Objects.requireNonNull(
        tx.execute(
            status -> {
              final Set<DashboardObject> changes =
                  repository.findChangedDashboardObjectsSinceRevisionId(appName, revid);
              final RevisionId lastRevisionId = repository.getLastRevisionId(appName);
              final Endpoint deltaEndpoint =
                  Endpoint.of(DashboardAppsResource.class, "getDashboardAppDeltaResource");

              return new Representation(
                      ImmutableMap.of(
                          "revisionId", lastRevisionId,
                          "dataSources", byChangeKind(changes, DataSource.class),
                          "queries", byChangeKind(changes, Query.class),
                          "charts", byChangeKind(changes, Chart.class),
                          "dashboards", byChangeKind(changes, Dashboard.class)),
                      linkTo(deltaEndpoint, ImmutableMap.of("appName", appName, "revid", revid))
                          .toUri())
                  .addLinks(
                      linkTo(deltaEndpoint, ImmutableMap.of("appName", appName, "revid", lastRevisionId))
                          .withRel("next"),
                      linkTo(
                              Endpoint.of(DashboardAppsResource.class, "getDashboardAppContentResource"),
                              ImmutableMap.of("appName", appName))
                          .withRel("describes"));
            }));
  }

  /**
   * Keeps the changed objects that are instances of objectType, subclasses included, and splits
   * them on isDeleted. Both keys are always present, with empty lists when nothing of that kind
   * changed. For example, two changed charts, one of them deleted, give removed with the deleted
   * chart and updated with the other.
   */
  private static Map<String, List<DashboardObject>> byChangeKind(
      final Set<DashboardObject> changes, final Class<? extends DashboardObject> objectType) {
    final List<DashboardObject> ofType =
        changes.stream().filter(objectType::isInstance).collect(Collectors.toList());
    return ImmutableMap.of(
        "removed", ofType.stream().filter(DashboardObject::isDeleted).collect(Collectors.toList()),
        "updated", ofType.stream().filter(o -> !o.isDeleted()).collect(Collectors.toList()));
  }
}

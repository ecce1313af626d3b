/*
 * Serves the collection of dashboard applications over JAX-RS as HAL JSON: listing, creation from
 * a JSON command, zip upload and export, renaming, deletion, and subresource locators for an app's
 * content and delta. Read endpoints check design authorization, and create, upload, rename and
 * delete check management authorization, before any other work. Each handler wraps its repository
 * calls in a TransactionTemplate built from the injected transaction manager. Handlers for an
 * existing app first call checkDashboardAppExists, which turns a missing app into a 404. New and
 * renamed names must pass validateApplicationName, and builtin apps get their content from the
 * builtin object provider instead of the repository.
 */
package com.drarara.mdm.dashboard.builder.restapi.resources;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.google.common.io.ByteSource;
import com.google.common.io.ByteStreams;
import com.drarara.commons.rest.RelSemantic;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.UnprocessableEntityException;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.builder.core.impexp.DashboardAppExportService;
import com.drarara.mdm.dashboard.builder.core.impexp.DashboardAppImportService;
import com.drarara.mdm.dashboard.builder.core.impexp.InvalidImportFormatException;
import com.drarara.mdm.dashboard.builder.core.repository.ConflictingChangeException;
import com.drarara.mdm.dashboard.builder.core.repository.DashboardBuilderRepository;
import com.drarara.mdm.dashboard.builder.restapi.resources.DashboardObjectUserPrefsResource.ApiObjectType;
import com.drarara.mdm.dashboard.builder.restapi.resources.NewDashboardAppCommand.NewFCOCommand;
import com.drarara.mdm.dashboard.core.RevisionId;
import com.drarara.mdm.dashboard.core.builtin.DashboardBuiltinAppObjectProvider;
import com.drarara.mdm.dashboard.core.dao.DashboardObjectRecord;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.PATCH;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.StreamingOutput;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.io.input.BOMInputStream;
import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@Path("apps")
@Produces("application/hal+json")
public class DashboardAppsResource extends AbstractDashboardAppResource {

  public static final String DASHBOARD_APPS_PATH = "apps";
  /**
   * The whole name must be one or more ASCII letters, digits, underscores or hyphens, so
   * "sales_v-2" passes while "sales app", "a/b" or an empty name fail; the export endpoint puts
   * this name into the download filename.
   */
  private static final Pattern VALID_APP_NAME_PATTERN = Pattern.compile("^[A-Za-z0-9_-]+$");

  private final PlatformAuthorizationsProvider authorizationsProvider;
  private final DashboardBuilderRepository repository;
  private final PlatformTransactionManager transactionManager;
  private final DashboardAppExportService exportService;
  private final DashboardAppImportService importService;
  private final DashboardBuiltinAppObjectProvider builtinAppObjectProvider;

  @Context private ResourceContext resourceContext;

  public DashboardAppsResource(
      @Context PlatformAuthorizationsProvider authorizationsProvider,
      @Context DashboardBuilderRepository repository,
      @Context PlatformTransactionManager transactionManager,
      @Context DashboardAppExportService exportService,
      @Context DashboardAppImportService importService,
      @Context DashboardBuiltinAppObjectProvider builtinAppObjectProvider) {

    super(authorizationsProvider);
    // Kept here as well as passed to super because the content and delta subresources are
    // constructed with it.
    this.authorizationsProvider = checkNotNull(authorizationsProvider);
    this.repository = checkNotNull(repository);
    this.transactionManager = checkNotNull(transactionManager);
    this.exportService = checkNotNull(exportService);
    this.importService = checkNotNull(importService);
    this.builtinAppObjectProvider = checkNotNull(builtinAppObjectProvider);
  }

  @GET
  public Representation getDashboardAppsHalRepresentation() {

    // Listing only needs design rights, and no per-app existence check applies.
    assertDashboardDesignAuthorized();
    final TransactionTemplate tx = new TransactionTemplate(transactionManager);

    // execute is declared nullable, so requireNonNull asserts on the callback result; the callback
    // below always returns a representation.
    return Objects.requireNonNull(
        tx.execute(
            status -> {

              // The summary property embeds the whole map from getAllAppInfos, and the self link
              // points back at this listing method.
              final Representation representation =
                  new Representation(
                      ImmutableMap.of("summary", repository.getAllAppInfos()),
                      linkTo(Endpoint.of(getClass(), "getDashboardAppsHalRepresentation"))
                          .toUri());
              representation.setRelSemantic("item", RelSemantic.COLLECTION);

              // getAllAppInfos is read a second time in the same transaction, and each app gets
              // one item link named after it that resolves the appName template; for example, app
              // "sales" yields an item link named "sales" to its single-app endpoint.
              for (final AppInfo appinfo : repository.getAllAppInfos().values()) {
                representation.addLinks(
                    linkTo(
                            Endpoint.of(getClass(), "getDashboardAppHalRepresentation"),
                            ImmutableMap.of("appName", appinfo.getApplicationName()))
                        .withRel("item")
                        .withName(appinfo.getApplicationName()));
              }

              // The user-prefs link resolves the prefs type to the applications API name, while
              // the import link leaves the appName template unresolved so a client fills in a
              // target name and PUTs a zip there.
              representation.addLinks(
                  linkTo(
                          Endpoint.of(DashboardObjectUserPrefsResource.class, "getUserPrefs"),
                          ImmutableMap.of(
                              "type", ApiObjectType.APPLICATIONS.getApiName()))
                      .withRel(DashboardBuilderLinkRels.USER_PREFS_LINK_REL)
                      .withName(ApiObjectType.APPLICATIONS.getApiName()),
                  linkTo(Endpoint.of(getClass(), "getDashboardAppHalRepresentation"))
                      .withRel("import"));

              return representation;
            }));
  }

  @POST
  @Consumes(MediaType.APPLICATION_JSON)
  public Response createNewDashboardApp(final NewDashboardAppCommand command) {

    // Name validation runs before the transaction opens, so a bad name gets 400 without touching
    // the repository.
    assertDashboardManagementAuthorized();
    validateApplicationName(command.getAppName());

    // A runtime exception leaving the callback rolls the transaction back, so a failure on any
    // object, or the ForbiddenException below, leaves no partly created app.
    final TransactionTemplate tx = new TransactionTemplate(transactionManager);
    return tx.execute(
        status -> {
          final String appName = command.getAppName();
          try {

            // App info is created first, then data sources, queries, charts and dashboards in that
            // order, each list in its command order and attributed to the calling user.
            repository.createAppInfo(appName, command.getAppInfo(), getUserName());

            for (final NewFCOCommand newDataSourceCmd : command.getDataSources()) {
              repository.addDataSource(
                  appName, newDataSourceCmd.getName(), newDataSourceCmd.getContent(), getUserName());
            }

            for (final NewFCOCommand newQueryCmd : command.getQueries()) {
              repository.addQuery(
                  appName, newQueryCmd.getName(), newQueryCmd.getContent(), getUserName());
            }

            for (final NewFCOCommand newChartCmd : command.getCharts()) {
              repository.addChart(
                  appName, newChartCmd.getName(), newChartCmd.getContent(), getUserName());
            }

            for (final NewFCOCommand newDashboardCmd : command.getDashboards()) {
              repository.addDashboard(
                  appName,
                  newDashboardCmd.getName(),
                  newDashboardCmd.getContent(),
                  getUserName());
            }

            // Answers 201 Created with a Location header for the new app's single-app endpoint and
            // no body.
            return Response.created(
                    new URI(
                        linkTo(
                                Endpoint.of(getClass(), "getDashboardAppHalRepresentation"),
                                ImmutableMap.of("appName", appName))
                            .toUri()))
                .build();
          } catch (final ConflictingChangeException e) {
            // A name clash reported by the repository is mapped to 403 Forbidden, not 409.
            throw new ForbiddenException("DashboardApp '" + appName + "' already exists", e);
          } catch (final URISyntaxException e) {
            // URISyntaxException is checked and the callback cannot throw it, so it is rethrown
            // unchecked.
            throw new RuntimeException(e);
          }
        });
  }

  @PUT
  @Path("{appName}")
  @Consumes(MediaType.MULTIPART_FORM_DATA)
  public Representation uploadDashboardApp(
      @PathParam(value = "appName") final String appName,
      @Multipart(value = "file", type = "application/zip")
          final Attachment file) {

    assertDashboardManagementAuthorized();
    final TransactionTemplate tx = new TransactionTemplate(transactionManager);
    tx.execute(
        status -> {
          // Only a new app takes its name from the upload; an existing app keeps the name it has.
          if (!repository.isDashboardAppExists(appName)) {
            validateApplicationName(appName);
          }
          // Read the whole uploaded zip into memory before importing it.
          final ByteSource src;
          // BOMInputStream drops a leading UTF-8 byte order mark, and wrapping the buffered bytes
          // gives the importer a ByteSource it can open more than once.
          try (InputStream is = new BOMInputStream(file.getDataHandler().getInputStream())) {
            src = ByteSource.wrap(ByteStreams.toByteArray(is));
          } catch (final IOException e) {
            // Wrapping the IOException unchecked also makes the transaction roll back.
            throw new RuntimeException("Unable to read bytes from file", e);
          }

          try {
            // The app name from the path is passed explicitly as the target, together with the
            // calling user.
            importService.importDashboardAppFromZip(src, Optional.of(appName), getUserName());
          } catch (final InvalidImportFormatException e) {
            // A zip the importer rejects becomes an unprocessable-entity error, and throwing it
            // rolls back the import.
            throw new UnprocessableEntityException(e);
          }
          // The callback yields nothing, which is why this execute result is not checked with
          // requireNonNull.
          return null;
        });

    // The GET handler builds the representation in its own transaction after the import has
    // committed, so it re-checks design authorization and existence and reflects the imported app.
    return getDashboardAppHalRepresentation(appName);
  }

  @Path("{appName}")
  @GET
  public Representation getDashboardAppHalRepresentation(
      @PathParam(value = "appName") final String appName) {

    assertDashboardDesignAuthorized();
    final TransactionTemplate transaction = new TransactionTemplate(transactionManager);

    return Objects.requireNonNull(
        transaction.execute(
            status -> {
              // Throws NotFoundException before any link is built when the app does not exist.
              checkDashboardAppExists(appName);
              final ImmutableMap<String, Object> appNameResolvedTemplate =
                  ImmutableMap.of("appName", appName);

              // The only property is appName, and the self link resolves the same template map
              // that the links below reuse.
              final Representation representation =
                  new Representation(
                      ImmutableMap.of("appName", appName),
                      linkTo(
                              Endpoint.of(getClass(), "getDashboardAppHalRepresentation"),
                              appNameResolvedTemplate)
                          .toUri());

              // describedby goes to the content subresource locator, collection to the listing,
              // and export to the zip download for this app.
              representation.addLinks(
                  linkTo(
                          Endpoint.of(getClass(), "getDashboardAppContentResource"),
                          appNameResolvedTemplate)
                      .withRel("describedby"),
                  linkTo(Endpoint.of(getClass(), "getDashboardAppsHalRepresentation"))
                      .withRel("collection"),
                  linkTo(
                          Endpoint.of(getClass(), "getDashboardAppExportRepresentation"),
                          appNameResolvedTemplate)
                      .withRel("export"));

              return representation;
            }));
  }

  @Path("{appName}/export")
  @GET
  @Produces("application/zip")
  public Response getDashboardAppExportRepresentation(
      @PathParam(value = "appName") final String appName) {

    assertDashboardDesignAuthorized();
    final TransactionTemplate transaction = new TransactionTemplate(transactionManager);

    // Only the load runs in a transaction, and requireNonNull fails the request if getDashboardApp
    // returns null.
    final DashboardApp dashboardApp =
        Objects.requireNonNull(
            transaction.execute(
                status -> {
                  checkDashboardAppExists(appName);
                  return repository.getDashboardApp(appName);
                }));

    // The runtime calls this lambda when it writes the body, after the transaction has ended, so
    // the export works on the DashboardApp loaded above; read() produces the whole zip as one byte
    // array before it is written.
    final StreamingOutput output =
        outputStream -> outputStream.write(exportService.exportDashboardApp(dashboardApp).read());

    // The download is named after the app, so app "sales" is saved as sales.zip, and exposing
    // Content-Disposition lets cross-origin browser scripts read that filename.
    return Response.ok(output, "application/zip")
        .header("Content-Disposition", "attachment; filename=\"" + appName + ".zip\"")
        .header("Access-Control-Expose-Headers", "Content-Disposition")
        .build();
  }

  @Path("{appName}")
  @PATCH
  public Representation renameDashboardApp(
      @PathParam(value = "appName") final String appName,
      final RenameDashboardAppCommand renameCmd) {

    assertDashboardManagementAuthorized();
    final TransactionTemplate transaction = new TransactionTemplate(transactionManager);

    return Objects.requireNonNull(
        transaction.execute(
            status -> {
              // Existence is checked before the new name is validated, so a missing app answers
              // 404 even when the new name is also invalid.
              checkDashboardAppExists(appName);

              validateApplicationName(renameCmd.getAppName());
              try {
                // A duplicate target name surfaces as a DataIntegrityViolationException from the
                // data layer and is mapped to 403. The representation is built for the new name,
                // and its nested TransactionTemplate joins this transaction under the default
                // propagation.
                repository.renameDashboardApp(appName, renameCmd.getAppName());
                return getDashboardAppHalRepresentation(renameCmd.getAppName());
              } catch (final DataIntegrityViolationException e) {
                throw new ForbiddenException(
                    "DashboardApp with name '" + renameCmd.getAppName() + "' already exists", e);
              }
            }));
  }

  @Path("{appName}")
  @DELETE
  public void removeDashboardApp(@PathParam(value = "appName") final String appName) {

    assertDashboardManagementAuthorized();
    final TransactionTemplate transaction = new TransactionTemplate(transactionManager);

    transaction.execute(
        status -> {
          // A missing app answers 404, and on success the void method yields an empty 204
          // response.
          checkDashboardAppExists(appName);

          repository.removeDashboardApp(appName);
          return null;
        });
  }

  /**
   * Having no HTTP method annotation makes this a subresource locator, so the returned object
   * handles whatever request reaches {appName}/content.
   */
  @Path("{appName}/content")
  public AbstractDashboardAppContentResource getDashboardAppContentResource(
      @PathParam(value = "appName") final String appName) {

    checkNotNull(appName);
    assertDashboardDesignAuthorized();

    // Builtin apps are recognised from the name alone, and that branch neither opens a transaction
    // nor checks the repository for the app.
    final Optional<String> optionalBuiltinAppName =
        DashboardBuiltinAppObjectProvider.builtinAppName(appName);
    if (optionalBuiltinAppName.isPresent()) {
      // We found that the app is a builtin app, we return the BuiltinDashboardAppContentResource
      // initialized with the builtin application content.

      final Set<DashboardObjectRecord> app =
          builtinAppObjectProvider.findBuiltinApplication(optionalBuiltinAppName.get());

      // The resource keeps the requested name, while its records come from the provider lookup by
      // the resolved builtin name.
      return resourceContext.initResource(
          new BuiltinDashboardAppContentResource(appName, app, authorizationsProvider));

    } else {
      // The app is not a builtin app, so we return the DefaultDashboardAppContentResource.

      final TransactionTemplate tx = new TransactionTemplate(transactionManager);
      return Objects.requireNonNull(
          tx.execute(
              status -> {
                // Only repository apps get the existence check, and their content resource
                // receives the repository and transaction manager to open its own transactions per
                // call.
                checkDashboardAppExists(appName);
                return resourceContext.initResource(
                    new DefaultDashboardAppContentResource(
                        appName, repository, transactionManager, authorizationsProvider));
              }));
    }
  }

  /**
   * Locator for {appName}/delta, where revid defaults to 1 when the query parameter is absent; the
   * delta resource is created only after the existence check passes.
   */
  @Path("{appName}/delta")
  public DashboardAppDeltaResource getDashboardAppDeltaResource(
      @PathParam(value = "appName") final String appName,
      @QueryParam(value = "revid") @DefaultValue("1") final RevisionId revid) {

    final TransactionTemplate tx = new TransactionTemplate(transactionManager);
    return Objects.requireNonNull(
        tx.execute(
            status -> {
              checkDashboardAppExists(appName);
              return resourceContext.initResource(
                  new DashboardAppDeltaResource(
                      appName, transactionManager, repository, authorizationsProvider));
            }));
  }

  private void checkDashboardAppExists(final String appName) {

    // A null name fails with NullPointerException before any repository call.
    checkNotNull(appName);

    if (!repository.isDashboardAppExists(appName)) {
      // The message carries the requested name back to the client.
      throw new NotFoundException("No Dashboard Application named '" + appName + "' could be found");
    }
  }

  private void validateApplicationName(final String applicationName) {
    // matches() requires the entire name to fit, and the error message embeds both the rejected
    // name and the pattern text.
    if (!VALID_APP_NAME_PATTERN.matcher(applicationName).matches()) {
      throw new BadRequestException(
          "Application name [" + applicationName + "] must match pattern " + VALID_APP_NAME_PATTERN);
    }
  }
}

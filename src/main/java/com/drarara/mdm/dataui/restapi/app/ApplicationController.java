/*
 * Serves the REST resource for one application in a data location, addressed by data location name
 * and application name. The root GET builds the application info with its color theming, plus a
 * set of hypermedia links. Some links are always present; others appear only when the user is a
 * workflow admin, when global search is configured, when actions of a given kind exist, or when a
 * model refresh is allowed. Three POST endpoints look up a named action in the application model
 * and run it inside a transaction spanning both the data location and the repository. Further
 * methods return sub-resources for the navigation drawer and folders, and resolve global search,
 * URL embedding and dashboard embedding configuration.
 */
package com.drarara.mdm.dataui.restapi.app;

import static com.google.common.base.Preconditions.checkNotNull;
import static jakarta.ws.rs.core.MediaType.APPLICATION_JSON;
import static jakarta.ws.rs.core.MediaType.MULTIPART_FORM_DATA;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.LinkBuilder;
import com.drarara.commons.rest.jaxrs.ResourceSupport;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.commons.rest.jaxrs.meta.EndpointChain;
import com.drarara.commons.rest.jaxrs.pagination.PageInfo;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.datahub.runtime.workflow.domain.core.WorkflowInstanceId;
import com.drarara.datahub.runtime.workflow.service.AuthorizationException;
import com.drarara.datahub.runtime.workflow.service.InvalidClientRequestException;
import com.drarara.datahub.runtime.workflow.service.ObjectNotFoundException;
import com.drarara.datahub.runtime.workflow.service.management.WorkflowInstanceApplicationService;
import com.drarara.datahub.runtime.workflow.service.management.command.StartWorkflowFromNothingCommand;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationVariablesProvider;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;
import com.drarara.mdm.dataui.domain.appmodel.action.DirectAuthoringAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.LegacyWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.action.StartWorkflowAppAction;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.embedding.UrlEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.GlobalSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStarter;
import com.drarara.mdm.dataui.domain.dloc.DataLocationInfo;
import com.drarara.mdm.dataui.domain.dloc.DataLocationInfoProvider;
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.semql.RecordlessSemQLExpressionResolver;
import com.drarara.mdm.dataui.domain.userprefs.folder.FolderPrefRepository;
import com.drarara.mdm.dataui.infra.tx.DataLocationAndRepositoryTransactionTemplate;
import com.drarara.mdm.dataui.restapi.authoring.DirectAuthoringController;
import com.drarara.mdm.dataui.restapi.authoring.LegacyWorkflowController;
import com.drarara.mdm.dataui.restapi.browsing.BrowsingRootController;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.dloc.DataLocationController;
import com.drarara.mdm.dataui.restapi.doc.DocRootController;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController;
import com.drarara.mdm.dataui.restapi.explain.ExplainRecordController;
import com.drarara.mdm.dataui.restapi.graph.GraphController;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.dataui.restapi.load.LoadController;
import com.drarara.mdm.dataui.restapi.notification.CurrentUserNotificationSettingsResource;
import com.drarara.mdm.dataui.restapi.taskboard.TaskBoardResource;
import com.drarara.mdm.dataui.restapi.user.UserResource;
import com.drarara.mdm.dataui.restapi.usertask.NextUserTaskCandidatesResource;
import com.drarara.mdm.dataui.restapi.usertask.StartedUserTaskResource;
import com.drarara.mdm.dataui.restapi.usertask.UserTaskResource;
import com.drarara.mdm.dataui.restapi.util.WorkflowUtils;
import com.drarara.mdm.dataui.restapi.workflow.CompletedUserTasksResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowContinuationResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowInstanceResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowTableViewResource;
import com.drarara.mdm.dataui.restapi.workflow.WorkflowsResource;
import com.drarara.mdm.dataui.services.mytasks.WorkflowAdminApplicationService;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;
import com.drarara.platform.repository.domain.repository.DataLocationType;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.ForbiddenException;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.cxf.jaxrs.ext.multipart.Attachment;
import org.apache.cxf.jaxrs.ext.multipart.Multipart;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Controller replying to requests about applications.
 */
@Path(ApplicationController.URI_PATH)
@Produces({"application/hal+json", APPLICATION_JSON})
public class ApplicationController extends ResourceSupport {
	// Route template for every endpoint here; its dlocName and appName variables are the ones the
	// links fill from the request context, as the refresh link shows by passing dlocName alone.
	public static final String URI_PATH = "/dlocs/{dlocName}/apps/{appName}";
	// Kept package-visible, unlike the other parameter names, and bound in getFolderDetail to a
	// path variable that can span several segments.
	static final String FOLDER_PATH_PARAM = "folderPath";
	// Must match the brace variable in the getUrlEmbedding route, because it serves both as the
	// path parameter and as the template key for the self link.
	private static final String URL_EMBEDDING_NAME_PARAM = "urlEmbeddingName";
	// Must match the brace variable in the getDashboardEmbedding route; it is reused as the link
	// template key in the same way.
	private static final String DASHBOARD_EMBEDDING_NAME_PARAM = "dashboardEmbeddingName";
	// Shared by the three perform endpoints, whose routes all name this segment {name}.
	private static final String ACTION_NAME_PARAM = "name";

	private final ApplicationModelProvider applicationModelProvider;
	private final PlatformAuthorizationsProvider platformAuthorizationsProvider;
	private final ApplicationDocModelProvider applicationDocModelProvider;
	private final DataLocationInfoProvider dataLocationInfoProvider;
	private final DirectAuthoringStarter directAuthoringStarter;
	private final LegacyWorkflowProcessor legacyWorkflowProcessor;
	private final FolderPrefRepository folderPrefRepository;
	private final RecordlessSemQLExpressionResolver recordlessSemQLExpressionResolver;
	// Paired with the data location manager of the request in each
	// DataLocationAndRepositoryTransactionTemplate, so that actions run against both stores at
	// once.
	private final PlatformTransactionManager repositoryTransactionManager;
	private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
	private final DataLocationVariablesProvider dataLocationVariablesProvider;
	private final WorkflowInstanceApplicationService workflowInstanceApplicationService;
	private final WorkflowAdminApplicationService workflowAdminApplicationService;
	private final MessageSource messageSource;
	// Injected by field and used only to initialise the sub-resource objects created here, so that
	// their own @Context members get filled.
	@Context
	private ResourceContext resourceContext;

	// Every collaborator is injected by JAX-RS @Context; checkNotNull makes construction fail with
	// a NullPointerException as soon as a guarded dependency is missing.
	public ApplicationController(@Context ApplicationModelProvider applicationModelProvider,
								 @Context ApplicationDocModelProvider applicationDocModelProvider,
								 @Context DataLocationInfoProvider dataLocationInfoProvider,
								 @Context PlatformAuthorizationsProvider platformAuthorizationsProvider,
								 @Context DirectAuthoringStarter directAuthoringStarter,
								 @Context LegacyWorkflowProcessor legacyWorkflowProcessor,
								 @Context PlatformTransactionManager repositoryTransactionManager,
								 @Context DataLocationTransactionManagerProvider dlocTransactionManagerProvider,
								 @Context FolderPrefRepository folderPrefRepository,
								 @Context RecordlessSemQLExpressionResolver recordlessSemQLExpressionResolver,
								 @Context DataLocationVariablesProvider dataLocationVariablesProvider,
								 @Context WorkflowInstanceApplicationService workflowInstanceApplicationService,
								 @Context WorkflowAdminApplicationService workflowAdminApplicationService,
								 @Context MessageSource messageSource) {
		this.applicationModelProvider = checkNotNull(applicationModelProvider);
		this.applicationDocModelProvider = checkNotNull(applicationDocModelProvider);
		this.dataLocationInfoProvider = checkNotNull(dataLocationInfoProvider);
		this.platformAuthorizationsProvider = checkNotNull(platformAuthorizationsProvider);
		this.directAuthoringStarter = checkNotNull(directAuthoringStarter);
		this.legacyWorkflowProcessor = checkNotNull(legacyWorkflowProcessor);
		this.repositoryTransactionManager = checkNotNull(repositoryTransactionManager);
		this.dataLocationTransactionManagerProvider = checkNotNull(dlocTransactionManagerProvider);
		this.folderPrefRepository = checkNotNull(folderPrefRepository);
		this.recordlessSemQLExpressionResolver = checkNotNull(recordlessSemQLExpressionResolver);
		this.dataLocationVariablesProvider = checkNotNull(dataLocationVariablesProvider);
		this.workflowAdminApplicationService = workflowAdminApplicationService;
		this.messageSource = checkNotNull(messageSource);
		this.workflowInstanceApplicationService = checkNotNull(workflowInstanceApplicationService);
	}

	// Builds the application info payload and the link set the client navigates from; it is the
	// only method that decides which optional links a given user sees.
	@GET
	public Representation getApplicationInfo(@BeanParam ApplicationContext context) {
		ApplicationModel am = context.getApplicationModel(applicationModelProvider);

		// Color Theming
		AppInfo.ColorTheming colorTheming = AppInfo.ColorTheming.builder()
				// Title Bar
				.titleBarDefaultColor(am.getTitleBarDefaultColor())
				.titleBarDefaultContrastColor(am.getTitleBarDefaultContrastColor())
				.titleBarErrorColor(am.getTitleBarErrorColor())
				.titleBarErrorContrastColor(am.getTitleBarErrorContrastColor())
				.titleBarAuthoringColor(am.getTitleBarAuthoringColor())
				.titleBarAuthoringContrastColor(am.getTitleBarAuthoringContrastColor())
				// Title NavBar
				.titleNavBarDefaultColor(am.getTitleNavBarDefaultColor())
				.titleNavBarDefaultContrastColor(am.getTitleNavBarDefaultContrastColor())
				.titleNavBarErrorColor(am.getTitleNavBarErrorColor())
				.titleNavBarErrorContrastColor(am.getTitleNavBarErrorContrastColor())
				.titleNavBarAuthoringColor(am.getTitleNavBarAuthoringColor())
				.titleNavBarAuthoringContrastColor(am.getTitleNavBarAuthoringContrastColor())
				.primaryColor(am.getPrimaryColor())
				.secondaryColor(am.getSecondaryColor())
				.errorColor(am.getErrorColor())
				.build();


		// An absent authenticated user makes checkNotNull throw, so the request fails before any
		// payload is built.
		UserAuth auth = SecurityContextHolder.getSecurityContext().getUserAuth();
		checkNotNull(auth);

		// The flag is negated when set on AppInfo, so a documentation page is advertised only when
		// its main page has content.
		boolean docMainPageEmpty = applicationDocModelProvider.isDocMainPageEmpty(context.getDataLocationName(), context.getApplicationName(), this.messageSource);
		AppInfo appinfo = AppInfo.builder()
				.applicationName(am.getApplicationName())
				.applicationLabel(am.getApplicationLabelKey())
				.applicationTitle(am.getApplicationTitleKey())
				.applicationTitleColor(am.getApplicationTitleColor())
				.applicationAvatarImageUrl(am.getApplicationAvatarImageUrl())
				.applicationCoverImageUrl(am.getApplicationCoverImageUrl())
				.applicationLogoUrl(am.getApplicationLogoUrl())
				.applicationFavIconUrl(am.getApplicationFavIconUrl())
				.defaultAction(am.getDefaultAction())
				.publishers(am.getPublishers())
				.historyBrowsingAvailable(am.isHistoryBrowsingAvailable())
				.documentationMainPageAvailable(!docMainPageEmpty)
				.applicationColorTheming(colorTheming)
				.build();


		// Self link plus the links every user receives. The workflow and completed-task list links
		// merge PageInfo.DEFAULT parameters with the route variables, so that following them
		// returns the first default page.
		Representation representation = new Representation(
				appinfo,
				linkTo(Endpoint.of(ApplicationController.class, "getApplicationInfo"), context.toUriParams()).toUri())
				.addLinks(
						linkTo(Endpoint.of(this.getClass(), "getNavigationDrawer"), context.toUriParams()).withRel("navigation-drawer"),
						linkTo(Endpoint.of(this.getClass(), "getFolderDetail"), context.toUriParams()).withRel("folder-detail"),
						linkTo(Endpoint.of(BrowsingRootController.class, "getBrowsingRoot"), context.toUriParams()).withRel("boview-root"),
						linkTo(Endpoint.of(UserResource.class)).withRel("user-display-card"),
						linkTo(Endpoint.of(this.getClass(), "getUrlEmbedding"), context.toUriParams()).withRel("url-embedding"),
						linkTo(Endpoint.of(this.getClass(), "getDashboardEmbedding"), context.toUriParams()).withRel("dashboard-embedding"),
						linkTo(Endpoint.of(DirectAuthoringController.class), context.toUriParams()).withRel("direct-authoring"),
						linkTo(Endpoint.of(LegacyWorkflowController.class), context.toUriParams()).withRel("legacy-workflow"),
						linkTo(Endpoint.of(DirectDupsManagerController.class), context.toUriParams()).withRel("direct-dupsmgmt"),
						linkTo(Endpoint.of(TaskBoardResource.class, "taskBoard"), context.toUriParams())
								.withRel(DataUILinkRels.TASK_BOARD),
						linkTo(Endpoint.of(WorkflowsResource.class, "initiatedWorkflows"),
								ImmutableMap.<String, Object>builder()
										.putAll(context.toUriParams())
										.putAll(PageInfo.DEFAULT.toUriParams())
										.build())
								.withRel(DataUILinkRels.WORKFLOWS)
								.withName("initiated"),
						linkTo(EndpointChain.builder()
										.append(WorkflowsResource.Endpoints.WORKFLOW_TABLE_VIEW_RESOURCE)
										.append(WorkflowTableViewResource.Endpoints.INITIATED_WORKFLOWS_TABLE_VIEW_PREFERENCES, context.toUriParams())
										.build())
								.withRel(DataUILinkRels.PREFS)
								.withName("initiated-workflows"),
						linkTo(CompletedUserTasksResource.Endpoints.COMPLETED_USER_TASKS,
								ImmutableMap.<String, Object>builder()
										.putAll(context.toUriParams())
										.putAll(PageInfo.DEFAULT.toUriParams())
										.build())
								.withRel(DataUILinkRels.USER_TASKS)
								.withName("completed"),
						linkTo(EndpointChain.builder()
										.append(CompletedUserTasksResource.Endpoints.COMPLETED_USER_TASKS_TABLE_VIEW_PREFERENCES, context.toUriParams())
										.build())
								.withRel(DataUILinkRels.PREFS)
								.withName("completed-user-tasks"),
						linkTo(Endpoint.of(WorkflowInstanceResource.class, "workflowInstance"), context.toUriParams())
								.withRel(DataUILinkRels.FIND)
								.withName("workflowInstance"),
						linkTo(Endpoint.of(UserTaskResource.class, "userTask"), context.toUriParams())
								.withRel(DataUILinkRels.FIND)
								.withName("userTask"),
						linkTo(Endpoint.of(StartedUserTaskResource.class, "userTask"), context.toUriParams())
								.withRel(DataUILinkRels.FIND)
								.withName("startedUserTask"),
						linkTo(Endpoint.of(CurrentUserNotificationSettingsResource.class, "notificationSettings"), context.toUriParams())
								.withRel(DataUILinkRels.PREFS)
								.withName("usertask-notifications"),
						linkTo(Endpoint.of(NextUserTaskCandidatesResource.class, "nextUserTaskCandidates"), context.toUriParams())
								.withRel("next-user-task-candidates"),
						linkTo(Endpoint.of(GraphController.class, "getMeta"), context.toUriParams()).withRel("graph"),
						linkTo(Endpoint.of(LoadController.class), context.toUriParams()).withRel("load-info"),
						linkTo(Endpoint.of(ExplainRecordController.class, "getMeta"), context.toUriParams()).withRel("explain-record")
				);
		// Administered-workflow links, and their table view preferences, are added only for users
		// who administer workflows in this data location.
		if (this.workflowAdminApplicationService.currentUserIsWorkflowAdmin(context.getDataLocationName())) {
			representation.addLinks(linkTo(Endpoint.of(WorkflowsResource.class, "administeredWorkflows"),
							ImmutableMap.<String, Object>builder()
									.putAll(context.toUriParams())
									.putAll(PageInfo.DEFAULT.toUriParams())
									.build())
							.withRel(DataUILinkRels.WORKFLOWS)
							.withName("administered"),
					linkTo(EndpointChain.builder()
									.append(WorkflowsResource.Endpoints.WORKFLOW_TABLE_VIEW_RESOURCE)
									.append(WorkflowTableViewResource.Endpoints.ADMINISTERED_WORKFLOWS_TABLE_VIEW_PREFERENCES, context.toUriParams())
									.build())
							.withRel(DataUILinkRels.PREFS)
							.withName("administered-workflows"));
		}
		// Only the default configuration is tested here; getGlobalSearchConfig can still reply 404
		// when historySearch=true and no history configuration exists.
		if (am.getDefaultGlobalSearchConfig() != null) {
			representation
					.addLinks(linkTo(Endpoint.of(this.getClass(), "getGlobalSearchConfig"), context.toUriParams()).withRel("global-search-config"));
		}
		// Each of these three checks scans all folders and navigation groups again, and adds the
		// perform link only if at least one action of that kind exists.
		if (!getDirectAuthoringAppActions(am).isEmpty()) {
			representation
					.addLinks(linkTo(Endpoint.of(this.getClass(), "performAuthoringAction"), context.toUriParams()).withRel("perform-authoring"));
		}
		if (!getLegacyWorkflowAppActions(am).isEmpty()) {
			representation
					.addLinks(linkTo(Endpoint.of(this.getClass(), "performLegacyWorkflowAction"), context.toUriParams()).withRel("perform-legacy-workflow"));
		}
		if (!getStartWorkflowAppActions(am).isEmpty()) {
			representation
					.addLinks(linkTo(Endpoint.of(this.getClass(), "performWorkflowAction"), context.toUriParams()).withRel("perform-workflow"));
		}
		// The refresh link targets a data-location-level route, so it gets only dlocName and not
		// the application name.
		if (isRefreshAuthorized(context.getDataLocationName())) {
			representation
					.addLinks(linkTo(Endpoint.of(DataLocationController.class, "refreshModel"),
							Map.of("dlocName", context.getDataLocationName()))
							.withRel("dloc-model-refresh"));
		}
		// Added last and without any condition, so the documentation root link is present for
		// every caller.
		representation.addLinks(linkTo(Endpoint.of(DocRootController.class), context.toUriParams()).withRel("model-doc"));
		return representation;
	}

	// Runs a direct authoring action and, on success, replies 303 See Other to the
	// DirectAuthoringController route, filled with the new load id.
	@POST
	@Path("authoring-actions/{name}/perform")
	public Response performAuthoringAction(@BeanParam ApplicationContext context, @PathParam(ACTION_NAME_PARAM) String actionName) {
		// Both transaction managers are picked per request, because the data location manager
		// depends on which data location the path names.
		DataLocationAndRepositoryTransactionTemplate txTemplate = new DataLocationAndRepositoryTransactionTemplate(
				this.dataLocationTransactionManagerProvider.getTransactionManager(context.getDataLocationName()),
				this.repositoryTransactionManager);
		// The application model is loaded and the action is run inside the callback, so the lookup
		// and the start of authoring share the transaction.
		return txTemplate.execute((dlocTxStatus, repoTxStatus) -> {
			try {
				ApplicationModel applicationModel = context.getApplicationModel(applicationModelProvider);
				DirectAuthoringActionPerformer performer = new DirectAuthoringActionPerformer(applicationModel, directAuthoringStarter);
				DirectAuthoringInstance dai = performer.perform(findDirectAuthoringAppAction(actionName, applicationModel), getUserName());
				// A mutable copy of the route variables is made first, and the load context
				// variables are then put over it; on a key clash the load value wins.
				Map<String, Object> templateVariables = new HashMap<>(context.toUriParams());
				templateVariables.putAll(new LoadContext(dai.getLoadId()).toUriParams());
				return Response.seeOther(new URI(linkTo(Endpoint.of(DirectAuthoringController.class), templateVariables).toUri())).build();
			} catch (MetadataObjectNotFoundException e) {
				throw new NotFoundException(e);
			} catch (URISyntaxException e) {
				throw new InternalServerErrorException(e);
			}
		});
	}

	// Starts a workflow from a named start-workflow action using optional multipart fields. The
	// reply holds no payload, only a continuation link to the new instance's initial state.
	@POST
	@Path("workflow-actions/{name}/perform")
	@Consumes(MULTIPART_FORM_DATA)
	public Representation performWorkflowAction(@Context HttpServletRequest request,
												@BeanParam ApplicationContext context,
												@PathParam(ACTION_NAME_PARAM) String actionName,
												@Multipart(value = "description", required = false) String description,
												@Multipart(value = "priority", required = false) String priority,
												@Multipart(value = "dueDate", required = false) String dueDate,
												@Multipart(value = "comment", required = false) String comment,
												@Multipart(value = "nextTaskAssignee", required = false) String nextTaskAssignee,
												@Multipart(value = "attachments", required = false) List<Attachment> attachments) {
		// Uses the same dual-transaction pattern as performAuthoringAction, with the application
		// model read inside the callback.
		DataLocationAndRepositoryTransactionTemplate txTemplate = new DataLocationAndRepositoryTransactionTemplate(
				this.dataLocationTransactionManagerProvider.getTransactionManager(context.getDataLocationName()),
				this.repositoryTransactionManager);
		return txTemplate.execute((dlocTxStatus, repoTxStatus) -> {
			try {
				ApplicationModel applicationModel = context.getApplicationModel(applicationModelProvider);
				StartWorkflowAppAction action = this.findStartWorkflowAction(actionName, applicationModel);
				// Each optional field passes through as null when absent. dueDate is parsed with
				// the ISO 8601 format from DateUtils only when sent, and the request locale goes
				// to the command with the other fields.
				StartWorkflowFromNothingCommand startWorkflowFromNothingCommand =
						new StartWorkflowFromNothingCommand(context.getDataLocationName().nameString(),
								context.getApplicationName().nameString(),
								action.getWorkflowName(), action.getStartEventName(),
								description,
								request.getLocale(),
								priority,
								dueDate != null ? DateUtils.createIso8601DateFormat().parse(dueDate) : null,
								comment,
								WorkflowUtils.createAttachmentData(attachments),
								nextTaskAssignee);
				// The returned instance id is the only value the reply needs from the started
				// workflow.
				WorkflowInstanceId workflowInstanceId =
						this.workflowInstanceApplicationService.startFromNothing(startWorkflowFromNothingCommand);
				Map<String, Object> templateVariables = new HashMap<>(context.toUriParams());
				// Added under this key so the continuation link template can be expanded for the
				// new instance.
				templateVariables.put("workflowInstanceId", workflowInstanceId.getId());
				return new Representation()
						.addLinks(linkTo(
								Endpoint.of(WorkflowContinuationResource.class, "initialContinuationState"),
								templateVariables).withRel(DataUILinkRels.CONTINUATION));
			} catch (ObjectNotFoundException e) {
				throw new NotFoundException(e);
			} catch (InvalidClientRequestException | ParseException | IOException e) {
				throw new BadRequestException(e);
			} catch (AuthorizationException e) {
				throw new ForbiddenException(e);
			}
		});
	}

	// Mirrors performAuthoringAction but starts a legacy workflow through LegacyWorkflowProcessor,
	// then redirects with 303 to LegacyWorkflowController using the legacy workflow's load id.
	@POST
	@Path("legacy-workflow-actions/{name}/perform")
	public Response performLegacyWorkflowAction(@BeanParam ApplicationContext context, @PathParam(ACTION_NAME_PARAM) String actionName) {
		DataLocationAndRepositoryTransactionTemplate txTemplate = new DataLocationAndRepositoryTransactionTemplate(
				this.dataLocationTransactionManagerProvider.getTransactionManager(context.getDataLocationName()),
				this.repositoryTransactionManager);
		return txTemplate.execute((dlocTxStatus, repoTxStatus) -> {
			try {
				ApplicationModel applicationModel = context.getApplicationModel(applicationModelProvider);
				// The performer gets the same model that the action lookup on the next line uses,
				// so the action and its model stay consistent within this request.
				LegacyWorkflowActionPerformer performer = new LegacyWorkflowActionPerformer(applicationModel, this.legacyWorkflowProcessor);
				LegacyWorkflowId legacyWorkflowId = performer.perform(findLegacyWorkflowAppAction(actionName, applicationModel), getUserName());
				Map<String, Object> templateVariables = new HashMap<>(context.toUriParams());
				templateVariables.putAll(new LoadContext(legacyWorkflowId.loadId()).toUriParams());
				return Response.seeOther(new URI(linkTo(Endpoint.of(LegacyWorkflowController.class), templateVariables).toUri())).build();
			} catch (MetadataObjectNotFoundException e) {
				throw new NotFoundException(e);
			} catch (URISyntaxException e) {
				throw new InternalServerErrorException(e);
			}
		});
	}

	// Sub-resource locator: having no HTTP method annotation, JAX-RS hands the rest of the path to
	// the returned controller, built with the model of this application.
	@Path("navigation-drawer")
	public NavigationDrawerController getNavigationDrawer(@BeanParam ApplicationContext context) {
		ApplicationModel am = context.getApplicationModel(applicationModelProvider);
		return resourceContext.initResource(new NavigationDrawerController(am));
	}

	// The .+ pattern lets the variable take slashes, so folders/a/b/c yields folderPath "a/b/c"
	// for getFolderByPath.
	@Path("folders/{folderPath:.+}")
	public FolderDetailController getFolderDetail(@BeanParam ApplicationContext context, @PathParam(FOLDER_PATH_PARAM) String folderPath) {
		ApplicationModel applicationModel = context.getApplicationModel(applicationModelProvider);
		// initResource fills the new controller's injected members before JAX-RS dispatches to it.
		return resourceContext.initResource(new FolderDetailController(folderPrefRepository, applicationModel, applicationModel.getFolderByPath(folderPath)));
	}

	// Without the historySearch query parameter, the primitive boolean is false, so the default
	// configuration is used.
	@GET
	@Path("global-search-config")
	public Representation getGlobalSearchConfig(@BeanParam ApplicationContext context, @QueryParam("historySearch") boolean searchInHistory) {
		ApplicationModel am = context.getApplicationModel(applicationModelProvider);
		GlobalSearchConfig globalSearchConfig = searchInHistory ? am.getHistoryGlobalSearchConfig() : am.getDefaultGlobalSearchConfig();
		// Either configuration may be absent, and that case replies 404 rather than an empty
		// payload.
		if (globalSearchConfig == null) {
			throw new NotFoundException("No global search available");
		}
		// historySearch is put into the self link variables so that the link reproduces the same
		// choice of configuration.
		Map<String, Object> searchTemplateVariables = new HashMap<>(context.toUriParams());
		searchTemplateVariables.put("historySearch", searchInHistory);
		Representation representation = new Representation(
				new GlobalSearchConfigPayload(am, this.messageSource, globalSearchConfig),
				linkTo(Endpoint.of(this.getClass(), "getGlobalSearchConfig"), searchTemplateVariables).toUri());
		// The browsing link is built from its own copy of the route variables, so historySearch
		// from the self link does not spill into it.
		Map<String, Object> browsingTemplateVariables = new HashMap<>(context.toUriParams());
		browsingTemplateVariables.put("fromAction", LinkBuilder.QUERY_PARAM_EXCLUSION_VALUE);
		representation.addLinks(linkTo(Endpoint.of(BrowsingRootController.class, "getBrowsingRoot"), browsingTemplateVariables)
				.withRel("boview-root"));
		return representation;
	}

	@GET
	@Path("/url-embeddings/{urlEmbeddingName}")
	public Representation getUrlEmbedding(@BeanParam ApplicationContext context, @PathParam(URL_EMBEDDING_NAME_PARAM) String urlEmbeddingName) {
		ApplicationModel am = context.getApplicationModel(applicationModelProvider);
		// The embedding is returned exactly as the model holds it; what happens for an unknown
		// name rests with the ApplicationModel lookup.
		UrlEmbedding embedding = am.getUrlEmbeddingByName(urlEmbeddingName);
		Map<String, Object> templateVariables = new HashMap<>(context.toUriParams());
		templateVariables.put(URL_EMBEDDING_NAME_PARAM, urlEmbeddingName);
		return new Representation(
				embedding,
				linkTo(Endpoint.of(this.getClass(), "getUrlEmbedding"), templateVariables).toUri());
	}

	// Returns a dashboard embedding whose parameters are all resolved values, evaluating each
	// SemQL expression from the model against the data location with no record context.
	@GET
	@Path("/dashboard-embeddings/{dashboardEmbeddingName}")
	public Representation getDashboardEmbedding(@BeanParam ApplicationContext context,
												@PathParam(DASHBOARD_EMBEDDING_NAME_PARAM) String dashboardEmbeddingName) {
		checkNotNull(context);
		checkNotNull(dashboardEmbeddingName);
		ApplicationModel am = context.getApplicationModel(applicationModelProvider);
		DashboardEmbedding dashboardEmbedding = am.getDashboardEmbedding(dashboardEmbeddingName);
		// The copy starts from the values already resolved. Each unresolved expression is then
		// evaluated and put in afterwards, so it overrides a resolved entry with the same key. For
		// example, resolved {a=1} plus unresolved {b=expr} yields {a=1, b=result of expr}.
		Map<String, Object> resolvedParameters = new HashMap<>(dashboardEmbedding.getResolvedParameters());
		dashboardEmbedding.getUnresolvedParameters()
				.forEach((key, value) -> resolvedParameters.put(key,
						this.recordlessSemQLExpressionResolver.resolve(context.getDataLocationName(), value)));
		// The unresolved map is emptied in the rebuilt copy, so the client receives each parameter
		// once and only as a resolved value.
		DashboardEmbedding resolvedDashboardEmbedding = dashboardEmbedding.toBuilder()
				.unresolvedParameters(Map.of())
				.resolvedParameters(resolvedParameters)
				.build();
		Map<String, Object> templateVariables = new HashMap<>(context.toUriParams());
		templateVariables.put(DASHBOARD_EMBEDDING_NAME_PARAM, dashboardEmbeddingName);
		return new Representation(
				resolvedDashboardEmbedding,
				linkTo(Endpoint.of(this.getClass(), "getDashboardEmbedding"), templateVariables).toUri());
	}

	// Decides whether the dloc-model-refresh link is shown. It returns true only when the user has
	// READ_WRITE on APP_DESIGN, the data location is of DEV type and its model edition status is
	// OPEN.
	private boolean isRefreshAuthorized(DataLocationName dataLocationName) {
		DataLocationInfo info = this.dataLocationInfoProvider.getDataLocationInfo(dataLocationName);
		// A null edition status returns false before the user's platform authorizations are looked
		// up.
		if (info.getModelEditionStatus() == null) {
			return false;
		}
		PlatformAccessType priv = this.platformAuthorizationsProvider.getPlatformAuthorizations(SecurityContextHolder.getUserRoles())
				.getAccessType(PlatformPriv.APP_DESIGN);
		if (PlatformAccessType.READ_WRITE == priv &&
				info.getType() == DataLocationType.DEV &&
				info.getModelEditionStatus() == ModelEditionStatus.OPEN) {
			return true;
		} else {
			return false;
		}
	}

	// Gathers the direct authoring actions from folder items first, then from navigation group
	// items. An action referenced from both places appears twice, and an empty model gives an
	// empty list.
	private ImmutableCollection<DirectAuthoringAppAction> getDirectAuthoringAppActions(ApplicationModel appmodel) {
		checkNotNull(appmodel);

		Collection<DirectAuthoringAppAction> actions = new LinkedList<>();

		actions.addAll(appmodel.getFolders().stream()
				.flatMap(folder -> folder.getItems().stream())
				.filter(item -> item.getAction() instanceof DirectAuthoringAppAction)
				.map(item -> (DirectAuthoringAppAction) item.getAction())
				.toList());

		actions.addAll(appmodel.getNavigationConfig().getGroups().stream()
				.flatMap(group -> group.getItems().stream())
				.filter(item -> item.getAction() instanceof DirectAuthoringAppAction)
				.map(item -> (DirectAuthoringAppAction) item.getAction())
				.toList());

		return ImmutableList.copyOf(actions);
	}

	// Same two-pass collection as getDirectAuthoringAppActions, keeping legacy workflow actions
	// only and in the same order of folders, then navigation groups.
	private ImmutableCollection<LegacyWorkflowAppAction> getLegacyWorkflowAppActions(ApplicationModel appmodel) {
		checkNotNull(appmodel);

		Collection<LegacyWorkflowAppAction> actions = new LinkedList<>();

		actions.addAll(appmodel.getFolders().stream()
				.flatMap(folder -> folder.getItems().stream())
				.filter(item -> item.getAction() instanceof LegacyWorkflowAppAction)
				.map(item -> (LegacyWorkflowAppAction) item.getAction())
				.toList());

		actions.addAll(appmodel.getNavigationConfig().getGroups().stream()
				.flatMap(group -> group.getItems().stream())
				.filter(item -> item.getAction() instanceof LegacyWorkflowAppAction)
				.map(item -> (LegacyWorkflowAppAction) item.getAction())
				.toList());

		return ImmutableList.copyOf(actions);
	}

	// Same two-pass collection again, for start-workflow actions; performWorkflowAction relies on
	// it through findStartWorkflowAction.
	private ImmutableCollection<StartWorkflowAppAction> getStartWorkflowAppActions(ApplicationModel appmodel) {
		checkNotNull(appmodel);

		Collection<StartWorkflowAppAction> actions = new LinkedList<>();

		actions.addAll(appmodel.getFolders().stream()
				.flatMap(folder -> folder.getItems().stream())
				.filter(item -> item.getAction() instanceof StartWorkflowAppAction)
				.map(item -> (StartWorkflowAppAction) item.getAction())
				.toList());

		actions.addAll(appmodel.getNavigationConfig().getGroups().stream()
				.flatMap(group -> group.getItems().stream())
				.filter(item -> item.getAction() instanceof StartWorkflowAppAction)
				.map(item -> (StartWorkflowAppAction) item.getAction())
				.toList());

		return ImmutableList.copyOf(actions);
	}

	// Exact, case-sensitive match on the action name. Folder items come first in the list, so a
	// folder action hides a navigation action with the same name. No match throws
	// NotFoundException, which JAX-RS turns into 404.
	private DirectAuthoringAppAction findDirectAuthoringAppAction(String actionName, ApplicationModel appmodel) throws NotFoundException {
		checkNotNull(actionName);
		checkNotNull(appmodel);

		return getDirectAuthoringAppActions(appmodel).stream()
				.filter(action -> action.getName().equals(actionName))
				.findFirst()
				.orElseThrow(() -> actionNotFoundException(actionName));
	}

	// Same lookup rule as findDirectAuthoringAppAction, applied to the legacy workflow actions.
	private LegacyWorkflowAppAction findLegacyWorkflowAppAction(String actionName, ApplicationModel applicationModel) throws NotFoundException {
		checkNotNull(actionName);
		checkNotNull(applicationModel);

		return getLegacyWorkflowAppActions(applicationModel).stream()
				.filter(action -> action.getName().equals(actionName))
				.findFirst()
				.orElseThrow(() -> actionNotFoundException(actionName));
	}

	// Same lookup rule, applied to start-workflow actions; the match supplies the workflow and
	// start event names for the command.
	private StartWorkflowAppAction findStartWorkflowAction(String actionName, ApplicationModel applicationModel) throws NotFoundException {
		checkNotNull(actionName);
		checkNotNull(applicationModel);

		return getStartWorkflowAppActions(applicationModel).stream()
				.filter(action -> action.getName().equals(actionName))
				.findFirst()
				.orElseThrow(() -> actionNotFoundException(actionName));
	}

	// Builds the 404 message from the requested name, for example "action 'x' not found" when the
	// name is x.
	private NotFoundException actionNotFoundException(String actionName) {
		return new NotFoundException("action '" + actionName + "' not found");
	}
}

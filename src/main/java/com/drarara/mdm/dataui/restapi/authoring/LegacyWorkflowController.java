/*
 * JAX-RS resource for one legacy workflow instance, addressed by data location, application and
 * load id taken from the request path. The GET method returns the workflow info plus action links,
 * and each link appears only when the processor allows the current user that action. Each POST
 * action follows the same steps: it runs inside a repository transaction nested in a data location
 * transaction, loads the workflow, checks permission, calls the processor and answers 303 See
 * Other pointing back at the GET URI. The stepper path hands off to a task stepper sub-resource.
 * It is built from the current task and from finish actions derived from transition candidates. A
 * missing workflow and a refused permission both end as 404 Not Found.
 */
package com.drarara.mdm.dataui.restapi.authoring;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.rest.Representation;
import com.drarara.commons.rest.jaxrs.UriInfoUtils;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowTaskDefinition;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowStepperProcessor;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowTaskInstance;
import com.drarara.mdm.dataui.domain.legacyworkflow.NoSuchLegacyWorkflowException;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.dataui.infra.tx.RepositoryTransactionSupport;
import com.drarara.mdm.dataui.restapi.app.ApplicationContext;
import com.drarara.mdm.dataui.restapi.core.AbstractDataUIRestResourceController;
import com.drarara.mdm.dataui.restapi.load.LoadContext;
import com.drarara.mdm.dataui.restapi.user.UserResource;
import com.drarara.mdm.infra.locale.LocaleContextHolder;
import com.drarara.mdm.platform.roles.PlatformRoleProvider;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import jakarta.ws.rs.BeanParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.container.ResourceContext;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Optional;
import java.util.function.Function;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * REST resource for the legacy workflow instance started for a load.
 */
@Path("/dlocs/{dlocName}/apps/{appName}/legacy-workflows/{loadId}")
public class LegacyWorkflowController extends AbstractDataUIRestResourceController {

    /**
     * Supplies the per-data-location transaction manager; doInTransaction uses it for the outer
     * transaction on every POST action.
     */
    private final DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider;
    /**
     * Manager for the repository transactions used by the GET path, by
     * createWorkflowRepresentation and by the inner level of doInTransaction.
     */
    private final PlatformTransactionManager repositoryTransactionManager;
    /**
     * Central collaborator: loads workflows, answers every permission question (canXxx) and
     * performs the task actions and property updates.
     */
    private final LegacyWorkflowProcessor legacyWorkflowProcessor;
    /**
     * Handed unchanged to each stepper controller the factory creates; this class never calls it
     * directly.
     */
    private final LegacyWorkflowStepperProcessor legacyWorkflowStepperProcessor;
    private final StepperControllerFactory stepperControllerFactory;
    /**
     * Used only by the stepper locator to resolve the application model, which holds the workflow
     * definition looked up by workflow name.
     */
    private final ApplicationModelProvider applicationModelProvider;
    /**
     * Localizes transition labels for the finish actions using the current thread's locale.
     */
    private final MessageSource messageSource;
    private final LegacyWorkflowInfoFactory legacyWorkflowInfoFactory;
    /**
     * Turns the role name a target task is assigned to into a platform role for the finish
     * actions.
     */
    private final PlatformRoleProvider platformRoleProvider;

    @Context
    private ResourceContext resourceContext;

    /**
     * Creates the controller.
     * @param repositoryTransactionManager the repo tx manager
     * @param dataLocationTransactionManagerProvider the dloc tx manager provider
     * @param platformRoleProvider the platform role provider
     * @param applicationModelProvider the appmodel provider
     * @param legacyWorkflowProcessor the workflow processor
     * @param legacyWorkflowStepperProcessor the wf stepper processor
     * @param stepperControllerFactory the stepper controller factory
     * @param messageSource a message source
     * @param legacyWorkflowInfoFactory the info factory
     */
    public LegacyWorkflowController(
            @Context PlatformTransactionManager repositoryTransactionManager,
            @Context DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
            @Context PlatformRoleProvider platformRoleProvider,
            @Context ApplicationModelProvider applicationModelProvider,
            @Context LegacyWorkflowProcessor legacyWorkflowProcessor,
            @Context LegacyWorkflowStepperProcessor legacyWorkflowStepperProcessor,
            @Context StepperControllerFactory stepperControllerFactory,
            @Context MessageSource messageSource,
            @Context LegacyWorkflowInfoFactory legacyWorkflowInfoFactory) {
        // Each dependency is checked with checkNotNull, so a missing binding fails when the
        // resource is built, not on the first request.
        super();
        this.dataLocationTransactionManagerProvider = checkNotNull(dataLocationTransactionManagerProvider);
        this.repositoryTransactionManager = checkNotNull(repositoryTransactionManager);
        this.legacyWorkflowProcessor = checkNotNull(legacyWorkflowProcessor);
        this.legacyWorkflowStepperProcessor = checkNotNull(legacyWorkflowStepperProcessor);
        this.stepperControllerFactory = checkNotNull(stepperControllerFactory);
        this.applicationModelProvider = checkNotNull(applicationModelProvider);
        this.messageSource = checkNotNull(messageSource);
        this.legacyWorkflowInfoFactory = checkNotNull(legacyWorkflowInfoFactory);
        this.platformRoleProvider = checkNotNull(platformRoleProvider);
    }

    /**
     * Creates a representation for a workflow.
     * @param workflow the workflow
     * @return the representation
     */
    public Representation createWorkflowRepresentation(LegacyWorkflowInstance workflow) {

        // Fails fast with NullPointerException before any transaction opens.
        checkNotNull(workflow);

        // A fresh template on each call; with Spring's default REQUIRED propagation it joins the
        // transaction already opened by getWorkflowDetails instead of starting a second one.
        final TransactionTemplate tx = new TransactionTemplate(repositoryTransactionManager);
        return tx.execute(status -> {
            LegacyWorkflowInfo wflowInfo = legacyWorkflowInfoFactory.getWorkflowInfo(workflow);
            // The self link is built from the workflow's own id (data location, application,
            // load), not from the request, so the method also works outside an HTTP call on this
            // path.
            Representation representation = new Representation(wflowInfo,
                    linkTo(getClass()).withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).toUri());

            // Each optional link below is added only if its permission check passes for
            // getUserName(), so clients learn which actions are open from the rels present. Each
            // check calls the processor again with the same user and id.
            if (legacyWorkflowProcessor.canResumeCurrentTask(getUserName(), workflow.id())) {
                representation.addLinks(linkTo(getClass(), "getStepperController").withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).withRel("stepper"));
            }

            if (legacyWorkflowProcessor.canStartCurrentTask(getUserName(), workflow.id())) {
                representation.addLinks(linkTo(getClass(), "startCurrentTask").withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).withRel("start"));
            }

            if (legacyWorkflowProcessor.canAssignCurrentTask(getUserName(), workflow.id())) {
                representation.addLinks(linkTo(getClass(), "assignCurrentTask").withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).withRel("assign"));
            }

            if (legacyWorkflowProcessor.canUnassignCurrentTask(getUserName(), workflow.id())) {
                representation.addLinks(linkTo(getClass(), "unassignCurrentTask").withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).withRel("unassign"));
            }

            if (legacyWorkflowProcessor.canReassignCurrentTask(getUserName(), workflow.id())) {
                representation.addLinks(linkTo(getClass(), "reassignCurrentTask").withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).withRel("reassign"));
            }

            if (legacyWorkflowProcessor.canUpdateWorkflowProperties(getUserName(), workflow.id())) {
                // The rename link is governed by canUpdateWorkflowProperties, the same check
                // renameWorkflow applies before changing the name.
                representation.addLinks(linkTo(getClass(), "renameWorkflow").withParameters(new ApplicationContext(workflow.id().dataLocationName(), workflow.id().applicationName()).toUriParams()).withParameters(new LoadContext(workflow.id().loadId()).toUriParams()).withRel("rename"));
            }

            // Added unconditionally, whatever the user's permissions.
            representation.addLinks(linkTo(UserResource.class).withRel("user-display-card"));

            return representation;
        });



    }

    /**
     * Reads the workflow in a repository transaction and maps NoSuchLegacyWorkflowException to
     * 404. For example, an unknown load id in the path yields NotFoundException wrapping the
     * cause.
     */
    @GET
    public Representation getWorkflowDetails(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
        final TransactionTemplate repositoryTx = new TransactionTemplate(repositoryTransactionManager);
        return repositoryTx.execute(status -> {
            try {
                return createWorkflowRepresentation(legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId())));
            } catch (NoSuchLegacyWorkflowException e) {
                throw new NotFoundException(e);
            }
        });

    }

    /**
     * No HTTP method annotation, so JAX-RS treats this as a sub-resource locator: requests under
     * .../stepper are dispatched to the returned controller. No transaction is opened here.
     */
    @Path("stepper")
    public LegacyWorkflowTaskStepperController getStepperController(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {
        // Resolved before the workflow is loaded; the model is needed later to find the workflow's
        // definition by name for the finish actions.
        ApplicationModel appmodel = appContext.getApplicationModel(applicationModelProvider);

        try {
            LegacyWorkflowInstance workflow = legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId()));
            // A user who may not resume the task gets the same 404 as for a missing workflow.
            if (!legacyWorkflowProcessor.canResumeCurrentTask(getUserName(), workflow.id())) {
                throw new NotFoundException("user cannot resume current task");
            }

            // The current task supplies the stepper instance the sub-resource will drive.
            final LegacyWorkflowTaskInstance task = this.legacyWorkflowProcessor.getCurrentTask(workflow.id());

            // The stepper's base URI is this resource's instance URI with "/stepper" appended,
            // matching the locator path. initResource injects context into the factory-built
            // controller before JAX-RS dispatches to it.
            return resourceContext.initResource(stepperControllerFactory.getLegacyWorkflowTaskStepperController(UriInfoUtils.getCurrentResourceClassInstanceUri(getUriInfo()) + "/stepper",
                    task.getStepperInstance(),
                    legacyWorkflowStepperProcessor,
                    createStepperFinishActions(workflow, appmodel.findWorkflowDefinition(workflow.name())),
                    workflow.id()));
        } catch (NoSuchLegacyWorkflowException e) {
            throw new NotFoundException(e);
        }


    }

    /**
     * Starts the current task for the calling user, with the same permission-then-act order the
     * other task actions use.
     */
    @POST
    @Path("current-task/start")
    public Response startCurrentTask(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext) {

        // The permission check and the action run in one nested transaction scoped to the
        // request's data location.
        return doInTransaction(appContext.getDataLocationName(), txStatus -> {
            try {
                LegacyWorkflowInstance workflow = legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId()));
                if (!legacyWorkflowProcessor.canStartCurrentTask(getUserName(), workflow.id())) {
                    throw new NotFoundException("user cannot start current task");
                }
                // Called only after canStartCurrentTask passed for the same user and workflow id
                // inside this transaction.
                legacyWorkflowProcessor.startCurrentTask(getUserName(), workflow.id());
                // Redirects with 303 to the workflow's GET URI. A URISyntaxException from building
                // it becomes 500 and a missing workflow becomes 404.
                return Response.seeOther(new URI(linkTo(getClass()).withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri())).build();
            } catch (URISyntaxException e) {
                throw new InternalServerErrorException(e);
            } catch (NoSuchLegacyWorkflowException e) {
                throw new NotFoundException(e);
            }
        });
    }

    @POST
    @Path("current-task/assign")
    public Response assignCurrentTask(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext, TaskAssignmentPayload payload) {

        return doInTransaction(appContext.getDataLocationName(), txStatus -> {

            try {
                LegacyWorkflowInstance workflow = legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId()));
                if (!legacyWorkflowProcessor.canAssignCurrentTask(getUserName(), workflow.id())) {
                    throw new NotFoundException("user cannot assign current task");

                }
                // Passes the acting user, the target assignee and the comment from the payload to
                // the processor.
                legacyWorkflowProcessor.assignCurrentTask(getUserName(), workflow.id(), payload.getAssignee(), payload.getComment());
                return Response.seeOther(new URI(linkTo(getClass()).withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri())).build();
            } catch (URISyntaxException e) {
                throw new InternalServerErrorException(e);
            } catch (NoSuchLegacyWorkflowException e) {
                throw new NotFoundException(e);
            }
        });
    }

    @POST
    @Path("current-task/unassign")
    public Response unassignCurrentTask(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext, TaskAssignmentPayload payload) {


        // Same nested transaction and error mapping as the other task actions.
        return doInTransaction(appContext.getDataLocationName(), txStatus -> {

            try {
                LegacyWorkflowInstance workflow = legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId()));
                if (!legacyWorkflowProcessor.canUnassignCurrentTask(getUserName(), workflow.id())) {
                    throw new NotFoundException("user cannot unassign current task");

                }
                // Unlike assign and reassign, only the comment is taken from the payload; the
                // assignee is not used.
                legacyWorkflowProcessor.unassignCurrentTask(getUserName(), workflow.id(), payload.getComment());
                return Response.seeOther(new URI(linkTo(getClass()).withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri())).build();
            } catch (URISyntaxException e) {
                throw new InternalServerErrorException(e);
            } catch (NoSuchLegacyWorkflowException e) {
                throw new NotFoundException(e);
            }
        });
    }

    @POST
    @Path("current-task/reassign")
    public Response reassignCurrentTask(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext, TaskAssignmentPayload payload) {

        // Reassign follows the assign flow but checks canReassignCurrentTask and calls
        // reassignCurrentTask.
        return doInTransaction(appContext.getDataLocationName(), txStatus -> {
            try {
                LegacyWorkflowInstance workflow = legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId()));
                if (!legacyWorkflowProcessor.canReassignCurrentTask(getUserName(), workflow.id())) {
                    throw new NotFoundException("user cannot reassign current task");

                }
                // The acting user, new assignee and comment go to the processor together.
                legacyWorkflowProcessor.reassignCurrentTask(getUserName(), workflow.id(), payload.getAssignee(), payload.getComment());
                return Response.seeOther(new URI(linkTo(getClass()).withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri())).build();
            } catch (URISyntaxException e) {
                throw new InternalServerErrorException(e);
            } catch (NoSuchLegacyWorkflowException e) {
                throw new NotFoundException(e);
            }
        });
    }

    @POST
    @Path("rename")
    public Response renameWorkflow(@BeanParam ApplicationContext appContext, @BeanParam LoadContext loadContext, String name) {

        // Null arguments are rejected before any transaction opens.
        checkNotNull(appContext);
        checkNotNull(loadContext);
        checkNotNull(name);

        return doInTransaction(appContext.getDataLocationName(), (txStatus) -> {
            try {
                final LegacyWorkflowInstance workflow = legacyWorkflowProcessor.getWorkflow(LegacyWorkflowId.create(appContext.getDataLocationName(), appContext.getApplicationName(), loadContext.getLoadId()));
                if (!legacyWorkflowProcessor.canUpdateWorkflowProperties(getUserName(), workflow.id())) {
                    throw new NotFoundException("user cannot edit workflow properties");

                }
                // Only the name changes: the workflow's current priority is passed back unchanged,
                // and the name is wrapped in Optional.of, which already rejects null.
                legacyWorkflowProcessor.updateWorkflowProperties(getUserName(), workflow.id(), Optional.of(name), workflow.priority());
                return Response.seeOther(new URI(linkTo(getClass()).withParameters(appContext.toUriParams()).withParameters(loadContext.toUriParams()).toUri())).build();
            } catch (URISyntaxException e) {
                throw new InternalServerErrorException(e);
            } catch (NoSuchLegacyWorkflowException e) {
                throw new NotFoundException(e);
            }

        });
    }

    /**
     * Builds one finish action per transition candidate the processor returns for the current
     * user, keeping the processor's order; an empty candidate list gives an empty list.
     */
    private ImmutableList<StepperFinishAction> createStepperFinishActions(final LegacyWorkflowInstance workflow, final LegacyWorkflowDefinition definition) {

        return legacyWorkflowProcessor.getTransitionCandidates(getUserName(), workflow.id()).stream()
                .map(transition -> {

                    // Built-in targets have no task definition, so targetTask stays null for them
                    // and no assignee role is looked up.
                    final LegacyWorkflowTaskDefinition targetTask = transition.toBuiltinTask() ? null : definition.getDefinition(transition.toTask());

                    // The label comes from the transition's label key in the current locale, and
                    // an absent icon URL becomes null. Candidate assignees are fetched per
                    // transition. toTaskMustBeAssigned is the negation of
                    // addToTaskRoleToCandidates, so a transition that adds the target role to the
                    // candidates does not force an assignment. For a built-in target the role is
                    // null.
                    return StepperFinishAction.builder()
                            .transitionName(transition.name().toString())
                            .transitionLabel(messageSource.getMessage(transition.labelKey(), LocaleContextHolder.getLocale()))
                            .transitionIconUrl(transition.iconUrl().orElse(null))
                            .commentAllowed(transition.askForComment())
                            .candidateAssignees(legacyWorkflowProcessor.getAssigneeCandidatesForTransition(getUserName(), workflow.id(), transition.name()))
                            .toTaskAssigneeRole(targetTask != null ? platformRoleProvider.getPlatformRole(targetTask.assignedToRole()) : null)
                            .toTaskMustBeAssigned(!transition.addToTaskRoleToCandidates())
                            .build();
                }).collect(toImmutableList());

    }


    /**
     * Runs the callback inside a repository transaction opened within a data location transaction
     * for dlocName. The callback's result is returned through both levels, and the callback
     * receives the inner repository transaction status, not the outer one.
     */
    private <T> T doInTransaction(DataLocationName dlocName, Function<TransactionStatus, T> callback) {
        // New support objects are built on each call; they only wrap the shared provider and
        // manager fields.
        DataLocationTransactionSupport dlocTxSupport = new DataLocationTransactionSupport(dataLocationTransactionManagerProvider);
        RepositoryTransactionSupport repoTxSupport = new RepositoryTransactionSupport(repositoryTransactionManager);

        // Repository transaction nested inside the data location transaction
        return dlocTxSupport.doInTransaction(dlocName,
                (Function<TransactionStatus, T>) dlocTxStatus -> repoTxSupport.doInTransaction(
                        (Function<TransactionStatus, T>) repoTxStatus -> callback.apply(repoTxStatus)
                ));
    }


}

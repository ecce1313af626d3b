/*
 * Starts a legacy workflow for a browsing action and answers with a link to the new workflow.
 * doPerform builds an authoring context from the browsing context, adding a parent record handle
 * for child-record actions and the ids of the selected records when selection is supported. It
 * hands that context to the workflow processor and turns the returned load id into a Location
 * under the LegacyWorkflowController endpoint. checkRequest, checkPayload and
 * getActionPerfWarnLimit narrow the inherited action behaviour to the GD view type, the parent id
 * rule and per-authoring-type warning thresholds.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.LegacyWorkflowAction;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowId;
import com.drarara.mdm.dataui.domain.legacyworkflow.LegacyWorkflowProcessor;
import com.drarara.mdm.dataui.restapi.authoring.LegacyWorkflowController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import jakarta.ws.rs.BadRequestException;
import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.InternalServerErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.net.URI;
import java.net.URISyntaxException;

import org.springframework.transaction.PlatformTransactionManager;

public class LegacyWorkflowActionController extends ItemProcessingActionController<LegacyWorkflowAction> {


    /**
     * Kept here as well as being passed to the superclass, because doPerform executes the
     * selection query against it itself.
     */
    private final DataQueryService dataQueryService;

    private final LegacyWorkflowProcessor legacyWorkflowProcessor;

    public LegacyWorkflowActionController(DataQueryService dataQueryService,
                                          DataModelService dataModelService,
                                          LegacyWorkflowProcessor legacyWorkflowProcessor,
                                          PlatformTransactionManager repositoryTransactionManager,
                                          DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider,
                                          BrowsingQueryContextProvider browsingQueryContextProvider,
                                          CollectionDataFilteringHelper collectionDataFilteringHelper,
                                          CollectionDataSortingHelper collectionDataSortingHelper,
                                          LegacyWorkflowAction action,
                                          BrowsingContext browsingContext, TargetDetail targetDetail,
                                          String formCollectionName) {
        // Only the transaction manager is null-checked before it is handed to the superclass; the
        // two services kept locally are checked when assigned below.
        super(dataQueryService, dataModelService, checkNotNull(repositoryTransactionManager),
                dataLocationTransactionManagerProvider, browsingQueryContextProvider, collectionDataFilteringHelper,
                collectionDataSortingHelper, action, browsingContext, targetDetail, formCollectionName);
        this.dataQueryService = checkNotNull(dataQueryService);
        this.legacyWorkflowProcessor = checkNotNull(legacyWorkflowProcessor);
    }

    @Override
    protected Response doPerform(final ActionPerformParams payload) {

        // The author is the browsing user, and the data access context comes from the inherited
        // state, so the workflow runs under the caller's view.
        final com.drarara.mdm.dataui.domain.authoring.AuthoringContext.Builder contextBuilder = AuthoringContext.builder()
                .applicationName(browsingContext.getApplicationName())
                .dataAccessContext(getDataAccessContext())
                .authorName(browsingContext.getUserName());

        // Child-record actions attach their output to a parent; checkPayload rejects such payloads
        // when the parent id is missing, so the id passed here is expected to be set.
        if (isChildRecordAction()) {
            contextBuilder.parentRecordHandle(getParentRecordHandle(payload.getParentRecordId()));
        }
        if (isSelectionSupported()) {
            // The selected records are resolved by running the selection query at the payload's
            // as-of date, and the returned rows are reduced to record ids that become the authored
            // records.
            contextBuilder.authoredRecords(DataRowQuery.mapToRecordIds(createSelectionQuery(getProcessableRecordsSelection(payload),
                    payload.getAsOfDate()).execute(dataQueryService)));
        }

        // The same user, data location and application are passed both as explicit arguments and
        // inside the context; the action supplies the workflow name and authoring type.
        LegacyWorkflowId legacyWorkflowId = legacyWorkflowProcessor.startWorkflow(browsingContext.getUserName(),
                browsingContext.getDataLocationName(),
                browsingContext.getApplicationName(),
                action.getWorkflowName(),
                action.getAuthoringType(),
                contextBuilder.build());
        try {
            // The Location is filled from the LegacyWorkflowController endpoint template with the
            // data location, application and load id, so a client can poll the started workflow.
            // Location is exposed through Access-Control-Expose-Headers so cross-origin scripts
            // can read it.
            return Response
                    .created(new URI(linkTo(Endpoint.of(LegacyWorkflowController.class),
                            ImmutableMap.of("dlocName", browsingContext.getDataLocationName(),
                                    "appName", browsingContext.getApplicationName(),
                                    "loadId", legacyWorkflowId.loadId()))
                            .toUri()))
                    .header("Access-Control-Expose-Headers", HttpHeaders.LOCATION)
                    .build();
        } catch (URISyntaxException e) {
            // The URI is built by the server from its own template, so a syntax failure is
            // reported as a 500, not a client error.
            throw new InternalServerErrorException(e);
        }
    }

    @Override
    protected String getProceedWithActionRel() {
        // Relation name under which the inherited flow links to proceeding with this action.
        return "proceed-legacy-workflow";
    }

    @Override
    protected void checkPayload(final ActionPerformParams payload) throws BadRequestException {
        super.checkPayload(payload);
        // A child-record action without a parent id fails with 400 before any workflow is started.
        if (isChildRecordAction() && payload.getParentRecordId() == null) {
            throw new BadRequestException("parentId is missing from payload");
        }
    }

    @Override
    protected void checkRequest() throws ClientErrorException {
        // Only the GD view type supports workflows; any other view answers 404, as if the action
        // did not exist.
        if (getDataAccessContext().getViewType() != DataAccessViewType.GD) {
            throw new NotFoundException("Invalid view type for workflow");
        }
    }

    @Override
    protected int getActionPerfWarnLimit() {

        // COPY and EDIT each read their own system property, defaulting to 1000, so either
        // threshold can be tuned alone; any other authoring type keeps the superclass limit.
        if (action.getAuthoringType() == AuthoringType.COPY) {
            return SystemProperties.intProp("com.drarara.mdm.browsing.copy.perfWarnLimit", 1000);
        } else if (action.getAuthoringType() == AuthoringType.EDIT) {
            return SystemProperties.intProp("com.drarara.mdm.browsing.edit.perfWarnLimit", 1000);
        } else {
            return super.getActionPerfWarnLimit();
        }
    }
}

/*
 * Starts a duplicates management session on the golden records picked in a browsed collection.
 * doPerform gets a start config from startConfig, whose operation type and flags come from the
 * action's management type. It then adds the dups manager name, the selection as a conditional
 * record ID list and the action's record condition. The config goes to the processor with the data
 * location, application and user names and the wait dialog flag. The instance's ID supplies the
 * load ID in the DirectDupsManagerController link returned as the 201 Location, and checkRequest
 * answers 404 on any view but GD.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsMgmtAction;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DupsMgmtType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.MergeOrSplitType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.ReviewAndConfirmType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.SuggestionReviewType;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementInstance;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementProcessor;
import com.drarara.mdm.dataui.domain.dups.DirectDupsManagementStartConfig;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.dups.DirectDupsManagerController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.net.URI;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Action controller that starts a duplicates management of the action's dups manager on the chosen
 * golden records, with the operations of the action's management type. Answers 201 Created, with a
 * Location pointing at the new management.
 */
public class DirectDupsMgmtActionController extends ItemProcessingActionController<DirectDupsMgmtAction> {

	/**
	 * Set once in the constructor; it starts each management and returns the instance whose ID
	 * gives the link.
	 */
	private final DirectDupsManagementProcessor directDupsManagementProcessor;

	public DirectDupsMgmtActionController(DataQueryService dataQueryService, DataModelService dataModelService,
			DirectDupsManagementProcessor directDupsManagementProcessor, PlatformTransactionManager repositoryTransactionManager,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, BrowsingQueryContextProvider browsingQueryContextProvider,
			CollectionDataFilteringHelper collectionDataFilteringHelper, CollectionDataSortingHelper collectionDataSortingHelper,
			DirectDupsMgmtAction action, BrowsingContext browsingContext, @Nullable TargetDetail targetDetail,
			@Nullable String formCollectionName) {
		super(dataQueryService, dataModelService, repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider,
				collectionDataFilteringHelper, collectionDataSortingHelper, action, browsingContext, targetDetail, formCollectionName);
		// A missing processor fails at construction with a NullPointerException.
		this.directDupsManagementProcessor = checkNotNull(directDupsManagementProcessor);
	}

	@Override
	protected Response doPerform(ActionPerformParams payload) {
		final DataRowSelection selection = getProcessableRecordsSelection(payload);
		// The builder from startConfig already holds the operation type and the three flags; the
		// remaining fields are added here before build.
		final DirectDupsManagementInstance instance = directDupsManagementProcessor.startDirectDupsManagement(
				browsingContext.getDataLocationName(), browsingContext.getApplicationName(), browsingContext.getUserName(),
				startConfig(action.getDupsMgmtType()).dupsManagerName(action.getDupsManagerName())
						.goldenRecords(ConditionalRecordIDList.create(selection.filterCondition(), selection.sortCriteria(), selection.limit()))
						.recordCondition(action.getRecordCondition()).build(),
				action.isWaitDialogEnabled());
		// Unlike the load links of the other action controllers, this link also carries the
		// application name. ImmutableMap.of rejects null values, so all three must be set.
		return Response.created(URI.create(linkTo(Endpoint.of(DirectDupsManagerController.class),
				ImmutableMap.of("dlocName", browsingContext.getDataLocationName(), "appName", browsingContext.getApplicationName(),
						"loadId", instance.getId().loadId())).toUri()))
				.header("Access-Control-Expose-Headers", HttpHeaders.LOCATION).build();
	}

	/**
	 * The operations and the flags of the management type.
	 */
	private static DirectDupsManagementStartConfig.Builder startConfig(DupsMgmtType type) {
		// A fresh builder is made on each call, so no builder state is shared between requests.
		final DirectDupsManagementStartConfig.Builder builder = DirectDupsManagementStartConfig.builder();
		// Merge or split never requires all done on finish and never prompts for a golden ID; only
		// edit golden follows the type.
		if (type instanceof MergeOrSplitType mergeOrSplit) {
			return builder.operationType(DupsOperation.OperationType.MERGE_OR_SPLIT).allDoneRequiredOnFinish(false)
					.onAcceptSuggestionPromptGoldenId(false).editGoldenEnabled(mergeOrSplit.isEditGoldenEnabled());
		} else if (type instanceof ReviewAndConfirmType reviewAndConfirm) {
			// Review and confirm takes all done on finish from its confirm-all flag. For example,
			// confirm-all true with edit golden false gives REVIEW_AND_CONFIRM, true, false,
			// false.
			return builder.operationType(DupsOperation.OperationType.REVIEW_AND_CONFIRM)
					.allDoneRequiredOnFinish(reviewAndConfirm.isConfirmAllRequired()).onAcceptSuggestionPromptGoldenId(false)
					.editGoldenEnabled(reviewAndConfirm.isEditGoldenEnabled());
		}
		// Any type that is neither of the two above is cast to SuggestionReviewType, so any other
		// DupsMgmtType kind would raise a ClassCastException here.
		final SuggestionReviewType suggestionReview = (SuggestionReviewType) type;
		// Suggestion review is the only kind where all three flags follow the type: resolve all
		// suggestions, the golden ID prompt on accept, and edit golden.
		return builder.operationType(DupsOperation.OperationType.SUGGESTION_REVIEW)
				.allDoneRequiredOnFinish(suggestionReview.isResolveAllSuggestionRequired())
				.onAcceptSuggestionPromptGoldenId(suggestionReview.isGoldenIdPromptedOnAcceptSuggestion())
				.editGoldenEnabled(suggestionReview.isEditGoldenEnabled());
	}

	@Override
	protected String getProceedWithActionRel() {
		return DataUILinkRels.PROCEED_DUPS_MGMT;
	}

	@Override
	protected void checkRequest() throws ClientErrorException {
		// Duplicates are managed on golden records only.
		if (getDataAccessContext().getViewType() != DataAccessViewType.GD) {
			throw new NotFoundException("Invalid view type for duplicates management");
		}
	}
}

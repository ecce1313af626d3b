/*
 * Confirms the matches of the golden records picked in a browsed collection. checkRequest answers
 * 404 on any view but GD. doPerform hands the row selection, as a conditional record ID list, to
 * the confirmation service along with the user, the action's integration job and the application
 * name. The load ID it returns fills the LoadController link sent back as the 201 Location, which
 * is exposed to cross-origin callers. Target detail and form collection name may be null and go
 * straight to the base class.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectDupsConfirmAction;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.dups.DirectDupsConfirmationService;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.load.LoadController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.net.URI;

import javax.annotation.Nullable;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Action controller that confirms the matches of the chosen golden records: their master records are
 * checked out into a new direct confirmation load, confirmed, and the action's job is submitted.
 * Answers 201 Created, with a Location pointing at the load.
 */
public class DirectDupsConfirmActionController extends ItemProcessingActionController<DirectDupsConfirmAction> {

	/**
	 * Set once in the constructor; each doPerform call uses it to run the confirmation and get
	 * back its load ID.
	 */
	private final DirectDupsConfirmationService directDupsConfirmationService;

	public DirectDupsConfirmActionController(DataQueryService dataQueryService, DataModelService dataModelService,
			DirectDupsConfirmationService directDupsConfirmationService, PlatformTransactionManager repositoryTransactionManager,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, BrowsingQueryContextProvider browsingQueryContextProvider,
			CollectionDataFilteringHelper collectionDataFilteringHelper, CollectionDataSortingHelper collectionDataSortingHelper,
			DirectDupsConfirmAction action, BrowsingContext browsingContext, @Nullable TargetDetail targetDetail,
			@Nullable String formCollectionName) {
		super(dataQueryService, dataModelService, repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider,
				collectionDataFilteringHelper, collectionDataSortingHelper, action, browsingContext, targetDetail, formCollectionName);
		// A missing service fails here with a NullPointerException instead of at the first
		// confirmation.
		this.directDupsConfirmationService = checkNotNull(directDupsConfirmationService);
	}

	@Override
	protected Response doPerform(ActionPerformParams payload) {
		final DataRowSelection selection = getProcessableRecordsSelection(payload);
		// Unlike deletion, no type is taken from the action: only the integration job name comes
		// from it. The records come from the selection's filter, sort and limit.
		final LoadId loadId = directDupsConfirmationService.confirmGoldenRecords(getDataAccessContext(),
				ConditionalRecordIDList.create(selection.filterCondition(), selection.sortCriteria(), selection.limit()),
				browsingContext.getUserName(), action.getIntegrationJobName(), browsingContext.getApplicationName());
		// The map supplies the data location name and the load ID to the LoadController link.
		// ImmutableMap.of throws on a null value, so both must be set. The expose header lets
		// cross-origin browser code read Location.
		return Response.created(URI.create(linkTo(Endpoint.of(LoadController.class),
				ImmutableMap.of("dlocName", browsingContext.getDataLocationName(), "loadId", loadId)).toUri()))
				.header("Access-Control-Expose-Headers", HttpHeaders.LOCATION).build();
	}

	@Override
	protected String getProceedWithActionRel() {
		return DataUILinkRels.PROCEED_DUPS_CONFIRM;
	}

	@Override
	protected void checkRequest() throws ClientErrorException {
		// Matches are confirmed on golden records only.
		if (getDataAccessContext().getViewType() != DataAccessViewType.GD) {
			// Any other view type, the master view included, ends in a 404 rather than a 400.
			throw new NotFoundException("Invalid view type for duplicates confirmation");
		}
	}
}

/*
 * Deletes the records picked in a browsed collection. checkRequest turns away any view other than
 * GD and MD with a 404. doPerform passes the row selection, as a conditional record ID list, to
 * the deletion service, together with the user, the action's delete type and integration job, and
 * the application name. The load ID the service returns becomes the 201 Location link, and that
 * header is exposed to cross-origin callers.
 */
package com.drarara.mdm.dataui.restapi.browsing;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.rest.jaxrs.meta.Endpoint;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.ConditionalRecordIDList;
import com.drarara.mdm.datahub.dataaccess.DataQueryService;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DeleteAction;
import com.drarara.mdm.dataui.domain.browsing.BrowsingContext;
import com.drarara.mdm.dataui.domain.browsing.impl.BrowsingQueryContextProvider;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataFilteringHelper;
import com.drarara.mdm.dataui.domain.browsing.impl.CollectionDataSortingHelper;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.deletion.DirectRecordDeletionService;
import com.drarara.mdm.dataui.restapi.core.DataUILinkRels;
import com.drarara.mdm.dataui.restapi.load.LoadController;
import com.drarara.mdm.runtime.platform.DataLocationTransactionManagerProvider;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.Response;

import java.net.URI;

import org.springframework.transaction.PlatformTransactionManager;

/**
 * Action controller that deletes the chosen golden or master records: they are checked out into a
 * new direct delete load, marked for deletion and the action's job is submitted. Answers 201
 * Created, with a Location pointing at the load. A refused deletion (DeletionAbortedException)
 * comes out of perform and answers 400.
 */
public class DeleteActionController extends ItemProcessingActionController<DeleteAction> {

	/**
	 * Set once in the constructor and used by every call of doPerform; it carries out the deletion
	 * and returns the load ID.
	 */
	private final DirectRecordDeletionService directRecordDeletionService;

	public DeleteActionController(DataQueryService dataQueryService, DataModelService dataModelService,
			DirectRecordDeletionService directRecordDeletionService, PlatformTransactionManager repositoryTransactionManager,
			DataLocationTransactionManagerProvider dataLocationTransactionManagerProvider, BrowsingQueryContextProvider browsingQueryContextProvider,
			CollectionDataFilteringHelper collectionDataFilteringHelper, CollectionDataSortingHelper collectionDataSortingHelper, DeleteAction action,
			BrowsingContext browsingContext) {
		// Unlike the other two action controllers here, this one gives the base class null for
		// both the target detail and the form collection name.
		super(dataQueryService, dataModelService, repositoryTransactionManager, dataLocationTransactionManagerProvider, browsingQueryContextProvider,
				collectionDataFilteringHelper, collectionDataSortingHelper, action, browsingContext, null, null);
		// If no deletion service is given, this fails at construction with a NullPointerException
		// rather than at the first delete.
		this.directRecordDeletionService = checkNotNull(directRecordDeletionService);
	}

	@Override
	protected Response doPerform(ActionPerformParams payload) {
		final DataRowSelection selection = getProcessableRecordsSelection(payload);
		// The selection's filter, sort and limit are wrapped unchanged, so the service works out
		// which records to delete from the condition; no IDs are listed here.
		final LoadId loadId = directRecordDeletionService.deleteRecords(getDataAccessContext(),
				ConditionalRecordIDList.create(selection.filterCondition(), selection.sortCriteria(), selection.limit()),
				browsingContext.getUserName(), action.getDeleteType(), action.getIntegrationJobName(), browsingContext.getApplicationName());
		// ImmutableMap.of rejects null values, so a null load ID fails here. Exposing Location
		// lets browser scripts on another origin read the link to the new load.
		return Response.created(URI.create(linkTo(Endpoint.of(LoadController.class),
				ImmutableMap.of("dlocName", browsingContext.getDataLocationName(), "loadId", loadId)).toUri()))
				.header("Access-Control-Expose-Headers", HttpHeaders.LOCATION).build();
	}

	@Override
	protected String getProceedWithActionRel() {
		return DataUILinkRels.PROCEED_DELETE;
	}

	@Override
	protected void checkRequest() throws ClientErrorException {
		// Golden and master records only are deleted.
		final DataAccessViewType viewType = getDataAccessContext().getViewType();
		if (viewType != DataAccessViewType.GD && viewType != DataAccessViewType.MD) {
			throw new NotFoundException("Invalid view type for delete");
		}
	}
}

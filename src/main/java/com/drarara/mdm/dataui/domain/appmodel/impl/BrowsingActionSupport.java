/*
 * Decides for each action whether the context's view offers it. isActionSupported tests the
 * action's type in a fixed order, and the first type that matches decides. The per-view flags come
 * from the action itself, the delete and match settings come per entity from the data model
 * service, and the table flag is fixed at construction. Action types that match none of the tests
 * are offered.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.runtime.model.logical.AbstractEntityAction;
import com.drarara.mdm.runtime.model.logical.AuthoringAction;
import com.drarara.mdm.runtime.model.logical.BrowseGraphAction;
import com.drarara.mdm.runtime.model.logical.CopyAction;
import com.drarara.mdm.runtime.model.logical.CreateAction;
import com.drarara.mdm.runtime.model.logical.DeleteAction;
import com.drarara.mdm.runtime.model.logical.DirectConfirmDupsManagementAction;
import com.drarara.mdm.runtime.model.logical.EditAction;
import com.drarara.mdm.runtime.model.logical.ExplainRecordAction;
import com.drarara.mdm.runtime.model.logical.ExportAction;
import com.drarara.mdm.runtime.model.logical.ImportAction;
import com.drarara.mdm.runtime.model.logical.ManageDupsAction;
import com.drarara.mdm.runtime.model.logical.MassUpdateAction;

/**
 * Tells which logical entity actions a browsing context offers. Authoring happens on golden (GD)
 * or master (MD) data, and on the records with errors for edits and mass updates that allow it;
 * deletion needs delete enabled on the entity; duplicates management needs a matched entity;
 * export and mass update need a collection shown as a table.
 */
class BrowsingActionSupport {

	private final DataModelService dataModelService;
	/**
	 * When false, export and mass update are refused on every view, whatever the action's own
	 * flags say.
	 */
	private final boolean supportTable;

	BrowsingActionSupport(DataModelService dataModelService, boolean supportTable) {
		this.dataModelService = dataModelService;
		this.supportTable = supportTable;
	}

	/**
	 * Order matters: the specific authoring actions are tested before the AuthoringAction check,
	 * which refuses any authoring action that reaches it. A further authoring type therefore needs
	 * its own test above that check to be offered.
	 */
	boolean isActionSupported(AbstractEntityAction action, DataAccessContext context) {
		final DataAccessViewType viewType = context.getViewType();
		if (action instanceof CreateAction) {
			// GOLDEN authoring is offered only on GD and MASTER only on MD; for example, creating
			// a MASTER record on a GD view returns false.
			return isOnRecordType(((CreateAction) action).getAuthoredRecordType(), viewType);
		}
		if (action instanceof ImportAction) {
			return isOnRecordType(((ImportAction) action).getAuthoredRecordType(), viewType);
		}
		if (action instanceof CopyAction) {
			return viewType == DataAccessViewType.GD;
		}
		if (action instanceof EditAction) {
			final EditAction edit = (EditAction) action;
			// The error flag covers all three error views; for example, an edit available for
			// error data is offered on SDWE even when its golden and master flags are false.
			return isEditable(viewType, edit.isAvailableForGoldenData(), edit.isAvailableForMasterData(), edit.isAvailableForErrorData());
		}
		if (action instanceof MassUpdateAction) {
			final MassUpdateAction massUpdate = (MassUpdateAction) action;
			return supportTable && isEditable(viewType, massUpdate.isAvailableForGoldenData(),
					massUpdate.isAvailableForMasterData(), massUpdate.isAvailableForErrorData());
		}
		if (action instanceof AuthoringAction) {
			return false;
		}
		if (action instanceof DeleteAction) {
			final DeleteAction delete = (DeleteAction) action;
			final boolean onView = (viewType == DataAccessViewType.GD && delete.isAvailableForGoldenData())
					|| (viewType == DataAccessViewType.MD && delete.isAvailableForMasterData());
			// The && skips the entity lookup when the view already rules deletion out; any view
			// other than GD or MD refuses deletion.
			return onView && dataModelService.forEntity().isDeleteEnabled(context.getDloc(), context.getEntity());
		}
		if (action instanceof ExportAction) {
			return supportTable;
		}
		if (action instanceof BrowseGraphAction) {
			return viewType.isOneOf(DataAccessViewType.GD, DataAccessViewType.MD, DataAccessViewType.SD);
		}
		if (action instanceof ExplainRecordAction) {
			return viewType == DataAccessViewType.GD;
		}
		if (action instanceof ManageDupsAction || action instanceof DirectConfirmDupsManagementAction) {
			// Either kind of matching is enough, but only on GD.
			return viewType == DataAccessViewType.GD
					&& (dataModelService.forEntity().isFuzzyMatched(context.getDloc(), context.getEntity())
							|| dataModelService.forEntity().isIdMatched(context.getDloc(), context.getEntity()));
		}
		return true;
	}

	private static boolean isOnRecordType(AuthoringAction.AuthoredRecordType recordType, DataAccessViewType viewType) {
		return (recordType == AuthoringAction.AuthoredRecordType.GOLDEN && viewType == DataAccessViewType.GD)
				|| (recordType == AuthoringAction.AuthoredRecordType.MASTER && viewType == DataAccessViewType.MD);
	}

	/**
	 * Views outside GD, MD and the three error views, for instance SD, never allow editing.
	 */
	private static boolean isEditable(DataAccessViewType viewType, boolean golden, boolean master, boolean errors) {
		switch (viewType) {
		case GD:
			return golden;
		case MD:
			return master;
		case GDWE:
		case SAWE:
		case SDWE:
			return errors;
		default:
			return false;
		}
	}
}

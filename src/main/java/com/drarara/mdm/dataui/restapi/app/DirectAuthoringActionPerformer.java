/*
 * Turns an app-level direct authoring action into a started stepper. perform picks the master or
 * golden authoring definition by the action's record type and copies the action's settings into a
 * DirectAuthoringAction. It builds an AuthoringContext whose data access targets the definition
 * stepper's entity in the GD view of this application's data location, and the
 * DirectAuthoringStarter returns the running instance. Both collaborators are fixed at
 * construction.
 */
package com.drarara.mdm.dataui.restapi.app;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.mdm.core.domain.DataAccessViewType.GD;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModel;
import com.drarara.mdm.dataui.domain.appmodel.action.DirectAuthoringAppAction;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.authoring.AuthoringContext;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringInstance;
import com.drarara.mdm.dataui.domain.authoring.DirectAuthoringStarter;

/**
 * Starts the direct authoring named by an app action (a creation or an import, on no selected
 * record), in this application's data location, on behalf of a user.
 */
class DirectAuthoringActionPerformer {

	private final ApplicationModel applicationModel;
	private final DirectAuthoringStarter directAuthoringStarter;

	public DirectAuthoringActionPerformer(final ApplicationModel applicationModel, final DirectAuthoringStarter directAuthoringStarter) {
		// checkNotNull returns its argument, so a null collaborator fails here with
		// NullPointerException instead of at the first perform call.
		this.applicationModel = checkNotNull(applicationModel);
		this.directAuthoringStarter = checkNotNull(directAuthoringStarter);
	}

	/**
	 * Returns the started authoring. The authoring context targets the entity of the definition's
	 * stepper; an unknown definition throws MetadataObjectNotFoundException.
	 */
	public DirectAuthoringInstance perform(final DirectAuthoringAppAction action, final String userName) {
		checkNotNull(action);
		checkNotNull(userName);

		// Any record type other than MASTER, including null, goes to the golden definitions; the
		// definition is used only for its stepper's entity name in the context below.
		final DirectAuthoringDefinition definition = action.getAuthoredRecordType() == AuthoredRecordType.MASTER
				? this.applicationModel.findMasterAuthoringDefinition(action.getDirectAuthoringDefinitionName())
				: this.applicationModel.findGoldenAuthoringDefinition(action.getDirectAuthoringDefinitionName());
		// The label key is built from the action name and this application's data location name,
		// and the icon comes from the authoring type. enabledWithoutSelection is forced to true
		// because no record is selected when the action starts.
		return this.directAuthoringStarter.startAuthoring(
				DirectAuthoringAction.builder()
						.name(action.getName())
						.labelKey(MessageKey.create(action.getName(), this.applicationModel.getDataLocationName()))
						.iconUrl(action.getAuthoringType().iconUrl())
						.requiredRole(action.getRequiredRole())
						.authoringType(action.getAuthoringType())
						.authoredRecordType(action.getAuthoredRecordType())
						.masterAuthoringConfig(action.getMasterAuthoringConfig())
						.directAuthoringDefinitionName(action.getDirectAuthoringDefinitionName())
						.waitDialogEnabled(action.isWaitDialogEnabled())
						.enabledWithoutSelection(true)
						.build(),
				AuthoringContext.builder()
						.applicationName(this.applicationModel.getApplicationName())
						.dataAccessContext(DataAccessContext.getContext(this.applicationModel.getDataLocationName(),
								definition.stepperDefinition().getEntityName(), GD))
						.authorName(userName)
						.build());
	}
}

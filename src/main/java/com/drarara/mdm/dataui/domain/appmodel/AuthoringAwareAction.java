package com.drarara.mdm.dataui.domain.appmodel;

import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoringType;

import java.util.Optional;

/**
 * Abstraction of authoring aware actions.
 *
 */
public interface AuthoringAwareAction {

	/**
	 * Returns the authoring type.
	 *
	 * @return The authoring type
	 */
	AuthoringType getAuthoringType();

	/**
	 * Returns the type of the authored record.
	 *
	 * @return The authored record type
	 */
	AuthoredRecordType getAuthoredRecordType();

	/**
	 * Returns the relevant master authoring configuration, if any.
	 *
	 * @return The master authoring configuration
	 */
	Optional<MasterAuthoringConfig> getMasterAuthoringConfig();

	/**
	 * Returns the name of the relevant direct authoring definition.
	 *
	 * @return The name of the direct authoring definition
	 */
	String getDirectAuthoringDefinitionName();

	/**
	 * Gets whether a waiting dialog is to be displayed when executing the action or not.
	 *
	 * @return true if a waiting dialog is to be displayed, false otherwise.
	 */
	boolean isWaitDialogEnabled();
}

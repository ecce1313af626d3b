/*
 * Contract for starting a direct authoring action from an AuthoringContext, returning the new
 * instance.
 */
package com.drarara.mdm.dataui.domain.authoring;

import com.drarara.mdm.dataui.domain.appmodel.boview.actions.DirectAuthoringAction;

public interface DirectAuthoringStarter {

	DirectAuthoringInstance startAuthoring(DirectAuthoringAction directAuthoringAction,
			AuthoringContext authoringContext);
}

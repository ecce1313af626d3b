/*
 * Looks up the application model for a data location and application name pair, throwing
 * NoSuchApplicationModelException when there is none, and reports whether such a model is loaded.
 */
package com.drarara.mdm.dataui.domain.appmodel;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

@ParametersAndReturnValuesAreNonnullByDefault
public interface ApplicationModelProvider {

	public ApplicationModel getApplicationModel(
		DataLocationName dataLocationName,
		ApplicationName applicationName
	) throws NoSuchApplicationModelException;

	public boolean isApplicationModelLoaded(DataLocationName dataLocationName, ApplicationName applicationName);
}

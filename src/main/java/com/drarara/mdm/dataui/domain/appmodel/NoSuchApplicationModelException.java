/*
 * Unchecked exception that keeps the data location and application name of a failed model lookup,
 * both in its message and in getters, so handlers need not parse text.
 */
package com.drarara.mdm.dataui.domain.appmodel;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;

public class NoSuchApplicationModelException extends RuntimeException {
	
	private final DataLocationName dataLocationName;
	private final ApplicationName applicationName;
	
	public NoSuchApplicationModelException(DataLocationName dataLocationName, ApplicationName applicationName) {
		// Both values pass through %s, so a null one prints as "null" instead of failing.
		super(String.format("No application model for dataLocation:%s applicationName:%s", dataLocationName, applicationName));
		this.dataLocationName = dataLocationName;
		this.applicationName = applicationName;
	}

	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}

	public ApplicationName getApplicationName() {
		return applicationName;
	}

}

/*
 * Unchecked exception for an invalid model at a data location, keeping the data location name for
 * callers and naming it in the message.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.core.domain.DataLocationName;

public class InvalidModelException extends RuntimeException {
	
	private final DataLocationName dataLocationName;
	
	/**
	 * The wrapped runtime exception is kept as the cause.
	 */
	public InvalidModelException(final DataLocationName dataLocationName, RuntimeException e) {
		super("Model for dataLocation: "+dataLocationName +" is not valid.", e);
		this.dataLocationName = dataLocationName;
	}
	
	public DataLocationName getDataLocationName() {
		return dataLocationName;
	}
}

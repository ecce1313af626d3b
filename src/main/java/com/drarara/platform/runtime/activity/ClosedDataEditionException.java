/*
 * Unchecked exception reporting a closed data edition; it keeps the edition ID for
 * getDataEditionID and quotes its string form in the message.
 */
package com.drarara.platform.runtime.activity;

import com.drarara.mdm.runtime.platform.DataEditionID;

public class ClosedDataEditionException extends RuntimeException {

	private DataEditionID dataEditionID;

	public ClosedDataEditionException(DataEditionID dataEditionID) {
		super(new StringBuilder("Data Edition '")
				.append(dataEditionID)
				.append("' is closed")
				.toString());
		this.dataEditionID = dataEditionID;
	}
	
	public DataEditionID getDataEditionID() {
		return dataEditionID;
	}
}

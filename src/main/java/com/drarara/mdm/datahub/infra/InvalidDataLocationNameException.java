/*
 * Unchecked exception that keeps the data location name it was thrown for, both in its message and
 * in a field that callers can read back.
 */
package com.drarara.mdm.datahub.infra;

import com.drarara.mdm.core.domain.DataLocationName;

/**
 * Thrown when no data location of that name is deployed.
 */
public class InvalidDataLocationNameException extends RuntimeException {

	private final DataLocationName invalidDataLocationName;

	public InvalidDataLocationNameException(DataLocationName dataLocationName) {
		super("No data location named [" + dataLocationName + "]");
		this.invalidDataLocationName = dataLocationName;
	}

	public DataLocationName getInvalidDataLocationName() {
		return invalidDataLocationName;
	}
}

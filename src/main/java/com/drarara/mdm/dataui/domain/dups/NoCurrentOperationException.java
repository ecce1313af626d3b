/*
 * Unchecked exception type with no fields of its own, built either bare or with a message passed
 * to RuntimeException.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public class NoCurrentOperationException extends RuntimeException {

	public NoCurrentOperationException() {
		super();
	}

	public NoCurrentOperationException(String message) {
		super(message);
	}

}

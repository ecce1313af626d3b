/*
 * Unchecked exception type that can only be built with a message and adds nothing beyond
 * RuntimeException.
 */
package com.drarara.mdm.dataui.domain.dups;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

@ParametersAndReturnValuesAreNonnullByDefault
public class NoOperationException extends RuntimeException {

	public NoOperationException(String message) {
		super(message);
	}

}

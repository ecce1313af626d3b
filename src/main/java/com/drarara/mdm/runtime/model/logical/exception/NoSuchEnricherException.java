/*
 * Signals a missing enricher, reported under the IEnricher class with its name and the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IEnricher;

public class NoSuchEnricherException extends AbstractNoSuchElementException {

	public NoSuchEnricherException(Object parent, String name) {
		super(parent, IEnricher.class, name);
	}
}

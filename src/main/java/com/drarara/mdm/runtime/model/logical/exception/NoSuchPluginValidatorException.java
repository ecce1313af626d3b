/*
 * Signals a missing plug-in validator, recorded under IPluginValidator with the requested name and
 * the parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IPluginValidator;

public class NoSuchPluginValidatorException extends AbstractNoSuchElementException {

	public NoSuchPluginValidatorException(Object parent, String name) {
		super(parent, IPluginValidator.class, name);
	}
}

/*
 * Declared by IPluginValidator.getParam for a parameter name that matches no IPluginParam in the
 * parent.
 */
package com.drarara.mdm.runtime.model.logical.exception;

import com.drarara.mdm.runtime.model.logical.IPluginParam;

public class NoSuchPluginParamException extends AbstractNoSuchElementException {

	public NoSuchPluginParamException(Object parent, String name) {
		super(parent, IPluginParam.class, name);
	}
}

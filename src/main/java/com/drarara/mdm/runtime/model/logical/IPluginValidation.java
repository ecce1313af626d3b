/*
 * A data validation that also exposes the plug-in validator behind it.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IPluginValidation extends IDTDataValidation {

	IPluginValidator getPluginValidator();
}

/*
 * Read-only pair of a plug-in input name and its expression string.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IPluginInput {

	String getInputName();

	String getExpression();
}

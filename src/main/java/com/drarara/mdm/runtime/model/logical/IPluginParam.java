/*
 * Read-only pair of a plug-in parameter name and its string value.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IPluginParam {

	String getName();

	String getValue();
}

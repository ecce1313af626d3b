/*
 * Maps one named plug-in output to the name of an attribute.
 */
package com.drarara.mdm.runtime.model.logical;

public interface IPluginEnricherOutput {

	String getOutputName();

	String getAttributeName();
}

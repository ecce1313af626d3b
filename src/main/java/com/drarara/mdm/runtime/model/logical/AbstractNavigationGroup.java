/*
 * Serializable base for a navigation group, exposing its name and whether its label and divider
 * are shown.
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

public abstract class AbstractNavigationGroup implements Serializable {

	public abstract String name();

	public abstract boolean labelVisible();

	public abstract boolean dividerVisible();

}

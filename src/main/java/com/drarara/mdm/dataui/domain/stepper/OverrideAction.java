/*
 * Lists the two actions on an attribute: override, or remove an override.
 */
package com.drarara.mdm.dataui.domain.stepper;

public enum OverrideAction {
	OVERRIDE, UNOVERRIDE
}

/*
 * Common base of app actions: the role needed to run one, possibly null.
 */
package com.drarara.mdm.dataui.domain.appmodel.action;

import javax.annotation.Nullable;

public interface AppAction {

	@Nullable
	String getRequiredRole();
}

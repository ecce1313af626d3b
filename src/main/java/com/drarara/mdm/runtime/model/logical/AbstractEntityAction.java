/*
 * Contract for an action attached to a parent. Its unique name is the parent's unique name and the
 * action name joined by a dot, and the prefixed form adds "ActionSet." in front. For parent
 * "Customer.main" and action "approve", getPrefixedUniqueName gives
 * "ActionSet.Customer.main.approve".
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

import javax.annotation.Nullable;

public interface AbstractEntityAction extends IUniquelyNamed, Serializable {

	public String getParentUniqueName();

	public String getName();

	public boolean isUseCustomLabel();

	@Nullable
	public String getRequiredRole();

	@Nullable
	public String getIconUrl();

	@Override
	default String getPrefixedUniqueName() {
		return "ActionSet." + getUniqueName();
	}

	@Override
	default String getUniqueName() {
		return getParentUniqueName() + "." + getName();
	}

}

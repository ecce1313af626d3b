/*
 * Common contract for layout tree nodes: a name and an optional flex value.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import javax.annotation.Nullable;

public interface FlexElement {
	public abstract String getName();

	@Nullable
	public abstract String getFlexValue();
}

/*
 * Contract for an action shown in an application, with display properties (icon, image, colors,
 * label) and an optional required role. Its unique name is the application name and the action
 * name joined by a dot. The prefixed form puts "AppAction." in front, for example
 * "AppAction.sales.export".
 */
package com.drarara.mdm.runtime.model.logical;

import java.io.Serializable;

import javax.annotation.Nullable;

public interface AppAction extends IUniquelyNamed, Serializable {

	public final static String PREFIX = "AppAction";

	public String applicationName();

	public String name();

	@Nullable
	public String icon();

	@Nullable
	public String iconColor();

	public String image();

	public ImageAlign imageAlign();

	public ImageMode imageMode();

	@Nullable
	public String labelColor();

	public boolean useCustomLabel();

	@Nullable
	public String requiredRole();

	@Override
	default String getPrefixedUniqueName() {
		return PREFIX + "." + getUniqueName();
	}

	@Override
	default String getUniqueName() {
		return applicationName() + "." + name();
	}

	/**
	 * Self-typed builder: each setter returns B, the concrete builder type, so chained calls keep
	 * access to subclass setters, and build returns the concrete action type A.
	 */
	public static interface AppActionBuilder<B extends AppActionBuilder<B, A>, A extends AppAction> {

		B applicationName(final String applicationName);

		B name(final String name);

		B icon(final String icon);

		B iconColor(final String iconColor);

		B image(final String image);

		B imageAlign(final ImageAlign imageAlign);

		B imageMode(final ImageMode imageMode);

		B labelColor(final String labelColor);

		B useCustomLabel(final boolean useCustomLabel);

		B requiredRole(final String requiredRole);

		A build();

	}
}

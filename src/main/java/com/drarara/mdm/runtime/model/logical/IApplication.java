/*
 * Read-only view of an application of a model. It exposes titles, images and colors, the sections
 * it enables and the roles they require, and its documentation and global search settings. It also
 * exposes a root folder action, a default action and navigation groups. Every getter marked
 * Nullable may return null, so callers check before use.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import javax.annotation.Nullable;

/**
 * An application of a logical model: its look, the sections and features it offers, and its
 * actions, arranged in folders under a root folder.
 */
public interface IApplication extends IUniquelyNamed {

	String getName();

	IModel getModel();

	ApplicationSortStrategy getSortStrategy();

	DashboardScope getDashboardScope();

	boolean isVisible();

	@Nullable
	String getApplicationTitle();

	@Nullable
	String getApplicationTitleColor();

	@Nullable
	String getAvatarImageUrl();

	@Nullable
	String getCoverImageUrl();

	@Nullable
	String getLogoUrl();

	@Nullable
	String getFavIcon();

	/**
	 * Entities list, certification queue, dashboard, lineage, errors navigation and history
	 * browsing each pair a flag with a Nullable role name; the activities and home sections have
	 * no role getter.
	 */
	boolean isEntitiesListEnabled();

	boolean isActivitiesSectionEnabled();

	boolean isHomeSectionEnabled();

	/**
	 * May be null.
	 */
	@Nullable
	String getRequiredRoleName();

	@Nullable
	String getEntitiesListRequiredRoleName();

	boolean isCertificationQueueEnabled();

	@Nullable
	String getCertificationQueueRoleName();

	boolean isDashboardEnabled();

	@Nullable
	String getDashboardRequiredRoleName();

	boolean isLineageEnabled();

	@Nullable
	String getLineageRequiredRoleName();

	boolean isErrorsNavigationEnabled();

	@Nullable
	String getErrorsNavigationRoleName();

	/**
	 * Title bar and nav bar colors come in default, error and authoring states, each with a
	 * contrast color; any may be null.
	 */
	@Nullable
	String getTitleBarDefaultColor();

	@Nullable
	String getTitleBarDefaultContrastColor();

	@Nullable
	String getTitleBarErrorColor();

	@Nullable
	String getTitleBarErrorContrastColor();

	@Nullable
	String getTitleBarAuthoringColor();

	@Nullable
	String getTitleBarAuthoringContrastColor();

	@Nullable
	String getTitleNavBarDefaultColor();

	@Nullable
	String getTitleNavBarDefaultContrastColor();

	@Nullable
	String getTitleNavBarErrorColor();

	@Nullable
	String getTitleNavBarErrorContrastColor();

	@Nullable
	String getTitleNavBarAuthoringColor();

	@Nullable
	String getTitleNavBarAuthoringContrastColor();

	@Nullable
	String getPrimaryColor();

	@Nullable
	String getSecondaryColor();

	@Nullable
	String getErrorColor();

	DocumentationConfig getDocumentationConfig();

	IGlobalSearchConfig getGlobalSearchConfig();

	boolean isHistoryBrowsingEnabled();

	@Nullable
	String getHistoryBrowsingRequiredRole();

	/**
	 * Root of the folder tree the application's actions hang under; not marked Nullable, unlike
	 * getDefaultAction.
	 */
	FolderAction getRootFolderAction();

	/**
	 * @return the action the application opens with, null when none.
	 */
	@Nullable
	AppAction getDefaultAction();

	/**
	 * Navigation groups as an immutable list, separate from the folder tree of actions.
	 */
	ImmutableList<AbstractNavigationGroup> getNavigationGroups();
}

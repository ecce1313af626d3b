/*
 * Holds one application's settings as a mutable bean. The model, name, sort strategy, dashboard
 * scope and visibility are fixed at construction. Titles, image URLs, section toggles with their
 * required role names, title bar and navigation bar colors with their contrast colors, theme
 * colors, documentation, global search and history browsing are all set afterwards through
 * setters. Every getter returns its field unchanged, so an unset property reads as null or false.
 * The action tree is installed in one step by initApplicationActions, which also resolves the
 * default action inside that tree by name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.AbstractNavigationGroup;
import com.drarara.mdm.runtime.model.logical.AppAction;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.DocumentationConfig;
import com.drarara.mdm.runtime.model.logical.FolderAction;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IGlobalSearchConfig;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

/**
 * An application, created by {@link ModelImpl#addApplication}. The factory sets its properties, then
 * its actions with {@link #initApplicationActions}.
 */
public class ApplicationImpl implements IApplication {

	/**
	 * Kind prefix joined with a dot in front of the name; for an application named Sales,
	 * getPrefixedUniqueName gives Application.Sales.
	 */
	private static final String PREFIX = "Application";

	/**
	 * The owning model is stored as given, with no null check, unlike name.
	 */
	private final IModel model;
	/**
	 * Serves as the display name, the unique name and the last part of the prefixed name; it is
	 * never null after construction.
	 */
	private final String name;
	/**
	 * Sort strategy, dashboard scope and visibility are final and have no setters, so changing any
	 * of them needs a new instance.
	 */
	private final ApplicationSortStrategy sortStrategy;
	private final DashboardScope dashboardScope;
	private final boolean visible;
	/**
	 * The fields from here on are mutable and default to null or false until a setter runs;
	 * nothing validates colors, URLs or role names.
	 */
	private String applicationTitle;
	private String applicationTitleColor;
	private String avatarImageUrl;
	private String coverImageUrl;
	private String logoUrl;
	private String favIcon;
	/**
	 * Section toggles such as this one default to false, so each section stays off unless the
	 * factory turns it on.
	 */
	private boolean entitiesListEnabled;
	private boolean activitiesSectionEnabled;
	private boolean homeSectionEnabled;
	/**
	 * Each role name is stored independently of the toggle next to it; the class never checks one
	 * against the other.
	 */
	private String requiredRoleName;
	private String entitiesListRequiredRoleName;
	private boolean certificationQueueEnabled;
	private String certificationQueueRoleName;
	private boolean dashboardEnabled;
	private String dashboardRequiredRoleName;
	private boolean lineageEnabled;
	private String lineageRequiredRoleName;
	private boolean errorsNavigationEnabled;
	private String errorsNavigationRoleName;
	/**
	 * Title bar and navigation bar colors each come in default, error and authoring variants, and
	 * each variant has its own contrast color.
	 */
	private String titleBarDefaultColor;
	private String titleBarDefaultContrastColor;
	private String titleBarErrorColor;
	private String titleBarErrorContrastColor;
	private String titleBarAuthoringColor;
	private String titleBarAuthoringContrastColor;
	private String titleNavBarDefaultColor;
	private String titleNavBarDefaultContrastColor;
	private String titleNavBarErrorColor;
	private String titleNavBarErrorContrastColor;
	private String titleNavBarAuthoringColor;
	private String titleNavBarAuthoringContrastColor;
	private String primaryColor;
	private String secondaryColor;
	private String errorColor;
	private DocumentationConfig documentationConfig;
	private IGlobalSearchConfig globalSearchConfig;
	private boolean historyBrowsingEnabled;
	private String historyBrowsingRequiredRole;
	/**
	 * Set only by initApplicationActions and null until that method runs.
	 */
	private FolderAction rootFolderAction;
	/**
	 * Either null or an action found inside rootFolderAction's tree, as resolved by
	 * initApplicationActions.
	 */
	private AppAction defaultAction;
	/**
	 * Starts as an empty immutable list, so getNavigationGroups returns no groups, rather than
	 * null, before setNavigationGroups is called.
	 */
	private ImmutableList<AbstractNavigationGroup> navigationGroups = ImmutableList.of();

	/**
	 * Only name is checked: a null name throws NullPointerException from checkNotNull, while
	 * model, sort strategy and dashboard scope are accepted as null.
	 */
	public ApplicationImpl(IModel model, String name, ApplicationSortStrategy sortStrategy, DashboardScope dashboardScope,
			boolean visible) {
		this.model = model;
		this.name = Preconditions.checkNotNull(name);
		this.sortStrategy = sortStrategy;
		this.dashboardScope = dashboardScope;
		this.visible = visible;
	}

	/**
	 * Returns the same value as getUniqueName.
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * The unique name is the plain name, with no model or kind prefix added.
	 */
	@Override
	public String getUniqueName() {
		return name;
	}

	/**
	 * Built on each call from PREFIX and getUniqueName, so it follows any override of
	 * getUniqueName.
	 */
	@Override
	public String getPrefixedUniqueName() {
		return PREFIX + "." + getUniqueName();
	}

	@Override
	public IModel getModel() {
		return model;
	}

	@Override
	public ApplicationSortStrategy getSortStrategy() {
		return sortStrategy;
	}

	@Override
	public DashboardScope getDashboardScope() {
		return dashboardScope;
	}

	/**
	 * Fixed at construction; unlike the section toggles, visibility has no setter.
	 */
	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public String getApplicationTitle() {
		return applicationTitle;
	}

	public void setApplicationTitle(String applicationTitle) {
		this.applicationTitle = applicationTitle;
	}

	@Override
	public String getApplicationTitleColor() {
		return applicationTitleColor;
	}

	/**
	 * Stores the value that getApplicationTitleColor reads back.
	 */
	public void setApplicationTitlecolor(String applicationTitleColor) {
		this.applicationTitleColor = applicationTitleColor;
	}

	@Override
	public String getAvatarImageUrl() {
		return avatarImageUrl;
	}

	public void setAvatarImageUrl(String avatarImageUrl) {
		this.avatarImageUrl = avatarImageUrl;
	}

	@Override
	public String getCoverImageUrl() {
		return coverImageUrl;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}

	@Override
	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	@Override
	public String getFavIcon() {
		return favIcon;
	}

	public void setFavIcon(String favIcon) {
		this.favIcon = favIcon;
	}

	@Override
	public boolean isEntitiesListEnabled() {
		return entitiesListEnabled;
	}

	public void setEntitiesListEnabled(boolean entitiesListEnabled) {
		this.entitiesListEnabled = entitiesListEnabled;
	}

	@Override
	public boolean isActivitiesSectionEnabled() {
		return activitiesSectionEnabled;
	}

	public void setActivitiesSectionEnabled(boolean activitiesSectionEnabled) {
		this.activitiesSectionEnabled = activitiesSectionEnabled;
	}

	@Override
	public boolean isHomeSectionEnabled() {
		return homeSectionEnabled;
	}

	public void setHomeSectionEnabled(boolean homeSectionEnabled) {
		this.homeSectionEnabled = homeSectionEnabled;
	}

	@Override
	public String getRequiredRoleName() {
		return requiredRoleName;
	}

	public void setRequiredRoleName(String requiredRoleName) {
		this.requiredRoleName = requiredRoleName;
	}

	@Override
	public String getEntitiesListRequiredRoleName() {
		return entitiesListRequiredRoleName;
	}

	public void setEntitiesListRequiredRoleName(String entitiesListRequiredRoleName) {
		this.entitiesListRequiredRoleName = entitiesListRequiredRoleName;
	}

	@Override
	public boolean isCertificationQueueEnabled() {
		return certificationQueueEnabled;
	}

	public void setCertificationQueueEnabled(boolean certificationQueueEnabled) {
		this.certificationQueueEnabled = certificationQueueEnabled;
	}

	@Override
	public String getCertificationQueueRoleName() {
		return certificationQueueRoleName;
	}

	public void setCertificationQueueRoleName(String certificationQueueRoleName) {
		this.certificationQueueRoleName = certificationQueueRoleName;
	}

	@Override
	public boolean isDashboardEnabled() {
		return dashboardEnabled;
	}

	public void setDashboardEnabled(boolean dashboardEnabled) {
		this.dashboardEnabled = dashboardEnabled;
	}

	@Override
	public String getDashboardRequiredRoleName() {
		return dashboardRequiredRoleName;
	}

	public void setDashboardRequiredRoleName(String dashboardRequiredRoleName) {
		this.dashboardRequiredRoleName = dashboardRequiredRoleName;
	}

	@Override
	public boolean isLineageEnabled() {
		return lineageEnabled;
	}

	public void setLineageEnabled(boolean lineageEnabled) {
		this.lineageEnabled = lineageEnabled;
	}

	@Override
	public String getLineageRequiredRoleName() {
		return lineageRequiredRoleName;
	}

	public void setLineageRequiredRoleName(String lineageRequiredRoleName) {
		this.lineageRequiredRoleName = lineageRequiredRoleName;
	}

	@Override
	public boolean isErrorsNavigationEnabled() {
		return errorsNavigationEnabled;
	}

	public void setErrorsNavigationEnabled(boolean errorsNavigationEnabled) {
		this.errorsNavigationEnabled = errorsNavigationEnabled;
	}

	@Override
	public String getErrorsNavigationRoleName() {
		return errorsNavigationRoleName;
	}

	public void setErrorsNavigationRoleName(String errorsNavigationRoleName) {
		this.errorsNavigationRoleName = errorsNavigationRoleName;
	}

	@Override
	public String getTitleBarDefaultColor() {
		return titleBarDefaultColor;
	}

	public void setTitleBarDefaultColor(String titleBarDefaultColor) {
		this.titleBarDefaultColor = titleBarDefaultColor;
	}

	@Override
	public String getTitleBarDefaultContrastColor() {
		return titleBarDefaultContrastColor;
	}

	public void setTitleBarDefaultContrastColor(String titleBarDefaultContrastColor) {
		this.titleBarDefaultContrastColor = titleBarDefaultContrastColor;
	}

	@Override
	public String getTitleBarErrorColor() {
		return titleBarErrorColor;
	}

	public void setTitleBarErrorColor(String titleBarErrorColor) {
		this.titleBarErrorColor = titleBarErrorColor;
	}

	@Override
	public String getTitleBarErrorContrastColor() {
		return titleBarErrorContrastColor;
	}

	public void setTitleBarErrorContrastColor(String titleBarErrorContrastColor) {
		this.titleBarErrorContrastColor = titleBarErrorContrastColor;
	}

	@Override
	public String getTitleBarAuthoringColor() {
		return titleBarAuthoringColor;
	}

	public void setTitleBarAuthoringColor(String titleBarAuthoringColor) {
		this.titleBarAuthoringColor = titleBarAuthoringColor;
	}

	@Override
	public String getTitleBarAuthoringContrastColor() {
		return titleBarAuthoringContrastColor;
	}

	public void setTitleBarAuthoringContrastColor(String titleBarAuthoringContrastColor) {
		this.titleBarAuthoringContrastColor = titleBarAuthoringContrastColor;
	}

	@Override
	public String getTitleNavBarDefaultColor() {
		return titleNavBarDefaultColor;
	}

	public void setTitleNavBarDefaultColor(String titleNavBarDefaultColor) {
		this.titleNavBarDefaultColor = titleNavBarDefaultColor;
	}

	@Override
	public String getTitleNavBarDefaultContrastColor() {
		return titleNavBarDefaultContrastColor;
	}

	public void setTitleNavBarDefaultContrastColor(String titleNavBarDefaultContrastColor) {
		this.titleNavBarDefaultContrastColor = titleNavBarDefaultContrastColor;
	}

	@Override
	public String getTitleNavBarErrorColor() {
		return titleNavBarErrorColor;
	}

	public void setTitleNavBarErrorColor(String titleNavBarErrorColor) {
		this.titleNavBarErrorColor = titleNavBarErrorColor;
	}

	@Override
	public String getTitleNavBarErrorContrastColor() {
		return titleNavBarErrorContrastColor;
	}

	public void setTitleNavBarErrorContrastColor(String titleNavBarErrorContrastColor) {
		this.titleNavBarErrorContrastColor = titleNavBarErrorContrastColor;
	}

	@Override
	public String getTitleNavBarAuthoringColor() {
		return titleNavBarAuthoringColor;
	}

	public void setTitleNavBarAuthoringColor(String titleNavBarAuthoringColor) {
		this.titleNavBarAuthoringColor = titleNavBarAuthoringColor;
	}

	@Override
	public String getTitleNavBarAuthoringContrastColor() {
		return titleNavBarAuthoringContrastColor;
	}

	public void setTitleNavBarAuthoringContrastColor(String titleNavBarAuthoringContrastColor) {
		this.titleNavBarAuthoringContrastColor = titleNavBarAuthoringContrastColor;
	}

	@Override
	public String getPrimaryColor() {
		return primaryColor;
	}

	public void setPrimaryColor(String primaryColor) {
		this.primaryColor = primaryColor;
	}

	@Override
	public String getSecondaryColor() {
		return secondaryColor;
	}

	public void setSecondaryColor(String secondaryColor) {
		this.secondaryColor = secondaryColor;
	}

	@Override
	public String getErrorColor() {
		return errorColor;
	}

	public void setErrorColor(String errorColor) {
		this.errorColor = errorColor;
	}

	@Override
	public DocumentationConfig getDocumentationConfig() {
		return documentationConfig;
	}

	public void setDocumentationConfig(DocumentationConfig documentationConfig) {
		this.documentationConfig = documentationConfig;
	}

	/**
	 * Null until setGlobalSearchConfig runs; no default configuration is created.
	 */
	@Override
	public IGlobalSearchConfig getGlobalSearchConfig() {
		return globalSearchConfig;
	}

	public void setGlobalSearchConfig(IGlobalSearchConfig globalSearchConfig) {
		this.globalSearchConfig = globalSearchConfig;
	}

	/**
	 * History browsing defaults to off; its required role is kept separately in
	 * historyBrowsingRequiredRole.
	 */
	@Override
	public boolean isHistoryBrowsingEnabled() {
		return historyBrowsingEnabled;
	}

	public void setHistoryBrowsingEnabled(boolean historyBrowsingEnabled) {
		this.historyBrowsingEnabled = historyBrowsingEnabled;
	}

	@Override
	public String getHistoryBrowsingRequiredRole() {
		return historyBrowsingRequiredRole;
	}

	public void setHistoryBrowsingRequiredRole(String historyBrowsingRequiredRole) {
		this.historyBrowsingRequiredRole = historyBrowsingRequiredRole;
	}

	/**
	 * Sets the root folder and, among the actions it contains, the default action.
	 *
	 * @throws IllegalArgumentException when no action of the folder tree has the default action name.
	 */
	public void initApplicationActions(FolderAction pRootFolderAction, String defaultActionName) {
		// The folder is assigned before the default action lookup. If that lookup throws,
		// rootFolderAction already holds the new folder while defaultAction keeps its previous
		// value.
		this.rootFolderAction = Preconditions.checkNotNull(pRootFolderAction);
		// Searches actionWithAllContainedActions of the folder and keeps the first action whose
		// name equals defaultActionName exactly, so the match is case-sensitive and, with
		// duplicates, the earliest in that list wins. For example, in a tree holding actions Home
		// and Search, the name Search selects that action, while the name search throws
		// IllegalArgumentException naming this application.
		this.defaultAction = defaultActionName == null ? null : pRootFolderAction.actionWithAllContainedActions().stream()
				.filter(action -> action.name().equals(defaultActionName)).findFirst()
				.orElseThrow(() -> new IllegalArgumentException("No action [" + defaultActionName + "] in application " + name));
	}

	/**
	 * Null before initApplicationActions runs.
	 */
	@Override
	public FolderAction getRootFolderAction() {
		return rootFolderAction;
	}

	/**
	 * Null when no default action name was given, or when initApplicationActions has not run.
	 */
	@Override
	public AppAction getDefaultAction() {
		return defaultAction;
	}

	/**
	 * Stores the list as given with no null check, so passing null makes getNavigationGroups
	 * return null instead of the empty default.
	 */
	public void setNavigationGroups(ImmutableList<AbstractNavigationGroup> pNavigationGroups) {
		this.navigationGroups = pNavigationGroups;
	}

	@Override
	public ImmutableList<AbstractNavigationGroup> getNavigationGroups() {
		return navigationGroups;
	}

	/**
	 * Gives the interface's simple name followed by the name, for example IApplication Sales,
	 * rather than the prefixed unique name.
	 */
	@Override
	public String toString() {
		return IApplication.class.getSimpleName() + " " + name;
	}
}

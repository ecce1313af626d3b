/*
 * Holds the configuration of one application: its access role and visibility, branding images,
 * color palette, which built-in sections are on, its sort order, its actions and its nested
 * documentation, search and navigation settings. Most sections pair an enabled flag with an
 * optional role name, and the two are stored separately. Bean validation reads the @NotNull
 * getters. The title and the default action both start null, so a new instance fails validation
 * until both are set.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Application  extends ModelElement {
  
  /**
   * If activities section to be enabled.
   */
  protected boolean activitiesSectionEnabled = true;
  /**
   * Application title.
   */
  protected String applicationTitle;
  /**
   * Avatar image address.
   */
  protected String avatarImageUrl = "images://default/avatar.png";
  /**
   * If certification queue to be enabled.
   */
  protected boolean certificationQueueEnabled = true;
  /**
   * Role required to use the certification queue.
   */
  protected String certificationQueueRequiredRoleName;
  /**
   * Cover image address.
   */
  protected String coverImageUrl = "images://default/cover.png";
  /**
   * If default dashboard to be enabled.
   */
  protected boolean dashboardEnabled = true;
  /**
   * Role required to see the dashboard.
   */
  protected String dashboardRequiredRoleName;
  /**
   * Default dashboard scope.
   */
  protected DashboardScope dashboardScope = DashboardScope.MODEL;
  /**
   * If default entities list to be enabled.
   */
  protected boolean entitiesListEnabled = true;
  /**
   * Role required to see the entities list.
   */
  protected String entitiesListRequiredRoleName;
  /**
   * Application color for error container.
   */
  protected String errorColor;
  /**
   * If errors navigation is enabled.
   */
  protected boolean errorsNavigationEnabled = true;
  /**
   * Role required to see the errors navigation section.
   */
  protected String errorsNavigationRequiredRoleName;
  /**
   * Favicon address.
   */
  protected String favIcon = "images://default/favicon.png";
  /**
   * If the History Browsing is enabled.
   */
  protected boolean historyBrowsingEnabled = false;
  /**
   * Role required to browse the history.
   */
  protected String historyBrowsingRequiredRole;
  /**
   * If home section to be enabled.
   */
  protected boolean homeSectionEnabled = true;
  /**
   * If lineage section to be enabled.
   */
  protected boolean lineageEnabled = true;
  /**
   * Role required to see the lineage.
   */
  protected String lineageRequiredRoleName;
  /**
   * Application logo URL.
   */
  protected String logoUrl = "images://default/logo.png";
  /**
   * Application primary color.
   */
  protected String primaryColor;
  /**
   * Required role, used to restrict access to this application.
   */
  protected String requiredRoleName;
  /**
   * Application secondary color.
   */
  protected String secondaryColor;
  /**
   * Sorting strategy used to sort applications.
   */
  protected ApplicationSortStrategy sortStrategy = ApplicationSortStrategy.POSITION;
  /**
   * Application color for title dashboard authoring mode.
   */
  protected String titleBarAuthoringColor;
  /**
   * Application color for title dashboard authoring mode in contrast.
   */
  protected String titleBarAuthoringContrastColor;
  /**
   * Application color for title dashboard default mode.
   */
  protected String titleBarDefaultColor;
  /**
   * Application color for title dashboard default mode in contrast.
   */
  protected String titleBarDefaultContrastColor;
  /**
   * Application color for title dashboard error container.
   */
  protected String titleBarErrorColor;
  /**
   * Application color for title dashboard error container in contrast.
   */
  protected String titleBarErrorContrastColor;
  /**
   * Application color for title (label).
   */
  protected String titleColor;
  /**
   * Application color for title navigation authoring mode.
   */
  protected String titleNavBarAuthoringColor;
  /**
   * Application color for title navigation authoring mode in contrast.
   */
  protected String titleNavBarAuthoringContrastColor;
  /**
   * Application color for title navigation default mode.
   */
  protected String titleNavBarDefaultColor;
  /**
   * Application color for title navigation default mode in contrast.
   */
  protected String titleNavBarDefaultContrastColor;
  /**
   * Application color for title navigation error container.
   */
  protected String titleNavBarErrorColor;
  /**
   * Application color for title navigation error container in contrast.
   */
  protected String titleNavBarErrorContrastColor;
  /**
   * Application visibility.
   */
  protected Visibility visibility = Visibility.VISIBLE;
  /**
   * Set of application actions.
   */
  protected List<AbstractAppAction> abstractAppActions = new ArrayList<>();
  /**
   * Default action of this application.
   */
  protected AbstractAppAction defaultAction;
  /**
   * Documentation settings.
   */
  protected DocumentationConfig documentationConfig;
  /**
   * Global Search settings.
   */
  protected GlobalSearchConfig globalSearchConfig;
  /**
   * Navigation settings.
   */
  protected NavigationConfig navigationConfig;
  
  /**
   * Boolean accessors use the is-prefix, so Jackson names each property after its field, such as
   * activitiesSectionEnabled. A new application starts with this section and the home, dashboard,
   * entities list, errors navigation, certification queue and lineage sections all turned on.
   */
  public boolean isActivitiesSectionEnabled() {
    return activitiesSectionEnabled;
  }
  
  public void setActivitiesSectionEnabled(boolean activitiesSectionEnabled) {
    this.activitiesSectionEnabled = activitiesSectionEnabled;
  }
  
  @NotNull
  public String getApplicationTitle() {
    return applicationTitle;
  }
  
  public void setApplicationTitle(@Nonnull String applicationTitle) {
    this.applicationTitle = applicationTitle;
  }
  
  @NotNull
  public String getAvatarImageUrl() {
    return avatarImageUrl;
  }
  
  public void setAvatarImageUrl(@Nonnull String avatarImageUrl) {
    this.avatarImageUrl = avatarImageUrl;
  }
  
  public boolean isCertificationQueueEnabled() {
    return certificationQueueEnabled;
  }
  
  public void setCertificationQueueEnabled(boolean certificationQueueEnabled) {
    this.certificationQueueEnabled = certificationQueueEnabled;
  }
  
  /**
   * May be null. Turning the certification queue off does not clear this role, and setting the
   * role does not turn the queue on, because each field changes only through its own setter.
   */
  @Nullable
  public String getCertificationQueueRequiredRoleName() {
    return certificationQueueRequiredRoleName;
  }
  
  public void setCertificationQueueRequiredRoleName(String certificationQueueRequiredRoleName) {
    this.certificationQueueRequiredRoleName = certificationQueueRequiredRoleName;
  }
  
  @NotNull
  public String getCoverImageUrl() {
    return coverImageUrl;
  }
  
  public void setCoverImageUrl(@Nonnull String coverImageUrl) {
    this.coverImageUrl = coverImageUrl;
  }
  
  /**
   * The dashboard flag, its role and its scope are three separate fields, so the scope keeps its
   * value even while the dashboard is off.
   */
  public boolean isDashboardEnabled() {
    return dashboardEnabled;
  }
  
  public void setDashboardEnabled(boolean dashboardEnabled) {
    this.dashboardEnabled = dashboardEnabled;
  }
  
  @Nullable
  public String getDashboardRequiredRoleName() {
    return dashboardRequiredRoleName;
  }
  
  public void setDashboardRequiredRoleName(String dashboardRequiredRoleName) {
    this.dashboardRequiredRoleName = dashboardRequiredRoleName;
  }
  
  /**
   * Required, and starts at MODEL, so it stays non-null unless a caller passes null to the setter.
   */
  @NotNull
  public DashboardScope getDashboardScope() {
    return dashboardScope;
  }
  
  public void setDashboardScope(@Nonnull DashboardScope dashboardScope) {
    this.dashboardScope = dashboardScope;
  }
  
  public boolean isEntitiesListEnabled() {
    return entitiesListEnabled;
  }
  
  public void setEntitiesListEnabled(boolean entitiesListEnabled) {
    this.entitiesListEnabled = entitiesListEnabled;
  }
  
  @Nullable
  public String getEntitiesListRequiredRoleName() {
    return entitiesListRequiredRoleName;
  }
  
  public void setEntitiesListRequiredRoleName(String entitiesListRequiredRoleName) {
    this.entitiesListRequiredRoleName = entitiesListRequiredRoleName;
  }
  
  /**
   * This color and the title and title-bar colors below have no default and may be null. Each is a
   * plain string, and this class does not check its format.
   */
  @Nullable
  public String getErrorColor() {
    return errorColor;
  }
  
  public void setErrorColor(String errorColor) {
    this.errorColor = errorColor;
  }
  
  public boolean isErrorsNavigationEnabled() {
    return errorsNavigationEnabled;
  }
  
  public void setErrorsNavigationEnabled(boolean errorsNavigationEnabled) {
    this.errorsNavigationEnabled = errorsNavigationEnabled;
  }
  
  @Nullable
  public String getErrorsNavigationRequiredRoleName() {
    return errorsNavigationRequiredRoleName;
  }
  
  public void setErrorsNavigationRequiredRoleName(String errorsNavigationRequiredRoleName) {
    this.errorsNavigationRequiredRoleName = errorsNavigationRequiredRoleName;
  }
  
  @NotNull
  public String getFavIcon() {
    return favIcon;
  }
  
  public void setFavIcon(@Nonnull String favIcon) {
    this.favIcon = favIcon;
  }
  
  /**
   * The only section flag that starts false, so history browsing must be turned on explicitly.
   */
  public boolean isHistoryBrowsingEnabled() {
    return historyBrowsingEnabled;
  }
  
  public void setHistoryBrowsingEnabled(boolean historyBrowsingEnabled) {
    this.historyBrowsingEnabled = historyBrowsingEnabled;
  }
  
  /**
   * This field lacks the Name suffix that the other role fields have, so Jackson exposes it as
   * historyBrowsingRequiredRole. Renaming either accessor would change the property name in stored
   * documents.
   */
  @Nullable
  public String getHistoryBrowsingRequiredRole() {
    return historyBrowsingRequiredRole;
  }
  
  public void setHistoryBrowsingRequiredRole(@Nonnull String historyBrowsingRequiredRole) {
    this.historyBrowsingRequiredRole = historyBrowsingRequiredRole;
  }
  
  public boolean isHomeSectionEnabled() {
    return homeSectionEnabled;
  }
  
  public void setHomeSectionEnabled(boolean homeSectionEnabled) {
    this.homeSectionEnabled = homeSectionEnabled;
  }
  
  public boolean isLineageEnabled() {
    return lineageEnabled;
  }
  
  public void setLineageEnabled(boolean lineageEnabled) {
    this.lineageEnabled = lineageEnabled;
  }
  
  @Nullable
  public String getLineageRequiredRoleName() {
    return lineageRequiredRoleName;
  }
  
  public void setLineageRequiredRoleName(String lineageRequiredRoleName) {
    this.lineageRequiredRoleName = lineageRequiredRoleName;
  }
  
  @NotNull
  public String getLogoUrl() {
    return logoUrl;
  }
  
  public void setLogoUrl(@Nonnull String logoUrl) {
    this.logoUrl = logoUrl;
  }
  
  /**
   * The primary and secondary colors are set independently of each other and of the title colors;
   * none is derived from another.
   */
  @Nullable
  public String getPrimaryColor() {
    return primaryColor;
  }
  
  public void setPrimaryColor(String primaryColor) {
    this.primaryColor = primaryColor;
  }
  
  /**
   * Nullable role for access to the whole application, kept separate from the per-section role
   * fields.
   */
  @Nullable
  public String getRequiredRoleName() {
    return requiredRoleName;
  }
  
  public void setRequiredRoleName(String requiredRoleName) {
    this.requiredRoleName = requiredRoleName;
  }
  
  @Nullable
  public String getSecondaryColor() {
    return secondaryColor;
  }
  
  public void setSecondaryColor(String secondaryColor) {
    this.secondaryColor = secondaryColor;
  }
  
  public ApplicationSortStrategy getSortStrategy() {
    return sortStrategy;
  }
  
  public void setSortStrategy(ApplicationSortStrategy sortStrategy) {
    this.sortStrategy = sortStrategy;
  }
  
  /**
   * Each title-bar and nav-bar color comes as a pair for the authoring, default and error states,
   * made of a color and its contrast companion. Each member of a pair is set on its own, so one
   * may be null while the other holds a value.
   */
  @Nullable
  public String getTitleBarAuthoringColor() {
    return titleBarAuthoringColor;
  }
  
  public void setTitleBarAuthoringColor(String titleBarAuthoringColor) {
    this.titleBarAuthoringColor = titleBarAuthoringColor;
  }
  
  @Nullable
  public String getTitleBarAuthoringContrastColor() {
    return titleBarAuthoringContrastColor;
  }
  
  public void setTitleBarAuthoringContrastColor(String titleBarAuthoringContrastColor) {
    this.titleBarAuthoringContrastColor = titleBarAuthoringContrastColor;
  }
  
  @Nullable
  public String getTitleBarDefaultColor() {
    return titleBarDefaultColor;
  }
  
  public void setTitleBarDefaultColor(String titleBarDefaultColor) {
    this.titleBarDefaultColor = titleBarDefaultColor;
  }
  
  @Nullable
  public String getTitleBarDefaultContrastColor() {
    return titleBarDefaultContrastColor;
  }
  
  public void setTitleBarDefaultContrastColor(String titleBarDefaultContrastColor) {
    this.titleBarDefaultContrastColor = titleBarDefaultContrastColor;
  }
  
  @Nullable
  public String getTitleBarErrorColor() {
    return titleBarErrorColor;
  }
  
  public void setTitleBarErrorColor(String titleBarErrorColor) {
    this.titleBarErrorColor = titleBarErrorColor;
  }
  
  @Nullable
  public String getTitleBarErrorContrastColor() {
    return titleBarErrorContrastColor;
  }
  
  public void setTitleBarErrorContrastColor(String titleBarErrorContrastColor) {
    this.titleBarErrorContrastColor = titleBarErrorContrastColor;
  }
  
  @Nullable
  public String getTitleColor() {
    return titleColor;
  }
  
  public void setTitleColor(String titleColor) {
    this.titleColor = titleColor;
  }
  
  @Nullable
  public String getTitleNavBarAuthoringColor() {
    return titleNavBarAuthoringColor;
  }
  
  public void setTitleNavBarAuthoringColor(String titleNavBarAuthoringColor) {
    this.titleNavBarAuthoringColor = titleNavBarAuthoringColor;
  }
  
  @Nullable
  public String getTitleNavBarAuthoringContrastColor() {
    return titleNavBarAuthoringContrastColor;
  }
  
  public void setTitleNavBarAuthoringContrastColor(String titleNavBarAuthoringContrastColor) {
    this.titleNavBarAuthoringContrastColor = titleNavBarAuthoringContrastColor;
  }
  
  @Nullable
  public String getTitleNavBarDefaultColor() {
    return titleNavBarDefaultColor;
  }
  
  public void setTitleNavBarDefaultColor(String titleNavBarDefaultColor) {
    this.titleNavBarDefaultColor = titleNavBarDefaultColor;
  }
  
  @Nullable
  public String getTitleNavBarDefaultContrastColor() {
    return titleNavBarDefaultContrastColor;
  }
  
  public void setTitleNavBarDefaultContrastColor(String titleNavBarDefaultContrastColor) {
    this.titleNavBarDefaultContrastColor = titleNavBarDefaultContrastColor;
  }
  
  @Nullable
  public String getTitleNavBarErrorColor() {
    return titleNavBarErrorColor;
  }
  
  public void setTitleNavBarErrorColor(String titleNavBarErrorColor) {
    this.titleNavBarErrorColor = titleNavBarErrorColor;
  }
  
  @Nullable
  public String getTitleNavBarErrorContrastColor() {
    return titleNavBarErrorContrastColor;
  }
  
  public void setTitleNavBarErrorContrastColor(String titleNavBarErrorContrastColor) {
    this.titleNavBarErrorContrastColor = titleNavBarErrorContrastColor;
  }
  
  /**
   * Starts at VISIBLE and must stay non-null to pass validation.
   */
  @NotNull
  public Visibility getVisibility() {
    return visibility;
  }
  
  public void setVisibility(@Nonnull Visibility visibility) {
    this.visibility = visibility;
  }
  
  /**
   * Returns the stored list, not a copy, so adding or removing actions through it changes the
   * application. The setter keeps the caller's list as given, and that list may be null.
   */
  public List<AbstractAppAction> getAbstractAppActions() {
    return abstractAppActions;
  }
  
  public void setAbstractAppActions(List<AbstractAppAction> abstractAppActions) {
    this.abstractAppActions = abstractAppActions;
  }
  
  @JsonIdentityReference(alwaysAsId = true)
  @NotNull
  public AbstractAppAction getDefaultAction() {
    return defaultAction;
  }
  
  public void setDefaultAction(@Nonnull AbstractAppAction defaultAction) {
    this.defaultAction = defaultAction;
  }
  
  /**
   * The documentation, search and navigation settings all start null and stay null until set, so
   * callers of these three getters must handle null.
   */
  @Nullable
  public DocumentationConfig getDocumentationConfig() {
    return documentationConfig;
  }
  
  public void setDocumentationConfig(DocumentationConfig documentationConfig) {
    this.documentationConfig = documentationConfig;
  }
  
  @Nullable
  public GlobalSearchConfig getGlobalSearchConfig() {
    return globalSearchConfig;
  }
  
  public void setGlobalSearchConfig(GlobalSearchConfig globalSearchConfig) {
    this.globalSearchConfig = globalSearchConfig;
  }
  
  @Nullable
  public NavigationConfig getNavigationConfig() {
    return navigationConfig;
  }
  
  public void setNavigationConfig(NavigationConfig navigationConfig) {
    this.navigationConfig = navigationConfig;
  }
  
}

/*
 * Holds one immutable application model: a final class implementing ApplicationModel whose 44
 * final fields are filled once and afterwards only read through the overriding getters. Callers
 * fill the nested Builder with chained setters, or start from toBuilder() on an existing model.
 * autoBuild() then checks that every required property is present before calling the private
 * constructor. equals, hashCode and toString each walk the same properties in the same order. A
 * property added anywhere therefore has to be added to the fields, both constructors, the Builder
 * fields and setters, the autoBuild checks and those three methods.
 */
package com.drarara.mdm.dataui.domain.appmodel;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.appmodel.action.AppAction;
import com.drarara.mdm.dataui.domain.appmodel.authoring.DirectAuthoringDefinition;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoView;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsManagerDefinition;
import com.drarara.mdm.dataui.domain.appmodel.embedding.DashboardEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.embedding.UrlEmbedding;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordDescriptor;
import com.drarara.mdm.dataui.domain.appmodel.explain.ExplainRecordName;
import com.drarara.mdm.dataui.domain.appmodel.globalsearch.GlobalSearchConfig;
import com.drarara.mdm.dataui.domain.appmodel.graph.GraphView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowDefinition;
import com.drarara.mdm.dataui.domain.appmodel.legacyworkflow.LegacyWorkflowName;
import com.drarara.mdm.dataui.domain.appmodel.navigation.Folder;
import com.drarara.mdm.dataui.domain.appmodel.navigation.NavigationConfig;
import com.drarara.mdm.dataui.domain.appmodel.workflow.UserTaskDefinition;
import com.drarara.mdm.dataui.domain.publisher.Publisher;
import com.drarara.mdm.runtime.model.logical.DocumentationConfig;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * Final and package-private, so only code in this package can name this class; elsewhere an
 * instance is seen only as ApplicationModel. It can only be created through the private
 * constructor that autoBuild calls.
 */
@ParametersAndReturnValuesAreNonnullByDefault
final class AutoValue_ApplicationModel extends ApplicationModel {

  /**
   * Nullable role string: the setter and autoBuild both accept null, equals treats two nulls as
   * equal, and hashCode counts null as 0.
   */
  private final @Nullable String applicationRequiredRoleName;
  private final DataLocationName dataLocationName;
  private final ApplicationName applicationName;
  /**
   * The two message keys are required objects compared with their own equals, so two models differ
   * if only their label or title key differs.
   */
  private final MessageKey applicationLabelKey;
  private final MessageKey applicationTitleKey;
  private final @Nullable String applicationTitleColor;
  /**
   * The four URL strings are required, but autoBuild only checks them against null. An empty
   * string passes and is stored exactly as given, with no URL parsing.
   */
  private final String applicationAvatarImageUrl;
  private final String applicationLogoUrl;
  private final String applicationCoverImageUrl;
  private final String applicationFavIconUrl;
  private final NavigationConfig navigationConfig;
  /**
   * The maps and collections are kept as Guava immutable types. The Builder hands over the very
   * same references, so a model shares these objects with the builder it came from and with any
   * builder made by toBuilder.
   */
  private final ImmutableMap<String, GraphView> graphViewsByName;
  /**
   * Unlike the other maps, this one reaches the Builder as any Map and is turned into an
   * ImmutableMap there, so the field is always immutable whatever Map type the caller passed.
   */
  private final ImmutableMap<ExplainRecordName, ExplainRecordDescriptor> explainRecordDescriptors;
  /**
   * The two search configurations are both optional: either can be null independently of the
   * other, and each is compared and hashed null-aware.
   */
  private final @Nullable GlobalSearchConfig defaultGlobalSearchConfig;
  private final @Nullable GlobalSearchConfig historyGlobalSearchConfig;
  private final ImmutableMap<String, BoView> boViewsIndex;
  private final ImmutableMap<String, Folder> foldersByPath;
  private final ImmutableCollection<UrlEmbedding> urlEmbeddings;
  private final ImmutableCollection<DashboardEmbedding> dashboardEmbeddings;
  /**
   * Optional default action; null is a valid stored state that callers of getDefaultAction must
   * handle.
   */
  private final @Nullable AppAction defaultAction;
  /**
   * Golden and master authoring indexes have the same type but are separate properties. The
   * constructor takes them by position, so an argument swap would compile and silently exchange
   * them.
   */
  private final ImmutableMap<String, DirectAuthoringDefinition> goldenAuthoringDefinitionsIndex;
  private final ImmutableMap<String, DirectAuthoringDefinition> masterAuthoringDefinitionsIndex;
  private final ImmutableMap<String, DupsManagerDefinition> dupsManagerDefinitionsIndex;
  private final ImmutableMap<LegacyWorkflowName, LegacyWorkflowDefinition> workflowDefinitions;
  private final ImmutableCollection<UserTaskDefinition> userTaskDefinitions;
  private final ImmutableMap<String, Publisher> publishers;
  private final @Nullable String historyBrowsingRequiredRoleName;
  /**
   * Primitive, so it cannot mark "unset" with null. The Builder tracks it with a bit in set$0
   * instead, and autoBuild refuses to build until a value, true or false, has been given.
   */
  private final boolean historyBrowsingAvailable;
  /**
   * Twelve colour strings follow: title bar and navigation bar, each in default, error and
   * authoring variants with a contrast partner. All are nullable and stored without any format
   * check.
   */
  private final @Nullable String titleBarDefaultColor;
  private final @Nullable String titleBarDefaultContrastColor;
  private final @Nullable String titleBarErrorColor;
  private final @Nullable String titleBarErrorContrastColor;
  private final @Nullable String titleBarAuthoringColor;
  private final @Nullable String titleBarAuthoringContrastColor;
  private final @Nullable String titleNavBarDefaultColor;
  private final @Nullable String titleNavBarDefaultContrastColor;
  private final @Nullable String titleNavBarErrorColor;
  private final @Nullable String titleNavBarErrorContrastColor;
  private final @Nullable String titleNavBarAuthoringColor;
  private final @Nullable String titleNavBarAuthoringContrastColor;
  /**
   * The three general colours are nullable like the bar colours, and nothing in this class ties
   * them to the bar colours or fills one from another.
   */
  private final @Nullable String primaryColor;
  private final @Nullable String secondaryColor;
  private final @Nullable String errorColor;
  /**
   * Last property, and also the last term in equals, hashCode and toString and the last
   * constructor argument. The positional argument lists must keep this exact order.
   */
  private final DocumentationConfig documentationConfig;

  /**
   * Private, and in this file reached only from Builder.autoBuild, which has already rejected null
   * for every required property. The constructor just assigns its 44 arguments by position.
   * Swapping two arguments of the same type, such as two URL strings, would compile and silently
   * mix the values up.
   */
  private AutoValue_ApplicationModel(
      @Nullable String applicationRequiredRoleName,
      DataLocationName dataLocationName,
      ApplicationName applicationName,
      MessageKey applicationLabelKey,
      MessageKey applicationTitleKey,
      @Nullable String applicationTitleColor,
      String applicationAvatarImageUrl,
      String applicationLogoUrl,
      String applicationCoverImageUrl,
      String applicationFavIconUrl,
      NavigationConfig navigationConfig,
      ImmutableMap<String, GraphView> graphViewsByName,
      ImmutableMap<ExplainRecordName, ExplainRecordDescriptor> explainRecordDescriptors,
      @Nullable GlobalSearchConfig defaultGlobalSearchConfig,
      @Nullable GlobalSearchConfig historyGlobalSearchConfig,
      ImmutableMap<String, BoView> boViewsIndex,
      ImmutableMap<String, Folder> foldersByPath,
      ImmutableCollection<UrlEmbedding> urlEmbeddings,
      ImmutableCollection<DashboardEmbedding> dashboardEmbeddings,
      @Nullable AppAction defaultAction,
      ImmutableMap<String, DirectAuthoringDefinition> goldenAuthoringDefinitionsIndex,
      ImmutableMap<String, DirectAuthoringDefinition> masterAuthoringDefinitionsIndex,
      ImmutableMap<String, DupsManagerDefinition> dupsManagerDefinitionsIndex,
      ImmutableMap<LegacyWorkflowName, LegacyWorkflowDefinition> workflowDefinitions,
      ImmutableCollection<UserTaskDefinition> userTaskDefinitions,
      ImmutableMap<String, Publisher> publishers,
      @Nullable String historyBrowsingRequiredRoleName,
      boolean historyBrowsingAvailable,
      @Nullable String titleBarDefaultColor,
      @Nullable String titleBarDefaultContrastColor,
      @Nullable String titleBarErrorColor,
      @Nullable String titleBarErrorContrastColor,
      @Nullable String titleBarAuthoringColor,
      @Nullable String titleBarAuthoringContrastColor,
      @Nullable String titleNavBarDefaultColor,
      @Nullable String titleNavBarDefaultContrastColor,
      @Nullable String titleNavBarErrorColor,
      @Nullable String titleNavBarErrorContrastColor,
      @Nullable String titleNavBarAuthoringColor,
      @Nullable String titleNavBarAuthoringContrastColor,
      @Nullable String primaryColor,
      @Nullable String secondaryColor,
      @Nullable String errorColor,
      DocumentationConfig documentationConfig) {
    // Plain assignment with no copying: the objects passed in become the model's fields directly,
    // and their immutability comes from their declared Guava types.
    this.applicationRequiredRoleName = applicationRequiredRoleName;
    this.dataLocationName = dataLocationName;
    this.applicationName = applicationName;
    this.applicationLabelKey = applicationLabelKey;
    this.applicationTitleKey = applicationTitleKey;
    this.applicationTitleColor = applicationTitleColor;
    this.applicationAvatarImageUrl = applicationAvatarImageUrl;
    this.applicationLogoUrl = applicationLogoUrl;
    this.applicationCoverImageUrl = applicationCoverImageUrl;
    this.applicationFavIconUrl = applicationFavIconUrl;
    this.navigationConfig = navigationConfig;
    this.graphViewsByName = graphViewsByName;
    this.explainRecordDescriptors = explainRecordDescriptors;
    this.defaultGlobalSearchConfig = defaultGlobalSearchConfig;
    this.historyGlobalSearchConfig = historyGlobalSearchConfig;
    this.boViewsIndex = boViewsIndex;
    this.foldersByPath = foldersByPath;
    this.urlEmbeddings = urlEmbeddings;
    this.dashboardEmbeddings = dashboardEmbeddings;
    this.defaultAction = defaultAction;
    this.goldenAuthoringDefinitionsIndex = goldenAuthoringDefinitionsIndex;
    this.masterAuthoringDefinitionsIndex = masterAuthoringDefinitionsIndex;
    this.dupsManagerDefinitionsIndex = dupsManagerDefinitionsIndex;
    this.workflowDefinitions = workflowDefinitions;
    this.userTaskDefinitions = userTaskDefinitions;
    this.publishers = publishers;
    this.historyBrowsingRequiredRoleName = historyBrowsingRequiredRoleName;
    this.historyBrowsingAvailable = historyBrowsingAvailable;
    this.titleBarDefaultColor = titleBarDefaultColor;
    this.titleBarDefaultContrastColor = titleBarDefaultContrastColor;
    this.titleBarErrorColor = titleBarErrorColor;
    this.titleBarErrorContrastColor = titleBarErrorContrastColor;
    this.titleBarAuthoringColor = titleBarAuthoringColor;
    this.titleBarAuthoringContrastColor = titleBarAuthoringContrastColor;
    this.titleNavBarDefaultColor = titleNavBarDefaultColor;
    this.titleNavBarDefaultContrastColor = titleNavBarDefaultContrastColor;
    this.titleNavBarErrorColor = titleNavBarErrorColor;
    this.titleNavBarErrorContrastColor = titleNavBarErrorContrastColor;
    this.titleNavBarAuthoringColor = titleNavBarAuthoringColor;
    this.titleNavBarAuthoringContrastColor = titleNavBarAuthoringContrastColor;
    this.primaryColor = primaryColor;
    this.secondaryColor = secondaryColor;
    this.errorColor = errorColor;
    this.documentationConfig = documentationConfig;
  }

  /**
   * The getters return the stored references directly. For the nullable ones, including this role
   * name, the caller must handle null; for the others, a model from autoBuild never returns null.
   */
  @Override
  public @Nullable String getApplicationRequiredRoleName() {
    return applicationRequiredRoleName;
  }

  @Override
  public DataLocationName getDataLocationName() {
    return dataLocationName;
  }

  @Override
  public ApplicationName getApplicationName() {
    return applicationName;
  }

  @Override
  public MessageKey getApplicationLabelKey() {
    return applicationLabelKey;
  }

  @Override
  public MessageKey getApplicationTitleKey() {
    return applicationTitleKey;
  }

  @Override
  public @Nullable String getApplicationTitleColor() {
    return applicationTitleColor;
  }

  /**
   * Never null in a model built by autoBuild, but possibly an empty string, because only null is
   * checked.
   */
  @Override
  public String getApplicationAvatarImageUrl() {
    return applicationAvatarImageUrl;
  }

  @Override
  public String getApplicationLogoUrl() {
    return applicationLogoUrl;
  }

  @Override
  public String getApplicationCoverImageUrl() {
    return applicationCoverImageUrl;
  }

  @Override
  public String getApplicationFavIconUrl() {
    return applicationFavIconUrl;
  }

  @Override
  public NavigationConfig getNavigationConfig() {
    return navigationConfig;
  }

  /**
   * Package-private like the abstract method it overrides, so code outside this package cannot
   * read the graph view map directly. Equality still includes it, because equals calls this getter
   * on the other model.
   */
  @Override
  ImmutableMap<String, GraphView> getGraphViewsByName() {
    return graphViewsByName;
  }

  /**
   * Public, unlike several of the index getters, so any caller can read the explain descriptors,
   * which is always an ImmutableMap here.
   */
  @Override
  public ImmutableMap<ExplainRecordName, ExplainRecordDescriptor> getExplainRecordDescriptors() {
    return explainRecordDescriptors;
  }

  /**
   * Returns null when no default search configuration was set; the history one below is
   * independent and may be null while this one is not.
   */
  @Override
  public @Nullable GlobalSearchConfig getDefaultGlobalSearchConfig() {
    return defaultGlobalSearchConfig;
  }

  @Override
  public @Nullable GlobalSearchConfig getHistoryGlobalSearchConfig() {
    return historyGlobalSearchConfig;
  }

  /**
   * Package-private index getter; like the folder and embedding getters below, it is still used by
   * equals and by the copying Builder constructor.
   */
  @Override
  ImmutableMap<String, BoView> getBoViewsIndex() {
    return boViewsIndex;
  }

  @Override
  ImmutableMap<String, Folder> getFoldersByPath() {
    return foldersByPath;
  }

  /**
   * Package-private although the dashboard embeddings getter below is public, so URL embeddings
   * are readable only inside this package.
   */
  @Override
  ImmutableCollection<UrlEmbedding> getUrlEmbeddings() {
    return urlEmbeddings;
  }

  @Override
  public ImmutableCollection<DashboardEmbedding> getDashboardEmbeddings() {
    return dashboardEmbeddings;
  }

  /**
   * Null means no default action was configured; the Builder never puts a placeholder in its
   * place.
   */
  @Override
  public @Nullable AppAction getDefaultAction() {
    return defaultAction;
  }

  /**
   * Golden and master authoring indexes are read through separate package-private getters, and
   * equals compares each with its own counterpart only.
   */
  @Override
  ImmutableMap<String, DirectAuthoringDefinition> getGoldenAuthoringDefinitionsIndex() {
    return goldenAuthoringDefinitionsIndex;
  }

  @Override
  ImmutableMap<String, DirectAuthoringDefinition> getMasterAuthoringDefinitionsIndex() {
    return masterAuthoringDefinitionsIndex;
  }

  @Override
  ImmutableMap<String, DupsManagerDefinition> getDupsManagerDefinitionsIndex() {
    return dupsManagerDefinitionsIndex;
  }

  /**
   * Keyed by LegacyWorkflowName, while most other indexes here are keyed by String. Lookups need a
   * name object whose equals matches the stored keys.
   */
  @Override
  public ImmutableMap<LegacyWorkflowName, LegacyWorkflowDefinition> getWorkflowDefinitions() {
    return workflowDefinitions;
  }

  @Override
  public ImmutableCollection<UserTaskDefinition> getUserTaskDefinitions() {
    return userTaskDefinitions;
  }

  @Override
  public ImmutableMap<String, Publisher> getPublishers() {
    return publishers;
  }

  @Override
  public @Nullable String getHistoryBrowsingRequiredRoleName() {
    return historyBrowsingRequiredRoleName;
  }

  /**
   * Returns the value explicitly given to the Builder. autoBuild refuses to build if it was never
   * set, so false here always comes from a setter call or a toBuilder copy, never from an unset
   * default.
   */
  @Override
  public boolean isHistoryBrowsingAvailable() {
    return historyBrowsingAvailable;
  }

  /**
   * The colour getters all return the raw nullable string as stored; no default colour is
   * substituted when one is null.
   */
  @Override
  public @Nullable String getTitleBarDefaultColor() {
    return titleBarDefaultColor;
  }

  @Override
  public @Nullable String getTitleBarDefaultContrastColor() {
    return titleBarDefaultContrastColor;
  }

  @Override
  public @Nullable String getTitleBarErrorColor() {
    return titleBarErrorColor;
  }

  @Override
  public @Nullable String getTitleBarErrorContrastColor() {
    return titleBarErrorContrastColor;
  }

  @Override
  public @Nullable String getTitleBarAuthoringColor() {
    return titleBarAuthoringColor;
  }

  @Override
  public @Nullable String getTitleBarAuthoringContrastColor() {
    return titleBarAuthoringContrastColor;
  }

  @Override
  public @Nullable String getTitleNavBarDefaultColor() {
    return titleNavBarDefaultColor;
  }

  @Override
  public @Nullable String getTitleNavBarDefaultContrastColor() {
    return titleNavBarDefaultContrastColor;
  }

  @Override
  public @Nullable String getTitleNavBarErrorColor() {
    return titleNavBarErrorColor;
  }

  @Override
  public @Nullable String getTitleNavBarErrorContrastColor() {
    return titleNavBarErrorContrastColor;
  }

  @Override
  public @Nullable String getTitleNavBarAuthoringColor() {
    return titleNavBarAuthoringColor;
  }

  @Override
  public @Nullable String getTitleNavBarAuthoringContrastColor() {
    return titleNavBarAuthoringContrastColor;
  }

  @Override
  public @Nullable String getPrimaryColor() {
    return primaryColor;
  }

  @Override
  public @Nullable String getSecondaryColor() {
    return secondaryColor;
  }

  @Override
  public @Nullable String getErrorColor() {
    return errorColor;
  }

  /**
   * Required; never null in a built model, since autoBuild checks it.
   */
  @Override
  public DocumentationConfig getDocumentationConfig() {
    return documentationConfig;
  }

  /**
   * Lists every property as name=value in field order inside ApplicationModel{...}, using each
   * value's own toString. For example, a model whose role name is r begins
   * ApplicationModel{applicationRequiredRoleName=r, dataLocationName=... and ends with
   * documentationConfig=...}.
   */
  @Override
  public String toString() {
    // String concatenation turns a null property into the text null rather than throwing, which is
    // why the nullable fields need no guard here. The output also includes every URL and role name
    // held by the model.
    return "ApplicationModel{"
        + "applicationRequiredRoleName=" + applicationRequiredRoleName + ", "
        + "dataLocationName=" + dataLocationName + ", "
        + "applicationName=" + applicationName + ", "
        + "applicationLabelKey=" + applicationLabelKey + ", "
        + "applicationTitleKey=" + applicationTitleKey + ", "
        + "applicationTitleColor=" + applicationTitleColor + ", "
        + "applicationAvatarImageUrl=" + applicationAvatarImageUrl + ", "
        + "applicationLogoUrl=" + applicationLogoUrl + ", "
        + "applicationCoverImageUrl=" + applicationCoverImageUrl + ", "
        + "applicationFavIconUrl=" + applicationFavIconUrl + ", "
        + "navigationConfig=" + navigationConfig + ", "
        + "graphViewsByName=" + graphViewsByName + ", "
        + "explainRecordDescriptors=" + explainRecordDescriptors + ", "
        + "defaultGlobalSearchConfig=" + defaultGlobalSearchConfig + ", "
        + "historyGlobalSearchConfig=" + historyGlobalSearchConfig + ", "
        + "boViewsIndex=" + boViewsIndex + ", "
        + "foldersByPath=" + foldersByPath + ", "
        + "urlEmbeddings=" + urlEmbeddings + ", "
        + "dashboardEmbeddings=" + dashboardEmbeddings + ", "
        + "defaultAction=" + defaultAction + ", "
        + "goldenAuthoringDefinitionsIndex=" + goldenAuthoringDefinitionsIndex + ", "
        + "masterAuthoringDefinitionsIndex=" + masterAuthoringDefinitionsIndex + ", "
        + "dupsManagerDefinitionsIndex=" + dupsManagerDefinitionsIndex + ", "
        + "workflowDefinitions=" + workflowDefinitions + ", "
        + "userTaskDefinitions=" + userTaskDefinitions + ", "
        + "publishers=" + publishers + ", "
        + "historyBrowsingRequiredRoleName=" + historyBrowsingRequiredRoleName + ", "
        + "historyBrowsingAvailable=" + historyBrowsingAvailable + ", "
        + "titleBarDefaultColor=" + titleBarDefaultColor + ", "
        + "titleBarDefaultContrastColor=" + titleBarDefaultContrastColor + ", "
        + "titleBarErrorColor=" + titleBarErrorColor + ", "
        + "titleBarErrorContrastColor=" + titleBarErrorContrastColor + ", "
        + "titleBarAuthoringColor=" + titleBarAuthoringColor + ", "
        + "titleBarAuthoringContrastColor=" + titleBarAuthoringContrastColor + ", "
        + "titleNavBarDefaultColor=" + titleNavBarDefaultColor + ", "
        + "titleNavBarDefaultContrastColor=" + titleNavBarDefaultContrastColor + ", "
        + "titleNavBarErrorColor=" + titleNavBarErrorColor + ", "
        + "titleNavBarErrorContrastColor=" + titleNavBarErrorContrastColor + ", "
        + "titleNavBarAuthoringColor=" + titleNavBarAuthoringColor + ", "
        + "titleNavBarAuthoringContrastColor=" + titleNavBarAuthoringContrastColor + ", "
        + "primaryColor=" + primaryColor + ", "
        + "secondaryColor=" + secondaryColor + ", "
        + "errorColor=" + errorColor + ", "
        + "documentationConfig=" + documentationConfig
        + "}";
  }

  /**
   * Accepts any ApplicationModel, not only this class, and reads the other side only through its
   * getters. Another implementation with the same values therefore compares equal. The && chain
   * stops at the first property that differs.
   */
  @Override
  public boolean equals(Object o) {
    // Identity shortcut: the same object is equal without comparing any of the 44 properties.
    if (o == this) {
      return true;
    }
    // instanceof is false for null, so equals(null) falls through to false without a separate null
    // check.
    if (o instanceof ApplicationModel) {
      ApplicationModel that = (ApplicationModel) o;
      // Nullable properties use the null-aware ternary: two nulls are equal, a null against a
      // value is not, and otherwise the value's own equals decides. Required properties call
      // equals directly, because they are never null in a built model.
      return ((this.applicationRequiredRoleName == null) ? (that.getApplicationRequiredRoleName() == null) : this.applicationRequiredRoleName.equals(that.getApplicationRequiredRoleName()))
           && this.dataLocationName.equals(that.getDataLocationName())
           && this.applicationName.equals(that.getApplicationName())
           && this.applicationLabelKey.equals(that.getApplicationLabelKey())
           && this.applicationTitleKey.equals(that.getApplicationTitleKey())
           && ((this.applicationTitleColor == null) ? (that.getApplicationTitleColor() == null) : this.applicationTitleColor.equals(that.getApplicationTitleColor()))
           && this.applicationAvatarImageUrl.equals(that.getApplicationAvatarImageUrl())
           && this.applicationLogoUrl.equals(that.getApplicationLogoUrl())
           && this.applicationCoverImageUrl.equals(that.getApplicationCoverImageUrl())
           && this.applicationFavIconUrl.equals(that.getApplicationFavIconUrl())
           && this.navigationConfig.equals(that.getNavigationConfig())
           && this.graphViewsByName.equals(that.getGraphViewsByName())
           && this.explainRecordDescriptors.equals(that.getExplainRecordDescriptors())
           && ((this.defaultGlobalSearchConfig == null) ? (that.getDefaultGlobalSearchConfig() == null) : this.defaultGlobalSearchConfig.equals(that.getDefaultGlobalSearchConfig()))
           && ((this.historyGlobalSearchConfig == null) ? (that.getHistoryGlobalSearchConfig() == null) : this.historyGlobalSearchConfig.equals(that.getHistoryGlobalSearchConfig()))
           && this.boViewsIndex.equals(that.getBoViewsIndex())
           && this.foldersByPath.equals(that.getFoldersByPath())
           && this.urlEmbeddings.equals(that.getUrlEmbeddings())
           && this.dashboardEmbeddings.equals(that.getDashboardEmbeddings())
           && ((this.defaultAction == null) ? (that.getDefaultAction() == null) : this.defaultAction.equals(that.getDefaultAction()))
           && this.goldenAuthoringDefinitionsIndex.equals(that.getGoldenAuthoringDefinitionsIndex())
           && this.masterAuthoringDefinitionsIndex.equals(that.getMasterAuthoringDefinitionsIndex())
           && this.dupsManagerDefinitionsIndex.equals(that.getDupsManagerDefinitionsIndex())
           && this.workflowDefinitions.equals(that.getWorkflowDefinitions())
           && this.userTaskDefinitions.equals(that.getUserTaskDefinitions())
           && this.publishers.equals(that.getPublishers())
           && ((this.historyBrowsingRequiredRoleName == null) ? (that.getHistoryBrowsingRequiredRoleName() == null) : this.historyBrowsingRequiredRoleName.equals(that.getHistoryBrowsingRequiredRoleName()))
           && this.historyBrowsingAvailable == that.isHistoryBrowsingAvailable()
           && ((this.titleBarDefaultColor == null) ? (that.getTitleBarDefaultColor() == null) : this.titleBarDefaultColor.equals(that.getTitleBarDefaultColor()))
           && ((this.titleBarDefaultContrastColor == null) ? (that.getTitleBarDefaultContrastColor() == null) : this.titleBarDefaultContrastColor.equals(that.getTitleBarDefaultContrastColor()))
           && ((this.titleBarErrorColor == null) ? (that.getTitleBarErrorColor() == null) : this.titleBarErrorColor.equals(that.getTitleBarErrorColor()))
           && ((this.titleBarErrorContrastColor == null) ? (that.getTitleBarErrorContrastColor() == null) : this.titleBarErrorContrastColor.equals(that.getTitleBarErrorContrastColor()))
           && ((this.titleBarAuthoringColor == null) ? (that.getTitleBarAuthoringColor() == null) : this.titleBarAuthoringColor.equals(that.getTitleBarAuthoringColor()))
           && ((this.titleBarAuthoringContrastColor == null) ? (that.getTitleBarAuthoringContrastColor() == null) : this.titleBarAuthoringContrastColor.equals(that.getTitleBarAuthoringContrastColor()))
           && ((this.titleNavBarDefaultColor == null) ? (that.getTitleNavBarDefaultColor() == null) : this.titleNavBarDefaultColor.equals(that.getTitleNavBarDefaultColor()))
           && ((this.titleNavBarDefaultContrastColor == null) ? (that.getTitleNavBarDefaultContrastColor() == null) : this.titleNavBarDefaultContrastColor.equals(that.getTitleNavBarDefaultContrastColor()))
           && ((this.titleNavBarErrorColor == null) ? (that.getTitleNavBarErrorColor() == null) : this.titleNavBarErrorColor.equals(that.getTitleNavBarErrorColor()))
           && ((this.titleNavBarErrorContrastColor == null) ? (that.getTitleNavBarErrorContrastColor() == null) : this.titleNavBarErrorContrastColor.equals(that.getTitleNavBarErrorContrastColor()))
           && ((this.titleNavBarAuthoringColor == null) ? (that.getTitleNavBarAuthoringColor() == null) : this.titleNavBarAuthoringColor.equals(that.getTitleNavBarAuthoringColor()))
           && ((this.titleNavBarAuthoringContrastColor == null) ? (that.getTitleNavBarAuthoringContrastColor() == null) : this.titleNavBarAuthoringContrastColor.equals(that.getTitleNavBarAuthoringContrastColor()))
           && ((this.primaryColor == null) ? (that.getPrimaryColor() == null) : this.primaryColor.equals(that.getPrimaryColor()))
           && ((this.secondaryColor == null) ? (that.getSecondaryColor() == null) : this.secondaryColor.equals(that.getSecondaryColor()))
           && ((this.errorColor == null) ? (that.getErrorColor() == null) : this.errorColor.equals(that.getErrorColor()))
           && this.documentationConfig.equals(that.getDocumentationConfig());
    }
    // Any object that is not an ApplicationModel, null included, is unequal.
    return false;
  }

  /**
   * Folds every property into one int over the same properties and in the same order as equals.
   * Two instances of this class that are equal therefore produce the same hash, as long as each
   * property type keeps its own equals and hashCode consistent.
   */
  @Override
  public int hashCode() {
    // Starts at 1 so that the first multiply gives a non-zero value even before any property is
    // mixed in.
    int h$ = 1;
    // Each step multiplies the running value by 1000003 and then XORs in the next property's hash,
    // so position matters: swapping the values of two same-typed properties usually changes the
    // result.
    h$ *= 1000003;
    // A null property contributes 0. With applicationRequiredRoleName null, h$ goes from 1 to
    // 1000003 and stays 1000003 after the XOR. The next multiply gives 1000006000009, which wraps
    // in int arithmetic to -721379959 without any error.
    h$ ^= (applicationRequiredRoleName == null) ? 0 : this.applicationRequiredRoleName.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationTitleKey.hashCode();
    h$ *= 1000003;
    h$ ^= (applicationTitleColor == null) ? 0 : this.applicationTitleColor.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationAvatarImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationLogoUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationCoverImageUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationFavIconUrl.hashCode();
    h$ *= 1000003;
    h$ ^= this.navigationConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.graphViewsByName.hashCode();
    h$ *= 1000003;
    h$ ^= this.explainRecordDescriptors.hashCode();
    h$ *= 1000003;
    h$ ^= (defaultGlobalSearchConfig == null) ? 0 : this.defaultGlobalSearchConfig.hashCode();
    h$ *= 1000003;
    h$ ^= (historyGlobalSearchConfig == null) ? 0 : this.historyGlobalSearchConfig.hashCode();
    h$ *= 1000003;
    h$ ^= this.boViewsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= this.foldersByPath.hashCode();
    h$ *= 1000003;
    h$ ^= this.urlEmbeddings.hashCode();
    h$ *= 1000003;
    h$ ^= this.dashboardEmbeddings.hashCode();
    h$ *= 1000003;
    h$ ^= (defaultAction == null) ? 0 : this.defaultAction.hashCode();
    h$ *= 1000003;
    h$ ^= this.goldenAuthoringDefinitionsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= this.masterAuthoringDefinitionsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= this.dupsManagerDefinitionsIndex.hashCode();
    h$ *= 1000003;
    h$ ^= this.workflowDefinitions.hashCode();
    h$ *= 1000003;
    h$ ^= this.userTaskDefinitions.hashCode();
    h$ *= 1000003;
    h$ ^= this.publishers.hashCode();
    h$ *= 1000003;
    h$ ^= (historyBrowsingRequiredRoleName == null) ? 0 : this.historyBrowsingRequiredRoleName.hashCode();
    h$ *= 1000003;
    // The boolean is mixed in as 1231 for true and 1237 for false, the same values
    // Boolean.hashCode uses, so both states change the hash.
    h$ ^= this.historyBrowsingAvailable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (titleBarDefaultColor == null) ? 0 : this.titleBarDefaultColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleBarDefaultContrastColor == null) ? 0 : this.titleBarDefaultContrastColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleBarErrorColor == null) ? 0 : this.titleBarErrorColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleBarErrorContrastColor == null) ? 0 : this.titleBarErrorContrastColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleBarAuthoringColor == null) ? 0 : this.titleBarAuthoringColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleBarAuthoringContrastColor == null) ? 0 : this.titleBarAuthoringContrastColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleNavBarDefaultColor == null) ? 0 : this.titleNavBarDefaultColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleNavBarDefaultContrastColor == null) ? 0 : this.titleNavBarDefaultContrastColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleNavBarErrorColor == null) ? 0 : this.titleNavBarErrorColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleNavBarErrorContrastColor == null) ? 0 : this.titleNavBarErrorContrastColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleNavBarAuthoringColor == null) ? 0 : this.titleNavBarAuthoringColor.hashCode();
    h$ *= 1000003;
    h$ ^= (titleNavBarAuthoringContrastColor == null) ? 0 : this.titleNavBarAuthoringContrastColor.hashCode();
    h$ *= 1000003;
    h$ ^= (primaryColor == null) ? 0 : this.primaryColor.hashCode();
    h$ *= 1000003;
    h$ ^= (secondaryColor == null) ? 0 : this.secondaryColor.hashCode();
    h$ *= 1000003;
    h$ ^= (errorColor == null) ? 0 : this.errorColor.hashCode();
    h$ *= 1000003;
    // Last property mixed in; the result is returned without a final multiply, matching the
    // pattern of the steps above.
    h$ ^= this.documentationConfig.hashCode();
    return h$;
  }

  /**
   * Returns a new Builder prefilled with every property of this model and with the boolean already
   * marked as set. autoBuild on it succeeds unchanged, so a caller only needs to call the setters
   * for what should differ; this model itself is never altered.
   */
  @Override
  public ApplicationModel.Builder toBuilder() {
    return new AutoValue_ApplicationModel.Builder(this);
  }

  /**
   * Mutable and without locking. Each setter overwrites the previous value and returns this for
   * chaining. Required properties are guarded twice: their setters throw NullPointerException at
   * once on null, and autoBuild throws IllegalStateException for any that were never set.
   */
  static final class Builder extends ApplicationModel.Builder {
    /**
     * The Builder fields mirror the model's fields one for one. They start as null, or false for
     * the boolean, until a setter or the copying constructor fills them.
     */
    private @Nullable String applicationRequiredRoleName;
    private DataLocationName dataLocationName;
    private ApplicationName applicationName;
    private MessageKey applicationLabelKey;
    private MessageKey applicationTitleKey;
    private @Nullable String applicationTitleColor;
    private String applicationAvatarImageUrl;
    private String applicationLogoUrl;
    private String applicationCoverImageUrl;
    private String applicationFavIconUrl;
    private NavigationConfig navigationConfig;
    private ImmutableMap<String, GraphView> graphViewsByName;
    private ImmutableMap<ExplainRecordName, ExplainRecordDescriptor> explainRecordDescriptors;
    private @Nullable GlobalSearchConfig defaultGlobalSearchConfig;
    private @Nullable GlobalSearchConfig historyGlobalSearchConfig;
    private ImmutableMap<String, BoView> boViewsIndex;
    private ImmutableMap<String, Folder> foldersByPath;
    private ImmutableCollection<UrlEmbedding> urlEmbeddings;
    private ImmutableCollection<DashboardEmbedding> dashboardEmbeddings;
    private @Nullable AppAction defaultAction;
    private ImmutableMap<String, DirectAuthoringDefinition> goldenAuthoringDefinitionsIndex;
    private ImmutableMap<String, DirectAuthoringDefinition> masterAuthoringDefinitionsIndex;
    private ImmutableMap<String, DupsManagerDefinition> dupsManagerDefinitionsIndex;
    private ImmutableMap<LegacyWorkflowName, LegacyWorkflowDefinition> workflowDefinitions;
    private ImmutableCollection<UserTaskDefinition> userTaskDefinitions;
    private ImmutableMap<String, Publisher> publishers;
    private @Nullable String historyBrowsingRequiredRoleName;
    /**
     * Starts false, but false here does not mean the property was set; autoBuild consults the bit
     * in set$0, not this field.
     */
    private boolean historyBrowsingAvailable;
    private @Nullable String titleBarDefaultColor;
    private @Nullable String titleBarDefaultContrastColor;
    private @Nullable String titleBarErrorColor;
    private @Nullable String titleBarErrorContrastColor;
    private @Nullable String titleBarAuthoringColor;
    private @Nullable String titleBarAuthoringContrastColor;
    private @Nullable String titleNavBarDefaultColor;
    private @Nullable String titleNavBarDefaultContrastColor;
    private @Nullable String titleNavBarErrorColor;
    private @Nullable String titleNavBarErrorContrastColor;
    private @Nullable String titleNavBarAuthoringColor;
    private @Nullable String titleNavBarAuthoringContrastColor;
    private @Nullable String primaryColor;
    private @Nullable String secondaryColor;
    private @Nullable String errorColor;
    private DocumentationConfig documentationConfig;
    /**
     * Bit 0 records whether historyBrowsingAvailable has been given a value. It is the only bit
     * used, so autoBuild's set$0 != 1 test and its (set$0 & 1) == 0 test agree.
     */
    private byte set$0;
    /**
     * Empty builder: every required property is unset, so autoBuild fails until all 22 required
     * references and the boolean have been supplied.
     */
    Builder() {
    }
    /**
     * Copies each property through the source's getters, taking the same references rather than
     * copies of the collections. Only toBuilder calls it in this file, passing the model itself.
     */
    private Builder(ApplicationModel source) {
      this.applicationRequiredRoleName = source.getApplicationRequiredRoleName();
      this.dataLocationName = source.getDataLocationName();
      this.applicationName = source.getApplicationName();
      this.applicationLabelKey = source.getApplicationLabelKey();
      this.applicationTitleKey = source.getApplicationTitleKey();
      this.applicationTitleColor = source.getApplicationTitleColor();
      this.applicationAvatarImageUrl = source.getApplicationAvatarImageUrl();
      this.applicationLogoUrl = source.getApplicationLogoUrl();
      this.applicationCoverImageUrl = source.getApplicationCoverImageUrl();
      this.applicationFavIconUrl = source.getApplicationFavIconUrl();
      this.navigationConfig = source.getNavigationConfig();
      this.graphViewsByName = source.getGraphViewsByName();
      this.explainRecordDescriptors = source.getExplainRecordDescriptors();
      this.defaultGlobalSearchConfig = source.getDefaultGlobalSearchConfig();
      this.historyGlobalSearchConfig = source.getHistoryGlobalSearchConfig();
      this.boViewsIndex = source.getBoViewsIndex();
      this.foldersByPath = source.getFoldersByPath();
      this.urlEmbeddings = source.getUrlEmbeddings();
      this.dashboardEmbeddings = source.getDashboardEmbeddings();
      this.defaultAction = source.getDefaultAction();
      this.goldenAuthoringDefinitionsIndex = source.getGoldenAuthoringDefinitionsIndex();
      this.masterAuthoringDefinitionsIndex = source.getMasterAuthoringDefinitionsIndex();
      this.dupsManagerDefinitionsIndex = source.getDupsManagerDefinitionsIndex();
      this.workflowDefinitions = source.getWorkflowDefinitions();
      this.userTaskDefinitions = source.getUserTaskDefinitions();
      this.publishers = source.getPublishers();
      this.historyBrowsingRequiredRoleName = source.getHistoryBrowsingRequiredRoleName();
      this.historyBrowsingAvailable = source.isHistoryBrowsingAvailable();
      this.titleBarDefaultColor = source.getTitleBarDefaultColor();
      this.titleBarDefaultContrastColor = source.getTitleBarDefaultContrastColor();
      this.titleBarErrorColor = source.getTitleBarErrorColor();
      this.titleBarErrorContrastColor = source.getTitleBarErrorContrastColor();
      this.titleBarAuthoringColor = source.getTitleBarAuthoringColor();
      this.titleBarAuthoringContrastColor = source.getTitleBarAuthoringContrastColor();
      this.titleNavBarDefaultColor = source.getTitleNavBarDefaultColor();
      this.titleNavBarDefaultContrastColor = source.getTitleNavBarDefaultContrastColor();
      this.titleNavBarErrorColor = source.getTitleNavBarErrorColor();
      this.titleNavBarErrorContrastColor = source.getTitleNavBarErrorContrastColor();
      this.titleNavBarAuthoringColor = source.getTitleNavBarAuthoringColor();
      this.titleNavBarAuthoringContrastColor = source.getTitleNavBarAuthoringContrastColor();
      this.primaryColor = source.getPrimaryColor();
      this.secondaryColor = source.getSecondaryColor();
      this.errorColor = source.getErrorColor();
      this.documentationConfig = source.getDocumentationConfig();
      // Marks the boolean as set because its value was just copied. Without this, a
      // toBuilder().autoBuild() round trip would report historyBrowsingAvailable as missing.
      set$0 = (byte) 1;
    }
    /**
     * Nullable setters accept null, which also clears a value set earlier or copied by toBuilder.
     */
    @Override
    public ApplicationModel.Builder applicationRequiredRoleName(@Nullable String applicationRequiredRoleName) {
      this.applicationRequiredRoleName = applicationRequiredRoleName;
      return this;
    }
    @Override
    public ApplicationModel.Builder dataLocationName(DataLocationName dataLocationName) {
      // Rejects null immediately with a message naming the property, so the failure points at the
      // setter call rather than at a later autoBuild.
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationName(ApplicationName applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationLabelKey(MessageKey applicationLabelKey) {
      if (applicationLabelKey == null) {
        throw new NullPointerException("Null applicationLabelKey");
      }
      this.applicationLabelKey = applicationLabelKey;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationTitleKey(MessageKey applicationTitleKey) {
      if (applicationTitleKey == null) {
        throw new NullPointerException("Null applicationTitleKey");
      }
      this.applicationTitleKey = applicationTitleKey;
      return this;
    }
    /**
     * Optional like the other colours: null is stored as is, and autoBuild does not look at it.
     */
    @Override
    public ApplicationModel.Builder applicationTitleColor(@Nullable String applicationTitleColor) {
      this.applicationTitleColor = applicationTitleColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationAvatarImageUrl(String applicationAvatarImageUrl) {
      if (applicationAvatarImageUrl == null) {
        throw new NullPointerException("Null applicationAvatarImageUrl");
      }
      this.applicationAvatarImageUrl = applicationAvatarImageUrl;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationLogoUrl(String applicationLogoUrl) {
      if (applicationLogoUrl == null) {
        throw new NullPointerException("Null applicationLogoUrl");
      }
      this.applicationLogoUrl = applicationLogoUrl;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationCoverImageUrl(String applicationCoverImageUrl) {
      if (applicationCoverImageUrl == null) {
        throw new NullPointerException("Null applicationCoverImageUrl");
      }
      this.applicationCoverImageUrl = applicationCoverImageUrl;
      return this;
    }
    @Override
    public ApplicationModel.Builder applicationFavIconUrl(String applicationFavIconUrl) {
      if (applicationFavIconUrl == null) {
        throw new NullPointerException("Null applicationFavIconUrl");
      }
      this.applicationFavIconUrl = applicationFavIconUrl;
      return this;
    }
    @Override
    public ApplicationModel.Builder navigationConfig(NavigationConfig navigationConfig) {
      if (navigationConfig == null) {
        throw new NullPointerException("Null navigationConfig");
      }
      this.navigationConfig = navigationConfig;
      return this;
    }
    /**
     * Takes the ImmutableMap itself and stores that reference; no copy is made here, unlike the
     * explain descriptors setter.
     */
    @Override
    public ApplicationModel.Builder graphViewsByName(ImmutableMap<String, GraphView> graphViewsByName) {
      if (graphViewsByName == null) {
        throw new NullPointerException("Null graphViewsByName");
      }
      this.graphViewsByName = graphViewsByName;
      return this;
    }
    /**
     * Package-private and typed as plain Map, with no explicit null check. ImmutableMap.copyOf
     * throws NullPointerException for a null map and for null keys or values, so such input still
     * fails here, just without the "Null explainRecordDescriptors" message.
     */
    @Override
    ApplicationModel.Builder explainRecordDescriptors(Map<ExplainRecordName, ExplainRecordDescriptor> explainRecordDescriptors) {
      // The immutable copy is taken at call time, so later changes to a mutable map passed in
      // reach neither the builder nor the built model.
      this.explainRecordDescriptors = ImmutableMap.copyOf(explainRecordDescriptors);
      return this;
    }
    /**
     * Optional: passing null leaves the model without a default search configuration, and
     * autoBuild accepts that.
     */
    @Override
    public ApplicationModel.Builder defaultGlobalSearchConfig(@Nullable GlobalSearchConfig defaultGlobalSearchConfig) {
      this.defaultGlobalSearchConfig = defaultGlobalSearchConfig;
      return this;
    }
    /**
     * Reads back the value the builder currently holds, without validation. Null means either
     * never set or explicitly cleared, and the two cases cannot be told apart.
     */
    @Override
    public @Nullable GlobalSearchConfig getDefaultGlobalSearchConfig() {
      return defaultGlobalSearchConfig;
    }
    @Override
    public ApplicationModel.Builder historyGlobalSearchConfig(@Nullable GlobalSearchConfig historyGlobalSearchConfig) {
      this.historyGlobalSearchConfig = historyGlobalSearchConfig;
      return this;
    }
    /**
     * Same as the getter above but for the history search configuration; the two values are stored
     * and read independently.
     */
    @Override
    public @Nullable GlobalSearchConfig getHistoryGlobalSearchConfig() {
      return historyGlobalSearchConfig;
    }
    /**
     * Package-private setter, so only code in this package can supply the view index; null is
     * refused at once.
     */
    @Override
    ApplicationModel.Builder boViewsIndex(ImmutableMap<String, BoView> boViewsIndex) {
      if (boViewsIndex == null) {
        throw new NullPointerException("Null boViewsIndex");
      }
      this.boViewsIndex = boViewsIndex;
      return this;
    }
    @Override
    ApplicationModel.Builder foldersByPath(ImmutableMap<String, Folder> foldersByPath) {
      if (foldersByPath == null) {
        throw new NullPointerException("Null foldersByPath");
      }
      this.foldersByPath = foldersByPath;
      return this;
    }
    /**
     * Public setter taking the immutable collection as is. Order and duplicates are whatever the
     * passed collection holds, and nothing here deduplicates.
     */
    @Override
    public ApplicationModel.Builder urlEmbeddings(ImmutableCollection<UrlEmbedding> urlEmbeddings) {
      if (urlEmbeddings == null) {
        throw new NullPointerException("Null urlEmbeddings");
      }
      this.urlEmbeddings = urlEmbeddings;
      return this;
    }
    @Override
    public ApplicationModel.Builder dashboardEmbeddings(ImmutableCollection<DashboardEmbedding> dashboardEmbeddings) {
      if (dashboardEmbeddings == null) {
        throw new NullPointerException("Null dashboardEmbeddings");
      }
      this.dashboardEmbeddings = dashboardEmbeddings;
      return this;
    }
    @Override
    public ApplicationModel.Builder defaultAction(@Nullable AppAction defaultAction) {
      this.defaultAction = defaultAction;
      return this;
    }
    @Override
    ApplicationModel.Builder goldenAuthoringDefinitionsIndex(ImmutableMap<String, DirectAuthoringDefinition> goldenAuthoringDefinitionsIndex) {
      if (goldenAuthoringDefinitionsIndex == null) {
        throw new NullPointerException("Null goldenAuthoringDefinitionsIndex");
      }
      this.goldenAuthoringDefinitionsIndex = goldenAuthoringDefinitionsIndex;
      return this;
    }
    @Override
    ApplicationModel.Builder masterAuthoringDefinitionsIndex(ImmutableMap<String, DirectAuthoringDefinition> masterAuthoringDefinitionsIndex) {
      if (masterAuthoringDefinitionsIndex == null) {
        throw new NullPointerException("Null masterAuthoringDefinitionsIndex");
      }
      this.masterAuthoringDefinitionsIndex = masterAuthoringDefinitionsIndex;
      return this;
    }
    @Override
    ApplicationModel.Builder dupsManagerDefinitionsIndex(ImmutableMap<String, DupsManagerDefinition> dupsManagerDefinitionsIndex) {
      if (dupsManagerDefinitionsIndex == null) {
        throw new NullPointerException("Null dupsManagerDefinitionsIndex");
      }
      this.dupsManagerDefinitionsIndex = dupsManagerDefinitionsIndex;
      return this;
    }
    /**
     * Package-private; keys are LegacyWorkflowName objects, and the map is stored by reference
     * once null has been ruled out.
     */
    @Override
    ApplicationModel.Builder workflowDefinitions(ImmutableMap<LegacyWorkflowName, LegacyWorkflowDefinition> workflowDefinitions) {
      if (workflowDefinitions == null) {
        throw new NullPointerException("Null workflowDefinitions");
      }
      this.workflowDefinitions = workflowDefinitions;
      return this;
    }
    @Override
    public ApplicationModel.Builder userTaskDefinitions(ImmutableCollection<UserTaskDefinition> userTaskDefinitions) {
      if (userTaskDefinitions == null) {
        throw new NullPointerException("Null userTaskDefinitions");
      }
      this.userTaskDefinitions = userTaskDefinitions;
      return this;
    }
    /**
     * Package-private setter; like the other required properties, a missing value is reported by
     * autoBuild and a null one is rejected here.
     */
    @Override
    ApplicationModel.Builder publishers(ImmutableMap<String, Publisher> publishers) {
      if (publishers == null) {
        throw new NullPointerException("Null publishers");
      }
      this.publishers = publishers;
      return this;
    }
    @Override
    public ApplicationModel.Builder historyBrowsingRequiredRoleName(@Nullable String historyBrowsingRequiredRoleName) {
      this.historyBrowsingRequiredRoleName = historyBrowsingRequiredRoleName;
      return this;
    }
    /**
     * Both true and false mark the property as set, so any call to this setter satisfies
     * autoBuild's check for it.
     */
    @Override
    public ApplicationModel.Builder historyBrowsingAvailable(boolean historyBrowsingAvailable) {
      this.historyBrowsingAvailable = historyBrowsingAvailable;
      // OR-ing the bit makes repeated calls harmless: after two calls set$0 is still 1, so
      // autoBuild's equality test against 1 keeps passing.
      set$0 |= (byte) 1;
      return this;
    }
    /**
     * Title bar colour setters store the string or null as given; no check pairs a colour with its
     * contrast colour.
     */
    @Override
    public ApplicationModel.Builder titleBarDefaultColor(@Nullable String titleBarDefaultColor) {
      this.titleBarDefaultColor = titleBarDefaultColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleBarDefaultContrastColor(@Nullable String titleBarDefaultContrastColor) {
      this.titleBarDefaultContrastColor = titleBarDefaultContrastColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleBarErrorColor(@Nullable String titleBarErrorColor) {
      this.titleBarErrorColor = titleBarErrorColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleBarErrorContrastColor(@Nullable String titleBarErrorContrastColor) {
      this.titleBarErrorContrastColor = titleBarErrorContrastColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleBarAuthoringColor(@Nullable String titleBarAuthoringColor) {
      this.titleBarAuthoringColor = titleBarAuthoringColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleBarAuthoringContrastColor(@Nullable String titleBarAuthoringContrastColor) {
      this.titleBarAuthoringContrastColor = titleBarAuthoringContrastColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleNavBarDefaultColor(@Nullable String titleNavBarDefaultColor) {
      this.titleNavBarDefaultColor = titleNavBarDefaultColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleNavBarDefaultContrastColor(@Nullable String titleNavBarDefaultContrastColor) {
      this.titleNavBarDefaultContrastColor = titleNavBarDefaultContrastColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleNavBarErrorColor(@Nullable String titleNavBarErrorColor) {
      this.titleNavBarErrorColor = titleNavBarErrorColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleNavBarErrorContrastColor(@Nullable String titleNavBarErrorContrastColor) {
      this.titleNavBarErrorContrastColor = titleNavBarErrorContrastColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleNavBarAuthoringColor(@Nullable String titleNavBarAuthoringColor) {
      this.titleNavBarAuthoringColor = titleNavBarAuthoringColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder titleNavBarAuthoringContrastColor(@Nullable String titleNavBarAuthoringContrastColor) {
      this.titleNavBarAuthoringContrastColor = titleNavBarAuthoringContrastColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder primaryColor(@Nullable String primaryColor) {
      this.primaryColor = primaryColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder secondaryColor(@Nullable String secondaryColor) {
      this.secondaryColor = secondaryColor;
      return this;
    }
    @Override
    public ApplicationModel.Builder errorColor(@Nullable String errorColor) {
      this.errorColor = errorColor;
      return this;
    }
    /**
     * Required; null is refused here, and an unset value is reported by autoBuild.
     */
    @Override
    public ApplicationModel.Builder documentationConfig(DocumentationConfig documentationConfig) {
      if (documentationConfig == null) {
        throw new NullPointerException("Null documentationConfig");
      }
      this.documentationConfig = documentationConfig;
      return this;
    }
    /**
     * Package-private final step. Nullable properties are not checked, so a builder with only the
     * 22 required references and the boolean set builds a model whose other 21 properties are
     * null.
     */
    @Override
    ApplicationModel autoBuild() {
      // One combined test decides whether to fail. Only on failure are the required properties
      // checked again one by one to name each missing one, so a successful build pays for a single
      // pass.
      if (set$0 != 1
          || this.dataLocationName == null
          || this.applicationName == null
          || this.applicationLabelKey == null
          || this.applicationTitleKey == null
          || this.applicationAvatarImageUrl == null
          || this.applicationLogoUrl == null
          || this.applicationCoverImageUrl == null
          || this.applicationFavIconUrl == null
          || this.navigationConfig == null
          || this.graphViewsByName == null
          || this.explainRecordDescriptors == null
          || this.boViewsIndex == null
          || this.foldersByPath == null
          || this.urlEmbeddings == null
          || this.dashboardEmbeddings == null
          || this.goldenAuthoringDefinitionsIndex == null
          || this.masterAuthoringDefinitionsIndex == null
          || this.dupsManagerDefinitionsIndex == null
          || this.workflowDefinitions == null
          || this.userTaskDefinitions == null
          || this.publishers == null
          || this.documentationConfig == null) {
        // Collects the names with a leading space each. For example, with only applicationName and
        // documentationConfig unset, the message becomes "Missing required properties:
        // applicationName documentationConfig".
        StringBuilder missing = new StringBuilder();
        if (this.dataLocationName == null) {
          missing.append(" dataLocationName");
        }
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        if (this.applicationLabelKey == null) {
          missing.append(" applicationLabelKey");
        }
        if (this.applicationTitleKey == null) {
          missing.append(" applicationTitleKey");
        }
        if (this.applicationAvatarImageUrl == null) {
          missing.append(" applicationAvatarImageUrl");
        }
        if (this.applicationLogoUrl == null) {
          missing.append(" applicationLogoUrl");
        }
        if (this.applicationCoverImageUrl == null) {
          missing.append(" applicationCoverImageUrl");
        }
        if (this.applicationFavIconUrl == null) {
          missing.append(" applicationFavIconUrl");
        }
        if (this.navigationConfig == null) {
          missing.append(" navigationConfig");
        }
        if (this.graphViewsByName == null) {
          missing.append(" graphViewsByName");
        }
        if (this.explainRecordDescriptors == null) {
          missing.append(" explainRecordDescriptors");
        }
        if (this.boViewsIndex == null) {
          missing.append(" boViewsIndex");
        }
        if (this.foldersByPath == null) {
          missing.append(" foldersByPath");
        }
        if (this.urlEmbeddings == null) {
          missing.append(" urlEmbeddings");
        }
        if (this.dashboardEmbeddings == null) {
          missing.append(" dashboardEmbeddings");
        }
        if (this.goldenAuthoringDefinitionsIndex == null) {
          missing.append(" goldenAuthoringDefinitionsIndex");
        }
        if (this.masterAuthoringDefinitionsIndex == null) {
          missing.append(" masterAuthoringDefinitionsIndex");
        }
        if (this.dupsManagerDefinitionsIndex == null) {
          missing.append(" dupsManagerDefinitionsIndex");
        }
        if (this.workflowDefinitions == null) {
          missing.append(" workflowDefinitions");
        }
        if (this.userTaskDefinitions == null) {
          missing.append(" userTaskDefinitions");
        }
        if (this.publishers == null) {
          missing.append(" publishers");
        }
        // The boolean is reported from its bit rather than a null check, since a primitive is
        // never null.
        if ((set$0 & 1) == 0) {
          missing.append(" historyBrowsingAvailable");
        }
        if (this.documentationConfig == null) {
          missing.append(" documentationConfig");
        }
        // Throws before any model is created and leaves the builder unchanged, so a caller can set
        // the missing properties and call autoBuild again.
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes the builder's current references to the constructor in field order. The builder
      // stays usable, and a second autoBuild without changes gives another equal model sharing the
      // same collection objects.
      return new AutoValue_ApplicationModel(
          this.applicationRequiredRoleName,
          this.dataLocationName,
          this.applicationName,
          this.applicationLabelKey,
          this.applicationTitleKey,
          this.applicationTitleColor,
          this.applicationAvatarImageUrl,
          this.applicationLogoUrl,
          this.applicationCoverImageUrl,
          this.applicationFavIconUrl,
          this.navigationConfig,
          this.graphViewsByName,
          this.explainRecordDescriptors,
          this.defaultGlobalSearchConfig,
          this.historyGlobalSearchConfig,
          this.boViewsIndex,
          this.foldersByPath,
          this.urlEmbeddings,
          this.dashboardEmbeddings,
          this.defaultAction,
          this.goldenAuthoringDefinitionsIndex,
          this.masterAuthoringDefinitionsIndex,
          this.dupsManagerDefinitionsIndex,
          this.workflowDefinitions,
          this.userTaskDefinitions,
          this.publishers,
          this.historyBrowsingRequiredRoleName,
          this.historyBrowsingAvailable,
          this.titleBarDefaultColor,
          this.titleBarDefaultContrastColor,
          this.titleBarErrorColor,
          this.titleBarErrorContrastColor,
          this.titleBarAuthoringColor,
          this.titleBarAuthoringContrastColor,
          this.titleNavBarDefaultColor,
          this.titleNavBarDefaultContrastColor,
          this.titleNavBarErrorColor,
          this.titleNavBarErrorContrastColor,
          this.titleNavBarAuthoringColor,
          this.titleNavBarAuthoringContrastColor,
          this.primaryColor,
          this.secondaryColor,
          this.errorColor,
          this.documentationConfig);
    }
  }

}

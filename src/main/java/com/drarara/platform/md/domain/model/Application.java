/*
 * Application configuration object whose properties and relationships live in an ObjMgr rather
 * than in fields; each getter and setter reads or writes a named property or relationship through
 * mObjectMgr. The main constructor registers the object, writes default flags and images, links it
 * to its owning Model, and builds a starting action tree: a root folder holding search, tasks and
 * entities actions, with search as the default action. It then creates the documentation, global
 * search and navigation configs. Child actions and workflows are built by passing this to their
 * constructors, and are found again by querying the manager for objects on "ApplicationOwns..."
 * relationships. With autoCalc on, a new name also fills the label, and a new label also fills the
 * application title.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.base.Optional;
import com.google.common.collect.FluentIterable;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoCollectionPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

public class Application implements IDomainSubject {
	/**
	 * Shared object manager that holds every property and relationship of this object; only the
	 * autoCalc flag is kept outside it.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Kept locally and never written to the manager; while false, setName and setLabel store only
	 * their own property.
	 */
	private boolean autoCalc = false;

	/**
	 * Names given to the three default actions created by the main constructor; only the entities
	 * name is public.
	 */
	private static final String DEFAULT_GLOBAL_SEARCH_ACTION_NAME = "GlobalSearch";
	private static final String DEFAULT_MY_TASKS_ACTION_NAME = "MyTasks";
	public static final String DEFAULT_ENTITIES_ACTION_NAME = "Entities";

	/**
	 * Only stores the manager: it does not register the object, set defaults or build actions or
	 * configs. The boolean is never read and serves only to give this constructor a separate
	 * signature.
	 */
	protected Application (boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr ){
		mObjectMgr = pObjectMgr;
	}

	Application (ObjMgr pObjectMgr,Model pModel){
		mObjectMgr = pObjectMgr;
		// Registers this object with the manager before any property or reference is written for
		// it below.
		mObjectMgr.registerObject(this);

		mObjectMgr.setPropVal(this,  "ActivitiesSectionEnabled", true);
		mObjectMgr.setPropVal(this,  "AvatarImageUrl", "images://default/avatar.png");
		mObjectMgr.setPropVal(this,  "CertificationQueueEnabled", true);
		mObjectMgr.setPropVal(this,  "CoverImageUrl", "images://default/cover.png");
		mObjectMgr.setPropVal(this,  "DashboardEnabled", true);
		mObjectMgr.setPropVal(this,  "DashboardScope", DashboardScope.MODEL);
		mObjectMgr.setPropVal(this,  "EntitiesListEnabled", true);
		mObjectMgr.setPropVal(this,  "ErrorsNavigationEnabled", true);
		mObjectMgr.setPropVal(this,  "FavIcon", "images://default/favicon.png");
		mObjectMgr.setPropVal(this,  "HistoryBrowsingEnabled", false);
		mObjectMgr.setPropVal(this,  "HomeSectionEnabled", true);
		mObjectMgr.setPropVal(this,  "LineageEnabled", true);
		mObjectMgr.setPropVal(this,  "LogoUrl", "images://default/logo.png");
		mObjectMgr.setPropVal(this,  "SortStrategy", ApplicationSortStrategy.POSITION);
		mObjectMgr.setPropVal(this,  "Visibility", Visibility.VISIBLE);


		// Sets the owning model; getModel and getOwner both read this same relationship back.
		mObjectMgr.setReference(this, "ModelOwnsApplications", pModel);

		// The root folder is created first because the three actions below name it as their
		// parent; they take positions 1, 2 and 3 inside it.
		FolderAction rootFolderAction = addFolderAction();
		rootFolderAction.makeItRootFolder();
		rootFolderAction.setPosInFolder( 1);

		GlobalSearchAction globalSearchAction = addGlobalSearchAction();
		globalSearchAction.setName(DEFAULT_GLOBAL_SEARCH_ACTION_NAME);
		globalSearchAction.setParentFolder(rootFolderAction);
		globalSearchAction.setPosInFolder( 1);

		MyTasksAction myTasksAction = addMyTasksAction();
		myTasksAction.setName(DEFAULT_MY_TASKS_ACTION_NAME);
		myTasksAction.setParentFolder(rootFolderAction);
		myTasksAction.setPosInFolder( 2);

		BrowseEntitiesFolderAction browseEntitiesAction = addBrowseEntitiesFolderAction();
		browseEntitiesAction.setName(DEFAULT_ENTITIES_ACTION_NAME);
		browseEntitiesAction.setParentFolder(rootFolderAction);
		browseEntitiesAction.setPosInFolder( 3);

		// Global search becomes the starting action; getDefaultActionCandidates lists the other
		// allowed choices.
		setDefaultAction(globalSearchAction);

		// Each create method reuses a config that already references this application. The
		// navigation config must exist before the next statement, because getNavigationConfig only
		// looks it up and does not create it.
		createDocumentationConfig();
		createGlobalSearchConfig();
		createNavigationConfig();

		// Binds a navigation group named "RootFolder" to the root folder action created above.
		FolderNavigationGroup rootFolderNavigationGroup = getNavigationConfig().addFolderNavigationGroup("RootFolder", rootFolderAction);
		// Hides the divider and label of the root folder group
		rootFolderNavigationGroup.setDividerVisible(false);
		rootFolderNavigationGroup.setLabelVisible(false);

	}

	/**
	 * The Internal* values have no setters here; they are only read from whatever the manager
	 * holds.
	 */
	public UUID getInternalID(){
			UUID retValue = (UUID)mObjectMgr.getPropVal(this,  "InternalID");
			return retValue;
	}

	public Long getInternalBranchID(){
			Long retValue = (Long)mObjectMgr.getPropVal(this,  "InternalBranchID");
			return retValue;
	}

	public Long getInternalEditionID(){
			Long retValue = (Long)mObjectMgr.getPropVal(this,  "InternalEditionID");
			return retValue;
	}

	public Long getInternalRevisionID(){
			Long retValue = (Long)mObjectMgr.getPropVal(this,  "InternalRevisionID");
			return retValue;
	}

	public Date getInternalCreationDate(){
			Date retValue = (Date) mObjectMgr.getPropVal(this,  "InternalCreationDate");
			return retValue;
	}

	public Date getInternalUpdateDate(){
			Date retValue = (Date) mObjectMgr.getPropVal(this,  "InternalUpdateDate");
			return retValue;
	}

	public String getInternalCreationUser(){
			String retValue = (String) mObjectMgr.getPropVal(this,  "InternalCreationUser");
			return retValue;
	}

	public String getInternalUpdateUser(){
			String retValue = (String) mObjectMgr.getPropVal(this,  "InternalUpdateUser");
			return retValue;
	}

	public String getName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "Name");
		return retValue;
	}

	/**
	 * With autoCalc on, the label derived from the name is written before the name itself, and
	 * setLabel in turn writes the title. After setAutoCalc(true), one setName call writes
	 * ApplicationTitle, then Label, then Name. A null derived label leaves both untouched.
	 */
	public void setName(String pName){
		if(isAutoCalc()){
			String label = NameUtil.getLabelFromName(pName);
			if(label!=null){
				setLabel(label);
			}
		}

		mObjectMgr.setPropVal(this, "Name", pName);
	}

	public String getLabel(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "Label");
		return retValue;
	}

	/**
	 * A null label is still stored when autoCalc is on, but the title keeps its old value.
	 */
	public void setLabel(String pLabel){
		if(isAutoCalc() && pLabel!=null){
			setApplicationTitle(pLabel);
		}

		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "Description");
		return retValue;
	}

	public void setDescription(String pDescription){
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public boolean isActivitiesSectionEnabled(){
		// The cast unboxes the stored value, so a missing value for this flag throws
		// NullPointerException. The main constructor sets it to true; the same holds for the other
		// boolean getters.
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "ActivitiesSectionEnabled");
		return retValue;
	}

	public void setActivitiesSectionEnabled(boolean pActivitiesSectionEnabled){
		mObjectMgr.setPropVal(this, "ActivitiesSectionEnabled", pActivitiesSectionEnabled);
	}

	public String getApplicationTitle(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "ApplicationTitle");
		return retValue;
	}

	public void setApplicationTitle(String pApplicationTitle){
		mObjectMgr.setPropVal(this, "ApplicationTitle", pApplicationTitle);
	}

	public String getAvatarImageUrl(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "AvatarImageUrl");
		return retValue;
	}

	public void setAvatarImageUrl(String pAvatarImageUrl){
		mObjectMgr.setPropVal(this, "AvatarImageUrl", pAvatarImageUrl);
	}

	public boolean isCertificationQueueEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "CertificationQueueEnabled");
		return retValue;
	}

	public void setCertificationQueueEnabled(boolean pCertificationQueueEnabled){
		mObjectMgr.setPropVal(this, "CertificationQueueEnabled", pCertificationQueueEnabled);
	}

	/**
	 * None of the *RequiredRoleName properties get a default in the constructor, so they read null
	 * until set.
	 */
	public String getCertificationQueueRequiredRoleName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "CertificationQueueRequiredRoleName");
		return retValue;
	}

	public void setCertificationQueueRequiredRoleName(String pCertificationQueueRequiredRoleName){
		mObjectMgr.setPropVal(this, "CertificationQueueRequiredRoleName", pCertificationQueueRequiredRoleName);
	}

	public String getCoverImageUrl(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "CoverImageUrl");
		return retValue;
	}

	public void setCoverImageUrl(String pCoverImageUrl){
		mObjectMgr.setPropVal(this, "CoverImageUrl", pCoverImageUrl);
	}

	public boolean isDashboardEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "DashboardEnabled");
		return retValue;
	}

	public void setDashboardEnabled(boolean pDashboardEnabled){
		mObjectMgr.setPropVal(this, "DashboardEnabled", pDashboardEnabled);
	}

	public String getDashboardRequiredRoleName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "DashboardRequiredRoleName");
		return retValue;
	}

	public void setDashboardRequiredRoleName(String pDashboardRequiredRoleName){
		mObjectMgr.setPropVal(this, "DashboardRequiredRoleName", pDashboardRequiredRoleName);
	}

	/**
	 * The main constructor starts this at DashboardScope.MODEL.
	 */
	public DashboardScope getDashboardScope(){
		DashboardScope retValue = (DashboardScope) mObjectMgr.getPropVal(this,  "DashboardScope");
		return retValue;
	}

	public void setDashboardScope(DashboardScope pDashboardScope){
		mObjectMgr.setPropVal(this, "DashboardScope", pDashboardScope);
	}

	public boolean isEntitiesListEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "EntitiesListEnabled");
		return retValue;
	}

	public void setEntitiesListEnabled(boolean pEntitiesListEnabled){
		mObjectMgr.setPropVal(this, "EntitiesListEnabled", pEntitiesListEnabled);
	}

	public String getEntitiesListRequiredRoleName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "EntitiesListRequiredRoleName");
		return retValue;
	}

	public void setEntitiesListRequiredRoleName(String pEntitiesListRequiredRoleName){
		mObjectMgr.setPropVal(this, "EntitiesListRequiredRoleName", pEntitiesListRequiredRoleName);
	}

	public String getErrorColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "ErrorColor");
		return retValue;
	}

	public void setErrorColor(String pErrorColor){
		mObjectMgr.setPropVal(this, "ErrorColor", pErrorColor);
	}

	public boolean isErrorsNavigationEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "ErrorsNavigationEnabled");
		return retValue;
	}

	public void setErrorsNavigationEnabled(boolean pErrorsNavigationEnabled){
		mObjectMgr.setPropVal(this, "ErrorsNavigationEnabled", pErrorsNavigationEnabled);
	}

	public String getErrorsNavigationRequiredRoleName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "ErrorsNavigationRequiredRoleName");
		return retValue;
	}

	public void setErrorsNavigationRequiredRoleName(String pErrorsNavigationRequiredRoleName){
		mObjectMgr.setPropVal(this, "ErrorsNavigationRequiredRoleName", pErrorsNavigationRequiredRoleName);
	}

	public String getFavIcon(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "FavIcon");
		return retValue;
	}

	public void setFavIcon(String pFavIcon){
		mObjectMgr.setPropVal(this, "FavIcon", pFavIcon);
	}

	/**
	 * Among the feature flags the constructor sets, this is the only one that starts false.
	 */
	public boolean isHistoryBrowsingEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "HistoryBrowsingEnabled");
		return retValue;
	}

	public void setHistoryBrowsingEnabled(boolean pHistoryBrowsingEnabled){
		mObjectMgr.setPropVal(this, "HistoryBrowsingEnabled", pHistoryBrowsingEnabled);
	}

	public String getHistoryBrowsingRequiredRole(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "HistoryBrowsingRequiredRole");
		return retValue;
	}

	public void setHistoryBrowsingRequiredRole(String pHistoryBrowsingRequiredRole){
		mObjectMgr.setPropVal(this, "HistoryBrowsingRequiredRole", pHistoryBrowsingRequiredRole);
	}

	public boolean isHomeSectionEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "HomeSectionEnabled");
		return retValue;
	}

	public void setHomeSectionEnabled(boolean pHomeSectionEnabled){
		mObjectMgr.setPropVal(this, "HomeSectionEnabled", pHomeSectionEnabled);
	}

	public boolean isLineageEnabled(){
		boolean retValue = (boolean) mObjectMgr.getPropVal(this,  "LineageEnabled");
		return retValue;
	}

	public void setLineageEnabled(boolean pLineageEnabled){
		mObjectMgr.setPropVal(this, "LineageEnabled", pLineageEnabled);
	}

	public String getLineageRequiredRoleName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "LineageRequiredRoleName");
		return retValue;
	}

	public void setLineageRequiredRoleName(String pLineageRequiredRoleName){
		mObjectMgr.setPropVal(this, "LineageRequiredRoleName", pLineageRequiredRoleName);
	}

	public String getLogoUrl(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "LogoUrl");
		return retValue;
	}

	public void setLogoUrl(String pLogoUrl){
		mObjectMgr.setPropVal(this, "LogoUrl", pLogoUrl);
	}

	public String getPrimaryColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "PrimaryColor");
		return retValue;
	}

	public void setPrimaryColor(String pPrimaryColor){
		mObjectMgr.setPropVal(this, "PrimaryColor", pPrimaryColor);
	}

	public String getRequiredRoleName(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "RequiredRoleName");
		return retValue;
	}

	public void setRequiredRoleName(String pRequiredRoleName){
		mObjectMgr.setPropVal(this, "RequiredRoleName", pRequiredRoleName);
	}

	public String getSecondaryColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "SecondaryColor");
		return retValue;
	}

	public void setSecondaryColor(String pSecondaryColor){
		mObjectMgr.setPropVal(this, "SecondaryColor", pSecondaryColor);
	}

	/**
	 * The main constructor starts this at ApplicationSortStrategy.POSITION.
	 */
	public ApplicationSortStrategy getSortStrategy(){
		ApplicationSortStrategy retValue = (ApplicationSortStrategy) mObjectMgr.getPropVal(this,  "SortStrategy");
		return retValue;
	}

	public void setSortStrategy(ApplicationSortStrategy pSortStrategy){
		mObjectMgr.setPropVal(this, "SortStrategy", pSortStrategy);
	}

	public String getTitleBarAuthoringColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleBarAuthoringColor");
		return retValue;
	}

	public void setTitleBarAuthoringColor(String pTitleBarAuthoringColor){
		mObjectMgr.setPropVal(this, "TitleBarAuthoringColor", pTitleBarAuthoringColor);
	}

	public String getTitleBarAuthoringContrastColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleBarAuthoringContrastColor");
		return retValue;
	}

	public void setTitleBarAuthoringContrastColor(String pTitleBarAuthoringContrastColor){
		mObjectMgr.setPropVal(this, "TitleBarAuthoringContrastColor", pTitleBarAuthoringContrastColor);
	}

	public String getTitleBarDefaultColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleBarDefaultColor");
		return retValue;
	}

	public void setTitleBarDefaultColor(String pTitleBarDefaultColor){
		mObjectMgr.setPropVal(this, "TitleBarDefaultColor", pTitleBarDefaultColor);
	}

	public String getTitleBarDefaultContrastColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleBarDefaultContrastColor");
		return retValue;
	}

	public void setTitleBarDefaultContrastColor(String pTitleBarDefaultContrastColor){
		mObjectMgr.setPropVal(this, "TitleBarDefaultContrastColor", pTitleBarDefaultContrastColor);
	}

	public String getTitleBarErrorColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleBarErrorColor");
		return retValue;
	}

	public void setTitleBarErrorColor(String pTitleBarErrorColor){
		mObjectMgr.setPropVal(this, "TitleBarErrorColor", pTitleBarErrorColor);
	}

	public String getTitleBarErrorContrastColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleBarErrorContrastColor");
		return retValue;
	}

	public void setTitleBarErrorContrastColor(String pTitleBarErrorContrastColor){
		mObjectMgr.setPropVal(this, "TitleBarErrorContrastColor", pTitleBarErrorContrastColor);
	}

	public String getTitleColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleColor");
		return retValue;
	}

	public void setTitleColor(String pTitleColor){
		mObjectMgr.setPropVal(this, "TitleColor", pTitleColor);
	}

	public String getTitleNavBarAuthoringColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleNavBarAuthoringColor");
		return retValue;
	}

	public void setTitleNavBarAuthoringColor(String pTitleNavBarAuthoringColor){
		mObjectMgr.setPropVal(this, "TitleNavBarAuthoringColor", pTitleNavBarAuthoringColor);
	}

	public String getTitleNavBarAuthoringContrastColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleNavBarAuthoringContrastColor");
		return retValue;
	}

	public void setTitleNavBarAuthoringContrastColor(String pTitleNavBarAuthoringContrastColor){
		mObjectMgr.setPropVal(this, "TitleNavBarAuthoringContrastColor", pTitleNavBarAuthoringContrastColor);
	}

	public String getTitleNavBarDefaultColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleNavBarDefaultColor");
		return retValue;
	}

	public void setTitleNavBarDefaultColor(String pTitleNavBarDefaultColor){
		mObjectMgr.setPropVal(this, "TitleNavBarDefaultColor", pTitleNavBarDefaultColor);
	}

	public String getTitleNavBarDefaultContrastColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleNavBarDefaultContrastColor");
		return retValue;
	}

	public void setTitleNavBarDefaultContrastColor(String pTitleNavBarDefaultContrastColor){
		mObjectMgr.setPropVal(this, "TitleNavBarDefaultContrastColor", pTitleNavBarDefaultContrastColor);
	}

	public String getTitleNavBarErrorColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleNavBarErrorColor");
		return retValue;
	}

	public void setTitleNavBarErrorColor(String pTitleNavBarErrorColor){
		mObjectMgr.setPropVal(this, "TitleNavBarErrorColor", pTitleNavBarErrorColor);
	}

	public String getTitleNavBarErrorContrastColor(){
		String retValue = (String) mObjectMgr.getPropVal(this,  "TitleNavBarErrorContrastColor");
		return retValue;
	}

	public void setTitleNavBarErrorContrastColor(String pTitleNavBarErrorContrastColor){
		mObjectMgr.setPropVal(this, "TitleNavBarErrorContrastColor", pTitleNavBarErrorContrastColor);
	}

	/**
	 * The main constructor starts this at Visibility.VISIBLE.
	 */
	public Visibility getVisibility(){
		Visibility retValue = (Visibility) mObjectMgr.getPropVal(this,  "Visibility");
		return retValue;
	}

	public void setVisibility(Visibility pVisibility){
		mObjectMgr.setPropVal(this, "Visibility", pVisibility);
	}

	public Model getModel(){
		Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsApplications", this);
		return retValue;
	}

	/**
	 * Each add* factory only constructs the child with this application as owner. It sets no
	 * parent folder, name or position; the main constructor and addBrowseBusinessViewAction(bov)
	 * set those afterwards.
	 */
	public BrowseBusinessViewAction addBrowseBusinessViewAction(){
		BrowseBusinessViewAction child = new BrowseBusinessViewAction(mObjectMgr, this);
		return child;
	}

	public BrowseEntitiesFolderAction addBrowseEntitiesFolderAction(){
		BrowseEntitiesFolderAction child = new BrowseEntitiesFolderAction(mObjectMgr, this);
		return child;
	}

	public CreateDataAppAction addCreateDataAppAction(){
		CreateDataAppAction child = new CreateDataAppAction(mObjectMgr, this);
		return child;
	}

	public FolderAction addFolderAction(){
		FolderAction child = new FolderAction(mObjectMgr, this);
		return child;
	}

	public GlobalSearchAction addGlobalSearchAction(){
		GlobalSearchAction child = new GlobalSearchAction(mObjectMgr, this);
		return child;
	}

	public ImportDataAppAction addImportDataAppAction(){
		ImportDataAppAction child = new ImportDataAppAction(mObjectMgr, this);
		return child;
	}

	public MyTasksAction addMyTasksAction(){
		MyTasksAction child = new MyTasksAction(mObjectMgr, this);
		return child;
	}

	public OpenDashboardAction addOpenDashboardAction(){
		OpenDashboardAction child = new OpenDashboardAction(mObjectMgr, this);
		return child;
	}

	public OpenDocumentationAction addOpenDocumentationAction(){
		OpenDocumentationAction child = new OpenDocumentationAction(mObjectMgr, this);
		return child;
	}

	public StartWorkflowAction addStartWorkflowAction(){
		StartWorkflowAction child = new StartWorkflowAction(mObjectMgr, this);
		return child;
	}

	public UrlAction addUrlAction(){
		UrlAction child = new UrlAction(mObjectMgr, this);
		return child;
	}

	public ViewProfileAction addViewProfileAction(){
		ViewProfileAction child = new ViewProfileAction(mObjectMgr, this);
		return child;
	}

	/**
	 * Does nothing for null or for an action owned by another application, so no error reports
	 * that nothing was removed.
	 */
	public void removeAbstractAppAction(AbstractAppAction child){
		if(child != null && child.getApplication() == this ){
			this.mObjectMgr.removeObject(child);
		}
	}

	public Collection<AbstractAppAction> getAbstractAppActions(){
		// Built from the objects that point at this application on
		// ApplicationOwnsAbstractAppActions. The cast to the element type is unchecked.
		Collection<AbstractAppAction> retList =  (Collection<AbstractAppAction>)mObjectMgr.getReferencingObjects("ApplicationOwnsAbstractAppActions", this);
		return retList;
	}

	public Collection<AbstractHumanWorkflow> getHumanWorkflows(){
		Collection<AbstractHumanWorkflow> retList =  (Collection<AbstractHumanWorkflow>)mObjectMgr.getReferencingObjects("ApplicationOwnsHumanWorkflows", this);
		return retList;
	}

	/**
	 * Reuses the existing config when there is one, so calling it twice still leaves a single
	 * DocumentationConfig.
	 */
	private DocumentationConfig createDocumentationConfig(){
		DocumentationConfig child = (DocumentationConfig) mObjectMgr.getReferencingObject("ApplicationOwnsDocumentationConfig", this);
		if(child == null){
			child = new DocumentationConfig(mObjectMgr, this);
		}

		return child;
	}

	private void removeDocumentationConfig(){
		DocumentationConfig child = (DocumentationConfig) mObjectMgr.getReferencingObject("ApplicationOwnsDocumentationConfig", this);
		if(child != null && child.getApplication() == this ){
			this.mObjectMgr.removeObject(child);
		}
	}

	/**
	 * Only looks the config up; it returns null when none references this application, for example
	 * after the protected constructor.
	 */
	public DocumentationConfig getDocumentationConfig(){
		DocumentationConfig retValue = (DocumentationConfig) mObjectMgr.getReferencingObject("ApplicationOwnsDocumentationConfig", this);
		return retValue;
	}

	/**
	 * Same reuse-or-create rule as createDocumentationConfig, applied to the global search config.
	 */
	private GlobalSearchConfig createGlobalSearchConfig(){
		GlobalSearchConfig child = (GlobalSearchConfig) mObjectMgr.getReferencingObject("ApplicationOwnsGlobalSearchConfig", this);
		if(child == null){
			child = new GlobalSearchConfig(mObjectMgr, this);
		}

		return child;
	}

	private void removeGlobalSearchConfig(){
		GlobalSearchConfig child = (GlobalSearchConfig) mObjectMgr.getReferencingObject("ApplicationOwnsGlobalSearchConfig", this);
		if(child != null && child.getApplication() == this ){
			this.mObjectMgr.removeObject(child);
		}
	}

	public GlobalSearchConfig getGlobalSearchConfig(){
		GlobalSearchConfig retValue = (GlobalSearchConfig) mObjectMgr.getReferencingObject("ApplicationOwnsGlobalSearchConfig", this);
		return retValue;
	}

	/**
	 * Same reuse-or-create rule, applied to the navigation config. No remove method exists for
	 * this config.
	 */
	private NavigationConfig createNavigationConfig(){
		NavigationConfig child = (NavigationConfig) mObjectMgr.getReferencingObject("ApplicationOwnsNavigationConfig", this);
		if(child == null){
			child = new NavigationConfig(mObjectMgr, this);
		}

		return child;
	}

	public NavigationConfig getNavigationConfig(){
		NavigationConfig retValue = (NavigationConfig) mObjectMgr.getReferencingObject("ApplicationOwnsNavigationConfig", this);
		return retValue;
	}

	public AbstractAppAction getDefaultAction(){
		// The default action is held as a reference from this object; its target is not owned
		// through this relationship.
		AbstractAppAction retValue = (AbstractAppAction) mObjectMgr.getReferencedObject("ApplicationReferencesDefaultAction", this);
		return retValue;
	}

	public void setDefaultAction(AbstractAppAction toObject){
		mObjectMgr.setReference(this, "ApplicationReferencesDefaultAction", toObject);
	}

	public Collection<AbstractAppAction> getDefaultActionCandidates(){
		// Starts from the manager's candidates for the default-action reference, then drops
		// CreateDataAppAction and ImportDataAppAction. If the candidates are a FolderAction, a
		// CreateDataAppAction and a UrlAction, the result holds the folder and the URL action.
		Collection<AbstractAppAction> retList =  (Collection<AbstractAppAction>)mObjectMgr.getCandidateObjects("ApplicationReferencesDefaultAction", this);
		retList = retList.stream().filter(action -> !(action instanceof CreateDataAppAction) && !(action instanceof ImportDataAppAction))
			.collect(Collectors.toList());
		return retList;
	}

	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		// Falls back to "<UNKNOWN_NAME>" when the name is null, so the result is never null. The
		// annotation declares name as the dependency of this computed value.
		String retval = "";
		retval = getName();
		retval = (retval == null) ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString(){
		// Returns the display name, so printing an unnamed application yields "<UNKNOWN_NAME>".
		return this.getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Uses the same relationship as getModel but returns it as an IDomainSubject.
		return (IDomainSubject) mObjectMgr.getReferencedObject("ModelOwnsApplications", this);
	}

	/**
	 * declares when the object has to complete automatically properties
	 * <code>name</code> and <code>label</code> together.
	 *
	 * @param pAutoCalc
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		autoCalc = pAutoCalc;
	}
	public boolean isAutoCalc() {
		return autoCalc;
	}
	public void rootBOViewsUpdated(BusinessObjectView changedBoView, boolean addition) {
		// Fires a collection change for "rootBusinessObjectViews" carrying the changed view and
		// whether it was added. This class keeps no such collection itself; it only forwards the
		// event through the manager.
		mObjectMgr.firePojoCollectionPropChange(new PojoCollectionPropChangedEvent(this, "rootBusinessObjectViews", changedBoView, addition));
	}

	public DupsWorkflow addDupsWorkflow(final String pName, final Entity pSdpkEntity,
			final String pInitiatorRoleName, final ModelJob pOnSubmitJob) {
		DupsWorkflow wflow = addDupsWorkflow();
		wflow.setAutoCalc(true);
		wflow.setName(pName);
		wflow.setManagedEntity(pSdpkEntity);
		wflow.setInitiatorRoleName(pInitiatorRoleName);
		wflow.setOnSubmitJob(pOnSubmitJob);

		return wflow;
	}

	public DupsWorkflow addDupsWorkflow() {
		throw new IllegalStateException("Not implemented anymore");
	}

	public DupsWorkflow addSingleTaskDupsWorkflow(String wflowName, Entity entity, String wflowInitiatorAndTaskAssigneeRole, ModelJob onSubmitJb){
		DupsWorkflow wflow = addDupsWorkflow(wflowName, entity, wflowInitiatorAndTaskAssigneeRole, onSubmitJb);
		HumanTask tsk = wflow.addTask("DefaultTask", wflowInitiatorAndTaskAssigneeRole);
		wflow.setStartTask(tsk, true);
		wflow.setSubmitTask(tsk, true);
		return wflow;
	}

	/**
	 * Builds on the no-argument overload, so the workflow already has its position. autoCalc is
	 * turned on for the workflow before setName, so the name is set with autoCalc active.
	 */
	public DataEntryWorkflow addDataEntryWorkflow (final String pName,
			final String pInitiatorRoleName, final Publisher pDePub, final ModelJob pOnSubmitJob) {
		DataEntryWorkflow wflow = addDataEntryWorkflow();
		wflow.setAutoCalc(true);
		wflow.setName(pName);
		wflow.setInitiatorRoleName(pInitiatorRoleName);
		wflow.setOnSubmitJob(pOnSubmitJob);
		wflow.setDataEntryPublisher(pDePub);
		return wflow;
	}

	/**
	 * Adds every given view to the workflow, in list order. It then creates one task named after
	 * the workflow, assigned to the same role, and uses that task as start, submit and cancel
	 * task. An empty list adds no views; a null list throws NullPointerException.
	 */
	public DataEntryWorkflow addSingleTaskDataEntryWorkflow(String name, String initiatorAndPerformerRoleName, Publisher dePublisher, List<BusinessObjectView> handledBOViews, ModelJob onSubmitJob) {
		DataEntryWorkflow wflow = addDataEntryWorkflow(name, initiatorAndPerformerRoleName, dePublisher, onSubmitJob);
		for (BusinessObjectView businessObjectView : handledBOViews) {
			wflow.addDataEntryWorkflowBOView(businessObjectView);
		}
		DETask task = wflow.addTask(name, initiatorAndPerformerRoleName);
		wflow.setStartTask(task, true);
		wflow.setSubmitTask(task, true);
		wflow.setCancelTask(task, true);
		return wflow;
	}


	/**
	 * Returns the first human workflow whose name equals pWorkflowName. The comparison is
	 * null-safe, so a null argument matches a workflow with a null name.
	 */
	public AbstractHumanWorkflow getHumanWorkflow(final String pWorkflowName) {
		return ListUtil.findFirst(this.getHumanWorkflows(), new Predicate<AbstractHumanWorkflow>() {
			@Override
			public boolean apply(final AbstractHumanWorkflow pObject) {
				return ObjectUtils.nullSafeEquals(pWorkflowName, pObject.getName());
			}
		});
	}

	/**
	 * @return the next valid value for PosInParent
	 */
	private Integer nextPos() {
		// Starts at -1 so an application with no positioned workflows yields 0. Workflows with a
		// null position are skipped; positions 0, 3 and null give 4.
		int max = -1;
		for (AbstractHumanWorkflow workflow : this.getHumanWorkflows()) {
			if (workflow.getPosInParent() != null) {
				max = Math.max(workflow.getPosInParent(), max);
			}
		}
		return max + 1;
	}

	public BusinessObjectView getBusinessObjectView(final String pName) {
		// Searches the business views of the owning model, not anything owned by this application.
		// A null model throws NullPointerException here.
		return ListUtil.findFirst(this.getModel().getBusinessViews(), new Predicate<BusinessObjectView>() {
			@Override
			public boolean apply(final BusinessObjectView pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}

	public FolderAction getRootFolderAction(){
		// Picks the first FolderAction flagged as root. It throws IllegalStateException naming the
		// application when none exists, for example when the object was built through the
		// protected constructor.
		Optional<FolderAction> rootOptional = FluentIterable.from(this.getAbstractAppActions()).filter(FolderAction.class)
			.firstMatch(action -> action.isRoot());
		if(rootOptional.isPresent()) {
			return rootOptional.get();
		}
		throw new IllegalStateException("Missing root folder for: " + this.getDisplayName());
	}
	/**
	 * <p>Calls {@link FolderAction#reorderChildActions()} on all the folders of this app.</p>
	 */
	public void reorganizeFolderActions(){
		// Actions that are not FolderAction are skipped.
		for (AbstractAppAction action : this.getAbstractAppActions()) {
			if(action instanceof FolderAction){
				((FolderAction) action).reorderChildActions();
			}
		}
	}

	public boolean hasV3OldWorkflowToUpgrade() {
		// True as soon as any DataEntryWorkflow is among the human workflows. The matches are
		// collected into a list only so they can be counted.
		if (getHumanWorkflows().stream().filter(DataEntryWorkflow.class::isInstance)
				.map(DataEntryWorkflow.class::cast).collect(Collectors.toList()).size() > 0) {
			return true;
		}
		return false;
	}

	public boolean hasV3DupsWorkflowToUpgrade() {
		// Same test as hasV3OldWorkflowToUpgrade, but for DupsWorkflow instances.
		if (getHumanWorkflows().stream().filter(DupsWorkflow.class::isInstance)
				.map(DupsWorkflow.class::cast).collect(Collectors.toList()).size() > 0) {
			return true;
		}
		return false;
	}
	
	public DataEntryWorkflow addDataEntryWorkflow(){
		DataEntryWorkflow child = new DataEntryWorkflow(mObjectMgr, this);
		// Gives each new data-entry workflow one more than the highest existing position; the
		// first one gets 0.
		child.setPosInParent(nextPos());
		return child;
	}
	
	/**
	 * Same guard as removeAbstractAppAction: null or a workflow owned by another application is
	 * ignored.
	 */
	public void removeAbstractHumanWorkflow(AbstractHumanWorkflow child){
		if(child != null && child.getApplication() == this ){
			this.mObjectMgr.removeObject(child);
		}
	}

	public java.util.Optional<AbstractAppAction> getAppAction(String actionName){
		// Returns the first action whose name matches, or an empty Optional. Objects.equals lets a
		// null actionName match an action with a null name.
		return getAbstractAppActions().stream().filter(a -> Objects.equals(a.getName(), actionName)).findFirst();
	}

	public BrowseBusinessViewAction addBrowseBusinessViewAction(BusinessObjectView bov){
		BrowseBusinessViewAction action = addBrowseBusinessViewAction();
		// Places the action under the root folder, so this throws if the application has no root.
		// The name is "Browse" plus the view name, giving "BrowseCustomer" for a view named
		// "Customer". No position in the folder is set.
		action.setParentFolder(getRootFolderAction());
		action.setName("Browse"+bov.getName());
		action.setUseCustomLabel(false);
		action.setBusinessObjectView(bov);
		action.setViewType(ViewType.GD);
		return action;
	}
}

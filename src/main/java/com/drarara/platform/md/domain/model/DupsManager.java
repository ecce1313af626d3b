/*
 * Holds the duplicates-management settings of an Entity, with all state kept in the ObjMgr.
 * Construction registers the object, writes checkout defaults, links the owning Entity, then calls
 * synchronizeSearchTypeConfig to build the child DupsCheckoutSearchTypeConfig entries. The
 * children are ordered by posInParent: new ones are appended at the current count, removals
 * renumber the survivors from 0, and getByPositionCheckoutSearchTypeConfigs sorts by that value.
 * Custom-form children are reconciled against the entity's search forms. setName can also derive
 * the label while an in-memory auto-calculation flag is on.
 */
package com.drarara.platform.md.domain.model;

import com.google.common.collect.ImmutableList;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.platform.md.i18n.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

public class DupsManager implements IDomainSubject {
	/**
	 * The only persisted-state handle; every property and relation of this manager lives in the
	 * ObjMgr under this object.
	 */
	protected ObjMgr mObjectMgr;

	/**
	 * Stores the manager only, with no registration, defaults, owner link or child creation; the
	 * boolean just makes the signature distinct.
	 */
	protected DupsManager(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	/**
	 * Constructs DupsManager in the context of a composition relation.
	 */
	/* package */ DupsManager(ObjMgr pObjectMgr, Entity pEntity) {
		mObjectMgr = pObjectMgr;
		// Registration precedes the property writes so the defaults are stored for an object the
		// manager already tracks.
		mObjectMgr.registerObject(this);
		// The boolean getters unbox their stored value, which fails on null, so these writes give
		// each boolean setting a value from the start; CheckoutSortExpression gets no default.
		mObjectMgr.setPropVal(this, "CheckoutCustomSortEnabled", false);
		mObjectMgr.setPropVal(this, "CheckoutDefaultDisplayType", CollectionDisplayType.TABLE);
		mObjectMgr.setPropVal(this, "CheckoutDisplayGridAllowed", true);
		mObjectMgr.setPropVal(this, "CheckoutDisplayListAllowed", true);
		mObjectMgr.setPropVal(this, "CheckoutDisplayTableAllowed", true);
		mObjectMgr.setPropVal(this, "CheckoutUserDefinedSortEnabled", true);
		mObjectMgr.setPropVal(this, "EnableMasterValuePicking", true);
		// The owner link must exist before synchronizeSearchTypeConfig runs, because that method
		// reads getEntity().getSearchForms().
		mObjectMgr.setReference(this, "EntityOwnsDupsManagers", pEntity);
		synchronizeSearchTypeConfig();
	}

	// ==========================================================================
	// ATTRIBUTES
	// ==========================================================================
	public UUID getInternalID() {
		UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}

	public java.lang.Long getInternalBranchID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}

	public java.lang.Long getInternalEditionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
		return retValue;
	}

	public java.lang.Long getInternalRevisionID() {
		java.lang.Long retValue = (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}

	public Date getInternalCreationDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}

	public Date getInternalUpdateDate() {
		Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}

	public String getInternalCreationUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}

	public String getInternalUpdateUser() {
		String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}

	public String getName() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Name");
		return retValue;
	}

	public void setName(String pName) {
		// With auto-calculation off, only the name is written and the label is left untouched.
		if (isAutoCalc()) {
			// A name without length is copied unchanged into the label; otherwise the label comes
			// from NameUtil, and a null result leaves the previous label in place.
			if (!StringUtils.hasLength(pName)) {
				setLabel(pName);
			} else {
				String label = NameUtil.getLabelFromName(pName);
				if (label != null) {
					setLabel(label);
				}
			}
		}
		// The name itself is stored after any label update, in both branches.
		mObjectMgr.setPropVal(this, "Name", pName);

	}

	public String getLabel() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Label");
		return retValue;
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public String getDescription() {
		String retValue = (String) mObjectMgr.getPropVal(this, "Description");
		return retValue;
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	/**
	 * Specifies whether the Custom Sort option is enabled.
	 */
	public boolean isCheckoutCustomSortEnabled() {
		// Unboxes the stored Boolean; the constructor's defaults keep this from meeting a null
		// value on composition-built objects.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "CheckoutCustomSortEnabled");
		return retValue;
	}

	/**
	 * @see isCheckoutCustomSortEnabled()
	 */
	public void setCheckoutCustomSortEnabled(boolean pCheckoutCustomSortEnabled) {
		mObjectMgr.setPropVal(this, "CheckoutCustomSortEnabled", pCheckoutCustomSortEnabled);
	}

	/**
	 * Default Display Type when searching in checkout mode.
	 */
	public CollectionDisplayType getCheckoutDefaultDisplayType() {
		CollectionDisplayType retValue = (CollectionDisplayType) mObjectMgr.getPropVal(this,
				"CheckoutDefaultDisplayType");
		return retValue;
	}

	/**
	 * @see getCheckoutDefaultDisplayType()
	 */
	public void setCheckoutDefaultDisplayType(CollectionDisplayType pCheckoutDefaultDisplayType) {
		mObjectMgr.setPropVal(this, "CheckoutDefaultDisplayType", pCheckoutDefaultDisplayType);
	}

	/**
	 * Specifies whether the Grid display is enabled when searching in checkout
	 * mode.
	 */
	public boolean isCheckoutDisplayGridAllowed() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "CheckoutDisplayGridAllowed");
		return retValue;
	}

	/**
	 * @see isCheckoutDisplayGridAllowed()
	 */
	public void setCheckoutDisplayGridAllowed(boolean pCheckoutDisplayGridAllowed) {
		mObjectMgr.setPropVal(this, "CheckoutDisplayGridAllowed", pCheckoutDisplayGridAllowed);
	}

	/**
	 * Specifies whether the List display is enabled when searching in checkout
	 * mode.
	 */
	public boolean isCheckoutDisplayListAllowed() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "CheckoutDisplayListAllowed");
		return retValue;
	}

	/**
	 * @see isCheckoutDisplayListAllowed()
	 */
	public void setCheckoutDisplayListAllowed(boolean pCheckoutDisplayListAllowed) {
		mObjectMgr.setPropVal(this, "CheckoutDisplayListAllowed", pCheckoutDisplayListAllowed);
	}

	/**
	 * Specifies whether the Table display is enabled when searching in checkout
	 * mode.
	 */
	public boolean isCheckoutDisplayTableAllowed() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "CheckoutDisplayTableAllowed");
		return retValue;
	}

	/**
	 * @see isCheckoutDisplayTableAllowed()
	 */
	public void setCheckoutDisplayTableAllowed(boolean pCheckoutDisplayTableAllowed) {
		mObjectMgr.setPropVal(this, "CheckoutDisplayTableAllowed", pCheckoutDisplayTableAllowed);
	}

	/**
	 * Expression to be used as default sort when searching in checkout mode.
	 */
	public String getCheckoutSortExpression() {
		String retValue = (String) mObjectMgr.getPropVal(this, "CheckoutSortExpression");
		return retValue;
	}

	/**
	 * @see getCheckoutSortExpression()
	 */
	public void setCheckoutSortExpression(String pCheckoutSortExpression) {
		mObjectMgr.setPropVal(this, "CheckoutSortExpression", pCheckoutSortExpression);
	}

	/**
	 * Specifies whether the user defined sort is enabled when searching in
	 * checkout mode.
	 */
	public boolean isCheckoutUserDefinedSortEnabled() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "CheckoutUserDefinedSortEnabled");
		return retValue;
	}

	/**
	 * @see isCheckoutUserDefinedSortEnabled()
	 */
	public void setCheckoutUserDefinedSortEnabled(boolean pCheckoutUserDefinedSortEnabled) {
		mObjectMgr.setPropVal(this, "CheckoutUserDefinedSortEnabled", pCheckoutUserDefinedSortEnabled);
	}

	/**
	 * Specifies whether it is possible to manually point to master records when
	 * checkouting duplicates.
	 */
	public boolean isEnableMasterValuePicking() {
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "EnableMasterValuePicking");
		return retValue;
	}

	/**
	 * @see isEnableMasterValuePicking()
	 */
	public void setEnableMasterValuePicking(boolean pEnableMasterValuePicking) {
		mObjectMgr.setPropVal(this, "EnableMasterValuePicking", pEnableMasterValuePicking);
	}

	// ==========================================================================
	// ROLES
	// ==========================================================================
	public Entity getEntity() {
		Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsDupsManagers", this);
		return retValue;
	}

	public DupsCheckoutSearchTypeConfig addDupsCheckoutSearchTypeConfig() {
		// The composition constructor links the child to this manager, but no position is set
		// here; addDisabledSearchTypeConfig assigns it afterwards.
		DupsCheckoutSearchTypeConfig child = new DupsCheckoutSearchTypeConfig(mObjectMgr, this);
		return child;
	}

	public void removeDupsCheckoutSearchTypeConfig(DupsCheckoutSearchTypeConfig child) {
		// Deletes only a non-null child owned by this manager; the renumbering below runs in every
		// case.
		if (child != null && child.getDupsManager() == this) {
			mObjectMgr.removeObject(child);
		}
		// Renumbers survivors in their current order so positions stay contiguous: positions 0, 1,
		// 2, 3 with the entry at 1 removed become 0, 1, 2.
		List<DupsCheckoutSearchTypeConfig> configs = this.getByPositionCheckoutSearchTypeConfigs();
		for (int i = 0; i < configs.size(); i++) {
			configs.get(i).setPosInParent(i);
		}
	}

	public Collection<DupsCheckoutSearchTypeConfig> getCheckoutSearchConfigs()
	{
		// Order of this collection is not relied on; callers needing order use
		// getByPositionCheckoutSearchTypeConfigs.
		Collection<DupsCheckoutSearchTypeConfig> retList = mObjectMgr
				.getReferencingObjects("DupsManagerOwnsCheckoutSearchConfigs", this);
		return retList;
	}

	/**
	 * For &apos;List&apos; and &apos;Grid&apos; display types, this Collection View must have
	 * its Role set to &apos;List or Grid&apos;. It is not necessary for the Table display
	 * type.
	 */
	public CollectionView getCollectionView() {
		CollectionView retValue = (CollectionView) mObjectMgr.getReferencedObject("DupsManagerReferencesCollectionView",
				this);
		return retValue;
	}

	/**
	 * Sets the value of the collectionView role.
	 * 
	 * @see getCollectionView()
	 */
	public void setCollectionView(CollectionView toObject) {
		mObjectMgr.setReference(this, "DupsManagerReferencesCollectionView", toObject);
	}

	/**
	 * Returns the list of candidate objects for the collectionView role.
	 */
	public Collection<CollectionView> getCollectionViewCandidates() {
		Collection<CollectionView> retList = mObjectMgr.getCandidateObjects("DupsManagerReferencesCollectionView",
				this);
		return retList;
	}

	/**
	 * Display Card used during duplicates checkout to relationship with
	 * detail view.
	 */
	public DisplayCard getDisplayCard() {
		DisplayCard retValue = (DisplayCard) mObjectMgr.getReferencedObject("DupsManagerReferencesDisplayCard", this);
		return retValue;
	}

	/**
	 * Sets the value of the displayCard role.
	 * 
	 * @see getDisplayCard()
	 */
	public void setDisplayCard(DisplayCard toObject) {
		mObjectMgr.setReference(this, "DupsManagerReferencesDisplayCard", toObject);
	}

	/**
	 * Returns the list of candidate objects for the displayCard role.
	 */
	public Collection<DisplayCard> getDisplayCardCandidates() {
		Collection<DisplayCard> retList = mObjectMgr.getCandidateObjects("DupsManagerReferencesDisplayCard", this);
		return retList;
	}

	/**
	 * Form tab used during duplicates checkout to relationship with detail
	 * view.
	 */
	public FormTab getFormTab() {
		FormTab retValue = (FormTab) mObjectMgr.getReferencedObject("DupsManagerReferencesFormTab", this);
		return retValue;
	}

	/**
	 * Sets the value of the formTab role.
	 * 
	 * @see getFormTab()
	 */
	public void setFormTab(FormTab toObject) {
		mObjectMgr.setReference(this, "DupsManagerReferencesFormTab", toObject);
	}

	/**
	 * Returns the list of candidate objects for the formTab role.
	 */
	public Collection<FormTab> getFormTabCandidates() {
		Collection<FormTab> retList = mObjectMgr.getCandidateObjects("DupsManagerReferencesFormTab", this);
		return retList;
	}

	/**
	 * Defines the Model Job referenced by this duplicates manager.
	 */
	public ModelJob getModelJob() {
		ModelJob retValue = (ModelJob) mObjectMgr.getReferencedObject("DupsManagerReferencesModelJob", this);
		return retValue;
	}

	/**
	 * Sets the value of the modelJob role.
	 * 
	 * @see getModelJob()
	 */
	public void setModelJob(ModelJob toObject) {
		mObjectMgr.setReference(this, "DupsManagerReferencesModelJob", toObject);
	}

	/**
	 * Returns the list of candidate objects for the modelJob role.
	 */
	public Collection<ModelJob> getModelJobCandidates() {
		Collection<ModelJob> retList = mObjectMgr.getCandidateObjects("DupsManagerReferencesModelJob", this);
		return retList;
	}

	/**
	 * For the &apos;Table&apos; display type, this Collection View must have its Role set
	 * to &apos;Table&apos;
	 */
	public CollectionView getTableViewCollection() {
		CollectionView retValue = (CollectionView) mObjectMgr.getReferencedObject("DupsManagerReferencesTableViewCollection",
				this);
		return retValue;
	}

	/**
	 * Sets the value of the tableViewCollection role.
	 * 
	 * @see getTableViewCollection()
	 */
	public void setTableViewCollection(CollectionView toObject) {
		mObjectMgr.setReference(this, "DupsManagerReferencesTableViewCollection", toObject);
	}

	/**
	 * Returns the list of candidate objects for the tableViewCollection role.
	 */
	public Collection<CollectionView> getTableViewCollectionCandidates() {
		Collection<CollectionView> retList = mObjectMgr.getCandidateObjects("DupsManagerReferencesTableViewCollection",
				this);
		return retList;
	}

	// ==========================================================================
	// TECHNICAL
	// ==========================================================================
	@Override
	@ComputedProperty(dependencies = { "name" })
	public String getDisplayName() {
		String retval = "";
		// A null name yields "<UNKNOWN_NAME>"; any other name, empty included, is returned
		// unchanged.
		retval = this.getName();
		retval = retval == null ? "<UNKNOWN_NAME>" : retval;
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	public RealmID getRealmID() {
		return mObjectMgr.getRealmID();
	}

	@Override
	public IDomainSubject getOwner() {
		// Same relation as getEntity, so the owner is the Entity this manager was created for.
		return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsDupsManagers", this);
	}

	// Auto-calculation
	private boolean autocalc = false;

	/**
	 * The flag is a plain field, not stored in the ObjMgr, starts false on each instance and is
	 * read only by setName.
	 */
	public void setAutoCalc(boolean pAutoCalc) {
		this.autocalc = pAutoCalc;
	}

	public boolean isAutoCalc() {
		return autocalc;
	}

	public String getCheckoutSerializedSearchConfigurations() {
		// Keeps only enabled entries, in position order, and joins their labels with ", "; when no
		// entry is enabled the result is an empty string.
		return this.getByPositionCheckoutSearchTypeConfigs().stream().filter(AbstractSearchTypeConfig::isEnabled)
				.map(conf -> {
					// The meta-model and the localized SearchType labels are looked up again for
					// each entry, using the realm's domain and the default locale.
					MetaModel metamodel = MDAContext.instance().getDomainManager()
							.getDomain(mObjectMgr.getRealmID().getDomainID()).getDomainMetaData().getMetaModel();
					@SuppressWarnings("unchecked")
					final Map<Enum<?>, EnumValDef> values = metamodel
							.getEnumValues(SearchType.class, Locale.getDefault());
					String searchTypeLabel = values.get(conf.getSearchType()).getLabel();
					String label = searchTypeLabel;
					// A CUSTOM_FORM entry with a form gives "<form label>(<search type label>)";
					// any other entry, including CUSTOM_FORM without a form, gives the search type
					// label followed by the localized built-in suffix.
					if (conf.getSearchType().equals(SearchType.CUSTOM_FORM) && conf.getCustomForm() != null) {
						label = conf.getCustomForm().getLabel() + "(" + label + ")";
					} else {
						label = label + Messages.getString("ManyToManySerializedSearchConfigurations_BuiltIn",
								Locale.getDefault());
					}

					return label;
				}).collect(Collectors.joining(", "));
	}

	public List<DupsCheckoutSearchTypeConfig> getByPositionCheckoutSearchTypeConfigs() {
		// The children are copied into a new list so they can be sorted, ascending by posInParent;
		// List.sort is stable, so equal positions keep the source order, and the caller gets a
		// read-only view.
		List<DupsCheckoutSearchTypeConfig> configs = new ArrayList<>(this.getCheckoutSearchConfigs());
		configs.sort((o1, o2) -> Integer.compare(o1.getPosInParent(), o2.getPosInParent()));
		return Collections.unmodifiableList(configs);
	}

	private DupsCheckoutSearchTypeConfig addDisabledSearchTypeConfig(SearchType searchType) {
		// The count is read before the add, so the new entry lands at the end: with 4 existing
		// entries it gets position 4.
		int pos = this.getCheckoutSearchConfigs().size();
		DupsCheckoutSearchTypeConfig config = this.addDupsCheckoutSearchTypeConfig();
		config.setEnabled(false);
		config.setSearchType(searchType);
		config.setPosInParent(pos);
		return config;
	}

	private Collection<SearchForm> getSearchTypeConfigCustomFormToAdd() {
		// Copies the entity's forms into a new set, so removals below leave the entity's own
		// collection untouched; what remains are the forms with no entry yet.
		Collection<SearchForm> searchForms = new HashSet<>(this.getEntity().getSearchForms());
		// Iterates over an immutable snapshot because removeDupsCheckoutSearchTypeConfig deletes
		// children during the loop.
		for (DupsCheckoutSearchTypeConfig config : ImmutableList.copyOf(this.getCheckoutSearchConfigs().stream()
				.filter(conf -> conf.getSearchType().equals(SearchType.CUSTOM_FORM)).collect(Collectors.toList()))) {
			// A form with an entry is struck from the set; an entry whose form is no longer on the
			// entity is deleted. A second entry for the same form finds it already struck and is
			// deleted too, so at most one entry per form survives.
			if (searchForms.contains(config.getCustomForm())) {
				searchForms.remove(config.getCustomForm());
			} else {
				this.removeDupsCheckoutSearchTypeConfig(config);
			}
		}
		return searchForms;
	}

	public void synchronizeSearchTypeConfig() {
		Collection<DupsCheckoutSearchTypeConfig> currentConfigs = this.getCheckoutSearchConfigs();
		// Built-in entries are created only when there are no children at all, at positions 0 to
		// 3, all disabled.
		if (currentConfigs.size() == 0) {
			this.addDisabledSearchTypeConfig(SearchType.TEXT);
			this.addDisabledSearchTypeConfig(SearchType.BY_FORM);
			this.addDisabledSearchTypeConfig(SearchType.ADVANCED);
			this.addDisabledSearchTypeConfig(SearchType.SEMQL);
		}

		// Stale custom-form entries are deleted and survivors renumbered first, so the appends
		// below continue from the compacted count: a new manager whose entity has two search forms
		// ends with six disabled entries at positions 0 to 5.
		Collection<SearchForm> toAdd = this.getSearchTypeConfigCustomFormToAdd();
		toAdd.forEach(searchform -> {
			DupsCheckoutSearchTypeConfig customFormConfig = this
					.addDisabledSearchTypeConfig(SearchType.CUSTOM_FORM);
			customFormConfig.setCustomForm(searchform);
		});

	}

}

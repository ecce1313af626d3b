package com.drarara.platform.md.domain.model;

import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;
import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.EnumValDef;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.backend.field.registry.ComponentName;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Property values and links live in the object manager. Some setters also keep the child search
 * type configs in step with the picker settings.
 */
@SuppressWarnings({ "unused", "hiding" })
public class ReferenceFormFieldConfig implements IDomainSubject {

	protected ObjMgr mObjectMgr;

	// Only stores the manager: no registration, no defaults and no owner link.
	@SuppressWarnings("unused")
	protected ReferenceFormFieldConfig(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	ReferenceFormFieldConfig(ObjMgr pObjectMgr,  FormStep pFormStep) {
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this); 
		// default property values
		mObjectMgr.setPropVal(this, "EnableCreateReference", false);
		mObjectMgr.setPropVal(this, "EnableUserSort", true);
		// Written directly rather than through setReferencePickerType, so construction never
		// triggers config synchronization.
		mObjectMgr.setPropVal(this, "ReferencePickerType", ReferencePickerType.NONE);
	
		// owner reference
		mObjectMgr.setReference(this, "FormStepOwnsReferenceFormFieldConfigs", pFormStep);
	}

	/**
	 * Property InternalID, DataType : UUID.
	 */
	public UUID getInternalID() {
	UUID retValue= (UUID) mObjectMgr.getPropVal(this, "InternalID");
	return retValue; 
	}

	/**
	 * Property InternalBranchID, DataType : Long.
	 */
	public Long getInternalBranchID() {
	Long retValue= (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
	return retValue; 
	}

	/**
	 * Property InternalEditionID, DataType : Long.
	 */
	public Long getInternalEditionID() {
	Long retValue= (Long) mObjectMgr.getPropVal(this, "InternalEditionID");
	return retValue; 
	}

	/**
	 * Property InternalRevisionID, DataType : Long.
	 */
	public Long getInternalRevisionID() {
	Long retValue= (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
	return retValue; 
	}

	/**
	 * Property InternalCreationDate, DataType : Date.
	 */
	public Date getInternalCreationDate() {
	Date retValue= (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
	return retValue; 
	}

	/**
	 * Property InternalUpdateDate, DataType : Date.
	 */
	public Date getInternalUpdateDate() {
	Date retValue= (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
	return retValue; 
	}

	/**
	 * Property InternalCreationUser, DataType : String.
	 */
	public String getInternalCreationUser() {
	String retValue= (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
	return retValue; 
	}

	/**
	 * Property InternalUpdateUser, DataType : String.
	 */
	public String getInternalUpdateUser() {
	String retValue= (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
	return retValue; 
	}

	/**
	 * Property EnableCreateReference, DataType : boolean.
	 */
	public boolean isEnableCreateReference() {
	// The cast unboxes, so a null stored value throws. The constructor's default keeps it
	// non-null.
	boolean retValue= (Boolean) mObjectMgr.getPropVal(this, "EnableCreateReference");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #isEnableCreateReference()}.
	 *
	 * @param pEnableCreateReference new value for property Enable Create Reference
	 */
	public void setEnableCreateReference(boolean pEnableCreateReference) {
	mObjectMgr.setPropVal(this, "EnableCreateReference", pEnableCreateReference);
	}

	/**
	 * Property EnableUserSort, DataType : boolean.
	 */
	public boolean isEnableUserSort() {
	boolean retValue= (Boolean) mObjectMgr.getPropVal(this, "EnableUserSort");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #isEnableUserSort()}.
	 *
	 * @param pEnableUserSort new value for property Enable User Sort
	 */
	public void setEnableUserSort(boolean pEnableUserSort) {
	mObjectMgr.setPropVal(this, "EnableUserSort", pEnableUserSort);
	}

	/**
	 * Property FuzzyLookupRuleMinScore, DataType : Integer.
	 */
	public Integer getFuzzyLookupRuleMinScore() {
	Integer retValue= (Integer) mObjectMgr.getPropVal(this, "FuzzyLookupRuleMinScore");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #getFuzzyLookupRuleMinScore()}.
	 *
	 * @param pFuzzyLookupRuleMinScore new value for property Fuzzy Lookup Rule Min Score
	 */
	public void setFuzzyLookupRuleMinScore(Integer pFuzzyLookupRuleMinScore) {
	mObjectMgr.setPropVal(this, "FuzzyLookupRuleMinScore", pFuzzyLookupRuleMinScore);
	}

	/**
	 * Property ReferenceFilter, DataType : String.
	 */
	public String getReferenceFilter() {
	String retValue= (String) mObjectMgr.getPropVal(this, "ReferenceFilter");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #getReferenceFilter()}.
	 *
	 * @param pReferenceFilter new value for property Reference Filter
	 */
	public void setReferenceFilter(String pReferenceFilter) {
	mObjectMgr.setPropVal(this, "ReferenceFilter", pReferenceFilter);
	}

	/**
	 * Property ReferencePickerType, DataType : ReferencePickerType.
	 */
	public ReferencePickerType getReferencePickerType() {
	ReferencePickerType retValue= (ReferencePickerType) mObjectMgr.getPropVal(this, "ReferencePickerType");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #getReferencePickerType()}.
	 *
	 * @param pReferencePickerType new value for property Reference Picker Type
	 */
	public void setReferencePickerType(ReferencePickerType pReferencePickerType) {
	// Runs before the property write and receives the new type explicitly, because
	// getReferencePickerType still returns the old value here. With a read-only manager the sync
	// is skipped but the type is still stored.
	synchronizeReferencePickerSearchTypeConfigs(pReferencePickerType);
	mObjectMgr.setPropVal(this, "ReferencePickerType", pReferencePickerType);
	}

	/**
	 * Property SortExpression, DataType : String.
	 */
	public String getSortExpression() {
	String retValue= (String) mObjectMgr.getPropVal(this, "SortExpression");
	return retValue; 
	}

	/**
	 * Setter for Property {@link #getSortExpression()}.
	 *
	 * @param pSortExpression new value for property Sort Expression
	 */
	public void setSortExpression(String pSortExpression) {
	mObjectMgr.setPropVal(this, "SortExpression", pSortExpression);
	}

	/**
	 * Retrieve object referenced by link 'FormStepOwnsReferenceFormFieldConfigs'.
	 */
	public FormStep getFormStep() {
		FormStep retValue= (FormStep) mObjectMgr.getReferencedObject("FormStepOwnsReferenceFormFieldConfigs",this); 
		return retValue ;
	}

	/**
	 * Adds new child link 'ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs'.
	 */
	public ReferencePickerSearchTypeConfig addReferencePickerSearchTypeConfig() {
	
		// Computed from the existing children only. With positions 1, 2 and 4 the new child gets
		// 5. Gaps are never refilled.
		int position = this.computeNextReferencePickerSearchTypeConfigPosition();
		
		ReferencePickerSearchTypeConfig child= new ReferencePickerSearchTypeConfig(mObjectMgr, this);
		child.setPosInParent( position );
	
		return child ;
	}
	
	/**
	 * Remove child link 'ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs'.
	 * @param child the child link to remove
	 */
	public void removeReferencePickerSearchTypeConfig(ReferencePickerSearchTypeConfig child) {
		// Null and configs owned by another ReferenceFormFieldConfig are ignored silently.
		if ( (child == null) || (child.getReferenceFormFieldConfig() != this) ) {
			return;
		}
	
	   mObjectMgr.removeObject(child);
	}
	
	/**
	 * Retrieve objects referencing this object through link 'ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs'.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.ReferencePickerSearchTypeConfig }) reférençant 'this' au travers du lien 'ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs'.
	 */
	public  Collection<ReferencePickerSearchTypeConfig> getReferencePickerSearchTypeConfigs() {
		Collection<ReferencePickerSearchTypeConfig> retList = mObjectMgr.getReferencingObjects("ReferenceFormFieldConfigOwnsReferencePickerSearchTypeConfigs",this);
		return retList;
	}


	/**
	 * Retrieve object referenced by link 'ReferenceFormFieldConfigReferencesFDNFormField'.
	 */
	public FormField getFDNFormField() {
		FormField retValue= (FormField) mObjectMgr.getReferencedObject("ReferenceFormFieldConfigReferencesFDNFormField",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceFormFieldConfigReferencesFDNFormField'.
	 * @param toObject to what we want to reference
	 */
	public void setFDNFormField( FormField toObject) {
		mObjectMgr.setReference(this, "ReferenceFormFieldConfigReferencesFDNFormField", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceFormFieldConfigReferencesFDNFormField'.
	 * Only reference fields of the form owning the parent form step are kept.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.FormField }) reférençables par le lien 'ReferenceFormFieldConfigReferencesFDNFormField'.
	 */
	public  Collection<FormField> getFDNFormFieldCandidates() {
		Collection<FormField> retList = mObjectMgr.getCandidateObjects("ReferenceFormFieldConfigReferencesFDNFormField", this);
		// Guava's filter returns a live view, so the predicate runs on each traversal and calls
		// getFormStep().getForm() every time. Only reference-field components on the parent step's
		// form pass.
		retList=Collections2.filter(retList, ff -> ComponentName.referenceField().equals(ff.getComponentName()) && ff.getForm().equals(getFormStep().getForm()));
		return retList;
	}

	/**
	 * Retrieve object referenced by link 'ReferenceFormFieldConfigReferencesFuzzyLookupRule'.
	 */
	public FuzzyLookupRule getFuzzyLookupRule() {
		FuzzyLookupRule retValue= (FuzzyLookupRule) mObjectMgr.getReferencedObject("ReferenceFormFieldConfigReferencesFuzzyLookupRule",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceFormFieldConfigReferencesFuzzyLookupRule'.
	 * @param toObject to what we want to reference
	 */
	public void setFuzzyLookupRule( FuzzyLookupRule toObject) {
		mObjectMgr.setReference(this, "ReferenceFormFieldConfigReferencesFuzzyLookupRule", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceFormFieldConfigReferencesFuzzyLookupRule'.
	 * Only rules whose reference targets the entity referenced by the FDN form field are kept.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.FuzzyLookupRule }) reférençables par le lien 'ReferenceFormFieldConfigReferencesFuzzyLookupRule'.
	 */
	public  Collection<FuzzyLookupRule> getFuzzyLookupRuleCandidates() {
		Collection<FuzzyLookupRule> retList = mObjectMgr.getCandidateObjects("ReferenceFormFieldConfigReferencesFuzzyLookupRule", this);
		// Entities are compared by identity (==), not equals. The FDN form field must be set
		// before this is called.
		retList = retList.stream().filter( it -> it.getReference().getToEntity() == getFDNFormField().getReferencedEntity()).collect(Collectors.toList());
		return retList;
	}

	/**
	 * Retrieve object referenced by link 'ReferenceFormFieldConfigReferencesReferencePickerCollectionView'.
	 */
	public CollectionView getReferencePickerCollectionView() {
		CollectionView retValue= (CollectionView) mObjectMgr.getReferencedObject("ReferenceFormFieldConfigReferencesReferencePickerCollectionView",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceFormFieldConfigReferencesReferencePickerCollectionView'.
	 * @param toObject to what we want to reference
	 */
	public void setReferencePickerCollectionView( CollectionView toObject) {
		mObjectMgr.setReference(this, "ReferenceFormFieldConfigReferencesReferencePickerCollectionView", toObject);
	
		// Changing the view re-syncs using the currently stored picker type.
		this.synchronizeReferencePickerSearchTypeConfigs();
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceFormFieldConfigReferencesReferencePickerCollectionView'.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.CollectionView }) reférençables par le lien 'ReferenceFormFieldConfigReferencesReferencePickerCollectionView'.
	 */
	public  Collection<CollectionView> getReferencePickerCollectionViewCandidates() {
		Collection<CollectionView> retList = mObjectMgr.getCandidateObjects("ReferenceFormFieldConfigReferencesReferencePickerCollectionView", this);
		return retList;
	}

	/**
	 * Retrieve object referenced by link 'ReferenceFormFieldConfigReferencesCreateParentStepper'.
	 */
	public Stepper getCreateParentStepper() {
		Stepper retValue= (Stepper) mObjectMgr.getReferencedObject("ReferenceFormFieldConfigReferencesCreateParentStepper",this); 
		return retValue ;
	}

	/**
	 * Setter for link 'ReferenceFormFieldConfigReferencesCreateParentStepper'.
	 * @param toObject to what we want to reference
	 */
	public void setCreateParentStepper( Stepper toObject) {
		mObjectMgr.setReference(this, "ReferenceFormFieldConfigReferencesCreateParentStepper", toObject);
	}

	/**
	 * Retrieve candidate objects for link 'ReferenceFormFieldConfigReferencesCreateParentStepper'.
	 * @return retourne la liste d'objets ({@link com.drarara.platform.md.domain.model.Stepper }) reférençables par le lien 'ReferenceFormFieldConfigReferencesCreateParentStepper'.
	 */
	public  Collection<Stepper> getCreateParentStepperCandidates() {
		Collection<Stepper> retList = mObjectMgr.getCandidateObjects("ReferenceFormFieldConfigReferencesCreateParentStepper", this);
		return retList;
	}

	@Override
	public String getDisplayName() {
	String retval = "";
	retval = this.getClass().getSimpleName() +" - "+ getIDValue();
	if ((getFDNFormField() != null) && (getFDNFormField().getName() != null) ) {
		// Produces "<step path> > <field name>". This branch requires the owning form step to be
		// set.
		String parentFormStep = getFormStep().getNameWithPath();
		retval= parentFormStep+" > "+getFDNFormField().getName();
	}
	
		return retval;
	}

	public IDValue getIDValue() {
		return mObjectMgr.getIDValue(this);
	}

	@Override
	public String toString() {
		return getDisplayName();
	}

	/**
	 * Method for getting the Realm ID on which this object belongs.
	 */
	public RealmID getRealmID(){
	 return mObjectMgr.getRealmID();
	}

	/**
	 * Method for getting the Owner of the object. Owner can be null.
	 */
	@Override
	public IDomainSubject getOwner(){
	 return (IDomainSubject) mObjectMgr.getReferencedObject("FormStepOwnsReferenceFormFieldConfigs",this);
	}

	public List<ReferencePickerSearchTypeConfig> getByPositionReferencePickerSearchTypeConfigs() {
		final List<ReferencePickerSearchTypeConfig> configs = new ArrayList<>(
		                this.getReferencePickerSearchTypeConfigs());
		// A copy is sorted ascending by position, so the manager's collection is left unordered.
		// The returned list cannot be modified.
		configs.sort((o1, o2) -> Integer.compare(o1.getPosInParent(),
		                o2.getPosInParent()));
		return Collections.unmodifiableList(configs);
	}

	// Synchronize ReferencePickerSearchTypeConfigs with the collection view and picker type.
	// Without a collection view or when the picker type is not collection, all configs are removed.
	public void synchronizeReferencePickerSearchTypeConfigs() {
		synchronizeReferencePickerSearchTypeConfigs(getReferencePickerType());
	}
	
	public void synchronizeReferencePickerSearchTypeConfigs(final ReferencePickerType type) {
		if (mObjectMgr.isReadOnly()) {
			return;
		}
		// The type must be non-null. Configs exist only when a collection view is set and the type
		// is COLLECTION; every other combination removes them all.
		if (getReferencePickerCollectionView() != null && type.equals(ReferencePickerType.COLLECTION)) {
			final Collection<ReferencePickerSearchTypeConfig> currentConfigs = getReferencePickerSearchTypeConfigs();
			// Add the default built-in searches
			if ( currentConfigs
					.size() == 0) {
				this.addDisabledReferencePickerSearchTypeConfig(SearchType.TEXT);
				this.addDisabledReferencePickerSearchTypeConfig(SearchType.BY_FORM);
				this.addDisabledReferencePickerSearchTypeConfig(SearchType.ADVANCED);
				this.addDisabledReferencePickerSearchTypeConfig(SearchType.SEMQL);
			}
			// Custom-form configs are appended after the built-ins. New forms come from a HashSet,
			// so their relative position order is unspecified.
			final Collection<SearchForm> toAdd = getReferencePickerSearchTypeConfigCustomFormToAdd();
			toAdd.forEach(searchform -> {
				final ReferencePickerSearchTypeConfig config = this.addDisabledReferencePickerSearchTypeConfig(SearchType.CUSTOM_FORM);
				config.setCustomForm(searchform);
			});
		} else {
			this.removeAllReferencePickerSearchTypeConfigs();
		}
	}

	// Labels use the JVM default locale.
	public String getSerializedSearchConfigurations() {
		return getSerializedSearchConfigurations(Locale
		                .getDefault());
	}

	public String getSerializedSearchConfigurations(Locale locale) {
		// Only enabled configs appear, in position order, joined by ", ". A custom form labelled F
		// whose search type label is L gives "F(L)". A built-in gives L followed by the localized
		// built-in suffix.
		return this.getByPositionReferencePickerSearchTypeConfigs().stream()
		                .filter(AbstractSearchTypeConfig::isEnabled)
		                .map(conf -> {
		                	final MetaModel metamodel = MDAContext.instance()
		                			.getDomainManager().getDomain(mObjectMgr.getRealmID().getDomainID())
		                			.getDomainMetaData().getMetaModel();
		                			final Map<Enum<?>, EnumValDef> values = metamodel.getEnumValues(SearchType.class, locale);
		                			// Every SearchType must have an enum label in the metamodel
		                			// for this locale, or this throws.
		                			final String searchTypeLabel = values.get(conf.getSearchType()).getLabel();
		                			String label = searchTypeLabel;
		                			if (conf.getSearchType().equals(SearchType.CUSTOM_FORM)
		                					&& conf.getCustomForm() != null) {
		                				// Custom Form
		                				label = conf.getCustomForm().getLabel() + "("+label+")";
		                			} else {
		                				label = label + Messages.getString("ReferenceFormFieldConfigurationPropertiesSection_BuiltIn", locale);
		                			}
		                			return label;
		                })
		                .collect(Collectors.joining(", "));
	}

	// Returns the search forms of the referenced entity that have no config yet,
	// and removes custom form configs whose search form no longer exists.
	private Collection<SearchForm> getReferencePickerSearchTypeConfigCustomFormToAdd() {
		// The copy lets matched forms be removed without touching the entity's own collection. It
		// requires the FDN form field and its referenced entity to be set.
		final Collection<SearchForm> searchForms = new HashSet<>(
				getFDNFormField().getReferencedEntity().getSearchForms());
		// Iterates a snapshot because removing a config changes the live referencing collection.
		for (final ReferencePickerSearchTypeConfig config : ImmutableList.copyOf(getReferencePickerSearchTypeConfigs()
				.stream()
				.filter(conf -> conf.getSearchType()
						.equals(SearchType.CUSTOM_FORM))
				.collect(Collectors.toList()))) {
			// Each matching config consumes its form, so only forms without a config remain. A
			// second config for the same form finds it already consumed and is removed, as is any
			// config whose form no longer exists.
			if (searchForms.contains(config.getCustomForm())) {
				searchForms.remove(config.getCustomForm());
			} else {
				removeReferencePickerSearchTypeConfig(config);
			}
		}
		return searchForms;
	}

	private ReferencePickerSearchTypeConfig addDisabledReferencePickerSearchTypeConfig(final SearchType searchType) {
		final ReferencePickerSearchTypeConfig config = addReferencePickerSearchTypeConfig();
		// New configs are created enabled, at the next position.
		config.setEnabled(true);
		config.setSearchType(searchType);
		return config;
	}

	private void removeAllReferencePickerSearchTypeConfigs() {
		// Copied first so removal does not disturb the collection being iterated.
		ImmutableList
		.copyOf(getReferencePickerSearchTypeConfigs())
		.forEach(config -> removeReferencePickerSearchTypeConfig(config));
	}

	private int computeNextReferencePickerSearchTypeConfigPosition() {
		final List<ReferencePickerSearchTypeConfig> configs = this
		                .getByPositionReferencePickerSearchTypeConfigs();
		if (configs.isEmpty()) {
			// Positions start at 1.
			return 1;
		}
		final Ordering<ReferencePickerSearchTypeConfig> o = new Ordering<ReferencePickerSearchTypeConfig>() {
			@Override
			public int compare(ReferencePickerSearchTypeConfig left,
			                ReferencePickerSearchTypeConfig right) {
				return Ints.compare(left.getPosInParent(), right.getPosInParent());
			}
		};
		return o.max(configs).getPosInParent() + 1;
	}

	// The argument is discarded. The serialized text is always derived from the configs, and the
	// call is only logged at trace level.
	public void setSerializedSearchConfigurations(String config) {
		// This property is not supposed to be updated !
		final Logger logger = LoggerFactory.getLogger(getClass());
		if (logger.isTraceEnabled()) {
			logger.trace("this method should not be called ");
		}
	}

}

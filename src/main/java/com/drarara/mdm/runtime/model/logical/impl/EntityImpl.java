/*
 * Models one logical entity of a model: its declared attributes, references, validation rules and
 * UI definitions, plus views of them merged along the super/sub-entity hierarchy. A builder fills
 * it through the add and set methods. setSuperEntity must run first on every entity, even a root,
 * since getSuperEntity throws until then; setSubEntities, unique keys, check constraints and
 * plugin validators must also be set before the hierarchy and validation getters run. Merged lists
 * (attributes, references, descendants, base entity, i18n flag, validations) are built on first
 * access and cached with no invalidation, so later additions do not reach them. Name lookups go
 * through lazy maps or IndexedLists and throw a typed NoSuch exception on a miss.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.collections.IndexedList;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.dataaccess.EntityComparator;
import com.drarara.mdm.core.domain.EntityType;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.core.domain.ValidationId.ConstraintType;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.IColumnAttribute;
import com.drarara.mdm.runtime.model.logical.ActionSet;
import com.drarara.mdm.runtime.model.logical.CheckoutConfig;
import com.drarara.mdm.runtime.model.logical.CollectionView;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.DupsManager;
import com.drarara.mdm.runtime.model.logical.Form;
import com.drarara.mdm.runtime.model.logical.FormTab;
import com.drarara.mdm.runtime.model.logical.IAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.ICheckConstraint;
import com.drarara.mdm.runtime.model.logical.ICheckValidation;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDTDataValidation;
import com.drarara.mdm.runtime.model.logical.IDataValidation;
import com.drarara.mdm.runtime.model.logical.IDupsDetectionValidation;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IForeignKeyValidation;
import com.drarara.mdm.runtime.model.logical.ILovValidation;
import com.drarara.mdm.runtime.model.logical.IMandatoryValidation;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.logical.IPluginValidation;
import com.drarara.mdm.runtime.model.logical.IPluginValidator;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.ISearchForm;
import com.drarara.mdm.runtime.model.logical.IUniqueKey;
import com.drarara.mdm.runtime.model.logical.IUniqueKeyValidation;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.logical.NoSuchConstraintException;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;
import com.drarara.mdm.runtime.model.logical.Stepper;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchActionSetException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchAttributeException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchBOViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchCheckConstraintException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchCollectionViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchDupsManagerException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEnricherException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchFormViewException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginValidatorException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchSearchFormException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchStepperException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchUniqueKeyException;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class EntityImpl implements IEntity {

	private final String name;
	/**
	 * Parent in the hierarchy; null means this is a root, but it only counts as set once
	 * mSuperInitiliazed is true.
	 */
	private IEntity mSuperEntity;
	private final ModelImpl model;

	/**
	 * Direct children only, as given to setSubEntities; getAllSubEntities reads this field
	 * straight from every entity it reaches, so a null list there makes addAll throw
	 * NullPointerException.
	 */
	private List<IEntity> mSubEntities;

	private final String iconUrl;
	/**
	 * References added to this entity alone; inherited ones are merged in later by
	 * getReferencingRefs.
	 */
	private final List<IReference> mDeclaredReferencingRefs = new ArrayList<>();
	/**
	 * References added to this entity alone; inherited ones are merged in later by
	 * getReferencedRefs.
	 */
	private final List<IReference> mDeclaredReferencedRefs = new ArrayList<>();

	private boolean historizeGolden;
	private boolean historizeMaster;
	/**
	 * Cache for getValidations, filled once and then returned unchanged.
	 */
	private List<IDTDataValidation> mDataValidations;

	/**
	 * Business object views keyed by name; getBOView turns a null lookup into
	 * NoSuchBOViewException.
	 */
	private IndexedList<String, IBusinessObjectView> allBOViews = IndexedList.create(new ToNameFunction<>());

	/**
	 * Cache of inherited plus declared attributes, built by getAttributes.
	 */
	private List<IEntityAttribute> mAttributes;
	/**
	 * Attributes indexed by their name.
	 */
	private final LazyMapFromCollection<String, IEntityAttribute> mAttributeMap = new LazyMapFromCollection<String, IEntityAttribute>() {

		@Override
		protected String getKey(IEntityAttribute pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<IEntityAttribute> getElements() {
			// Elements come from getAttributes, so a name lookup here also finds attributes
			// inherited from super-entities, unlike getDeclaredAttribute.
			return getAttributes();
		}

		@Override
		protected void noSuchKey(String pKey) {
			// A missing name is reported as NoSuchAttributeException naming this entity.
			throw new NoSuchAttributeException(EntityImpl.this, pKey);
		}
	};
	/**
	 * Only attributes added through addDeclaredAttribute, in insertion order and keyed by name.
	 */
	private final IndexedList<String, IEntityAttribute> mDeclaredAttributes = IndexedList.create(new ToNameFunction<>());

	/**
	 * Cache of declared plus inherited referencing references, sorted; built by
	 * getReferencingRefs.
	 */
	private List<IReference> mReferencingRefs;
	private final LazyMapFromCollection<String, IReference> mReferencingRefMap = new LazyMapFromCollection<String, IReference>() {

		@Override
		protected Collection<IReference> getElements() {
			// Goes through the getter so lookups include references inherited from super-entities.
			return getReferencingRefs();
		}

		@Override
		protected String getKey(IReference pElement) {
			return pElement.getName();
		}

		@Override
		protected void noSuchKey(String pKey) {
			throw new NoSuchReferenceException(EntityImpl.this, pKey);
		}
	};
	/**
	 * Cache of declared plus inherited referenced references, sorted; built by getReferencedRefs.
	 */
	private List<IReference> mReferencedRefs;
	private final LazyMapFromCollection<String, IReference> mReferencedRefMap = new LazyMapFromCollection<String, IReference>() {

		@Override
		protected Collection<IReference> getElements() {
			// Goes through the getter so lookups include references inherited from super-entities.
			return getReferencedRefs();
		}

		@Override
		protected String getKey(IReference pElement) {
			return pElement.getName();
		}

		@Override
		protected void noSuchKey(String pKey) {
			throw new NoSuchReferenceException(EntityImpl.this, pKey);
		}
	};

	/**
	 * Collection views keyed by name; addCollection may also record one as the default.
	 */
	private final IndexedList<String, CollectionView> collectionViews = IndexedList.create(new ToNameFunction<>());
	/**
	 * Search forms keyed by name, created only through addSearchForm.
	 */
	private final IndexedList<String, ISearchForm> searchForms = IndexedList.create(new ToNameFunction<>());
	/**
	 * Display cards keyed by name; unlike the other name lookups, getDisplayCard returns null on a
	 * miss.
	 */
	private final IndexedList<String, DisplayCard> displayCards = IndexedList.create(new ToNameFunction<>());
	/**
	 * Last card added with the default flag set; null if none was.
	 */
	private DisplayCard defaultDisplayCard;

	/**
	 * Cache of this entity and all its descendants, built by getAllSubEntities.
	 */
	private List<IEntity> mAllSubEntities;
	/**
	 * All attributes of the entity hierarchy. Should only be used to persist
	 * data in DB.
	 */
	private List<IEntityAttribute> mAttributesInHierarchy;
	/**
	 * Cached root of the hierarchy, resolved by getBaseEntity.
	 */
	private IEntity mBaseEntity;
	/**
	 * Boxed so that null marks "not computed yet" apart from a computed false.
	 */
	private Boolean mI18ned;
	private final String physicalName;
	/**
	 * Set when a PK attribute is declared here, otherwise copied lazily from the base entity by
	 * getPKAttribute.
	 */
	private IPKAttribute mPKAttribute;
	private final IndexedList<String, Form> forms = IndexedList.create(new ToNameFunction<>());
	private final IndexedList<String, Stepper> steppers = IndexedList.create(new ToNameFunction<>());
	private final IndexedList<String, DupsManager> dupsManagers = IndexedList.create(new ToNameFunction<>());
	private final IndexedList<String, ActionSet> actionSets = IndexedList.create(new ToNameFunction<>());

	/**
	 * Set wholesale by setUniqueKeys and null before that; getValidations iterates it, so it must
	 * be set first.
	 */
	private ArrayList<IUniqueKey> mUniqueKeys;

	private final LazyMapFromCollection<String, IUniqueKey> mUniqueKeyMap = new LazyMapFromCollection<String, IUniqueKey>() {

		@Override
		protected String getKey(IUniqueKey pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<IUniqueKey> getElements() {
			// Reads the field directly, so only this entity's own unique keys are found, never
			// inherited ones.
			return mUniqueKeys;
		}

		@Override
		protected void noSuchKey(String pKey) {
			throw new NoSuchUniqueKeyException(EntityImpl.this, pKey);
		}
	};

	/**
	 * Null until setCheckConstraints is called; getValidations iterates it, so it must be set
	 * first.
	 */
	private List<ICheckConstraint> mCheckConstraints;

	private final LazyMapFromCollection<String, ICheckConstraint> mCheckConstraintMap = new LazyMapFromCollection<String, ICheckConstraint>() {

		@Override
		protected void noSuchKey(String pKey) {
			throw new NoSuchCheckConstraintException(EntityImpl.this, pKey);
		}

		@Override
		protected String getKey(ICheckConstraint pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<ICheckConstraint> getElements() {
			// Reads the field directly, so lookups see only this entity's own check constraints.
			return mCheckConstraints;
		}
	};
	/**
	 * Null until setPluginValidators is called; getValidations iterates it, so it must be set
	 * first.
	 */
	private ArrayList<IPluginValidator> mPluginValidators;

	private final LazyMapFromCollection<String, IPluginValidator> mPluginValidatorMap = new LazyMapFromCollection<String, IPluginValidator>() {

		@Override
		protected void noSuchKey(String pKey) {
			throw new NoSuchPluginValidatorException(EntityImpl.this, pKey);
		}

		@Override
		protected String getKey(IPluginValidator pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<IPluginValidator> getElements() {
			return mPluginValidators;
		}
	};

	/**
	 * Null until setEnrichers is called; getEnrichers returns it as is.
	 */
	private ArrayList<IEnricher> mEnrichers;

	private final LazyMapFromCollection<String, IEnricher> mEnricherMap = new LazyMapFromCollection<String, IEnricher>() {

		@Override
		protected void noSuchKey(String pKey) {
			throw new NoSuchEnricherException(EntityImpl.this, pKey);
		}

		@Override
		protected String getKey(IEnricher pElement) {
			return pElement.getName();
		}

		@Override
		protected Collection<IEnricher> getElements() {
			return mEnrichers;
		}
	};
	/**
	 * When null, getValidations adds no duplicate-detection validation.
	 */
	private SemQLMatcher matcher;
	/**
	 * Tells "super entity set to null" (a root) apart from "never set", which getSuperEntity
	 * rejects.
	 */
	private boolean mSuperInitiliazed;
	/**
	 * Only read on a root; sub-entities report the base entity's type instead.
	 */
	private final EntityType entityType;
	private final boolean enableDelete;
	private Form defaultForm;
	private CollectionView defaultCollection;
	private SurvivorshipRuleSet survivorshipRuleSet;
	/**
	 * Null until setFuzzyLookupRules is called.
	 */
	private Collection<FuzzyLookupRule> fuzzyLookupRules;

	/* pName is the name of the entity */
	public EntityImpl(ModelImpl pModelImpl, String pName, String pPhysicalName, EntityType entityType, boolean enableDelete, String iconUrl) {
		// Only fixed identity and flags are set here; hierarchy links, rules and views come later
		// through the add and set methods.
		model = pModelImpl;
		name = pName;
		physicalName = pPhysicalName;
		this.entityType = entityType;
		this.enableDelete = enableDelete;
		this.iconUrl = iconUrl;
	}

	public void addDeclaredReferencedRef(ReferenceImpl pRefImpl) {
		mDeclaredReferencedRefs.add(pRefImpl);
	}

	public void addDeclaredReferencingRef(ReferenceImpl pRefImpl) {
		mDeclaredReferencingRefs.add(pRefImpl);
	}

	public void addDeclaredAttribute(IEntityAttribute pAttribute) {
		// Any IPKAttribute becomes the key, so adding a second one replaces the first while both
		// stay in the declared list.
		if (pAttribute instanceof IPKAttribute) {
			this.mPKAttribute = (IPKAttribute) pAttribute;
		}
		this.mDeclaredAttributes.add(pAttribute);
	}

	/**
	 * Scans the whole hierarchy's storage attributes, so a localized attribute in any sub-entity
	 * makes the root report true; it returns on the first hit and ignores attributes that are
	 * neither atomic nor complex.
	 */
	private boolean computeI18ned() {
		List<IEntityAttribute> attrs = getAllAttributesForPhysicalStorage();
		for (IEntityAttribute iEntityAttribute : attrs) {
			if (iEntityAttribute instanceof IAtomicAttribute) {
				if (((IAtomicAttribute) iEntityAttribute).isI18ned()) {
					return true;
				}
			} else if (iEntityAttribute instanceof IComplexAttribute) {
				// A complex attribute counts as localized if any of its atomic parts is.
				List<IComplexAtomicAttribute> cplattAttr = ((IComplexAttribute) iEntityAttribute).getComplexAtomicAttributes();
				for (IComplexAtomicAttribute iComplexAtomicAttribute : cplattAttr) {
					if (iComplexAtomicAttribute.isI18ned()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public List<IEntityAttribute> getAllAttributesForPhysicalStorage() {
		// Built once: this entity's full attribute list (inherited plus declared), then the
		// declared attributes of each descendant. Example: root A has id, name; sub-entity B
		// declares code; A's storage list is id, name, code.
		if (mAttributesInHierarchy == null) {
			this.mAttributesInHierarchy = new ArrayList<>(getAttributes());

			List<IEntity> subEntites = getAllSubEntities();
			for (IEntity iEntity : subEntites) {
				// Skips this entity, whose attributes are already in the list, so none is added
				// twice.
				if (iEntity != this) {
					mAttributesInHierarchy.addAll(iEntity.getDeclaredAttributes());
				}
			}
		}
		return this.mAttributesInHierarchy;
	}

	@Override
	public List<IEntity> getAllSubEntities() {
		// Breadth-first walk one level at a time. Example: A has children B and C, and B has child
		// D; before sorting the list is A, B, C, D.
		if (mAllSubEntities == null) {
			mAllSubEntities = new ArrayList<>();
			mAllSubEntities.add(this);
			List<IEntity> currentList = new ArrayList<>();
			currentList.add(this);
			List<IEntity> nextLevelList = new ArrayList<>();
			boolean finished = false;

			while (!finished) {
				for (IEntity subEntity : currentList) {
					// Casts to EntityImpl to read mSubEntities directly, so every entity in the
					// tree must be this class.
					nextLevelList.addAll(((EntityImpl) subEntity).mSubEntities);
				}
				// A level with no children ends the walk; otherwise it becomes the next level to
				// expand.
				if (nextLevelList.isEmpty()) {
					finished = true;
				} else {
					mAllSubEntities.addAll(nextLevelList);
					currentList = nextLevelList;
					nextLevelList = new ArrayList<>();
				}
			}
			// The final order comes from EntityComparator, not from the walk order.
			Collections.sort(mAllSubEntities, new EntityComparator());
		}

		return mAllSubEntities;
	}

	@Override
	public IEntityAttribute getAttribute(String pAttributeName) throws NoSuchAttributeException {
		return mAttributeMap.get(pAttributeName);
	}

	@Override
	public List<IEntityAttribute> getAttributes() {
		// Super-entity attributes come first, then declared ones, recursing up the chain. Example:
		// A declares id, name; B extends A and declares code; B's list is id, name, code.
		if (mAttributes == null) {
			mAttributes = new ArrayList<>();
			if (getSuperEntity() != null) {
				mAttributes.addAll(getSuperEntity().getAttributes());
			}
			mAttributes.addAll(getDeclaredAttributes());
		}
		return mAttributes;
	}

	@Override
	public IEntity getBaseEntity() {
		// Recurses up the super chain and caches the root; a root caches itself.
		if (this.mBaseEntity == null) {
			if (getSuperEntity() == null) {
				this.mBaseEntity = this;
			} else {
				this.mBaseEntity = getSuperEntity().getBaseEntity();
			}
		}
		return this.mBaseEntity;
	}

	@Override
	public ICheckConstraint getCheckConstraint(String pName) throws NoSuchCheckConstraintException {
		return mCheckConstraintMap.get(pName);
	}

	@Override
	public List<ICheckConstraint> getCheckConstraints() {
		// Returns the list given to setCheckConstraints, or null if none was given.
		return mCheckConstraints;
	}

	@Override
	public IEntityAttribute getDeclaredAttribute(String pAttributeName) throws NoSuchAttributeException {
		// Searches declared attributes only, so an inherited attribute throws here but is found by
		// getAttribute.
		final IEntityAttribute attr = mDeclaredAttributes.getByKey(pAttributeName);
		if (attr == null) {
			throw new NoSuchAttributeException(this, pAttributeName);
		}
		return attr;
	}

	@Override
	public List<IEntityAttribute> getDeclaredAttributes() {
		// Returns the backing list itself, not a copy.
		return mDeclaredAttributes;
	}

	@Override
	public IEnricher getEnricher(String pName) throws NoSuchEnricherException {
		return mEnricherMap.get(pName);
	}

	@Override
	public List<IEnricher> getEnrichers() {
		return mEnrichers;
	}

	@Override
	public SemQLMatcher getMatcher() {
		return matcher;
	}

	@Override
	public IModel getModel() {
		return this.model;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPhysicalName() {
		return this.physicalName;
	}

	@Override
	public IPKAttribute getPKAttribute() {
		// Only a sub-entity may lack its own PK; it then copies the base entity's key and caches
		// it.
		if (this.mPKAttribute == null) {
			// Lazy fetching in base entity
			if (getSuperEntity() == null) {
				// A root with no declared PK attribute is an error in the model.
				throw new RuntimeException("PK attribute not set on base entity");
			}
			this.mPKAttribute = getBaseEntity().getPKAttribute();
			// Guards the case where the base entity's lookup returned null.
			if (this.mPKAttribute == null) {
				throw new RuntimeException("Entity without PK attribute!!!");
			}
		}
		return this.mPKAttribute;
	}

	@Override
	public IPluginValidator getPluginValidator(String pName) throws NoSuchPluginValidatorException {
		return mPluginValidatorMap.get(pName);
	}

	@Override
	public List<IPluginValidator> getPluginValidators() {
		return mPluginValidators;
	}

	@Override
	public IReference getReferencedRef(String pReferenceName) throws NoSuchReferenceException {
		return mReferencedRefMap.get(pReferenceName);
	}

	@Override
	public List<IReference> getReferencedRefs() {
		// Declared references first, then the super-entity's list, which already holds all its
		// ancestors' references; the sort then sets the final order by ReferenceComparator.
		if (mReferencedRefs == null) {
			mReferencedRefs = new ArrayList<>(mDeclaredReferencedRefs);
			if (getSuperEntity() != null) {
				mReferencedRefs.addAll(getSuperEntity().getReferencedRefs());
			}
			Collections.sort(mReferencedRefs, new ReferenceComparator());
		}
		return mReferencedRefs;
	}

	@Override
	public IReference getReferencingRef(String pReferenceName) throws NoSuchReferenceException {
		return mReferencingRefMap.get(pReferenceName);
	}

	@Override
	public IReference getReferencingRefByFromRole(String pFromRole) {
		// Linear search for the first reference whose from-role matches; Objects.equals lets a
		// null role match a null role, and a miss throws NoSuchReferenceException with the role as
		// the name.
		return getReferencingRefs().stream()
				.filter(iReference -> Objects.equals(iReference.getFromRoleName(),pFromRole) )
				.findFirst().orElseThrow(()-> new NoSuchReferenceException(this, pFromRole));
	}

	@Override
	public List<IReference> getReferencingRefs() {
		if (mReferencingRefs == null) {
			mReferencingRefs = new ArrayList<>(mDeclaredReferencingRefs);
			if (getSuperEntity() != null) {
				mReferencingRefs.addAll(getSuperEntity().getReferencingRefs());
			}
			Collections.sort(mReferencingRefs, new ReferenceComparator());
		}
		return mReferencingRefs;
	}

	@Override
	public IEntity getSuperEntity() {
		// Throws even for a root unless setSuperEntity(null) was called on it.
		if(!mSuperInitiliazed) {
			throw new IllegalStateException("Set Super Entity should have been called");
		}
		return mSuperEntity;
	}

	@Override
	public IUniqueKey getUniqueKey(String pName) throws NoSuchUniqueKeyException {
		return mUniqueKeyMap.get(pName);
	}

	@Override
	public List<IUniqueKey> getUniqueKeys() {
		return mUniqueKeys;
	}

	@Override
	public boolean isI18ned() {
		// Only a root computes the flag; sub-entities ask the base entity, so the whole hierarchy
		// shares one answer.
		if (this.mI18ned == null) {
			if (getSuperEntity() == null) {
				this.mI18ned = computeI18ned();
			} else {
				this.mI18ned = getBaseEntity().isI18ned();
			}
		}
		return this.mI18ned;
	}

	/*
	 * Internal methods
	 */

	public void setSubEntities(List<IEntity> pSubEntities) {
		mSubEntities = pSubEntities;
	}

	public void setSuperEntity(IEntity pSuperIEntity) {
		// Also marks the link as initialized, which every hierarchy-dependent getter requires.
		mSuperEntity = pSuperIEntity;
		mSuperInitiliazed = true;
	}

	@Override
	public String toString() {
		return this.name;
	}

	public void setUniqueKeys(ArrayList<IUniqueKey> pUks) {
		mUniqueKeys = pUks;
	}

	public void setCheckConstraints(List<ICheckConstraint> pChecks) {
		mCheckConstraints = pChecks;
	}

	public void setPluginValidators(ArrayList<IPluginValidator> pTrgValidators) {
		mPluginValidators = pTrgValidators;
	}

	public void setEnrichers(ArrayList<IEnricher> pTrgEnrichers) {
		mEnrichers = pTrgEnrichers;
	}

	public void setMatcher(SemQLMatcher matcher) {
		this.matcher = matcher;
	}

	@Override
	public String getUniqueName() {
		return name;
	}

	@Override
	public String getPrefixedUniqueName() {
		// Adds a fixed prefix, e.g. name Customer gives Entity.Customer.
		return "Entity." + getUniqueName();
	}

	public SearchFormImpl addSearchForm(String name, String semQLCondition) {
		SearchFormImpl searchForm = new SearchFormImpl(this, name, semQLCondition);
		this.searchForms.add(searchForm);
		return searchForm;
	}

	@Override
	public ISearchForm getSearchForm(String name) throws NoSuchSearchFormException {
		ISearchForm searchForm = this.searchForms.getByKey(name);
		if (searchForm == null) {
			throw new NoSuchSearchFormException(this, name);
		}
		return searchForm;
	}

	@Override
	public Collection<ISearchForm> getSearchForms() {
		return this.searchForms;
	}

	@Override
	public boolean isPartOfInheritance() {
		// The base entity's descendant list always holds the base itself, so size 1 means an
		// entity with no super or sub-entities.
		if (this.getBaseEntity().getAllSubEntities().size() != 1) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isSubEntityOf(IEntity pOtherEntity) {
		// Matches by name against the other entity's descendants, which include that entity, so an
		// entity counts as a sub-entity of itself.
		for (IEntity e : pOtherEntity.getAllSubEntities()) {
			if (e.getName().equals(this.getName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MatchingBehavior getMatchingBehavior() {
		// The behavior follows the hierarchy-wide entity type from getEntityType.
		return MatchingBehavior.fromEntityType(getEntityType());
	}

	@Override
	public List<IDTDataValidation> getValidations() {
		// Built once in a fixed order: mandatory, LOV, check, foreign key, unique key, plugin,
		// then duplicate detection. Attribute-based rules use inherited attributes; check, unique
		// and plugin rules use this entity's own lists.
		if (mDataValidations == null) {
			final List<IDTDataValidation> dataValidations = new ArrayList<>();

			for (final IAttribute mandatoryAttribute : getMandatoryAttributes()) {
				dataValidations.add(new MandatoryValidationImpl(this, mandatoryAttribute));
			}

			for (final IColumnAttribute lovAttribute : getLovAttributes()) {
				dataValidations.add(new LovValidationImpl(this, lovAttribute));
			}

			for (final ICheckConstraint check : getCheckConstraints()) {
				dataValidations.add(new CheckValidationImpl(this, check));
			}

			// Foreign-key rules come from the full inherited attribute list, one per foreign
			// attribute.
			for (final IForeignAttribute foreignAttribute : ListUtil.filterInstanceOf(getAttributes(), IForeignAttribute.class)) {
				dataValidations.add(new ForeignKeyValidationImpl(this, foreignAttribute));
			}

			for (final IUniqueKey unique : getUniqueKeys()) {
				dataValidations.add(new UniqueKeyValidationImpl(this, unique));
			}

			for (final IPluginValidator pluginV : getPluginValidators()) {
				dataValidations.add(new PluginValidationImpl(this, pluginV));
			}

			// Duplicate detection is added only when a matcher was set.
			if (getMatcher() != null) {
				dataValidations.add(new DupsDetectionValidationImpl(this));
			}

			// The cached list is unmodifiable, so callers cannot add or remove validations.
			mDataValidations = Collections.unmodifiableList(dataValidations);
		}
		return mDataValidations;
	}

	/**
	 * Rebuilt on each call from inherited attributes: atomic attributes with a non-null LOV, plus
	 * qualifying atomic parts of complex attributes; foreign attributes never qualify.
	 */
	public List<IColumnAttribute> getLovAttributes() {
		List<IColumnAttribute> lovAttributes = new ArrayList<>();

		for (final IAttribute attr : this.getAttributes()) {
			if (attr instanceof IAtomicAttribute) {
				final IAtomicAttribute atom = (IAtomicAttribute) attr;

				if (atom.getLov() != null) {
					lovAttributes.add(atom);
				}
			} else if (attr instanceof IComplexAttribute) {
				for (final IComplexAtomicAttribute atom : ((IComplexAttribute) attr).getComplexAtomicAttributes()) {
					if (atom.getLov() != null) {
						lovAttributes.add(atom);
					}
				}
			}
		}
		return lovAttributes;
	}

	/**
	 * Rebuilt on each call from inherited attributes; a foreign attribute counts as mandatory
	 * exactly when its reference is mandatory.
	 */
	public List<IAttribute> getMandatoryAttributes() {
		List<IAttribute> mandatoryAttributes = new ArrayList<>();
		for (final IAttribute attr : this.getAttributes()) {
			if (attr instanceof IAtomicAttribute) {
				final IAtomicAttribute atom = (IAtomicAttribute) attr;

				if (atom.isMandatory()) {
					mandatoryAttributes.add(atom);
				}
			} else if (attr instanceof IComplexAttribute) {
				for (final IComplexAtomicAttribute atom : ((IComplexAttribute) attr)
						.getComplexAtomicAttributes()) {
					if (atom.isMandatory()) {
						mandatoryAttributes.add(atom);
					}
				}
			} else if (attr instanceof IForeignAttribute) {
				final IForeignAttribute fattr = (IForeignAttribute) attr;
				if (fattr.getReference().isMandatory()) {
					mandatoryAttributes.add(fattr);
				}
			}
		}
		return mandatoryAttributes;
	}

	@Override
	public IDTDataValidation getValidation(String pConstraintType, String pConstraintName) throws NoSuchConstraintException {

		// Linear search matching both the constraint type string and the constraint name.
		for (final IDTDataValidation dataValidation : this.getValidations()) {
			if (dataValidation.getConstraintType().equals(pConstraintType) && dataValidation.getConstraintName().equals(pConstraintName)) {
				return dataValidation;
			}
		}

		// Converts the type string for the exception; if it maps to no type, checkNotNull throws
		// NullPointerException instead of NoSuchConstraintException.
		final ConstraintType constraintType = IDTDataValidation.validationIdConstraintTypeFromDtDataValidationConstraintType(pConstraintType);
		throw new NoSuchConstraintException(this, classFromConstraintType(Preconditions.checkNotNull(constraintType)), pConstraintName, constraintType);
	}

	@Override
	public IDTDataValidation getValidation(ValidationId validationId) throws NoSuchConstraintException {
		// Linear search by full validation id equality.
		for (final IDTDataValidation dataValidation : this.getValidations()) {
			if (dataValidation.getValidationId().equals(validationId)) {
				return dataValidation;
			}
		}

		throw new NoSuchConstraintException(this, classFromConstraintType(validationId.constraintType()), validationId.constraintName(), validationId.constraintType());
	}

	/**
	 * Maps a constraint type to the validation interface named in NoSuchConstraintException.
	 */
	static Class<? extends IDataValidation> classFromConstraintType(ConstraintType pConstraintType) {
		switch (pConstraintType) {
			case FOREIGN:
				return IForeignKeyValidation.class;
			case PLUGIN:
				return IPluginValidation.class;
			case CHECK:
				return ICheckValidation.class;
			case MANDATORY:
				return IMandatoryValidation.class;
			case LOV:
				return ILovValidation.class;
			case UNIQUE:
				return IUniqueKeyValidation.class;
			case DETECT_DUPS:
				return IDupsDetectionValidation.class;
			default:
				// Reached only for a type with no case above.
				throw new RuntimeException("Unknown constraint type " + pConstraintType);
		}
	}

	@Override
	public EntityType getEntityType() {
		// Sub-entities always report the base entity's type, so one hierarchy has one type.
		if (this.getSuperEntity() == null) {
			return this.entityType;
		}

		return this.getBaseEntity().getEntityType();
	}

	@Override
	public boolean isFuzzy() {
		// Fuzzy here means fuzzy-matched only; ID-matched entities return false.
		return this.isFuzzyMatched();
	}

	@Override
	public boolean isIdMatched() {
		if (this.getEntityType() == EntityType.ID_MATCHED) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isFuzzyMatched() {
		if (this.getEntityType() == EntityType.FUZZY_MATCHED) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isBasic() {
		if (this.getEntityType() == EntityType.BASIC) {
			return true;
		}

		return false;
	}

	@Override
	public boolean isMultiPub() {
		// Both fuzzy-matched and ID-matched entities count; basic entities do not.
		if (this.isFuzzyMatched() || this.isIdMatched()) {
			return true;
		}

		return false;
	}

	@Override
	public Collection<DisplayCard> getDisplayCards() {
		return this.displayCards;
	}

	@Override
	public DisplayCard getDisplayCard(String displayCardName) {
		return this.displayCards.getByKey(displayCardName);
	}

	@Override
	public DisplayCard getDefaultDisplayCard() {
		return this.defaultDisplayCard;
	}

	public void addDisplayCard(DisplayCard dc, boolean def) {
		// A later default card replaces the earlier one; both stay in the list.
		if (def) {
			this.defaultDisplayCard = dc;
		}
		this.displayCards.add(dc);
	}

	public Form addForm(String name, boolean def) {
		// The form is created with the default flag, and a later default replaces the earlier
		// defaultForm.
		Form form = Form.create(this, name, def);
		this.forms.add(form);
		if (def) {
			this.defaultForm = form;
		}
		return form;
	}

	public void addCollection(CollectionView cv, boolean def) {
		this.collectionViews.add(cv);
		// A later default collection replaces the earlier one; both stay in the list.
		if (def) {
			this.defaultCollection = cv;
		}
	}

	@Override
	public Form getDefaultForm() {
		return this.defaultForm;
	}

	@Override
	public CollectionView getDefaultCollection() {
		return this.defaultCollection;
	}

	@Override
	public List<Form> getForms() {
		return this.forms;
	}

	@Override
	public Form getForm(String pName) throws NoSuchFormViewException {
		Form form = this.forms.getByKey(pName);
		if (form == null) {
			throw new NoSuchFormViewException(this, pName);
		}
		return form;
	}

	@Override
	public List<CollectionView> getCollectionViews() {
		return this.collectionViews;
	}

	@Override
	public CollectionView getCollectionView(String name) throws NoSuchCollectionViewException {
		CollectionView res = this.collectionViews.getByKey(name);
		if (res == null) {
			throw new NoSuchCollectionViewException(this, name);
		}
		return res;
	}

	public void addStepper(Stepper stepper) {
		this.steppers.add(stepper);
	}

	@Override
	public List<Stepper> getSteppers() {
		return this.steppers;
	}

	public void addActionSet(ActionSet actionSet) {
		this.actionSets.add(actionSet);
	}

	@Override
	public List<ActionSet> getActionSets() {
		return this.actionSets;
	}

	@Override
	public Stepper getStepper(String name) throws NoSuchStepperException {
		Stepper res = this.steppers.getByKey(name);
		if (res == null) {
			throw new NoSuchStepperException(this, name);
		}
		return res;
	}

	@Override
	public ActionSet getActionSet(String name) throws NoSuchActionSetException {
		ActionSet res = this.actionSets.getByKey(name);
		if (res == null) {
			throw new NoSuchActionSetException(this, name);
		}
		return res;
	}

	@Override
	public Optional<ActionSet> getDefaultActionSet() {
		// Returns the first action set flagged default, in insertion order, or empty if none is.
		return actionSets.stream().filter(a -> a.isDefaultActionSet()).findFirst();
	}

	@Override
	public EntityName getEntityName() {
		return EntityName.valueOf(getName());
	}

	@Override
	public boolean isEnableDelete() {
		return this.enableDelete;
	}

	@Override
	public String getIconUrl() {
		// Null or empty icon URLs fall back to a fixed default icon.
		if (this.iconUrl == null || this.iconUrl.isEmpty()) {
			return "images://mdi/book.svg";
		}
		return this.iconUrl;
	}

	@Override
	public SurvivorshipRuleSet getSurvivorshipRuleSet() {
		// Basic entities fail with IllegalStateException naming the type and entity; multi-pub
		// ones may still get null if no rule set was given.
		Preconditions.checkState( this.isMultiPub(), "Entities of type [%s] don't have survivorship rules. (entity: %s)", getEntityType(), getEntityName());
		return survivorshipRuleSet;
	}

	public void setSurvivorshipRuleSet(SurvivorshipRuleSet survivorshipRuleSet) {
		this.survivorshipRuleSet = survivorshipRuleSet;
	}

	@Override
	public Collection<FuzzyLookupRule> getFuzzyLookupRules() {
		return this.fuzzyLookupRules;
	}

	public void setFuzzyLookupRules(Collection<FuzzyLookupRule> fuzzyLookupRules) {
		this.fuzzyLookupRules = fuzzyLookupRules;
	}

	@Override
	public List<IBusinessObjectView> getAllBOViews() {
		return this.allBOViews;
	}

	@Override
	public IBusinessObjectView getBOView(String pName) throws NoSuchBOViewException {
		IBusinessObjectView res = this.allBOViews.getByKey(pName);
		if (res == null) {
			throw new NoSuchBOViewException(this, pName);
		}
		return res;
	}

	public BusinessObjectViewImpl addBOView(String pName, String iconUrl) {
		BusinessObjectViewImpl res = new BusinessObjectViewImpl(this, pName, iconUrl);
		this.allBOViews.add(res);
		return res;
	}

	public DupsManager addDupsManager(String name, boolean masterValuesPickerEnabled, IModelJob modelJob, DisplayCard displayCard, String formName,
			FormTab formTab, CollectionView tableViewCollection, CheckoutConfig checkoutConfig) {

		// The builder receives this entity's name so the manager records its owner.
		DupsManager dupsManager = DupsManager.builder(getName())
				.name(name)
				.onFinishJob(modelJob)
				.masterValuesPickerEnabled(masterValuesPickerEnabled)
				.displayCard(displayCard)
				.formName(formName)
				.formTab(formTab)
				.tableViewCollection(tableViewCollection)
				.checkoutConfig(checkoutConfig)
				.build();

		// Stored by name; getDupsManager throws NoSuchDupsManagerException on a miss.
		this.dupsManagers.add(dupsManager);
		return dupsManager;
	}

	@Override
	public DupsManager getDupsManager(String name) throws NoSuchDupsManagerException {
		DupsManager res = this.dupsManagers.getByKey(name);
		if (res == null) {
			throw new NoSuchDupsManagerException(this, name);
		}
		return res;
	}

	@Override
	public List<DupsManager> getDupsManagers() {
		// Returns a fresh copy, so callers' changes don't touch this entity's managers.
		return new LinkedList<>(dupsManagers);
	}

	@Override
	public boolean isHistorizeGolden() {
		return historizeGolden;
	}

	public void setHistorizeGolden(boolean historize) {
		this.historizeGolden = historize;
	}

	@Override
	public boolean isHistorizeMaster() {
		return historizeMaster;
	}

	public void setHistorizeMaster(boolean historize) {
		this.historizeMaster = historize;
	}
}

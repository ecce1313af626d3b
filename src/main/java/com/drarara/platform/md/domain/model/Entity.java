/*
 * Describes one entity of a model and keeps all of its persisted state in the shared object
 * manager: every getter and setter reads or writes a named property there, and owned children such
 * as attributes, forms, rules and action sets are found by asking the manager for objects that
 * reference this entity under a relation name. Entities form a hierarchy through a parent
 * reference, and several values (deletion flag, physical table name, primary key) are read from
 * the topmost ancestor, while the all-attribute lists walk the chain from this entity upward.
 * Every such walk first calls isHierarchyCyclic and falls back to local data when the parent chain
 * loops. The in-memory auto-calc flag makes name and label setters derive label, plural label,
 * physical name and key name. Changing the parent or the entity type cascades into primary-key
 * attributes, authoring actions, survivorship rules and extension links.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.mdm.datahub.admin.model.AuthoringRecordType;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoCollectionPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.naming.Pluralization;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.runtime.model.logical.survivorship.ConsolidationRule;
import com.drarara.mdm.runtime.model.logical.survivorship.OverrideRule;
import com.drarara.mdm.runtime.model.logical.survivorship.SurvivorshipRuleScope;
import com.drarara.platform.md.util.ModelNamingRules;
import com.drarara.platform.md.util.wflow.DTValidation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

/*
 * An Entity is a description of business data, it is made of
 * attributes.
 */
public class Entity implements IDomainSubject {

  /**
   * Every property and relation of this entity lives in this manager. Apart from mAutoCalc, the
   * instance holds no model state of its own, so two Entity objects sharing a manager see each
   * other's changes immediately.
   */
  protected ObjMgr mObjectMgr;

  /**
   * Kept only in memory, never written to the manager. When true, setName and setLabel also derive
   * dependent names; it starts false, so the plain setters only store the given value until a
   * caller turns it on.
   */
  private boolean mAutoCalc = false;


	/** protected constructor */
	protected Entity(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
	{
		// Only stores the manager: unlike the other constructor it neither registers the object
		// nor writes defaults or the model link. The boolean exists only to give this constructor
		// a distinct signature.
		mObjectMgr = pObjectMgr;
	}
	
	Entity(ObjMgr pObjectMgr, Model pModel)
	{
		// Registers the object before any property is written, so the defaults below are stored
		// against an object the manager already tracks.
		mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    // Defaults for a new entity: data entry and deletion allowed, BASIC type, no golden or master
    // historization, and a book icon. No survivorship rules are created here, because
    // setEntityType is not called.
    mObjectMgr.setPropVal(this, "DataEntryAllowed", true);
    mObjectMgr.setPropVal(this, "EnableDelete", true);
    mObjectMgr.setPropVal(this, "EntityType", EntityType.BASIC);
    mObjectMgr.setPropVal(this, "HistorizeGolden", false);
    mObjectMgr.setPropVal(this, "HistorizeMaster", false);
    mObjectMgr.setPropVal(this, "IconUrl", "images://mdi/book.svg");
    
    // Linking to the model last makes this entity one of pModel's entities; getModel and getOwner
    // both read this same relation.
    mObjectMgr.setReference(this, "ModelOwnsEntities", pModel);
	}

	/**
	 * The root UUID of an object.
	 */
	public UUID getInternalID()
	{UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID"); return retValue;}

  /**
   * The Internal* values are only read in this class; nothing here writes them.
   */
  public Long getInternalBranchID()
  {Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID"); return retValue;}
  
	public Long getInternalEditionID()
	{Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalEditionID"); return retValue;}

	public Long getInternalRevisionID()
	{Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID"); return retValue;}

	public Date getInternalCreationDate()
	{Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate"); return retValue;}

	public Date getInternalUpdateDate()
	{Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate"); return retValue;}

	/**
	 * User who created the object
	 */
	public String getInternalCreationUser()
	{String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser"); return retValue;}

	public String getInternalUpdateUser()
	{String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser"); return retValue;}

  /**
   * Name of the Entity
   */
  public String getName()
  {String retValue = (String) mObjectMgr.getPropVal(this, "Name"); return retValue;}

  public void setName(String pName)
  {
    // With auto-calc on, the label, physical table name and primary-key name are all derived from
    // the new name before the name itself is stored.
    if (isAutoCalc()) {
      // A null or empty name is passed straight to setLabel, so the label takes the same null or
      // empty value.
      if (!StringUtils.hasLength(pName)) {
        setLabel(pName);
      } else {
        String label = NameUtil.getLabelFromName(pName);
        // When NameUtil yields no label, the current label is left as it was rather than cleared.
        if (label != null) {
          setLabel(label);
        }        
      }
      initPhysicalNameFromName(pName);
      // getPKAttribute resolves through getAncestorEntity and returns null when the top ancestor
      // declares no key, in which case no key name is derived.
      if (getPKAttribute() != null)
      {
        // only one pk attr. in entity
        getPKAttribute().initNameFromEntityName(pName);
      }
    }
    
    // The name is stored last, so while the derivations above run, getName still returns the
    // previous name.
    mObjectMgr.setPropVal(this, "Name", pName);
  }


	/**
	 * Label of the Entity
	 */
	public String getLabel()
	{String retValue = (String) mObjectMgr.getPropVal(this, "Label"); return retValue;}

  public void setLabel(String pLabel)
  {
    // With auto-calc on, the plural label is recomputed from the new label before the label is
    // stored, so both stay consistent.
    if (isAutoCalc()) {
      setPluralLabel(Pluralization.pluralize(pLabel));
    }
    mObjectMgr.setPropVal(this, "Label", pLabel);
  }

	public String getPluralLabel()
	{String retValue = (String) mObjectMgr.getPropVal(this, "PluralLabel"); return retValue;}


	public void setPluralLabel(String pPluralLabel)
	{
    mObjectMgr.setPropVal(this, "PluralLabel", pPluralLabel);
		
	}

	/**
	 * Description of the Entity
	 */
	public String getDescription()
	{String retValue = (String) mObjectMgr.getPropVal(this, "Description"); return retValue;}


	public void setDescription(String pDescription)
	{
    mObjectMgr.setPropVal(this, "Description", pDescription);
		
	}

	public boolean isDataEntryAllowed()
	{boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "DataEntryAllowed"); return retValue;}


	public void setDataEntryAllowed(boolean pDataEntryAllowed)
	{
    mObjectMgr.setPropVal(this, "DataEntryAllowed", pDataEntryAllowed);
    
	}

	/**
	 * Precise description of the entity
	 */
	public String getDocumentation()
	{String retValue = (String) mObjectMgr.getPropVal(this, "Documentation"); return retValue;}


	public void setDocumentation(String pDocumentation)
	{
    mObjectMgr.setPropVal(this, "Documentation", pDocumentation);
		
	}

	/**
	 * States if deletion is enabled; inherited from the ancestor entity
	 */
	public boolean isEnableDelete()
	{
		// The locally stored flag is read but used only when this entity has no ancestor other
		// than itself.
		boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "EnableDelete");

    Entity ancestor = getAncestorEntity();
    // getAncestorEntity returns this entity when it has no parent or when the chain is cyclic, so
    // the local value applies in both cases.
    if (ancestor != this)
    {
      // The ancestor's own getAncestorEntity returns itself, so this delegation stops after a
      // single hop.
      return ancestor.isEnableDelete();
    }
	
		return retValue;
	}


	public void setEnableDelete(boolean pEnableDelete)
	{
    mObjectMgr.setPropVal(this, "EnableDelete", pEnableDelete);
	}


	public EntityType getEntityType()
	{EntityType retValue = (EntityType) mObjectMgr.getPropVal(this, "EntityType"); return retValue;}


	public void setEntityType(EntityType pEntityType)
    {
		// The type is stored before the cascade, so code run by the cascade already sees the new
		// type.
		mObjectMgr.setPropVal(this, "EntityType", pEntityType);
		// Switching to BASIC reconfigures the authoring actions, while any other type makes sure
		// default survivorship rules exist. Nothing here undoes the changes made by the other
		// branch.
		if (pEntityType == EntityType.BASIC)
		{
			// Gathers the create, edit, import and mass-update actions from all action sets of
			// this entity; other action kinds are left untouched.
			List<AbstractAuthoringAction> actions = getActionSets()
			.stream()
			.flatMap(actionSet -> actionSet.getActions().stream().filter(action -> action instanceof CreateAction || 
					action instanceof EditAction ||
					action instanceof ImportAction ||
					action instanceof MassUpdateAction)
					.map(AbstractAuthoringAction.class::cast))
					.collect(Collectors.toList());

			// For a basic entity, created and imported records become GOLDEN, and edit and
			// mass-update actions are no longer offered for master data.
			actions.forEach(action ->  {
				if(action instanceof CreateAction){
					((CreateAction) action).setCreatedRecordType(AuthoringRecordType.GOLDEN);
				}
				else if(action instanceof EditAction){
					((EditAction) action).setAvailableForMasterData(false);
				}
				else if(action instanceof ImportAction){
					((ImportAction) action).setImportedRecordType(AuthoringRecordType.GOLDEN);
				}
				else if(action instanceof MassUpdateAction){
					((MassUpdateAction) action).setAvailableForMasterData(false);
				}
			});
		}
		//If the new entity type is not basic, add the default survivorship rules
		else{
			// Nothing is added when the entity already owns any survivorship rule, so moving
			// between non-basic types never duplicates the defaults.
			createDefaultSurvivorshipRules();
		}
    }

	public boolean isHistorizeGolden()
	{boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "HistorizeGolden"); return retValue;}


	public void setHistorizeGolden(boolean pHistorizeGolden)
	{
    mObjectMgr.setPropVal(this, "HistorizeGolden", pHistorizeGolden);
		
	}

	public boolean isHistorizeMaster()
	{boolean retValue = (Boolean) mObjectMgr.getPropVal(this, "HistorizeMaster"); return retValue;}


	public void setHistorizeMaster(boolean pHistorizeMaster)
	{
    mObjectMgr.setPropVal(this, "HistorizeMaster", pHistorizeMaster);
		
	}

	/**
	 * URL to the image that can be used to
	 * represent the entity in the user interface.
	 */
	public String getIconUrl()
	{String retValue = (String) mObjectMgr.getPropVal(this, "IconUrl"); return retValue;}


	public void setIconUrl(String pIconUrl)
	{
    mObjectMgr.setPropVal(this, "IconUrl", pIconUrl);
		
	}

	/**
	 * Physical name
	 */
	public String getPhysicalTableName()
	{
    // Like isEnableDelete, the stored value is ignored whenever a different ancestor exists, so a
    // child reports the root's table name.
    String retValue = (String) mObjectMgr.getPropVal(this, "PhysicalTableName");
    Entity ancestor = getAncestorEntity();
    if (ancestor != this)
    {
      return ancestor.getPhysicalTableName();
    }
    return retValue;
    }


	public void setPhysicalTableName(String pPhysicalTableName)
	{
		// Stores the name locally, then copies it into the stored value of each direct child.
		// Grandchildren are not written, but their getter reads the root anyway.
		mObjectMgr.setPropVal(this, "PhysicalTableName", pPhysicalTableName);
		
		// Propagation is skipped when the parent chain loops.
		if (!isHierarchyCyclic()) {
			for (Entity e : getChildrenEntities()) {
				mObjectMgr.setPropVal(e, "PhysicalTableName", pPhysicalTableName);
			}
		}
	}

	public Model getModel()
	{Model retValue = (Model) mObjectMgr.getReferencedObject("ModelOwnsEntities", this); return retValue;}


	public PluginEnricher addPluginEnricher()

	{
		// Creating the child with this entity as owner is the whole operation; the matching get
		// method then finds it through the ownership relation.
		PluginEnricher child = new PluginEnricher(mObjectMgr, this);
		return child;
	}



	public SemQLEnricher addSemQLEnricher()

	{
		SemQLEnricher child = new SemQLEnricher(mObjectMgr, this);
		return child;
	}


	public void removeAbstractEnricher(AbstractEnricher child)

	{
		// Only a child owned by this entity is removed. Null, or a child owned by another entity,
		// is ignored silently. Every remove method below follows this same pattern.
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	/**
	 * Returned in the manager's order; getSortedEnrichers gives them ordered by position.
	 */
	public Collection<AbstractEnricher> getEnrichers()

	{Collection<AbstractEnricher> retList = mObjectMgr.getReferencingObjects("EntityOwnsEnrichers", this); return retList;}







	public CheckConstraint addCheckConstraint()

	{
		CheckConstraint child = new CheckConstraint(mObjectMgr, this);
		return child;
	}



	public PluginValidator addPluginValidator()

	{
		PluginValidator child = new PluginValidator(mObjectMgr, this);
		return child;
	}


	public void removeAbstractRowCheckConstraint(AbstractRowCheckConstraint child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<AbstractRowCheckConstraint> getAbstractRowCheckConstraints()

	{Collection<AbstractRowCheckConstraint> retList = mObjectMgr.getReferencingObjects("EntityOwnsAbstractRowCheckConstraints", this); return retList;}




	public IdSurvivorshipRule addIdSurvivorshipRule()

	{
		IdSurvivorshipRule child = new IdSurvivorshipRule(mObjectMgr, this);
		return child;
	}

	public StandardSurvivorshipRule addStandardSurvivorshipRule()

	{
		StandardSurvivorshipRule child = new StandardSurvivorshipRule(mObjectMgr, this);
		// The new rule becomes the default only when no existing standard rule is already flagged
		// as default, so the first standard rule added is the default one.
		child.setDefaultRule(getDefaultSurvivorhipRule() == null);

		return child;
	}


	public void removeAbstractSurvivorshipRule(AbstractSurvivorshipRule child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<AbstractSurvivorshipRule> getSurvivorshipRules()

	{Collection<AbstractSurvivorshipRule> retList = mObjectMgr.getReferencingObjects("EntityOwnsSurvivorshipRules", this); return retList;}




	public ActionSet addActionSet()

	{
		// Sibling names are gathered before the new action set exists and exclude nulls. They are
		// the names the generated one must avoid.
		ImmutableSet<String> siblingNames = getActionSets().stream().map(ActionSet::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		ActionSet child = new ActionSet(mObjectMgr, this);
		// Only the first action set of an entity is marked as the default.
		child.setDefaultActionSet(this.getDefaultActionSet() == null);
		// The candidate name is the entity name plus "ActionSet", adjusted by NameUtil so that it
		// clashes with no sibling and stays within 128 characters.
		String newName = NameUtil.createUnusedName(this.getName() + "ActionSet", siblingNames, 128);
		child.setName(newName);

		return child;
	}


	public void removeActionSet(ActionSet child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<ActionSet> getActionSets()

	{Collection<ActionSet> retList = mObjectMgr.getReferencingObjects("EntityOwnsActionSets", this); return retList;}




	public AtomicAttribute addAtomicAttribute()

	{
		AtomicAttribute child = new AtomicAttribute(mObjectMgr, this);
		return child;
	}


	public void removeAtomicAttribute(AtomicAttribute child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<AtomicAttribute> getAtomicAttributes()

	{Collection<AtomicAttribute> retList = mObjectMgr.getReferencingObjects("EntityOwnsAtomicAttributes", this); return retList;}



	public AttributeGroup addAttributeGroup()

	{
		AttributeGroup child = new AttributeGroup(mObjectMgr, this);
		return child;
	}



	public void removeAttributeGroup(AttributeGroup child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}


	public Collection<AttributeGroup> getAttributeGroups()

	{Collection<AttributeGroup> retList = mObjectMgr.getReferencingObjects("EntityOwnsAttributeGroups", this); return retList;}




	public BusinessObjectView addBusinessObjectView()

	{
		// The new view gets one root view entity that mirrors this entity's name and its current
		// default form view, collection and form. Any of those may be null when no default has
		// been set yet.
		BusinessObjectView child = new BusinessObjectView(mObjectMgr, this);
		
		BOViewEntity rootBoViewEntity = child.addBOViewEntity();
		
		rootBoViewEntity.setEntity(this);
		rootBoViewEntity.setName(this.getName());
		rootBoViewEntity.setDataEntryFormView(this.getDefaultFormView());
		rootBoViewEntity.setCollection(this.getDefaultCollection());
		rootBoViewEntity.setForm(this.getDefaultForm());
		
		child.setRootBOViewEntity(rootBoViewEntity);
		
		return child;
	}


	public void removeBusinessObjectView(BusinessObjectView child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<BusinessObjectView> getBusinessObjectViews()

	{Collection<BusinessObjectView> retList = mObjectMgr.getReferencingObjects("EntityOwnsBusinessObjectViews", this); return retList;}




	public CollectionView addCollectionView()

	{
		ImmutableSet<String> siblingNames = getCollections().stream().map(CollectionView::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		CollectionView child = new CollectionView(mObjectMgr, this);

		// As with action sets, only the first collection view is marked default; its name is the
		// entity name plus "Collection", made unique among siblings.
		child.setDefault(getDefaultCollection() == null);
		String newName = NameUtil.createUnusedName(this.getName() + "Collection", siblingNames, 128);
		child.setName(newName);

		return child;
	}


	public void removeCollectionView(CollectionView child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<CollectionView> getCollections()

	{Collection<CollectionView> retList = mObjectMgr.getReferencingObjects("EntityOwnsCollections", this); return retList;}




	public ComplexAttribute addComplexAttribute()

	{
		ComplexAttribute child = new ComplexAttribute(mObjectMgr, this);
		// Unlike the other add methods, adding a complex attribute fires a collection-change event
		// on "declaredAttributes" so that listeners refresh the derived attribute lists.
		mObjectMgr.firePojoCollectionPropChange(new PojoCollectionPropChangedEvent(this, "declaredAttributes", child, true));
		return child;
	}


	/**
	 * The change event is fired after the removal, and only when the attribute was removed.
	 */
	public void removeComplexAttribute(ComplexAttribute child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
			// The event is sent only after the object has been removed, matching the add side,
			// which sends it after creation.
			mObjectMgr.firePojoCollectionPropChange(new PojoCollectionPropChangedEvent(this, "declaredAttributes", child, false));
		}
	}

	public Collection<ComplexAttribute> getComplexAttributes()

	{Collection<ComplexAttribute> retList = mObjectMgr.getReferencingObjects("EntityOwnsComplexAttributes", this); return retList;}




	public DisplayCard addDisplayCard()

	{
		ImmutableSet<String> siblingNames = getDisplayCards().stream().map(DisplayCard::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		DisplayCard child = new DisplayCard(mObjectMgr, this);
		// Becomes the default card only when the entity has none, which
		// getOrCreateDefaultDisplayCard relies on.
		if (getDefaultDisplayCard() == null) {
			child.setDefault(true);
		}
		String newDcName = NameUtil.createUnusedName(this.getName() + "DisplayCard", siblingNames, 128);
		child.setName(newDcName);
		return child;
	}


	public void removeDisplayCard(DisplayCard child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<DisplayCard> getDisplayCards()

	{Collection<DisplayCard> retList = mObjectMgr.getReferencingObjects("EntityOwnsDisplayCards", this); return retList;}




	public DupsManager addDupsManager()

	{
		ImmutableSet<String> siblingNames = getDupsManagers().stream().map(DupsManager::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		DupsManager child = new DupsManager(mObjectMgr, this);
		// The name is "ManageDuplicatesOn" plus the entity name, and the label uses the plural
		// label, e.g. plural label "Customers" gives "Manage Duplicates on Customers".
		String newDMName = NameUtil.createUnusedName("ManageDuplicatesOn" + this.getName(), siblingNames, 128);
		child.setName(newDMName);
		child.setLabel("Manage Duplicates on " + this.getPluralLabel());

		return child;
	}


	public void removeDupsManager(DupsManager child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<DupsManager> getDupsManagers()

	{Collection<DupsManager> retList = mObjectMgr.getReferencingObjects("EntityOwnsDupsManagers", this); return retList;}




	public Form addForm()
	{
		ImmutableSet<String> siblingNames = getForms().stream().map(Form::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		Form child = new Form(mObjectMgr, this);
		// Only the first form is marked default; the name is the entity name plus "Form", made
		// unique among sibling forms.
		child.setDefault(this.getDefaultForm() == null);
		String newName = NameUtil.createUnusedName(this.getName() + "Form", siblingNames, 128);
		child.setName(newName);

		return child;
	}


	public void removeForm(Form child)
	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<Form> getForms()

	{Collection<Form> retList = mObjectMgr.getReferencingObjects("EntityOwnsForms", this); return retList;}




	public FormView addFormView()

	{
		FormView child = new FormView(mObjectMgr, this);
		return child;
	}



	public void removeFormView(FormView child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<FormView> getFormViews()

	{Collection<FormView> retList = mObjectMgr.getReferencingObjects("EntityOwnsFormViews", this); return retList;}




	public FuzzyLookupRule addFuzzyLookupRule()

	{
		FuzzyLookupRule child = new FuzzyLookupRule(mObjectMgr, this);
		return child;
	}

	public void removeFuzzyLookupRule(FuzzyLookupRule child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<FuzzyLookupRule> getFuzzyLookupRules()

	{Collection<FuzzyLookupRule> retList = mObjectMgr.getReferencingObjects("EntityOwnsFuzzyLookupRules", this); return retList;}


	/**
	 * Package-private because primary-key attributes are managed by setParentEntity and
	 * initDeclaredPKAttr, not by outside callers.
	 */
	PKAttribute addPKAttribute()

	{
		PKAttribute child = new PKAttribute(mObjectMgr, this);
		return child;
	}


	void removePKAttribute(PKAttribute child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<PKAttribute> getPKAttributes()

	{Collection<PKAttribute> retList = mObjectMgr.getReferencingObjects("EntityOwnsPKAttributes", this); return retList;}




	public SearchForm addSearchForm()

	{
		// Search forms never get a default flag; only a unique name built from the entity name
		// plus "SearchForm" is assigned.
		ImmutableSet<String> siblingNames = getSearchForms().stream().map(SearchForm::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		SearchForm child = new SearchForm(mObjectMgr, this);
		String newDcName = NameUtil.createUnusedName(this.getName() + "SearchForm", siblingNames, 128);
		child.setName(newDcName);

		return child;
	}


	public void removeSearchForm(SearchForm child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<SearchForm> getSearchForms()

	{Collection<SearchForm> retList = mObjectMgr.getReferencingObjects("EntityOwnsSearchForms", this); return retList;}




	public Stepper addStepper()

	{
		ImmutableSet<String> siblingNames = getSteppers().stream().map(Stepper::getName).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());
		Stepper child = new Stepper(mObjectMgr, this);
		// The name is "Author" plus the pluralized entity name, and the label is "Author " plus
		// the plural label.
		String newDcName = NameUtil.createUnusedName("Author" + Pluralization.pluralize(this.getName()), siblingNames, 128);
		child.setName(newDcName);
		child.setLabel("Author " + this.getPluralLabel());

		return child;
	}


	public void removeStepper(Stepper child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<Stepper> getSteppers()

	{Collection<Stepper> retList = mObjectMgr.getReferencingObjects("EntityOwnsSteppers", this); return retList;}




	public TableView addTableView()

	{
		TableView child = new TableView(mObjectMgr, this);
		return child;
	}


	public void removeTableView(TableView child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<TableView> getTableViews()

	{Collection<TableView> retList = mObjectMgr.getReferencingObjects("EntityOwnsTableViews", this); return retList;}




	public UniqueKey addUniqueKey()

	{
		UniqueKey child = new UniqueKey(mObjectMgr, this);
		return child;
	}


	public void removeUniqueKey(UniqueKey child)

	{
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
	}

	public Collection<UniqueKey> getUniqueKeys()

	{Collection<UniqueKey> retList = mObjectMgr.getReferencingObjects("EntityOwnsUniqueKeys", this); return retList;}











  public PluginMatcher createPluginMatcher()
  {
    // An entity keeps at most one matcher under EntityOwnsMatcher. An existing one is returned
    // instead of creating a second, so a caller that wants another kind removes it first, as
    // createSingleRuleMatcher does.
    PluginMatcher child = (PluginMatcher) mObjectMgr.getReferencingObject("EntityOwnsMatcher", this);
		if (child == null)
		{
			child = new PluginMatcher(mObjectMgr, this);
		}    
		return child;
  }


  public SemQLMatcher createSemQLMatcher()
  {
		SemQLMatcher child = (SemQLMatcher) mObjectMgr.getReferencingObject("EntityOwnsMatcher", this);
		if (child == null)
		{
			child = new SemQLMatcher(mObjectMgr, this);
		}    
		return child;
  }  

  public void removeAbstractMatcher()
  {
    // No argument is needed because the single matcher is looked up through the ownership
    // relation.
    AbstractMatcher child = (AbstractMatcher) mObjectMgr.getReferencingObject("EntityOwnsMatcher", this);
		if(child != null && child.getEntity()==this)
		{
			mObjectMgr.removeObject(child);
		}
  }


  public AbstractMatcher getMatcher()
  {AbstractMatcher retValue = (AbstractMatcher) mObjectMgr.getReferencingObject("EntityOwnsMatcher", this); return retValue;}




	/**
	 * Unlike the owned collections above, the methods from here on return objects elsewhere in the
	 * model that point at this entity.
	 */
	public Collection<BOViewEntity> getUsedInBOViewEntities()

	{Collection<BOViewEntity> retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesEntity", this); return retList;}

	public Collection<DatabaseView> getDatabaseViews()

	{Collection<DatabaseView> retList = mObjectMgr.getReferencingObjects("DatabaseViewReferencesEntity", this); return retList;}

	public Collection<DupsWorkflow> getUsedInDupsWorkflows()

	{Collection<DupsWorkflow> retList = mObjectMgr.getReferencingObjects("DupsWorkflowReferencesManagedEntity", this); return retList;}

	public Collection<EntityPrivGrant> getEntityPrivGrants()

	{Collection<EntityPrivGrant> retList = mObjectMgr.getReferencingObjects("EntityPrivGrantReferencesEntity", this); return retList;}

	public Collection<EntityRetention> getEntityRetention()

	{Collection<EntityRetention> retList = mObjectMgr.getReferencingObjects("EntityRetentionReferencesEntity", this); return retList;}

	public Collection<EntityShape> getEntityShapes()

	{Collection<EntityShape> retList = mObjectMgr.getReferencingObjects("EntityShapeReferencesEntity", this); return retList;}

	public Collection<ExtensionLink> getExtensionLinks()

	{Collection<ExtensionLink> retList = mObjectMgr.getReferencingObjects("ExtensionLinkReferencesEntity", this); return retList;}

	public Collection<ModelJobTask> getModelJobTasks()

	{Collection<ModelJobTask> retList = mObjectMgr.getReferencingObjects("ModelJobTaskReferencesEntity", this); return retList;}

	public Collection<QueryObject> getUsedInObjects()

	{Collection<QueryObject> retList = mObjectMgr.getReferencingObjects("QueryObjectReferencesEntity", this); return retList;}

	public Collection<Reference> getUsedInReferencesFroms()

	{Collection<Reference> retList = mObjectMgr.getReferencingObjects("ReferenceReferencesFromEntity", this); return retList;}

	public Collection<Reference> getUsedInReferencesTos()

	{Collection<Reference> retList = mObjectMgr.getReferencingObjects("ReferenceReferencesToEntity", this); return retList;}

	public Collection<AbstractDisplayAttribute> getDisplayAttributes()

	{Collection<AbstractDisplayAttribute> retList = mObjectMgr.getReferencingObjects("AbstractDisplayAttributeReferencesReferencedEntity", this); return retList;}

	public Collection<AbstractField> getAbstractFields()

	{Collection<AbstractField> retList = mObjectMgr.getReferencingObjects("AbstractFieldReferencesReferencedEntity", this); return retList;}

	/**
	 * Only direct children, i.e. entities whose parent reference is this one.
	 * getAllDescendantEntities and getAllSubEntities walk further down.
	 */
	public Collection<Entity> getChildrenEntities()

	{Collection<Entity> retList = mObjectMgr.getReferencingObjects("EntityReferencesParentEntity", this); return retList;}

	public Collection<ForeignAttribute> getForeignAttributes()

	{Collection<ForeignAttribute> retList = mObjectMgr.getReferencingObjects("ForeignAttributeReferencesEntity", this); return retList;}

	public Collection<FormCollection> getUsedInFormCollection()

	{Collection<FormCollection> retList = mObjectMgr.getReferencingObjects("FormCollectionReferencesTargetEntity", this); return retList;}

	/**
	 * reference to the entity used in the task
	 */
	public Collection<WorkflowTask> getWorkflowTasks()

	{Collection<WorkflowTask> retList = mObjectMgr.getReferencingObjects("WorkflowTaskReferencesTaskEntity", this); return retList;}






	public Entity getParentEntity()

	{Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityReferencesParentEntity", this); return retValue;}




	public void setParentEntity(Entity toObject)
	{
		// The previous parent is kept to decide later whether names must be re-derived and whether
		// extension links must go.
		Entity prevParentEntity = getParentEntity();
		// The reference is written first, so getParentEntity and getPKAttribute in the steps below
		// already see the new parent.
		mObjectMgr.setReference(this, "EntityReferencesParentEntity", toObject);

		if (toObject != null) {
			// A child declares no key of its own: its declared keys are dropped, and
			// getPKAttribute then resolves to the top ancestor's key.
			removeDeclaredPKAttrs();
			// Copying the parent's table name also pushes it to this entity's direct children
			// through setPhysicalTableName.
			setPhysicalTableName(getParentEntity().getPhysicalTableName());
			// Setting the type also triggers the action and survivorship-rule cascade in
			// setEntityType.
			setEntityType(toObject.getEntityType());
		}
    else {
      // On detaching, exactly one declared key is ensured, since the entity no longer inherits
      // one.
      initDeclaredPKAttr();
      if ((prevParentEntity != null) &&  mAutoCalc) {
        initPhysicalNameFromName(getName());
        // With no parent now, getPKAttribute resolves to the key just ensured by
        // initDeclaredPKAttr. Names are re-derived only when auto-calc is on and the entity used
        // to be a child.
        getPKAttribute().initNameFromEntityName(getName());
      }
    }

    // Any real change of parent, including attaching or detaching, removes every extension link
    // pointing at this entity from its diagram.
    if (prevParentEntity != toObject) {
			// The links are copied first because removing them changes the collection returned by
			// getExtensionLinks.
			Set<ExtensionLink> toRemove = new HashSet<>(getExtensionLinks());
			for (ExtensionLink extensionLink : toRemove) {
				extensionLink.getModelDiagram().removeExtensionLink(extensionLink);
			}
		}
	}


	public Collection<Entity> getParentEntityCandidates()
	{Collection<Entity> retList = mObjectMgr.getCandidateObjects("EntityReferencesParentEntity", this);
		
		// The manager's candidate list is discarded; the result is every entity of the owning
		// model except this one.
		Collection<Entity> entities = getModel().getEntities();
		List<Entity> candidates = new ArrayList<>();
		for (Entity e: entities)
		{
			if (!e.equals(this))
			{
				candidates.add(e);
			}
		}
		
		
		retList = candidates;
		return retList;
	}

  @Override
  @ComputedProperty(dependencies = {"name"})
  public String getDisplayName()
  {
    String retval = "";
    
    retval = getName();

    // A missing name shows as "<UNKNOWN_NAME>", so the display name, and toString built on it, are
    // never null.
    retval = (retval == null ? "<UNKNOWN_NAME>" : retval);
    
    return retval;
  }

  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }
   
  /**
   * Custom Implem of toString
   */
  @Override
  public String toString()
  {
    return getDisplayName();
  }
  
  public RealmID getRealmID()
  {
    return mObjectMgr.getRealmID();
  }

  @Override
  public IDomainSubject getOwner() {
    // Reads the same ModelOwnsEntities relation as getModel, returning the owning model as a
    // domain subject.
    return (IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsEntities", this);
  }  
  
    
  @ComputedProperty (dependencies = {"parentEntity"})
  public Entity getAncestorEntity()
  {
    // Climbs parent links to the topmost entity; e.g. for C with parent B and B with parent A, it
    // returns A. An entity with no parent returns itself.
    Entity ancestor = this;
    // Without this check, the while loop below would never end on a looping parent chain; in that
    // case the entity is treated as its own ancestor.
    if (isHierarchyCyclic())
    {
      return ancestor;
    }
    
    Entity parentEntity = getParentEntity();
    while (parentEntity != null)
    {
      ancestor = parentEntity;
      parentEntity = parentEntity.getParentEntity();
    }
    return ancestor;
  }  

  /**
   * Atomic attributes of this entity and of its ancestors
   */
  @ComputedProperty (dependencies = {"atomicAttributes"})
  public List<AtomicAttribute> getAllAtomicAttributes()
  {
    // Collects atomic attributes declared here and on every ancestor, then sorts the merged list
    // by name. For example, child {b} with parent {a, c} gives [a, b, c], so inherited and local
    // attributes interleave.
    List<AtomicAttribute> allAttrs = new ArrayList<AtomicAttribute>();
    if (!isHierarchyCyclic())
    {
      Entity currentEntity = this;
      while (currentEntity != null)
      {
        allAttrs.addAll(currentEntity.getAtomicAttributes());
        currentEntity = currentEntity.getParentEntity();
      }
    }
    else
    {
      // For a looping chain, only this entity's own attributes are returned.
      allAttrs.addAll(getAtomicAttributes());
    }
    
    allAttrs.sort(Comparator.comparing(AtomicAttribute::getName));
    
    return allAttrs;
  } 

  public List<Entity> getAllDescendantEntities() {
	  // The result starts with this entity, then adds descendants level by level within each
	  // subtree. For A with children B and C, where B has child D, the order is [A, B, C, D].
	  List<Entity> descendants = new ArrayList<>();
	  descendants.add(this);
	  // The check covers only this entity's ancestors; descendants are then walked without a
	  // visited set.
	  if(!isHierarchyCyclic()) {
		updateDescendants(this, descendants);
	  }
	  return descendants;
  }

private void updateDescendants(Entity pEntity, List<Entity> pDescendants) {
	// Adds all children of a node before recursing into each of them, so siblings stay together in
	// the list.
	Collection<Entity> children = pEntity.getChildrenEntities();
	if(children.size() != 0) {
		pDescendants.addAll(children);
		for(Entity e: children) {
			updateDescendants(e, pDescendants);
		}
	}
}

/**
   * Foreign attributes of this entity and of its ancestors
   */
  @ComputedProperty (dependencies = {"foreignAttributes"})
  public List<ForeignAttribute> getAllForeignAttributes()
  {
    // Same walk as getAllAtomicAttributes, for foreign attributes, sorted by name after merging.
    List<ForeignAttribute> allAttrs = new ArrayList<ForeignAttribute>();
    if (!isHierarchyCyclic())
    {
      Entity currentEntity = this;
      while (currentEntity != null)
      {
        allAttrs.addAll(currentEntity.getForeignAttributes());
        currentEntity = currentEntity.getParentEntity();
      }
    }
    else
    {
      allAttrs.addAll(getForeignAttributes());   
    }
    
    allAttrs.sort(Comparator.comparing(ForeignAttribute::getName));
    return allAttrs;
  } 
  
  /**
   * Complex attributes of this entity and of its ancestors
   */
  @ComputedProperty (dependencies = {"complexAttributes"})
  public List<ComplexAttribute> getAllComplexAttributes()
  {
    // Same walk for complex attributes, but this list is returned in collection order without
    // sorting by name.
    List<ComplexAttribute> allAttrs = new ArrayList<ComplexAttribute>();
    if (!isHierarchyCyclic())
    {
      Entity currentEntity = this;
      while (currentEntity != null)
      {
        allAttrs.addAll(currentEntity.getComplexAttributes());
        currentEntity = currentEntity.getParentEntity();
      }
    }
    else
    {
      allAttrs.addAll(getComplexAttributes());      
    }
    
    return allAttrs;
  } 
  
  /**
   * PK attributes of this entity and of its ancestors
   */
  @ComputedProperty (dependencies = {"PKAttributes"})
  public List<PKAttribute> getAllPKAttributes()
  {
    // Same walk for primary-key attributes. After setParentEntity, children declare none, so
    // normally only the root contributes.
    List<PKAttribute> allAttrs = new ArrayList<PKAttribute>();
    if (!isHierarchyCyclic())
    {
      Entity currentEntity = this;
      while (currentEntity != null)
      {
        allAttrs.addAll(currentEntity.getPKAttributes());
        currentEntity = currentEntity.getParentEntity();
      }
    }
    else
    {
      allAttrs.addAll(getPKAttributes());
    }
    
    allAttrs.sort(Comparator.comparing(PKAttribute::getName));
    return allAttrs;
  }   

  /**
   * Abstract Attributes available in this Entity, including simple and complex and 
   * inherited attributes
   */
  @ComputedProperty (dependencies = {"allPKAttributes", "allForeignAttributes", "allAtomicAttributes", "allComplexAttributes"})
  public List<AbstractAttribute> getAllAttributes()
  {
    // Concatenates the four inherited lists in a fixed order: keys, atomic, complex, foreign. Each
    // group keeps its own ordering and no sort is applied across groups.
    List<AbstractAttribute> allAtts = new ArrayList<AbstractAttribute>();
    allAtts.addAll(getAllPKAttributes());
    allAtts.addAll(getAllAtomicAttributes());
    allAtts.addAll(getAllComplexAttributes());
    allAtts.addAll(getAllForeignAttributes());

    return allAtts;
  }  
  
  public AbstractAttribute getDeclaredAttribute(String pName)
  {
    // Searches only attributes declared on this entity, not inherited ones, and returns null when
    // no name matches.
    for (AbstractAttribute attr : getDeclaredAttributes())
    {
      if (attr.getName().equals(pName))
      {
        return attr;
      }
    }
    return null;
  }
  
  @ComputedProperty (dependencies = {"atomicAttributes", "complexAttributes", "foreignAttributes", "PKAttributes"})
  public List<AbstractAttribute> getDeclaredAttributes()
  {
    // Unlike getAllAttributes, this list covers only this entity and is sorted across all kinds
    // with AbstractAttributeComparator.
    List<AbstractAttribute> declaredAtts = new ArrayList<AbstractAttribute>();
    declaredAtts.addAll(getPKAttributes());
    declaredAtts.addAll(getAtomicAttributes());
    declaredAtts.addAll(getComplexAttributes());
    declaredAtts.addAll(getForeignAttributes());
    Collections.sort(declaredAtts, new AbstractAttributeComparator());
    return declaredAtts;
  }

  public void setAutoCalc(boolean pAutoCalc) {
    // Affects only later calls to setName, setLabel and the parent-change logic; names already
    // stored are not recomputed.
    mAutoCalc = pAutoCalc;
  }
  
  public boolean isAutoCalc() {
    return mAutoCalc;
  }   
  
  public boolean isHierarchyCyclic() {
  	// Walks up from the parent, remembering each entity visited, and reports a loop when one is
  	// reached twice. E.g. with A's parent B and B's parent A, starting at A it visits B, then A,
  	// then meets B again and returns true. A chain ending at null returns false.
  	Set<Entity> ascendants = new HashSet<>();
  	Entity parent = this.getParentEntity();
    while(parent != null) {
    	if(ascendants.contains(parent)) {
        return true;
      }
    	else {
    		ascendants.add(parent);
    	}
    	parent = parent.getParentEntity();
    }
    return false;
  }
  
	@Deprecated
	public AtomicAttribute addAtomicAttribute(String pName, AbstractAtomicType pType) {
		// Auto-calc is turned on before the name is set so the attribute derives its own dependent
		// names. Every typed add-attribute helper below goes through this method.
		AtomicAttribute attr = addAtomicAttribute();
		attr.setAutoCalc(true);
		attr.setName(pName);
		attr.setAbstractAtomicType(pType);
		return attr;
	}

	/**
	 * Only the first pk.
	 */
	@ComputedProperty (dependencies = {"PKAttributes"})
	public PKAttribute getDeclaredPKAttribute() {
		// Returns the first declared key in the manager's order, or null. initDeclaredPKAttr keeps
		// this to a single key for entities without a parent.
		if (!getPKAttributes().isEmpty()) {
			return getPKAttributes().iterator().next();
		} else {
			return null;
		}
	}

	/**
	 * Inherited
	 */
	@ComputedProperty (dependencies = {"ancestorEntity.declaredPKAttribute"})
	public PKAttribute getPKAttribute() {
		// Keys are read from the top ancestor, so every entity in a hierarchy reports the same
		// key.
		return getAncestorEntity().getDeclaredPKAttribute();			
	}
  	    
  public Collection<? extends AbstractAttribute> getKeyAttributeCandidates()
  {
    // Only inherited atomic and foreign attributes qualify; key and complex attributes are not
    // offered.
    List<AbstractAttribute> candidates = new ArrayList<AbstractAttribute>();
    candidates.addAll(getAllAtomicAttributes());
    candidates.addAll(getAllForeignAttributes());
    return candidates;
  }
  
  public List<AbstractEnricher> getSortedEnrichers()
  {
    ArrayList<AbstractEnricher> sorted = new ArrayList<AbstractEnricher>(getEnrichers());
    Collections.sort(sorted, new Comparator<AbstractEnricher>() {
      @Override
      public int compare(AbstractEnricher pO1, AbstractEnricher pO2) {
        // Enrichers are ordered ascending by their position within the entity.
        return pO1.getPosInEntity().compareTo(pO2.getPosInEntity());
      }
    });
    return sorted;
  }
  
  public List<AttributeGroup> getSortedAttributeGroups()
  {
    List<AttributeGroup> groups = new ArrayList<AttributeGroup>(getAttributeGroups());
    Collections.sort(groups, new Comparator<AttributeGroup>() {
      @Override
      public int compare(AttributeGroup g1, AttributeGroup g2) {
        if (g1 == null || g2 == null)
        {
          return -1;
        }
        // Groups are ordered by their position in the owner, compared with
        // ObjectUtils.defaultCompare.
        return ObjectUtils.defaultCompare(g1.getPosInOwner(), g2.getPosInOwner());
      }
    });
    return groups;
  }

  public SemQLEnricher addSemQLEnricher(String pEnricherName)
  {
    SemQLEnricher enricher = addSemQLEnricher();
    // Auto-calc is enabled before naming so the enricher derives its dependent names from
    // pEnricherName.
    enricher.setAutoCalc(true);
    enricher.setName(pEnricherName);
    // The position is the enricher count read after the new enricher is created, placing it after
    // the others.
    enricher.setPosInEntity(getEnrichers().size());
    return enricher;
  }

  public PluginEnricher addPluginEnricher(String pEnricherName)
  {
    PluginEnricher enricher = addPluginEnricher();
    enricher.setAutoCalc(true);
    enricher.setName(pEnricherName);
    enricher.setPosInEntity(getEnrichers().size());
    return enricher;
  }  

  Integer getNewAttributePosition()
  {
    // Starting at -1 makes an entity with no positioned attributes return 0. Attributes whose
    // position is null are skipped; e.g. positions 0, 3 and null give 4.
    int max = -1;
    for (AbstractAttribute attr : getDeclaredAttributes())
    {
      if (attr.getPosInParent() != null) {
        max = Math.max(attr.getPosInParent(), max);
      }
    }
    
    return max + 1;
  }

  long getGlobalPositionInHierarchy(Integer pLocalPosition) {
    // Each ancestor level adds 10000, so root attributes sort before those of deeper entities.
    // E.g. a grandchild with local position 5 gets 20005, and a root attribute at 7 stays 7. Local
    // positions must stay below 10000 to keep levels apart.
    int offset = 0;
    // On a looping chain the offset stays 0 and only the local position is returned.
    if (!isHierarchyCyclic()) {
      Entity currentEntity = this;
      while (currentEntity.getParentEntity() != null)
      {
        currentEntity = currentEntity.getParentEntity();
        offset += 10000;
      }
    }
    // A missing local position yields just the level offset.
    if (pLocalPosition == null) {
      return offset;
    }
    return offset + pLocalPosition;
  }  
  
  public ComplexAttribute addComplexAttribute(String pAttributeName, ComplexType pCplxType)
  {
    ComplexAttribute cplxAttr = addComplexAttribute();
    cplxAttr.setAutoCalc(true);
    cplxAttr.setName(pAttributeName);
    cplxAttr.setComplexType(pCplxType);
    
    return cplxAttr;
  }

  public AttributeGroup addAttributeGroup(String pName, AbstractAttribute... pAttributes)
  {
    AttributeGroup attrGoup = addAttributeGroup();
    attrGoup.setAutoCalc(true);
    attrGoup.setName(pName);
    // The group is positioned using the group count read after it was created. Its members get
    // positions 0, 1, 2 and so on, in argument order.
    attrGoup.setPosInOwner(getAttributeGroups().size());
    int pos = 0;
    for (AbstractAttribute abstractAttribute : pAttributes)
    {
      final AttrGroupAttribute attrGrpAttr = attrGoup.addAttrGroupAttribute();
      attrGrpAttr.setAbstractAttribute(abstractAttribute);
      attrGrpAttr.setPosInGroup(Integer.valueOf(pos));
      ++pos;
    }
    return attrGoup;
  }

  public UniqueKey addUniqueKey(String pName, AbstractAttribute... pAttributes)
  {
    final UniqueKey key = addUniqueKey();
    key.setAutoCalc(true);
    key.setName(pName);
    for (AbstractAttribute attr : pAttributes)
    {
      final KeyAttribute keyAttr = key.addKeyAttribute();
      // Each key attribute's position comes from the key before the attribute is assigned, so
      // positions follow argument order.
      keyAttr.setPosInKey(key.getNewAttributePosition());
      keyAttr.setAbstractAttribute(attr);
    }
    return key;
  }

  public CheckConstraint addCheckConstraint(final String pName)
  {
    final CheckConstraint checkConstraint = addCheckConstraint();
    checkConstraint.setAutoCalc(true);
    checkConstraint.setName(pName);
    return checkConstraint;
  }


  
  public AtomicAttribute getAtomicAttribute(final String pName) {
    // Matches names with a null-safe comparison among attributes declared here, not inherited
    // ones, and returns the first match or null.
    return ListUtil.findFirst(getAtomicAttributes(), new Predicate<AtomicAttribute>() {
     public boolean apply(AtomicAttribute pObject) {
       return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
     }
   });
 }
  
  public List<TableView> getSortedTableViews() {
    List<TableView> objs = new ArrayList<>(getTableViews());
    Collections.sort(objs, new Comparator<TableView>() {
      public int compare(TableView obj1, TableView obj2) {
        // Null entries sort first, and the rest are ordered by name. The same comparator shape is
        // repeated for form views, forms and collections below.
        if (obj1 == obj2) {
          return 0;
        }
        if (obj1 == null) {
          return -1;
        }
        if (obj2 == null) {
          return 1;
        }
        return ObjectUtils.defaultCompare(obj1.getName(), obj2.getName()); 
      }      
    });
    return objs;
  }   
  
  public List<FormView> getSortedFormViews() {
    List<FormView> objs = new ArrayList<>(getFormViews());
    Collections.sort(objs, new Comparator<FormView>() {
      public int compare(FormView obj1, FormView obj2) {
        if (obj1 == obj2) {
          return 0;
        }
        if (obj1 == null) {
          return -1;
        }
        if (obj2 == null) {
          return 1;
        }
        return ObjectUtils.defaultCompare(obj1.getName(), obj2.getName()); 
      }      
    });
    return objs;
  }

  public List<Form> getSortedForms() {
	    List<Form> objs = new ArrayList<>(getForms());
	    Collections.sort(objs, new Comparator<Form>() {
	      public int compare(Form obj1, Form obj2) {
	        if (obj1 == obj2) {
	          return 0;
	        }
	        if (obj1 == null) {
	          return -1;
	        }
	        if (obj2 == null) {
	          return 1;
	        }
	        return ObjectUtils.defaultCompare(obj1.getName(), obj2.getName()); 
	      }      
	    });
	    return objs;
	  }
  
  public List<CollectionView> getSortedCollectionViews() {
	    List<CollectionView> objs = new ArrayList<>(getCollections());
	    Collections.sort(objs, (CollectionView c1, CollectionView c2) -> {
	        if (c1 == c2) {
	          return 0;
	        }
	        if (c1 == null) {
	          return -1;
	        }
	        if (c2 == null) {
	          return 1;
	        }
	        return ObjectUtils.defaultCompare(c1.getName(), c2.getName()); 	    	
	    });
	    return objs;
	  }

  
  public TableView getDefaultTableView() {
    // Returns the first view flagged default in the manager's order, or null when none is. The
    // other default lookups follow the same rule.
    for (TableView tblView : getTableViews()) {
      if (tblView.isDefault()) {
        return tblView;
      }
    }
    return null;
  }
  
  public FormView getDefaultFormView() {
    for (FormView view : getFormViews()) {
      if (view.isDefault()) {
        return view;
      }
    }
    return null;
  }

  public Form getDefaultForm() {
    for (Form form : getForms()) {
      if (form.isDefault()) {
        return form;
      }
    }
    return null;
  }

	public StandardSurvivorshipRule getDefaultSurvivorhipRule() {
		// Only standard rules can be the default; ID rules are never returned here.
		return (StandardSurvivorshipRule) Iterables.tryFind(getSurvivorshipRules(),
				rule -> (rule instanceof StandardSurvivorshipRule && ((StandardSurvivorshipRule) rule).isDefaultRule())).orNull();
	}

	public CollectionView getDefaultCollection() {
    for (CollectionView tblView : getCollections()) {
      if (tblView.isDefault()) {
        return tblView;
      }
    }
    return null;
  }

  public TableView addTableView(final String pName) {
    TableView tblView = addTableView();
    tblView.setName(pName);
    return tblView;
  }

  public CollectionView addCollection(final String pName) {
    CollectionView tblView = addCollectionView();
    tblView.setName(pName);
    return tblView;
  }

  public FormView addFormView(String pName) {
    FormView formView = addFormView();
    formView.setName(pName);
    return formView;
  }

  
  public FormView getFormView(final String pFormViewName) {
    return ListUtil.findFirst(getFormViews(), new Predicate<FormView>() {
      public boolean apply(FormView pObject) {
        return ObjectUtils.nullSafeEquals(pObject.getName(), pFormViewName);
      }
    });
  }
  
  public TableView getTableView(final String pTableViewName) {
    return ListUtil.findFirst(getTableViews(), new Predicate<TableView>() {
      public boolean apply(TableView pObject) {
        return ObjectUtils.nullSafeEquals(pObject.getName(), pTableViewName);
      }
    });
  }

  public Form getForm(final String name) {
    // The name must not be null, because equals is called on it. The same holds for the
    // collection, stepper and action-set lookups below.
    return Iterables.tryFind(getForms(), f -> name.equals(f.getName())).orNull();
  }

  public CollectionView getCollection(final String name) {
    return Iterables.tryFind(getCollections(), f -> name.equals(f.getName())).orNull();
  }

  public Stepper getStepper(final String name) {
    return Iterables.tryFind(getSteppers(), f -> name.equals(f.getName())).orNull();
  }

  public ActionSet getActionSet(final String name) {
    return Iterables.tryFind(getActionSets(), f -> name.equals(f.getName())).orNull();
  }


  public void modifyToChildEntity(Entity pNewParentEntity) {
    // Null is rejected because setParentEntity(null) would detach the entity instead of making it
    // a child.
    if (pNewParentEntity == null)
    {
      throw new RuntimeException("Parent Entity is mandatory");
    }
    setParentEntity(pNewParentEntity);
  }

 public void modifyToFuzzyMatchedEntity(IdGenerationType idGenerationType) {
   if (idGenerationType == null)
   {
     throw new RuntimeException("IDGeneratorType should not be null");
   }
   // Detaching first gives this entity its own key through initDeclaredPKAttr, so getPKAttribute
   // below configures that key rather than a former ancestor's.
   setParentEntity(null);
   // A non-basic type also creates the default survivorship rules when none exist.
   setEntityType(EntityType.FUZZY_MATCHED);
   this.getPKAttribute().setFuzzyMatchedEntityGoldenIdGenerationType(idGenerationType);
  }

  public void modifyToIdMatchedEntity(IdGenerationType idGenerationType) {
    if (idGenerationType == null)
    {
      throw new RuntimeException("IDGeneratorType should not be null");
    }
    // Same order as for fuzzy matching: detach, set the type, then configure the now-local key.
    setParentEntity(null);
    setEntityType(EntityType.ID_MATCHED);
    this.getPKAttribute().setIdGenerationType(idGenerationType);
  }

  public void modifyToBasicEntity(IdGenerationType idGenerationType){
    if (idGenerationType == null)
    {
      throw new RuntimeException("IDGeneratorType should not be null");
    }
    // Setting BASIC here reconfigures authoring actions toward golden records.
    setParentEntity(null);
    setEntityType(EntityType.BASIC);
    this.getPKAttribute().setIdGenerationType(idGenerationType);
  }

  private void removeDeclaredPKAttrs()
  {
    // Removal changes the live collection, so it is copied before iterating.
    Collection<PKAttribute> pkAttrs = new ArrayList<PKAttribute>(getPKAttributes());
    for (PKAttribute pkAttribute : pkAttrs)
    {
      removePKAttribute(pkAttribute);
    }
  }
 
	private void initDeclaredPKAttr() {
		// Leaves exactly one declared key. Extra keys are removed from the front of the iteration
		// order until one remains, and when none exist a new key is created.
		if (getPKAttributes().size() > 1) {
			while (getPKAttributes().size() > 1) {
				removePKAttribute(getPKAttributes().iterator().next());
			}
		} else if (getPKAttributes().isEmpty()) {
			PKAttribute pkAttr = addPKAttribute();
			// The new key takes the entity's auto-calc flag, so it derives its name only when the
			// entity does.
			pkAttr.setAutoCalc(this.isAutoCalc());
		}
	}
 
  protected void initPhysicalNameFromName(String pName) {
    // A null or empty name also sets the table name to that value, and the derived name below
    // overwrites it only when ModelNamingRules returns one.
    if (!StringUtils.hasLength(pName)) {
      setPhysicalTableName(pName);
    }
    String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
    if (physicalName != null) {
      setPhysicalTableName(physicalName);
    }
  }

  public CheckConstraint getCheckConstraint(String pName) {
    for (AbstractRowCheckConstraint constraint : getAbstractRowCheckConstraints()) {
      if (pName.equals(constraint.getName()) && constraint instanceof CheckConstraint) {
        return (CheckConstraint) constraint;
      }
    }
    return null;
  }

  public AtomicAttribute addUdtTypeAttribute(String attributeName, UserDefinedType userDefinedType) {
    return addAtomicAttribute(attributeName, userDefinedType);
  }

  public AtomicAttribute addLovAttribute(String attributeName, LOVType lovType) {
    return addAtomicAttribute(attributeName, lovType);
  }
  
  
  public AtomicAttribute addMultiLovAttribute(String attributeName, LOVType lovType) {
    AtomicAttribute lovAttr = addAtomicAttribute(attributeName, lovType);
    // A multi-valued LOV attribute stores its values separated by commas.
    lovAttr.setMultiValued(true);
    lovAttr.setValueSeparator(",");
    return lovAttr;
  }
  
  public AtomicAttribute addStringAttribute(String attributeName) {
    // The built-in types come from the owning model, so these helpers require the entity to
    // already belong to a model.
    final AtomicAttribute atomicAttribute = addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getStringType());
    return atomicAttribute;
  }

  public AtomicAttribute addStringAttribute(String attributeName, int pLength) {
    final AtomicAttribute atomicAttribute = addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getStringType());
    atomicAttribute.setLength(pLength);
    return atomicAttribute;
  }

  public AtomicAttribute addLongTextAttribute(String attributeName) {
    return addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getLongTextType());
  }
  
  public AtomicAttribute addBinaryAttribute(String attributeName) {
    return addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getBinaryType());
  }  
  
  public AtomicAttribute addBooleanAttribute(String attributeName) {
    return addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getBooleanType());
  }  

  public AtomicAttribute addIntegerAttribute(String attributeName) {
    return addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getIntegerType());
  } 

  public AtomicAttribute addLongIntegerAttribute(final String pAttributeName) {
    return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getLongIntegerType());
  }

  /**
   * Adds uuid type attribute to entity.
   * 
   * @param pAttributeName Name of the uuid attribute
   * @return Atomic uuid type attribute
   */
  public AtomicAttribute addUuidAttribute(final String pAttributeName) {
    return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getUUIDType());
  }

  public AtomicAttribute addDecimalAttribute(String attributeName, Integer precision, Integer scale) {
    final AtomicAttribute attr = addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper().getDecimalType());
    // Precision and scale are passed through as given and may be null.
    attr.setPrecision(precision);
    attr.setScale(scale);

    return attr;
  }
  

  public AtomicAttribute addDateAttribute(String pAttributeName) {
    return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getDateType());
  }


  public AtomicAttribute addTimestampAttribute(String pAttributeName) {
    return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getTimestampType());
  }
  
  /**
   * Add a new plugin validator.
   */
  public PluginValidator addPluginValidator(String validatorName)
  {
    final PluginValidator pluginValidator = addPluginValidator();
    pluginValidator.setAutoCalc(true);
    pluginValidator.setName(validatorName);

    return pluginValidator;
  }
  
  public SearchForm addSearchForm(String name) {
   final SearchForm sf = addSearchForm();
   sf.setName(name);
   return sf;
  }

  @ComputedProperty(dependencies = {"EntityType"})
  public boolean isFuzzyMatched(){
	  if(getEntityType() == EntityType.FUZZY_MATCHED) {
		  return true;
	  }
	  return false;
  }

  @ComputedProperty(dependencies = {"EntityType"})
  public boolean isIdMatched(){
    if(getEntityType() == EntityType.ID_MATCHED) {
      return true;
    }
    return false;
  }

  @ComputedProperty(dependencies = {"EntityType"})
  public boolean isBasic(){
    if(getEntityType() == EntityType.BASIC) {
      return true;
    }
    return false;
  }

  public boolean isMultiPub() {
	  // Delegates to the entity type; a null type would fail here.
	  return getEntityType().isMultiPub();
  }
  
  public DisplayCard getOrCreateDefaultDisplayCard() {
	  DisplayCard dc = getDefaultDisplayCard();
	  // When no default card exists, addDisplayCard marks the new PK-based card as default, so
	  // later calls return it instead of creating another.
	  if(dc == null) {
		  dc = createPkBasedDisplayCard();
	  }
	  return dc;
  }
  
  public boolean isIDGenerationTypeSequenceOrUUID() {
	  // True only when the key's generation type is SEQUENCE or UUID; this requires a key to
	  // resolve through the ancestor.
	  if(!getPKAttribute().getIdGenerationType().equals(IdGenerationType.SEQUENCE)&& !getPKAttribute().getIdGenerationType().equals(IdGenerationType.UUID)) {
		  return false;
	  }
	  return true;
  }
  
  public boolean isIDManual() {
	  return getPKAttribute().getIdGenerationType().equals(IdGenerationType.MANUAL);
  }

	public DisplayCard getDefaultDisplayCard() {
		for (DisplayCard dc : getDisplayCards()) {
			if (dc.isDefault()) {
				return dc;
			}
		}
		return null;

	}  
	
 public DisplayCard createPkBasedDisplayCard()
 {
	 DisplayCard dc = addDisplayCard();
	 dc.setPrimaryTextToPkExpression();
	 return dc;
 }

	public SemQLMatchRule createSingleRuleMatcher(String matchCondition) {
		// Any existing matcher is removed first so that createSemQLMatcher builds a new SemQL
		// matcher instead of returning the old one.
		if (getMatcher() != null) {
			removeAbstractMatcher();
		}
		SemQLMatcher matcher = createSemQLMatcher();
		// The matcher gets a single rule named "DefaultRule", with an empty list, the given
		// condition and the fixed value 100.
		return matcher.addSemQLMatchRule("DefaultRule", ImmutableList.of(), matchCondition, 100);
	}

public List<DTValidation> getDataAuthoringFormStepValidations() {
	// Same list as getDataAuthoringValidations, minus duplicate-detection validations.
	return getDataAuthoringValidations().stream().filter(validation -> !validation.getValidationType().equals(ValidationType.DETECT_DUPS)).collect(Collectors.toList());
}

  /**
   * Returns the list of validations that can occur during the data authoring.
   *
   * @return the list of validations.
   */
  public List<DTValidation> getDataAuthoringValidations()
  {
    final List<DTValidation> list = new ArrayList<>();
    // Only row-check constraints are inherited; the other validation kinds below come from this
    // entity alone.
    List<AbstractRowCheckConstraint> validatorsIncludingParent = new ArrayList<>(getAbstractRowCheckConstraints());
    
    // For a looping chain the walk is skipped, leaving only this entity's own constraints.
    Entity currentEntity = isHierarchyCyclic() ? null : this.getParentEntity();
    while (currentEntity != null)
    {
    	validatorsIncludingParent.addAll(currentEntity.getAbstractRowCheckConstraints());
    	currentEntity = currentEntity.getParentEntity();
    }
    
    for (final AbstractRowCheckConstraint validator : validatorsIncludingParent)
    {
      list.add(DTValidation.rowConstraint(validator));
    }
    // Fuzzy-matched entities get no unique-key validations.
    if (!isFuzzyMatched()) {
      for (final UniqueKey uniqueKey : getUniqueKeys())
      {
        list.add(DTValidation.uniqueKey(uniqueKey));
      }
    }

    for (final ComplexAttribute complex : getComplexAttributes()) {
      for (final DefinitionAttribute da : complex.getDefinitionAttributes()) {
        if (da.isMandatory()) {
          list.add(DTValidation.mandatoryAttribute(complex, da));
        }

        if (da.isLOVAttribute()) {
          list.add(DTValidation.lovAttribute(complex, da));
        }

      }
    }

    for (final ForeignAttribute foreign : getForeignAttributes()) {
      // Every foreign attribute gets a foreign-key validation, plus a mandatory check when it is
      // required.
      list.add(DTValidation.foreignKey(foreign));
      if (foreign.isMandatoryAttribute()) {
        list.add(DTValidation.mandatoryAttribute(foreign));
      }
    }

    for (final AtomicAttribute atomic : getAtomicAttributes()) {
      if (atomic.isMandatory()) {
        list.add(DTValidation.mandatoryAttribute(atomic));
      }
      if (atomic.isLOVAttribute()) {
        list.add(DTValidation.lovAttribute(atomic));
      }
    }
    // Duplicate detection is added last and only when a matcher exists.
    if (getMatcher() != null) {
      list.add(DTValidation.detectDups(getMatcher()));
    }

    return list;
  }

  public ActionSet getDefaultActionSet() {
    for (ActionSet actionSet : getActionSets()) {
      if (actionSet.isDefaultActionSet()) {
        return actionSet;
      }
    }
    return null;
  }

  public Collection<ValidationScopeType> getValidationScopeCandidates() {
    // Basic entities are offered only the NONE and PRE_CONSO scopes; other entity types get every
    // scope in declaration order.
    return Arrays.stream(ValidationScopeType.values())
                 .filter(scope -> {
                   if (this.isBasic()) {
                     return (scope.equals(ValidationScopeType.NONE) || scope.equals(ValidationScopeType.PRE_CONSO)) ? true : false;
                   }
                   return true;
                 })
                 .collect(Collectors.toList());
  }


  @ComputedProperty(dependencies = {"model.workflows"})
  public Set<Workflow> getReferencingWorkflows() {
    // Collecting into a set keeps each workflow once even when several of its tasks use this
    // entity.
    Set<Workflow> retList = getWorkflowTasks().stream().map(wt -> wt.getWorkflow()).collect(Collectors.toSet());
    return retList;
  }

  public EntityName getEntityName() {
    return EntityName.valueOf(this.getName());
  }

  public BusinessObjectView addBusinessObjectView(String pName)
  {
    final BusinessObjectView boView = addBusinessObjectView();
    boView.setAutoCalc(true);
    boView.setName(pName);

    return boView;
  }
  
  
  //Create the default survivorship rules on master pub entities
	private void createDefaultSurvivorshipRules() {
		// Creates the ID rule first, then a standard rule that addStandardSurvivorshipRule marks
		// as default because no default exists yet.
		if (getSurvivorshipRules().isEmpty()) {
			IdSurvivorshipRule rule = addIdSurvivorshipRule();
			rule.setName("IdSurvivorshipRule");

			StandardSurvivorshipRule defRule = addStandardSurvivorshipRule();
			defRule.setName("DefaultRule");
		}
	}

	public Collection<StandardSurvivorshipRule> getStandardSurvivorsipRules() {
		// Filters the survivorship rules to the standard ones and returns them as a set.
		return FluentIterable.from(getSurvivorshipRules()).filter(StandardSurvivorshipRule.class).toSet();
	}

	public IdSurvivorshipRule getIdSurvivorshipRule() {
		// Returns the first ID rule; Guava's Optional.get throws IllegalStateException when the
		// entity has none.
		return FluentIterable.from(getSurvivorshipRules()).filter(IdSurvivorshipRule.class).first().get();
	}

	public List<StandardSurvivorshipRule> getMatchingSurvivorshipRules(final String attributeName) {
		// Keeps the standard rules whose attribute-name list contains the given name.
		return getStandardSurvivorsipRules().stream()
			.filter(rule -> rule.getAttributesNames().contains(attributeName))
			.collect(Collectors.toList());
	}

	public StandardSurvivorshipRule addSurvivorshipRule(final String ruleName, final SurvivorshipRuleScope ruleScope, final ConsolidationRule consolidationRule,
			final OverrideRule overrideRule) {
		StandardSurvivorshipRule r = addStandardSurvivorshipRule();
		r.setName(ruleName);
		// The default flag from the scope replaces the one addStandardSurvivorshipRule assigned on
		// creation.
		r.setDefaultRule(ruleScope.isDefaultRule());
		r.setAttributes(ruleScope.getRuleAttributes());
		
		r.configureConsolidation(consolidationRule);
		r.configureOverride(overrideRule);
		
		return r;
	}

	public StandardSurvivorshipRule addSingleAttributeSurvivorshipRule(final String attributeName, final ConsolidationRule consolidationRule,
			final OverrideRule overrideRule) {
		// Dots become underscores in the rule name, e.g. "Address.City" gives "Address_City".
		String ruleName = attributeName.replace('.', '_');
		return addSurvivorshipRule(ruleName, SurvivorshipRuleScope.create(attributeName), consolidationRule, overrideRule);
	}
  
	public ImmutableList<DisplayCard> getOrderedDisplayCards() {
		// The default card comes first, followed by the remaining cards sorted by name; the same
		// layout is used for forms, collections and action sets below.
		DisplayCard defaultDC = getDefaultDisplayCard();
		ImmutableList.Builder<DisplayCard> builder = new ImmutableList.Builder<>();
		if (defaultDC != null) {
			builder.add(defaultDC);
		}
		List<DisplayCard> displayCards = getDisplayCards().stream()
				.filter(dc -> dc != defaultDC)
				.sorted(Ordering.natural().<DisplayCard>onResultOf(d -> d.getName()))
				.collect(Collectors.toList());
		if(displayCards.size() > 0) {
			builder.addAll(displayCards);
		}
		return builder.build();
	}
	
	public ImmutableList<Form> getOrderedForms() {
		Form defaultForm = getDefaultForm();
		ImmutableList.Builder<Form> builder = new ImmutableList.Builder<>();
		if (defaultForm != null) {
			builder.add(defaultForm);
		}
		List<Form> forms = getForms().stream()
				.filter(form -> form != defaultForm)
				.sorted(Ordering.natural().<Form>onResultOf(f -> f.getName()))
				.collect(Collectors.toList());
		if (forms.size() > 0) {
			builder.addAll(forms);
		}
		return builder.build();
	}
	
	public ImmutableList<CollectionView> getOrderedCollections() {
		CollectionView defaultCollection = getDefaultCollection();
		ImmutableList.Builder<CollectionView> builder = new ImmutableList.Builder<>();
		if (defaultCollection != null) {
			builder.add(defaultCollection);
		}
		List<CollectionView> collections = getCollections().stream()
				.filter(coll -> coll != defaultCollection)
				.sorted(Ordering.natural().<CollectionView>onResultOf(c -> c.getName()))
				.collect(Collectors.toList());
		if (collections.size() > 0) {
			builder.addAll(collections);
		}
		return builder.build();
	}
	
	public ImmutableList<ActionSet> getOrderedActionSets() {
		ActionSet defaultActionSet = getDefaultActionSet();
		ImmutableList.Builder<ActionSet> builder = new ImmutableList.Builder<>();
		if (defaultActionSet != null) {
			builder.add(defaultActionSet);
		}
		List<ActionSet> actionSets = getActionSets().stream()
				.filter(as -> as != defaultActionSet)
				.sorted(Ordering.natural().<ActionSet>onResultOf(a -> a.getName()))
				.collect(Collectors.toList());
		if (actionSets.size() > 0) {
			builder.addAll(actionSets);
		}
		return builder.build();
	}

  public List<Stepper> getAlphaSortedSteppers() {
    return getSteppers().stream()
                        .sorted(Ordering.natural().<Stepper>onResultOf(s -> s.getName()))
                        .collect(Collectors.toList());
  }

  public List<Workflow> getAlphaSortedWorkflows() {
    return getReferencingWorkflows().stream()
                   .sorted(Ordering.natural().<Workflow>onResultOf(w -> w.getName()))
                   .collect(Collectors.toList());
  }

  public List<DupsManager> getAlphaSortedDupsManagers() {
    return getDupsManagers().stream()
                        .sorted(Ordering.natural().<DupsManager>onResultOf(m -> m.getName()))
                        .collect(Collectors.toList());
  }


	public FormTab getFirstFormTabOfDefaultForm() {
		// Returns the first tab of the default form, or null when there is no default form or it
		// has no tabs.
		return getDefaultForm() != null ? getDefaultForm()
				.getFormTabs().stream()
				.findFirst()
				.orElse(null) : null;
	}

  //If the current entity is a MasterPub one and the historisation is activated
  public boolean isHistorizeMasterEnabled() {
    // True only for a non-basic entity whose HistorizeGolden flag is set.
    if(!isBasic() && isHistorizeGolden()) {
      return true;
    }
    return false;
  }

	public Stepper addStepperWithRootCollectionStep(String stepperName) {
		Stepper stepper = addStepper();
		stepper.setName(stepperName);
		// The root step uses the current default collection, which may be null.
		stepper.addDefaultRootCollectionStep(getDefaultCollection());
		return stepper;
	}

  public Form addForm(String formName) {
    Form form = addForm();
    form.setName(formName);
    return form;

  }

  public ActionSet addActionSet(String name) {
    ActionSet actionSet = addActionSet();
    actionSet.setAutoCalc(true);
    actionSet.setName(name);
    return actionSet;
  }

  public boolean isEqualsOrParentOf(Entity entity) {
    Entity ent = entity;
    final Set<Entity> visited = new HashSet<>();
    // Walks up from the given entity; the visited set stops the walk on a looping chain. E.g. with
    // A above B above C, A.isEqualsOrParentOf(C) is true and C.isEqualsOrParentOf(A) is false.
    while (ent != null && visited.add(ent)) {
      if (this.equals(ent)) {
        return true;
      } else {
        ent = ent.getParentEntity();
      }
    }
    return false;
  }

  public void setName(EntityName name) {
    // Delegates to the string overload, so the auto-calc derivations apply in the same way.
    setName(name.nameString());
  }

  public List<Entity> computeSelfAndReferencingEntitiesForJob(java.util.function.Predicate<Reference> referencingRefPredicate) {
    // Breadth-first walk from this entity across references that point at each visited entity,
    // following each accepted reference back to its source entity. The linked set records entities
    // in visiting order and skips any already seen, so reference loops end.
    Set<Entity> entities = new LinkedHashSet<>();
    LinkedList<Entity> queue = new LinkedList<>();
    queue.add(this);
    while (!queue.isEmpty()) {
      Entity next = queue.removeFirst();
      if (entities.contains(next)) {
        continue;
      }
      entities.add(next);
      // Only references accepted by the predicate are followed, and their source entities are
      // queued in name order so the result does not depend on collection order. E.g. A referenced
      // by C and B queues B then C.
      List<Entity> childrenEntities = next.getUsedInReferencesTos().stream()
                                          .filter(referencingRefPredicate::test)
                                          .map(ref -> ref.getFromEntity())
                                          .sorted(Ordering.natural().onResultOf(Entity::getName))
                                          .collect(Collectors.toList());
      queue.addAll(childrenEntities);
    }
    return ImmutableList.copyOf(entities);
  }

  public List<Entity> getDupsJobRequiredEntities() {
    // Only fuzzy-matched entities may ask for this; otherwise Preconditions throws
    // IllegalStateException.
    Preconditions.checkState(isFuzzyMatched());
    return computeSelfAndReferencingEntitiesForJob(ref -> {
      // The system property is read for every reference and defaults to true. When true,
      // references from multi-publisher entities to fuzzy-matched ones are followed.
      if (SystemProperties.booleanProp("xdm.dupsmgmt.autojob.includeEntitiesRequiringReconsolidation", true)) {
        if (ref.getToEntity().isFuzzyMatched() && ref.getFromEntity().isMultiPub()) {
          return true;
        } else {
          return false;
        }
      } else {
        // With the property off, only fuzzy-to-fuzzy references set to RESET_MATCHING are
        // followed.
        if (ref.getToEntity().isFuzzyMatched() &&
            ref.getFromEntity().isFuzzyMatched() &&
            ref.getSplitDuplicatePropagation() == SplitDuplicatePropagationType.RESET_MATCHING) {
          return true;
        } else {
          return false;
        }
      }
    });
  }

  public List<UniqueKey> getAlphaSortedUniqueKeys() {
    // Returns a new sorted list; the manager's collection is left unchanged.
    return Ordering.natural()
            .<UniqueKey>onResultOf(k -> k.getName())
            .sortedCopy(getUniqueKeys());
  }

  public List<AbstractRowCheckConstraint> getAlphaSortedAbstractRowCheckConstraints() {
    return Ordering.natural()
                   .onResultOf(AbstractRowCheckConstraint::getName)
                   .sortedCopy(getAbstractRowCheckConstraints());
  }
  
  public List<Entity> getAllSubEntities() {
    // Breadth-first by level: this entity, then all children, then all grandchildren. For A with
    // children B and C, where B has child D, it returns [A, B, C, D].
    final ImmutableList.Builder<Entity> builder = ImmutableList.builder();
    builder.add(this);
    for (List<Entity> unvisitedEntities = new ArrayList<>(getChildrenEntities()); !unvisitedEntities.isEmpty(); unvisitedEntities = unvisitedEntities.stream().flatMap(entity -> entity.getChildrenEntities().stream()).collect(Collectors.toList())) {
      builder.addAll(unvisitedEntities);
    }
    return builder.build();  
  }
}

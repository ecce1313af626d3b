/*
 * Entity is a data-model element whose properties and links are kept in a shared ObjMgr instead of
 * Java fields: getters and setters read and write named properties, and the add, remove and get
 * methods manage owned or referencing objects through named references such as
 * "EntityOwnsAtomicAttributes". Entities form a single-parent hierarchy through
 * "EntityReferencesParentEntity". Matching behavior, physical table name and the primary-key
 * attribute are taken from the top ancestor, and the getAll methods walk from this entity upward,
 * stopping at this entity alone when the parent chain loops. When autoCalc is on, setting the name
 * also sets the label, plural label, physical table name and PK attribute name. Builder helpers
 * create typed attributes, enrichers, keys, groups, views and consolidator setups on top of the
 * raw add methods.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PojoCollectionPropChangedEvent;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.platform.md.util.ModelNamingRules;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class Entity implements IDomainSubject {

	/**
	 * Shared object manager that stores every property and reference of this entity; all reads and
	 * writes go through it.
	 */
	protected ObjMgr mObjectMgr;
	/**
	 * Held in this object rather than in the object manager. Starts false; while true, setName and
	 * setLabel derive dependent values, and new PK attributes copy it.
	 */
	private boolean mAutoCalc = false;

	/**
	 * Only stores the manager. Unlike the other constructor, it does not register the object,
	 * attach it to a model or create a consolidator. The boolean exists only to give this
	 * constructor its own signature.
	 */
	protected Entity(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		mObjectMgr = pObjectMgr;
	}

	Entity(ObjMgr pObjectMgr, Model pModel) {
		// Registration comes first, so the model reference and the consolidator below are attached
		// to an object the manager already knows.
		mObjectMgr = pObjectMgr;
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ModelOwnsEntities", pModel);
		// Every entity built through this constructor gets a consolidator, which getConsolidator,
		// configureFLC and the createRLC methods rely on without null checks.
		createConsolidator();
	}



	/**
	 * Internal bookkeeping values (ID, branch, editions, revision, creation and update stamps) are
	 * read-only here: they are read from the manager by property name and cast, and this class has
	 * no setters for them.
	 */
	public java.util.UUID getInternalID(){
		UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID" );
		return retValue;
	}
	public Long getInternalBranchID(){
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID" );
		return retValue;
	}
	public Long getInternalFromEdition(){
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition" );
		return retValue;
	}
	public Long getInternalToEdition(){
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition" );
		return retValue;
	}
	public Long getInternalRevisionID(){
		Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID" );
		return retValue;
	}
	public java.util.Date getInternalCreationDate(){
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate" );
		return retValue;
	}
	public java.util.Date getInternalUpdateDate(){
		Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate" );
		return retValue;
	}
	public java.lang.String getInternalCreationUser(){
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser" );
		return retValue;
	}
	public java.lang.String getInternalUpdateUser(){
		String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser" );
		return retValue;
	}
	public java.lang.String getName(){
		String retValue = (String)mObjectMgr.getPropVal(this, "Name" );
		return retValue;
	}
	/**
	 * With autoCalc on, a name such as "CustomerOrder" is passed through NameUtil for the label
	 * and ModelNamingRules for the physical table name, and the PK attribute is renamed from it.
	 * An empty or null name is copied unchanged into the label.
	 */
	public void setName(java.lang.String pName){
		// The subject name, when present, is kept in step with the entity name.
		if (this.getSubjectName() != null){
			this.getSubjectName().setName(pName);
		}
		if (this.isAutoCalc()){
			if (!StringUtils.hasLength(pName)){
				setLabel(pName);
			}else{
				String label = NameUtil.getLabelFromName(pName);
				// A null result from NameUtil leaves the current label as it is.
				if (label != null)
					setLabel(label);
			}
			this.initPhysicalNameFromName(pName);
			// Only the ancestor's PK attribute exists for a child entity; getPKAttribute may be
			// null before a PK is created.
			if (this.getPKAttribute() != null)
				this.getPKAttribute().initNameFromEntityName(pName);
		}
		// The stored name is written last, after all derived values have been set from the pName
		// argument.
		mObjectMgr.setPropVal(this, "Name", pName);
	}
	public java.lang.String getLabel(){
		String retValue = (String)mObjectMgr.getPropVal(this, "Label" );
		return retValue;
	}
	/**
	 * With autoCalc on, the plural label is simply set to the same text as the label; no
	 * pluralization is done here.
	 */
	public void setLabel(java.lang.String pLabel){
		if (this.isAutoCalc()){
			this.setPluralLabel(pLabel);
		}
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}
	public java.lang.String getPluralLabel(){
		String retValue = (String)mObjectMgr.getPropVal(this, "PluralLabel" );
		return retValue;
	}
	public void setPluralLabel(java.lang.String pPluralLabel){
		mObjectMgr.setPropVal(this, "PluralLabel", pPluralLabel);
	}
	public java.lang.String getDescription(){
		String retValue = (String)mObjectMgr.getPropVal(this, "Description" );
		return retValue;
	}
	public void setDescription(java.lang.String pDescription){
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}
	/**
	 * The value stored on this entity is read but only returned for a root entity or a cyclic
	 * hierarchy. For a child, the ancestor's behavior wins, so a value set directly on a child has
	 * no visible effect.
	 */
	public MatchingBehavior getMatchingBehavior(){
		MatchingBehavior retValue = (MatchingBehavior)mObjectMgr.getPropVal(this, "MatchingBehavior" );
		Entity ancestor = this.getAncestorEntity();
		if (ancestor != this)
			return ancestor.getMatchingBehavior();
		return retValue;
	}
	/**
	 * Switching to fuzzy matching while the declared PK uses a MANUAL generator changes the
	 * generator to SEQUENCE. Child entities have no declared PK, so for them only the property is
	 * written.
	 */
	public void setMatchingBehavior(MatchingBehavior pMatchingBehavior){
		mObjectMgr.setPropVal(this, "MatchingBehavior", pMatchingBehavior);
		if (pMatchingBehavior == MatchingBehavior.FUZZY_MATCHING && this.getDeclaredPKAttribute() != null && this.getDeclaredPKAttribute().getIDGeneratorType() == IDGeneratorType.MANUAL){
			this.getDeclaredPKAttribute().setIDGeneratorType(IDGeneratorType.SEQUENCE);
		}
	}
	/**
	 * Like matching behavior, a child reports its ancestor's table name; its own stored value is
	 * returned only when it is a root or the chain is cyclic.
	 */
	public java.lang.String getPhysicalTableName(){
		String retValue = (String)mObjectMgr.getPropVal(this, "PhysicalTableName" );
		Entity ancestor = this.getAncestorEntity();
		if(ancestor != this) {
		    return ancestor.getPhysicalTableName();
		}
		return retValue;
	}
	/**
	 * Besides this entity, the value is written straight into each direct child through the
	 * manager. Going around the children's setters means no recursion, and grandchildren are not
	 * updated. The children are skipped when the parent chain loops.
	 */
	public void setPhysicalTableName(java.lang.String pPhysicalTableName){
		mObjectMgr.setPropVal(this, "PhysicalTableName", pPhysicalTableName);
		if (!this.isHierarchyCyclic()){
			for (Entity e : this.getChildrenEntities()){
				mObjectMgr.setPropVal(e, "PhysicalTableName", pPhysicalTableName);
			}
		}
	}
	public Model getModel(){
		Model retValue = (Model)mObjectMgr.getReferencedObject("ModelOwnsEntities",this );
		return retValue;
	}
	/**
	 * Each add method creates the child with this entity as owner and returns it. The constructors
	 * of the child types are relied on to attach the child to this entity.
	 */
	public PluginEnricher addPluginEnricher(){
		PluginEnricher child = new PluginEnricher(mObjectMgr, this);
		return child;
	}
	@SuppressWarnings("unchecked")
	public SemQLEnricher addSemQLEnricher(){
		SemQLEnricher child = new SemQLEnricher(mObjectMgr, this);
		return child;
	}
	/**
	 * Each remove method does nothing for null or for a child owned by another entity; otherwise
	 * the manager deletes the object.
	 */
	public void removeAbstractEnricher(AbstractEnricher child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<AbstractEnricher> getEnrichers(){
		// Each get method returns whatever collection the manager holds for the named reference
		// that points at this entity; no copy or ordering is applied here.
		Collection<AbstractEnricher> retList =(Collection<AbstractEnricher>)mObjectMgr.getReferencingObjects("EntityOwnsEnrichers", this);
		return retList;
	}
	public PluginValidator addPluginValidator(){
		PluginValidator child = new PluginValidator(mObjectMgr,this);
		return child;
	}
	public CheckConstraint addCheckConstraint(){
		CheckConstraint child = new CheckConstraint(mObjectMgr,this);
		return child;
	}
	public void removeAbstractRowCheckConstraint(AbstractRowCheckConstraint child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<AbstractRowCheckConstraint> getAbstractRowCheckConstraints(){
		Collection<AbstractRowCheckConstraint> retList =(Collection<AbstractRowCheckConstraint>)mObjectMgr.getReferencingObjects("EntityOwnsAbstractRowCheckConstraints", this);
		return retList;
	}
	public AtomicAttribute addAtomicAttribute(){
		AtomicAttribute child = new AtomicAttribute(mObjectMgr,this);
		return child;
	}
	public void removeAtomicAttribute(AtomicAttribute child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<AtomicAttribute> getAtomicAttributes(){
		Collection<AtomicAttribute> retList =(Collection<AtomicAttribute>)mObjectMgr.getReferencingObjects("EntityOwnsAtomicAttributes", this);
		return retList;
	}
	public AttributeGroup addAttributeGroup(){
		AttributeGroup child = new AttributeGroup(mObjectMgr, this);
		return child;
	}

	public void removeAttributeGroup(AttributeGroup child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<AttributeGroup> getAttributeGroups(){
		Collection<AttributeGroup> retList =(Collection<AttributeGroup>)mObjectMgr.getReferencingObjects("EntityOwnsAttributeGroups", this);
		return retList;
	}

	public ComplexAttribute addComplexAttribute(){
		ComplexAttribute child = new ComplexAttribute(mObjectMgr,this);
        // Complex attributes, unlike the other child kinds, also fire a collection-change event on
        // "declaredAttributes" (true for an add), so listeners on the computed declared-attribute
        // list are told.
        mObjectMgr.firePojoCollectionPropChange(
				new PojoCollectionPropChangedEvent(
						this,
						"declaredAttributes",
						child,
						true));
		return child;
	}
	public void removeComplexAttribute(ComplexAttribute child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
        // The matching removal event, with false, is fired after the object is removed.
        mObjectMgr.firePojoCollectionPropChange(
				new PojoCollectionPropChangedEvent(
						this,
						"declaredAttributes",
						child,false));
	}
	@SuppressWarnings("unchecked")
	public Collection<ComplexAttribute> getComplexAttributes(){
		Collection<ComplexAttribute> retList =(Collection<ComplexAttribute>)mObjectMgr.getReferencingObjects("EntityOwnsComplexAttributes", this);
		return retList;
	}
	public FormView addFormView(){
		FormView child = new FormView(mObjectMgr,this);
		return child;
	}
	public void removeFormView(FormView child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<FormView> getFormViews(){
		Collection<FormView> retList =(Collection<FormView>)mObjectMgr.getReferencingObjects("EntityOwnsFormViews", this);
		return retList;
	}
	/**
	 * Package-private: PK attributes are created and removed only through the hierarchy logic in
	 * setParentEntity and initDeclatedPKAttr.
	 */
	PKAttribute addPKAttribute(){
		PKAttribute child = new PKAttribute(mObjectMgr,this);
		return child;
	}
	void removePKAttribute(PKAttribute child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<PKAttribute> getPKAttributes(){
		Collection<PKAttribute> retList =(Collection<PKAttribute>)mObjectMgr.getReferencingObjects("EntityOwnsPKAttributes", this);
		return retList;
	}
	public TableView addTableView(){
		TableView child = new TableView(mObjectMgr,this);
		return child;
	}
	public void removeTableView(TableView child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<TableView> getTableViews(){
		Collection<TableView> retList =(Collection<TableView>)mObjectMgr.getReferencingObjects("EntityOwnsTableViews", this);
		return retList;
	}
	public UniqueKey addUniqueKey(){
		UniqueKey child = new UniqueKey(mObjectMgr,this);
		return child;
	}
	public void removeUniqueKey(UniqueKey child){
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	@SuppressWarnings("unchecked")
	public Collection<UniqueKey> getUniqueKeys(){
		Collection<UniqueKey> retList =(Collection<UniqueKey>)mObjectMgr.getReferencingObjects("EntityOwnsUniqueKeys", this);
		return retList;
	}
	/**
	 * An entity owns at most one matcher, in the "EntityOwnsMatcher" slot. An existing matcher is
	 * returned instead of creating a new one; if it is of the other kind, the cast throws
	 * ClassCastException, so removeAbstractMatcher must come first when switching kinds.
	 */
	public SemQLMatcher createSemQLMatcher(){
		SemQLMatcher child = (SemQLMatcher)mObjectMgr.getReferencingObject("EntityOwnsMatcher",this);
		if (child == null){
			child = new SemQLMatcher(mObjectMgr,this);
		}
		return child;
	}

	public PluginMatcher createPluginMatcher(){
		PluginMatcher child = (PluginMatcher)mObjectMgr.getReferencingObject("EntityOwnsMatcher",this);
		if (child == null){
			child = new PluginMatcher(mObjectMgr,this);
		}
		return child;
	}
	public void removeAbstractMatcher(){
		AbstractMatcher child = (AbstractMatcher)mObjectMgr.getReferencingObject("EntityOwnsMatcher",this);
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	public AbstractMatcher getMatcher(){
		AbstractMatcher retValue =(AbstractMatcher)mObjectMgr.getReferencingObject("EntityOwnsMatcher",this );
		return retValue;
	}
	/**
	 * Private and idempotent: returns the existing consolidator or creates the only one.
	 */
	private Consolidator createConsolidator(){
		Consolidator child = (Consolidator)mObjectMgr.getReferencingObject("EntityOwnsConsolidator",this);
		if (child == null){
			child = new Consolidator(mObjectMgr,this);
		}
		return child;
	}
	public Consolidator getConsolidator(){
		Consolidator retValue =(Consolidator)mObjectMgr.getReferencingObject("EntityOwnsConsolidator",this );
		return retValue;
	}
	/**
	 * Reuses an existing subject name. Its name is reset from the entity name on every call, not
	 * only on creation.
	 */
	public SubjectName createSubjectName(){
		SubjectName child = (SubjectName)mObjectMgr.getReferencingObject("EntityOwnsSubjectName",this);
		if (child == null){
			child = new SubjectName(mObjectMgr,this);
		}
		child.setName(this.getName());
		return child;
	}
	public void removeSubjectName(){
		SubjectName child = (SubjectName)mObjectMgr.getReferencingObject("EntityOwnsSubjectName",this);
		if (child == null || child.getEntity() != this){
			return;
		}
		mObjectMgr.removeObject(child);
	}
	public SubjectName getSubjectName(){
		SubjectName retValue =(SubjectName)mObjectMgr.getReferencingObject("EntityOwnsSubjectName",this );
		return retValue;
	}
	@SuppressWarnings("unchecked")
	public Collection<BOEntity> getUsedInBOEntities(){
		Collection<BOEntity> retList =(Collection<BOEntity>)mObjectMgr.getReferencingObjects("BOEntityReferencesEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<DupsWorkflow> getUsedInDupsWorkflows(){
		Collection<DupsWorkflow> retList =(Collection<DupsWorkflow>)mObjectMgr.getReferencingObjects("DupsWorkflowReferencesManagedEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<EntityPrivGrant> getEntityPrivGrants(){
		Collection<EntityPrivGrant> retList =(Collection<EntityPrivGrant>)mObjectMgr.getReferencingObjects("EntityPrivGrantReferencesEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<EntityRetention> getEntityRetention(){
		Collection<EntityRetention> retList =(Collection<EntityRetention>)mObjectMgr.getReferencingObjects("EntityRetentionReferencesEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<EntityShape> getEntityShapes(){
		Collection<EntityShape> retList =(Collection<EntityShape>)mObjectMgr.getReferencingObjects("EntityShapeReferencesEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<ExtensionLink> getExtensionLinks(){
		Collection<ExtensionLink> retList =(Collection<ExtensionLink>)mObjectMgr.getReferencingObjects("ExtensionLinkReferencesEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<ModelJobTask> getModelJobTasks(){
		Collection<ModelJobTask> retList =(Collection<ModelJobTask>)mObjectMgr.getReferencingObjects("ModelJobTaskReferencesEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<Reference> getUsedInReferencesFroms(){
		Collection<Reference> retList =(Collection<Reference>)mObjectMgr.getReferencingObjects("ReferenceReferencesFromEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<Reference> getUsedInReferencesTos(){
		Collection<Reference> retList =(Collection<Reference>)mObjectMgr.getReferencingObjects("ReferenceReferencesToEntity", this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<AbstractDisplayAttribute> getDisplayAttributes(){
		Collection<AbstractDisplayAttribute> retList =(Collection<AbstractDisplayAttribute>)mObjectMgr.getReferencingObjects("AbstractDisplayAttributeReferencesReferencedEntity", this);
		return retList;
	}
	/**
	 * Direct children only: the entities whose parent reference points at this one.
	 */
	public Collection<Entity> getChildrenEntities(){
		Collection<Entity> retList =(Collection<Entity>)mObjectMgr.getReferencingObjects("EntityReferencesParentEntity",this);
		return retList;
	}
	@SuppressWarnings("unchecked")
	public Collection<ForeignAttribute> getForeignAttributes(){
		Collection<ForeignAttribute> retList =(Collection<ForeignAttribute>)mObjectMgr.getReferencingObjects("ForeignAttributeReferencesEntity", this);
		return retList;
	}

	public Entity getParentEntity(){
		Entity retValue = (Entity)mObjectMgr.getReferencedObject("EntityReferencesParentEntity",this );
		return retValue;
	}
	/**
	 * Attaching to a parent drops this entity's own PK attributes, because a child uses its
	 * ancestor's PK through getPKAttribute, and copies the parent's table name and matching
	 * behavior. Detaching (null) ensures exactly one declared PK again.
	 */
	public void setParentEntity(Entity toObject){
		Entity prevParentEntity = getParentEntity();
		mObjectMgr.setReference(this, "EntityReferencesParentEntity",toObject);
		if (toObject != null){
			removeDeclaredPKAttrs();
			// After setReference, getParentEntity already returns toObject, so this reads the new
			// parent's table name, which is in turn the new ancestor's.
			this.setPhysicalTableName(getParentEntity().getPhysicalTableName());
			this.setMatchingBehavior(toObject.getMatchingBehavior());
		} else {
			initDeclatedPKAttr();
			// The name-derived values are rebuilt only when an entity that had a parent becomes a
			// root with autoCalc on. getPKAttribute now resolves to this entity's own declared PK,
			// just ensured above.
			if ((prevParentEntity != null) && mAutoCalc){
				initPhysicalNameFromName(this.getName());
				getPKAttribute().initNameFromEntityName(this.getName());
			}		
		}			
		// Any actual change of parent, including to or from null, drops every extension link of
		// this entity from its diagram. The links are copied into a set first because removal
		// changes the collection being read.
		if (prevParentEntity != toObject ){
			Set<ExtensionLink> toRemove = new HashSet<ExtensionLink>(this.getExtensionLinks());
			for(ExtensionLink extensionLink : toRemove){
				extensionLink.getModelDiagram().removeExtensionLink(extensionLink);			
			}
		}			
	}
	/**
	 * The manager's candidate list is replaced by every entity of the model except this one.
	 * Descendants are not excluded, so choosing one can make the parent chain loop, the case the
	 * hierarchy walkers test with isHierarchyCyclic.
	 */
	public Collection<?> getParentEntityCandidates(){
		Collection<?> retList = mObjectMgr.getCandidateObjects("EntityReferencesParentEntity",this);
		Collection<Entity> entities = getModel().getEntities();
		List<Entity> candidates = new ArrayList<Entity>();
		for(Entity e : entities){
			if (!e.equals(this))
				candidates.add(e);
		}
		retList = candidates;
		return retList;
	}

	@Override
	@ComputedProperty(dependencies = {"name"})
	public String getDisplayName() {
		String retval = "";
		retval = getName();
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
		// Same "ModelOwnsEntities" reference as getModel, typed as a domain subject.
		return (IDomainSubject)mObjectMgr.getReferencedObject("ModelOwnsEntities", this);
	}

	/**
	 * Top-most entity of the hierarchy, or this entity when the hierarchy is cyclic.
	 */
	@ComputedProperty(dependencies = { "parentEntity" } )
	public Entity getAncestorEntity(){
		// On a looping parent chain, the upward walk below would never end, so the entity counts
		// as its own ancestor.
		if (isHierarchyCyclic()){
			return this;
		}
		Entity ancestor = this ;
		Entity parent = getParentEntity();
		while (parent != null) {
			ancestor = parent;
			parent = parent.getParentEntity();
		}
		return ancestor;
	}

	/**
	 * Ordered by hierarchy (from this entity up to the ancestor)
	 */
	@ComputedProperty(dependencies = {"atomicAttributes"})
	public List<AtomicAttribute> getAllAtomicAttributes() {
	    final List<AtomicAttribute> allAttrs = new ArrayList<AtomicAttribute>();
	    if (isHierarchyCyclic()){
	    	allAttrs.addAll(this.getAtomicAttributes());
	    	return allAttrs;
	    }
	    Entity currentEntity = this;
	    while (currentEntity != null) {
	    	allAttrs.addAll(currentEntity.getAtomicAttributes());
			currentEntity = currentEntity.getParentEntity();
	    }
	    return allAttrs;
	}

	/**
	 * The result starts with this entity; then the recursion adds each entity's direct children
	 * before going into them. Example: A with children B and C, where B has D, gives A, B, C, D.
	 */
	public List<Entity> getAllDescendantEntities() {
		final List<Entity> descendants = new ArrayList<Entity>();
		descendants.add(this);
		// A loop reachable below this entity would have to pass through it, since each entity has
		// a single parent, so checking this entity's ancestors is enough to stop endless
		// recursion.
		if (!this.isHierarchyCyclic()){
			updateDescendants(this, descendants);
		}
		return descendants;
	}

	private void updateDescendants(final Entity pEntity, final List<Entity> pDescendants) {
		Collection<Entity> children =pEntity.getChildrenEntities();
		if (children.size() == 0) {
			return;
		}
		pDescendants.addAll(children);
		for (final Entity e : children) {
			updateDescendants(e, pDescendants);
		}
	}

	/**
	 * Ordered by hierarchy (from this entity up to the ancestor)
	 */
	@ComputedProperty(dependencies = {"foreignAttributes"})
	public List<ForeignAttribute> getAllForeignAttributes() {
		final List<ForeignAttribute> allAttrs = new ArrayList<ForeignAttribute>();
	    if (isHierarchyCyclic()){
	    	allAttrs.addAll(this.getForeignAttributes());
	    	return allAttrs;
	    }
		Entity currentEntity = this;
		while (currentEntity != null) {
	    	allAttrs.addAll(currentEntity.getForeignAttributes());
			currentEntity = currentEntity.getParentEntity();
		}
	    return allAttrs;
	}

	/**
	 * Ordered by hierarchy (from this entity up to the ancestor)
	 */
	@ComputedProperty(dependencies = { "complexAttributes" })
	public List<ComplexAttribute> getAllComplexAttributes() {
		final List<ComplexAttribute> allAttrs = new ArrayList<ComplexAttribute>();
	    if (isHierarchyCyclic()){
	    	allAttrs.addAll(this.getComplexAttributes());
	    	return allAttrs;
	    }
		Entity currentEntity = this;
		while (currentEntity != null) {
	    	allAttrs.addAll(currentEntity.getComplexAttributes());
			currentEntity = currentEntity.getParentEntity();
		}
	    return allAttrs;
	}

	/**
	 * Ordered by hierarchy (from this entity up to the ancestor)
	 */
	@ComputedProperty(dependencies = { "PKAttributes" })
	public List<PKAttribute> getAllPKAttributes() {
		final List<PKAttribute> allAttrs = new ArrayList<PKAttribute>();
	    if (isHierarchyCyclic()){
	    	allAttrs.addAll(this.getPKAttributes());
	    	return allAttrs;
	    }
		Entity currentEntity = this;
		while (currentEntity != null) {
	    	allAttrs.addAll(currentEntity.getPKAttributes());
			currentEntity = currentEntity.getParentEntity();
		}
	    return allAttrs;
	}

	/**
	 * PK, atomic, complex then foreign attributes of the whole hierarchy
	 */
	@ComputedProperty(dependencies = { "allPKAttributes","allForeignAttributes", "allAtomicAttributes", "allComplexAttributes"})
	public List<AbstractAttribute> getAllAttributes() {
		final List<AbstractAttribute> allAtts = new ArrayList<AbstractAttribute>();
		allAtts.addAll(this.getAllPKAttributes());
		allAtts.addAll(this.getAllAtomicAttributes());
		allAtts.addAll(this.getAllComplexAttributes());
		allAtts.addAll(this.getAllForeignAttributes());
		return allAtts;
	}

	/**
	 * Searches only this entity's own attributes, in the sorted declared order, and returns the
	 * first one whose name equals pName, or null.
	 */
	public AbstractAttribute getDeclaredAttribute(String pName) {
		for (final AbstractAttribute attr : this.getDeclaredAttributes()) {
			if (attr.getName().equals(pName)) { return attr; }
		}
		return null;
	}

	@ComputedProperty(dependencies = { "atomicAttributes", "complexAttributes","foreignAttributes", "PKAttributes" })
	public List<AbstractAttribute> getDeclaredAttributes() {
		final List<AbstractAttribute> declaredAtts = new ArrayList<AbstractAttribute>();
		declaredAtts.addAll(this.getPKAttributes());
		declaredAtts.addAll(this.getAtomicAttributes());
		declaredAtts.addAll(this.getComplexAttributes());
		declaredAtts.addAll(this.getForeignAttributes());
		Collections.sort(declaredAtts,new AbstractAttributeComparator());
		return declaredAtts;
	}

    public void setAutoCalc(boolean pAutoCalc) {
    	mAutoCalc = pAutoCalc;
    }

    public boolean isAutoCalc() {
    	return mAutoCalc;
    }

    /**
     * Follows parent links while remembering each entity seen; meeting a seen entity again means a
     * loop. Example: A's parent is B and B's parent is A: B, then A are added, then B is met again
     * and true is returned. This entity itself is not added, so it is only reported once the walk
     * comes back round.
     */
    public boolean isHierarchyCyclic(){
    	Entity parent = getParentEntity();
    	Set<Entity> ascendants = new HashSet<Entity>();
    	while (parent != null){
    		if (ascendants.contains(parent)){
    			return true;
    		}
    		ascendants.add(parent);
    		parent = parent.getParentEntity();
    	}
    	return false;
    }

    /**
     * autoCalc is enabled before the name is set, so the attribute's own setName can derive
     * dependent values; all the typed attribute helpers below go through this method.
     */
    public AtomicAttribute addAtomicAttribute(String pName, AbstractAtomicType pType){
    	AtomicAttribute attr = this.addAtomicAttribute();
    	attr.setAutoCalc(true);
    	attr.setName(pName);
    	attr.setAbstractAtomicType(pType);
    	return attr;
    }

	/**
	 * Rebuilds the subject name from scratch: an existing one loses all its attributes, and a
	 * missing one is created. The new attributes are then added in argument order after the
	 * separator is set.
	 */
	public SubjectName createSubjectName(final String pSeparator, final AbstractAttribute... pAttrs) {
		SubjectName subjName = this.getSubjectName();
		if (subjName != null) {
			// The current attributes are copied first because removing them changes the collection
			// being iterated.
			ArrayList<SubjectNameAttribute> subjectNameAttrs = new ArrayList<SubjectNameAttribute>(
					getSubjectName().getSubjectNameAttributes());
			for (final SubjectNameAttribute oSubjectNameAttrToRemove : subjectNameAttrs) {
				this.getSubjectName().removeSubjectNameAttribute(oSubjectNameAttrToRemove);
			}
		} else {
			subjName = this.createSubjectName();
		}
		subjName.setSeparator(pSeparator);
		for (final AbstractAttribute attr : pAttrs) {
			subjName.addSubjectNameAttribute(attr);
		}
		return subjName;
	}

    @ComputedProperty(dependencies = { "PKAttributes" })
	public PKAttribute getDeclaredPKAttribute(){
    	// Returns the first declared PK attribute in the manager's order, or null when there is
    	// none, as for child entities.
    	if (!this.getPKAttributes().isEmpty()){
    		return this.getPKAttributes().iterator().next();
    	}
    	return null;
    }

    @ComputedProperty(dependencies={"ancestorEntity.declaredPKAttribute"})
    public PKAttribute getPKAttribute(){
		return this.getAncestorEntity().getDeclaredPKAttribute();
	}

    /**
     * Atomic and foreign attributes across the hierarchy; PK and complex attributes are never
     * offered as key members.
     */
    public Collection<? extends AbstractAttribute> getKeyAttributeCandidates(){
    	List<AbstractAttribute> candidates = new ArrayList<AbstractAttribute>();
    	candidates.addAll(this.getAllAtomicAttributes());
    	candidates.addAll(this.getAllForeignAttributes());
    	return candidates;
    }

	/**
	 * A sorted copy by posInEntity, ascending; the stored collection is left unchanged.
	 */
	public List<AbstractEnricher> getSortedEnrichers() {
		final ArrayList<AbstractEnricher> sorted = new ArrayList<AbstractEnricher>(this.getEnrichers());
		Collections.sort(sorted, new Comparator<AbstractEnricher>() {
			public int compare(AbstractEnricher pO1, AbstractEnricher pO2) {
				return pO1.getPosInEntity().compareTo(pO2.getPosInEntity());
			}
		});
		return sorted;
	}

	public List<AttributeGroup> getSortedAttributeGroups() {
		// A sorted copy of the groups by posInOwner, compared with ObjectUtils.defaultCompare.
		final List<AttributeGroup> groups = new ArrayList<AttributeGroup>(getAttributeGroups());
        Collections.sort( groups, new Comparator<AttributeGroup>() {
            public int compare(final AttributeGroup g1, final AttributeGroup g2) {
                if (g1 == null || g2 == null) return -1;
                return ObjectUtils.defaultCompare(g1.getPosInOwner(), g2.getPosInOwner());
            }
        });
        return groups;
	}
	@SuppressWarnings("unchecked")
	public SemQLEnricher addSemQLEnricher(String pEnricherName) {
		SemQLEnricher enricher = this.addSemQLEnricher();
		enricher.setAutoCalc(true);
		enricher.setName(pEnricherName);
		// The position is the enricher count read after the new enricher was created.
		enricher.setPosInEntity(this.getEnrichers().size());
		return enricher;
	}

	public PluginEnricher addPluginEnricher(String pEnricherName) {
		PluginEnricher enricher = this.addPluginEnricher();
		enricher.setAutoCalc(true);
		enricher.setName(pEnricherName);
		enricher.setPosInEntity(this.getEnrichers().size());
		return enricher;
	}

	/**
	 * One past the highest posInParent among declared attributes, skipping null positions.
	 * Positions 0, 2 and null give 3; no positioned attribute gives 0.
	 */
	Integer getNewAttributePosition() {
		int max = -1;
		for (final AbstractAttribute attr : getDeclaredAttributes()) {
			if (attr.getPosInParent() != null) {
				max = Math.max(attr.getPosInParent(), max);
			}
		}
		return max + 1;
	}

	/**
	 * Turns a local position into one that orders attributes across levels. For an entity two
	 * levels below its root, local 3 gives 20003 and null gives 20000; a root keeps its local
	 * value. A looping chain gets no offset.
	 */
	long getGlobalPositionInHierarchy(final Integer pLocalPosition) {
		Entity currentEntity = this;
		int offset = 0;
		// each level above this entity shifts the position by 10000
		if (!isHierarchyCyclic()){
			while (currentEntity.getParentEntity() != null) {
				offset += 10000;
				currentEntity = currentEntity.getParentEntity();
			}
		}

		if (pLocalPosition == null) { return offset; }
		return offset + pLocalPosition;
	}

	@SuppressWarnings("unchecked")
	public ComplexAttribute addComplexAttribute(final String pAttributeName,
			final ComplexType pCplxType) {
		final ComplexAttribute cplxAttr = this.addComplexAttribute();
		cplxAttr.setAutoCalc(true);
		cplxAttr.setName(pAttributeName);
		cplxAttr.setComplexType(pCplxType);
		return cplxAttr;
	}

	public Consolidator createRLCAnyValue() {
		// getConsolidator is called again on each step but always returns the single consolidator
		// created with the entity.
		getConsolidator().setConsolidatorType(ConsolidatorType.RLC);
		getConsolidator().setRLCType(RLCType.ANY_VALUE);
		return getConsolidator();
	}

	public Consolidator createRLCPreferredSource(final Publisher... pPublishers) {
		getConsolidator().setConsolidatorType(ConsolidatorType.RLC);
		getConsolidator().setRLCType(RLCType.PREFERRED_SOURCE);
		// Publishers are ranked by their argument index, so the first publisher gets rank 0.
		for (int i = 0; i < pPublishers.length; i++) {
			getConsolidator().addRLCPublisherRanking(pPublishers[i], i);
		}
		return getConsolidator();
	}

	public Consolidator createRLCCustomRanking(final String pCustomRankingExpression) {
		getConsolidator().setConsolidatorType(ConsolidatorType.RLC);
		getConsolidator().setRLCType(RLCType.CUSTOM_RANKING);
		getConsolidator().setCustomRankingExpression(pCustomRankingExpression);
		return getConsolidator();
	}

	public AttributeGroup addAttributeGroup(final String pName, final AbstractAttribute... pAttributes) {
		final AttributeGroup attrGoup = this.addAttributeGroup();
		attrGoup.setAutoCalc(true);
		attrGoup.setName(pName);
		// The group's position is the group count read after creation, and its members get
		// positions 0, 1, 2 and so on in argument order.
		attrGoup.setPosInOwner(this.getAttributeGroups().size());
		int pos = 0;
		for (final AbstractAttribute attr : pAttributes) {
			final AttrGroupAttribute attrGrpAttr = attrGoup.addAttrGroupAttribute();
			attrGrpAttr.setAbstractAttribute(attr);
			attrGrpAttr.setPosInGroup(pos++);
		}
		return attrGoup;
	}

	public UniqueKey addUniqueKey(final String pName, final AbstractAttribute... pAttributes) {
		final UniqueKey key = this.addUniqueKey();
		key.setAutoCalc(true);
		key.setName(pName);
		for (final AbstractAttribute attr : pAttributes) {
			final KeyAttribute keyAttr = key.addKeyAttribute();
			// Each member's position is asked from the key before the member's attribute is set,
			// one member at a time in argument order.
			keyAttr.setPosInKey(key.getNewAttributePosition());
			keyAttr.setAbstractAttribute(attr);
		}
		return key;
	}

	public CheckConstraint addCheckConstraint(final String pName) {
		final CheckConstraint checkConstraint = this.addCheckConstraint();
		checkConstraint.setAutoCalc(true);
		checkConstraint.setName(pName);
		return checkConstraint;
	}

	public AtomicAttribute getAtomicAttribute(final String pName) {
		return ListUtil.findFirst(this.getAtomicAttributes(), new Predicate<AtomicAttribute>() {
			public boolean apply(final AtomicAttribute pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}

	/**
	 * A sorted copy of the table views by name; a null entry sorts first and identical entries
	 * compare equal.
	 */
	public List<TableView> getSortedTableViews() {
		final List<TableView> objs = new ArrayList<TableView>(this.getTableViews());
		Collections.sort(objs, new Comparator<TableView>() {
			public int compare(final TableView obj1, final TableView obj2) {
				if (obj1 == obj2) { return 0; }
				if (obj1 == null) { return -1; }
				if (obj2 == null) { return 1; }
				return ObjectUtils.defaultCompare(obj1.getName(), obj2.getName());
			}
		});
		return objs;
	}

	public List<FormView> getSortedFormViews() {
		final List<FormView> objs = new ArrayList<FormView>(this.getFormViews());
		Collections.sort(objs, new Comparator<FormView>() {
			public int compare(final FormView obj1, final FormView obj2) {
				if (obj1 == obj2) { return 0; }
				if (obj1 == null) { return -1; }
				if (obj2 == null) { return 1; }
				return ObjectUtils.defaultCompare(obj1.getName(), obj2.getName());
			}
		});
		return objs;
	}

	/**
	 * The first view flagged as default in the manager's order, or null; nothing here keeps only
	 * one view flagged.
	 */
	public TableView getDefaultTableView() {
		for (final TableView tblView : this.getTableViews()) {
			if (tblView.isDefault()) { return tblView; }
		}
		return null;
	}

	public FormView getDefaultFormView() {
		for (final FormView view : this.getFormViews()) {
			if (view.isDefault()) { return view; }
		}
		return null;
	}

	public TableView addTableView(final String pName) {
		final TableView tblView = this.addTableView();
		tblView.setName(pName);
		return tblView;
	}

	public FormView addFormView(final String pName) {
		final FormView formView = this.addFormView();
		formView.setName(pName);
		return formView;
	}

	public FormView getFormView(final String pFormViewName) {
		return ListUtil.findFirst(this.getFormViews(), new Predicate<FormView>() {
			public boolean apply(final FormView pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pFormViewName);
			}
		});
	}

	public TableView getTableView(final String pTableViewName) {
		return ListUtil.findFirst(this.getTableViews(), new Predicate<TableView>() {
			public boolean apply(final TableView pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pTableViewName);
			}
		});
	}

	public void modifyToChildEntity(final Entity pNewParentEntity) {
		// A null parent is rejected, because setParentEntity(null) would turn the entity into a
		// root instead.
		if (pNewParentEntity == null) { throw new RuntimeException("Parent Entity is mandatory"); }
		this.setParentEntity(pNewParentEntity);
	}


	/**
	 * Detaching first guarantees a declared PK exists, so pkAttr is not null. Matching behavior is
	 * set before the generator type, so the requested type wins even if fuzzy matching had just
	 * changed MANUAL to SEQUENCE. Type and length are applied only for MANUAL with a type given.
	 */
	private void modifyToBaseEntity(final MatchingBehavior pMatchingBehavior, final IDGeneratorType pIDGeneratorType,
			final AbstractAtomicType pAttributeType, final Integer pLength) {
		this.setParentEntity(null);
		this.setMatchingBehavior(pMatchingBehavior);
		final PKAttribute pkAttr = this.getDeclaredPKAttribute();
		pkAttr.setIDGeneratorType(pIDGeneratorType);
		if (pIDGeneratorType == IDGeneratorType.MANUAL && pAttributeType != null) {
			pkAttr.setAbstractAtomicType(pAttributeType);
			pkAttr.setLength(pLength);
		}
	}

	public void modifyToBaseEntityWithFuzzyMatching(final IDGeneratorType pIDGeneratorType) {
		if (pIDGeneratorType == null) { throw new RuntimeException("IDGeneratorType should not be null"); }
		this.modifyToBaseEntity(MatchingBehavior.FUZZY_MATCHING, pIDGeneratorType, null, null);
	}

	public void modifyToBaseEntityWithExactMatching(final IDGeneratorType pIDGeneratorType) {
		if (pIDGeneratorType == null) { throw new RuntimeException("IDGeneratorType should not be null"); }
		this.modifyToBaseEntity(MatchingBehavior.EXACT_ID_MATCHING, pIDGeneratorType, null, null);
	}

	public void modifyToBaseEntityWithExactMatching(final AbstractAtomicType pAttributeType, final Integer pLength) {
		if (pAttributeType == null) { throw new RuntimeException("AbstractAtomicType should not be null"); }
		final BuiltInTypeHelper btHelper = this.getModel().getBuiltinTypeHelper();
		// PKAttribute.isValidPKType decides the allowed MANUAL key types against the model's
		// built-in type helper; a rejected type throws before the hierarchy is changed.
		if (!PKAttribute.isValidPKType(btHelper, IDGeneratorType.MANUAL, pAttributeType)) {
			throw new RuntimeException(
					"AttributeType should be a BuiltInType or a UserDefinedType based on Integer or String");
		}
		this.modifyToBaseEntity(MatchingBehavior.EXACT_ID_MATCHING, IDGeneratorType.MANUAL, pAttributeType, pLength);
	}

	private void removeDeclaredPKAttrs() {
		// Copied before removal because each removal changes the manager's PK collection.
		Collection<PKAttribute> pkAttrs = new ArrayList<PKAttribute>(this.getPKAttributes());
		for (final PKAttribute pkAttribute : pkAttrs) {
			removePKAttribute(pkAttribute);
		}
	}
	/**
	 * Leaves exactly one declared PK: extras are removed one at a time from the front until one
	 * remains, or a new one is created with this entity's autoCalc flag when none exists.
	 */
	private void initDeclatedPKAttr() {
		if (this.getPKAttributes().size() > 1){
			while (this.getPKAttributes().size() > 1) {
				removePKAttribute(this.getPKAttributes().iterator().next());
			}
		}else if (this.getPKAttributes().isEmpty()) {
			PKAttribute pkAttr = this.addPKAttribute();
			pkAttr.setAutoCalc(this.isAutoCalc());
		}
	}

	protected void initPhysicalNameFromName(final String pName) {
		// An empty or null name is first copied as the table name; the ModelNamingRules result
		// then replaces it only when that result is not null.
		if (!StringUtils.hasLength(pName)) {
			this.setPhysicalTableName(pName);
		}
		final String physicalName = ModelNamingRules.getPhysicalNameFromName(pName);
		if (physicalName != null) {
			this.setPhysicalTableName(physicalName);
		}
	}

	public CheckConstraint getCheckConstraint(final String pName) {
		for (final AbstractRowCheckConstraint constraint : this.getAbstractRowCheckConstraints()) {
			// pName must not be null because equals is called on it; only constraints that are
			// CheckConstraint instances can match.
			if (pName.equals(constraint.getName()) && constraint instanceof CheckConstraint) { return (CheckConstraint) constraint; }
		}
		return null;
	}

	/**
	 * Create and add a String attribute of the given length to this Entity
	 *
	 * @param pLength
	 */
	public AtomicAttribute addStringAttribute(final String attributeName, final int pLength) {
		final AtomicAttribute atomicAttribute = addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper()
				.getStringType());
		// The length is set after creation, so the attribute first exists without one.
		atomicAttribute.setLength(pLength);
		return atomicAttribute;
	}

	/**
	 * Create and add a String attribute without length to this Entity
	 */
	public AtomicAttribute addStringAttribute(final String attributeName) {
		final AtomicAttribute atomicAttribute = addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper()
				.getStringType());
		return atomicAttribute;
	}

	/**
	 * Create and add a LongText attribute to this Entity
	 */
	public AtomicAttribute addLongTextAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getLongTextType());
	}

	/**
	 * Create and add a Binary attribute to this Entity
	 */
	public AtomicAttribute addBinaryAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getBinaryType());
	}

	/**
	 * Create and add a Boolean attribute to this Entity
	 */
	public AtomicAttribute addBooleanAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getBooleanType());
	}

	/**
	 * Create and add an Integer attribute to this Entity
	 */
	public AtomicAttribute addIntegerAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getIntegerType());
	}

	/**
	 * Create and add a LongInteger attribute to this Entity
	 */
	public AtomicAttribute addLongIntegerAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getLongIntegerType());
	}

	/**
	 * Create and add a Decimal attribute with the given precision and scale to this Entity
	 */
	public AtomicAttribute addDecimalAttribute(final String attributeName, final Integer precision,
			final Integer scale) {
		// Precision and scale are set as given, null included, after the attribute is created with
		// the decimal type.
		final AtomicAttribute attr = this.addAtomicAttribute(attributeName, getModel().getBuiltinTypeHelper()
				.getDecimalType());
		attr.setPrecision(precision);
		attr.setScale(scale);
		return attr;
	}

	/**
	 * Create and add a Datetime attribute to this Entity
	 */
	public AtomicAttribute addDatetimeAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getDatetimeType());
	}

	/**
	 * Create and add a Timestamp attribute to this Entity
	 */
	public AtomicAttribute addTimestampAttribute(final String pAttributeName) {
		return addAtomicAttribute(pAttributeName, getModel().getBuiltinTypeHelper().getTimestampType());
	}

	/**
	 * Create and add a plugin Validator to this Entity
	 */
	public PluginValidator addPluginValidator(final String validatorName) {
		final PluginValidator pluginValidator = addPluginValidator();
		// autoCalc is on before the name, as for the other named builders.
		pluginValidator.setAutoCalc(true);
		pluginValidator.setName(validatorName);
		return pluginValidator;
	}

	/**
	 * Set the consolidator type of this entity to FLC
	 *
	 * @return the consolidator
	 */
	public Consolidator configureFLC() {
		// Only the consolidator type changes; any RLC type, publisher rankings or expression set
		// earlier are left in place.
		getConsolidator().setConsolidatorType(ConsolidatorType.FLC);
		return getConsolidator();
	}

	/**
	 * Create an Atomic Attribute based on a {@link UserDefinedType}.
	 *
	 * @param attributeName
	 *            the name
	 * @param userDefinedType
	 *            the udt type
	 * @return the atomic attribute
	 */
	public AtomicAttribute addUdtTypeAttribute(final String attributeName, final UserDefinedType userDefinedType) {
		return addAtomicAttribute(attributeName, userDefinedType);
	}

	/**
	 * Create an Atomic Attribute based on a {@link LOVType}.
	 *
	 * @param attributeName
	 *            the name
	 * @param lovType
	 *            the lov type
	 * @return the atomic attribute
	 */
	public AtomicAttribute addLovAttribute(final String attributeName, final LOVType lovType) {
		return addAtomicAttribute(attributeName, lovType);
	}
}

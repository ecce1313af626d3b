package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class Model implements IDomainSubject {
	protected ObjMgr mObjectMgr;
	
	/**
	 * Name given to the application that configureNewModel creates.
	 */
	public static final String APP_DEFAULT="DefaultApplication";
	
	/**
	 * Kept in a plain field rather than in mObjectMgr like the other properties, and false until
	 * setAutoCalc is called.
	 */
	private boolean mAutoCalc = false;
	
	/**
	 * Builds the object without calling registerObject; the boolean is never read and only gives
	 * this constructor a signature distinct from the public one.
	 */
	protected Model(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {		
		mObjectMgr = pObjectMgr;
	}
	
	public Model(ObjMgr pObjectMgr) {		
		mObjectMgr = pObjectMgr;
		// Every getter below reads its value from mObjectMgr keyed by this instance, so the model
		// is registered here as soon as it is built.
		this.mObjectMgr.registerObject(this);
	}
	
	public UUID getInternalID() {
		UUID retValue = (java.util.UUID)this.mObjectMgr.getPropVal(this, "InternalID");
		return retValue;
	}
	
	public Long getInternalBranchID() {
		Long retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalBranchID");
		return retValue;
	}
	
	public Long getInternalFromEdition() {
		Long retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalFromEdition");
		return retValue;
	}
	
	public Long getInternalToEdition() {
		Long retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalToEdition");
		return retValue;
	}
	
	public Long getInternalRevisionID() {
		Long retValue = (java.lang.Long)this.mObjectMgr.getPropVal(this, "InternalRevisionID");
		return retValue;
	}
	
	public Date getInternalCreationDate() {
		Date retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalCreationDate");
		return retValue;
	}
	
	public Date getInternalUpdateDate() {
		Date retValue = (java.util.Date)this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
		return retValue;
	}
	
	public String getInternalCreationUser() {
		String retValue = (java.lang.String)this.mObjectMgr.getPropVal(this, "InternalCreationUser");
		return retValue;
	}
	
	public String getInternalUpdateUser() {
		String retValue = (java.lang.String)this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
		return retValue;
	}
	
	public String getName() {
		String retValue = (java.lang.String)this.mObjectMgr.getPropVal(this, "Name");
		return retValue;
				
	}
	
	public String getLabel() {
		String retValue = (java.lang.String)this.mObjectMgr.getPropVal(this,"Label");
		return retValue;
	}
	
	public String getDescription() {
		String retValue = (java.lang.String)this.mObjectMgr.getPropVal(this,"Description");
		return retValue;
	}
	
	public Application addApplication() {
		Application child = new Application(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeApplication(Application child) {
		// A null child, or one owned by another model, is ignored without error.
		if ((child != null) && (child.getModel() == this)) {	
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<Application> getApplications() {		
		// Children are found by this ownership relation name rather than held in a list on the
		// model.
		Collection<Application> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsApplications", this);
		return retList;
	}
					
	public BusinessObject addBusinessObject() {
		BusinessObject child = new BusinessObject(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeBusinessObject(BusinessObject child) {
		if ((child != null) && (child.getModel() == this)) {		
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<BusinessObject> getBusinessObjects() {		
		Collection<BusinessObject> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsBusinessObjects", this);
		return retList;
	}
								
	public ComplexType addComplexType() {
		ComplexType child = new ComplexType(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeComplexType(ComplexType child) {
		if ((child != null) && (child.getModel() == this)) {
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<ComplexType> getComplexTypes() {
		Collection<ComplexType> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsComplexTypes", this);
		return retList;
	}
	
	
	/**
	 * Private so that entities are only created through the named overloads below; each new entity
	 * starts with its primary key attribute already added.
	 */
	private Entity addEntity() {
		Entity child = new Entity(this.mObjectMgr, this);
		child.addPKAttribute();
		return child;
	}
	
	public void removeEntity(Entity child) {
		if ((child != null) && (child.getModel() == this)) {
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<Entity> getEntities() {		
		Collection<Entity> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsEntities", this);
		return retList;
	}
	
	
	public LOVType addLOVType() {
		LOVType child = new LOVType(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeLOVType(LOVType child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<LOVType> getLOVTypes() {		
		Collection<LOVType> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsLOVTypes", this);
		return retList;
	}
	
	
	public ModelDiagram addModelDiagram() {
		ModelDiagram child = new ModelDiagram(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeModelDiagram(ModelDiagram child) {
		if ((child != null) && (child.getModel() == this)) {
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<ModelDiagram> getModelDiagrams() {		
		Collection<ModelDiagram> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsModelDiagrams", this);
		return retList;
	}
	
	
	public ModelEditionVariable addModelEditionVariable() {
		ModelEditionVariable child = new ModelEditionVariable(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeModelEditionVariable(ModelEditionVariable child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<ModelEditionVariable> getModelEditionVariables() {		
		Collection<ModelEditionVariable> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsModelEditionVariables", this);
		return retList;
	}
	
	
	public ModelJob addModelJob() {
		ModelJob child = new ModelJob(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeModelJob(ModelJob child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<ModelJob> getModelJobs() {		
		Collection<ModelJob> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsModelJobs", this);
		return retList;
	}
	
	
	public ModelPrivGrant addModelPrivGrant() {
		ModelPrivGrant child = new ModelPrivGrant(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeModelPrivGrant(ModelPrivGrant child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<ModelPrivGrant> getModelPrivGrants() {		
		Collection<ModelPrivGrant> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsModelPrivGrants", this);
		return retList;
	}
	
	
	public Publisher addPublisher() {
		Publisher child = new Publisher(this.mObjectMgr, this);		
		return child;
	}
	
	public void removePublisher(Publisher child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<Publisher> getPublishers() {		
		Collection<Publisher> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsPublishers", this);
		return retList;
	}
	
	
	public Reference addReference() {
		Reference child = new Reference(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeReference(Reference child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<Reference> getReferenceRels() {		
		Collection<Reference> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsReferenceRels", this);
		return retList;
	}
	
	
	public UserDefinedType addUserDefinedType() {
		UserDefinedType child = new UserDefinedType(this.mObjectMgr, this);		
		return child;
	}
	
	public void removeUserDefinedType(UserDefinedType child) {
		if ((child != null) && (child.getModel() == this)) {			
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public Collection<UserDefinedType> getUserDefinedTypes() {		
		Collection<UserDefinedType> retList =  this.mObjectMgr.getReferencingObjects("ModelOwnsUserDefinedTypes", this);
		return retList;
	}
	
	public RetentionPolicy createRetentionPolicy() {
		// Returns the existing policy if there is one, so repeated calls yield the same object
		// instead of a second policy.
		RetentionPolicy child = (RetentionPolicy)this.mObjectMgr.getReferencingObject("ModelOwnsRetentionPolicy", this);
		
		if(child==null){
			child = new RetentionPolicy(this.mObjectMgr, this);
		}
		return child;
	}
	
	public void removeRetentionPolicy() {
		RetentionPolicy child = (RetentionPolicy)this.mObjectMgr.getReferencingObject("ModelOwnsRetentionPolicy", this);
		if ((child != null) && (child.getModel() == this)) {
			this.mObjectMgr.removeObject(child);
		}
	}
	
	public RetentionPolicy getRetentionPolicy() {		
		RetentionPolicy retValue =  (RetentionPolicy)this.mObjectMgr.getReferencingObject("ModelOwnsRetentionPolicy", this);		
		return retValue;
	}
	
	
	@Override
	@ComputedProperty(dependencies={"name"})
	public String getDisplayName(){
		String retval = "";
		retval = getName();
		// A model with no name shows "<UNKNOWN_NAME>", so toString never returns null.
		retval = (retval==null)?"<UNKNOWN_NAME>":retval;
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
		// The model is the root of the tree and has no owner.
		return null;
	}
	
	

	/************* Creation methods to create types, Base Types, etc. ***************/

	@Deprecated
	public Reference addReference(
			String pName, 
			boolean pOneToMany, 
			String pFromRoleName, 
			Entity pFromEntity, 
			String pToRoleName, 
			Entity pToEntity, 
			String pForeignAttributePhysicalPrefix, 
			String pForeignAttributePhysicalName) {
		Reference reference = addReference();		
		reference.setToEntity(pToEntity);
		reference.setFromEntity(pFromEntity);
		reference.setName(pName);
		
		String finalFromRole = pFromRoleName;
		reference.setFromRoleName(finalFromRole);
		reference.setOneToMany(pOneToMany);
		reference.setToRoleName(pToRoleName);
		// The from role label is the source entity's plural label and the to role label is the
		// target entity's singular label.
		reference.setFromRoleLabel(pFromEntity.getPluralLabel());
		reference.setToRoleLabel(pToEntity.getLabel());
		
		ForeignAttribute fatt = reference.createForeignAttribute();
		fatt.setEntity(pFromEntity);
		fatt.setPhysicalName(pForeignAttributePhysicalName);
		
		// Throws unless exactly one built-in type named "UUID" exists; by then the reference and
		// its foreign attribute have already been added to the model.
		Collection<BuiltInType> uuidTypes = this.mObjectMgr.getObjects(BuiltInType.class, new PropFilter("Name",PropFilter.Operator.EQUALS, "UUID"));
		
		if (uuidTypes.size()!= 1) {
			throw new RuntimeException("Invalid Built In Types found in the repository while searching for the UUID type");
		}
		
		
		return reference;
	}
		
	
	/**
	 * 
	 * Add an entity inheriting from the base entity with Exact Matching
	 * @param pEntityName Name of the Entity to create
	 * @param pIDGeneratorType ID Generator for the new entity
	 * @return Created Entity
	 */
	public Entity addEntityExactMatching(String pEntityName, IDGeneratorType pIDGeneratorType) {
		Entity entity = addEntity();
		// AutoCalc is switched on before the name is set; the other named add methods here keep
		// this same order.
		entity.setAutoCalc(true);
		entity.setName(pEntityName);
		entity.modifyToBaseEntityWithExactMatching(pIDGeneratorType);
		return entity;
	}
	
	/**
	 * 
	 * Add an entity inheriting from the base entity with the specified PK Type
	 * @param pEntityName Name of the Entity to create
	 * @param pPKType Type of the newly added PK.
	 * @param pLength Length of the newly added PK.
	 * @return Created Entity
	 */
	public Entity addEntityExactMatching(String pEntityName, AbstractAtomicType pPKType, Integer pLength) {
		Entity entity = addEntity();
		entity.setAutoCalc(true);
		entity.setName(pEntityName);
		entity.modifyToBaseEntityWithExactMatching(pPKType, pLength);
		return entity;
	}
	
	/**
	 * 
	 * Add an entity inheriting from the base entity with Fuzzy Matching
	 * @param pEntityName Name of the Entity to create
	 * @param pIDGeneratorType ID Generator for the new entity
	 * @return Created Entity
	 */
	public Entity addEntityFuzzyMatching(String pEntityName, IDGeneratorType pIDGeneratorType) {
		Entity entity = addEntity();
		entity.setAutoCalc(true);
		entity.setName(pEntityName);
		entity.modifyToBaseEntityWithFuzzyMatching(pIDGeneratorType);
		return entity;
	}
	
	/**
	 * 
	 * Add an entity inheriting from the pParentEntity
	 * @param pEntityName Name of the Entity to create
	 * @param pParentEntity Parent Entity of the new entity.
	 * @return Created Entity
	 */
	public Entity addEntity(String pEntityName, Entity pParentEntity) {
		Entity entity = addEntity();
		entity.setAutoCalc(true);
		entity.setName(pEntityName);
		entity.modifyToChildEntity(pParentEntity);
		return entity;
	}
	
	/**
	 * Add a Reference from pFromEntity to pToEntity.
	 * The logical name of the reference is pReferenceName.
	 * @param pFromEntity From entity
	 * @param pToEntity To entity
	 * @param pReferenceName Name of the reference
	 * @return Reference
	 */
	public Reference addReference(Entity pFromEntity, Entity pToEntity, String pReferenceName) {
		Reference ref = addReference();
		ref.setAutoCalc(true);
		ref.setName(pReferenceName);
		ref.setFromEntity(pFromEntity);
		// Role names default to the entity names, so a reference from an entity to itself gets the
		// same from and to role names.
		ref.setFromRoleName(pFromEntity.getName());
		ref.setToEntity(pToEntity);
		ref.setToRoleName(pToEntity.getName());
		return ref;
	}
		
	public LOVType addLOVType(String pName) {
		LOVType lov = addLOVType();
		lov.setAutoCalc(true);
		lov.setName(pName);
		// New LOV types default to a length of 128.
		lov.setLength(Integer.valueOf(128));
		return lov;
	}
		
	public Publisher addPublisher(String pCode, String pName) {
		Publisher pub = addPublisher();
		pub.setAutoCalc(true);
		pub.setName(pName);
		pub.setCode(pCode);
		return pub;
	}

	public ComplexType addComplexType(String pTypeName) {
		ComplexType type = addComplexType();
		type.setAutoCalc(true);
		type.setName(pTypeName);
		return type;
	}
	
	
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}
	
	public boolean isAutoCalc() {
		return mAutoCalc;
	}
	
	/**
	 * Create a new User Defined Type based of the provided built in Type
	 * @param pTypeName Name of the new type to create
	 * @param pBuiltInType Reference built in type
	 * @return New user defined type
	 */
	public UserDefinedType addUserDefinedType(String pTypeName, BuiltInType pBuiltInType) {
		UserDefinedType udt = addUserDefinedType();
		udt.setAutoCalc(true);
		udt.setName(pTypeName);
		udt.setBuiltInType(pBuiltInType);
		return udt;
    }
	
	/**
	 * Retrieve an Entity by its name in this model.
	 * @param pEntityName Name of the entity to retrieve.
	 * @return The Entity having this name, or null.
	 */
	public Entity getEntity(String pEntityName) {
		// Only the first entity with the name is returned, in the order getEntities gives.
		for (Entity entity: getEntities()) {
			// Calls getName() on each entity, so every entity is expected to have a name; a null
			// pEntityName matches nothing.
			if (entity.getName().equals(pEntityName)) {
				return entity;
			}
		}

		return null;
	}
	
	/**
	 * Retrieve a Complex Type by its name in this model.
	 * @param pName Name of the Complex type to retrieve.
	 * @return The Complex type having this name, or null.
	 */
	public ComplexType getComplexType(final String pName) {
		// First match in collection order; any later complex types with the same name are not
		// returned.
		return ListUtil.findFirst(this.getComplexTypes(), new Predicate<ComplexType>() {
			@Override
			public boolean apply(ComplexType pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}
	
	/**
	 * Retrieve a User Defined Type by its name in this model.
	 * @param pName Name of the User Defined type to retrieve.
	 * @return The User defined type having this name, or null.
	 */
	public UserDefinedType getUserDefinedType(final String pName) {
		return ListUtil.findFirst(this.getUserDefinedTypes(), new Predicate<UserDefinedType>() {
			@Override
			public boolean apply(UserDefinedType pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}
	
	/**
	 * Retrieve a Reference by its name in this model.
	 * @param pRefName Name of the Reference to retrieve.
	 * @return The reference having this name, or null.
	 */
	public Reference getReferenceRel(final String pRefName) {
		return ListUtil.findFirst(this.getReferenceRels(), new Predicate<Reference>() {
			@Override
			public boolean apply(Reference pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pRefName);
			}
		});
	}
	
	/**
	 * Retrieve a LOV Type by its name in this model.
	 * @param pName Name of the LOV Type to retrieve.
	 * @return The LOV Type having this name, or null.
	 */
	public LOVType getLOVType(final String pName) {
		return ListUtil.findFirst(this.getLOVTypes(), new Predicate<LOVType>() {
			@Override
			public boolean apply(LOVType pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}
	
	/**
	 * Add an Application to this model
	 * @param pName Name of the newly created application
	 * @return Created Application.
	 */
	public Application addApplication(String pName) {
		Application application = addApplication();
		application.setAutoCalc(true);
		application.setName(pName);
		return application;
	}
	
	/**
	 * Retrieve a Business Object configuration by its name in this model
	 * @param pName Name of the business object to retrieve
	 * @return Retrieved BO or null
	 */
	public BusinessObject getBusinessObject(final String pName) {
		
		return ListUtil.findFirst(this.getBusinessObjects(), new Predicate<BusinessObject>() {
			@Override
			public boolean apply(BusinessObject pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
		
	}
	
	
	/**
	 * Add a new model job in the model.
	 * Default the job type to integration.
	 * @param pModelJobName Name of the new model Job.
	 * @return Created model Job.
	 */
	public ModelJob addModelJob(String pModelJobName) {
		ModelJob job = addModelJob();
		// The job type is set to INTEGRATION before AutoCalc is switched on, unlike the other
		// named add methods.
		job.setJobType(ModelJobType.INTEGRATION);
		job.setAutoCalc(true);
		job.setName(pModelJobName);
		return job;		
	}
	
	/**
	 * Retrieve an application by its name.
	 * @param pName Name of the application to retrieve.
	 * @return The application retrieved or null.
	 */
	public Application getApplication(final String pName) {
		return ListUtil.findFirst(this.getApplications(), new Predicate<Application>() {
			@Override
			public boolean apply(Application pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}

	public ModelPrivGrant addModelPrivGrant(String pRoleName) {
		ModelPrivGrant grant = addModelPrivGrant();
		grant.setAutoCalc(true);
		grant.setRoleName(pRoleName);
		return grant ;
	}
	
	/**
	 * Retrieve a grant by its name.
	 * @param pGrantName Name of the grant to retrieve.
	 * @return The grant with name pGrantName or null if not found.
	 */
	public ModelPrivGrant getModelPrivGrant(final String pGrantName) {
		return ListUtil.findFirst(this.getModelPrivGrants(), new Predicate<ModelPrivGrant>() {
			@Override
			public boolean apply(ModelPrivGrant pObject) {
				// Matches on the grant name; getModelPrivGrantByRole matches on the role name
				// instead.
				return ObjectUtils.nullSafeEquals(pGrantName, pObject.getName());
			}
		});
	}
	
	/**
	 * Retrieve a grant by its role name.
	 * @param roleName Role name of the grant to retrieve.
	 * @return The grant with role roleName or null if not found.
	 */
	public ModelPrivGrant getModelPrivGrantByRole(final String roleName) {
		return ListUtil.findFirst(this.getModelPrivGrants(), new Predicate<ModelPrivGrant>() {
			@Override
			public boolean apply(ModelPrivGrant pObject) {
				return ObjectUtils.nullSafeEquals(roleName, pObject.getRoleName());
			}
		});
	}
	
	/**
	 * Created on the first call to getBuiltinTypeHelper and reused for the life of this model.
	 */
	private BuiltInTypeHelper mBuiltInTypeHelper = null;
	
	/**
	 * Retrieve the utility to access builtin types from the model.
	 * @return the builtin type helper class to access built in types.
	 */
	public BuiltInTypeHelper getBuiltinTypeHelper() {
		if (mBuiltInTypeHelper == null) {
			mBuiltInTypeHelper = new BuiltInTypeHelper(this);
		}
		return mBuiltInTypeHelper;
	}
	
	/**
	 * Retrieve a publisher from its code. 
	 * @param pCode Code of the publisher to retrieve.
	 * @return The publisher with this code, or null.
	 */
	public Publisher getPublisher(String pCode) {
		for (Publisher pub: this.getPublishers()) {
			// Calls getCode() on each publisher, so every publisher is expected to have a code; a
			// null pCode matches nothing.
			if (pub.getCode().equals(pCode)) {
				return pub;
			}
		}
		return null;
	}
	
	/**
	 * Retrieves a model job from a name
	 * @param jobName Name of the model job to retrieve
	 * @return Model job corresponding to jobName, or null
	 */
	public ModelJob getModelJob(final String jobName) {
		return ListUtil.findFirst(getModelJobs(), new Predicate<ModelJob>() {

			@Override
			public boolean apply(ModelJob object) {
				// A null jobName throws NullPointerException here; a job with no name never
				// matches.
				return jobName.equals(object.getName());
			}
		});
	}

	/**
	 * Creates a Model Job from a name and a list of entities
	 * @param jobName Name of the new model job
	 * @param asList Entities for which a job task is added
	 * @return Created model job
	 */
	public ModelJob addModelJob(String jobName, List<Entity> asList) {
		ModelJob job = addModelJob(jobName);
		// One addModelJobTask call per list element, in list order, duplicates included; an empty
		// list gives a job with no tasks, and a null list throws.
		for (Entity entity: asList) {
			job.addModelJobTask(entity);
		}
		return job;
	}
	
	/**
	 * Adds default sub objects to the newly created Model.
	 */
	public void configureNewModel(){
		// The retention policy is reused if present, but addApplication and addModelPrivGrant
		// always add, so calling this twice creates a second default application and a second
		// grant.
		RetentionPolicy policy = createRetentionPolicy();
		policy.setType(RetentionType.FOREVER);
		
		Application defaultApplication = addApplication();
		defaultApplication.setAutoCalc(true);
		defaultApplication.setName(APP_DEFAULT);
		
		// The grant is looked up later by getModelPrivGrantByRole using this role name.
		ModelPrivGrant drararaAdminRole = addModelPrivGrant("drararaAdmin");
		drararaAdminRole.setDataAdminRole(true);
		drararaAdminRole.setIntegrationWsRole(true);
	}
	
	/***** Helper methods creating User Defined Types ************/
	
	
	/**
	 * Create a string type, and returns it.
	 * @param pUserDefinedTypeName Name of the newly created string type.
	 * @return The newly created string type.
	 */
	public UserDefinedType addStringUserDefinedType(String pUserDefinedTypeName) {
		// The base type comes from the lazily built helper, so the first call here creates it.
		UserDefinedType newUDT = addUserDefinedType(pUserDefinedTypeName, this.getBuiltinTypeHelper().getStringType());
		return newUDT;
	}
	/**
	 * Create a string type, and returns it.
	 * @param pUserDefinedTypeName Name of the newly created string type.
	 * @param pLength Length of the string
	 * @return The newly created string type.
	 */
	public UserDefinedType addStringUserDefinedType(String pUserDefinedTypeName, int pLength) {
		UserDefinedType newUDT = addStringUserDefinedType(pUserDefinedTypeName);
		// The length is set after the type is bound to the built-in string type; for example
		// addStringUserDefinedType("Code", 30) yields a string type of length 30.
		newUDT.setLength(pLength);
		return newUDT;
	}
	
	/**
	 * Create a decimal type, and returns it, without any precision/scale info.
	 * @param pUserDefinedTypeName Name of the type to create.
	 * @return The newly created decimal type.
	 */
	public UserDefinedType addDecimalUserDefinedType(String pUserDefinedTypeName) {
		UserDefinedType newUDT = addUserDefinedType(pUserDefinedTypeName, this.getBuiltinTypeHelper().getDecimalType());
		return newUDT;
	}
	/**
	 * 
	 * Create a decimal type, and returns it, with precision/scale information.
	 * @param pUserDefinedTypeName Name of the type to create.
	 * @param pPrecision Precision of the new decimal type.
	 * @param pScale Scale of the new decimal type.
	 * @return The newly created type.
	 */
	public UserDefinedType addDecimalUserDefinedType(String pUserDefinedTypeName, Integer pPrecision, Integer pScale) {
		UserDefinedType newUDT = addDecimalUserDefinedType(pUserDefinedTypeName);
		
		// Precision and scale are passed through as given, so either may be null.
		newUDT.setPrecision(pPrecision);
		newUDT.setScale(pScale);
		
		return newUDT;
	}
}

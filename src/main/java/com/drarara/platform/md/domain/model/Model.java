package com.drarara.platform.md.domain.model;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;
import com.google.common.collect.Ordering;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.ModelBranchId;
import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.mdm.core.domain.ModelName;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Root model object of the metadata model.
 */
public class Model
  implements
    IDomainSubject
{
  // Not private for subclass use
  protected ObjMgr mObjectMgr;

  /**
   * This is the name of the application created by configureNewModel.
   */
  public static final String APP_DEFAULT = "DefaultApplication";

  /**
   * This model-level flag is off until setAutoCalc(true) is called. Child objects have their own
   * flag, which the add methods switch on.
   */
  private boolean mAutoCalc = false;

  private BuiltInTypeHelper mBuiltInTypeHelper = null;

  /**
   * Constructor for subclasses use only.
   * 
   * @param pObjectMgr the object manager.
   */
  protected Model(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // This constructor does not register the object with the object manager, so the subclass must
    // do it. The boolean parameter is never read and only keeps this signature separate from the
    // public one.
    super();
    mObjectMgr = pObjectMgr;
  }

  /**
   * Constructor registering this object with the object manager.
   * 
   * @param pObjectMgr The current MetaObjectMgr.
   */
  public Model(ObjMgr pObjectMgr)
  {
    super();
    mObjectMgr = pObjectMgr;
    // Registration happens here, so every property accessor below can look up this object in the
    // object manager.
    mObjectMgr.registerObject(this);
  }


  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalID
   */
  public java.util.UUID getInternalID()
  {
    // Property values live in the object manager, not in fields. Each accessor returns whatever is
    // stored there, including null when the property is unset.
    java.util.UUID retValue = (java.util.UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalBranchID
   */
  public java.lang.Long getInternalBranchID()
  {
    java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalEditionID
   */
  public java.lang.Long getInternalEditionID()
  {
    java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalRevisionID
   */
  public java.lang.Long getInternalRevisionID()
  {
    java.lang.Long retValue = (java.lang.Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalCreationDate
   */
  public java.util.Date getInternalCreationDate()
  {
    java.util.Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalUpdateDate
   */
  public java.util.Date getInternalUpdateDate()
  {
    java.util.Date retValue = (java.util.Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalCreationUser
   */
  public java.lang.String getInternalCreationUser()
  {
    java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getInternalUpdateUser
   */
  public java.lang.String getInternalUpdateUser()
  {
    java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return The property value.
   * @see #getName
   */
  public java.lang.String getName()
  {
    java.lang.String retValue = (java.lang.String)mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  /**
   * Corresponding get property accessor.
   * @return The property value.
   * @see #getLabel
   */
  public String getLabel()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Label");
    return retValue;
  }
  /**
  * Corresponding get property accessor.
  * @return The property value.
  * @see #getDescription
  */
  public String getDescription()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Description");
    return retValue;
  }
 /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public Application addApplication()
  {
    Application child;
    child = new Application(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeApplication(Application child)
  {
    // A null child, or one owned by another model, is ignored without error. Only this model's own
    // children are removed from the object manager. Every remove method below follows this rule.
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<Application> getApplications()
  {
    Collection<Application> retList;
    // The children are the objects linked to this model through the owning relation, looked up in
    // the object manager on every call.
    retList = mObjectMgr.getReferencingObjects("ModelOwnsApplications", this);
    return retList;
  }

  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public ComplexType addComplexType()
  {
    ComplexType child;
    child = new ComplexType(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeComplexType(ComplexType child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<ComplexType> getComplexTypes()
  {
    Collection<ComplexType> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsComplexTypes", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public DatabaseView addDatabaseView()
  {
    DatabaseView child;
    child = new DatabaseView(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeDatabaseView(DatabaseView child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<DatabaseView> getDatabaseViews()
  {
    Collection<DatabaseView> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsDatabaseViews", this);
    return retList;
  }

  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public EnricherCache addEnricherCache()
  {
    EnricherCache child;
    child = new EnricherCache(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeEnricherCache(EnricherCache child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<EnricherCache> getEnricherCaches()
  {
    Collection<EnricherCache> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsEnricherCaches", this);
    return retList;
  }

  /**
   * Add a new child to the parent, with its primary key attribute.
   *
   * @return Newly created child.
   */
  private Entity addEntity()
  {
    Entity child;
    child = new Entity(mObjectMgr, this);
    // Every entity created through this model gets its primary key attribute here, before it is
    // named or converted. The typed add methods below depend on this because they call
    // getPKAttribute() right after creation.
    child.addPKAttribute();
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeEntity(Entity child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<Entity> getEntities()
  {
    Collection<Entity> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsEntities", this);
    return retList;
  }

  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public LOVType addLOVType()
  {
    LOVType child;
    child = new LOVType(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeLOVType(LOVType child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<LOVType> getLOVTypes()
  {
    Collection<LOVType> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsLOVTypes", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public ModelDiagram addModelDiagram()
  {
    ModelDiagram child;
    child = new ModelDiagram(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeModelDiagram(ModelDiagram child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<ModelDiagram> getModelDiagrams()
  {
    Collection<ModelDiagram> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsModelDiagrams", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public ModelEditionVariable addModelEditionVariable()
  {
    ModelEditionVariable child;
    child = new ModelEditionVariable(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeModelEditionVariable(ModelEditionVariable child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<ModelEditionVariable> getModelEditionVariables()
  {
    Collection<ModelEditionVariable> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsModelEditionVariables", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public ModelJob addModelJob()
  {
    ModelJob child;
    child = new ModelJob(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeModelJob(ModelJob child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<ModelJob> getModelJobs()
  {
    Collection<ModelJob> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsModelJobs", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public ModelPrivGrant addModelPrivGrant()
  {
    ModelPrivGrant child;
    child = new ModelPrivGrant(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeModelPrivGrant(ModelPrivGrant child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<ModelPrivGrant> getModelPrivGrants()
  {
    Collection<ModelPrivGrant> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsModelPrivGrants", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public NamedQuery addNamedQuery()
  {
    NamedQuery child;
    child = new NamedQuery(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeNamedQuery(NamedQuery child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<NamedQuery> getNamedQueries()
  {
    Collection<NamedQuery> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsNamedQueries", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public Publisher addPublisher()
  {
    Publisher child;
    child = new Publisher(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removePublisher(Publisher child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<Publisher> getPublishers()
  {
    Collection<Publisher> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsPublishers", this);
    return retList;
  }

  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public Reference addReference()
  {
    Reference child;
    child = new Reference(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeReference(Reference child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<Reference> getReferenceRels()
  {
    Collection<Reference> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsReferenceRels", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public SqlFunction addSqlFunction()
  {
    SqlFunction child;
    child = new SqlFunction(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeSqlFunction(SqlFunction child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<SqlFunction> getSqlFunctions()
  {
    Collection<SqlFunction> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsSqlFunctions", this);
    return retList;
  }
  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public UserDefinedType addUserDefinedType()
  {
    UserDefinedType child;
    child = new UserDefinedType(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeUserDefinedType(UserDefinedType child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<UserDefinedType> getUserDefinedTypes()
  {
    Collection<UserDefinedType> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsUserDefinedTypes", this);
    return retList;
  }

  /**
   * Add a new child to the parent.
   * 
   * @return Newly created child.
   */
  public Workflow addWorkflow()
  {
    Workflow child;
    child = new Workflow(mObjectMgr, this);
    return child;
  }

  /**
   * Remove a child from the parent
   * 
   * @param child Child to remove.
   */
  public void removeWorkflow(Workflow child)
  {
    if (child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }

  /**
   * Corresponding get property accessor.
   * 
   * @return List of referencing objects.
   */
  public Collection<Workflow> getWorkflows()
  {
    Collection<Workflow> retList;
    retList = mObjectMgr.getReferencingObjects("ModelOwnsWorkflows", this);
    return retList;
  }

  /**
   * Add a new child to the parent.
   * For toone relationship, only one initially referenced object allowed
   * therefore we check if an existing object exist before creating new one.
   * 
   * @return Child of the relationship for ModelOwnsModelConfiguration
   * relation.
   */
  public ModelConfiguration createModelConfiguration()
  {
    // This is a to-one relation, so an existing configuration is returned as is. Calling this
    // twice gives the same object, and its current settings are not reset.
    ModelConfiguration child;
    child = (ModelConfiguration)mObjectMgr.getReferencingObject("ModelOwnsModelConfiguration", this);
    if (child == null)
    {
      child = new ModelConfiguration(mObjectMgr, this);
    }
    return child;
  }

  /**
   * Remove the child instance from the parent's ModelOwnsModelConfiguration
   * relation property.
   */
  void removeModelConfiguration()
  {
    // This is package-private. It removes the configuration only while it is still owned by this
    // model and does nothing when none exists.
    ModelConfiguration child;
    child = (ModelConfiguration)mObjectMgr.getReferencingObject("ModelOwnsModelConfiguration", this);
    if(child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }
  
  /**
   * Corresponding get property accessor.
   * 
   * @return Referenced object.
   */
  public ModelConfiguration getModelConfiguration()
  {
    ModelConfiguration retValue;
    retValue = (ModelConfiguration)mObjectMgr.getReferencingObject("ModelOwnsModelConfiguration", this);
    return retValue;
  }

  /**
   * Add a new child to the parent.
   * For toone relationship, only one initially referenced object allowed
   * therefore we check if an existing object exist before creating new one.
   * 
   * @return Child of the relationship for ModelOwnsRetentionPolicy
   * relation.
   */
  public RetentionPolicy createRetentionPolicy()
  {
    // Same behaviour as createModelConfiguration: an existing retention policy is returned
    // unchanged.
    RetentionPolicy child;
    child = (RetentionPolicy)mObjectMgr.getReferencingObject("ModelOwnsRetentionPolicy", this);
    if (child == null)
    {
      child = new RetentionPolicy(mObjectMgr, this);
    }
    return child;
  }

  /**
   * Remove the child instance from the parent's ModelOwnsRetentionPolicy
   * relation property.
   */
  void removeRetentionPolicy()
  {
    RetentionPolicy child;
    child = (RetentionPolicy)mObjectMgr.getReferencingObject("ModelOwnsRetentionPolicy", this);
    if(child != null && child.getModel() == this)
    {
      mObjectMgr.removeObject(child);
    }
  }
  
  /**
   * Corresponding get property accessor.
   * 
   * @return Referenced object.
   */
  public RetentionPolicy getRetentionPolicy()
  {
    RetentionPolicy retValue;
    retValue = (RetentionPolicy)mObjectMgr.getReferencingObject("ModelOwnsRetentionPolicy", this);
    return retValue;
  }
  
  /**
   * Corresponding get computed property accessor.
   * 
   * @return The name, or "&lt;UNKNOWN_NAME&gt;" when the name is not set.
   * @see #getDisplayName
   */
  @Override
  @ComputedProperty(dependencies =
  { "name" })
  public String getDisplayName()
  {
    String retval = "";
    retval = getName();
    // An unnamed model displays as "<UNKNOWN_NAME>" instead of null. toString uses this too.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval;
    return retval;
  }

  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }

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
  public IDomainSubject getOwner()
  {
    // The model is the root of the metadata tree, so it has no owner.
    return null;
  }

 
  public Entity addIdMatchedEntityUuidGeneratedId(final EntityName entityName) {
  	return addIdMatchedEntityUuidGeneratedId(entityName.nameString());
  }

  public Entity addIdMatchedEntityUuidGeneratedId(String entityName) {
    return doAddIdMatchedEntity(entityName, IdGenerationType.UUID);
  }
 
  public Entity addIdMatchedEntitySequenceGeneratedId(final EntityName entityName) {
	  	return addIdMatchedEntitySequenceGeneratedId(entityName.nameString());
	  }

  public Entity addIdMatchedEntitySequenceGeneratedId(String entityName) {
    return doAddIdMatchedEntity(entityName, IdGenerationType.SEQUENCE);
  }

  public Entity addIdMatchedEntitySemqlGeneratedId(final EntityName entityName,final String semqlExpression,
      AbstractAtomicType pkAtomicType) {
	  Entity entity = doAddIdMatchedEntity(entityName.nameString(), IdGenerationType.SEMQL);
	  // The SemQL expression and PK type are set only after the ID-matched conversion has been
	  // applied to the PK attribute.
	  entity.getPKAttribute().setIdExpression(semqlExpression);
	  entity.getPKAttribute().setAbstractAtomicType(pkAtomicType);
	  return entity;
  }
  
  public Entity addIdMatchedEntityManualId(String entityName,
                                          AbstractAtomicType pkAtomicType, Integer length) {
	  Entity entity = doAddIdMatchedEntity(entityName, IdGenerationType.MANUAL);
	  entity.getPKAttribute().setAbstractAtomicType(pkAtomicType);
	  // A null length leaves the PK attribute's length as it already is.
	  if(length != null) {
		  entity.getPKAttribute().setLength(length);
	  }
	  return entity;
  }
  
  public Entity addIdMatchedEntityManualId(final EntityName entityName,
          AbstractAtomicType pkAtomicType, Integer length) {
	  return addIdMatchedEntityManualId(entityName.nameString(), pkAtomicType, length);
  }

  
  /**
   * Creates an ID-matched entity with the given name and ID generation type.
   */
  private Entity doAddIdMatchedEntity(String entityName, IdGenerationType idGenerationType) {
    Entity entity = addEntity();
    // Auto calculation is switched on before the name is set and before the entity is converted,
    // so those setters run with it enabled. Every typed add method in this class follows the same
    // order.
    entity.setAutoCalc(true);
    entity.setName(entityName);
    entity.modifyToIdMatchedEntity(idGenerationType);
    return entity;
  }
  
  public Entity addBasicEntityUuidGeneratedId(final String entityName) {
	  return doAddBasicEntity(entityName, IdGenerationType.UUID);
  }

  public Entity addBasicEntityUuidGeneratedId(final EntityName entityName) {
	  return addBasicEntityUuidGeneratedId(entityName.nameString());
  }

  public Entity addBasicEntitySequenceGeneratedId(final String entityName) {
	  return doAddBasicEntity(entityName, IdGenerationType.SEQUENCE);
  }

  public Entity addBasicEntitySequenceGeneratedId(final EntityName entityName) {
	  return addBasicEntitySequenceGeneratedId(entityName.nameString());
  }

  public Entity addBasicEntitySemqlGeneratedId(final EntityName entityName,final String semqlExpression,
      AbstractAtomicType pkAtomicType) {
	  return addBasicEntitySemqlGeneratedId(entityName.nameString(), semqlExpression, pkAtomicType);
  }

  public Entity addBasicEntitySemqlGeneratedId(final String entityName, final String semqlExpression,
      AbstractAtomicType pkAtomicType) {
	  Entity entity = doAddBasicEntity(entityName, IdGenerationType.SEMQL);
	  entity.getPKAttribute().setIdExpression(semqlExpression);
	  entity.getPKAttribute().setAbstractAtomicType(pkAtomicType);
	  return entity;
  }
  
  public Entity addBasicEntityManualId(final EntityName entityName,
                                          AbstractAtomicType pkAtomicType, Integer length) {
	  return addBasicEntityManualId(entityName.nameString(), pkAtomicType, length);
  }

  public Entity addBasicEntityManualId(final String entityName,
          AbstractAtomicType pkAtomicType, Integer length) {
	  Entity entity = doAddBasicEntity(entityName, IdGenerationType.MANUAL);
	  entity.getPKAttribute().setAbstractAtomicType(pkAtomicType);
	  if(length != null) {
		  entity.getPKAttribute().setLength(length);
	  }
	  return entity;
  }

  
  
  /**
   * Creates a basic entity with the given name and ID generation type.
   */
  private Entity doAddBasicEntity(String entityName, IdGenerationType idGenerationType) {
    Entity entity = addEntity();
    entity.setAutoCalc(true);
    entity.setName(entityName);
    entity.modifyToBasicEntity(idGenerationType);
    return entity;
  }

  public Entity addIdMatchedEntity(final String pEntityName,
      final IdGenerationType pIDGenerationType) {
    return doAddIdMatchedEntity(pEntityName, pIDGenerationType);
  }

  public Entity addFuzzyMatchedEntity(final String entityName, 
		  final IdGenerationType goldenIDGenerationType,
		  final IdGenerationType idGenerationType) {
	   Entity entity = addEntity();    
	    entity.setAutoCalc(true);
	    entity.setName(entityName);
	    entity.modifyToFuzzyMatchedEntity(goldenIDGenerationType);
	    // This runs after modifyToFuzzyMatchedEntity, so this generation type is the last one
	    // written to the PK attribute. The golden record uses goldenIDGenerationType instead.
	    entity.getPKAttribute().setIdGenerationType(idGenerationType);
	    return entity;
  }
  
  public Entity addFuzzyMatchedEntity(final String entityName, 
                                        final IdGenerationType goldenIDGenerationType) {
  	// When no source ID generation type is given, the PK attribute uses UUID generation.
  	return addFuzzyMatchedEntity(entityName, goldenIDGenerationType, 
  			IdGenerationType.UUID);
    
  }
  
  public Entity addFuzzyMatchedEntity(final EntityName entityName,
          final IdGenerationType idGenerationType) {
  	return addFuzzyMatchedEntity(entityName.nameString(), idGenerationType);
  }


  public Entity addChildEntity(final EntityName entityName,
      Entity parentEntity) {
    Entity entity = addEntity();
    entity.setAutoCalc(true);
    entity.setName(entityName);
    entity.modifyToChildEntity(parentEntity);
    return entity;
  }

  public Entity addEntity(final String entityName,
          Entity parentEntity) {
	// This always creates a child entity of parentEntity. The plain string name is wrapped with
	// EntityName.valueOf.
	return addChildEntity(EntityName.valueOf(entityName), parentEntity);	
  }
  
  public Reference addReference(Entity pFromEntity, Entity pToEntity, String pReferenceName) {
      Reference ref = addReference();
      ref.setAutoCalc(true);
      ref.setName(pReferenceName);
      ref.setFromEntity(pFromEntity);
	  // The source role name comes from the source entity's plural label, passed through
	  // NameUtil.toValidName.
	  String roleName = NameUtil.toValidName(pFromEntity.getPluralLabel());
	  // If the plural label gives an empty valid name, the source entity's name is used as the
	  // role name instead. The target role name is always the target entity's name.
	  if(!roleName.equals("")){
	      ref.setFromRoleName(roleName);
	  }else{
	      ref.setFromRoleName(pFromEntity.getName());
	  }
      ref.setToEntity(pToEntity);
      ref.setToRoleName(pToEntity.getName());
      return ref;
  }  
  
  public Reference addReference(final Entity fromEntity, final Entity toEntity) {
    // The default name joins the target and source entity names around "Has". For example,
    // fromEntity "Order" and toEntity "Customer" give "CustomerHasOrder".
    String referenceName = toEntity.getName() + "Has" + fromEntity.getName();
    // The candidate is checked against the names of every reference this model already owns, with
    // 128 passed as the length bound. Two references between the same pair of entities therefore
    // get different names.
    referenceName = NameUtil.createUnusedName(referenceName,
        getReferenceRels().stream().map(Reference::getName).collect(Collectors.toSet()), 128);
    return addReference(fromEntity, toEntity, referenceName);
  }

    
  public LOVType addLOVType(String pName) {
	  LOVType lov = addLOVType();
	  lov.setAutoCalc(true);
	  lov.setName(pName);
	  // Lists of values created through this method always start with a length of 128.
	  lov.setLength(128);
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
  
  /**
   * Set the auto calculation mode true or false. Default is false.
   * 
   * @param pAutoCalc
   */
	public void setAutoCalc(boolean pAutoCalc) {
		mAutoCalc = pAutoCalc;
	}

	/**
	 * Return the auto calculation mode flag : true if enabled.
	 * 
	 * @return true if autoCalc is set,
	 */
    public boolean isAutoCalc() {
		return mAutoCalc;
	}
    
    public UserDefinedType addUserDefinedType(String pName, BuiltInType pBuiltInType) {
    	UserDefinedType udt = addUserDefinedType();
    	udt.setAutoCalc(true);
    	udt.setName(pName);
    	udt.setBuiltInType(pBuiltInType);
    	return udt;
    }
  
  public UserDefinedType addStringUserDefinedType(String userDefinedTypeName) {    
    return addUserDefinedType(userDefinedTypeName, getBuiltinTypeHelper().getStringType());
  }
  
  public UserDefinedType addStringUserDefinedType(String userDefinedTypeName, int length) {
    // The length is applied after the string built-in type has been set by the single-argument
    // overload.
    UserDefinedType udt = addStringUserDefinedType(userDefinedTypeName);
    udt.setLength(length);
    return udt;
  }
  
  public UserDefinedType addDecimalUserDefinedType(String userDefinedTypeName) {
    return addUserDefinedType(userDefinedTypeName, getBuiltinTypeHelper().getDecimalType());
  }
  
  public UserDefinedType addDecimalUserDefinedType(String userDefinedTypeName, Integer precision, Integer scale) {
    UserDefinedType udt = addDecimalUserDefinedType(userDefinedTypeName);
    // Precision and scale are passed on as given, including null.
    udt.setPrecision(precision);
    udt.setScale(scale);
    return udt;
  }
  
	public Entity getEntity(final EntityName name) {
		return getEntity(name.nameString());
	}

	public Entity getEntity(String pName) {
		final Collection<Entity> entities = getEntities();
		// This returns the first entity whose name equals pName. A null pName never matches, so
		// the result is null.
		for (Entity entity : entities) {
			if (entity.getName().equals(pName)) {
				return entity;
			}
		}
		return null;
	}

	public ComplexType getComplexType(final String pName) {
		return ListUtil.findFirst(getComplexTypes(), new Predicate<ComplexType>() {
			@Override
			public boolean apply(ComplexType pObject) {
				// nullSafeEquals lets a null pName match the first complex type that has no name.
				// The other lookups using it behave the same way.
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}

	public UserDefinedType getUserDefinedType(final String pName) {
		return ListUtil.findFirst(getUserDefinedTypes(), new Predicate<UserDefinedType>() {
			@Override
			public boolean apply(UserDefinedType pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}

	public Reference getReferenceRel(final String pRefName) {
		return ListUtil.findFirst(getReferenceRels(), new Predicate<Reference>() {
			@Override
			public boolean apply(Reference pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pRefName);
			}
		});
	}

	public LOVType getLOVType(final String pName) {
		return ListUtil.findFirst(getLOVTypes(), new Predicate<LOVType>() {
			@Override
			public boolean apply(LOVType pObject) {
				return ObjectUtils.nullSafeEquals(pObject.getName(), pName);
			}
		});
	}
	
	public Application addApplication(final String pName){
		Application application = addApplication();
		application.setAutoCalc(true);
		application.setName(pName);
		return application;
	}
	
	public ModelJob addModelJob(final String pName){
		ModelJob job = addModelJob();
		// Jobs created by name are always integration jobs.
		job.setJobType(ModelJobType.INTEGRATION);
		job.setAutoCalc(true);
		job.setName(pName);
		return job;
	}

	public Application getApplication(final String pName) {
		return ListUtil.findFirst(getApplications(),
				new Predicate<Application>() {
					@Override
					public boolean apply(Application pObject) {
						return ObjectUtils.nullSafeEquals(pObject.getName(),
								pName);
					}
				});
	}
	
	public ModelPrivGrant addModelPrivGrant(final String pRoleName){
		ModelPrivGrant grant = addModelPrivGrant();
		grant.setAutoCalc(true);
		grant.setRoleName(pRoleName);
		return grant;
	}

	public ModelPrivGrant getModelPrivGrant(final String pGrantName) {
		return ListUtil.findFirst(getModelPrivGrants(),
				new Predicate<ModelPrivGrant>() {
					@Override
					public boolean apply(ModelPrivGrant pObject) {
						// This matches on the grant's name. getModelPrivGrantByRole below matches
						// on the role name instead.
						return ObjectUtils.nullSafeEquals(pGrantName,
								pObject.getName());
					}
				});
	}
	
	public ModelPrivGrant getModelPrivGrantByRole(final String roleName) {
		return ListUtil.findFirst(getModelPrivGrants(),
				new Predicate<ModelPrivGrant>() {
					@Override
					public boolean apply(ModelPrivGrant pObject) {
						return ObjectUtils.nullSafeEquals(roleName,
								pObject.getRoleName());
					}
				});
	}
	
	public BuiltInTypeHelper getBuiltinTypeHelper() {
		// The helper is created on first use and then reused. It is built from this model.
		if (mBuiltInTypeHelper == null) {
			mBuiltInTypeHelper = new BuiltInTypeHelper(this);
		}
		return mBuiltInTypeHelper;
	}

	public Publisher getPublisher(String pCode) {
		final Collection<Publisher> pubs = getPublishers();
		for (Publisher pub : pubs) {
			// This returns the first publisher whose code equals pCode, not its name.
			if (pub.getCode().equals(pCode)) {
				return pub;
			}
		}
		return null;
	}
	
    public ModelJob getModelJob(final String jobName) {
	return ListUtil.findFirst(getModelJobs(), new Predicate<ModelJob>() {
	    @Override
	    public boolean apply(ModelJob object) {
	  // jobName must be non-null because equals is called on it.
	  return jobName.equals(object.getName());
	    }
	});
    }
    
    public ModelJob addModelJob(final String jobName,
			List<Entity> asList) {
		ModelJob job = addModelJob(jobName);
		// Tasks are added in the order of the given list, one task per entity.
		for (Entity entity : asList) {
			job.addModelJobTask(entity); 
		}
		return job;
	}
    
    public ModelJob addModelJob(
    		final IntegrationJobName jobName, List<Entity> entities) {
    	return addModelJob(jobName.nameString(), entities);
    }
    
	public void configureNewModel(DatabaseType type) {
		// Repeated calls reuse the existing retention policy and configuration. However, every
		// call adds another default application and another admin grant.
		RetentionPolicy policy = createRetentionPolicy();
		// A new model keeps source data, source errors, history and deletions forever.
		policy.setSourceDataType(RetentionType.FOREVER);
		policy.setSourceErrorsType(RetentionType.FOREVER);
		policy.setHistoryType(RetentionType.FOREVER);
		policy.setDeletionsType(RetentionType.FOREVER);
		
		ModelConfiguration configuration = createModelConfiguration();
		configuration.setType(type);
		
		Application defaultApplication = addApplication();
		defaultApplication.setAutoCalc(true);
		defaultApplication.setName(APP_DEFAULT);

		defaultApplication.setAvatarImageUrl("images://default/avatar.png");
		defaultApplication.setCoverImageUrl("images://default/cover.png");
		defaultApplication.setLogoUrl("images://default/logo.png");

		// The built-in admin role grant gets both the data-admin flag and the integration web
		// service flag.
		ModelPrivGrant drararaAdminRole =  addModelPrivGrant("drararaAdmin");
		drararaAdminRole.setDataAdminRole(true);
        drararaAdminRole.setIntegrationWsRole(true);
	}
	
	public ModelEditionId getModelEditionId(){
		// The edition ID is built from the model name plus the internal branch ID, which form the
		// branch ID, followed by the internal edition ID. All three properties must already be
		// set.
		return ModelEditionId.create(ModelBranchId.create(ModelName.valueOf(getName()), 
				getInternalBranchID()), getInternalEditionID());
	}
	
	public ModelEditionVariable addModelVariable(final String modelVariableName, 
			final DataType dataType, final String providerName, 
			final String queryString){
		ModelEditionVariable v = addModelEditionVariable();
		v.setName(modelVariableName);
		v.setType(dataType);
		v.setProviderName(providerName);
		v.setQueryString(queryString);
		// The on-error value is set to null explicitly, regardless of what the new variable
		// started with.
		v.setOnErrorValue(null);
		return v;
	}
	
	public boolean hasV3OldWorkflowToUpgrade(){
		// The result is true as soon as one application reports an old workflow to upgrade. It is
		// false when the model has no applications.
		boolean hasV3OldWorkflowToUpgrade = false;
		for (Application app : getApplications()) {
			if(app.hasV3OldWorkflowToUpgrade()){
				hasV3OldWorkflowToUpgrade = true;
				break;
			}
		}
		return hasV3OldWorkflowToUpgrade;
	}
	
	public boolean hasV3DupsWorkflowToUpgrade(){
		// Same rule as above, applied to duplicate-management workflows.
		boolean hasV3DupsWorkflowToUpgrade = false;
		for (Application app : getApplications()) {
			if(app.hasV3DupsWorkflowToUpgrade()){
				hasV3DupsWorkflowToUpgrade = true;
				break;
			}
		}
		return hasV3DupsWorkflowToUpgrade;
	}
	
    public List<NamedQuery> getActiveQueries() {
    	// Only active queries are kept, sorted by name in natural String order. The result is an
    	// immutable list. A null name on an active query makes the natural ordering throw.
    	return FluentIterable.from(getNamedQueries()).filter(q -> q.isActive())
    		.toSortedList(Ordering.natural().<NamedQuery> onResultOf(q -> q.getName()));
    }
    
    public Workflow getWorkflowFromName(String name) {
    	// name must be non-null because equals is called on it. The result is null when no
    	// workflow matches.
    	return Iterables.tryFind(getWorkflows(), w -> name.equals(w.getName())).orNull();
    }

    public Collection<BusinessObjectView> getBusinessViews() {
        // A set builder is used so that a view returned by more than one entity is listed once.
        // Iteration follows the order in which entities and views are first added.
        ImmutableSet.Builder<BusinessObjectView> bvs = ImmutableSet.builder();
        getEntities().forEach(e -> bvs.addAll(e.getBusinessObjectViews()));
        return bvs.build();
    }

    @ComputedProperty(dependencies = { "modelConfiguration.type" })
    public DatabaseType getTargetDatabaseType() {
        // This needs a model configuration to exist, for example one made by configureNewModel or
        // createModelConfiguration. Without one, the call on the null configuration throws
        // NullPointerException.
        return getModelConfiguration().getType();
    }

    public void setTargetDatabaseType(DatabaseType type) {
        // Like the getter, this needs an existing model configuration and does not create one.
        getModelConfiguration().setType(type);
    }
    
    public SqlFunction getSqlFunction(String procName) {
		// Objects.equals lets a null procName match a function with no name. The result is null
		// when nothing matches.
		return getSqlFunctions().stream().filter(f -> Objects.equals(procName, f.getName())).findFirst().orElse(null);
	}

}

package com.drarara.platform.md.domain.model;

import com.google.common.base.Strings;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

/**
 * BO which represents a property of a query object. 
 * */
public class ObjectProperty implements IDomainSubject {

  /**
   * Object manager which holds this object. 
   * */
  protected ObjMgr mObjectMgr;

  /**
   * Held on this instance only, not through the object manager, and false for every new instance.
   */
  private boolean createNew = false;
  
  /**
   * Default protected constructor, which is only called by ObjMgr, the object manager of this domain subject.
   * */
  protected ObjectProperty(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
  {
    // Only stores the manager; no Type, PosInParent or owner is set here.
    mObjectMgr = pObjectMgr;
  }

  /**
   * Creates a new object property owned by the given query object, positioned after its siblings
   * */
  ObjectProperty(ObjMgr pObjectMgr, QueryObject pQueryObject)
  {
    mObjectMgr = pObjectMgr;
    mObjectMgr.registerObject(this);
    // Non-null placeholder that cannot raise the maximum in nextPos(), which starts from -1, in
    // case this new property is already counted among the siblings.
    mObjectMgr.setPropVal(this, "PosInParent", -1);
    // New properties default to VALUE, the type for which setType clears the target.
    mObjectMgr.setPropVal(this, "Type", ObjectPropertyType.VALUE);
    // Must come before nextPos(), which reaches the siblings through getQueryObject() and would
    // fail on a null owner.
    mObjectMgr.setReference(this, "QueryObjectOwnsObjectProperties", pQueryObject);
    // Siblings at 0, 1 and 4 give 5; with no siblings the first property gets 0.
    setPosInParent(nextPos());
  }

  /**
   * Returns the internal ID, as a UUID
   * @return the corresponding UUID
   * */
  public UUID getInternalID()
  {
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  
  
  /**
   * Returns the internal key responsible for branching
   * @return the internal branch id
   * */
  public Long getInternalBranchID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }
  
  /**
   * Returns the internal key responsible for editions
   * @return the internal edition id
   * */
  public Long getInternalEditionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalEditionID");
    return retValue;
  }
  
  /**
   * Returns the internal revision key
   * @return the internal revision id
   * */
  public Long getInternalRevisionID()
  {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  
  /**
   * Returns the creation date of the object
   * @return the creation date of the object
   * */
  public Date getInternalCreationDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }
  
  
  /**
   * Returns the update date of the object
   * @return the update date
   * */
  public Date getInternalUpdateDate()
  {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }
  
  /**
   * Returns the user that created the object. 
   * @return the creation user
   * */
  public String getInternalCreationUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }
  
  /**
   * Returns the user that updated the object. 
   * @return the update user
   * */
  public String getInternalUpdateUser()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * Returns the name : Name of the object (valid SemQL name)
   * @return name
   * */
  public String getName()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  /**
   * Sets the name
   * @param pName name to set : Name of the object (valid SemQL name)
   * */
  public void setName(String pName)
  {
    mObjectMgr.setPropVal(this, "Name", pName); 	
  }

  /**
   * Returns the filter : Filter for the multirecords object
   * @return filter
   * */
  public String getFilter()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Filter");
    return retValue;
  }

  /**
   * Sets the filter
   * @param pFilter filter to set : Filter for the multirecords object
   * */
  public void setFilter(String pFilter)
  {
    mObjectMgr.setPropVal(this, "Filter", pFilter); 	
  }

  /**
   * Returns the posInParent : Position among its siblings
   * @return posInParent
   * */
  public int getPosInParent()
  {
    // Unboxes the stored Integer; a missing PosInParent throws NullPointerException.
    int retValue = (Integer)mObjectMgr.getPropVal(this, "PosInParent");
    return retValue;
  }

  /**
   * Sets the posInParent
   * @param pPosInParent posInParent to set : Position among its siblings
   * */
  public void setPosInParent(int pPosInParent)
  {
    mObjectMgr.setPropVal(this, "PosInParent", pPosInParent); 	
  }

  /**
   * Returns the semQLExpression : SemQL expression which returns values for this object property 
   * @return semQLExpression
   * */
  public String getSemQLExpression()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "SemQLExpression");
    return retValue;
  }

  /**
   * Sets the semQLExpression
   * @param pSemQLExpression semQLExpression to set : SemQL expression which returns values for this object property 
   * */
  public void setSemQLExpression(String pSemQLExpression)
  {
    mObjectMgr.setPropVal(this, "SemQLExpression", pSemQLExpression);
    // The name is filled from the expression only while it is null or empty. Once a name exists,
    // later expression changes keep it.
    if (Strings.isNullOrEmpty(getName())){
    	setName(NameUtil.toValidName(pSemQLExpression, 30));
    }
  }

  /**
   * Returns the sort : Sort expression for the list ordered by attributes.
   * @return sort
   * */
  public String getSort()
  {
    String retValue = (String)mObjectMgr.getPropVal(this, "Sort");
    return retValue;
  }

  /**
   * Sets the sort
   * @param pSort sort to set : Sort expression for the list ordered by attributes
   * */
  public void setSort(String pSort)
  {
    mObjectMgr.setPropVal(this, "Sort", pSort); 	
  }

  /**
   * Returns the type : Type for the object property
   * @return type
   * */
  public ObjectPropertyType getType()
  {
    ObjectPropertyType retValue = (ObjectPropertyType)mObjectMgr.getPropVal(this, "Type");
    return retValue;
  }

  /**
   * Sets the type
   * @param pType type to set : Type for the object property
   * */
  public void setType(ObjectPropertyType pType)
  {
    // Setting VALUE drops the target reference, while other types keep whatever target was set. A
    // null type is stored and clears nothing.
    mObjectMgr.setPropVal(this, "Type", pType);
    if (ObjectPropertyType.VALUE.equals(pType)){
    	setTargetObject(null);
    }
  }

  /**
   * Returns the owning query object
   * @return the query object
   * */
  public QueryObject getQueryObject()
  {
    // Same relation as getOwner(); both return the owning query object.
    QueryObject retValue = (QueryObject)mObjectMgr.getReferencedObject("QueryObjectOwnsObjectProperties", this);
    return retValue;
  }

  /**
   * Returns the target object
   * @return the query object
   * */
  public QueryObject getTargetObject()
  {
    QueryObject retValue = (QueryObject)mObjectMgr.getReferencedObject("ObjectPropertyReferencesTargetObject", this);
    return retValue;
  }

  /**
   * Sets the target object 
   * @param toObject the referenced target object
   * @see #getTargetObjectCandidates()
   * */
  public void setTargetObject(QueryObject toObject)
  {
    mObjectMgr.setReference(this, "ObjectPropertyReferencesTargetObject", toObject); 
  }

  /**
   * Returns the target object candidates which can be referenced 
   * @see #setTargetObject(QueryObject)
   * @return Collection of candidates
   * */
  public Collection<QueryObject> getTargetObjectCandidates()
  {
    Collection<QueryObject> retList = mObjectMgr.getCandidateObjects("ObjectPropertyReferencesTargetObject", this);
    return retList;
  }
  /**
   * A computed display name.
   * @return the name, or &lt;UNKNOWN_NAME&gt; if there is none
   * */
  @Override
  @ComputedProperty(dependencies = {"name"} )

  public String getDisplayName()
  {
    String retval = ""; 
    retval = getName();
    // Only a null name is replaced by the placeholder text, so toString() never returns null.
    retval = retval == null ? "<UNKNOWN_NAME>" : retval ; 
    return retval;
  }

  
  /**
   * Returns the ID value of the domain object
   * */
  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }
  

  /**
   * Returns the display name of the domain object
   * */
  @Override
  public String toString()
  {
    return getDisplayName();
  }

  
  /**
   * Returns the realm id of the object
   * @return the realm ID of the object
   * */
  public RealmID getRealmID()
  {
     // Realm comes from the object manager, so every object it holds reports the same realm.
     return mObjectMgr.getRealmID();
  }
  

  /**
   * Returns the owner of the object
   * @return the owner of the object
   * see IDomainSubject#getOwner()
   * */
  @Override
  public IDomainSubject getOwner()
  {
    return (IDomainSubject)mObjectMgr.getReferencedObject("QueryObjectOwnsObjectProperties", this);
  }
  
  
  /**
   * Highest sibling position plus one, starting from -1 so that an empty set yields 0; gaps are
   * not reused. Needs the owner reference already set, as getQueryObject() is dereferenced.
   */
  private Integer nextPos() {
	int max = -1;
	for (final ObjectProperty prop : getQueryObject().getObjectProperties()){
		max = Math.max(prop.getPosInParent(), max);
	}
	// At Integer.MAX_VALUE this wraps to Integer.MIN_VALUE.
	return max+1;
  }
  
  public boolean isCreateNew() {
	return createNew;
  }
  
  public void setCreateNew(final boolean create) {
	this.createNew = create;
  }
}

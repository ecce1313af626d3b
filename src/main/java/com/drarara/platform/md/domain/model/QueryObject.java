package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

/**
 * QueryObject
 * QueryObject represents an Entity usage into a NamedQuery
 */
public class QueryObject implements IDomainSubject {

    protected ObjMgr mObjectMgr;

    /**
     * Leaves the object unregistered and without an owning named query. The boolean only makes
     * this signature differ from the package constructor and is never read.
     */
    protected QueryObject(final boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        mObjectMgr = pObjectMgr;
    }

    /**
     * Registers the new object with the manager before linking it to its named query, so the owner
     * reference is set on an object the manager already holds.
     */
    QueryObject(ObjMgr pObjectMgr, final NamedQuery pNamedQuery) {
        mObjectMgr = pObjectMgr;
        mObjectMgr.registerObject(this);
        mObjectMgr.setReference(this, "NamedQueryOwnsQueryObjects", pNamedQuery);

    }

    /**
     * Unique ID (notifiable property)
     */
    public java.util.UUID getInternalID() {
        // Each getter casts the stored value, so a value of another type under this key fails with
        // a ClassCastException.
        final java.util.UUID retValue =
            (java.util.UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    /**
     * Branch ID (notifiable property)
     * PlatformObject branching info (notifiable property)
     */
    public java.lang.Long getInternalBranchID() {
        final java.lang.Long retValue =
            (java.lang.Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    /**
     * Edition ID (notifiable property)
     * PlatformObject edition info (notifiable property)
     */
    public java.lang.Long getInternalEditionID() {
        final java.lang.Long retValue =
            (java.lang.Long) mObjectMgr.getPropVal(this, "InternalEditionID");
        return retValue;
    }

    /**
     * Revision ID (notifiable property)
     * PlatformObject revision info (notifiable property)
     */
    public java.lang.Long getInternalRevisionID() {
        final java.lang.Long retValue =
            (java.lang.Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    /**
     * Creation date (notifiable property)
     */
    public java.util.Date getInternalCreationDate() {
        final java.util.Date retValue =
            (java.util.Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    /**
     * Last update date (notifiable property)
     */
    public java.util.Date getInternalUpdateDate() {
        final java.util.Date retValue =
            (java.util.Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    /**
     * Creation user (notifiable property)
     */
    public String getInternalCreationUser() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    /**
     * Last update user (notifiable property)
     */
    public String getInternalUpdateUser() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * Name (notifiable property)
     * The unique name of the entity.
     */
    public String getName() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    /**
     * Name : setter
     * 
     */
    public void setName(String pName) {
        mObjectMgr.setPropVal(this, "Name", pName);
    }

    /**
     * Description (notifiable property)
     * The description of the entity.
     */
    public String getDescription() {
        final String retValue =
            (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    /**
     * Description : setter
     * 
     */
    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    /**
     * To Object(s) referenced by NamedQueryOwnsQueryObjects
     * NamedQuery owns this object
     */
    public NamedQuery getNamedQuery() {
        final NamedQuery retValue = (NamedQuery) mObjectMgr.getReferencedObject("NamedQueryOwnsQueryObjects", this);
        return retValue;
    }

    /**
     * Adds a new ObjectProperty child.
     * <BR><B>Note :</B> no property settings done
     */
    public ObjectProperty addObjectProperty() {
        // Ownership comes from passing this object to the child's constructor. The caller sets the
        // child's properties afterwards.
        final ObjectProperty child = new ObjectProperty(mObjectMgr, this);
        return child;
    }

    /**
     * Removes the specified child, if referenced by the target
     */
    public void removeObjectProperty(final ObjectProperty child) {
        // Only children owned by this query object are removed. A null child, or one owned by
        // another query object, is ignored without error.
        if (child != null && child.getQueryObject() == this) {
            mObjectMgr.removeObject(child);
        }
    }

    /**
     * To Object(s) referenced by QueryObjectOwnsObjectProperties
     * QueryObject owns this object
     */
    public java.util.Collection<ObjectProperty> getObjectProperties() {
        // Lists objects that point at this one through the ownership reference, so it reflects the
        // children created by addObjectProperty and not yet removed.
        final java.util.Collection<ObjectProperty> retList =
            (java.util.Collection<ObjectProperty>) mObjectMgr.getReferencingObjects("QueryObjectOwnsObjectProperties", this);
        return retList;
    }

    /**
     * From Object(s) referencing by NamedQueryReferencesRootQueryObject
     * NamedQuery root query object
     */
    public java.util.Collection<NamedQuery> getRootInNamedQuery() {
        // This is a reverse lookup: it finds named queries that point at this object, not
        // references held by it.
        final java.util.Collection<NamedQuery> retList =
            (java.util.Collection<NamedQuery>) mObjectMgr.getReferencingObjects("NamedQueryReferencesRootQueryObject", this);
        return retList;
    }

    /**
     * From Object(s) referencing by ObjectPropertyReferencesTargetObject
     * PropertyQueryObject target object
     */
    public java.util.Collection<ObjectProperty> getTargetInProperty() {
        final java.util.Collection<ObjectProperty> retList =
            (java.util.Collection<ObjectProperty>) mObjectMgr.getReferencingObjects("ObjectPropertyReferencesTargetObject", this);
        return retList;
    }

    /**
     * To Object referenced by QueryObjectReferencesEntity
     * The Entity used by this object
     */
    public Entity getEntity() {
        final Entity retValue = (Entity) mObjectMgr.getReferencedObject("QueryObjectReferencesEntity", this);
        return retValue;
    }

    /**
     * To Object : setter
     * The Entity used by this object
     */
    public void setEntity(final Entity toObject) {
        mObjectMgr.setReference(this, "QueryObjectReferencesEntity", toObject);
    }

    /**
     * To Object(s) referenced by QueryObjectReferencesEntity : candidates
     * The Entity used by this object
     */
    public java.util.Collection<Entity> getEntityCandidates() {
        final java.util.Collection<Entity> retList =
            (java.util.Collection<Entity>) mObjectMgr.getCandidateObjects("QueryObjectReferencesEntity", this);
        return retList;
    }

    /**
     * Access to the element's display name.
     */
    @ComputedProperty(dependencies = {"name"})
    @Override
    public String getDisplayName() {
        // A null name gives "<UNKNOWN_NAME>", while an empty name is returned as is. The initial
        // empty string is always overwritten.
        String retval = "";

        retval = getName();

        retval = ( retval == null ? "<UNKNOWN_NAME>" : retval);
        return retval;
    }

    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    /**
     * Returns the element display name
     */
    @Override
    public String toString() {
        return getDisplayName();
    }

    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner() {
        // Reads the same reference as getNamedQuery, typed as the generic subject.
        return (IDomainSubject) mObjectMgr.getReferencedObject("NamedQueryOwnsQueryObjects", this);
    }

    /**
     * Always null for query objects.
     */
    public String getSemQLExpression() {
        return null;
    }
}

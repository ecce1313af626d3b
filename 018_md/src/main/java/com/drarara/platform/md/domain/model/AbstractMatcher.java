/*
 * Base for matcher domain objects owned by an entity, whose state lives in the object manager.
 * Each getter reads a named property or reference, and each setter writes one. The owning
 * constructor registers the object and sets the EntityOwnsMatcher reference, which getEntity and
 * getOwner both read back. Child binning expressions are looked up through the
 * AbstractMatcherOwnsBinningExpressions reference each time they are requested.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public abstract class AbstractMatcher implements IDomainSubject {

    protected ObjMgr mObjectMgr;

    /**
     * Keeps only the manager. Unlike the entity constructor, it neither registers the object nor
     * sets an owner.
     */
    protected AbstractMatcher(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
    }

    /**
     * Package-private. It registers the object first and then sets the entity reference, which
     * getEntity and getOwner read back.
     */
    AbstractMatcher(ObjMgr pObjectMgr, Entity pEntity) {
        this.mObjectMgr = pObjectMgr;
        this.mObjectMgr.registerObject(this);
        this.mObjectMgr.setReference(this, "EntityOwnsMatcher", pEntity);
    }

    public UUID getInternalID() {
        UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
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

    public String getDescription() {
        String retValue = (String) mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription) {
        mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public Entity getEntity() {
        Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsMatcher", this);
        return retValue;
    }

    /**
     * Builds the new expression with this matcher passed to its constructor. No local list is
     * updated, because getBinningExpressions asks the manager on every call.
     */
    public MatcherBinningExpression addMatcherBinningExpression() {
        MatcherBinningExpression child = new MatcherBinningExpression(mObjectMgr, this);
        return child;
    }

    /**
     * Ignores null and any expression whose getMatcher is not this very instance, compared by
     * identity. A child owned by another matcher is therefore left in place.
     */
    public void removeMatcherBinningExpression(MatcherBinningExpression child) {
        if (child != null && child.getMatcher() == this) {
            mObjectMgr.removeObject(child);
        }
    }

    public Collection<MatcherBinningExpression> getBinningExpressions() {
        Collection<MatcherBinningExpression> retList = mObjectMgr.getReferencingObjects("AbstractMatcherOwnsBinningExpressions", this);
        return retList;
    }

    @Override
    public String getDisplayName() {
        String retval = "";
        // Joins the runtime class name and the manager's ID value with " - ", so each subclass
        // shows its own simple name.
        retval = this.getClass().getSimpleName() + " - " + getIDValue();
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
        // Same lookup as getEntity, typed as IDomainSubject.
        return (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsMatcher", this);
    }

}

/*
 * Models one member of a unique key: its position within the key and a link to an abstract
 * attribute. Every value lives in the shared ObjMgr, not in Java fields. Each getter asks the
 * manager for a named property or relation and casts the result, and each setter writes back under
 * the same name, so these names must match the manager's metadata. The package-private constructor
 * registers the instance and links it to its owning UniqueKey, and getKey and getOwner both read
 * that relation back.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class KeyAttribute implements IDomainSubject {

    /**
     * The only state the object holds; every property and reference is looked up through it by
     * name.
     */
    protected ObjMgr mObjectMgr;

    /**
     * Stores the manager only; unlike the other constructor it neither registers the object nor
     * links it to a UniqueKey.
     */
    protected KeyAttribute(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
    }

    KeyAttribute(ObjMgr pObjectMgr, UniqueKey pKey) {
        this.mObjectMgr = pObjectMgr;
        // Registration comes before the link, so the manager already knows this object when the
        // owning-key reference is recorded.
        this.mObjectMgr.registerObject(this);
        // update references (if not done by ObjectMgr)
        this.mObjectMgr.setReference(this, "UniqueKeyOwnsKeyAttributes", pKey); // from UniqueKey
    }

    public UUID getInternalID() {
        UUID retValue;
        // The cast throws ClassCastException if the manager holds a non-UUID under this name; the
        // other internal getters cast the same way.
        retValue = (UUID) this.mObjectMgr.getPropVal(this, "InternalID");
        return retValue;
    }

    public Long getInternalBranchID() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalBranchID");
        return retValue;
    }

    public Long getInternalFromEdition() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalFromEdition");
        return retValue;
    }

    public Long getInternalToEdition() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalToEdition");
        return retValue;
    }

    public Long getInternalRevisionID() {
        Long retValue;
        retValue = (Long) this.mObjectMgr.getPropVal(this, "InternalRevisionID");
        return retValue;
    }

    public Date getInternalCreationDate() {
        Date retValue;
        retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalCreationDate");
        return retValue;
    }

    public Date getInternalUpdateDate() {
        Date retValue;
        retValue = (Date) this.mObjectMgr.getPropVal(this, "InternalUpdateDate");
        return retValue;
    }

    public String getInternalCreationUser() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "InternalCreationUser");
        return retValue;
    }

    public String getInternalUpdateUser() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "InternalUpdateUser");
        return retValue;
    }

    /**
     * Postion de l'attribut cl dans la cl
     */
    public Integer getPosInKey() {
        Integer retValue;
        retValue = (Integer) this.mObjectMgr.getPropVal(this, "PosInKey");
        return retValue;
    }

    /**
     * Postion de l'attribut cl dans la cl
     */
    public void setPosInKey(Integer pPosInKey) {
        this.mObjectMgr.setPropVal(this, "PosInKey", pPosInKey);
    }

    public UniqueKey getKey() {
        UniqueKey retValue;
        // Reads the relation the constructor set, so a freshly created attribute returns the key
        // it was built with.
        retValue = (UniqueKey) this.mObjectMgr.getReferencedObject("UniqueKeyOwnsKeyAttributes", this);
        return retValue;
    }

    /**
     * Reference vers un attribut abstrait conseillé
     */
    public AbstractAttribute getAbstractAttribute() {
        AbstractAttribute retValue;
        retValue = (AbstractAttribute) this.mObjectMgr.getReferencedObject("KeyAttributeReferencesAbstractAttribute", this);
        return retValue;
    }

    /**
     * Reference vers un attribut abstrait conseillé
     */
    public void setAbstractAttribute(AbstractAttribute toObject) {
        this.mObjectMgr.setReference(this, "KeyAttributeReferencesAbstractAttribute", toObject);
    }

    public Collection<?> getAbstractAttributeCandidates() {
        // Candidates come from the relation that setAbstractAttribute writes, so they are the
        // objects offered for that reference.
        Collection<?> retList = this.mObjectMgr.getCandidateObjects("KeyAttributeReferencesAbstractAttribute",this);
        return retList;
    }

    public String getDisplayName() {
        String retval = "";
        // The fallback is the class name plus the manager ID, such as "KeyAttribute - " followed
        // by the ID. It is replaced by the referenced attribute's name when one is set.
        retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
        // The reference is looked up twice, once for the null test and once to read the name.
        if (getAbstractAttribute() != null) {
            retval = getAbstractAttribute().getName();
        }
        return retval;
    }

    public IDValue getIDValue() {
        return mObjectMgr.getIDValue(this);
    }

    public String toString() {
        return getDisplayName();
    }

    public RealmID getRealmID() {
        return mObjectMgr.getRealmID();
    }

    @Override
    public IDomainSubject getOwner() {
        // Same lookup as getKey, typed as IDomainSubject for the interface.
        return (IDomainSubject) this.mObjectMgr.getReferencedObject("UniqueKeyOwnsKeyAttributes", this);
    }
}

/*
 * Models one entry of a list-of-values type: a code with an optional label and description, all
 * stored as named properties in the shared ObjMgr. The package-private constructor, called from
 * LOVType.addLOVValue, registers the entry and links it to its owning LOVType through
 * "LOVTypeOwnsLOVValues". getLOV and getOwner read that link back. When the auto-calc flag is set,
 * setCode also derives the label from the code, and the display name joins the code and the label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.naming.NameUtil;

import java.util.Date;
import java.util.UUID;

public class LOVValue implements IDomainSubject {


    protected ObjMgr mObjectMgr;
    /**
     * Held on the instance outside the manager and false by default, so entries made by LOVType
     * derive no labels unless this is switched on.
     */
    private boolean mAutoCalc = false;

    /**
     * Only stores the manager; it sets no registration and no owning type.
     */
    protected LOVValue(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        this.mObjectMgr = pObjectMgr;
    }

    LOVValue(ObjMgr pObjectMgr, LOVType pLOV) {
        this.mObjectMgr = pObjectMgr;
        // The entry is registered first so the manager knows it before the owner link is recorded.
        this.mObjectMgr.registerObject(this);
        // update references (if not done by ObjectMgr)
        this.mObjectMgr.setReference(this, "LOVTypeOwnsLOVValues", pLOV); // from LOVType
    }

    public UUID getInternalID() {
        UUID retValue;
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

    public String getLabel() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "Label");
        return retValue;
    }

    public void setLabel(String pLabel) {
        this.mObjectMgr.setPropVal(this, "Label", pLabel);
    }

    public String getDescription() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "Description");
        return retValue;
    }

    public void setDescription(String pDescription) {
        this.mObjectMgr.setPropVal(this, "Description", pDescription);
    }

    public String getCode() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "Code");
        return retValue;
    }

    public void setCode(String pCode) {
        // With auto-calc on, a label derived from the code is written before the code. If NameUtil
        // returns null, the existing label stays.
        if (this.isAutoCalc()){
            String label = NameUtil.getLabelFromName(pCode);
            if (label != null) {
                this.setLabel(label);
            }
        }
        this.mObjectMgr.setPropVal(this, "Code", pCode);
    }

    public LOVType getLOV() {
        LOVType retValue;
        retValue = (LOVType) this.mObjectMgr.getReferencedObject("LOVTypeOwnsLOVValues", this);
        return retValue;
    }

    /**
     * The declared dependencies are the two properties the method reads, code and label.
     */
    @ComputedProperty(dependencies = {"code", "label"})
    public String getDisplayName() {
        String retval = "";
        retval = this.getClass().getSimpleName() + " - " + this.getIDValue();
        // The result is the code, or "<UNKNOWN_CODE>" when the code is null, then " - " and the
        // label if one is set. Code "FR" with label "France" gives "FR - France"; code "FR" with
        // no label gives "FR".
        retval = getCode() == null? "<UNKNOWN_CODE>" : getCode();
        if (this.getLabel() != null) {
            retval += " - " + this.getLabel();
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
        // Same relation as getLOV, typed as IDomainSubject for the interface.
        return (IDomainSubject) this.mObjectMgr.getReferencedObject("LOVTypeOwnsLOVValues", this);
    }

    public void setAutoCalc(boolean pAutoCalc) {
        this.mAutoCalc = pAutoCalc;
    }

    public boolean isAutoCalc() {
        return mAutoCalc;
    }
}

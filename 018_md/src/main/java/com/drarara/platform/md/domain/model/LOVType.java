/*
 * Models a list-of-values type owned by a Model: a named atomic type whose allowed entries are
 * LOVValue children kept in the shared ObjMgr. The Model-side constructor sets the length to 128
 * and marks length, scale and precision as not modifiable, and the min/max overrides report no
 * bounds. addLOVValue creates children, and each new LOVValue links itself under
 * "LOVTypeOwnsLOVValues". getLOVValues and getLOVValue read that relation back, and removeLOVValue
 * deletes only children owned by this type. When the auto-calc flag is on, setName also derives a
 * label.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.naming.NameUtil;
import com.drarara.commons.util.predicate.Predicate;

import java.util.Collection;
import java.util.Date;
import java.util.UUID;

public class LOVType extends AbstractAtomicType implements IDomainSubject {


    /**
     * Kept on the instance outside the manager, unlike the named properties, and false for every
     * new object.
     */
    private boolean mAutoCalc = false;

    protected LOVType(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
        super(dummyForConstructorUniqueSignature, pObjectMgr);
    }

    LOVType(ObjMgr pObjectMgr, Model pModel) {
        super(pObjectMgr);
        // These defaults are written right after the superclass constructor returns.
        // isLengthModifiable below returns false whatever the stored flag says.
        mObjectMgr.setPropVal(this, "LengthModifiable", false);
        mObjectMgr.setPropVal(this, "ScaleModifiable", false);
        mObjectMgr.setPropVal(this, "PrecisionModifiable", false);
        // Only this constructor sets the default length of 128; the other constructor sets no
        // defaults.
        mObjectMgr.setPropVal(this, "Length", Integer.valueOf(128));
        // update references (if not done by ObjectMgr)
        this.mObjectMgr.setReference(this, "ModelOwnsLOVTypes", pModel); //from Model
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

    public String getName() {
        String retValue;
        retValue = (String) this.mObjectMgr.getPropVal(this, "Name");
        return retValue;
    }

    public void setName(String pName) {
        // With auto-calc on, a label derived from the new name is written before the name itself.
        // A null result from NameUtil leaves the current label unchanged.
        if (this.isAutoCalc()){
            String label = NameUtil.getLabelFromName(pName);
            if (label != null) {
                this.setLabel(label);
            }
        }
        this.mObjectMgr.setPropVal(this, "Name", pName);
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

    public Integer getLength() {
        Integer retValue;
        retValue = (Integer) this.mObjectMgr.getPropVal(this, "Length");
        return retValue;
    }

    public void setLength(Integer pLength) {
        this.mObjectMgr.setPropVal(this, "Length", pLength);
    }

    public Model getModel() {
        Model retValue;
        retValue = (Model) this.mObjectMgr.getReferencedObject("ModelOwnsLOVTypes", this);
        return retValue;
    }

    /**
     * Factory method to create a new LOVValue instance.
     *
     */
    public LOVValue addLOVValue() {
        // The LOVValue constructor registers the child and links it to this type through the same
        // relation that getLOVValues reads.
        LOVValue child = new LOVValue(this.mObjectMgr, this);
        return child;
    }

    /**
     * Delete the given child
     */
    public void removeLOVValue(LOVValue child) {
        // Ownership is checked by identity against this type. A null child, or one owned by
        // another type, is ignored without error.
        if (child != null && child.getLOV() == this) {
            this.mObjectMgr.removeObject(child);
        }
    }

    public Collection<LOVValue> getLOVValues() {
        // Children are found by reverse lookup on the relation each LOVValue sets in its
        // constructor.
        Collection<LOVValue> retList = this.mObjectMgr.getReferencingObjects("LOVTypeOwnsLOVValues", this);
        return retList;
    }

    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
        String retval = "";
        retval = this.getName();
        // A type with no name yet shows "<UNKNOWN_NAME>", and one named "Country" shows "Country".
        retval = retval == null? "<UNKNOWN_NAME>" : retval;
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
        return (IDomainSubject) this.mObjectMgr.getReferencedObject("ModelOwnsLOVTypes", this);
    }

    @Override
    public Integer getMaxPrecision() {
        // This and the other min/max overrides return null, so an LOV type reports no precision,
        // length or scale bounds.
        return null;
    }

    @Override
    public Integer getMaxLength() {
        return null;
    }

    @Override
    public Integer getMinLength() {
        return null;
    }

    @Override
    public boolean isLengthModifiable() {
        return false;
    }

    @Override
    public Integer getMaxScale() {
        return null;
    }

    @Override
    public Integer getMinPrecision() {
        return null;
    }

    @Override
    public Integer getMinScale() {
        return null;
    }

    /**
     * Affects only later setName calls; switching it on does not recompute the current label.
     */
    public void setAutoCalc(boolean pAutoCalc) {
        this.mAutoCalc = pAutoCalc;
    }

    public boolean isAutoCalc() {
        return mAutoCalc;
    }

    public LOVValue addLOVValue(String pCode, String pLabel) {
        // A new value's auto-calc flag starts false, and its label is set after its code, so it
        // ends up with pLabel.
        final LOVValue value = this.addLOVValue();
        value.setCode(pCode);
        value.setLabel(pLabel);
        return value;
    }

    public LOVValue getLOVValue(final String pCode) {
        // Scans every child and returns the first whose code matches pCode under
        // ObjectUtils.nullSafeEquals. When codes repeat, only the first one found is returned.
        LOVValue retVal = (LOVValue) ListUtil.findFirst(this.getLOVValues(), new Predicate<LOVValue>() {
           @Override
           public boolean apply(LOVValue pObject) {
               return ObjectUtils.nullSafeEquals(pObject.getCode(), pCode);
           }
        });
        return retVal;
    }

}

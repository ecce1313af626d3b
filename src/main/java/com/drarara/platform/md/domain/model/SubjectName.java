/*
 * Models the subject name of an Entity. It is an AbstractSubjectName held by its entity through
 * the EntityOwnsSubjectName link and is built from SubjectNameAttribute entries ordered by
 * PosInName. Like the other model classes it keeps its values in the ObjMgr inherited from its
 * base and reads them by property or association name. New instances link to their entity right
 * after the base constructor. addSubjectNameAttribute appends an attribute reference after the
 * current last position.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public class SubjectName extends AbstractSubjectName implements IDomainSubject {

   // Default constructor for the root aggregate instance.
   protected SubjectName(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
      super(dummyForConstructorUniqueSignature, pObjectMgr);
   }

   // Constructor for a newly created instance.
   SubjectName(ObjMgr pObjectMgr, Entity pEntity) {
      super(pObjectMgr);
      // Set straight after the base constructor so getEntity and getOwner resolve as soon as the
      // object exists.
      mObjectMgr.setReference(this, "EntityOwnsSubjectName", pEntity);
   }

   @Override
   public UUID getInternalID() {
      final UUID retValue = (UUID) mObjectMgr.getPropVal(this, "InternalID");
      return retValue;
   }

   @Override
   public Long getInternalBranchID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalBranchID");
      return retValue;
   }

   @Override
   public Long getInternalFromEdition() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalFromEdition");
      return retValue;
   }

   @Override
   public Long getInternalToEdition() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalToEdition");
      return retValue;
   }

   @Override
   public Long getInternalRevisionID() {
      final Long retValue = (Long) mObjectMgr.getPropVal(this, "InternalRevisionID");
      return retValue;
   }

   @Override
   public Date getInternalCreationDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalCreationDate");
      return retValue;
   }

   @Override
   public Date getInternalUpdateDate() {
      final Date retValue = (Date) mObjectMgr.getPropVal(this, "InternalUpdateDate");
      return retValue;
   }

   @Override
   public String getInternalCreationUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalCreationUser");
      return retValue;
   }

   @Override
   public String getInternalUpdateUser() {
      final String retValue = (String) mObjectMgr.getPropVal(this, "InternalUpdateUser");
      return retValue;
   }

   public Entity getEntity() {
      // 1 to 1 association via EntityOwnsSubjectName
      final Entity retValue = (Entity) mObjectMgr.getReferencedObject("EntityOwnsSubjectName", this);
      return retValue;
   }

   @ComputedProperty(dependencies = "name")
   @Override
   public String getDisplayName() {
      String retval = "";

      // A null name is shown as "<UNKNOWN_NAME>", so the display name is never null.
      retval = getName();
      // Turn "null" name into pretty string
      retval = retval == null ? "<UNKNOWN_NAME>" : retval;

      return retval;
   }

   @Override
   public IDValue getIDValue() {
      final IDValue retval = mObjectMgr.getIDValue(this);
      return retval;
   }

   @Override
   public String toString() {
      final String retval = getDisplayName();
      return retval;
   }

   @Override
   public RealmID getRealmID() {
      final RealmID retval = mObjectMgr.getRealmID();
      return retval;
   }

   @Override
   public IDomainSubject getOwner() {
      // Same link as getEntity, returned through the generic owner type.
      final IDomainSubject retval = (IDomainSubject) mObjectMgr.getReferencedObject("EntityOwnsSubjectName", this);
      return retval;
   }
   
   	/**
   	 * Appends an entry pointing to pAttr at one past the highest PosInName among existing entries:
   	 * positions 0, 1 and 3 give 4, and a name with no entries gives 0. Every existing entry must
   	 * have its position set, since each value is unboxed. The scan runs before the inherited
   	 * addSubjectNameAttribute() creates the new entry, so the new entry is not counted; its
   	 * reference and position are written afterwards.
   	 */
   	public SubjectNameAttribute addSubjectNameAttribute(AbstractAttribute pAttr) {
        	// Recherche dernière position dans le nom existant
        	int maxPosInName = -1;
        	for (SubjectNameAttribute attr : getSubjectNameAttributes()) {
          	  if (attr.getPosInName().intValue() > maxPosInName) {
                maxPosInName = attr.getPosInName().intValue();
          	  }
    	}

    	SubjectNameAttribute attr = addSubjectNameAttribute();
    	attr.setAbstractAttribute(pAttr);
    	attr.setPosInName(maxPosInName + 1);
    	return attr;
  	}

}

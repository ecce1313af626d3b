package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * A BOEntity is an entity used within a BusinessObject. It owns the transitions that lead out of it to other
 * BOEntities.
 *
 */
public class BOEntity
    implements IDomainSubject
{
  protected ObjMgr mObjectMgr;
    /**
     * Suffix for the default name. An entity named "Customer" gives "CustomerEO".
     */
    private static final String NAME_DEF_SUF = "EO";

  protected BOEntity(boolean dummyForConstructorUniqueSignature,
                     ObjMgr pObjectMgr)  {
            mObjectMgr = pObjectMgr;
        }

  /**
   * Registers the BOEntity with the manager, then links it to its owning BusinessObject.
   */
  BOEntity (ObjMgr pObjectMgr, BusinessObject pBusinessObject ) {
            mObjectMgr = pObjectMgr;
            mObjectMgr.registerObject(this);
            mObjectMgr.setReference(this, "BusinessObjectOwnsBOEntities", pBusinessObject);
  }

    // Getters and Setters
  /**
   * InternalID refers to the Technical identifier for the object.
   */
  public UUID getInternalID() {
    UUID retValue = (UUID)mObjectMgr.getPropVal(this, "InternalID");
    return retValue;
  }

  /**
   * InternalBranchID refers to the Branch identifier for the object.
   */
  public Long getInternalBranchID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalBranchID");
    return retValue;
  }

  /**
   * InternalFromEdition refers to the identifier of the edition from which this object contents is available.
   */
  public Long getInternalFromEdition() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalFromEdition");
    return retValue;
  }

  /**
   * InternalToEdition refers to the identifier of the edition until which this object contents is available.
   */
  public Long getInternalToEdition() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalToEdition");
    return retValue;
  }

  /**
   * Revision ID refers to the revision of the object.
   */
  public Long getInternalRevisionID() {
    Long retValue = (Long)mObjectMgr.getPropVal(this, "InternalRevisionID");
    return retValue;
  }

  /**
   * InternalCreationDate refers to the creation date of this object.
   */
  public Date getInternalCreationDate() {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalCreationDate");
    return retValue;
  }

  /**
   * InternalUpdateDate refers to the last update date of this object.
   */
  public Date getInternalUpdateDate() {
    Date retValue = (Date)mObjectMgr.getPropVal(this, "InternalUpdateDate");
    return retValue;
  }

  /**
   * InternalCreationUser refers to the name of user who created this object.
   */
  public String getInternalCreationUser() {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalCreationUser");
    return retValue;
  }

  /**
   * InternalUpdateUser refers to the name of the user who performed the last update on this object.
   */
  public String getInternalUpdateUser() {
    String retValue = (String)mObjectMgr.getPropVal(this, "InternalUpdateUser");
    return retValue;
  }

  /**
   * The BOEntity's name.
   */
  public String getName() {
    String retValue = (String)mObjectMgr.getPropVal(this, "Name");
    return retValue;
  }

  /**
   * The BOEntity's name.
   */
  public void setName( String pName) {
    mObjectMgr.setPropVal(this, "Name", pName);
  }

  /**
   * The BusinessObject containing this entity.
   */
  public BusinessObject getBusinessObject() {
    BusinessObject retValue = (BusinessObject)mObjectMgr.getReferencedObject("BusinessObjectOwnsBOEntities", this);
    return retValue;
  }


  /**
   * The position is computed before the child exists, so the new transition does not count itself.
   * With transitions at 0 and 1, the new one gets 2.
   */
  public BOTransition addBOTransition()
  {
              Integer np = nextPos();
          BOTransition child = new BOTransition(mObjectMgr,this);
          child.setPosInParent(np);
          return child;
      }
  /**
   * Remove an owned object of type BOTransition from the subject owned objects.
   * @param child BOTransition to delete
   */
  public void removeBOTransition(BOTransition child) {

    if (child == null) {
      return;
    }

    // An identity check ignores transitions owned by another BOEntity. Removal does not renumber
    // the remaining transitions, so gaps stay, and nextPos still appends after the highest
    // position.
    if (child.getParentBOEntity() != this) {
      return;
    }

    mObjectMgr.removeObject(child);
  }

  /**
   * Retrieves the BOTransition objects contained in this object.
   * @return A collection of BOTransition objects
   */
  public  Collection <BOTransition>  getTransitions() {
    Collection <BOTransition>  retList = mObjectMgr.getReferencingObjects("BOEntityOwnsTransitions", this);
    return retList;
  }

  /**
   * Retrieves the BOTransition objects targeting this object.
   * @return A collection of BOTransition objects
   */
  public  Collection <BOTransition>  getTargetInBOTransitions() {
    Collection <BOTransition>  retList = mObjectMgr.getReferencingObjects("BOTransitionReferencesTargetBOEntity",
                                                                          this);
    return retList;
  }

  /**
   * Retrieves the BOViewEntity objects referencing this object.
   * @return A collection of BOViewEntity objects
   */
  public  Collection <BOViewEntity>  getUsedInBOViewEntities() {
    Collection <BOViewEntity>  retList = mObjectMgr.getReferencingObjects("BOViewEntityReferencesBOEntity", this);
    return retList;
  }

  /**
   * Retrieves the BusinessObject objects acting as root for  this object.
   * @return A collection of BusinessObject objects
   */
  public  Collection <BusinessObject>  getRootInBusinessObjects() {
    Collection <BusinessObject>  retList = mObjectMgr.getReferencingObjects("BusinessObjectReferencesRootBOEntity",
                                                                            this);
    return retList;
  }

  /**
   * The entity targeted by this BOEntity.
   */
  public Entity getEntity() {
    Entity retValue = (Entity)mObjectMgr.getReferencedObject("BOEntityReferencesEntity", this);
    return retValue;
  }

  /**
   * The entity targeted by this BOEntity. If no name is set yet, a default name is derived from the entity name.
   */
  public void setEntity(Entity toObject) {
    // The reference is set first. A null entity with no name yet throws NullPointerException after
    // the reference call. An existing name with text is never overwritten.
    mObjectMgr.setReference(this, "BOEntityReferencesEntity", toObject);
    final String name = getName();
    if (!StringUtils.hasText( name)) {
        setName(toObject.getName()+NAME_DEF_SUF);
    }
  }

  /**
   * The candidate entity targeted by this BOEntity.
   */
  public Collection<?> getEntityCandidates() {
    Collection<?>  retList = mObjectMgr.getCandidateObjects("BOEntityReferencesEntity", this);
    return retList;
  }

  // Additional methods
  /**
   * The getDsiplayName() method implementation for class bo entity. It defaults to the name or "<UNKNOWN_NAME>"
   * if the name is null. */

	@Override
	@ComputedProperty(dependencies={"name"})
  public String getDisplayName()
  {
    String retval="";

    retval=this.getName();

    retval=(retval==null)?"<UNKNOWN_NAME>":retval;

    return retval;
  }

  /**
   * Returns the IDValue assigned to this object by the object manager.
   */
  public IDValue getIDValue()
  {
    return mObjectMgr.getIDValue(this);
  }

  /**
   * The toString() method implementation for class bo entity. This method delegates to the getDisplayName() method
   */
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
public IDomainSubject getOwner() {

      IDomainSubject retval= (IDomainSubject)mObjectMgr.getReferencedObject("BusinessObjectOwnsBOEntities", this);

      return retval;
  }

    @ComputedProperty(dependencies={"transitions"})
    public List<BOTransition> getSortedTransitions() {
      // Returns a sorted copy ordered by the posInParent property. It is declared dependent on
      // transitions, so it is recomputed when they change.
      return ListUtil.sortedCopy(
          getTransitions(),
          ObjectUtils
              .propertyComparator(new String[]{"posInParent"}));
    }
    // Next free position after the highest transition position.
    private Integer nextPos() {
        // Starting at -1 makes the first transition get 0. Null positions are skipped and gaps are
        // not reused: positions 0, 2 and null give 3.
        int max = -1;
        for (final BOTransition trans : getTransitions()) {
            if (trans.getPosInParent() != null) {
                max = Math.max(trans.getPosInParent(), max);
            }
        }
        return max + 1;
    }
    /**
     * The transition already has its position when the name, reference and target are applied.
     */
    public BOTransition addBOTransition(final String pName,
            final Reference pReferenceRel, final BOEntity pTargetBOEntity) {
        final BOTransition trans = addBOTransition();
        trans.setName(pName);
        trans.setReference(pReferenceRel);
        trans.setTargetBOEntity(pTargetBOEntity);
        return trans;
    }
    /**
     * Always 0. The value is not stored in the manager.
     */
    public Integer getPosInParent() {
        return 0;
    }
    public BOTransition getTransitionByName(final String pName) {
        // Returns the first match in collection order, or null if none matches. A null pName
        // throws NullPointerException once any transition exists.
        Iterator<BOTransition> iterator = getTransitions().iterator();
        while (iterator.hasNext()) {
            final BOTransition tr = iterator.next();
            if (pName.equals(tr.getName())) {
                return tr;
            }
        }
        return null;
    }


}

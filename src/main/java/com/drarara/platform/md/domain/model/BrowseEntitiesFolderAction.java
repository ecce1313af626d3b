package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * Action whose properties all live in the object manager under string keys; the getters below read
 * those keys and hold no state of their own.
 */
public class BrowseEntitiesFolderAction
extends AbstractAppAction
implements IDomainSubject
 {
    // Constructor of the object 
  protected BrowseEntitiesFolderAction(final boolean dummyForConstructorUniqueSignature,final ObjMgr pObjectMgr) {
      // Framework-side constructor. The boolean only makes the signature unique, and no property
      // or owner is set here.
      super(dummyForConstructorUniqueSignature,pObjectMgr);
    }
      BrowseEntitiesFolderAction(final ObjMgr pObjectMgr,final Application pApplication) {
              super(pObjectMgr,pApplication);
        // Actions created for an application start with lineage on. The other constructor leaves
        // "LineageEnabled" unset.
        mObjectMgr.setPropVal(this,"LineageEnabled",true);
        // Links the action to its application through the "ApplicationOwnsAbstractAppActions"
        // reference. getOwner reads ownership through the superclass.
        mObjectMgr.setReference(this,"ApplicationOwnsAbstractAppActions",pApplication);
    }

    
    /**
     * Returns the property <b>Internal ID</b> (internalID)
     *
     
     * @return Returns <code>UUID</code>, can be <code>null</code>.
     */
    @Override 
    public UUID getInternalID() {
        UUID retValue = (UUID)mObjectMgr.getPropVal(this,"InternalID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Branch ID</b> (internalBranchId)
     *
     
     * @return Returns <code>Long</code>, can be <code>null</code>.
     */
    @Override 
    public Long getInternalBranchID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalBranchID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Edition ID</b> (internalEditionId)
     *
     
     * @return Returns <code>Long</code>, can be <code>null</code>.
     */
    @Override 
    public Long getInternalEditionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalEditionID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Revision ID</b> (internalRevisionId)
     *
     
     * @return Returns <code>Long</code>, can be <code>null</code>.
     */
    @Override 
    public Long getInternalRevisionID() {
        Long retValue = (Long)mObjectMgr.getPropVal(this,"InternalRevisionID");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Creation Date</b> (internalCreationDate)
     *
     
     * @return Returns <code>Date</code>, can be <code>null</code>.
     */
    @Override 
    public Date getInternalCreationDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalCreationDate");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Update Date</b> (internalUpdateDate)
     *
     
     * @return Returns <code>Date</code>, can be <code>null</code>.
     */
    @Override 
    public Date getInternalUpdateDate() {
        Date retValue = (Date)mObjectMgr.getPropVal(this,"InternalUpdateDate");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Creation User</b> (internalCreationUser)
     *
     
     * @return Returns <code>String</code>, can be <code>null</code>.
     */
    @Override 
    public String getInternalCreationUser() {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalCreationUser");
        return retValue;
    }

        
    /**
     * Returns the property <b>Internal Update User</b> (internalUpdateUser)
     *
     
     * @return Returns <code>String</code>, can be <code>null</code>.
     */
    @Override 
    public String getInternalUpdateUser() {
        String retValue = (String)mObjectMgr.getPropVal(this,"InternalUpdateUser");
        return retValue;
    }

        
    /**
     * Returns the property <b>Lineage Enabled</b> (lineageEnabled)
     *
    
     * @return Returns <code>boolean</code>.
     */
    public boolean isLineageEnabled() {
        // The stored value is cast to Boolean and then unboxed. The application constructor stores
        // true, so instances built that way always have a value here.
        boolean retValue = (Boolean)mObjectMgr.getPropVal(this,"LineageEnabled");
        return retValue;
    }

    /**
     * Set the property <b>Lineage Enabled</b> (lineageEnabled)
     *
    
     * @param pLineageEnabled Parameter of type <code>boolean</code>.
     */
    public void setLineageEnabled(final boolean pLineageEnabled) 
    {
         mObjectMgr.setPropVal(this,"LineageEnabled",pLineageEnabled);
        
    }


    
    /**
     * A null name gives "<UNKNOWN_NAME>". An empty name is returned as it is. The result is
     * declared as computed from "name".
     */
    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
          String retval = "";
          retval = this.getName();
          retval =  (retval == null)   ? "<UNKNOWN_NAME>" : retval;
          
          return retval;
      }

      

                      
  @Override
  public IDValue getIDValue() {
    // The identity comes from the object manager, not from a field, so it follows whatever that
    // manager keeps for this object.
    return mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString() {
    // toString shows the display name, so it is never null.
    return this.getDisplayName();
  }
  

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  
  @Override
  public IDomainSubject getOwner() {
    // Only re-declares the owner lookup; ownership still comes from the superclass.
    return super.getOwner();
  }
  
  
}

package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

/**
 * <p>
 * browse-graph
 * The browse-graph action has no configuration options.</p>
 */
public class BrowseGraphAction
extends AbstractEntityAction
implements IDomainSubject
 {
    // Constructor of the object 
  protected BrowseGraphAction(final boolean dummyForConstructorUniqueSignature,final ObjMgr pObjectMgr) {
      // Framework-side constructor. The boolean only makes the signature unique, and no owner
      // reference is set.
      super(dummyForConstructorUniqueSignature,pObjectMgr);
    }
      BrowseGraphAction(final ObjMgr pObjectMgr,final ActionSet pActionSet) {
              super(pObjectMgr,pActionSet);
        // Links the action to its action set through the "ActionSetOwnsActions" reference.
        mObjectMgr.setReference(this,"ActionSetOwnsActions",pActionSet);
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
     * Always false, matching the class note that browse-graph has no configuration options.
     */
    @Override
    public boolean hasConfigurationOptions()
    {
        return false;
    }
    

    
    /**
     * The value returned is whatever AbstractEntityAction's getDisplayName gives. The name-based
     * value worked out first does not reach the caller.
     */
    @Override
    @ComputedProperty(dependencies = "name")
    public String getDisplayName() {
          String retval = "";
          retval = this.getName();
          retval =  (retval == null)   ? "<UNKNOWN_NAME>" : retval;
          // Replaces the name-or-"<UNKNOWN_NAME>" value from the lines above with the superclass
          // result.
          retval = super.getDisplayName();
          return retval;
      }

      

                      
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString() {
    // toString shows the display name, so it matches whatever the superclass display name returns.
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

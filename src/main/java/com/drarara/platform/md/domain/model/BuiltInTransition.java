package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.UUID;

/**
 * Built-in transition of a human workflow. Unlike the nodes, it is shown by class and identity
 * rather than by a name.
 */
public class BuiltInTransition
extends AbstractTransition
implements IDomainSubject
 {
    // Constructor of the object 
  protected BuiltInTransition(final boolean dummyForConstructorUniqueSignature,final ObjMgr pObjectMgr) {
      // Framework-side constructor. The boolean only makes the signature unique, and no workflow
      // reference is set.
      super(dummyForConstructorUniqueSignature,pObjectMgr);
    }
      BuiltInTransition(final ObjMgr pObjectMgr,final AbstractHumanWorkflow pHumanWorkflow) {
              super(pObjectMgr,pHumanWorkflow);
        // Links the transition to its workflow through the
        // "AbstractHumanWorkflowOwnsAbstractTransitions" reference.
        mObjectMgr.setReference(this,"AbstractHumanWorkflowOwnsAbstractTransitions",pHumanWorkflow);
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
     * Not marked as a computed property, and it reads no stored property. Its result depends only
     * on the runtime class and the object manager identity.
     */
    @Override
    public String getDisplayName() {
          String retval = "";
          
          // Uses the runtime class's simple name, so a subclass shows its own name. The identity
          // is joined through its string form, giving for example "BuiltInTransition - " followed
          // by the IDValue text.
          retval = this.getClass().getSimpleName() +  " - " +  this.getIDValue() ;
          
          return retval;
      }
      

                      
  @Override
  public IDValue getIDValue() {
    return mObjectMgr.getIDValue(this);
  }
  @Override
  public String toString() {
    // toString goes through getDisplayName, so it also asks the object manager for the identity.
    return this.getDisplayName();
  }
  

  @Override
  public RealmID getRealmID() {
    return mObjectMgr.getRealmID();
  }
  
  @Override
  public IDomainSubject getOwner() {
    return super.getOwner();
  }
  
  
}

package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;
import com.drarara.commons.util.lang.StringUtils;

import java.util.Date;
import java.util.UUID;

/**
 * Built-in node of a human workflow. When no name is stored, its name comes from its type, using
 * the B_ constants.
 */
public class BuiltInNode
extends AbstractNode
implements IDomainSubject
 {
   // NAME of submit Node 
   public static final String SUBMIT_NAME = "B_Submit";
   
   // NAME of cancel Node 
   public static final String CANCEL_NAME = "B_Cancel";
   
   // NAME of start Node 
   public static final String START_NAME = "B_Start";
   
   // NAME of end Node 
   public static final String END_NAME = "B_End";

    // Constructor of the object 
  protected BuiltInNode(final boolean dummyForConstructorUniqueSignature,final ObjMgr pObjectMgr) {
      // Framework-side constructor. The boolean only makes the signature unique, and no workflow
      // reference is set.
      super(dummyForConstructorUniqueSignature,pObjectMgr);
    }
      BuiltInNode(final ObjMgr pObjectMgr,final AbstractHumanWorkflow pHumanWorkflow) {
              super(pObjectMgr,pHumanWorkflow);
        // Links the node to its workflow through the "AbstractHumanWorkflowOwnsNodes" reference.
        mObjectMgr.setReference(this,"AbstractHumanWorkflowOwnsNodes",pHumanWorkflow);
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
     * Returns the property <b>Name</b> (name).
     * When no name is set, the default name of the node type is returned.
     *
     
     * @return name
     */
    @Override 
    public String getName() {
        // The raw stored name is read first. A default is used only when this value is rejected by
        // StringUtils.hasText.
        String retValue = (String)mObjectMgr.getPropVal(this,"Name");
        // The default applies only when a type is set. For example, a node of type END with no
        // stored name reads as "B_End", and a node with no type returns the stored value
        // unchanged.
        if (!StringUtils.hasText(retValue) && getType() != null)
        {
            // getType is read again here, so the switch uses the current "Type" property.
            switch (getType()) {
            case CANCEL:
                return CANCEL_NAME;
            case END:
                return END_NAME;
            case START:
                return START_NAME;
            case SUBMIT:
                return SUBMIT_NAME;
            // Any type other than the four listed falls through, and the raw stored value is
            // returned, possibly null.
            default:
                break;
            }
        }
        // This is the stored value as it is, even when it is null or without text.
        return retValue;
    }

    /**
     * Sets the property <b>Name</b> (name)
     *
     * @param pName Parameter of type <code>String</code>.
     */
    @Override 
    public void setName(final String pName) {
        // The raw value is stored. If the stored name has no text, getName still returns the type
        // default, so a node cannot be made nameless while its type is one of the four.
        mObjectMgr.setPropVal(this,"Name",pName);
    }

        
    /**
     * Returns the property <b>Display label</b> (label)
     *
     
     * @return label
     */
    @Override 
    public String getLabel() {
        String retValue = (String)mObjectMgr.getPropVal(this,"Label");
        return retValue;
    }

    /**
     * Sets the property <b>Display label</b> (label)
     *
     * @param pLabel Parameter of type <code>String</code>.
     */
    @Override 
    public void setLabel(final String pLabel) {
        mObjectMgr.setPropVal(this,"Label",pLabel);
    }

        
    /**
     * Returns the property <b>Description</b> (description)
     *
     
     * @return description
     */
    @Override 
    public String getDescription() {
        String retValue = (String)mObjectMgr.getPropVal(this,"Description");
        return retValue;
    }

    /**
     * Sets the property <b>Description</b> (description)
     *
     * @param pDescription Parameter of type <code>String</code>.
     */
    @Override 
    public void setDescription(final String pDescription) {
        mObjectMgr.setPropVal(this,"Description",pDescription);
    }

        
    /**
     * Returns the property <b>Type</b> (type)
     *
    
     * @return Returns <code>BuiltInNodeType</code>, can be <code>null</code>.
     */
    public BuiltInNodeType getType() {
        // Can be null. In that case getName never substitutes a default name.
        BuiltInNodeType retValue = (BuiltInNodeType)mObjectMgr.getPropVal(this,"Type");
        return retValue;
    }

    /**
     * Set the property <b>Type</b> (type)
     *
    
     * @param pType Parameter of type <code>BuiltInNodeType</code>.
     */
    public void setType(final BuiltInNodeType pType) 
    {
         // Changing the type also changes the name read back when no name with text is stored.
         mObjectMgr.setPropVal(this,"Type",pType);
        
    }


    
    /**
     * Gives "<UNKNOWN_NAME>" only when the stored name is null and the type gives no default. For
     * example, a null name with type START gives "B_Start".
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
    // The identity comes from the object manager, not from a field.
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
    return super.getOwner();
  }
  
  
}

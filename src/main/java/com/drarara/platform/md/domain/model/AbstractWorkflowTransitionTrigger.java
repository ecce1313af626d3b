/*
 * Holds a workflow transition trigger's name, description, position and trigger type in the
 * ObjMgr, and links the trigger to its owning WorkflowTransition through the
 * WorkflowTransitionOwnsTriggers relationship. The package-private constructor registers the
 * trigger, sets position 0 and type PRE_VALIDATION, and attaches the given transition. The
 * protected constructor only keeps the manager. getTransition and getOwner both resolve that same
 * relationship, so the owner reported through IDomainSubject is the linked transition.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.ComputedProperty;

import java.util.Date;
import java.util.UUID;

public abstract class AbstractWorkflowTransitionTrigger
   implements IDomainSubject
{
   /**
    * Being package-private, this constructor can be called only by classes in this package,
    * subclasses included. It is the only path shown that sets defaults and the owning transition.
    */
   AbstractWorkflowTransitionTrigger( ObjMgr pObjectMgr, com.drarara.platform.md.domain.model.WorkflowTransition pTransition)
   {
      this.mObjectMgr = pObjectMgr;
      this.mObjectMgr.registerObject( this );
      this.mObjectMgr.setPropVal( this, "PosInParent", 0 );
      this.mObjectMgr.setPropVal( this, "TriggerType", com.drarara.platform.md.domain.model.TransitionTriggerType.PRE_VALIDATION );
      this.mObjectMgr.setReference( this, "WorkflowTransitionOwnsTriggers", pTransition );
   }

   /**
    * Stores only the manager: nothing is registered, no defaults are set and no transition is
    * linked; the boolean only makes the signature distinct.
    */
   protected AbstractWorkflowTransitionTrigger( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
   {
      this.mObjectMgr = pObjectMgr;
   }

// Object Properties
   public UUID getInternalID()
   {
      UUID retValue = ( UUID ) this.mObjectMgr.getPropVal( this, "InternalID" );
      return retValue;
   }

   public Long getInternalBranchID()
   {
      Long retValue = ( Long ) this.mObjectMgr.getPropVal( this, "InternalBranchID" );
      return retValue;
   }

   public Long getInternalEditionID()
   {
      Long retValue = ( Long ) this.mObjectMgr.getPropVal( this, "InternalEditionID" );
      return retValue;
   }

   public Long getInternalRevisionID()
   {
      Long retValue = ( Long ) this.mObjectMgr.getPropVal( this, "InternalRevisionID" );
      return retValue;
   }

   public Date getInternalCreationDate()
   {
      Date retValue = ( Date ) this.mObjectMgr.getPropVal( this, "InternalCreationDate" );
      return retValue;
   }

   public Date getInternalUpdateDate()
   {
      Date retValue = ( Date ) this.mObjectMgr.getPropVal( this, "InternalUpdateDate" );
      return retValue;
   }

   public String getInternalCreationUser()
   {
      String retValue = ( String ) this.mObjectMgr.getPropVal( this, "InternalCreationUser" );
      return retValue;
   }

   public String getInternalUpdateUser()
   {
      String retValue = ( String ) this.mObjectMgr.getPropVal( this, "InternalUpdateUser" );
      return retValue;
   }

   public String getName()
   {
      final String retValue = ( String ) this.mObjectMgr.getPropVal( this, "Name" );
      return retValue;
   }

   public void setName( String pName)
   {
      this.mObjectMgr.setPropVal( this, "Name", pName );
   }

   public String getDescription()
   {
      final String retValue = ( String ) this.mObjectMgr.getPropVal( this, "Description" );
      return retValue;
   }

   public void setDescription( String pDescription)
   {
      this.mObjectMgr.setPropVal( this, "Description", pDescription );
   }

   /**
    * The stored PosInParent value is returned as is; neither this getter nor the setter checks its
    * range or whether another trigger holds the same value.
    */
   public Integer getPosInParent()
   {
      final Integer retValue = ( Integer ) this.mObjectMgr.getPropVal( this, "PosInParent" );
      return retValue;
   }

   public void setPosInParent( Integer pPosInParent)
   {
      this.mObjectMgr.setPropVal( this, "PosInParent", pPosInParent );
   }

   public TransitionTriggerType getTriggerType()
   {
      final TransitionTriggerType retValue = ( TransitionTriggerType ) this.mObjectMgr.getPropVal( this, "TriggerType" );
      return retValue;
   }

   public void setTriggerType( TransitionTriggerType pTriggerType)
   {
      this.mObjectMgr.setPropVal( this, "TriggerType", pTriggerType );
   }

/**
 * Reference: WorkflowTransitionOwnsTriggers 
 */

/**
 * Returns the WorkflowTransition linked to this through the WorkflowTransitionOwnsTriggers relationship.
 * 
 * @return WorkflowTransition: the WorkflowTransition linked to this through the WorkflowTransitionOwnsTriggers relationship. 
 */
   public WorkflowTransition getTransition()
   {
      // Reads the relationship that the constructor wrote with the transition it was given.
      final WorkflowTransition retValue = ( WorkflowTransition )this.mObjectMgr.getReferencedObject( "WorkflowTransitionOwnsTriggers", this );
      return retValue;
   }
   /**
    * Get the display name of the current concept: its name, or
    * "&lt;UNKNOWN_NAME&gt;" when no name is set.
    * 
    * @return the display name
    * 
    */
  @ComputedProperty(dependencies={"name"})
   public  String getDisplayName()
   {
      // The ComputedProperty annotation lists only name as a dependency, which matches this method
      // reading only getName; if it starts using another property, add that property there too.
      String retval = "";
      retval = this.getName();
   retval = retval == null ? "<UNKNOWN_NAME>" : retval;
   return retval;
   }

   public IDValue getIDValue()
   {
      return this.mObjectMgr.getIDValue( this );
   }

@Override
public String toString()
   {
      return getDisplayName();
   }

public RealmID getRealmID()
   {
      return this.mObjectMgr.getRealmID();
   }


public com.drarara.commons.mda.domainsubject.IDomainSubject getOwner()
   {
      // Resolves the same relationship as getTransition and casts the result to IDomainSubject, so
      // the owner and the transition are the same object.
      return (( IDomainSubject) ( this.mObjectMgr.getReferencedObject( "WorkflowTransitionOwnsTriggers", this ))) ;
   }

  // ObjectManager facade methods.
  protected ObjMgr mObjectMgr;


}

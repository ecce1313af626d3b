/*
 * Keeps a workflow notification's name, subject, message, custom emails, recipient flags and
 * optional other-task link in the ObjMgr, and every accessor reads or writes them there by
 * property or relationship name. getSerializedRecipients turns the flags into a comma-separated
 * list of localized labels. It picks the flag set from the concrete subclass, task or transition
 * notification, and asks getLabelIfTrue for each flag in turn. The public constructor registers
 * the object and seeds three flags, while the protected one only stores the manager.
 * getParentworkflow reaches the owning workflow through the subclass's task or transition.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.util.invocation.InvocationUtils;

import java.beans.Introspector;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public abstract class AbstractWorkflowNotification
   implements IDomainSubject
{
   /**
    * Registers with the ObjMgr first, then seeds the three recipient flags every notification has:
    * performers in workflow on, admin role and other task off.
    */
   public AbstractWorkflowNotification(ObjMgr pObjectMgr)
   {
      this.mObjectMgr = pObjectMgr;
      this.mObjectMgr.registerObject( this );
         // These defaults matter because the boolean getters unbox the stored Boolean, and an
         // unset null flag would make them throw NullPointerException.
         this.mObjectMgr.setPropVal( this, "ToMembersOfAdminRole", false );
         this.mObjectMgr.setPropVal( this, "ToPerformersInWorkflow", true );
         this.mObjectMgr.setPropVal( this, "ToPerformersOfOtherTask", false );
   }

   /**
    * Keeps only the manager reference, with no registration and no default flags; the boolean
    * parameter is unused and only gives this constructor a distinct signature.
    */
   protected AbstractWorkflowNotification( boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr)
   {
      this.mObjectMgr = pObjectMgr;
   }

// Object Properties
   public UUID getInternalID()
   {
      // Like every property getter here, reads the value by its property name from the ObjMgr and
      // casts it to the declared type.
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

   public String getCustomEmails()
   {
      final String retValue = ( String ) this.mObjectMgr.getPropVal( this, "CustomEmails" );
      return retValue;
   }

   public void setCustomEmails( String pCustomEmails)
   {
      this.mObjectMgr.setPropVal( this, "CustomEmails", pCustomEmails );
   }

   public String getMessage()
   {
      final String retValue = ( String ) this.mObjectMgr.getPropVal( this, "Message" );
      return retValue;
   }

   public void setMessage( String pMessage)
   {
      this.mObjectMgr.setPropVal( this, "Message", pMessage );
   }

   public String getSubject()
   {
      final String retValue = ( String ) this.mObjectMgr.getPropVal( this, "Subject" );
      return retValue;
   }

   public void setSubject( String pSubject)
   {
      this.mObjectMgr.setPropVal( this, "Subject", pSubject );
   }

   public boolean isToMembersOfAdminRole()
   {
      // The cast result is unboxed into a boolean, so a null stored value throws
      // NullPointerException; the same holds for the other two flag getters.
      final boolean retValue = ( Boolean ) this.mObjectMgr.getPropVal( this, "ToMembersOfAdminRole" );
      return retValue;
   }

   public void setToMembersOfAdminRole( boolean pToMembersOfAdminRole)
   {
      this.mObjectMgr.setPropVal( this, "ToMembersOfAdminRole", pToMembersOfAdminRole );
   }

   public boolean isToPerformersInWorkflow()
   {
      final boolean retValue = ( Boolean ) this.mObjectMgr.getPropVal( this, "ToPerformersInWorkflow" );
      return retValue;
   }

   public void setToPerformersInWorkflow( boolean pToPerformersInWorkflow)
   {
      this.mObjectMgr.setPropVal( this, "ToPerformersInWorkflow", pToPerformersInWorkflow );
   }

   public boolean isToPerformersOfOtherTask()
   {
      final boolean retValue = ( Boolean ) this.mObjectMgr.getPropVal( this, "ToPerformersOfOtherTask" );
      return retValue;
   }

   public void setToPerformersOfOtherTask( boolean pToPerformersOfOtherTask)
   {
      this.mObjectMgr.setPropVal( this, "ToPerformersOfOtherTask", pToPerformersOfOtherTask );
   }

/**
 * Reference: AbstractWorkflowNotificationReferencesOtherTask 
 */

/**
 * Returns the WorkflowTask referenced by AbstractWorkflowNotificationReferencesOtherTask.
 * 
 * @return WorkflowTask: the WorkflowTask referenced by AbstractWorkflowNotificationReferencesOtherTask if is set, or null 
 */
   public WorkflowTask getOtherTask()
   { 
      final WorkflowTask retValue = ( WorkflowTask )this.mObjectMgr.getReferencedObject( "AbstractWorkflowNotificationReferencesOtherTask", this );
      return retValue;
   }


/**
 * Returns the collection of possible values to referenced by AbstractWorkflowNotificationReferencesOtherTask.
 * 
 * @return Collection<WorkflowTask> collection of possible WorkflowTask values.
 */
   @SuppressWarnings("unused") 
   public Collection<WorkflowTask> getOtherTaskCandidates()
   {
      // Candidates come from the ObjMgr under the same relationship name used by getOtherTask and
      // setOtherTask, so the three names must stay in step.
      final Collection<WorkflowTask> retList =
        (Collection<WorkflowTask>)this.mObjectMgr.getCandidateObjects("AbstractWorkflowNotificationReferencesOtherTask", this );
      return retList;
   }


/**
 * Sets the WorkflowTask referenced by AbstractWorkflowNotificationReferencesOtherTask.
 * 
 * @param toObject: the WorkflowTask to be referenced by AbstractWorkflowNotificationReferencesOtherTask or null to reset.
 */
    public void setOtherTask( WorkflowTask toObject) 
   {
      this.mObjectMgr.setReference( this, "AbstractWorkflowNotificationReferencesOtherTask", toObject );
   }
   /**
    * Get the display name of the current concept: its name, or
    * "&lt;UNKNOWN_NAME&gt;" when no name is set.
    * 
    * @return the display name
    * 
    */
   public  String getDisplayName()
   {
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
      return null;
   }

  // ObjectManager facade methods.
  protected ObjMgr mObjectMgr;

   public String getRecipients() {
      // Labels use the JVM default locale; call getSerializedRecipients directly to get them in a
      // specific locale.
      return getSerializedRecipients(Locale.getDefault());
   }

   public void setRecipients(String fake){
      // no-op: recipients are computed from the recipient flags
   }
   
   public String getSerializedRecipients(Locale locale) {
      // Looks up the metamodel of the domain that this object's realm belongs to, so labels come
      // from that domain's metadata.
      final MetaModel metamodel = MDAContext.instance().getDomainManager().getDomain(mObjectMgr.getRealmID().getDomainID())
            .getDomainMetaData().getMetaModel();
      StringBuilder recipientsBuilder = new StringBuilder();

      List<String> recipientsList = new ArrayList<String>();

      // These three flags exist on every notification, and the branches below append the flags
      // only one subclass has; list order fixes the order of labels in the result.
      recipientsList.add("ToPerformersInWorkflow");
      recipientsList.add("ToPerformersOfOtherTask");
      recipientsList.add("ToMembersOfAdminRole");

      // A task notification adds five flags and a transition notification adds eight; any other
      // subclass gets only the three common ones.
      if  (this instanceof WorkflowTaskNotification){
         recipientsList.add("ToMembersOfAssignedRole");
         recipientsList.add("ToMembersOfAssignerRole");
         recipientsList.add("ToPerformersOfTask");
         recipientsList.add("ToAssignedAssignee");
         recipientsList.add("ToUnassignedAssignee");
      }
      else if  (this instanceof WorkflowTransitionNotification){
         recipientsList.add("ToMembersOfNextTaskAssignedRole");
         recipientsList.add("ToMembersOfPreviousTaskAssignedRole");
         recipientsList.add("ToMembersOfPreviousTaskAssignerRole");
         recipientsList.add("ToMembersOfNextTaskAssignerRole");
         recipientsList.add("ToPerformersOfPreviousTask");
         recipientsList.add("ToPerformersOfNextTask");
         recipientsList.add("ToPreviousTaskAssignee");
         recipientsList.add("ToNextTaskAssignee");
      }

      // Each flag contributes its label plus ", " when true and nothing when false, so if only the
      // first and third flags are true the builder holds "LabelA, LabelC, ".
      recipientsList.forEach(
          (propertyName) -> recipientsBuilder.append(getLabelIfTrue(metamodel,propertyName,locale))
      );

      String recipients = recipientsBuilder.toString(); 

      //remove last 2 characters
      if  (recipients.length()>=1) {
         // Every non-empty piece ends with ", ", so a non-empty result always carries that
         // trailing separator: "LabelA, LabelC, " becomes "LabelA, LabelC". With no flag set, the
         // empty string is returned unchanged.
         recipients = recipients.substring(0, recipients.length() - 2);   
      }
      
      return recipients;
   }

   /**
    * Chooses the class for the label lookup: WorkflowTaskNotification for task notifications and
    * WorkflowTransitionNotification for every other instance, so even the common flags are
    * labelled per concrete class.
    */
   protected String getLabelIfTrue(MetaModel metaModel, String propertyName, Locale locale ) {
      Class<? extends IDomainSubject> classType = null;
      
      if (this instanceof WorkflowTaskNotification)
         classType = WorkflowTaskNotification.class;
      else
         classType = WorkflowTransitionNotification.class;

      // Reads the flag through its bean property: Introspector.decapitalize turns
      // "ToPerformersInWorkflow" into "toPerformersInWorkflow". The value is cast to Boolean and
      // unboxed, so a null value throws NullPointerException.
      if ((Boolean) InvocationUtils.getSimpleProperty(this, Introspector.decapitalize(propertyName))) {      
         MdaPropertyHandle propLabelHandle = MdaPropertyHandle.create(classType, propertyName);
         // The trailing ", " added here is what getSerializedRecipients cuts from the end of the
         // joined string.
         return metaModel.getLabel(propLabelHandle, locale) + ", ";
      }
     
      return "";
   }

   /**
    * Goes through the owning task for task notifications and the owning transition for transition
    * notifications; any other subclass gets null.
    */
   public Workflow getParentworkflow() {
      if (this instanceof WorkflowTaskNotification) {
        return ((WorkflowTaskNotification) this).getWorkflowTask().getWorkflow();
      } else if (this instanceof WorkflowTransitionNotification) {
         return ((WorkflowTransitionNotification) this).getWorkflowTransition().getWorkflow();
      }
      return null;
    }

   
}

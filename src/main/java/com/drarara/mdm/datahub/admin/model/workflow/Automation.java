package com.drarara.mdm.datahub.admin.model.workflow;

import com.drarara.mdm.datahub.admin.model.Application;
import com.drarara.mdm.datahub.admin.model.ModelJob;

import java.util.List;

/**
 * Holds the settings for one automation task. Nothing here ties a field to the chosen type, so any
 * field can be set under any AutomationType. Fields that are never set keep the Java defaults:
 * null for references, 0 for ints, false for booleans.
 */
public class Automation extends Task {
    protected Application application;
    protected String body;
    protected String conditionForDeletion;
    protected EmailContentType contentType;
    /**
     * The list fields are stored and returned as the same object, never copied. A change made
     * through a getter's result is a change to this automation.
     */
    protected List<EmailCustomParameter> customParameters;
    protected String deleteAuthorExpression;
    protected DeleteType deleteType;
    /**
     * Defaults to false until setFailOnError is called.
     */
    protected boolean failOnError;
    protected ModelJob integrationJob;
    /**
     * Defaults to 0 until set. No range check is made here, so negative values are stored as
     * given.
     */
    protected int recipientMaxCount;
    protected String replyTo;
    protected DataAuthoringRootEntityDefinition rootEntity;
    protected String senderName;
    protected String subject;
    protected String submitUserExpression;
    protected List<EmailRecipientSource> to;
    protected AutomationTransition transition;
    protected AutomationType type;
    protected List<WorkflowMetadataChange> workflowMetadataChanges;
    protected String procedureName;
    protected List<ProcedureArgument> procedureArguments;

    /**
     * Get application.
     *
     * @return application as Application
     */
    public Application getApplication() {
        return application;
    }

    /**
     * Get body.
     *
     * @return body as String
     */
    public String getBody() {
        return body;
    }

    /**
     * Get conditionForDeletion.
     *
     * @return conditionForDeletion as String
     */
    public String getConditionForDeletion() {
        return conditionForDeletion;
    }

    /**
     * Get contentType.
     *
     * @return contentType as EmailContentType
     */
    public EmailContentType getContentType() {
        return contentType;
    }

    /**
     * Get customParameters.
     *
     * @return customParameters as List<EmailCustomParameter>
     */
    public List<EmailCustomParameter> getCustomParameters() {
        // Returns the stored list itself, or null if none was set.
        return customParameters;
    }

    /**
     * Get deleteAuthorExpression.
     *
     * @return deleteAuthorExpression as String
     */
    public String getDeleteAuthorExpression() {
        return deleteAuthorExpression;
    }

    /**
     * Get deleteType.
     *
     * @return deleteType as DeleteType
     */
    public DeleteType getDeleteType() {
        return deleteType;
    }

    /**
     * Get failOnError.
     *
     * @return failOnError as boolean
     */
    public boolean getFailOnError() {
        // Named with "get" rather than "is", so callers and tools must look for getFailOnError to
        // read this boolean.
        return failOnError;
    }

    /**
     * Get integrationJob.
     *
     * @return integrationJob as ModelJob
     */
    public ModelJob getIntegrationJob() {
        return integrationJob;
    }

    /**
     * Get recipientMaxCount.
     *
     * @return recipientMaxCount as int
     */
    public int getRecipientMaxCount() {
        return recipientMaxCount;
    }

    /**
     * Get replyTo.
     *
     * @return replyTo as String
     */
    public String getReplyTo() {
        return replyTo;
    }

    /**
     * Get rootEntity.
     *
     * @return rootEntity as DataAuthoringRootEntityDefinition
     */
    public DataAuthoringRootEntityDefinition getRootEntity() {
        return rootEntity;
    }

    /**
     * Get senderName.
     *
     * @return senderName as String
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Get subject.
     *
     * @return subject as String
     */
    public String getSubject() {
        return subject;
    }

    /**
     * Get submitUserExpression.
     *
     * @return submitUserExpression as String
     */
    public String getSubmitUserExpression() {
        return submitUserExpression;
    }

    /**
     * Get to.
     *
     * @return to as List<EmailRecipientSource>
     */
    public List<EmailRecipientSource> getTo() {
        // Returns the live recipient list, or null if setTo was never called.
        return to;
    }

    /**
     * Get transition.
     *
     * @return transition as AutomationTransition
     */
    public AutomationTransition getTransition() {
        return transition;
    }

    /**
     * Get type.
     *
     * @return type as AutomationType
     */
    public AutomationType getType() {
        return type;
    }

    /**
     * Get workflowMetadataChanges.
     *
     * @return workflowMetadataChanges as List<WorkflowMetadataChange>
     */
    public List<WorkflowMetadataChange> getWorkflowMetadataChanges() {
        return workflowMetadataChanges;
    }

    /**
     * Get procedureName.
     *
     * @return procedureName as String
     */
    public String getProcedureName() {
        return procedureName;
    }

    /**
     * Get procedureArguments.
     *
     * @return procedureArguments as List<ProcedureArgument>
     */
    public List<ProcedureArgument> getProcedureArguments() {
        return procedureArguments;
    }

    /**
     * Set application.
     *
     * @param application
     *        the application to set
     */
    public void setApplication(final Application application) {
        this.application = application;
    }

    /**
     * Set body.
     *
     * @param body
     *        the body to set
     */
    public void setBody(final String body) {
        this.body = body;
    }

    /**
     * Set conditionForDeletion.
     *
     * @param conditionForDeletion
     *        the conditionForDeletion to set
     */
    public void setConditionForDeletion(final String conditionForDeletion) {
        this.conditionForDeletion = conditionForDeletion;
    }

    /**
     * Set contentType.
     *
     * @param contentType
     *        the contentType to set
     */
    public void setContentType(final EmailContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Set customParameters.
     *
     * @param customParameters
     *        the customParameters to set
     */
    public void setCustomParameters(final List<EmailCustomParameter> customParameters) {
        // Keeps a reference to the caller's list, so later edits to that list show through this
        // automation.
        this.customParameters = customParameters;
    }

    /**
     * Set deleteAuthorExpression.
     *
     * @param deleteAuthorExpression
     *        the deleteAuthorExpression to set
     */
    public void setDeleteAuthorExpression(final String deleteAuthorExpression) {
        this.deleteAuthorExpression = deleteAuthorExpression;
    }

    /**
     * Set deleteType.
     *
     * @param deleteType
     *        the deleteType to set
     */
    public void setDeleteType(final DeleteType deleteType) {
        this.deleteType = deleteType;
    }

    /**
     * Set failOnError.
     *
     * @param failOnError
     *        the failOnError to set
     */
    public void setFailOnError(final boolean failOnError) {
        // Any boolean is accepted. No other field changes when this one does.
        this.failOnError = failOnError;
    }

    /**
     * Set integrationJob.
     *
     * @param integrationJob
     *        the integrationJob to set
     */
    public void setIntegrationJob(final ModelJob integrationJob) {
        this.integrationJob = integrationJob;
    }

    /**
     * Set recipientMaxCount.
     *
     * @param recipientMaxCount
     *        the recipientMaxCount to set
     */
    public void setRecipientMaxCount(final int recipientMaxCount) {
        // Stored as given, without bounds checking.
        this.recipientMaxCount = recipientMaxCount;
    }

    /**
     * Set replyTo.
     *
     * @param replyTo
     *        the replyTo to set
     */
    public void setReplyTo(final String replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * Set rootEntity.
     *
     * @param rootEntity
     *        the rootEntity to set
     */
    public void setRootEntity(final DataAuthoringRootEntityDefinition rootEntity) {
        this.rootEntity = rootEntity;
    }

    /**
     * Set senderName.
     *
     * @param senderName
     *        the senderName to set
     */
    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    /**
     * Set subject.
     *
     * @param subject
     *        the subject to set
     */
    public void setSubject(final String subject) {
        this.subject = subject;
    }

    /**
     * Set submitUserExpression.
     *
     * @param submitUserExpression
     *        the submitUserExpression to set
     */
    public void setSubmitUserExpression(final String submitUserExpression) {
        this.submitUserExpression = submitUserExpression;
    }

    /**
     * Set to.
     *
     * @param to
     *        the to to set
     */
    public void setTo(final List<EmailRecipientSource> to) {
        // The list is kept by reference. Passing null clears the recipients.
        this.to = to;
    }

    /**
     * Set transition.
     *
     * @param transition
     *        the transition to set
     */
    public void setTransition(final AutomationTransition transition) {
        this.transition = transition;
    }

    /**
     * Set type.
     *
     * @param type
     *        the type to set
     */
    public void setType(final AutomationType type) {
        this.type = type;
    }

    /**
     * Set workflowMetadataChanges.
     *
     * @param workflowMetadataChanges
     *        the workflowMetadataChanges to set
     */
    public void setWorkflowMetadataChanges(final List<WorkflowMetadataChange> workflowMetadataChanges) {
        // The list is kept by reference, not copied.
        this.workflowMetadataChanges = workflowMetadataChanges;
    }

    /**
     * Set procedureName.
     *
     * @param procedureName
     *        the procedureName to set
     */
    public void setProcedureName(final String procedureName) {
        this.procedureName = procedureName;
    }

    /**
     * Set procedureArguments.
     *
     * @param procedureArguments
     *        the procedureArguments to set
     */
    public void setProcedureArguments(final List<ProcedureArgument> procedureArguments) {
        // Keeps the caller's list as is. The argument order is the list order, and nothing here
        // sorts or checks it.
        this.procedureArguments = procedureArguments;
    }

}

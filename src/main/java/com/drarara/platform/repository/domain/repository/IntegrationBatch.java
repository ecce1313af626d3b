/*
 * Tracks one submission of a load to a data location job, and the progress of the job that runs
 * it. The creating constructor takes the data location from the load, links the load and the job,
 * and copies the job's name and queue. It also starts the execution count at 0 and the status at
 * PENDING. Later updates go through the setters, each writing one named property or reference
 * through the object manager. The job logs are reached through the linked job instance, which is
 * set separately after creation.
 */
package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Date;
import java.util.List;

/**
 * A submission of a load to an integration job of its data location (MTA_INTEG_BATCH), with the
 * state of the job that runs it: status, executions, current task, message and notification
 * status. Its job instance holds the job logs of the runs.
 */
public class IntegrationBatch extends AbstractRepositoryObject {

	protected IntegrationBatch(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/**
	 * Creates a PENDING batch that submits the load to the deployed job of the load's data
	 * location.
	 */
	public IntegrationBatch(ObjMgr pObjectMgr, SubmittableLoad pLoad, DataLocationJob pDataLocationJob, long pBatchID) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		// The owning data location is taken from the load, so a batch always belongs to the same
		// location as its load.
		mObjectMgr.setReference(this, "DataLocationOwnsIntegrationBatches", pLoad.getDataLocation());
		setIntegrationLoad(pLoad);
		setDataLocationJob(pDataLocationJob);
		setBatchID(pBatchID);
		// The job definition's name is used when the data location job has one, else the job's own
		// name; for example, a job named nightly with no definition gives nightly.
		setJobName(pDataLocationJob.getJobDefinition() == null ? pDataLocationJob.getName()
				: pDataLocationJob.getJobDefinition().getName());
		setJobQueueName(pDataLocationJob.getQueueName());
		// The count starts at 0 here, and getJobNbExec also reads a missing value as 0.
		setJobNbExec(0L);
		// Each new batch starts PENDING, for which isFinishedStatus is false.
		setStatus(IntegrationBatchStatus.PENDING);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsIntegrationBatches", this);
	}

	public Long getBatchID() {
		return (Long) mObjectMgr.getPropVal(this, "BatchID");
	}

	/**
	 * The constructor's primitive batch ID is boxed into this Long.
	 */
	public void setBatchID(Long pBatchID) {
		mObjectMgr.setPropVal(this, "BatchID", pBatchID);
	}

	public SubmittableLoad getIntegrationLoad() {
		return mObjectMgr.getReferencedObject("IntegrationBatchReferencesIntegrationLoad", this);
	}

	public void setIntegrationLoad(SubmittableLoad pLoad) {
		mObjectMgr.setReference(this, "IntegrationBatchReferencesIntegrationLoad", pLoad);
	}

	public DataLocationJob getDataLocationJob() {
		return mObjectMgr.getReferencedObject("IntegrationBatchReferencesDataLocationJob", this);
	}

	public void setDataLocationJob(DataLocationJob pDataLocationJob) {
		mObjectMgr.setReference(this, "IntegrationBatchReferencesDataLocationJob", pDataLocationJob);
	}

	public JobInstance getJobInstance() {
		return mObjectMgr.getReferencedObject("IntegrationBatchReferencesJobInstance", this);
	}

	public void setJobInstance(JobInstance pJobInstance) {
		mObjectMgr.setReference(this, "IntegrationBatchReferencesJobInstance", pJobInstance);
	}

	/** @return the logs of the runs of the batch's job instance, latest first; empty without instance. */
	public List<JobLog> getJobLogs() {
		// Without a job instance this returns List.of(), which cannot be modified; otherwise it
		// returns the instance's logs in a new list, sorted latest first.
		return getJobInstance() == null ? List.of() : getJobInstance().getOrderedJobLogs();
	}

	/** @return when the batch was submitted: its creation date. */
	public Date getBatchSubmitDate() {
		// There is no separate submit-date property and no setter: the submit date is always the
		// internal creation date.
		return getInternalCreationDate();
	}

	public String getJobName() {
		return (String) mObjectMgr.getPropVal(this, "JobName");
	}

	public void setJobName(String pJobName) {
		mObjectMgr.setPropVal(this, "JobName", pJobName);
	}

	public String getJobQueueName() {
		return (String) mObjectMgr.getPropVal(this, "JobQueueName");
	}

	public void setJobQueueName(String pJobQueueName) {
		mObjectMgr.setPropVal(this, "JobQueueName", pJobQueueName);
	}

	/** @return how many times the job started running for this batch (0 when never). */
	public long getJobNbExec() {
		final Long value = (Long) mObjectMgr.getPropVal(this, "JobNbExec");
		// A missing value is mapped to 0 here, because unboxing a null Long into the long return
		// type would throw.
		return value == null ? 0L : value;
	}

	public void setJobNbExec(Long pJobNbExec) {
		mObjectMgr.setPropVal(this, "JobNbExec", pJobNbExec);
	}

	public IntegrationBatchStatus getStatus() {
		return (IntegrationBatchStatus) mObjectMgr.getPropVal(this, "Status");
	}

	public void setStatus(IntegrationBatchStatus pStatus) {
		mObjectMgr.setPropVal(this, "Status", pStatus);
	}

	public NotificationStatus getNotificationStatus() {
		return (NotificationStatus) mObjectMgr.getPropVal(this, "NotificationStatus");
	}

	public void setNotificationStatus(NotificationStatus pNotificationStatus) {
		mObjectMgr.setPropVal(this, "NotificationStatus", pNotificationStatus);
	}

	public Date getJobStartDate() {
		return (Date) mObjectMgr.getPropVal(this, "JobStartDate");
	}

	public void setJobStartDate(Date pJobStartDate) {
		mObjectMgr.setPropVal(this, "JobStartDate", pJobStartDate);
	}

	public Date getCompletionDate() {
		// Like JobStartDate, this stays null until it is set; the constructor does not set it.
		return (Date) mObjectMgr.getPropVal(this, "CompletionDate");
	}

	public void setCompletionDate(Date pCompletionDate) {
		mObjectMgr.setPropVal(this, "CompletionDate", pCompletionDate);
	}

	public String getJobMessage() {
		return (String) mObjectMgr.getPropVal(this, "JobMessage");
	}

	public void setJobMessage(String pJobMessage) {
		mObjectMgr.setPropVal(this, "JobMessage", pJobMessage);
	}

	public String getCurrentTaskName() {
		return (String) mObjectMgr.getPropVal(this, "CurrentTaskName");
	}

	public void setCurrentTaskName(String pCurrentTaskName) {
		mObjectMgr.setPropVal(this, "CurrentTaskName", pCurrentTaskName);
	}

	public Date getCurrentTaskStartDate() {
		return (Date) mObjectMgr.getPropVal(this, "CurrentTaskStartDate");
	}

	public void setCurrentTaskStartDate(Date pCurrentTaskStartDate) {
		mObjectMgr.setPropVal(this, "CurrentTaskStartDate", pCurrentTaskStartDate);
	}

	@Override
	public IDomainSubject getOwner() {
		// The owner is the data location set as the owning reference in the constructor.
		return getDataLocation();
	}
}

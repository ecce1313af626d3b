package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A load of a data location (MTA_INTEG_LOAD), identified by its load ID, that can be submitted to
 * an integration job: each submission is an integration batch that references it. The simple name
 * of the concrete class is the value of the CLASSNAME column.
 */
public abstract class SubmittableLoad extends AbstractRepositoryObject {

	protected SubmittableLoad(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	/** Creates a RUNNING load of the data location, whose load ID is set next. */
	protected SubmittableLoad(ObjMgr pObjectMgr, DataLocation pDataLocation) {
		super(true, pObjectMgr);
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "DataLocationOwnsIntegrationLoads", pDataLocation);
		setStatus(IntegrationLoadStatus.RUNNING);
	}

	/** Creates a RUNNING load of the data location. */
	protected SubmittableLoad(ObjMgr pObjectMgr, DataLocation pDataLocation, long pLoadID) {
		this(pObjectMgr, pDataLocation);
		setLoadID(pLoadID);
	}

	public DataLocation getDataLocation() {
		return mObjectMgr.getReferencedObject("DataLocationOwnsIntegrationLoads", this);
	}

	public Long getLoadID() {
		return (Long) mObjectMgr.getPropVal(this, "LoadID");
	}

	public void setLoadID(Long pLoadID) {
		mObjectMgr.setPropVal(this, "LoadID", pLoadID);
	}

	public IntegrationLoadStatus getStatus() {
		return (IntegrationLoadStatus) mObjectMgr.getPropVal(this, "Status");
	}

	public void setStatus(IntegrationLoadStatus pStatus) {
		mObjectMgr.setPropVal(this, "Status", pStatus);
	}

	public String getProgramName() {
		return (String) mObjectMgr.getPropVal(this, "ProgramName");
	}

	public void setProgramName(String pProgramName) {
		mObjectMgr.setPropVal(this, "ProgramName", pProgramName);
	}

	public String getDescription() {
		return (String) mObjectMgr.getPropVal(this, "Description");
	}

	public void setDescription(String pDescription) {
		mObjectMgr.setPropVal(this, "Description", pDescription);
	}

	public String getLabel() {
		return (String) mObjectMgr.getPropVal(this, "Label");
	}

	public void setLabel(String pLabel) {
		mObjectMgr.setPropVal(this, "Label", pLabel);
	}

	public Date getSubmitDate() {
		return (Date) mObjectMgr.getPropVal(this, "SubmitDate");
	}

	public void setSubmitDate(Date pSubmitDate) {
		mObjectMgr.setPropVal(this, "SubmitDate", pSubmitDate);
	}

	public String getBatchSubmitter() {
		return (String) mObjectMgr.getPropVal(this, "BatchSubmitter");
	}

	public void setBatchSubmitter(String pBatchSubmitter) {
		mObjectMgr.setPropVal(this, "BatchSubmitter", pBatchSubmitter);
	}

	/** @return the batches that submitted this load, by increasing batch ID. */
	@SuppressWarnings("unchecked")
	public List<IntegrationBatch> getIntegrationBatches() {
		final List<IntegrationBatch> batches = new ArrayList<>(
				(Collection<IntegrationBatch>) mObjectMgr.getReferencingObjects("IntegrationBatchReferencesIntegrationLoad", this));
		batches.sort(Comparator.comparing(IntegrationBatch::getBatchID, Comparator.nullsLast(Comparator.naturalOrder())));
		return batches;
	}

	/** Loads belong to their data location. */
	@Override
	public IDomainSubject getOwner() {
		return getDataLocation();
	}
}

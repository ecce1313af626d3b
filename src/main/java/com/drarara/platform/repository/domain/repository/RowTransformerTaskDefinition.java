package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A plug-in task that enriches each record of its input query and writes the plug-in's outputs
 * with its output statement, in batches, optionally through a cache table of the results.
 */
public class RowTransformerTaskDefinition extends AbstractPluginTaskDefinition {

	protected RowTransformerTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public RowTransformerTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pEnricherType,
			String pPluginID, String pInputSQL) {
		super(pOwner, pName, pPluginID, pInputSQL);
		setEnricherType(pEnricherType);
		setCommitMode(CommitMode.MANUAL);
		setUpdateCounter(false);
	}

	/** @return the kind of enricher that the plug-in ID names (a plug-in or a REST client), null for a plug-in. */
	public String getEnricherType() {
		return (String) mObjectMgr.getPropVal(this, "EnricherType");
	}

	public void setEnricherType(String pEnricherType) {
		mObjectMgr.setPropVal(this, "EnricherType", pEnricherType);
	}

	public String getOutputSQL() {
		return (String) mObjectMgr.getPropVal(this, "OutputSQL");
	}

	public void setOutputSQL(String pOutputSQL) {
		mObjectMgr.setPropVal(this, "OutputSQL", pOutputSQL);
	}

	public CommitMode getCommitMode() {
		return (CommitMode) mObjectMgr.getPropVal(this, "CommitMode");
	}

	public void setCommitMode(CommitMode pCommitMode) {
		mObjectMgr.setPropVal(this, "CommitMode", pCommitMode);
	}

	public boolean getUpdateCounter() {
		return Boolean.TRUE.equals(mObjectMgr.getPropVal(this, "UpdateCounter"));
	}

	public void setUpdateCounter(boolean pCounter) {
		mObjectMgr.setPropVal(this, "UpdateCounter", pCounter);
	}

	public Integer getBatchUpdateSize() {
		return (Integer) mObjectMgr.getPropVal(this, "BatchUpdateSize");
	}

	public void setBatchUpdateSize(Integer pSize) {
		mObjectMgr.setPropVal(this, "BatchUpdateSize", pSize);
	}

	public Integer getProcessingBatchSize() {
		return (Integer) mObjectMgr.getPropVal(this, "ProcessingBatchSize");
	}

	public void setProcessingBatchSize(Integer pSize) {
		mObjectMgr.setPropVal(this, "ProcessingBatchSize", pSize);
	}

	public String getCacheTableName() {
		return (String) mObjectMgr.getPropVal(this, "CacheTableName");
	}

	public void setCacheTableName(String pCacheTableName) {
		mObjectMgr.setPropVal(this, "CacheTableName", pCacheTableName);
	}

	/** @return how many hours a cached result stays valid. */
	public Integer getCacheValidity() {
		return (Integer) mObjectMgr.getPropVal(this, "CacheValidity");
	}

	public void setCacheValidity(Integer pHours) {
		mObjectMgr.setPropVal(this, "CacheValidity", pHours);
	}
}

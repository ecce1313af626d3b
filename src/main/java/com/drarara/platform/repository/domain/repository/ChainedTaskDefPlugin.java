package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.List;

/**
 * A plug-in of a chained row transformer task (MTA_TASK_DEF_PLUGIN): its ID and kind of enricher,
 * its position in the chain, the condition under which it runs, its cache, parameters, input
 * expressions, and the attributes and update bindings its outputs go to.
 */
public class ChainedTaskDefPlugin extends AbstractRepositoryObject {

	protected ChainedTaskDefPlugin(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	ChainedTaskDefPlugin(ChainedRowTransformerTaskDefinition pTask) {
		super(true, pTask.getObjectMgr());
		mObjectMgr.registerObject(this);
		mObjectMgr.setReference(this, "ChainedRowTransformerOwnsPlugins", pTask);
	}

	public ChainedRowTransformerTaskDefinition getChainedRowTransformerTaskDefinition() {
		return mObjectMgr.getReferencedObject("ChainedRowTransformerOwnsPlugins", this);
	}

	public String getPluginID() {
		return (String) mObjectMgr.getPropVal(this, "PluginID");
	}

	public void setPluginID(String pPluginID) {
		mObjectMgr.setPropVal(this, "PluginID", pPluginID);
	}

	public String getEnricherType() {
		return (String) mObjectMgr.getPropVal(this, "EnricherType");
	}

	public void setEnricherType(String pEnricherType) {
		mObjectMgr.setPropVal(this, "EnricherType", pEnricherType);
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

	public Integer getOrdinalPos() {
		return (Integer) mObjectMgr.getPropVal(this, "OrdinalPos");
	}

	public void setOrdinalPos(Integer pOrdinalPos) {
		mObjectMgr.setPropVal(this, "OrdinalPos", pOrdinalPos);
	}

	/** @return the expression of the chain's input query that tells whether the plug-in runs on a record. */
	public String getMatchedConditionExpression() {
		return (String) mObjectMgr.getPropVal(this, "MatchedConditionExpression");
	}

	public void setMatchedConditionExpression(String pExpression) {
		mObjectMgr.setPropVal(this, "MatchedConditionExpression", pExpression);
	}

	public TaskDefPluginParam addChainedTaskDefPluginParam(String pName, String pValue) {
		final TaskDefPluginParam param = new TaskDefPluginParam(this);
		param.setParamName(pName);
		param.setParamValue(pValue);
		return param;
	}

	public TaskDefItem addChainedTaskDefInputExpression(String pInputName, String pExpression) {
		return item(TaskDefItem.INPUT_EXPRESSION, pInputName, pExpression);
	}

	public TaskDefItem addChainedTaskDefOutputExpression(String pOutputName, String pAttributeName) {
		return item(TaskDefItem.OUTPUT_EXPRESSION, pOutputName, pAttributeName);
	}

	public TaskDefItem addChainedTaskDefOutputBinding(String pOutputName, String pBindingName) {
		return item(TaskDefItem.OUTPUT_BINDING, pOutputName, pBindingName);
	}

	private TaskDefItem item(String pKind, String pName, String pValue) {
		final TaskDefItem item = new TaskDefItem(this, pKind);
		item.setName(pName);
		item.setItemValue(pValue);
		return item;
	}

	/** @return the items of that class or kind (null for any kind) of the plug-in, in the order they were added. */
	public <T extends TaskDefItem> List<T> getItems(Class<T> pClass, String pKind) {
		return AbstractPluginTaskDefinition.ordered(mObjectMgr.getReferencingObjects("ChainedTaskDefPluginOwnsItems", this), pClass)
				.stream().filter(i -> pKind == null || pKind.equals(i.getKind())).toList();
	}

	@Override
	public IDomainSubject getOwner() {
		return getChainedRowTransformerTaskDefinition();
	}
}

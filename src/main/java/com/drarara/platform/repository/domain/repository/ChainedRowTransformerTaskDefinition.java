package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.objmgr.ObjMgr;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A task that runs a chain of enricher plug-ins on each record of its input query, in their
 * ordinal positions, and writes their outputs with its output statement: the columns that feed
 * the inputs and identify the records, the expressions every plug-in reads (global inputs), and
 * the threads, retries, error behavior and batch sizes of the chain.
 */
public class ChainedRowTransformerTaskDefinition extends AbstractAtomicTaskDefinition {

	protected ChainedRowTransformerTaskDefinition(boolean dummyForConstructorUniqueSignature, ObjMgr pObjectMgr) {
		super(dummyForConstructorUniqueSignature, pObjectMgr);
	}

	public ChainedRowTransformerTaskDefinition(AbstractRepositoryObject pOwner, String pName, String pInputSQL) {
		super(pOwner, pName);
		setInputSQL(pInputSQL);
	}

	public String getInputSQL() {
		return (String) mObjectMgr.getPropVal(this, "InputSQL");
	}

	public void setInputSQL(String pInputSQL) {
		mObjectMgr.setPropVal(this, "InputSQL", pInputSQL);
	}

	public String getOutputSQL() {
		return (String) mObjectMgr.getPropVal(this, "OutputSQL");
	}

	public void setOutputSQL(String pOutputSQL) {
		mObjectMgr.setPropVal(this, "OutputSQL", pOutputSQL);
	}

	public Integer getThreadPoolSize() {
		return (Integer) mObjectMgr.getPropVal(this, "ThreadPoolSize");
	}

	public void setThreadPoolSize(Integer pThreadPoolSize) {
		mObjectMgr.setPropVal(this, "ThreadPoolSize", pThreadPoolSize);
	}

	public Integer getNumberOfRetry() {
		return (Integer) mObjectMgr.getPropVal(this, "NumberOfRetry");
	}

	public void setNumberOfRetry(Integer pNumberOfRetry) {
		mObjectMgr.setPropVal(this, "NumberOfRetry", pNumberOfRetry);
	}

	public PluginOnErrorBehavior getOnErrorBehavior() {
		return (PluginOnErrorBehavior) mObjectMgr.getPropVal(this, "OnErrorBehavior");
	}

	public void setOnErrorBehavior(PluginOnErrorBehavior pBehavior) {
		mObjectMgr.setPropVal(this, "OnErrorBehavior", pBehavior);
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

	/** Feeds the plug-ins' input of that name with the column of that alias in the input query. */
	public TaskDefInputColumn addChainedTaskDefInputColumn(String pInputName, String pColumnAlias) {
		final TaskDefInputColumn column = new TaskDefInputColumn(this);
		column.setInputName(pInputName);
		column.setColumnName(pColumnAlias);
		return column;
	}

	/** Adds an expression that every plug-in of the chain reads under that name. */
	public TaskDefItem addChainedTaskDefGlobalInputExpression(String pName, String pExpression) {
		final TaskDefItem item = new TaskDefItem(this, TaskDefItem.GLOBAL_INPUT_EXPRESSION);
		item.setName(pName);
		item.setItemValue(pExpression);
		return item;
	}

	public TaskDefIDColumnName addChainedTaskDefIDColumnName(String pColumnName) {
		final TaskDefIDColumnName column = new TaskDefIDColumnName(this);
		column.setColumnName(pColumnName);
		return column;
	}

	public ChainedTaskDefPlugin addChainedTaskDefPlugin() {
		return new ChainedTaskDefPlugin(this);
	}

	/** @return the plug-ins of the chain, in their ordinal positions. */
	@SuppressWarnings("unchecked")
	public List<ChainedTaskDefPlugin> getChainedTaskDefPlugins() {
		final Collection<ChainedTaskDefPlugin> plugins = mObjectMgr.getReferencingObjects("ChainedRowTransformerOwnsPlugins", this);
		return plugins.stream().sorted(Comparator.comparing(ChainedTaskDefPlugin::getOrdinalPos,
				Comparator.nullsLast(Comparator.naturalOrder()))).toList();
	}

	/** @return the items of that class or kind (null for any kind) that the task owns, in the order they were added. */
	public <T extends TaskDefItem> List<T> getItems(Class<T> pClass, String pKind) {
		return AbstractPluginTaskDefinition.ordered(mObjectMgr.getReferencingObjects("TaskDefinitionOwnsItems", this), pClass)
				.stream().filter(i -> pKind == null || pKind.equals(i.getKind())).toList();
	}
}

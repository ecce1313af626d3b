/*
 * Declares the duplicates-management operations offered on one entity. They cover selecting golden
 * records by conditions, reading statistics, checking goldens out, validating, and regrouping rows
 * by split, merge or move. Selection criteria are passed as collections of DupsQueryCondition, and
 * individual records as collections of IDataRow. The long-running checkouts report through a
 * progress monitor and can end in OperationCanceledException.
 */
package com.drarara.platform.runtime.activity.dups;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The service for the Dups.
 */
public interface IDupsTaskService
{

	/**
	 * Logger exposed as an interface constant, so implementations and callers log under this
	 * interface's name.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(IDupsTaskService.class);

	/**
	 * Sets the current activity task in this service.
	 *
	 * @param instance
	 *          The activity task being currently considered.
	 */
	void setCurrentActivityTask(IActivityTask instance);

	IEntity getEntity();

	SelectedDupsStatitistics getSelectedDuplicatesStatistics(Collection<DupsQueryCondition> goldenSelectionConditions);

	IEntityStatistics getEntityStatistics();

	void cancelStats(Thread t);

	/**
	 * Builds the query only, while checkoutGoldenFromConditions performs the checkout for the same
	 * kind of condition collection.
	 */
	Query createCheckoutGoldenQuery(Collection<DupsQueryCondition> pSelectedConditions);

	void checkoutGoldenFromConditions(Collection<DupsQueryCondition> pSelectedConditions, ISemProgressMonitor monitor) throws OperationCanceledException;

	void checkoutGoldenRecords(Collection<IDataRow> pRows, ISemProgressMonitor monitor) throws OperationCanceledException;

	void reconsolidateGoldenRecords(Collection<IDataRow> pRows);

	ISemQLAttrProvider getMasterFilteringInputAttributeProvider();

	ISemQLAttrProvider getMasterFilteringAttributeProvider();

	void validateAll();

	void validate(Collection<IDataRow> pRows);

	void removeGoldenFromTransaction(Collection<IDataRow> pRows);

	void splitGoldens(Collection<IDataRow> pRows);

	void moveToNewGolden(Collection<IDataRow> pRows);

	void mergeGoldens(Collection<IDataRow> pRows);

	/**
	 * Unlike the other regrouping calls, this one takes an explicit target row, goldenToMoveTo,
	 * that the given rows are moved to.
	 */
	void moveToExistingGolden(Collection<IDataRow> pRows, IDataRow goldenToMoveTo);

	IDupsActivityStatistics getDupsActivityStatistics();

	Query getActivityGoldenQuery();

	Query getActivityMasterQuery();

}

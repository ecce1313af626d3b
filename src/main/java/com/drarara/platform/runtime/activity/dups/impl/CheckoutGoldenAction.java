/*
 * Checks out golden records and their master records into the current load by running two
 * interpreted SQL templates for each golden ID. Subclasses choose the goldens by supplying a total
 * count and a paged fetch. doExecuteDataAction builds both statements from resource templates
 * bound to the entity and its non-key user columns. It then pages through the goldens and executes
 * both updates per record on one connection. Progress goes to a caller-supplied monitor, split
 * between list preparation and checkout, and cancellation is checked before each record.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.commons.util.progress.SemSubProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPKAttribute;
import com.drarara.mdm.runtime.model.physical.IColumn;
import com.drarara.mdm.runtime.model.physical.IEntityTableMapping;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.physical.ITable;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class CheckoutGoldenAction extends AbstractDupsTaskAction<Object>
{

	/**
	 * Page size for getGoldensToCheckout. A page that comes back full means another page is
	 * requested.
	 */
	private static final int GOLDEN_FETCH_SIZE = 5000;

	private IEntity mEntity;

	private IDataAccessContext mDataAccessContext;

	private ThreadSafeInterpreter mInterpreter;

	private ResourceAsStringCache mResCache;

	private DupsTaskServiceImpl mTaskServiceImpl;

	private ISemProgressMonitor mMonitor;

	public CheckoutGoldenAction(DupsTaskServiceImpl pTaskServiceImpl, ISemProgressMonitor pProgressMonitor)
	{
		super(pTaskServiceImpl);
		this.mTaskServiceImpl = pTaskServiceImpl;
		this.mInterpreter = pTaskServiceImpl.getInterpreter();
		this.mDataAccessContext = pTaskServiceImpl.getDataAccessContext();
		this.mEntity = pTaskServiceImpl.getEntity();
		this.mResCache = pTaskServiceImpl.getResCache();
		this.mMonitor = pProgressMonitor;
	}

	@Override
	public Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider, IActivityTask pInstance)
	{

		// Work is split 1000 to 10000, so list preparation is about 9% of total progress and the
		// per-record checkout is the rest.
		int loadListWork = 1000;
		int checkoutWork = 10000;
		int totalWork = loadListWork + checkoutWork;
		mMonitor.beginJob(Messages.getString("CheckoutGoldenAction_JobName", mMonitor.getLocale()), totalWork); //$NON-NLS-1$
		try
		{
			mMonitor.task(Messages.getString("CheckoutGoldenAction_ComputeListTask", mMonitor.getLocale())); //$NON-NLS-1$
			// The whole list-preparation share is reported up front, before the SQL text is built.
			mMonitor.worked(loadListWork);

			IPhysicalModel physModel = mDataAccessContext.getPhysicalModel();
			IEntityTableMapping tableMapping = physModel.getEntityTableMapping(mEntity);
			// Only columns whose attribute is neither built-in nor a primary key are passed, so
			// the template sees the user attribute columns alone.
			List<String> nonPKUserAttrGoldenCols = new ArrayList<>();
			ITable ugTable = tableMapping.getTable("UG"); //$NON-NLS-1$
			for (IColumn col : ugTable.getColumns())
			{
				IAttribute attr = col.getAttribute();
				if ((!(attr instanceof IBuiltInColumnAttribute)) && (!(attr instanceof IPKAttribute)))
				{
					nonPKUserAttrGoldenCols.add(col.getColumnName());
				}
			}
			String checkoutGolden = mResCache.getResourceAsString("CHECKOUT_GOLDEN.sql"); //$NON-NLS-1$
			Map<String, Object> goldenBindings = new HashMap<>();
			goldenBindings.put("entity", mEntity); //$NON-NLS-1$
			goldenBindings.put("userAttrColumns", nonPKUserAttrGoldenCols); //$NON-NLS-1$
			// The template gets the entity and the column list as bindings and yields the SQL text
			// executed for each golden below.
			String interpretedCheckoutGolden = mInterpreter.interpret(checkoutGolden, goldenBindings);

			// Same filtering as for the golden table, applied to the table mapped under UM.
			List<String> nonPKUserAttrMasterCols = new ArrayList<>();
			ITable umTable = tableMapping.getTable("UM"); //$NON-NLS-1$
			for (IColumn col : umTable.getColumns())
			{
				IAttribute attr = col.getAttribute();
				if ((!(attr instanceof IBuiltInColumnAttribute)) && (!(attr instanceof IPKAttribute)))
				{
					nonPKUserAttrMasterCols.add(col.getColumnName());
				}
			}
			String checkoutMaster = mResCache.getResourceAsString("CHECKOUT_MASTERS.sql"); //$NON-NLS-1$
			Map<String, Object> masterBindings = new HashMap<>();
			masterBindings.put("entity", mEntity); //$NON-NLS-1$
			masterBindings.put("userAttrColumns", nonPKUserAttrMasterCols); //$NON-NLS-1$
			String interpretedMasterGolden = mInterpreter.interpret(checkoutMaster, masterBindings);

			// The sub-monitor owns the checkoutWork share of the parent. Its own job is sized to
			// the golden count, so each record adds one unit.
			SemSubProgressMonitor checkoutGoldenMonitor = new SemSubProgressMonitor(mMonitor, checkoutWork);
			try
			{
				// The total is computed before paging so that each job name can show the position
				// out of the total.
				int goldenCount = (int) countGoldenRecordsToCheckout();

				checkoutGoldenMonitor.beginJob(
						Messages.getString("CheckoutGoldenAction_CheckingOutTask", mMonitor.getLocale(), 1, goldenCount), //$NON-NLS-1$
						goldenCount);
				// Both statements use the same connection and are reused for every golden, with
				// only their parameters changing.
				Connection connection = getCurrentConnection();

				SQLStmt goldenCheckout = new SQLStmt(connection, interpretedCheckoutGolden);
				SQLStmt masterCheckout = new SQLStmt(connection, interpretedMasterGolden);
				IDBConverter idConverter = mTaskServiceImpl.getGoldenIDDBConverter();
				try
				{
					// Do not fetch all golden records at once.
					long checkedout = 1;
					long startIndex = 0;
					Collection<IDataRow> goldensToCheckout = null;
					String goldenIDAttrName = null;
					Object goldenID = null;
					// Paging stops when a page has fewer than GOLDEN_FETCH_SIZE rows. For example,
					// 12000 goldens fetch at offsets 0, 5000 and 10000, and the last page holds
					// 2000. An exact multiple such as 10000 costs one more fetch, which returns an
					// empty page.
					do
					{
						goldensToCheckout = getGoldensToCheckout(startIndex, GOLDEN_FETCH_SIZE);
						for (IDataRow iDataRow : goldensToCheckout)
						{
							// Checked before each golden, so updates already executed for earlier
							// goldens stay applied when cancellation stops the loop.
							if (mMonitor.isCanceled())
							{
								throw new OperationCanceledException();
							}
							checkoutGoldenMonitor.setJobName(Messages.getString("CheckoutGoldenAction_CheckingOutTask", //$NON-NLS-1$
									mMonitor.getLocale(), checkedout++, goldenCount));
							goldenIDAttrName = ViewUtils.getGoldenIDAttrName(iDataRow.getView());
							goldenID = iDataRow.getValue(goldenIDAttrName);
							// With a converter, the raw row value is converted to its database
							// form; without one, the value read above is bound as it is.
							if (idConverter != null)
							{
								goldenID = idConverter.convertToDB(iDataRow.getValue(goldenIDAttrName));
							}

							// Both statements get the same load ID, data branch and golden ID, so
							// a golden and its masters go to the same load, with the golden
							// updated first.
							goldenCheckout.setParamValue("V_LOADID", pInstance.getLoadID()); //$NON-NLS-1$
							goldenCheckout.setParamValue("V_DATABRANCH", mDataAccessContext.getDataBranchNumber()); //$NON-NLS-1$
							goldenCheckout.setParamValue("GOLDEN_ID", goldenID); //$NON-NLS-1$
							goldenCheckout.executeUpdate();

							masterCheckout.setParamValue("V_LOADID", pInstance.getLoadID()); //$NON-NLS-1$
							masterCheckout.setParamValue("V_DATABRANCH", mDataAccessContext.getDataBranchNumber()); //$NON-NLS-1$
							masterCheckout.setParamValue("GOLDEN_ID", goldenID); //$NON-NLS-1$
							masterCheckout.executeUpdate();
							checkoutGoldenMonitor.worked(1);
						}
						// The offset advances by the page size, not by the number of rows actually
						// read.
						startIndex += GOLDEN_FETCH_SIZE;
					}
					while (goldensToCheckout.size() == GOLDEN_FETCH_SIZE);
				}
				finally
				{
					// The statements are closed even when an update or a cancellation throws.
					goldenCheckout.close();
					masterCheckout.close();
				}
			}
			finally
			{
				checkoutGoldenMonitor.done();
			}
		}
		finally
		{
			mMonitor.done();
		}
		// Reached only when the loop finished. It catches a cancellation requested after the last
		// per-record check.
		if (mMonitor.isCanceled())
		{
			throw new OperationCanceledException();
		}
		return null;
	}

	/**
	 * Returns up to count goldens starting at startIndex. Returning exactly count rows makes the
	 * caller fetch the next page.
	 */
	protected abstract Collection<IDataRow> getGoldensToCheckout(long startIndex, int count);

	/**
	 * The count sizes progress and labels only, and it does not bound the paging loop.
	 */
	protected abstract long countGoldenRecordsToCheckout();

}

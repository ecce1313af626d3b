/*
 * Provides static helpers to start data entry activities, to check rows out into a newly started
 * activity, and to list the task and business object view pairs that could take a new record of an
 * entity or a set of existing rows. Both candidate methods group the caller's claimed activities
 * by their task, walk the application's data entry workflows and emit DataEntryTarget objects. One
 * kind of target stands for a new activity from a start task, and the other for an already claimed
 * activity. The checkout variant can then reload the rows to confirm they may be checked out and
 * to drop targets whose business object filter rejects any row. No state is kept between calls.
 */
package com.drarara.platform.runtime.activity.dataentry;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.data.impl.CheckoutImplUtil;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.datahub.services.query.datamgr.DataAccessExpr;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.datactx.IDataEntryDataAccessContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Holds only static members; the nested target classes have package-private constructors, so
 * targets are built here or by other code in this package.
 */
public final class DataEntryUtil {
	/**
	 * Base class holding an business object view that can be target for data entry
	 * activity.</br>
	 * This abstract class can be derived as a start task in a new activity or an
	 * existing claimed task.
	 */
	public static abstract class DataEntryTarget {
		/**
		 * Business object view the target would use; set once by the constructor and never
		 * reassigned.
		 */
		private IBusinessObjectView mBOView;

		DataEntryTarget(IBusinessObjectView boView) {
			mBOView = boView;
		}

		public IBusinessObjectView getBOView() {
			return mBOView;
		}

		/**
		 * The unique identifier that allow to cross and deduplicate task targets
		 * 
		 * @return unique identifier
		 */
		public abstract String getUniqueID();

		/**
		 * Hashes the unique ID alone, matching equals; a null ID gives 31 * 1 + 0 = 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((getUniqueID() == null) ? 0 : getUniqueID().hashCode());
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			// Requires the same concrete class, so a new-workflow target never equals a
			// claimed-task target, whatever their IDs.
			if (getClass() != obj.getClass())
				return false;
			DataEntryTarget other = (DataEntryTarget) obj;
			// Two targets with null IDs count as equal; otherwise the IDs must be equal strings.
			if (getUniqueID() == null) {
				if (other.getUniqueID() != null)
					return false;
			} else if (!getUniqueID().equals(other.getUniqueID()))
				return false;
			return true;
		}

	}

	/**
	 * Data entry candidate using a existing claimed {@link IActivityTask}
	 */
	public static class DataEntryInClaimedTask extends DataEntryTarget {

		/**
		 * Claimed activity the data entry would happen in; its task UUID feeds the unique ID.
		 */
		private IActivityTask mActivityTask;

		/**
		 * 
		 * @param task    existing activity
		 */
		DataEntryInClaimedTask(IActivityTask task, IBusinessObjectView boView) {
			super(boView);
			mActivityTask = task;
		}

		/**
		 * associated existing activity
		 * 
		 * @return activity instance
		 */
		public IActivityTask getActivityTask() {
			return mActivityTask;
		}

		@Override
		public String toString() {
			return new StringBuilder("DataEntry in task ").append(mActivityTask.getActivityLabel()).append(">")
					.append(mActivityTask.getHumanTask().getName()).append(">").append(getBOView().getName())
					.toString();
		}

		@Override
		public String getUniqueID() {
			// The ID joins the activity's task UUID and the view's unique name, so the same view
			// in two claimed activities gives two distinct targets.
			return new StringBuilder("Exisiting>").append(mActivityTask.getTaskUUID().toString()).append(">")
					.append(getBOView().getUniqueName()).toString();
		}
	}

	/**
	 * Data entry candidate using a new activity.
	 */
	public static class DataEntryInNewWorkflow extends DataEntryTarget {
		/**
		 * Start task used to create the activity; only its unique name enters the ID and label.
		 */
		private IDETask mStartTask;

		DataEntryInNewWorkflow(IDETask pStartTask, IBusinessObjectView pBOView) {
			super(pBOView);
			mStartTask = pStartTask;
		}

		public IDETask getStartTask() {
			return mStartTask;
		}

		@Override
		public String toString() {
			return new StringBuilder("DataEntry in new ").append(mStartTask.getUniqueName()).append(">")
					.append(getBOView().getName()).toString();
		}

		@Override
		public String getUniqueID() {
			// For a start task named T1 and a view named V1 this yields "New>T1>V1"; the same task
			// and view always give the same ID.
			return new StringBuilder("New>").append(mStartTask.getUniqueName()).append(">")
					.append(getBOView().getUniqueName()).toString();
		}
	}

	/**
	 * Create a new data entry activity and checkout a set of rows. The created
	 * activity is automatically started and checked out row are merged into the
	 * activity work tables.
	 *
	 * @param context
	 *            data access context
	 * @param dataEntryStartTask
	 *            the activity start task used to create the activity
	 * @param boView
	 *            the DataEntry BOView used to checkout data
	 * @param dataRowsToCheckout
	 *            data rows to checkout
	 * @param pActivityLabel
	 *            expected activity label
	 * @param pStartComments
	 *            activity start comments
	 * @param priority
	 *            activity priority
	 * @param progressMonitor
	 *            progress monitor
	 * @return checkout result
	 */
	public static CheckoutResult checkoutInNewDataEntryActivity(
			IDataAccessContext context,
			IDETask dataEntryStartTask,
			IBusinessObjectView boView,
			List<IEntityDataRow> dataRowsToCheckout,
			String pActivityLabel,
			String pStartComments,
			ActivityPriority priority,
			ISemProgressMonitor progressMonitor) {
		// The security provider is read before any argument check, so a null context fails here
		// first.
		ILogicalModelSecurityProvider logicalSecu = context.getLogicalModelSecurityProvider();

		Assert.assertArgumentNotNull(dataEntryStartTask, "dataEntryStartTask");
		Assert.assertArgumentInstanceOf(dataEntryStartTask, "dataEntryStartTask", IDETask.class);
		IDETask deStartTask = dataEntryStartTask;
		// Only a start task can create the activity that receives the checkout.
		if (!dataEntryStartTask.isStartTask()) {
			throw new IllegalArgumentException("dataEntryStartTask should be a startTask");
		}

		// An empty list is rejected here, which also keeps findCommonActualView from returning
		// null for lack of rows.
		if (dataRowsToCheckout.isEmpty()) {
			throw new IllegalArgumentException("At least one row should be provided");
		}

		// Null means at least two rows sit in views where neither is a subview of the other, so no
		// single view can drive the checkout.
		IView minimalCommonActualView = findCommonActualView(dataRowsToCheckout);
		if (minimalCommonActualView == null) {
			throw new IllegalArgumentException(
					"Mixing cabbages and carotes might give you a good soup but not a good set of row to checkout");
		}

		IDataEntryWorkflow deWorkflow = dataEntryStartTask.getWorkflow();
		// Both the workflow start right and the task action right are required; each failure
		// throws with the current username.
		if (!logicalSecu.isStartAuthorized(deWorkflow)) {
			throw ActivityPermissionDeniedException.workflowStartNotAuthorized(deWorkflow, logicalSecu.getUsername());
		}

		if (!logicalSecu.isTaskActionAuthorized(dataEntryStartTask)) {
			throw ActivityPermissionDeniedException.taskActionNotAuthorized(dataEntryStartTask,
					logicalSecu.getUsername());
		}

		// The view must be one declared by the start task itself, not just any view of the
		// workflow.
		if (!deStartTask.getBOViews().contains(boView)) {
			throw new IllegalArgumentException("IBusinessObjectView not usable in this task");
		}

		if (!isCheckoutableInBOView(deWorkflow, boView, minimalCommonActualView)) {
			throw new IllegalArgumentException("dataRow cannot be checkedout using this BOView and workflow");
		}

		// Every check above runs before this call, so bad input or missing rights throw before any
		// activity is created.
		IActivityTask startedActivity = context.getActivityService().startActivity(dataEntryStartTask, pActivityLabel,
				pStartComments, priority, true, false, progressMonitor.getLocale());

		// The checkout runs in the data access context of the new activity's load, not in the
		// caller's context.
		IDataEntryDataAccessContext deContext = context.getLoadDataAccessContext(startedActivity.getLoadID());
		IDataEntryTaskService deTaskService = deContext.getDataEntryTaskService();

		// The checkout targets the new task by UUID and uses the view's business object; the
		// returned CheckoutResult maps hub rows to their work-table rows.
		return deTaskService.checkout(startedActivity.getTaskUUID(), dataRowsToCheckout, boView.getBusinessObject(),
				null, null, new SimpleCheckoutCallback(), progressMonitor);

	}

	/**
	 * Start a new Data Entry Activity.</br>
	 */
	public static IActivityTask startDataEntryActivity(IDataAccessContext context, IDETask dataEntryStartTask,
			String pActivityLabel, String pStartComments, ActivityPriority priority,
			ISemProgressMonitor progressMonitor) {
		ILogicalModelSecurityProvider logicalSecu = context.getLogicalModelSecurityProvider();

		// The instanceof test is also false when getWorkflow returns null, so a task without a
		// workflow is rejected here.
		if (dataEntryStartTask == null || !(dataEntryStartTask.getWorkflow() instanceof IDataEntryWorkflow)
				|| !dataEntryStartTask.isStartTask()) {
			throw new IllegalArgumentException("dataEntryStartTask should be a startTask of a data entry workflow");
		}

		IDataEntryWorkflow deWorkflow = dataEntryStartTask.getWorkflow();
		if (!logicalSecu.isStartAuthorized(deWorkflow)) {
			throw ActivityPermissionDeniedException.workflowStartNotAuthorized(deWorkflow, logicalSecu.getUsername());
		}

		if (!logicalSecu.isTaskActionAuthorized(dataEntryStartTask)) {
			throw ActivityPermissionDeniedException.taskActionNotAuthorized(dataEntryStartTask,
					logicalSecu.getUsername());
		}

		// Unlike checkoutInNewDataEntryActivity, no rows or view are checked; the started activity
		// is returned empty.
		IActivityTask startedActivity = context.getActivityService().startActivity(dataEntryStartTask, pActivityLabel,
				pStartComments, priority, true, false, progressMonitor.getLocale());

		return startedActivity;

	}

	/**
	 * Fill a map associating task and involved activity for this claimed list of
	 * task.
	 * 
	 * @param pClaimedTasks
	 *            list of claimed task
	 * @return task to activity mapping.
	 */
	private static Map<IDETask, List<IActivityTask>> buildTaskToActivityMap(List<IActivityTask> pClaimedTasks) {
		// Keys are data entry tasks; each value lists the claimed activities of that task in input
		// order.
		Map<IDETask, List<IActivityTask>> map = new HashMap<IDETask, List<IActivityTask>>();

		for (IActivityTask activityTask : pClaimedTasks) {
			try {
				// Activities whose human task is not a data entry task are left out of the map.
				if (activityTask.getHumanTask() instanceof IDETask) {
					IDETask task = (IDETask) activityTask.getHumanTask();
					List<IActivityTask> activityList = map.get(task);
					if (activityList == null) {
						activityList = new ArrayList<IActivityTask>();
						map.put(task, activityList);
					}
					activityList.add(activityTask);
				}
			} catch (NoSuchWorkflowException e) {
				continue;
			} catch (NoSuchTaskException e) {
				continue;
			}
		}

		return map;
	}

	/**
	 * Computes the list of {@code DataEntryTarget} candidates that can create an
	 * activity targeting provided {@code IEntity}
	 */
	public static List<DataEntryTarget> computeNewTargetCandidates(
			IDataAccessContext context,
			List<IActivityTask> claimedAtivityTasks,
			IEntity pEntity) {
		IApplication currentApp = context.getApplication();
		ILogicalModelSecurityProvider logicalSecuModel = context.getLogicalModelSecurityProvider();
		// Without create rights on the entity no target is offered at all.
		if (!logicalSecuModel.isCreateAuthorized(pEntity)) {
			return Collections.emptyList();
		}

		Map<IDETask, List<IActivityTask>> claimedActivityMap = buildTaskToActivityMap(claimedAtivityTasks);

		List<DataEntryTarget> workflowCandidates = new ArrayList<DataEntryUtil.DataEntryTarget>();
		for (IDataEntryWorkflow dataEntryWorkflow : currentApp.getDataEntryWorkflows()) {
			// Workflows that do not allow new records are skipped entirely.
			if (!dataEntryWorkflow.isAllowNew()) {
				continue;
			}

			List<IHumanTask> actionableTasks = logicalSecuModel.getClaimableTask(dataEntryWorkflow.getTasks());

			for (IHumanTask humanTask : actionableTasks) {
				// The cast assumes every claimable task of a data entry workflow is a data entry
				// task.
				IDETask deTask = (IDETask) humanTask;
				boolean taskStartable = humanTask.isStartTask()
						&& logicalSecuModel.isStartAuthorized(dataEntryWorkflow);
				// Looks up the claimed activities by this human task, relying on the map's key
				// equality.
				List<IActivityTask> activitiesForTask = claimedActivityMap.get(humanTask);

				// A task qualifies if the user may start it or already holds at least one claimed
				// activity on it.
				if (taskStartable || (activitiesForTask != null && !activitiesForTask.isEmpty())) {
					for (IBusinessObjectView iBusinessObjectView : deTask.getBOViews()) {
						// A view is usable when the entity is a sub-entity of the view's root
						// business object entity.
						if (isUsableInBoView(iBusinessObjectView, pEntity)) {
							if (taskStartable) {
								// For a startable task with two usable views and one claimed
								// activity, this loop yields four targets: two new and two
								// claimed.
								workflowCandidates.add(new DataEntryInNewWorkflow(deTask, iBusinessObjectView));
							}

							if (activitiesForTask != null) {
								for (IActivityTask claimedTask : activitiesForTask) {
									workflowCandidates
											.add(new DataEntryInClaimedTask(claimedTask, iBusinessObjectView));
								}
							}
						}
					}
				}
			}
		}

		return workflowCandidates;
	}

	/**
	 * Computes the list of {@code DataEntryTarget} candiates for checkout a set of
	 * {@code IEntityDataRow}
	 */
	public static List<DataEntryTarget> computeCheckoutTargetCandidates(
			IDataAccessContext context,
			List<IActivityTask> claimedActivityTasks,
			List<IEntityDataRow> dataRows) {

		IApplication currentApp = context.getApplication();
		ILogicalModelSecurityProvider logicalSecuModel = context.getLogicalModelSecurityProvider();

		if (dataRows.isEmpty()) {
			return Collections.emptyList();
		}

		boolean recomputeCheckoutable = false;
		for (IEntityDataRow dataRow : dataRows) {
			// A null flag means the row does not know whether it can be checked out, so the rows
			// are reloaded below to find out.
			if (dataRow.isCheckoutAllowed() == null) {
				recomputeCheckoutable = true;
			} else if (!dataRow.isCheckoutAllowed()) {
				/*
				 * A Single non checkoutable data row means that no target candidate can be
				 * computed
				 */
				return Collections.emptyList();
			}
		}

		// Rows from unrelated views give null, and the guard then returns no candidates.
		IView minimalCommonActualView = findCommonActualView(dataRows);

		// Guards
		if (minimalCommonActualView == null || !isCheckoutableViewType(minimalCommonActualView.getViewType())) {
			return Collections.emptyList();
		}

		Map<IDETask, List<IActivityTask>> claimedActivityMap = buildTaskToActivityMap(claimedActivityTasks);
		List<DataEntryTarget> workflowCandidates = new ArrayList<DataEntryUtil.DataEntryTarget>();
		/*
		 * The map used to compute filter on BO to keep at the end.
		 */
		Map<String, String> rootFilterToSelectExpreMap = new HashMap<String, String>();

		for (IDataEntryWorkflow dataEntryWorkflow : currentApp.getDataEntryWorkflows()) {

			// Unlike computeNewTargetCandidates, workflows are not filtered on allowing new
			// records.
			List<IHumanTask> actionableTasks = logicalSecuModel.getClaimableTask(dataEntryWorkflow.getTasks());

			for (IHumanTask humanTask : actionableTasks) {
				IDETask deTask = (IDETask) humanTask;
				boolean taskStartable = deTask.isStartTask() && logicalSecuModel.isStartAuthorized(dataEntryWorkflow);
				List<IActivityTask> activitiesForTask = claimedActivityMap.get(humanTask);

				if (taskStartable || (activitiesForTask != null && !activitiesForTask.isEmpty())) {
					for (IBusinessObjectView iBusinessObjectView : deTask.getBOViews()) {

						// Checkout rights are checked on the root entity of the view's business
						// object.
						if (context.getApplicationSecurityProvider()
								.isCheckoutAuthorized(iBusinessObjectView.getBusinessObject().getRootBOEntity())) {

							if (isCheckoutableInBOView(dataEntryWorkflow, iBusinessObjectView, minimalCommonActualView)) {

								// A business object filter turns into a select expression that
								// returns '1' for rows the filter accepts; a filter X gives "case
								// when (X) then '1' else '0' end".
								String rootFilter = iBusinessObjectView.getBusinessObject().getFilter();
								if (rootFilter != null) {
									String selExpr = new StringBuilder("case when (")
											.append(rootFilter)
											.append(") then '1' else '0' end")
											.toString();
									DataAccessExpr accessExpr = context.getExpressionBuilder()
											.createExpression(minimalCommonActualView, selExpr);
									// Only expressions readable under data access security are
									// kept, keyed by filter text so views sharing a filter share
									// one expression.
									if (accessExpr.isReadable(context.getDataAccessSecurityProvider())) {
										rootFilterToSelectExpreMap.put(rootFilter, selExpr);
									}
								}

								if (taskStartable) {
									workflowCandidates.add(new DataEntryInNewWorkflow(deTask, iBusinessObjectView));
								}

								if (activitiesForTask != null) {
									for (IActivityTask claimedTask : activitiesForTask) {
										workflowCandidates.add(new DataEntryInClaimedTask(claimedTask, iBusinessObjectView));
									}
								}

							}
						}
					}
				}
			}
		}

		// Without unknown checkout flags and without readable filter expressions no query runs and
		// every candidate is returned as built.
		if (recomputeCheckoutable || !rootFilterToSelectExpreMap.isEmpty()) {
			// Select on the select expression
			List<String> selectExpressions = new ArrayList<String>();
			for (String selExpr : rootFilterToSelectExpreMap.values()) {
				selectExpressions.add(selExpr);
			}

			// Build the query
			Query requery = new Query(minimalCommonActualView);
			// Row-level privileges are enabled on this query; the checkout flag of each reloaded
			// row is tested below.
			requery.setQueryRowLevelPrivs(true);
			requery.setSelectExpressions(selectExpressions);
			// The condition limits the query to the input rows by their IDs, in the common view.
			requery.appendCondition(QueryUtil.createByIDsQueryCondition(dataRows, "BNDID_"));

			// Execute query
			List<IEntityDataRow> reloadedDataRows = (List<IEntityDataRow>) (List) context.getDataManager()
					.getAllRows(requery);

			// Check checkoutable
			for (IEntityDataRow reloadedDataRow : reloadedDataRows) {
				// One reloaded row that cannot be checked out empties the result, matching the
				// early check on the input rows.
				if (!reloadedDataRow.isCheckoutAllowed()) {
					return Collections.emptyList();
				}
			}

			// Now compute the predicates
			ListIterator<DataEntryTarget> it = workflowCandidates.listIterator();
			while (it.hasNext()) {
				DataEntryTarget target = (DataEntryTarget) it.next();

				IBusinessObjectView boView = target.getBOView();
				String rootFilter = boView.getBusinessObject().getFilter();

				// Candidates whose business object has no filter are always kept.
				if (rootFilter != null) {
					String rootFilterSelExpr = rootFilterToSelectExpreMap.get(rootFilter);
					Boolean keep = true;
					for (IEntityDataRow reloadedDataRow : reloadedDataRows) {
						Object value = reloadedDataRow.getValue(rootFilterSelExpr);
						// A candidate survives only if its filter gives '1' for every reloaded
						// row; one null or '0' value removes it.
						if (value == null || !"1".equals(value.toString())) {
							keep = false;
						}
					}
					if (!keep) {
						// Removes through the iterator so the list can shrink while it is walked.
						it.remove();
					}
				}
			}

		}
		return workflowCandidates;
	}

	private static boolean isCheckoutableViewType(String viewType) {
		if (!viewType.equals("GD") 
				&& !viewType.equals("MD")
				&& !viewType.equals("GI")
				&& !viewType.equals("SD")
				&& !viewType.equals("SE")
				&& !viewType.equals("GE")) {
			return false;
		}
		return true;
	}

	/**
	 * Keeps the view that all earlier rows lie under: rows in V and then W, with W a subview of V,
	 * keep V; rows in W and then V switch to V.
	 */
	private static IView findCommonActualView(List<IEntityDataRow> dataRows) {
		IView minimalCommonActualView = null;
		for (IEntityDataRow dataRow : dataRows) {
			if (minimalCommonActualView == null) {
				minimalCommonActualView = dataRow.getActualView();
			} else if (!dataRow.getActualView().isSubViewOf(minimalCommonActualView)) {
				if (minimalCommonActualView.isSubViewOf(dataRow.getActualView())) {
					minimalCommonActualView = dataRow.getActualView();
				} else {
					// Neither view contains the other, so there is no common view and the search
					// stops.
					return null;
				}
			}
		}
		return minimalCommonActualView;
	}

	private static boolean isUsableInBoView(IBusinessObjectView boView, IEntity entity) {
		IBOEntity rootBOEntity = boView.getBusinessObject().getRootBOEntity();
		IEntity boViewRootEntity = rootBOEntity.getEntity();
		return entity.isSubEntityOf(boViewRootEntity);
	}

	/**
	 * First requires the view's entity to fit the business object's root entity, then lets the
	 * view type pick the workflow setting that decides.
	 */
	private static boolean isCheckoutableInBOView(IDataEntryWorkflow workflow, IBusinessObjectView boView,
			IView pView) {
		if (!isUsableInBoView(boView, pView.getEntity())) {
			return false;
		}
		String viewType = pView.getViewType();
		if (viewType.equals("MD")) {
			return workflow.isMasterCheckoutEnabled();
		} else if (viewType.equals("GD")) {
			// For this type both golden checkout support on the root business object entity and
			// the workflow's golden checkout flag are needed.
			if (CheckoutImplUtil.isGoldenCheckoutSupported(boView.getBusinessObject().getRootBOEntity(), null)
					&& workflow.isGoldenCheckoutEnabled()) {
				return true;
			}
			return false;
		} else if (viewType.equals("SD")) {
			// The four remaining accepted types all defer to the workflow's rejects checkout flag.
			return workflow.isRejectsCheckoutEnabled();
		} else if (viewType.equals("GI")) {
			return workflow.isRejectsCheckoutEnabled();
		} else if (viewType.equals("SE")) {
			return workflow.isRejectsCheckoutEnabled();
		} else if (viewType.equals("GE")) {
			return workflow.isRejectsCheckoutEnabled();
		} else {
			// Any type not listed cannot be checked out in any view.
			return false;
		}
	}

}

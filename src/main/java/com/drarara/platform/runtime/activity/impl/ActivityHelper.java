/*
 * Loads and updates activities and their tasks in the repository database for one data branch and
 * data edition, through a single SQLDao built from the Activity, ActivityTask and ActivityTaskInfo
 * mappings. After each read it attaches the IApplication found in the logical model by application
 * name. Task actions first check that the data edition is open, reload the task and its activity,
 * and apply TaskSupport rules with the current user's security provider. Updates use optimistic
 * locking: write a new revision filtered on the previous one and fail unless exactly one row
 * changed. Methods taking a Connection run in the caller's transaction; getActivity and the
 * one-argument assertBeforeAction open their own through SQLUtils.execute.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.TaskSupport;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

public class ActivityHelper {
    private final DataSource     mRepositoryDataSource;

    private final UUID             mDataBranchUUID;
	private final UUID mDataEditionUUID;
	private final SQLDao mDAO;

	private final IModel mLogicalModel;
	private final DataSecurityContextProvider	dataSecurityContextProvider;

	public ActivityHelper(DataSource pRepositoryDataSource,
			UUID pDataBranchUUID, UUID pDataEditionUUID,
			IModel logicalModel, DataSecurityContextProvider dataSecurityContextProvider) {
		this.mRepositoryDataSource = pRepositoryDataSource;
		this.mDataEditionUUID = pDataEditionUUID;
		this.mDataBranchUUID = pDataBranchUUID;
		this.mLogicalModel = logicalModel;
		this.dataSecurityContextProvider = dataSecurityContextProvider;
		// One DAO per helper, shared by every read and write below.
		mDAO = createDAO();
	}

	public DataSource getRepositoryDataSource() {
		return mRepositoryDataSource;
	}

	public UUID getDataEditionUUID() {
		return mDataEditionUUID;
	}

    public UUID getDataBranchUUID() {
        return mDataBranchUUID;
    }


	SQLDao getDAO() {
		return mDAO;
	}

	public IModel getLogicalModel() {
		return mLogicalModel;
	}


	/**
	 * Builds the metadata model from the three annotated classes so one SQLDao can read and write
	 * each of them, loading classes through Activity's class loader.
	 */
	protected static SQLDao createDAO() {
		final IDAOModel daoModel = new AnnotationDAOModelFactory().createDAOModel(
				Activity.class,
				ActivityTask.class,
				ActivityTaskInfo.class
			);
		SQLDao dao = new SQLDao(daoModel, Activity.class.getClassLoader());
		return dao;
	}

	/**
	 * Returns null when no task row has this UUID; the application is attached only when a row is
	 * found.
	 */
	public IActivityTask getTask(UUID pTaskUUID, Connection pConnection) {

		ActivityTaskInfo taskInfo = mDAO.getObject(
				pConnection,
				ActivityTaskInfo.class,
				new DAOQuery(new PropFilter("taskUUID", pTaskUUID)));
		if (taskInfo != null) {
			initTaskInfoApplication(taskInfo);
		}

		return taskInfo;
	}

	/**
	 * An unknown application name is only logged, so the task comes back with its application
	 * unset.
	 */
	void initTaskInfoApplication(ActivityTaskInfo pTaskInfo) {
		try {
			pTaskInfo.setApplication(mLogicalModel.getApplication(pTaskInfo.getApplicationName()));
		} catch (NoSuchApplicationException ex) {
			ActivityServiceImpl.LOGGER.warn("Error loading activity", ex);
		}
	}

	/**
	 * Counts MTA_DATA_EDITION rows with this helper's edition UUID and STATUS 'OPEN'; any count
	 * other than exactly 1, including 0, throws. intValueExact would throw ArithmeticException for
	 * a value outside int range.
	 */
	void assertDataEditionOpen(Connection pConnection)
			throws ActivityIllegalStateException {
		Map<String, ? extends Object> params = Collections.singletonMap("UUID", ByteArray2UUIDConverter.uuid2ByteArray(mDataEditionUUID));
		final BigDecimal count = SQLUtils.querySingleValue(pConnection, "select count(*) from MTA_DATA_EDITION where UUID = :UUID and STATUS = 'OPEN'", 1320, params);
		if (count.intValueExact() != 1) {
			throw new ActivityIllegalStateException("Data Edition is not in OPEN status");
		}
	}

	/**
	 * As with tasks, a missing application is logged and the activity is returned without one.
	 */
	void initActivityApplication(final Activity activity) {
		try {
			activity.setApplication(mLogicalModel.getApplication(activity.getApplicationName()));
		} catch (NoSuchApplicationException ex) {
			ActivityServiceImpl.LOGGER.warn("Error loading activity app", ex);
		}
	}

	/**
	 * Both the check and the username in the denial exception come from the security context at
	 * the moment of the call.
	 */
	public void assertClaimActionAuthorized(final IHumanTask pTask) {
		if (!logicalSecuProvider().isTaskActionAuthorized(pTask)) {
			throw ActivityPermissionDeniedException.claimNotAuthorized(pTask,
					logicalSecuProvider().getUsername());
		}
	}

	/**
	 * Fetched afresh on every call rather than cached, so it follows whatever security context is
	 * current.
	 */
	private ILogicalModelSecurityProvider logicalSecuProvider() {
		return dataSecurityContextProvider.getSecurityContext().getLogicalModelSecurityProvider();
	}

	/**
	 * An unknown task UUID throws; the activity is reloaded without history and linked to the
	 * task. If the activity row is missing, reloadActivity returns null and the task is linked to
	 * null.
	 */
	public ActivityServiceImpl.ActivityAndTask reloadActivityAndTask(final Connection pConnection,
			final UUID pActivityTaskUUID) throws ActivityIllegalStateException {
		final ActivityTask reloadedTask = mDAO.getObject(pConnection, ActivityTask.class, new DAOQuery(new PropFilter("taskUUID", pActivityTaskUUID)));
		if (reloadedTask == null) {
			throw new ActivityIllegalStateException(pActivityTaskUUID.toString() + " is not a known ActivityTask UUID.");
		}

		final Activity reloadedActivity = reloadActivity(pConnection, reloadedTask.getActivityUUID(), false);
		reloadedTask.setActivity(reloadedActivity);
		return new ActivityServiceImpl.ActivityAndTask(reloadedActivity, reloadedTask);
	}

	/**
	 * Returns null when no activity row matches. With pWithHistory the tasks are read in ascending
	 * taskSequence, each is pointed back to this same instance, and the list is stored on the
	 * activity.
	 */
	public Activity reloadActivity(Connection pConnection, UUID pActivityUUID, boolean pWithHistory) {
		final Activity reloaded = mDAO.getObject(pConnection, Activity.class, new DAOQuery(new PropFilter(Activity.ACTIVITY_UUID, pActivityUUID)));
		if (reloaded == null) {
			return null;
		}
		initActivityApplication(reloaded);
		if (pWithHistory) {
			final DAOQuery tasksQuery = new DAOQuery(
					new PropFilter(Activity.ACTIVITY_UUID, pActivityUUID),
					new OrderBy(OrderByProp.asc("taskSequence"))
			);
			List<ActivityTask> taskHistory = mDAO.getObjects(pConnection, ActivityTask.class, tasksQuery);
			for (ActivityTask task : taskHistory) {
				task.setActivity(reloaded);
			}
			reloaded.setTaskHistory(taskHistory);
			return reloaded;
		} else {
			return reloaded;
		}
	}

	/**
	 * Performs the checks common to all task actions.
	 * <ul>
	 * 	<li>Check data edition is open.</li>
	 *  <li>Reload the task and its activity.</li>
	 *  <li>Check the task data is modifiable.</li>
	 * </ul>
	 *
	 * @param pTaskID The task to perform the action on.
	 * @param pConnection
	 *            SQL connection to use.
	 * @return The reloaded task.
	 */
	public ActivityTask assertBeforeAction(UUID pTaskID,
			Connection pConnection) throws ActivityIllegalStateException,
			ActivityPermissionDeniedException {

			// 1. Check data edition is open.
			assertDataEditionOpen(pConnection);

			// 2. Reload the task and its activity.
				ActivityServiceImpl.ActivityAndTask actAndTask = reloadActivityAndTask(pConnection, pTaskID);
				final ActivityTask reloadedTask = actAndTask.getTask();

				// Runs against the freshly reloaded task, so the rules see the stored state rather
				// than a copy held by the caller.
				assertTaskDataModifiable(reloadedTask);
				return reloadedTask;
	}

	/**
	 * Optimistic update: with a stored revision of 7 and txRevision 8, the row is written only
	 * where REVISION is still 7; if another transaction already changed it, 0 rows match and the
	 * exception is thrown. The in-memory activity keeps revision 8 and the new update fields even
	 * then.
	 */
	void updateActivity(Connection pConnection, Date txDate, long txRevision,
			Activity reloadedActivity) {
		final long actPrevRevision = reloadedActivity.getActivityRevision();
		reloadedActivity.setActivityRevision(txRevision);

		reloadedActivity.setActivityUpdateDate(txDate);
		reloadedActivity.setActivityUpdateUser(logicalSecuProvider().getUsername());

		if (getDAO().update(pConnection, reloadedActivity, new PropFilter(Activity.ACTIVITY_REVISION_PROPERTY, actPrevRevision)) != 1) {
			throw new ActivityIllegalStateException("Concurrent modification : Activity has been modified concurrently");
		}
	}

	/**
	 * Same revision check as updateActivity, also writing label, priority and start comments.
	 */
	void updateActivityProperties(Connection connection, Date txDate, long txRevision,
			Activity reloadedActivity, String activityLabel, ActivityPriority priority, String startupComments) {
		final long actPrevRevision = reloadedActivity.getActivityRevision();
		reloadedActivity.setActivityRevision(txRevision);

		reloadedActivity.setActivityUpdateDate(txDate);
		reloadedActivity.setActivityUpdateUser(logicalSecuProvider().getUsername());
		reloadedActivity.setActivityLabel(activityLabel);
		reloadedActivity.setActivityPriority(priority);
		reloadedActivity.setActivityStartComments(startupComments);

		if (getDAO().update(connection, reloadedActivity,new PropFilter(Activity.ACTIVITY_REVISION_PROPERTY, actPrevRevision)) != 1) {
			throw new ActivityIllegalStateException("Concurrent modification : Activity has been modified concurrently");
		}
	}



	/**
	 * Same optimistic scheme for the task, filtered on its previous taskRevision.
	 */
	void updateTask(Connection pConnection, ActivityTask reloadedTask, Date txDate,
			long txRevision) {
		final long taskPrevRevision = reloadedTask.getTaskRevision();
		reloadedTask.setTaskRevision(txRevision);
		reloadedTask.setTaskUpdateDate(txDate);
		reloadedTask.setTaskUpdateUser(logicalSecuProvider().getUsername());
		if (getDAO().update(pConnection, reloadedTask,
				new PropFilter("taskRevision", taskPrevRevision)) != 1) {
			throw new ActivityIllegalStateException("Concurrent modification : ActivityTask has been modified concurrently");

		}
	}

	/**
	 * Plain insert with no revision check.
	 */
	public void insert(Connection pConnection, ActivityTask pNewToTask) {
			getDAO().insert(pConnection, pNewToTask);

		}

	/**
	 * Runs in its own transaction and loads the full task history; returns null for an unknown
	 * UUID.
	 */
	public IActivity getActivity(final UUID pActivityID) {
		return SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<IActivity>() {

			@Override
			public IActivity doInTransaction(Connection pConnection) {
				final Activity reloaded = reloadActivity(pConnection, pActivityID, true);
				return reloaded;
			}
		});
	}

	/**
	 * Performs the checks common to all task actions in a new transaction.
	 * <ul>
	 * 	<li>Check data edition is open.</li>
	 *  <li>Reload the task and its activity.</li>
	 *  <li>Check the task data is modifiable.</li>
	 * </ul>
	 * @param pTaskID The task to perform the action on.
	 * @return The reloaded task.
	 */
	public ActivityTask assertBeforeAction(final UUID pTaskID) {

		// Wraps the connection-based checks in a transaction from the repository data source and
		// hands back the reloaded task.
		final ActivityTask preChecksReloadedTask = SQLUtils.execute(getRepositoryDataSource(), new ITransactionCallback<ActivityTask>() {

			@Override
			public ActivityTask doInTransaction(Connection pConnection) {
				return assertBeforeAction(pTaskID, pConnection);
			}
		});

		return preChecksReloadedTask;
	}

	/**
	 * Every assertion below delegates to TaskSupport with the current user's logical-model
	 * security provider.
	 */
	protected void assertTaskDataModifiable(final IActivityTask reloadedTask)
			throws ActivityIllegalStateException {
		TaskSupport.assertTaskDataModifiable(reloadedTask, logicalSecuProvider());
	}


	public void assertTaskCompletable(final IActivityTask reloadedTask) {
		TaskSupport.assertCompletable(reloadedTask, logicalSecuProvider());

	}

	public void assertTaskUnclaimable(final ActivityTask reloadedTask)
			throws ActivityIllegalStateException,
			ActivityPermissionDeniedException {
		TaskSupport.assertUnclaimable(reloadedTask, logicalSecuProvider());
	}

	public void assertTaskClaimable(final IActivityTask reloadedTask) {
		TaskSupport.assertClaimable(reloadedTask, logicalSecuProvider());
	}

}

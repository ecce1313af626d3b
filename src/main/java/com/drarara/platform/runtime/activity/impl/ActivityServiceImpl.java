/*
 * Manages workflow activities and their human tasks in a repository database. It starts an
 * activity with its first task, claims and unclaims tasks, completes a task by following a
 * workflow transition, and stores labels, priorities and comments. Each write runs inside one
 * SQLUtils.execute transaction callback: it reloads the activity and task through ActivityHelper,
 * checks their state, then stamps every changed row with the database time and a fresh revision
 * from a sequence. Listener events fire after the callback returns, while notifier calls for
 * created or unclaimed tasks run inside the transaction. Task listings build filter trees from the
 * current user's roles, admin rights and start rights, then AND them with a base filter on data
 * branch and application.
 */
package com.drarara.platform.runtime.activity.impl;

import com.drarara.commons.dao.BooleanCondition;
import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.DAOQueryUtil;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.lang.EllipsisUtil;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.mdm.runtime.activity.ActivityIllegalStateException;
import com.drarara.mdm.runtime.activity.ActivityPermissionDeniedException;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.CompletionOptions;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityService;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.activity.IPreTransitionProblemsReport;
import com.drarara.mdm.runtime.activity.TaskFilterType;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IHumanTask;
import com.drarara.mdm.runtime.model.logical.IHumanWorkflow;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IWorkflowTransition;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTaskException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchTransitionException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.ws.activity.impl.ActivityServiceSupport;
import com.drarara.mdm.ws.activity.impl.TaskCompletionResult;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.ActivityListener;
import com.drarara.platform.runtime.activity.ExtendedCompletionOptions;
import com.drarara.platform.runtime.activity.IActivityTaskDataAction;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.security.DataSecurityContext;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of the {@link IActivityService}.
 */
public class ActivityServiceImpl implements IAdvancedActivityService {
    
    /**
     * Shared logger; used here for skipped notification messages and for data action failures.
     */
    public final static Logger LOGGER = LoggerFactory.getLogger(ActivityServiceImpl.class);
    
    /**
     * Maximum label length in characters. assertLabelValue enforces it on caller labels, and
     * getLabel passes it as the bound to EllipsisUtil.ellipsisEnd for default labels taken from
     * the model.
     */
    private static final int LABEL_LENGTH = 128;
    
    /**
     * Optional notifier. When it is null, isNotificationSupported returns false and task
     * notification requests are only logged.
     */
    private IActivityNotifier mIActivityNotifier;
    
    /**
     * Supplies the text of the named SQL resources read by insertBatch and getJobUUID.
     */
    private ResourceAsStringCache mStatementsCache;
    
    /**
     * Does the reloading, state assertions, DAO inserts and row updates; most operations here
     * delegate their persistence to it.
     */
    private ActivityHelper mActivityHelper;

    /**
     * Registered listeners. Being a HashSet, adding the same listener twice registers it once. The
     * fire methods iterate over a copy, so a listener may add or remove listeners while it is
     * being notified.
     */
    private Set<ActivityListener> activityListeners = new HashSet<>();
    /**
     * Supplies the current security context, which is queried again on every call to
     * securityContext().
     */
    private DataSecurityContextProvider dataSecurityContextProvider;
    /**
     * Logical model taken from the data access model at construction; used for application lookup,
     * default labels and notifier calls.
     */
    private IModel mLogicalModel;
    /**
     * Used directly only by getTask; every other operation obtains its data source from
     * mActivityHelper.
     */
    private DataSource mRepositoryDataSource;
    /**
     * Runs pre-transition validation, both inside doCompleteTask and for validatePreTransition.
     */
    private TransitionValidationService mDataValidationHelper;
    
    
    /**
     * Stores the collaborators. The logical model is read once from pDAtaAccessModel here, so that
     * argument must not be null.
     */
    public ActivityServiceImpl(final DataSource pRepositoryDataSource,
            DataSecurityContextProvider dataSecurityContextProvider, 
            final UUID pDataEditionUUID, 
            final TransitionValidationService validationHelper,
            final ActivityHelper activityHelper, 
            IDataManager pDataManager,
            IDataAccessModel pDAtaAccessModel, 
            IActivityNotifier pNotifier) {
        mActivityHelper = activityHelper;
        mRepositoryDataSource = pRepositoryDataSource;
        mDataValidationHelper = validationHelper;
        this.dataSecurityContextProvider = dataSecurityContextProvider;
        mLogicalModel = pDAtaAccessModel.getModel();
        this.mStatementsCache = new ResourceAsStringCache(getClass());
        this.mIActivityNotifier = pNotifier;
    }
    
    
    /**
     * Determines is service provider notification service is available or not.
     * 
     * @return <code>true</code>
     *            if service provider notification service is available <br>
     *         <code>false</code>
     *            if service provider notification service is <b>NOT</b> available .
     *
     */
    @Override
    public boolean isNotificationSupported(){
        // Support depends only on whether a notifier was passed to the constructor.
        if (mIActivityNotifier != null) {
            return true;    
        }
        return false;
    }
    
    /**
     * Builds a task for pHumanTask in the given activity without persisting it; callers insert it
     * themselves. Creation, update and revision fields all take txDate and revID, so the task
     * shares the stamp of the surrounding transaction. When pClaimTask is true, the current user
     * becomes performer with claim date txDate; otherwise both fields stay unset.
     */
    protected ActivityTask createNewTask(Activity activity, IHumanTask pHumanTask, boolean pNotifyAssigneeRole,
            boolean pClaimTask, Date txDate, long revID, UUID pTaskUUID, int pSequence) {
        ActivityTask currentTask = new ActivityTask();
        currentTask.setActivity(activity);
        currentTask.setTaskUUID(pTaskUUID);
        currentTask.setTaskSequence(pSequence);
        currentTask.setTaskName(pHumanTask.getName());
        currentTask.setTaskCreationDate(txDate);
        // The username is read from the security context at call time; the same user is recorded
        // as creator and as last updater.
        currentTask.setTaskCreationUser(securityContext().getUsername());
        
        // Not sure it's the right place
        currentTask.setTaskAssigneeRole(pHumanTask.getAssignedToRoleName());
        // Records whether the assignee role is being notified of this task.
        currentTask.setTaskRoleNotified(pNotifyAssigneeRole);
        
        // Claiming at creation sets the performer and claim date together, the same pair that
        // claimTask sets and unclaimTask clears.
        if (pClaimTask == true) {
            currentTask.setTaskClaimDate(txDate);
            currentTask.setTaskPerformer(securityContext().getUsername());
        }
        
        // TXSTAMP
        currentTask.setTaskRevision(revID);
        currentTask.setTaskUpdateDate(txDate);
        currentTask.setTaskUpdateUser(securityContext().getUsername());
        
        return currentTask;
    }
    
    /**
     * Fetched on every call, so the user reflects whoever is current when the calling method runs.
     */
    private DataSecurityContext securityContext() {
        return this.dataSecurityContextProvider.getSecurityContext();
    }


    /**
     * Rejects comments longer than 4000 characters with IllegalArgumentException; null passes. For
     * example, a comment of 4001 characters fails and one of exactly 4000 is accepted.
     */
    private void assertCommentsValue(String pComments) {
        int maxLength = 4000;
        if (pComments != null && pComments.length() > maxLength) {
            throw new IllegalArgumentException(MessageFormat.format("Comments length should not exceed {0} characters", maxLength));
        }
    }

    /**
     * Same rule as assertCommentsValue but bounded by LABEL_LENGTH. A null label passes, and
     * startActivity then replaces it with the workflow label in getLabel.
     */
    private void assertLabelValue(String pLabel) {
        if (pLabel != null && pLabel.length() > LABEL_LENGTH) {
            throw new IllegalArgumentException(MessageFormat.format("Label length should not exceed {0} characters", LABEL_LENGTH));
        }
    }

    /**
     * Draws the next value of the load ID sequence on the given connection. The value is cast to
     * BigDecimal and converted with longValueExact, which throws ArithmeticException if it has a
     * fraction or exceeds the long range.
     */
    protected long nextLoadID(Connection pConnection) {
        BigDecimal loadID = (BigDecimal) SQLUtils.querySingleValue(pConnection, "select SEQ_LOADID.NEXTVAL from DUAL");
        return loadID.longValueExact();
    }

    /**
     * Draws the next batch ID from its own sequence, with the same BigDecimal conversion; used
     * only when a workflow is submitted.
     */
    protected long nextBatchID(Connection pConnection) {
        BigDecimal loadID = (BigDecimal) SQLUtils.querySingleValue(pConnection, "select SEQ_BATCHID.NEXTVAL from DUAL");
        return loadID.longValueExact();
    }

 
    /**
     * Each write transaction draws one revision here and applies it to every task and activity row
     * it touches, so rows changed together share one revision.
     */
    protected long nextRevisionID(Connection pConnection) {
        BigDecimal revisionID = (BigDecimal) SQLUtils.querySingleValue(pConnection, "select SEQ_REVISION.NEXTVAL from DUAL");
        return revisionID.longValueExact();
    }


    
    /**
     * Reads the time from the database through the connection's dialect rather than the JVM clock,
     * so all dates written in one transaction come from one source.
     */
    protected Date getDBDate(Connection pConnection) {
        Timestamp tstamp = DBMeta.getDialect(pConnection).getTimeStamp(pConnection);
        return SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(tstamp);
    }
    
    /**
     * UUIDs are generated by the connection's dialect rather than by java.util.UUID.
     */
    protected UUID newUUID(Connection pConnection) {
        return DBMeta.getDialect(pConnection).newUUID(pConnection);
    }

    
    /**
     * Reloads the activity with its task history on the same connection, so it sees rows inserted
     * earlier in the current transaction. It then treats the last history entry as the created
     * task and the entry before it, if any, as the previous task. Only the activity UUID is taken
     * from pCreatedTask.
     */
    private void notifyTaskCreated(Connection pConnection, IActivityTask pCreatedTask,
            Locale pUserLocale) {
        if(this.isNotificationSupported()){
            // A null locale falls back to the JVM default locale before the notifier is called.
            if (pUserLocale == null) {
                pUserLocale = Locale.getDefault();
            }
            
            Activity activityWithHistory = this.mActivityHelper.reloadActivity(pConnection, pCreatedTask.getActivityUUID(), true);
            
            IActivityTask previousTask = null;
            // With a single task in history there is no previous task. With n tasks the previous
            // one is at index n - 2; for example, with 3 tasks it is index 1 and the created task
            // is index 2.
            if (activityWithHistory.getTaskHistory().size() > 1) {
                previousTask = activityWithHistory.getTaskHistory().get(activityWithHistory.getTaskHistory().size() - 2);
            }
            IActivityTask createdTask = activityWithHistory.getTaskHistory().get(activityWithHistory.getTaskHistory().size() - 1);
            this.mIActivityNotifier.notifyTaskCreated(this.mLogicalModel, createdTask, previousTask, 
                    activityWithHistory, pUserLocale);
        }
        else{            
        // Without a notifier the request is only logged at info level, and the surrounding
        // transaction goes on.
        LOGGER.info("Notification not configured. Ignoring task creation notification request.");
        }
        
    }

    /**
     * Follows the same reload-and-pick pattern as notifyTaskCreated, but also forwards the
     * performer captured before the claim was cleared. The locale is passed on as given, with no
     * default applied.
     */
    private void notifyTaskUnclaimed(Connection pConnection, ActivityTask pUnclaimedTask, Locale pUserLocale,
            String pPreviousPerformer) {
        if(this.isNotificationSupported()){
            
            Activity activityWithHistory = this.mActivityHelper.reloadActivity(pConnection, pUnclaimedTask.getActivityUUID(), true);
            
            IActivityTask previousTask = null;
            if (activityWithHistory.getTaskHistory().size() > 1) {
                previousTask = activityWithHistory.getTaskHistory().get(activityWithHistory.getTaskHistory().size() - 2);
            }
            // The last history entry is handed to the notifier in the unclaimed-task position.
            IActivityTask createdTask = activityWithHistory.getTaskHistory().get(activityWithHistory.getTaskHistory().size() - 1);
            
            this.mIActivityNotifier.notifyTaskUnclaimed(this.mLogicalModel,createdTask,previousTask,
                    activityWithHistory,pUserLocale,pPreviousPerformer);
        }
        else{            
            LOGGER.info("Notification not configured. Ignoring task unclaimed notification request.");
        }
    }
        
  
    /**
     * Completes the task through the submit or cancel transition of its human task, chosen by the
     * submit flag. It passes null options, so no next task is claimed or notified. taskCompleted
     * fires after the transaction with whatever result came back, and the submitted batch ID is
     * read from that result.
     */
    private Long completeWorkflow(final UUID pTaskID, final String pCompletionComments, final boolean submit) {
        ITaskCompletionResult res = SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<ITaskCompletionResult>() {
            public ITaskCompletionResult doInTransaction(Connection pConnection) {
                // The edition is checked before the reload; doCompleteTask checks it again.
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);
                
                ActivityAndTask actAndTask = ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                ActivityTask reloadedTask = actAndTask.getTask();
                
                IWorkflowTransition transition = null;
                // The transition is found from the human task of the reloaded row, not from any
                // state the caller holds.
                if (submit) {
                    transition = ActivityServiceSupport.findSubmitTransition(reloadedTask.getHumanTask());
                } else {
                    transition = ActivityServiceSupport.findCancelTransition(reloadedTask.getHumanTask());
                }
                return ActivityServiceImpl.this.doCompleteTask(pConnection, actAndTask, transition, pCompletionComments, null);
            }
        });
        // Fired outside the transaction, after the callback has returned.
        fireTaskCompleted(pTaskID, res);
        return res.getSubmittedBatchID();
    }
    
    /**
     * Inserts one batch row for a submitted activity. It binds a fresh batch UUID, the revision,
     * the timestamp, the current user, the job, the data edition and the batch ID as named
     * parameters of the INSERT_BATCH.sql statement. doCompleteTask passes the activity UUID as
     * pLoadUUID. The statement is closed in finally whether or not execution throws.
     */
    protected void insertBatch(Connection pConnection, long pBatchID, UUID pJobUUID, long pRevision, Date pDate, UUID pLoadUUID) {
        String insertBatch = mStatementsCache.getResourceAsString("INSERT_BATCH.sql");
        UUID batchUUID = newUUID(pConnection);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("BATCH_UUID", ByteArray2UUIDConverter.uuid2ByteArray(batchUUID));
        params.put("REVISION", pRevision);
        // The java.util.Date is converted to java.sql.Timestamp for JDBC binding.
        params.put("TXDATE", SqlTimestamp2UtilDateConverter.utilDate2SqlTimestamp(pDate));
        params.put("USERNAME", securityContext().getUsername());
        params.put("JOB_UUID", ByteArray2UUIDConverter.uuid2ByteArray(pJobUUID));
        params.put("LOAD_UUID", ByteArray2UUIDConverter.uuid2ByteArray(pLoadUUID));
        params.put("DATA_EDITION_UUID", ByteArray2UUIDConverter.uuid2ByteArray(mActivityHelper.getDataEditionUUID()));
        params.put("BATCH_ID", pBatchID);

        SQLStmt stmt = new SQLStmt(pConnection, insertBatch);
        try {
            // Parameters are bound by name, so the HashMap's iteration order does not matter.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                stmt.setParamValue(entry.getKey(), entry.getValue());
            }
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    /**
     * Looks up the deployed job's UUID by name within the current data edition. A null result,
     * meaning no such job, raises RuntimeException from the submit path of doCompleteTask before
     * the activity is updated.
     */
    protected UUID getJobUUID(Connection pConnection, String pJobName) {
        String selectJobUUID = mStatementsCache.getResourceAsString("SELECT_JOB_UUID.sql");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("DATA_EDITION_ID", ByteArray2UUIDConverter.uuid2ByteArray(mActivityHelper.getDataEditionUUID()));
        params.put("JOB_NAME", pJobName);
        byte[] jobUUID = (byte[]) SQLUtils.querySingleValue(pConnection, selectJobUUID, Types.VARCHAR, params);
        if (jobUUID == null) {
            throw new RuntimeException("Cannot find deployed model job for job name " + pJobName);
        }
        return ByteArray2UUIDConverter.byteArray2UUID(jobUUID);
    }
    
    

    /**
     * Combines the caller's query with the base filter for the current data branch and
     * application, and with the default ordering, through DAOQueryUtil.applyBaseFilter.
     */
    protected DAOQuery applyDefaultQuery(DAOQuery pQuery, String pApplicationName) {
        return DAOQueryUtil.applyBaseFilter(pQuery, getBaseFilter(pApplicationName), getBaseOrderBy());
    }

    /**
     * Sorts by loadID descending, so the most recently loaded activities come first; ties on
     * loadID are ordered by taskUUID, also descending.
     */
    private OrderBy getBaseOrderBy() {
        final OrderBy orderBy = new OrderBy();
        orderBy.addProp(OrderByProp.desc("loadID"));
        orderBy.addProp(OrderByProp.desc("taskUUID"));
        return orderBy;
    }
    
    
    /**
     * Used by countTasks. A null filter yields the base filter alone, so counting with null counts
     * every task of the application in the current data branch.
     */
    protected AndFilter applyDefaultFilter(final IFilterDefinition filter, String pApplicationName) {
        AndFilter defaultFilter = getBaseFilter(pApplicationName);
        if (filter == null) {
            return defaultFilter;
        }
        return new AndFilter(defaultFilter, filter);
    }

    /**
     * Restricts results to the helper's data branch and the named application; a new AndFilter is
     * built on each call.
     */
    private AndFilter getBaseFilter(String pApplicationName) {
        final PropFilter deFilter = new PropFilter("dataBranchUUID",this.mActivityHelper.getDataBranchUUID() );
        final PropFilter appFilter = new PropFilter("applicationName", pApplicationName);
        final AndFilter defaultFilter = new AndFilter(deFilter,appFilter);
        return defaultFilter;
    }

    /**
     * Ensures that the given workflow can be started by the current user
     * @param pWorkflow
     * @throws ActivityPermissionDeniedException if not
     */
    public void assertStartAllowed(IHumanWorkflow pWorkflow) throws ActivityPermissionDeniedException {
        // Asks the logical model security provider whether the current user may start the
        // workflow. The username in the exception also comes from that provider.
        if(!this.logicalModelSecurityProvider().isStartAuthorized(pWorkflow)){
            throw ActivityPermissionDeniedException.workflowStartNotAuthorized(pWorkflow,this.logicalModelSecurityProvider().getUsername());
        }
    }
    
    
    /**
     * Checks inputs and rights before opening the transaction. It then inserts a RUNNING activity
     * and its first task with sequence 0, both stamped with one database date and one revision.
     * The start task may be claimed by the starter, and its assignee role may be notified. The
     * started event, and the claimed event if the task was claimed, fire after the transaction
     * returns.
     */
    @Override
    public IActivityTask startActivity(IHumanTask pStartTask, String pActivityLabel, 
            String pComments, ActivityPriority pPriority, final boolean pClaimTask, 
            final boolean pNotifyAssigneeRole, final Locale pNotificationLocale )
            throws ActivityPermissionDeniedException, IllegalArgumentException {
        // Label and comment lengths are checked before any database work. A null label is replaced
        // below by the workflow label.
        assertLabelValue(pActivityLabel);
        assertCommentsValue(pComments);
        final IHumanWorkflow workflow = pStartTask.getWorkflow();
        // A null priority defaults to NORMAL.
        final ActivityPriority priority = pPriority != null ? pPriority : ActivityPriority.NORMAL;
        // Resolved outside the transaction so the anonymous callback can capture it as a final
        // local.
        final String activityLabel = getLabel(pActivityLabel, pStartTask, pNotificationLocale);
        

        
        // Only a task marked as a start task may begin an activity. Otherwise
        // IllegalArgumentException is thrown before any rights check.
        if (!pStartTask.isStartTask()) {
            throw new IllegalArgumentException(pStartTask.getName() + " is not a start task");
        }

        assertStartAllowed(workflow);
        // Claiming the start task also requires the claim right on that task.
        if(pClaimTask == true){
            this.mActivityHelper.assertClaimActionAuthorized(pStartTask);
        }
        IActivityTask newTask = SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<IActivityTask>() {
            public IActivityTask doInTransaction(Connection pConnection) {
                // The data edition must be open before anything is written.
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);
                // One database date and one revision stamp both the activity and its first task,
                // so they share creation and update values.
                final Date txDate = ActivityServiceImpl.this.getDBDate(pConnection) ;
                long revID = ActivityServiceImpl.this.nextRevisionID(pConnection);
                // The load ID comes from its own sequence and is stored on the activity; loadID is
                // the first sort key of task listings.
                long loadID = ActivityServiceImpl.this.nextLoadID(pConnection);
                Activity activity = new Activity(workflow.getApplication());
                UUID activityUUID = ActivityServiceImpl.this.newUUID(pConnection);
                activity.setActivityUUID(activityUUID);
                // The data branch is read from the data edition row. Listings filter on
                // dataBranchUUID, so this value decides where the activity shows up.
                UUID dataBranchUUID = getDataBranchUUID(pConnection);
                activity.setDataBranchUUID(dataBranchUUID);
                activity.setActivityRevision(revID);
                activity.setLoadID(loadID);;
                activity.setApplicationName(workflow.getApplication().getName());
                activity.setWorkflowName(workflow.getName());
                // XXX change this as soon as we have a type to start dups workflow
                if (workflow instanceof IDupsWorkflow) {
                    activity.setActivityType(ActivityType.DUPS_MGMT);
                } else {
                    activity.setActivityType(ActivityType.DATA_ENTRY);
                }
                activity.setActivityLabel(activityLabel);
                activity.setActivityPriority(priority );
                activity.setActivityCreationDate(txDate);
                // The initiator and updater come from the logical model security provider, while
                // createNewTask reads the username from the security context.
                activity.setActivityInitiator(ActivityServiceImpl.this.logicalModelSecurityProvider().getUsername());
                activity.setActivityStartComments(pComments);
                activity.setActivityStatus(ActivityStatus.RUNNING);
                activity.setActivityUpdateDate(txDate);
                activity.setActivityUpdateUser(ActivityServiceImpl.this.logicalModelSecurityProvider().getUsername());
                
                // The task UUID is drawn after the activity UUID. Sequence 0 marks the first task;
                // each completion to a next task adds one.
                UUID activityTaskUUID = ActivityServiceImpl.this.newUUID(pConnection);
                final ActivityTask currentTask = ActivityServiceImpl.this.createNewTask(activity, pStartTask, pNotifyAssigneeRole, 
                        pClaimTask, txDate, revID, activityTaskUUID,0);
                
                // The activity is inserted before its task.
                ActivityServiceImpl.this.mActivityHelper.getDAO().insert(pConnection, activity);
                ActivityServiceImpl.this.mActivityHelper.getDAO().insert(pConnection, currentTask);
                
                // The data edition is checked again after the inserts, before any notification is
                // sent.
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);
                
                // Notify the service provider to create a new task
                if(pNotifyAssigneeRole){
                    // Runs inside the transaction after both inserts, so the history reloaded by
                    // notifyTaskCreated contains the new task as its only entry.
                    ActivityServiceImpl.this.notifyTaskCreated(pConnection, currentTask, pNotificationLocale);
                }
         // The returned task carries the activity UUID and task UUID that the events below are
         // fired with.
         return  currentTask;
            }
            
            // Queries O_DATABRANCH for the helper's data edition UUID, bound as a named parameter,
            // and converts the returned byte array to a UUID.
            private UUID getDataBranchUUID(Connection pConnection) {
                //XXX Do this using the DAO (need to accept schema specification)
                UUID dataBranchUUID = ByteArray2UUIDConverter.byteArray2UUID((byte[]) SQLUtils.querySingleValue(pConnection, "select O_DATABRANCH from MTA_DATA_EDITION where UUID = :EDITION_UUID", Integer.MIN_VALUE, Collections.singletonMap("EDITION_UUID", ByteArray2UUIDConverter.uuid2ByteArray(ActivityServiceImpl.this.mActivityHelper.getDataEditionUUID()))));
                return dataBranchUUID;
            }
        });
        
        // Listeners are notified only after the transaction callback has returned without
        // throwing.
        fireActivityStarted(newTask.getActivityUUID());
        if (pClaimTask) {
            fireTaskClaimed(newTask.getTaskUUID());
        }
        return newTask;
    }

    /**
     * Any non-null caller label is returned unchanged. For null, the default is the workflow label
     * in pLocale, or in the JVM default locale, cut to LABEL_LENGTH with EllipsisUtil.ellipsisEnd.
     */
    private String getLabel(String pActivityLabel, IHumanTask pStartTask, Locale pLocale) {
        if (pActivityLabel != null) {
            return pActivityLabel;
        }
        Locale locale = pLocale != null ? pLocale : Locale.getDefault();
        String defaultLabel = this.mLogicalModel.getLabelProvider().getLabel(pStartTask.getWorkflow(), locale);
        return EllipsisUtil.ellipsisEnd(defaultLabel, LABEL_LENGTH);
    }

    /**
     * Completes through the submit transition and returns the ID of the batch inserted for the
     * workflow's on-submit job.
     */
    public long submit(final UUID pTaskID, final String pCompletionComments) throws ActivityIllegalStateException {
        return completeWorkflow(pTaskID, pCompletionComments, true);
    }

    /**
     * Completes through the cancel transition; the activity moves to CANCELED and no batch is
     * created.
     */
    public void cancel(final UUID pTaskID, final String pCompletionComments) throws ActivityIllegalStateException {
        completeWorkflow(pTaskID, pCompletionComments, false);
    }

    /**
     * Finds, through ActivityServiceSupport.findTransitionToTask, the outgoing transition that
     * leads to the task named transitionToTaskName and completes through it. The completion
     * options are built from the claim, notify and locale arguments. It returns the new task from
     * the result and fires taskCompleted after the transaction.
     */
    public IActivityTask completeTask(final UUID pTaskID, final String pCompletionComments, 
            final String transitionToTaskName, 
            final boolean pClaimTask, final boolean pNotifyAssignee, final Locale pNotificationLocale)
            throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        
        ITaskCompletionResult res = SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<ITaskCompletionResult>() {
            public ITaskCompletionResult doInTransaction(Connection pConnection) {
                // No data edition check is made here; doCompleteTask performs it first.
                final ActivityAndTask actAndTask = ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                IHumanTask  humanTask = actAndTask.getTask().getHumanTask();
                final IWorkflowTransition transition = ActivityServiceSupport.findTransitionToTask(humanTask, transitionToTaskName);
                final CompletionOptions options = new CompletionOptions();
                options.setClaimNextTask(pClaimTask);
                options.setNotifyNextTaskAssignee(pNotifyAssignee);
                options.setNotificationLocale(pNotificationLocale);
                return ActivityServiceImpl.this.doCompleteTask(pConnection, actAndTask, transition, pCompletionComments, options);
            }
        });
        fireTaskCompleted(pTaskID, res);
        return res.getNewTask();
        
    }


    /**
     * Reloads the task and checks that it is claimable. It then sets the current user as
     * performer, with the database date as claim date, and updates task and activity with a new
     * revision. taskClaimed fires after the transaction returns.
     */
    @Override
    public void claimTask(final UUID pTaskID) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
    SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            
            public UUID doInTransaction(Connection pConnection) {
                
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);

                final ActivityAndTask actAndTask =  ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection,pTaskID);
                
                ActivityTask reloadedTask = actAndTask.getTask();
                Activity reloadedActivity = actAndTask.getActivity();
                
                // The check runs against the row reloaded in this transaction rather than any copy
                // the caller holds.
                ActivityServiceImpl.this.mActivityHelper.assertTaskClaimable(reloadedTask);
                
                final Date txDate = ActivityServiceImpl.this.getDBDate(pConnection);
                long txRevision = ActivityServiceImpl.this.nextRevisionID(pConnection);
                
                reloadedTask.setTaskPerformer(ActivityServiceImpl.this.logicalModelSecurityProvider().getUsername());
                reloadedTask.setTaskClaimDate(txDate);
                // The task and its activity are updated with the same date and revision, so the
                // activity's update stamp follows each task change.
                ActivityServiceImpl.this.mActivityHelper.updateTask(pConnection, reloadedTask, txDate, txRevision);
                ActivityServiceImpl.this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);
                return null;
            }
        });
    
        fireTaskClaimed(pTaskID);
        
    }

    /**
     * Clears the performer and claim date of a task that passes the unclaim check, then updates
     * the task and its activity. If asked, it notifies with the former performer. taskUnclaimed
     * fires afterwards.
     */
    @Override
    public void unclaimTask(final UUID pTaskID, 
            final boolean pNotifyAssignee, final Locale pNotificationLocale) 
            throws ActivityIllegalStateException,ActivityPermissionDeniedException {
        
    SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            
            public IActivityTask doInTransaction(Connection pConnection) {
                
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);

                final ActivityAndTask actAndTask =  ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection,pTaskID);
                
                ActivityTask reloadedTask = actAndTask.getTask();
                Activity reloadedActivity = actAndTask.getActivity();
                
                ActivityServiceImpl.this.mActivityHelper.assertTaskUnclaimable(reloadedTask);
                
                final Date txDate = ActivityServiceImpl.this.getDBDate(pConnection);
                long txRevision = ActivityServiceImpl.this.nextRevisionID(pConnection);
                
                // The performer is captured before it is cleared, because the notifier needs the
                // former performer.
                final String perviousPerformer = reloadedTask.getTaskPerformer();
                
                reloadedTask.setTaskPerformer(null);
                reloadedTask.setTaskClaimDate(null);
                
                ActivityServiceImpl.this.mActivityHelper.updateTask(pConnection, reloadedTask, txDate, txRevision);
                ActivityServiceImpl.this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);
                 
                
                // Notify the service provider to unclaim the task
                if(pNotifyAssignee){
                    // Runs after the updates on the same connection, so the reloaded history
                    // reflects the cleared performer.
                    ActivityServiceImpl.this.notifyTaskUnclaimed(pConnection,reloadedTask,pNotificationLocale,perviousPerformer);
                }
                return null;
            }
        });
    
        fireTaskUnclaimed(pTaskID);
        
    }

    /**
     * Loads ActivityTaskInfo rows that match the caller's query, restricted to the current data
     * branch and application. It then sets each row's application through the helper. The raw cast
     * returns the same list typed as IActivityTask.
     */
    @Override
    public  List<IActivityTask> listTasks(final String pApplicationName,final DAOQuery pActivityQuery) {
      return SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<List<IActivityTask>>() {
            
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public List<IActivityTask> doInTransaction(Connection pConnection) {
              List<ActivityTaskInfo> res =  ActivityServiceImpl.this.mActivityHelper.getDAO().getObjects(pConnection, ActivityTaskInfo.class, 
                      ActivityServiceImpl.this.applyDefaultQuery(pActivityQuery, pApplicationName));
              
              // TODO optimize
              for (ActivityTaskInfo activity : res) {
                // Each row is initialized separately, with one helper call per task.
                ActivityServiceImpl.this.mActivityHelper.initTaskInfoApplication(activity);
            }
               
              return (List) res;
            }
        });
    }
    

    /**
     * The DAOQuery is built from the filter alone; the base filter and ordering are added by
     * applyDefaultQuery.
     */
    @Override
    public  List<IActivityTask> listTasks(final String pApplicationName,final IFilterDefinition pActivityFilter) {
        return listTasks(pApplicationName, new DAOQuery(pActivityFilter));
    }

    /**
     * Counts with the caller's filter ANDed with the base filter, in its own transaction.
     */
    @Override
    public long countTasks(final String pApplicationName,final IFilterDefinition pFilter) {
        return SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Long>() {
            
            public Long doInTransaction(Connection pConnection) {
           
          return ActivityServiceImpl.this.mActivityHelper.getDAO().countObjects(pConnection, ActivityTaskInfo.class, 
                  ActivityServiceImpl.this.applyDefaultFilter(pFilter,pApplicationName));
            }
        });
    }


    /**
     * Delegates to the helper without opening a transaction here.
     */
    @Override
    public IActivity getActivity(UUID pActivityID) {
        return this.mActivityHelper.getActivity(pActivityID);
    }


    /**
     * Runs the action outside any repository transaction, between a pre-check and a post-action
     * transaction. The pre-check returns the reloaded task that is passed to the action.
     * Afterwards the task is reloaded, checked as data-modifiable, and re-stamped together with
     * its activity under a new revision. A RuntimeException from that transaction or from
     * commitDataChanges triggers rollbackDataChanges and is rethrown. Exceptions from
     * executeDataAction itself propagate without a rollback call.
     */
    @Override
    public <T> T executeDataAction(final UUID pTaskID, final IActivityTaskDataAction<T> pDataAction) throws ActivityIllegalStateException {
        
        ActivityTask preChecksReloadedTask = assertBeforeAction(pTaskID);

        // The action receives the logical model security provider and the pre-checked task.
        final T result = pDataAction.executeDataAction(logicalModelSecurityProvider(),preChecksReloadedTask );
        try {
            SQLUtils.execute(mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<ActivityTask>() {
                public ActivityTask doInTransaction(Connection pConnection) {
                    
                    ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);
                    
                    final ActivityAndTask actAndTask = ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                    
                    ActivityTask postActionReloadedTask = actAndTask.getTask();
                    Activity  reloadedActivity =actAndTask.getActivity();
                    
                    // Checked again on the row reloaded after the action, because the action ran
                    // outside this transaction.
                    ActivityServiceImpl.this.mActivityHelper.assertTaskDataModifiable(postActionReloadedTask);

                    final Date txDate = ActivityServiceImpl.this.getDBDate(pConnection);
                    long txRevision = ActivityServiceImpl.this.nextRevisionID(pConnection);
                    
                    // No task field is changed here; updateTask records the new date and revision
                    // on the task.
                    ActivityServiceImpl.this.mActivityHelper.updateTask(pConnection,  postActionReloadedTask, txDate, txRevision);
                    ActivityServiceImpl.this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);
                    return postActionReloadedTask;
                }
            });
            // commit the external changes if any
            pDataAction.commitDataChanges();
        } catch (RuntimeException ex) {
            LOGGER.warn("Data action execution failed", ex);
            // rollback the external changes if any
            pDataAction.rollbackDataChanges();
            // The original exception is rethrown after the rollback, so callers still see the
            // failure.
            throw ex;
        }
        return result;
    }

    /**
     * Runs the checks required before acting on the given task.
     * 
     * @param pTaskID
     * @return the reloaded target task
     */
    @Override
    public ActivityTask assertBeforeAction(UUID pTaskID) {
       // Delegates to the helper, which returns the reloaded task.
       return this.mActivityHelper.assertBeforeAction(pTaskID);
    }


    /**
     * Matches tasks performed by the current user with no completion date. The application
     * restriction is added later by the base filter in listTasks and countTasks.
     */
    @Override
    public IFilterDefinition claimedByMeTaskFilter() {
        // Not completed and claimed by the current user
        return new AndFilter(new PropFilter("taskPerformer", this.logicalModelSecurityProvider().getUsername()),
                new PropFilter("taskCompletionDate", null));
    } 

   
    /**
     * Matches unclaimed tasks, those with a null claim date, that the user could claim through an
     * assignee role or a workflow admin right.
     */
    @Override
    public IFilterDefinition pendingTaskFilter(String pApplicationName) {
        // Not completed, not claimed but that I may claim 
        final PropFilter notYetClaimedTaskFilter = new PropFilter("taskClaimDate", null);
        final IFilterDefinition claimeableTaskFilter = authorizedClaimTaskFilter(pApplicationName);
        
        return new AndFilter(notYetClaimedTaskFilter,claimeableTaskFilter);
    }
    
    /**
     * Matches open tasks whose performer is neither null nor the current user, limited to tasks
     * the user could claim. The first NOT_EQUALS null excludes unclaimed tasks.
     */
    @Override
    public IFilterDefinition claimedByOthersTaskFilter(String pApplicationName) {
        IFilterDefinition claimedNotByMeTaskFilter = new AndFilter(
                new PropFilter("taskPerformer", IPropFilterDefinition.Operator.NOT_EQUALS, null),
                new PropFilter("taskPerformer", IPropFilterDefinition.Operator.NOT_EQUALS, this.logicalModelSecurityProvider().getUsername()),
                new PropFilter("taskCompletionDate", null)
            );
        IFilterDefinition authorizedTaskFilter = authorizedClaimTaskFilter(pApplicationName);
        return new AndFilter(claimedNotByMeTaskFilter,authorizedTaskFilter);
    }

    /**
     * Matches any task whose workflow the user administers, that the user could claim, or whose
     * workflow the user may start. For a data admin each branch is TRUE, so no task is excluded.
     */
    @Override
    public IFilterDefinition allActivitiesFilter(String pApplicationName) {                
        return new OrFilter(
            adminedWorkflowsFilter(pApplicationName),
            authorizedClaimTaskFilter(pApplicationName),
            initiatiatableWorkflowsFilter(pApplicationName)
        );
        
    }

    
    /**
     * Data admins get TRUE. Other users get an OR over the names of the application's workflows
     * they may start, or FALSE when there are none.
     */
    private IFilterDefinition initiatiatableWorkflowsFilter(String pApplicationName) {
        if (this.logicalModelSecurityProvider().isDataAdmin()) {
            return BooleanCondition.TRUE;
        } else {
            
            List<IHumanWorkflow> initiatableWorkflows = ListUtil.filter(
                    getApplication(pApplicationName).getHumanWorkflows(), 
                    new Predicate<IHumanWorkflow>() {
                        @Override
                        public boolean apply(IHumanWorkflow pObject) {
                            // Each workflow is kept only if the current user is authorized to
                            // start it.
                            return logicalModelSecurityProvider().isStartAuthorized(pObject);
                        }
                    });
            
            return workflowListBasedFilter(initiatableWorkflows);
        }
    }
    

    /**
     * Read from the current security context on every call.
     */
    private ILogicalModelSecurityProvider logicalModelSecurityProvider() {
        return securityContext().getLogicalModelSecurityProvider();
    }


    /**
     * Turns a workflow list into an OR of workflowName equality filters. For example, workflows A
     * and B give workflowName = A OR workflowName = B. An empty list gives FALSE, so the branch
     * matches no task.
     */
    public IFilterDefinition workflowListBasedFilter(List<IHumanWorkflow> initiatableWorkflows) {
        
        IFilterDefinition workflowListBasedFilter = null;
        if (!initiatableWorkflows.isEmpty()) {
            IFilterDefinition[] adminedWorkflowsFilters = new IFilterDefinition[initiatableWorkflows.size()];
            for (int i = 0; i < adminedWorkflowsFilters.length; i++) {
                adminedWorkflowsFilters[i] = new PropFilter("workflowName", initiatableWorkflows.get(i).getName());
            }
            workflowListBasedFilter = new OrFilter(adminedWorkflowsFilters);
        } else {   
            workflowListBasedFilter = BooleanCondition.FALSE;
        }
        return workflowListBasedFilter;
    }


    /**
     * A task is claimable when its assignee role is one of the user's roles, or when its workflow
     * is one the user administers.
     */
    private IFilterDefinition authorizedClaimTaskFilter(String pApplicationName) {
        return new OrFilter(assigneeRoleFilter(), adminedWorkflowsFilter(pApplicationName));
    }


    /**
     * Data admins match every task. Otherwise each of the user's roles gives one taskAssigneeRole
     * equality, and these are ORed; the roles are copied into a list so they can be indexed.
     * Unlike workflowListBasedFilter, an empty role set yields an OrFilter with no members.
     */
    private IFilterDefinition assigneeRoleFilter() {
        if (this.logicalModelSecurityProvider().isDataAdmin()) {
            return BooleanCondition.TRUE;
        } else {
            // Task which assignee role is one of the roles in the role filter
            List<String> roles = new ArrayList<String>(this.logicalModelSecurityProvider().getRoleNames());
            IFilterDefinition[] assigneeRoleBasedFilters = new IFilterDefinition[roles.size()];
            for (int i = 0; i < assigneeRoleBasedFilters.length; i++) {
                assigneeRoleBasedFilters[i] = new PropFilter("taskAssigneeRole", roles.get(i));
            }
            return new OrFilter(assigneeRoleBasedFilters);
        }
    }


    /**
     * Data admins get TRUE. Other users get the OR of the application's workflows for which
     * isWorkflowAdmin holds, or FALSE when there are none.
     */
    private IFilterDefinition adminedWorkflowsFilter(String pApplicationName) {
        if (this.logicalModelSecurityProvider().isDataAdmin()) {
            return BooleanCondition.TRUE;
        } else {
            
            List<IHumanWorkflow> adminedWorkflows = ListUtil.filter(getApplication(pApplicationName).getHumanWorkflows(), new Predicate<IHumanWorkflow>() {
                @Override
                public boolean apply(IHumanWorkflow pObject) {
                    return logicalModelSecurityProvider().isWorkflowAdmin(pObject);
                }
            });
            
            return workflowListBasedFilter(adminedWorkflows);
        }
    }
    
    
    /**
     * Retrieves and returns an application from the Logical Model based on its application name.
     *
     * @param pApplicationName application name.
     * @return Application.
     *
     */
    private IApplication  getApplication(String pApplicationName){
    // The application name is passed to the logical model unchanged; callers read its human
    // workflows.
    return this.mLogicalModel.getApplication(pApplicationName);
    }

    
    /**
     * Matches tasks performed by the current user that have a completion date.
     */
    @Override
    public IFilterDefinition completedTaskFilter() {
        // Completed and claimed by the current user
        return new AndFilter(new PropFilter("taskPerformer", this.logicalModelSecurityProvider().getUsername()),
                new PropFilter("taskCompletionDate", IPropFilterDefinition.Operator.NOT_EQUALS, null));
    }

    /**
     * Set semantics: adding a listener that is already registered has no effect.
     */
    @Override
    public void addActionListener(ActivityListener pListener) {
        this.activityListeners.add(pListener);
    }

    @Override
    public void removeActionListener(ActivityListener pListener) {
        // Removing a listener that is not registered has no effect.
        this.activityListeners.remove(pListener);
    }
    
    /**
     * Iterates a snapshot of the listeners. An exception from one listener stops delivery to the
     * rest and reaches the caller after the transaction has already finished.
     */
    protected void fireActivityStarted(UUID activityUUID) {
        for (ActivityListener l  : new ArrayList<>(this.activityListeners)) { 
            l.activityStarted(activityUUID);
        }
    }


    /**
     * Fired once the activity's label, priority and comments have been persisted.
     */
    protected void fireActivityPropertiesUpdated(UUID activityUUID) {
        for (ActivityListener l  : new ArrayList<>(this.activityListeners)) { 
            l.activityPropertiesUpdated(activityUUID);
        }
    }
    
    /**
     * Fired for a claim, and by startActivity when the start task is claimed at creation.
     */
    protected void fireTaskClaimed(UUID taskUUID) {
        for (ActivityListener l  : new ArrayList<>(this.activityListeners)) { 
            l.taskClaimed(taskUUID);
        }
    }


    /**
     * Fired after the performer and claim date have been cleared.
     */
    protected void fireTaskUnclaimed(UUID taskUUID) {
        for (ActivityListener l  : new ArrayList<>(this.activityListeners)) { 
            l.taskUnclaimed(taskUUID);
        }
    }


    /**
     * Receives whatever result completion produced, including a validation failure result.
     */
    protected void fireTaskCompleted(UUID taskUUID, ITaskCompletionResult completionResult) {
        for (ActivityListener l  : new ArrayList<>(this.activityListeners)) { 
            l.taskCompleted(taskUUID, completionResult);
        }
    }


    /**
     * Fired after a task's comments have been persisted.
     */
    protected void fireTaskPropertiesUpdated(UUID taskUUID) {
        for (ActivityListener l : new ArrayList<>(this.activityListeners)) {
            l.taskPropertiesUpdated(taskUUID);
        }
    }
    
    
    /**
     * Uses mRepositoryDataSource directly, and the lookup runs in its own transaction.
     */
    @Override
    public IActivityTask  getTask(final UUID pTaskUUID) {
        return SQLUtils.execute(this.mRepositoryDataSource, new ITransactionCallback< IActivityTask>() {
            public IActivityTask doInTransaction(Connection pConnection) {
                return  ActivityServiceImpl.this.mActivityHelper.getTask(pTaskUUID,pConnection);
            }
        });
    }


    /**
     * Maps the filter type to its filter and converts the paging criteria. The DAOQuery gets null
     * as its second argument, and ordering comes from applyDefaultQuery.
     */
    @Override
    public List<IActivityTask> listTasks(String pApplicationName, TaskFilterType pFilter, PageCriteria pPageCriteria) {
        return this.listTasks(pApplicationName, new DAOQuery(filter(pApplicationName, pFilter),null, toDAOPageCriteria(pPageCriteria)));
    }

    /**
     * Maps each TaskFilterType to its filter; CLAIMED_BY_ME ignores the application name. A null
     * type throws NullPointerException at the switch, and any value without a case throws
     * RuntimeException.
     */
    private IFilterDefinition filter(String pApplicationName, TaskFilterType pFilterType) {
        switch(pFilterType) {
            case CLAIMED_BY_ME: 
               return  this.claimedByMeTaskFilter();
            case CLAIMED_BY_OTHERS:
                return this.claimedByOthersTaskFilter(pApplicationName);
            case ALL:
                return this.allActivitiesFilter(pApplicationName);
            case PENDING:
                return this.pendingTaskFilter(pApplicationName);
            default:
                throw new RuntimeException("Unexpected FilterType"+pFilterType); 
        }
    }

    /**
     * Null means no paging. Otherwise the start index and page size are copied into the DAO page
     * criteria.
     */
    private com.drarara.commons.dao.PageCriteria toDAOPageCriteria(PageCriteria pPageCriteria) {
        if (pPageCriteria == null) {
            return null;
        }
        return new com.drarara.commons.dao.PageCriteria(pPageCriteria.getStartIndex(), pPageCriteria.getPageSize());
    }
    
    /**
     * Counts with the filter mapped from the type, through the same base filter as the listing.
     */
    @Override
    public long countTasks(String pApplicationName, TaskFilterType pFilter){
        return this.countTasks(pApplicationName,filter(pApplicationName, pFilter));
    }


    /**
     * Resolves the outgoing transition by name inside the transaction and runs doCompleteTask with
     * the caller's options. The returned result may report a validation failure instead of a
     * completed transition; taskCompleted fires either way.
     */
    @Override
    public ITaskCompletionResult completeTask(final UUID pTaskID, final String pTransitionName, final String pCompletionComments,
            final CompletionOptions pOptions) throws ActivityIllegalStateException, ActivityPermissionDeniedException {
        ITaskCompletionResult result = SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<ITaskCompletionResult>() {
            public ITaskCompletionResult doInTransaction(Connection pConnection) {
                final ActivityAndTask actAndTask = ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                return ActivityServiceImpl.this.doCompleteTask(pConnection, actAndTask, getTransition(actAndTask.getTask(), pTransitionName), pCompletionComments, pOptions);
            }
        });
        fireTaskCompleted(pTaskID, result);
        return result;
    }

    /**
     * Maps the model's lookup exceptions to ActivityIllegalStateException. A missing task and a
     * missing transition give the same message, naming the transition, the task and the workflow.
     */
    private IWorkflowTransition getTransition(IActivityTask fromTask, String pTransitionName) {
        IWorkflowTransition transition = null;
        try {
            IHumanTask humanTask = fromTask.getHumanTask();
            transition = humanTask.getOutgoingTransition(pTransitionName);
        } catch (NoSuchWorkflowException e) {
            throw new ActivityIllegalStateException(MessageFormat.format("There is no workflow named {0}", fromTask.getWorkflowName()));
        } catch (NoSuchTaskException e) {
            throw new ActivityIllegalStateException(MessageFormat.format("There is no outgoing transition named {0} for task {1} (workflow {2})", pTransitionName, fromTask.getTaskName(), fromTask.getWorkflowName()));
        } catch (NoSuchTransitionException e) {
            throw new ActivityIllegalStateException(MessageFormat.format("There is no outgoing transition named {0} for task {1} (workflow {2})", pTransitionName, fromTask.getTaskName(), fromTask.getWorkflowName()));
        }
        return transition;
    }


    /**
     * Completes the task by transitioning its workflow instance to a next task, submitting it or canceling it. 
     *
     * @param pConnection
     * @param reloadedTask
     * @param pTransition The transition
     * @param pCompletionComments The completion comments stored on the completed task
     * @param pOptions Completion options
     * @return full info about the new situation, except if the workflow is submitted (in that case, the submittedBatchID says all)
     */
    protected ITaskCompletionResult doCompleteTask(Connection pConnection, final ActivityAndTask reloadedTask, final IWorkflowTransition pTransition, final String pCompletionComments, CompletionOptions pOptions) {

        // Step 1 : Validation of the preconditions 
        this.mActivityHelper.assertDataEditionOpen(pConnection);

        // The comment length is checked after the data edition check; both throw before anything
        // changes.
        assertCommentsValue(pCompletionComments);
        
        // The task must still be completable as reloaded in this transaction.
        this.mActivityHelper.assertTaskCompletable(reloadedTask.getTask());
        
        // Null when the transition's target node is not a human task. In that case only a submit
        // or cancel transition can complete; any other transition throws at the end.
        IHumanTask targetHumanTask = pTransition.getToNode() instanceof IHumanTask ? (IHumanTask) pTransition.getToNode(): null;
                
        // Claiming next task actually means that the current user should be able to perform the next task
        boolean claimTask =  targetHumanTask != null && pOptions != null && pOptions.isClaimNextTask();
        // Claiming the next task requires the claim right on that target task, checked before
        // validation runs.
        if (claimTask == true){
            this.mActivityHelper.assertClaimActionAuthorized(targetHumanTask);
        }
   
        // Tries to get the preferences for a completion validation skip
        boolean skipValidations = false;
        // Only ExtendedCompletionOptions can ask to skip validation; plain options and null never
        // skip it.
        if(pOptions instanceof ExtendedCompletionOptions){
            skipValidations = ((ExtendedCompletionOptions)pOptions).isSkipPreTransition();
        }    

        if ((!skipValidations)) {
            // Validation runs in this transaction with the flag false and a
            // LazySemProgressMonitor; validatePreTransition passes true and the caller's monitor
            // instead. A non-null report returns a failure result before any date, revision or
            // UUID is drawn and before the task is touched.
            final IPreTransitionProblemsReport validationFailure = this.mDataValidationHelper.validatedPreTransition(pConnection, reloadedTask, pTransition, false, new LazySemProgressMonitor());
            if (validationFailure != null) {
                return TaskCompletionResult.failure(validationFailure);
            }
        }
            
        
        // Notification needs both a human target task and options that request it.
        boolean notifyAssignee = targetHumanTask != null && pOptions != null && pOptions.isNotifyNextTaskAssignee();
        // One date and one revision stamp the completed task, the activity, any new task and any
        // batch row.
        final Date txDate = getDBDate(pConnection);
        long txRevision = nextRevisionID(pConnection);
        // A UUID is drawn for the next task even when the transition submits or cancels and no
        // task is created.
        UUID newTaskUUID = newUUID(pConnection);
        // TODO handle parallel workflows using arrows between tasks rather than a sequence
        int newTaskSequence = reloadedTask.getTask().getTaskSequence() + 1;
        
        // Step 2 : Actual update of the corresponding records
        reloadedTask.getTask().setTaskCompletionComments(pCompletionComments);
        // The completion comments, date and transition name are persisted only on the submit,
        // cancel and next-task paths, which call updateTask.
        reloadedTask.getTask().setTaskCompletionDate(txDate);
        reloadedTask.getTask().setTransitionName(pTransition.getName());
        
        // On submit, the code looks up the workflow's on-submit job and draws a batch ID. It marks
        // the activity FINISHED with the submit date, inserts the batch row, then updates the task
        // and the activity. The result carries only the batch ID.
        if (pTransition.isSubmit()) {
            // The workflow is submitted : it moves to the 'finished' status
                   
            String jobName = reloadedTask.getTask().getHumanTask().getWorkflow().getOnSubmitJob().getName();
            UUID jobUUID = getJobUUID(pConnection, jobName);
            long batchID = nextBatchID(pConnection);
            reloadedTask.getActivity().setActivityStatus(ActivityStatus.FINISHED);
            reloadedTask.getActivity().setActivitySubmitDate(txDate);
            
            // The activity UUID is passed as the batch's load UUID, and the batch shares the
            // transaction's revision and date.
            insertBatch(pConnection, batchID, jobUUID, txRevision, txDate, reloadedTask.getActivity().getActivityUUID());
            this.mActivityHelper.updateTask(pConnection, reloadedTask.getTask(), txDate, txRevision);
            this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedTask.getActivity());
            return TaskCompletionResult.submitted(batchID);
            
        } else if (pTransition.isCancel()) {
            // The workflow is canceled : it move to the 'canceled' status
            reloadedTask.getActivity().setActivityStatus(ActivityStatus.CANCELED);
            // On cancel, the activity becomes CANCELED; no submit date is set and no batch is
            // inserted.
            this.mActivityHelper.updateTask(pConnection, reloadedTask.getTask(), txDate, txRevision);
            this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedTask.getActivity());
            return TaskCompletionResult.workflowCanceled();
        } else if (targetHumanTask != null) {
            // The workflow moves to a next task. Let's create it in the Running state

            reloadedTask.getTask().setTransitionTaskName(targetHumanTask.getName());
            
        
            // The new task's sequence is the completed task's sequence plus one; for example 1
            // after a start task at 0. The notification flag comes from the options and the claim
            // flag from claimTask.
            final ActivityTask newToTask = createNewTask(reloadedTask.getActivity(), targetHumanTask, 
                    pOptions != null && pOptions.isNotifyNextTaskAssignee(),             
                    claimTask,
                    txDate, txRevision, newTaskUUID, newTaskSequence);
                
            // The completed task is updated before the new task is inserted, then the activity is
            // stamped.
            this.mActivityHelper.updateTask(pConnection, reloadedTask.getTask(), txDate, txRevision);
            this.mActivityHelper.insert(pConnection, newToTask);
            this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedTask.getActivity());    
                    
            // For now notify only on transition
            
            if(notifyAssignee){
                // Runs after the insert, so the reloaded history ends with the new task and the
                // completed task comes just before it.
                this.notifyTaskCreated(pConnection, newToTask, pOptions!=null?pOptions.getNotificationLocale():null);
            }
            
            // The result carries the new task, which completeTask returns to its caller.
            return TaskCompletionResult.transitionedToNewTask(newToTask);
            
        } else {
            // A transition that neither submits, nor cancels, nor leads to a human task is
            // rejected. The task fields set above have not been persisted at this point.
            throw new RuntimeException("unexpected condition " + pTransition);
        }

    }


    /**
     * Check data validation rules. Called before a transition is performed or from the UI.
     * 
     * @param pTaskID the source task for the transition
     * @param transitionName The transition to perform
     * @return A report with the problems if any; null otherwise
     * @throws ActivityIllegalStateException if the transition cannot be resolved for the task
     */
    @Override
    public IPreTransitionProblemsReport validatePreTransition(final UUID pTaskID, final String transitionName, 
            final ISemProgressMonitor progressMonitor) {
        
        // Runs in its own transaction, passing true and the caller's progress monitor, unlike the
        // check in doCompleteTask. An unknown transition name raises ActivityIllegalStateException
        // through getTransition.
        IPreTransitionProblemsReport res = SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(),
        new ITransactionCallback<IPreTransitionProblemsReport>() {
            @Override
            public IPreTransitionProblemsReport doInTransaction(Connection pConnection) {
                final ActivityAndTask actAndTask = ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection, pTaskID);
                IWorkflowTransition transition = ActivityServiceImpl.this.getTransition(actAndTask.getTask(), transitionName);
                return  ActivityServiceImpl.this.mDataValidationHelper.validatedPreTransition(pConnection, actAndTask, transition, true, progressMonitor);
            }
        });
        return res;
    }


    public ITaskCompletionResult completeTask(UUID pTaskID, IWorkflowTransition pTransition, String pCompletionComments, CompletionOptions pOptions)
            throws ActivityIllegalStateException, ActivityPermissionDeniedException {
      // Only the transition's name is used; it is looked up again on the task's human task.
      return  this.completeTask(pTaskID, pTransition.getName(),pCompletionComments,pOptions);
    }

    /**
     * Updates the label, priority and start comments of an activity with a new date and revision.
     * When reloadActivity returns null nothing is updated, yet the properties-updated event still
     * fires. The length checks run inside the transaction, after the data edition check.
     */
    @Override
    public void persistProperties(final UUID activityID, final String activityLabel, ActivityPriority activityPriority, final String startupComments) {
        Integer res = SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(),new ITransactionCallback<Integer>() {
            public Integer doInTransaction(Connection pConnection) {
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);
                ActivityServiceImpl.this.assertLabelValue(activityLabel);
                ActivityServiceImpl.this.assertCommentsValue(startupComments);
                
                final Activity reloadedActivity  =ActivityServiceImpl.this.mActivityHelper.reloadActivity(pConnection, activityID, true);
                if (reloadedActivity != null) {
                    final Date txDate = ActivityServiceImpl.this.getDBDate(pConnection);
                    final long txRevision = ActivityServiceImpl.this.nextRevisionID(pConnection);
                    // The helper receives the new values together with the transaction's date and
                    // revision.
                    ActivityServiceImpl.this.mActivityHelper.updateActivityProperties(pConnection, txDate, txRevision, reloadedActivity, activityLabel,activityPriority,startupComments);
                }           
               return 1;
            }
        });
        
        fireActivityPropertiesUpdated(activityID);
    }


    /**
     * Stores taskComments in the task's completion comments field on any task that reloads,
     * whether it is completed or not. The task and its activity get a new stamp, and
     * taskPropertiesUpdated fires afterwards.
     */
    @Override
    public void persistTaskComment(final UUID taskId, final String taskComments) {
        SQLUtils.execute(this.mActivityHelper.getRepositoryDataSource(), new ITransactionCallback<Object>() {
            public UUID doInTransaction(Connection pConnection) {
                // The length check comes before the data edition check here, the reverse of
                // persistProperties.
                assertCommentsValue(taskComments);
                ActivityServiceImpl.this.mActivityHelper.assertDataEditionOpen(pConnection);
                
                
                ActivityAndTask actAndTask =  ActivityServiceImpl.this.mActivityHelper.reloadActivityAndTask(pConnection, taskId);
                ActivityTask reloadedTask = actAndTask.getTask();
                Activity reloadedActivity = actAndTask.getActivity();
                
                final Date txDate = ActivityServiceImpl.this.getDBDate(pConnection);
                final long txRevision = ActivityServiceImpl.this.nextRevisionID(pConnection);

                reloadedTask.setTaskCompletionComments(taskComments);
                
                ActivityServiceImpl.this.mActivityHelper.updateTask(pConnection, reloadedTask, txDate, txRevision);
                ActivityServiceImpl.this.mActivityHelper.updateActivity(pConnection, txDate, txRevision, reloadedActivity);
                
                return null;
            }
        });

        fireTaskPropertiesUpdated(taskId);
    }


    /**
     * Returns the current task's outgoing transitions only when that task is claimed, the user is
     * in its assignee role, and the user is its performer; otherwise it returns an empty set. The
     * first case gives a new HashSet and the second Collections.emptySet, which cannot be
     * modified.
     */
    @Override
    public Set<IWorkflowTransition> getOutgoingTransitions(UUID activityUUID) {
        IActivity activity = mActivityHelper.getActivity(activityUUID);
        
        if (activity.getCurrentTask().isTaskClaimed() && securityContext().isUerInRole(activity.getCurrentTask().getTaskAssigneeRole()) && Objects.equals(activity.getCurrentTask().getTaskPerformer(), securityContext().getUsername())) {
            return new HashSet<>(activity.getCurrentTask().getHumanTask().getOutgoingTransitions());
        } else {
            return Collections.emptySet();
        }
    }
    

    /**
     * A way to pass an Activity and its Task to where changes may occur (workflow transition, etc.)
     * This object should be processed inside the transaction, and updated if necessary for JDBC persistence inside the transaction
     * that is certainly opened by the method using this object
     */
    public static class ActivityAndTask { 
        /**
         * Both references are final, but the objects they point to are changed in place by
         * completion and claim code before being persisted.
         */
        private final Activity mActivity;
        private final ActivityTask mTask;
        
        
        /**
         * Pairs an activity with one of its tasks; reloadActivityAndTask is the producer used
         * throughout this class.
         */
        public ActivityAndTask(Activity pActivity, ActivityTask pTask) {
            super();
            this.mActivity = pActivity;
            this.mTask = pTask;
        }

        public Activity getActivity() {
            return this.mActivity;
        }

        
        public ActivityTask getTask() {
            return this.mTask;
        }

    }

}

/*
 * Checks hub data rows out into data entry rows for one data entry task. Each public entry point
 * checks permissions, opens a progress job and a privileged action on the data manager, and
 * reloads or loads the rows. It keeps only rows whose checkout flag is TRUE and requires them all
 * to share one checkout type that the workflow enables. It then builds a CheckoutContext stamped
 * with the database time and turns each hub row into a reused or new data entry row; for
 * non-reject types in business-object checkouts it also walks child rows recursively. Finally it
 * persists every collected row in a single transaction and returns a CheckoutResult with the
 * change set and the hub-to-data-entry mapping. The callback, progress monitor, root-publisher
 * flag and row-level privilege query object are shared by all calls on one instance.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.commons.util.progress.LazySemProgressMonitor;
import com.drarara.commons.util.progress.OperationCanceledException;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.data.DataAccessPermissionDeniedException;
import com.drarara.mdm.runtime.data.InvalidDataAccessAPIUsageException;
import com.drarara.mdm.runtime.data.impl.CheckoutImplUtil;
import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IForeignDNViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneNode;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewExprAttribute;
import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.runtime.model.logical.IBOTransition;
import com.drarara.mdm.runtime.model.logical.IBusinessObject;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IDETask;
import com.drarara.mdm.runtime.model.logical.IDataEntryWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.IRuntimeSecurityProviders;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataEntryDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.OrderByCriteria;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.sqlgen.InternalRowLevelPrivQuery;
import com.drarara.platform.runtime.activity.dataentry.CheckoutResult;
import com.drarara.platform.runtime.activity.dataentry.DataEntryChangeSet;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.SimpleCheckoutCallback;
import com.drarara.platform.runtime.activity.dataentry.UnsupportedReParentageException;
import com.drarara.platform.runtime.activity.dataentry.impl.CheckoutContext.CheckoutType;
import com.drarara.platform.runtime.i18n.Messages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.sql.DataSource;

/**
 * Service that allows checking out data entries in a transactional way.
 *
 */
public class DataEntryCheckoutService {

    /** Callback used during the check-out process. */
    private IDataEntryCheckoutCallback mDataEntryCheckoutCallback;
    /** Progress monitor. */
    private ISemProgressMonitor mProgressMonitor;
    /** Restricts child rows of master checkouts to the root row publisher. */
    private boolean mRestrictToRootPublisher = true;
    /** Data manager. */
    private DataManagerImpl mDataManager;
    /**
     * Built once in the constructor and passed to every internal child query and reload, so all of
     * them run with the same row-level privilege settings.
     */
    private InternalRowLevelPrivQuery mInternalRowLevelPrivQuery;
    /** Data location. */
    private DataSource mDataLocDataSource;
    /** Data access model. */
    private IDataAccessModel mDataAccessModel;
    /** Data access security provider. */
    private IDataAccessModelSecurityProvider mDataAccessSecuProvider;
    /** Application security provider. */
    private IApplicationSecurityProvider mApplicationSecurityProvider;
    /** Data Entry workflow. */
    private IDataEntryWorkflow mDataEntryWorkflow;
    /**
     * Supplies the load ID, the human task's business object views and the workflow, and is passed
     * into every CheckoutResult, including the empty ones.
     */
    private IActivityTask mDataEntryTask;
    /**
     * Maps data entry rows back to hub rows, checks parent rows in the current transaction and
     * persists each data entry row.
     */
    private DataEntryDBService mDataEntryDBService;

    /**
     * Creates a new instance of {@linkplain DataEntryCheckoutService}.
     *
     * @param pDataEntryTask
     *            the data entry task.
     * @param pInterpreter
     *            the interpreter.
     * @param pDataLocDataSource
     *            the Datalocation {@link DataSource}.
     * @param pModelProvider
     *            the Datalocation {@link IRuntimeModelsProvider}.
     * @param pSecuProvider
     *            the Datalocation {@link IRuntimeSecurityProviders}.
     * @param pDataEntryDataManager
     *            the Data Entry {@link DataManagerImpl}.
     * @param pDataEntryDBService
     *            the {@link DataEntryDBService}.
     */
    public DataEntryCheckoutService(final IActivityTask pDataEntryTask, final ThreadSafeInterpreter pInterpreter,
            final DataSource pDataLocDataSource, final IRuntimeModelsProvider pModelProvider,
            final IRuntimeSecurityProviders pSecuProvider, final DataManagerImpl pDataEntryDataManager,
            final DataEntryDBService pDataEntryDBService) {
        // Delegates to the full constructor with a SimpleCheckoutCallback and a
        // LazySemProgressMonitor, so callers only supply the task, models, data source and
        // services.
        this(pDataEntryTask, new SimpleCheckoutCallback(), new LazySemProgressMonitor(), pInterpreter, pDataLocDataSource,
                pModelProvider, pSecuProvider, pDataEntryDataManager, pDataEntryDBService);
    }

    /**
     * Creates a new instance of {@linkplain DataEntryCheckoutService}.
     *
     * @param pDataEntryTask
     *            the data entry task.
     * @param pDataEntryCheckoutCallback
     *            the {@link IDataEntryCheckoutCallback}.
     * @param pProgressMonitor
     *            the progress monitor.
     * @param pInterpreter
     *            the interpreter.
     * @param pDataLocDataSource
     *            the Datalocation {@link DataSource}.
     * @param pModelProvider
     *            the Datalocation {@link IRuntimeModelsProvider}.
     * @param pSecuProvider
     *            the Datalocation {@link IRuntimeSecurityProviders}.
     * @param pDataEntryDataManager
     *            the Data Entry {@link DataManagerImpl}.
     * @param pDataEntryDBService
     *            the {@link DataEntryDBService}.
     */
    public DataEntryCheckoutService(final IActivityTask pDataEntryTask,
            final IDataEntryCheckoutCallback pDataEntryCheckoutCallback, final ISemProgressMonitor pProgressMonitor,
            final ThreadSafeInterpreter pInterpreter, final DataSource pDataLocDataSource,
            final IRuntimeModelsProvider pModelProvider, final IRuntimeSecurityProviders pSecuProvider,
            final DataManagerImpl pDataEntryDataManager, final DataEntryDBService pDataEntryDBService) {
        super();
        this.mDataEntryDBService = pDataEntryDBService;
        this.mDataLocDataSource = pDataLocDataSource;
        // Only the data access model and the two security providers are kept; the provider objects
        // themselves are not stored.
        this.mDataAccessModel = pModelProvider.getDataAccessModel();
        this.mDataAccessSecuProvider = pSecuProvider.getDataAccessSecurityProvider();
        this.mApplicationSecurityProvider = pSecuProvider.getApplicationSecurityProvider();
        this.mDataManager = pDataEntryDataManager;
        this.mDataEntryTask = pDataEntryTask;
        // The cast requires the task's human workflow to be an IDataEntryWorkflow, otherwise
        // construction fails with a ClassCastException; this workflow later decides which checkout
        // types are enabled and which publisher is the data entry publisher.
        this.mDataEntryWorkflow = (IDataEntryWorkflow) pDataEntryTask.getHumanWorkflow();

        this.mDataEntryCheckoutCallback = pDataEntryCheckoutCallback;
        this.mProgressMonitor = pProgressMonitor;

        this.mInternalRowLevelPrivQuery = new InternalRowLevelPrivQuery(false, true, true, true);

    }

    /**
     * Checks out again the hub data row matching an existing Data Entry data row.
     */
    public CheckoutResult reCheckout(final EntityRowID pDataEntryDataRowID) throws UnsupportedReParentageException {
        Assert.assertArgumentNotNull(pDataEntryDataRowID, "pDataEntryDataRowID");
        // Only rows read through a view whose type is "SDE" are accepted here; any other view type
        // fails the assertion.
        Assert.assertArgumentEquals(pDataEntryDataRowID.getView().getViewType(), "pDataEntryDataRowID", "SDE");

        // A null result means the data entry row has no hub counterpart, so an empty result
        // holding only the task is returned and nothing is checked out.
        final EntityRowID hubDataRowID = mDataEntryDBService.findEntityRowIDFromHub(pDataEntryDataRowID);
        if (hubDataRowID == null) {
            // Row not checked out
            return new CheckoutResult(mDataEntryTask);
        }

        // Loads the hub row with every attribute of its view, which covers the expressions that
        // checkout later requires; checkout still reloads it if its checkout permission is
        // unknown.
        final IEntityDataRow hubDataRow = this.mDataManager.getById(hubDataRowID,
                QueryUtil.toSelectExpressions(hubDataRowID.getView().getAttributes()));
        // the row is a child row unless its entity is the root entity of one of the task business objects
        boolean isChildDataRow = true;
        // The loop stops at the first business object whose root entity is the row's entity. With
        // views rooted at Customer and Address, a Customer row sets the flag to false on the first
        // view and the loop ends there.
        for (final Iterator<IBusinessObjectView> bovIterator = getDataEntryTaskBOViews().iterator(); bovIterator
                .hasNext() && isChildDataRow;) {
            final IBusinessObject bo = bovIterator.next().getBusinessObject();
            isChildDataRow = !bo.getRootBOEntity().getEntity().equals(pDataEntryDataRowID.getEntity());
        }
        // has child SDE do the parentage verifications
        if (isChildDataRow) {
            // For a child row, collects every transition in every task business object tree that
            // leads to the row's entity, wherever it sits in the tree.
            final Collection<IBOTransition> parentTransitions = new ArrayList<>();
            for (final IBusinessObjectView bov : getDataEntryTaskBOViews()) {
                final IBOEntity boe = bov.getBusinessObject().getRootBOEntity();
                parentTransitions.addAll(doGetParentTransitions(boe, pDataEntryDataRowID.getEntity()));
            }

            boolean parentFound = false;
            // check that for one of the parent, the parentDataRowID is in the current transaction.
            for (final Iterator<IBOTransition> it = parentTransitions.iterator(); !parentFound && it.hasNext();) {
                final IReference ref = it.next().getReference();
                parentFound = mDataEntryDBService.transactionContainsParentDataRow(hubDataRow, ref);
            }

            if (!parentFound) {
                // Raised when none of the possible parents is in this transaction, so a child row
                // cannot be checked out again under a parent that the load does not hold.
                throw new UnsupportedReParentageException(pDataEntryDataRowID, getLoadID());
            }
        }
        // Goes through the flat checkout, so only this row is checked out again, without its
        // children and without a parent reference.
        return checkout(Collections.singleton(hubDataRow));
    }

    /**
     * Walks the business object tree depth first from pRootBOEntity and returns every transition
     * whose target entity equals pChildEntity, at any depth. For Customer to Contact to Address
     * and child entity Address, it returns the Contact to Address transition. An entity reached
     * through several paths yields one entry per transition.
     */
    private Collection<IBOTransition> doGetParentTransitions(final IBOEntity pRootBOEntity, final IEntity pChildEntity) {
        final Collection<IBOTransition> parents = new ArrayList<>();

        for (final IBOTransition t : pRootBOEntity.getTransitions()) { // GetParents for the DE view BO
            if (t.getTargetBOEntity().getEntity().equals(pChildEntity)) {
                parents.add(t);
            }
            parents.addAll(doGetParentTransitions(t.getTargetBOEntity(), pChildEntity));
        }
        return parents;
    }

    private Collection<IBusinessObjectView> getDataEntryTaskBOViews() {
        // The cast requires the task's human task to be an IDETask.
        return ((IDETask) (mDataEntryTask.getHumanTask())).getBOViews();
    }

    /**
     * Checkout many data rows into a new Data Entry Record.
     *
     * @param pDataRowsToCheckout
     *            The data rows to checkout.
     * @return The checkout result.
     */
    public CheckoutResult checkout(final Collection<IEntityDataRow> pDataRowsToCheckout) {
        // Flat checkout: each allowed row becomes a standalone data entry row, with no parent
        // reference and no child rows. A single entity that lacks authorization aborts the whole
        // call, while rows whose checkout flag is not TRUE are dropped without error.
        Assert.assertArgumentNotNull(pDataRowsToCheckout, "pDataRowsToCheckout");

        // The job started here is closed by done() in the finally block, on normal return, early
        // return and exception alike.
        this.mProgressMonitor.beginJob(Messages.getString("InternalDataEntryCheckoutService_JobName",
                this.mProgressMonitor.getLocale()), -1);
        // Paired with endPrivilegedAction in the finally block, so the reloads, lookups and
        // persistence below all run inside the privileged action and it is always ended.
        this.mDataManager.startPrivilegedAction();
        // Note : inside the same transaction, we shall only have a single checkout type (ie Golden or Master or
        // Rejects)
        try {
            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_LoadRootRows",
                    this.mProgressMonitor.getLocale()));

            // Set from the first row that may be checked out; rows that are not allowed have no
            // effect on the type.
            CheckoutType firstCheckoutType = null;
            final List<IEntityDataRow> dataRowsToCheckout = new ArrayList<>();
            for (final IEntityDataRow originalDataRow : pDataRowsToCheckout) {
                // Authorization is checked on each row's entity before reloading, including rows
                // that will later be skipped; the first denied entity throws
                // DataAccessPermissionDeniedException and stops the call.
                assertCheckoutAuthorized(originalDataRow.getEntity());

                final IEntityDataRow reloaded = reloadIfNeeded(originalDataRow);

                // isCheckoutAllowed returns a Boolean, so both FALSE and null exclude the row.
                if (Boolean.TRUE.equals(reloaded.isCheckoutAllowed())) {
                    dataRowsToCheckout.add(reloaded);
                    final CheckoutType checkoutType = getCheckoutType(reloaded);
                    if (firstCheckoutType == null) {
                        firstCheckoutType = checkoutType;

                        // The enabled and golden-support checks run once, for the first allowed
                        // row and its entity; later rows are only compared by checkout type.
                        verifyEnabledCheckoutType(checkoutType, reloaded.getEntity());

                    } else {
                        throwInvalidDataAccessAPIUsageExceptionIfMixedCheckoutType(firstCheckoutType, checkoutType);
                    }
                }
            }

            // When no row is allowed, no context is built, no timestamp is read and nothing is
            // persisted.
            if (dataRowsToCheckout.isEmpty()) {
                return new CheckoutResult(mDataEntryTask);
            }

            // The type is non-null here because at least one allowed row set it.
            final CheckoutContext context = newCheckoutContext(firstCheckoutType);

            try {

                for (final IEntityDataRow dataRowToCheckout : dataRowsToCheckout) {

                    if (!Boolean.TRUE.equals(dataRowToCheckout.isCheckoutAllowed())) {
                        DataManagerImpl.LOGGER.debug("Check-out Not Authorized for  [{} {}] Skipping",
                                new Object[] { dataRowToCheckout.getEntity().getName(),
                                        dataRowToCheckout.getDisplayName() });
                    } else {
                        DataManagerImpl.LOGGER.debug("Checking out [{} {}]",
                                new Object[] { dataRowToCheckout.getEntity().getName(),
                                        dataRowToCheckout.getDisplayName() });
                        // Cancellation is checked per row before any persistence, so a cancelled
                        // checkout writes nothing; the finally block still ends the privileged
                        // action and closes the job.
                        if (this.mProgressMonitor.isCanceled()) {
                            throw new OperationCanceledException();
                        }
                        // The message carries the number of rows collected so far in the context.
                        this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_PrepareCheckout",
                                this.mProgressMonitor.getLocale(), context.getCheckedOutDataRowCount()));

                    }

                    // Passing no parent row and no reference makes the row a root; a hub row
                    // already collected in this context reuses its data entry row.
                    getOrCreateDataEntryDataRow(context, dataRowToCheckout, null, null);

                }

                // All collected rows are persisted together in one transaction.
                return applyCheckout(context);
            } catch (final SQLCoreException ex) {
                // Only SQL errors raised while collecting or persisting are translated here;
                // assertion and permission errors from the first loop pass through unchanged.
                throw DataManagerImpl.translateDataAccessException(ex);
            }
        } finally {
            this.mDataManager.endPrivilegedAction();
            this.mProgressMonitor.done();
        }
    }

    private void throwInvalidDataAccessAPIUsageExceptionIfMixedCheckoutType(final CheckoutType pFirstCheckoutType,
            final CheckoutType pSecondCheckoutType) {
        // Enum values are compared by identity; any second type that differs from the first
        // rejects the whole batch.
        if (pSecondCheckoutType != pFirstCheckoutType) {
            throw new InvalidDataAccessAPIUsageException(
                    "DataRows To checkout should not mix different checkout types");
        }
    }

    /**
     * Checkout many data rows into an new Data Entry Record.
     *
     * @param pDataRowsToCheckout
     *            The data rows to checkout.
     * @param pBOEntity
     *            the checkout business object entity.
     * @return The checkout result.
     */
    public CheckoutResult checkout(final Collection<IEntityDataRow> pDataRowsToCheckout, final IBOEntity pBOEntity) {
        // Without a target row or transition, the rows and their child rows are checked out as new
        // roots of pBOEntity.
        return checkout(pDataRowsToCheckout, pBOEntity, null, null);
    }

    /**
     * Checkout many data rows into an existing Data Entry data row.
     *
     * @param pDataRowsToCheckout
     *            The data rows to checkout.
     * @param pBOEntity
     *            the checkout business object entity.
     * @param pIntoDataRow
     *            the checkout into data row.
     * @param pIntoTransition
     *            the checkout into transition.
     * @return The checkout result.
     */
    public CheckoutResult checkout(final Collection<IEntityDataRow> pDataRowsToCheckout, final IBOEntity pBOEntity,
            final IEntityDataRow pIntoDataRow, final IBOTransition pIntoTransition) {
        Assert.assertArgumentNotNull(pDataRowsToCheckout, "pDataRowsToCheckout");
        Assert.assertArgumentNotNull(pBOEntity, "pBOEntity");
        // Authorization is checked before the job starts, so a denied call never touches the
        // monitor or the privileged action. When a transition is given, only the transition's
        // authorization is checked.
        assertCheckoutAuthorized(pBOEntity, pIntoTransition);
        this.mProgressMonitor.beginJob(Messages.getString("InternalDataEntryCheckoutService_JobName",
                this.mProgressMonitor.getLocale()), -1);
        this.mDataManager.startPrivilegedAction();
        try {
            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_LoadRootRows",
                    this.mProgressMonitor.getLocale()));
            // Every row must belong to pBOEntity's entity or one of its sub-entities, otherwise
            // the assertion stops the call; rows that may not be checked out are dropped.
            final List<IEntityDataRow> checkoutableDataRows = filterCheckoutableDataRows(pDataRowsToCheckout, pBOEntity);

            return checkoutFromFilteredRows(pBOEntity, pIntoDataRow, pIntoTransition, checkoutableDataRows);

        } finally {
            this.mDataManager.endPrivilegedAction();
            this.mProgressMonitor.done();
        }
    }

    /**
     * Checkout many data rows into an existing Data Entry data row.
     *
     * @param rowIdsToCheckout
     *            The ids of data rows to checkout.
     * @param boEntity
     *            the checkout business object entity.
     * @param intoDataRow
     *            the checkout into data row.
     * @param intoTransition
     *            the checkout into transition.
     * @return The checkout result.
     */
    public CheckoutResult checkoutFromIds(final Collection<EntityRowID> rowIdsToCheckout, final IBOEntity boEntity,
            final IEntityDataRow intoDataRow, final IBOTransition intoTransition) {
        Assert.assertArgumentNotNull(rowIdsToCheckout, "rowIdsToCheckout");
        Assert.assertArgumentNotNull(boEntity, "boEntity");
        // Same authorization rule as the collection variant: the transition, when present, is
        // checked instead of the business object entity.
        assertCheckoutAuthorized(boEntity, intoTransition);
        this.mProgressMonitor.beginJob(Messages.getString("InternalDataEntryCheckoutService_JobName",
                this.mProgressMonitor.getLocale()), -1);
        this.mDataManager.startPrivilegedAction();
        try {
            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_LoadRootRows",
                    this.mProgressMonitor.getLocale()));
            // load the dataRows from the ids and for each row check authorization
            final List<IEntityDataRow> checkoutableDataRows = new ArrayList<>();
            for (final EntityRowID rowId : rowIdsToCheckout) {

                // One ID of a non-matching entity stops the call before any later ID is loaded.
                Assert.assertArgumentCondition(rowId.getEntity().isSubEntityOf(boEntity.getEntity()),
                        "rowIdsToCheckout",
                        "rowIdsToCheckout contains rowId that do not match BOEntity [" + boEntity + "]");

                // Each ID is loaded through getById with every attribute of its view, so unlike
                // the collection variant no reload check is needed.
                final IEntityDataRow reloaded = this.mDataManager.getById(rowId, getSelectExprForAllAttributes(
                        rowId.getView()));
                // Rows whose checkout flag is FALSE or null are dropped without error.
                if (Boolean.TRUE.equals(reloaded.isCheckoutAllowed())) {
                    checkoutableDataRows.add(reloaded);
                }
            }

            return checkoutFromFilteredRows(boEntity, intoDataRow, intoTransition, checkoutableDataRows);
        } finally {
            this.mDataManager.endPrivilegedAction();
            this.mProgressMonitor.done();
        }
    }

    /**
     * Shared tail of the business object checkouts: it resolves the single checkout type, prepares
     * the optional parent row and recursively checks out each row with its children.
     */
    private CheckoutResult checkoutFromFilteredRows(final IBOEntity pBOEntity, IEntityDataRow pIntoDataRow,
            final IBOTransition pIntoTransition, final List<IEntityDataRow> checkoutableDataRows) {
        // An empty list returns an empty result before the type is resolved, so
        // extractCheckoutType never returns null to the code below.
        if (checkoutableDataRows.isEmpty()) {
            return new CheckoutResult(mDataEntryTask);
        }
        // Also checks that the type is enabled and, for golden checkout, supported for this
        // business object entity and target transition.
        final CheckoutType checkoutType = extractCheckoutType(pBOEntity, pIntoTransition, checkoutableDataRows);

        IReference toParentRef = null;

        if (pIntoDataRow != null) {

            // Checking into an existing row needs a transition whose target is pBOEntity, for
            // example a Customer to Contact transition when pBOEntity is Contact.
            Assert.assertArgumentNotNull(pIntoTransition, "pIntoTransition");
            Assert.assertArgumentCondition(pIntoTransition.getTargetBOEntity().equals(pBOEntity), "pIntoTransition",
                    "Target transition doesn't match BOEntity");
            // The target row is completed with all attribute values before it is set as the parent
            // of the new data entry rows.
            pIntoDataRow = QueryUtil.ensureSelectExpressions(pIntoDataRow,
                    getSelectExprForAllAttributes(pIntoDataRow.getActualView()), this.mDataManager);
            // This reference links only the top-level rows to the target row; child rows are
            // linked through their own transitions during recursion.
            toParentRef = pIntoTransition.getReference();
        }
        try {
            final CheckoutContext context = newCheckoutContext(checkoutType);

            for (final IEntityDataRow dataRowToCheckout : checkoutableDataRows) {
                String rootPublisherID = null;
                // Only rows of type "MD" carry a root publisher ID; it is passed down so child
                // queries can be restricted to that publisher.
                if (dataRowToCheckout.getView().getViewType().equals("MD")) {
                    rootPublisherID = getDataRowPublisherID(dataRowToCheckout);
                }
                buildRecursiveCheckout(context, dataRowToCheckout, pIntoDataRow, toParentRef, pBOEntity, rootPublisherID);

            }

            return applyCheckout(context);
        } catch (final SQLCoreException ex) {
            throw DataManagerImpl.translateDataAccessException(ex);
        }
    }

    /**
     * Checks that each row belongs to pBOEntity's entity or a sub-entity, reloads it if needed and
     * keeps only rows whose checkout flag is TRUE; the first mismatch stops the call.
     */
    private List<IEntityDataRow> filterCheckoutableDataRows(final Collection<IEntityDataRow> pDataRowsToCheckout,
            final IBOEntity pBOEntity) {
        final List<IEntityDataRow> dataRowsToCheckout = new ArrayList<>();
        for (final IEntityDataRow originalDataRow : pDataRowsToCheckout) {
            Assert.assertArgumentCondition(originalDataRow.getEntity().isSubEntityOf(pBOEntity.getEntity()),
                    "pDataRowToCheckOut",
                    "pDataRowToCheckOut contains data rows that do not match BOEntity [" + pBOEntity + "]");
            final IEntityDataRow reloaded = reloadIfNeeded(originalDataRow);
            if (Boolean.TRUE.equals(reloaded.isCheckoutAllowed())) {
                dataRowsToCheckout.add(reloaded);
            }
        }
        return dataRowsToCheckout;
    }

    /**
     * The first row's type is checked against the workflow and the business object, and every
     * later row must have the same type; an empty list yields null.
     */
    private CheckoutType extractCheckoutType(final IBOEntity boEntity, final IBOTransition intoTransition,
            final List<IEntityDataRow> dataRowsToCheckout) {
        CheckoutType firstCheckoutType = null;
        for (final IEntityDataRow dataRowToCheckout : dataRowsToCheckout) {
            final CheckoutType checkoutType = getCheckoutType(dataRowToCheckout);
            if (firstCheckoutType == null) {
                firstCheckoutType = checkoutType;
                verifyEnabledCheckoutType(checkoutType, boEntity, intoTransition);
            } else {
                throwInvalidDataAccessAPIUsageExceptionIfMixedCheckoutType(firstCheckoutType, checkoutType);
            }
        }
        return firstCheckoutType;
    }

    /**
     * GOLDEN needs the workflow flag and support for the business object entity and transition;
     * MASTER needs its own flag; both reject types share the rejects flag; other types pass
     * unchecked.
     */
    private void verifyEnabledCheckoutType(final CheckoutType pCheckoutType, final IBOEntity pBOEntity,
            final IBOTransition pBOTransitionTarget) throws InvalidDataAccessAPIUsageException {
        switch (pCheckoutType) {
            case GOLDEN:
                throwInvalidDataAccessAPIUsageExceptionIfGoldenCheckoutDisabled();
                if (!CheckoutImplUtil.isGoldenCheckoutSupported(pBOEntity, pBOTransitionTarget)) {
                    throw new InvalidDataAccessAPIUsageException(
                            "Golden Checkout not supported when there is some references to external SDPK in BO hierarchy.");
                }
                break;
            case MASTER:
                throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled();
                break;
            case REJECTED_PRE_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
            case REJECTED_POST_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
            default:
                break;
        }

    }

    /**
     * Entity-based variant used by the flat checkout; it differs only in asking CheckoutImplUtil
     * about golden support for a single entity.
     */
    private void verifyEnabledCheckoutType(final CheckoutType pCheckoutType, final IEntity pEntity)
            throws InvalidDataAccessAPIUsageException {
        switch (pCheckoutType) {
            case GOLDEN:
                throwInvalidDataAccessAPIUsageExceptionIfGoldenCheckoutDisabled();
                if (!CheckoutImplUtil.isGoldenCheckoutSupported(pEntity)) {
                    throw new InvalidDataAccessAPIUsageException(
                            "Golden Checkout not supported when there is some references to external SDPK.");
                }
                break;
            case MASTER:
                throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled();
                break;
            case REJECTED_PRE_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
            case REJECTED_POST_CONSO:
                throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled();
                break;
            default:
                break;
        }
    }

    private void throwInvalidDataAccessAPIUsageExceptionIfGoldenCheckoutDisabled() {
        // Reads the workflow's flag on every call, so the check follows the workflow's current
        // setting.
        if (!this.mDataEntryWorkflow.isGoldenCheckoutEnabled()) {
            throw new InvalidDataAccessAPIUsageException("Golden Checkout not enabled for this workflow.");
        }
    }

    private void throwInvalidDataAccessAPIUsageExceptionIfMasterCheckoutDisabled() {
        if (!this.mDataEntryWorkflow.isMasterCheckoutEnabled()) {
            throw new InvalidDataAccessAPIUsageException("Master Checkout not enabled for this workflow.");
        }
    }

    private void throwInvalidDataAccessAPIUsageExceptionIfRejectsCheckoutDisabled() {
        if (!this.mDataEntryWorkflow.isRejectsCheckoutEnabled()) {
            throw new InvalidDataAccessAPIUsageException("Rejected Record Checkout not enabled for this workflow.");
        }
    }

    /**
     * Builds the context whose checkout date becomes CreationDate for rows created by this
     * checkout.
     */
    private CheckoutContext newCheckoutContext(final CheckoutType pCheckoutType) {
        return new CheckoutContext(pCheckoutType, (Date) SQLUtils.execute(mDataLocDataSource, new ITransactionCallback<Date>() {
            @Override
            public Date doInTransaction(final Connection pConnection) {
                // The timestamp is read from the database through its dialect, in a separate
                // transaction, rather than from the JVM clock.
                return SqlTimestamp2UtilDateConverter.sqlTimestamp2UtilDate(DBMeta.getDialect(pConnection)
                        .getTimeStamp(pConnection));
            }
        }));
    }

    /**
     * Collects pHubDataRow and, for non-reject types, its child rows depth first along
     * pCurrentDataRowEntity's transitions. Each child is linked to its parent's data entry row
     * through the transition's reference.
     */
    private void buildRecursiveCheckout(final CheckoutContext pContext, final IEntityDataRow pHubDataRow,
            final IEntityDataRow pSDEIntoDataRow, final IReference pIntoRef, final IBOEntity pCurrentDataRowEntity,
            final String pRootPubID) {

        // A row that may not be checked out is skipped together with its entire subtree.
        if (!Boolean.TRUE.equals(pHubDataRow.isCheckoutAllowed())) {
            DataManagerImpl.LOGGER.debug("Check-out Not Authorized for  [{} {}] Skipping",
                    new Object[] { pCurrentDataRowEntity.getName(), pHubDataRow.getDisplayName() });
            return;
        } else if (pIntoRef != null) {
            DataManagerImpl.LOGGER.debug("Checking out [{} {}] into {}.{}",
                    new Object[] { pCurrentDataRowEntity.getName(), pHubDataRow.getDisplayName(),
                            pSDEIntoDataRow.getDisplayName(), pIntoRef.getFromRoleName() });
        } else {
            DataManagerImpl.LOGGER.debug("Checking out [{} {}]",
                    new Object[] { pCurrentDataRowEntity.getName(), pHubDataRow.getDisplayName() });

        }

        // Cancellation is checked once per visited row, so a long recursion stops before anything
        // is persisted.
        if (this.mProgressMonitor.isCanceled()) {
            throw new OperationCanceledException();
        }

        // Updates progress only when the collected count is a multiple of ten, for example at 0,
        // 10 and 20 rows.
        if (pContext.getCheckedOutDataRowCount() % 10 == 0) {
            this.mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_PrepareCheckout",
                    this.mProgressMonitor.getLocale(), pContext.getCheckedOutDataRowCount()));
        }

        // Creates or reuses this row's data entry row and links it to the parent through pIntoRef
        // when one is given.
        final IDataEntryDataRow sdeDataRow = getOrCreateDataEntryDataRow(pContext, pHubDataRow, pSDEIntoDataRow,
                pIntoRef);

        // Rejected rows are checked out alone, without following any business object transition.
        if (pContext.getCheckoutType() == CheckoutType.REJECTED_POST_CONSO
                || pContext.getCheckoutType() == CheckoutType.REJECTED_PRE_CONSO) {
            // Do not scan relations for rejects
            return;
        } else if (!pContext.alreadyReached(pHubDataRow, pCurrentDataRowEntity)) {

            // Marking the pair of hub row and business object entity before recursing means that a
            // pair reached again, including through a cycle, is linked but not expanded again.
            pContext.markAsReached(pHubDataRow, pCurrentDataRowEntity);

            for (final IBOTransition boTransition : pCurrentDataRowEntity.getTransitions()) {
                // Builds a query for the hub rows reached from this row through the transition.
                final Query query = QueryUtil.createBOTransitionQuery(this.mDataAccessModel, pHubDataRow, boTransition);

                // For MD rows, when the flag is set, children are limited to rows whose
                // PublisherID equals the root row's publisher.
                if (pHubDataRow.getView().getViewType().equals("MD") && mRestrictToRootPublisher) {
                    query.setCondition(
                            QueryUtil.andConditions(query.getCondition(), "PublisherID = :DE_ROOT_PUBID"));
                    query.addBinding("DE_ROOT_PUBID", pRootPubID);
                }
                // Children are fetched with all attributes, so they can be copied without another
                // reload.
                query.setSelectExpressions(getSelectExprForAllAttributes(query.getView()));

                final List<IDataRow> rows = this.mDataManager.internalQueryAllRows(query,
                        this.mInternalRowLevelPrivQuery);

                for (final IDataRow childDataRow : rows) {
                    // Each child must be an IEntityDataRow; it is attached to this row's data
                    // entry row through the transition's reference and explored from the
                    // transition's target entity.
                    buildRecursiveCheckout(pContext, (IEntityDataRow) childDataRow, sdeDataRow,
                            boTransition.getReference(), boTransition.getTargetBOEntity(), pRootPubID);
                }
            }
        }
    }

    /**
     * Persists every collected data entry row inside one transaction on the data location and
     * records each row's changes in a change set before writing it.
     */
    private CheckoutResult applyCheckout(final CheckoutContext pContext) throws SQLCoreException {

        final DataEntryChangeSet changeSet = new DataEntryChangeSet();

        SQLUtils.execute(this.mDataLocDataSource, new ITransactionCallback<Object>() {
            @Override
            public Object doInTransaction(final Connection pConnection) {
                int progress = 0;
                final int size = pContext.getCheckedOutDataRowCount();
                for (final Iterator<EntityRowID> i = pContext.getCheckedOutDataRowIDs().iterator(); i.hasNext();) {
                    // Progress is reported every ten rows, showing rows done and total, for
                    // example 0 of 25, 10 of 25 and 20 of 25.
                    if (progress % 10 == 0) {
                        mProgressMonitor.task(Messages.getString("InternalDataEntryCheckoutService_DoCheckout",
                                mProgressMonitor.getLocale(), progress, size));
                    }
                    final IDataEntryDataRow sdeDataRow = pContext.getCheckedOutDataRowByID(i.next())
                            .getSDEDataRow();
                    // Changes are recorded before the write, while the row still shows its state
                    // before persistence.
                    changeSet.addChangesFromDataEntryRowPrePersist(mDataAccessModel, sdeDataRow);
                    try {
                        // All rows share the callback's connection, so they are written within the
                        // same transaction.
                        mDataEntryDBService.doPersist(sdeDataRow, pConnection);
                    } catch (final DataAccessPermissionDeniedException e) {
                        // A row whose write is denied is removed from the context's ID collection
                        // through the iterator, and the loop goes on with the remaining rows
                        // instead of failing.
                        i.remove();
                    }
                    progress++;
                }
                return null;
            }
        });
        // The result combines the task, the change set built above and the context's mapping from
        // hub rows to data entry rows.
        return new CheckoutResult(this.mDataEntryTask, changeSet, pContext.getHubToDataEntryMapping());
    }

    /**
     * Reloads dataRowtoCheckout if some required selExprs are missing (incl. unoverridable like GoldenID)
     * or if its checkout permission is unknown.
     */
    protected IEntityDataRow reloadIfNeeded(final IEntityDataRow dataRowToCheckout) {
        // The required expressions are all view attributes except complex and foreign DN
        // attributes.
        final List<String> requiredSelExprs = getSelectExprForAllAttributes(dataRowToCheckout.getActualView());

        // The row is returned as is only if it already has every required expression and a known,
        // non-null checkout flag.
        if (dataRowToCheckout.getSelectExpressions().containsAll(requiredSelExprs)
                && dataRowToCheckout.isCheckoutAllowed() != null) {
            return dataRowToCheckout;
        }
        // Otherwise it is fetched again through the internal path, using the shared row-level
        // privilege query.
        return this.mDataManager.internalGetByID(dataRowToCheckout, requiredSelExprs, false,
                mInternalRowLevelPrivQuery);
    }

    private void assertCheckoutAuthorized(final IBOEntity pBOEntity, final IBOTransition pIntoTransition) {
        // When a target transition is given, its authorization is checked instead of the business
        // object entity's.
        if (pIntoTransition != null) {
            if (!this.mApplicationSecurityProvider.isCheckoutAuthorized(pIntoTransition)) {
                throw DataAccessPermissionDeniedException.checkoutDenied(pBOEntity, pIntoTransition);
            }
        } else if (!this.mApplicationSecurityProvider.isCheckoutAuthorized(pBOEntity)) {
            throw DataAccessPermissionDeniedException.checkoutDenied(pBOEntity, pIntoTransition);
        }
    }

    private void assertCheckoutAuthorized(final IEntity pEntity) {
        // Checks authorization on a bare entity; it is used by the flat checkout for each row.
        if (!this.mApplicationSecurityProvider.isCheckoutAuthorized(pEntity)) {
            throw DataAccessPermissionDeniedException.checkoutDenied(pEntity);
        }
    }

    /**
     * Returns the view's attribute names in view order, excluding attributes that implement
     * IComplexAttribute or IForeignDNViewAttribute; these names serve as select expressions
     * throughout the checkout.
     */
    private List<String> getSelectExprForAllAttributes(final IView pView) {
        final List<IViewAttribute<? extends IAttribute>> attributes = pView.getAttributes();
        final List<String> selExprs = new ArrayList<>();

        for (final IViewAttribute<? extends IAttribute> iViewAttribute : attributes) {
            if (!(iViewAttribute instanceof IComplexAttribute)
                    && !(iViewAttribute instanceof IForeignDNViewAttribute)) {
                selExprs.add(iViewAttribute.getName());
            }
        }
        return selExprs;
    }

    protected Object getSourceID(final IEntityDataRow pDataRow) {
        // The source ID attribute name depends on the row's view, so the lookup works across view
        // types.
        return pDataRow.getValue(DataAccessModelConstants.getSourceIDAttrName(pDataRow.getView()));
    }

    protected Long getBatchID(final IEntityDataRow pDataRow) {
        // The cast requires BatchID to be a Long or null; any other type raises
        // ClassCastException.
        return (Long) pDataRow.getValue("BatchID");
    }

    /**
     * Returns the first many-to-one node of the view whose foreign attribute uses pToParentRef, or
     * null if none matches.
     */
    private IManyToOneNode findNavNode(final IView pView, final IReference pToParentRef) {
        final List<IManyToOneNode> nodes = pView.getManyToOneNodes();
        for (final IManyToOneNode node : nodes) {
            if (node.getForeignAttribute().getReference().equals(pToParentRef)) {
                return node;
            }
        }
        return null;
    }

    private DataEntryDataRow getDataEntryDataRowByID(final IEntity pEntity, final String pPublishedID,
            final Object pTxSourceIDToUse, final List<String> pSelectExpressions) {
        final IView dataEntryView = this.mDataAccessModel.getDataEntryView(pEntity);
        // The requested expressions are adjusted to the data entry view by DataEntryInternalUtils
        // before querying.
        final List<String> realSelectExpressions = DataEntryInternalUtils
                .computeRealSelectExpressions(pSelectExpressions, dataEntryView);

        final Query query = new Query(dataEntryView);

        query.setSelectExpressions(realSelectExpressions);

        final StringBuilder builder = new StringBuilder();
        builder.append(DataAccessModelConstants.getSourceIDAttrName(dataEntryView)).append(" = :SOURCEID");
        builder.append(" and ");
        builder.append(DataAccessModelConstants.getSourceIDAttrName(dataEntryView)).append(" = :PUBID");

        query.setCondition(builder.toString());

        // Both placeholders are bound to the same source ID value.
        query.addBinding("SOURCEID", pTxSourceIDToUse);
        query.addBinding("PUBID", pTxSourceIDToUse);

        final List<IDataRow> rows = this.mDataManager.internalQueryDataEntryRows(query);

        if (rows.isEmpty()) {
            return null;
        } else {
            // Zero rows returns null and exactly one row is returned; more than one is treated as
            // an error.
            if (rows.size() != 1) {
                throw new RuntimeException("Unexpected number of records");
            }
            return (DataEntryDataRow) rows.get(0);
        }
    }

    /**
     * Returns the data entry row for a hub row, creating it at most once per checkout. It first
     * looks up the context's mapping of hub rows. It then looks up the data entry row ID derived
     * from the data entry publisher and source ID, then the stored data entry rows, and only then
     * creates a new row. The row is linked to pSDEIntoDataRow when pIntoRef is given.
     */
    private IDataEntryDataRow getOrCreateDataEntryDataRow(final CheckoutContext pContext,
            final IEntityDataRow pHubDataRow, final IEntityDataRow pSDEIntoDataRow, final IReference pIntoRef) {

        DataEntryDataRow sdeDataRow = null;

        if (pContext.isHubDataRowCheckedOut(pHubDataRow)) {

            sdeDataRow = pContext.getCheckedOutDataRowByHubDataRow(pHubDataRow).getSDEDataRow();

        } else {

            // Finds the hub row that the data entry publisher itself already owns for this record,
            // if any.
            final IEntityDataRow existingHubRowForDEPubID = findHubRowForDEPublisher(pHubDataRow);

            Object txSourceIDToUse = null;
            Long originalBatchID = null;

            // Reusing that row's source ID and batch makes the checkout edit the data entry
            // publisher's existing record.
            if (existingHubRowForDEPubID != null) { // hub data row already exists for the data entry publisher
                txSourceIDToUse = getSourceID(existingHubRowForDEPubID);
                originalBatchID = getBatchID(existingHubRowForDEPubID);
            } else if (pHubDataRow.getEntity().isFuzzy()) { // fuzzy entity : generate a new PK
                txSourceIDToUse = generateSDPKNewId(pHubDataRow.getEntity());
                originalBatchID = null;

            } else {

                // Otherwise the checked-out row keeps its own source ID and batch.
                txSourceIDToUse = getSourceID(pHubDataRow);
                originalBatchID = getBatchID(pHubDataRow);
            }

            final IEntity rowActualEntity = pHubDataRow.getEntity();
            // The ID combines the data entry view, the data entry publisher code and the chosen
            // source ID. A GD row with golden ID 42 and an MD row of another publisher with golden
            // ID 42 both find the same MI row, say source ID S1, so both map to one data entry
            // row.
            final EntityRowID sdeRowID = EntityRowID.createSourceRowID(
                    this.mDataAccessModel.getDataEntryView(rowActualEntity),
                    getDataEntryPublisher().getCode(), txSourceIDToUse);

            // A second hub row resolving to an ID already collected shares that data entry row
            // instead of creating another.
            if (pContext.getCheckedOutDataRowIDs().contains(sdeRowID)) { // already checked out
                sdeDataRow = pContext.getCheckedOutDataRowByID(sdeRowID).getSDEDataRow();
            } else {

                final IView actualSDEView = this.mDataAccessModel.getDataEntryView(rowActualEntity);

                // An existing data entry record with this source ID is reused, and its values are
                // overwritten by the copy below.
                sdeDataRow = getDataEntryDataRowByID(rowActualEntity, getDataEntryPublisher().getCode(),
                        txSourceIDToUse, getSelectExprForAllAttributes(actualSDEView));

                // True only when no stored data entry record was found.
                final boolean newRecordForLoad = (sdeDataRow == null);
                if (newRecordForLoad) {
                    sdeDataRow = new DataEntryDataRow(actualSDEView,
                            this.mDataAccessSecuProvider);
                    sdeDataRow.initActualEntity(this.mDataAccessModel, rowActualEntity.getName());

                    if (newRecordForLoad) {
                        sdeDataRow.markAsNew();
                    }
                }
                // Values are copied into both new and reused rows, so a reused row is refreshed
                // from the hub.
                doCopyValues(sdeDataRow, pHubDataRow, existingHubRowForDEPubID, txSourceIDToUse, originalBatchID,
                        pContext.getCheckoutDate());

                final boolean newRecordForDataEntryPublisher = existingHubRowForDEPubID == null;
                // A false answer from the callback cancels the whole checkout, before anything is
                // persisted.
                if (!this.mDataEntryCheckoutCallback.newDataRowToCheckout(sdeDataRow, newRecordForDataEntryPublisher,
                        newRecordForLoad)) {
                    throw new OperationCanceledException();
                }
            }
            // Registers the hub row, so later visits of the same hub row take the first branch and
            // get the same data entry row.
            pContext.markAsCheckedOut(pHubDataRow, sdeDataRow);
        }

        if (pIntoRef != null) {
            // Should we throw an exception if no navigation node was found ?
            final IManyToOneNode toParentNavNode = findNavNode(sdeDataRow.getView(), pIntoRef);
            // The parent link is set on every visit, including visits that reuse a row, so the
            // last parent given for the row is the one kept.
            sdeDataRow.setReference(toParentNavNode, pSDEIntoDataRow);
        }

        return sdeDataRow;
    }

    /**
     * Fills a data entry row from the hub. It sets class, load and publisher, then creation and
     * update fields, then branch, source ID and original batch, and finally every data entry
     * column of the view.
     */
    private void doCopyValues(final DataEntryDataRow pSDEDataRow, final IEntityDataRow pCheckoutHubDataRow,
            final IEntityDataRow pDataEntryHubDataRow, final Object pSourceID, final Long pOriginalBatchID,
            final Date pCheckoutDate) {

        // The hub row is completed with all required attribute values before any copy, so copies
        // do not read unselected values.
        final IEntityDataRow hubRowForCopy = QueryUtil.ensureSelectExpressions(pCheckoutHubDataRow,
                getSelectExprForAllAttributes(pCheckoutHubDataRow.getActualView()), this.mDataManager);

        final IView sdeView = this.mDataAccessModel.getDataEntryView(pCheckoutHubDataRow.getEntity());
        // ClassName
        pSDEDataRow.setSemQLExpressionValue("ClassName", pCheckoutHubDataRow.getEntity().getName());
        // LoadID
        pSDEDataRow.setSemQLExpressionValue("LoadID", getLoadID());
        // SDE Publisher ID
        pSDEDataRow.setSemQLExpressionValue("PublisherID", getDataEntryPublisher().getCode());

        // Navigation vs creation
        if (pDataEntryHubDataRow != null) {
            // Reuse the Hub creation values
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "CreationDate");
            // Creator and update fields come from the data entry publisher's own hub row, keeping
            // its audit history.
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "Creator");
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "UpdateDate");
            copyValue(pDataEntryHubDataRow, pSDEDataRow, "Updator");
        } else {
            // New values
            pSDEDataRow.setSemQLExpressionValue("CreationDate", pCheckoutDate);
            // A record new to the data entry publisher is credited to the current user, with empty
            // update fields.
            pSDEDataRow.setSemQLExpressionValue("Creator", this.mDataAccessSecuProvider.getUsername());
            pSDEDataRow.setSemQLExpressionValue("UpdateDate", null);
            pSDEDataRow.setSemQLExpressionValue("Updator", null);

        }
        // BranchID
        copyValue(hubRowForCopy, pSDEDataRow, "BranchID");

        // SOURCEID
        pSDEDataRow.setSemQLExpressionValue(DataAccessModelConstants.getSourceIDAttrName(sdeView), pSourceID);
        // OriginalBatchID

        pSDEDataRow.setSemQLExpressionValue("OriginalBatchID", pOriginalBatchID);

        // Only view expression attributes that have a data entry column name are copied.
        for (final IViewAttribute<?> attr : sdeView.getAttributes()) {
            if (attr instanceof IViewExprAttribute) {

                if (((IViewExprAttribute) attr).getDataEntryColName() != null) {
                    // Complex atomic and atomic attributes are copied in the same way, by name,
                    // from the hub row.
                    if (attr instanceof IComplexAtomicViewAttribute) {

                        copyValue(hubRowForCopy, pSDEDataRow, attr.getName());

                    } else if (attr instanceof IAtomicViewAttribute) {

                        copyValue(hubRowForCopy, pSDEDataRow, attr.getName());

                    } else if (attr instanceof IForeignViewAttribute) {
                        final IForeignViewAttribute fViewAttr = (IForeignViewAttribute) attr;
                        // Foreign key columns are copied except when the source is a GD row and
                        // the referenced entity is fuzzy.
                        final boolean checkoutingFromGD = hubRowForCopy.getView().getViewType().equals("GD");

                        if (checkoutingFromGD
                                && fViewAttr.getManyToOneNode().getToView().getEntity().isFuzzy()) {
                            // skip FK cols that points to fuzzy links from GD row
                            continue;
                        }

                        copyValue(hubRowForCopy, pSDEDataRow, attr.getName());

                    }
                }
            }

        }

    }

    long getLoadID() {
        // The load ID comes from the task and is written into each data entry row and into
        // re-parenting errors.
        return mDataEntryTask.getLoadID();
    }

    IPublisher getDataEntryPublisher() {
        // The publisher code from the workflow is used for both data entry row IDs and hub row
        // lookups.
        return mDataEntryWorkflow.getDataEntryPublisher();
    }

    private void copyValue(final IEntityDataRow pHubDatarow, final DataEntryDataRow pDataRow,
            final String pSelectExpressions) {
        // Reads the value by the same expression name from the source and writes it under that
        // name to the target.
        pDataRow.setSemQLExpressionValue(pSelectExpressions, pHubDatarow.getValue(pSelectExpressions));
    }

    private Object generateSDPKNewId(final IEntity pEntity) {
        // Each call returns a new random UUID string, so every fuzzy row without a data entry
        // publisher record gets a distinct key.
        return UUID.randomUUID().toString();
    }

    /**
     * Finds the hub row of the data entry publisher matching the given hub row, or null if none.
     */
    private IEntityDataRow findHubRowForDEPublisher(final IEntityDataRow pHubDataRow) {
        final String viewType = pHubDataRow.getView().getViewType();
        // An MD or SD row that already belongs to the data entry publisher is its own match.
        if ((viewType.equals("MD") || viewType.equals("SD"))
                && getDataEntryPublisher().getCode().equals(pHubDataRow.getValue("PublisherID"))) {
            return pHubDataRow;
        }

        // for fuzzy entities checked out from SD/SE rows, don't try to find an MI row for the same golden id but stop now
        Object goldenID = null;
        // Non-fuzzy rows, and fuzzy rows of view types other than SD and SE, read the golden ID
        // the same way.
        if (!pHubDataRow.getEntity().isFuzzy()) {
            goldenID = pHubDataRow.getValue(DataAccessModelConstants.getGoldenIDAttrName(pHubDataRow.getView()));
        } else if (viewType.equals("SD") || viewType.equals("SE")) {
            return null;
        } else {
            goldenID = pHubDataRow.getValue(DataAccessModelConstants.getGoldenIDAttrName(pHubDataRow.getView()));
        }

        // Look for a master record of the data entry publisher with the same golden ID
        final IView miView = this.mDataAccessModel.getView(pHubDataRow.getView().getEntity(), "MI");

        final Query queryForMIRow = new Query(miView);

        final String sourceIDAttribute = DataAccessModelConstants.getSourceIDAttrName(miView);
        queryForMIRow.setSelectExpressions(getSelectExprForAllAttributes(miView));
        final String mdGoldenAttrName = DataAccessModelConstants.getGoldenIDAttrName(miView);
        // Looks for rows of the data entry publisher with the same golden ID.
        queryForMIRow.setCondition(
                "PublisherID = :DE_PUBID and " + mdGoldenAttrName + " = :GOLD_ID");

        queryForMIRow.addBinding("GOLD_ID", goldenID);
        queryForMIRow.addBinding("DE_PUBID", getDataEntryPublisher().getCode());
        // Sorting by source ID makes the choice repeatable when several rows share the golden ID;
        // only the first returned row is used.
        queryForMIRow.addOrderByCriteria(OrderByCriteria.asc(sourceIDAttribute));
        final List<IDataRow> deMasters = this.mDataManager.getDataPage(queryForMIRow, new PageCriteria(0L, 1))
                .getRows();
        IEntityDataRow existingDataRow = null;
        if (!deMasters.isEmpty()) {
            existingDataRow = (IEntityDataRow) deMasters.get(0);
        }

        // Returns the matching row, or null when the data entry publisher has none for this golden
        // ID.
        if (existingDataRow != null) {
            return existingDataRow;
        }

        return null;
    }

    /**
     * Maps view types to checkout types: GD to GOLDEN, MD to MASTER, SD and SE to
     * REJECTED_PRE_CONSO, GI and GE to REJECTED_POST_CONSO. Any other type, SDE included, throws.
     */
    private CheckoutType getCheckoutType(final IEntityDataRow pHubDataRow) {
        final String viewType = pHubDataRow.getView().getViewType();
        if (viewType.equals("GD")) {
            return CheckoutType.GOLDEN;
        } else if (viewType.equals("MD")) {
            return CheckoutType.MASTER;
        } else if (viewType.equals("SD") || viewType.equals("SE")) {
            return CheckoutType.REJECTED_PRE_CONSO;
        } else if (viewType.equals("GI") || viewType.equals("GE")) {
            return CheckoutType.REJECTED_POST_CONSO;
        } else {
            throw new InvalidDataAccessAPIUsageException(viewType + " is not a valid view type for checkout");
        }
    }

    private String getDataRowPublisherID(final IEntityDataRow pIEntityDataRow) {
        // The cast requires PublisherID to hold a String or null.
        return (String) pIEntityDataRow.getValue("PublisherID");
    }

    /**
     * Reports whether child rows of MD rows are restricted to the root row's publisher; the
     * default is true.
     */
    public boolean isRestrictToRootPublisher() {
        return mRestrictToRootPublisher;
    }

    /**
     * Applies to later recursive checkouts from MD rows; the flat checkout and reject checkouts
     * never read it.
     */
    public void setRestrictToRootPublisher(final boolean pRestrictToRootPublisher) {
        this.mRestrictToRootPublisher = pRestrictToRootPublisher;
    }
}

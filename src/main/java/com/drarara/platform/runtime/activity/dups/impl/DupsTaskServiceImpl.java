/*
 * Implements the duplicate-management task service for one fuzzy-matched entity and one load. It
 * answers golden and master queries, counts and statistics, and runs edit operations as data
 * actions through the activity service. Each public edit first checks the security provider, then
 * submits a task action under the current activity task's UUID, so setCurrentActivityTask must be
 * called before any of them. The package-level helpers read a SQL template from the resource
 * cache, expand it with the Groovy interpreter, and execute it on the caller's connection with the
 * task's load ID bound. Golden IDs are either sequence values or UUIDs stored as byte arrays,
 * depending on the entity's key generator.
 */
package com.drarara.platform.runtime.activity.dups.impl;

import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.commons.util.io.ResourceAsStringCache;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.activity.IActivity;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.commons.PageCriteria;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IEntityViewMapping;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.MasterSDPKID;
import com.drarara.mdm.runtime.model.logical.IDGeneratorType;
import com.drarara.mdm.runtime.model.logical.IDupsWorkflow;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.MatchingBehavior;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.semql.column.SQLAttrColumnProvider;
import com.drarara.mdm.runtime.semql.column.sqlgen.SemQLToSQLSimpleConverter;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.platform.language.semql.attributes.ISemQLAttrProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dups.DupsQueryCondition;
import com.drarara.platform.runtime.activity.dups.IDupsActivityStatistics;
import com.drarara.platform.runtime.activity.dups.IDupsTaskService;
import com.drarara.platform.runtime.activity.dups.SelectedDupsStatitistics;
import com.drarara.platform.runtime.datactx.DataAccessContext;
import com.drarara.platform.runtime.datactx.IDataAccessContext;
import com.drarara.platform.runtime.stats.IDataStatisticsService;
import com.drarara.platform.runtime.stats.IEntityStatistics;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DupsTaskServiceImpl implements IDupsTaskService {

	/**
	 * Filter for golden rows of the load that are still to be handled. It is ANDed onto the
	 * activity golden query for the to-do statistics condition and in canSubmitActivity.
	 */
	private static final  String TODO_CONDITION = "IsConfirmed <> 1";
	private IDataAccessModel mDataAccessModel;
	private IEntity mEntity;
	private ThreadSafeInterpreter mInterpreter;
	private IFunctionProvider mFunctionProvider;
	private IDataAccessContext mDataAccessContext;
	/**
	 * Set through setCurrentActivityTask. Every submitted action uses its task UUID and every SQL
	 * helper uses its load ID, so it must be set before any of them run.
	 */
	private IActivityTask mCurrentActivityTask;
	private ResourceAsStringCache mResCache;
	/**
	 * Created only for UUID-keyed entities and null otherwise; getDBGoldenID then returns the raw
	 * attribute value.
	 */
	private IDBConverter mGoldenIDConverter;
	private Query mActivityGoldenQuery;
	/**
	 * Consolidation SQL expanded on the first call to consolidate and reused by later calls on
	 * this instance.
	 */
	private String mInterpretedCondolidationQuery;
	private DupsQueryBuilder mDupsQueryBuilder;
	private ISemQLModel mSemQLModel;
	private Query mActivityMasterQuery;
	
	public DupsTaskServiceImpl(IDataAccessContext pDataAccessContext,
			IEntity pEntity, long pLoadId) {
		super();
		
		// Only entities with fuzzy matching are accepted; any other entity fails at construction
		// with a RuntimeException naming the required matching behavior.
		if(!pEntity.isFuzzy()){
			throw new RuntimeException(new StringBuilder("Dups Management only available for Entity with ")
			.append(MatchingBehavior.FUZZY_MATCHING).toString());
		}
		
		
		this.mDataAccessContext = pDataAccessContext;
		this.mFunctionProvider = mDataAccessContext.getFunctionProvider();
		// These casts require the context to be a DataAccessContext; any other IDataAccessContext
		// fails here with a ClassCastException.
		this.mDupsQueryBuilder = ((DataAccessContext) pDataAccessContext).getDupsQueryBuilder();
		this.mInterpreter = ((DataAccessContext)pDataAccessContext).getThreadSafeInterpreter();
		this.mDataAccessModel = mDataAccessContext.getDataAccessModel();
		this.mEntity = pEntity;
		this.mResCache = new ResourceAsStringCache(this.getClass());
		if(this.mEntity.getPKAttribute().getIDGeneratorType() == IDGeneratorType.UUID){
			this.mGoldenIDConverter = new ByteArray2UUIDConverter();
		}
		// Both queries are filtered by the given load ID and made immutable. Callers that add
		// conditions work on a mutable copy, as getDupsActivityStatistics and canSubmitActivity
		// do.
		this.mActivityGoldenQuery  = createTxGoldenQuery(mDataAccessModel, pEntity, pLoadId);
		this.mActivityMasterQuery  = createTxMasterQuery(mDataAccessModel, pEntity, pLoadId);
		this.mSemQLModel = this.mDataAccessContext.getSemQLModel();
	}

	/**
	 * Builds the load-filtered query over the entity's UM view, in the same way
	 * createTxGoldenQuery does for the UG view.
	 */
	private Query createTxMasterQuery(IDataAccessModel pDataAccessModel,
			IEntity pEntity, long pLoadId) {
		IEntityViewMapping entityViewMapping = pDataAccessModel.getEntityViewMapping(pEntity);
		IView ugView = entityViewMapping.getViewByType("UM");
		Query query = new Query(ugView );
		query.setCondition("LoadID = :V_LOADID");
		query.addBinding("V_LOADID", pLoadId);
		return query.makeImmutable();
	}

	/**
	 * Static so that canSubmitActivity can build the same load-filtered golden query without a
	 * service instance.
	 */
	protected static Query createTxGoldenQuery(
			IDataAccessModel pDataAccessModel, IEntity pEntity, long pLoadId) {
		IView ugView = getUGView(pDataAccessModel, pEntity);
		Query query = new Query(ugView );
		query.setCondition("LoadID = :V_LOADID");
		query.addBinding("V_LOADID", pLoadId);
		return query.makeImmutable();
	}
	
	protected static IView getUGView(IDataAccessModel pDataAccessModel,	IEntity pEntity) {
		IEntityViewMapping entityViewMapping = pDataAccessModel.getEntityViewMapping(pEntity);
		IView ugView = entityViewMapping.getViewByType("UG");
		return ugView;
	}
	

	@Override
	public Query getActivityGoldenQuery() {
		return this.mActivityGoldenQuery;
	}
	
	
	@Override
	public ISemQLAttrProvider getMasterFilteringAttributeProvider(){
		return this.mDupsQueryBuilder.getMasterConditionAttributeProvider(this.mEntity);
	}
	

	@Override
	public ISemQLAttrProvider getMasterFilteringInputAttributeProvider() {
		return this.mDupsQueryBuilder.getMasterFilteringInputAttributeProvider(this.mEntity);
	}
	
	@Override
	public Query createCheckoutGoldenQuery(Collection<DupsQueryCondition> conditions){
		return this.mDupsQueryBuilder.createGoldenQuery(this.mEntity, conditions);
	}

	@Override
	public IEntity getEntity() {
		return this.mEntity;
	}
	
	/**
	 * Runs two separate counts through the query builder with the same conditions, one for goldens
	 * and one for masters.
	 */
	@Override
	public SelectedDupsStatitistics getSelectedDuplicatesStatistics(Collection<DupsQueryCondition> conditions){
		
		long selectedGoldensCount = this.mDupsQueryBuilder.getGoldenCount(this.mEntity, conditions);
		long selectedMastersCount = this.mDupsQueryBuilder.getMastersCount(this.mEntity, conditions);
		SelectedDupsStatitistics stats = new SelectedDupsStatitistics(selectedGoldensCount, selectedMastersCount);
		return stats;
	}
	
	/**
	 * Delegates to the context's statistics service, which computes the statistics on every call.
	 */
	@Override
	public IEntityStatistics getEntityStatistics(){
		IDataStatisticsService statsService = this.mDataAccessContext.getStatisticsService();
		return statsService.computeEntityStatistics(this.mEntity);
		
		
	}

	/**
	 * For UUID generators the dialect supplies a new UUID, returned as a byte array to match the
	 * stored form. For any other generator the next value of the entity table's ID sequence is
	 * taken.
	 */
	Object newDBGoldenID(Connection pConnection) {
		IDGeneratorType idGenType = this.mEntity.getPKAttribute().getIDGeneratorType();
		if(idGenType == IDGeneratorType.UUID){
			return ByteArray2UUIDConverter.uuid2ByteArray(DBMeta.getDialect(pConnection).newUUID(pConnection));
		}else{
			String seqName = this.mDataAccessContext.getPhysicalModel().getEntityTableMapping(this.mEntity).getIDSequence().getSequenceName();
			return DBMeta.getDialect(pConnection).nextSeqVal(pConnection, seqName);
		}
	}
	

	/**
	 * Works for golden and master rows alike. The golden ID attribute name comes from the row's
	 * view, ensureSelectExpressions makes sure the row carries that attribute, and the value is
	 * converted to its database form when a converter exists.
	 */
	Object getDBGoldenID(IDataRow pGoldenOrMasterRecord){
		IView view = pGoldenOrMasterRecord.getView();
		String attrName = ViewUtils.getGoldenIDAttrName(view);
		IEntityDataRow rowWithID = QueryUtil.ensureSelectExpressions((IEntityDataRow) pGoldenOrMasterRecord, Arrays.asList(attrName), this.mDataAccessContext.getDataManager());
		Object goldenID = rowWithID.getValue(attrName);
		if(this.getGoldenIDDBConverter() != null){
			return this.getGoldenIDDBConverter().convertToDB(goldenID);
		}
		return goldenID;
	}

	/**
	 * Returns one ID per row in iteration order, so rows sharing a golden yield repeated IDs.
	 */
	List<Object> getDBGoldenIDs(Collection<IDataRow> pGoldenRecords){
		List<Object> dbGoldenIDs = ListUtil.transform(pGoldenRecords,
				new Function<IDataRow, Object>() {
					@Override
					public Object apply(IDataRow pElement) {
						return getDBGoldenID(pElement);
					}
				});
		return dbGoldenIDs;
	}
	IDBConverter getGoldenIDDBConverter() {
		return this.mGoldenIDConverter;
	}

	
	@Override
	public void setCurrentActivityTask(IActivityTask pCurrentActivityTask) {
		this.mCurrentActivityTask = pCurrentActivityTask;
	}


	@Override
	public void checkoutGoldenFromConditions(Collection<DupsQueryCondition> conditions, ISemProgressMonitor pMonitor) {
		//Executed in Data Context
		assertDupsManagementAuthorized();
		// The anonymous action gives CheckoutGoldenAction the goldens matched by the conditions,
		// page by page, and their total count.
		CheckoutGoldenAction checkoutAction = new CheckoutGoldenAction(this, pMonitor){
			
			// Initialized once, when the action is created. The mutable copy lets each page
			// request add the golden ID column to the select list.
			Query checkoutGoldenQuery = createCheckoutGoldenQuery(conditions).makeMutableCopy();

			@Override
			protected List<IDataRow> getGoldensToCheckout(long pStartIndex, int pFetchSize) {
				// Ensures that each fetched row carries the golden ID attribute, which is the
				// attribute getDBGoldenID reads.
				checkoutGoldenQuery.addSelectExpression(ViewUtils.getGoldenIDAttrName(checkoutGoldenQuery.getView()));
				return mDataAccessContext.getDataManager().getDataPage(checkoutGoldenQuery, new PageCriteria(pStartIndex, pFetchSize)).getRows();
			}
			
			@Override
			protected long countGoldenRecordsToCheckout() {
				// Counts on the same query that the pages are read from, so the total matches the
				// rows served.
				return mDataAccessContext.getDataManager().getRowCount(checkoutGoldenQuery);
			}
		}; 
		
		// The action runs under the current task's UUID; if no task was set, this line throws a
		// NullPointerException.
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), checkoutAction); 
		
	}

	@Override
	public void checkoutGoldenRecords(Collection<IDataRow> pGoldenRecords, ISemProgressMonitor pProgressMonitor) {
		//Executed in Data Context
		assertDupsManagementAuthorized();
		CheckoutGoldenAction checkoutAction = new CheckoutGoldenAction(this, pProgressMonitor){
			@Override
			protected Collection<IDataRow> getGoldensToCheckout(long pStartIndex, int pFetchSize) {
				// A collection that fits in one fetch is returned as is. A larger one has a slice
				// copied out: for example, 250 rows with fetch size 100 and start 200 give indexes
				// 200 to 250, a last page of 50 rows.
				if(pGoldenRecords.size() > pFetchSize){
					// page bounds, clamped to the collection size
					int fromIndex = (int) Math.min(pStartIndex, pGoldenRecords.size());
					int toIndex = (int) Math.min(pStartIndex + pFetchSize, pGoldenRecords.size());
					return new ArrayList<IDataRow>(pGoldenRecords).subList(fromIndex, toIndex);
				}else{
					return pGoldenRecords;
				}
			}
			
			@Override
			protected long countGoldenRecordsToCheckout() {
				return pGoldenRecords.size();
			}
		}; 
		
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), checkoutAction); 
	}

	
	@Override
	public void validateAll() {
		//Executed in Data Context
		assertDupsManagementAuthorized();
		// Unlike validate, no rows are passed in; the action receives only this service.
		ValidateAllTaskAction action = new ValidateAllTaskAction(this);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 

		
	}

	@Override
	public void validate(Collection<IDataRow> pUgdRecords) {
		//Executed in Data Context
		assertDupsManagementAuthorized();
		ValidateGoldensTaskAction action = new ValidateGoldensTaskAction(this, pUgdRecords);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
	}

	ResourceAsStringCache getResCache() {
		return this.mResCache;
	}
	
	
	
	IDataAccessContext getDataAccessContext(){
		return this.mDataAccessContext;
	}

	ThreadSafeInterpreter getInterpreter() {
		return this.mInterpreter;
	}


	@Override
	public void splitGoldens(Collection<IDataRow> pUgdRecords) {
		assertDupsManagementAuthorized();
		SplitGoldensTaskAction action = new SplitGoldensTaskAction(this, pUgdRecords);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
	}

	@Override
	public void moveToNewGolden(Collection<IDataRow> pUmdRecords) {
		assertDupsManagementAuthorized();
		MoveToNewGoldenTaskAction action = new MoveToNewGoldenTaskAction(this, pUmdRecords);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
	}

	@Override
	public void moveToExistingGolden(Collection<IDataRow> pUmdRecords, IDataRow pUgdTargetRecord) {
		assertDupsManagementAuthorized();
		MoveToExistingGoldenTaskAction action = new MoveToExistingGoldenTaskAction(this, pUmdRecords, pUgdTargetRecord);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
		
	}

	/**
	 * Counts the load's goldens three times: all of them, those with IsNew = 1, and those with
	 * IsConfirmed = 1. The statistics object also carries each condition string plus the to-do
	 * condition, so callers can query the same rows again.
	 */
	@Override
	public IDupsActivityStatistics getDupsActivityStatistics() {
		IDataManager dataManager = this.mDataAccessContext.getDataManager();
		long selectedGoldensCount = dataManager.getRowCount(this.mActivityGoldenQuery);
		
		Query queryNew = this.mActivityGoldenQuery.makeMutableCopy();
		String updateCondition = QueryUtil.andConditions(this.mActivityGoldenQuery.getCondition(), "IsNew = 1");
		queryNew.setCondition(updateCondition);

    	long selectedNew = dataManager.getRowCount(queryNew);
		
		
		Query queryDone = this.mActivityGoldenQuery.makeMutableCopy();
		updateCondition = QueryUtil.andConditions(this.mActivityGoldenQuery.getCondition(), "IsConfirmed = 1");
		queryDone.setCondition(updateCondition);

    	long selectedDone = dataManager.getRowCount(queryDone);
		DupsActivityStatistics stats = new DupsActivityStatistics(selectedDone, selectedGoldensCount, selectedNew, this.mActivityGoldenQuery.getCondition(), queryNew.getCondition(), queryDone.getCondition(), QueryUtil.andConditions(this.mActivityGoldenQuery.getCondition(), TODO_CONDITION));
		return stats;
	}

	/**
	 * Takes the new golden ID first so that it is both bound into the insert and returned. The
	 * statement is closed even when execution fails.
	 */
	Object createNewEmptyGolden(Connection pConnection){
		Object newGoldenID = newDBGoldenID(pConnection);
		String createGoldenStr = getResCache().getResourceAsString("CREATE_UG_SQL.sql");		
		createGoldenStr = getInterpreter().interpret(createGoldenStr, Collections.singletonMap("entity", getEntity()));
		SQLStmt createGoldenStmt = new SQLStmt(pConnection, createGoldenStr);
		try{
			createGoldenStmt.setParamValue("V_LOADID", this.mCurrentActivityTask.getLoadID());
    		createGoldenStmt.setParamValue("V_CLASSNAME", getEntity().getName());
			createGoldenStmt.setParamValue("GOLDEN_ID", newGoldenID);
			createGoldenStmt.executeUpdate();
			return newGoldenID;
		}finally{
			createGoldenStmt.close();
		}
	}
	
	/**
	 * Expands the template once and reuses one statement. For each master it rebinds the load ID,
	 * the target golden and the master's publisher and source IDs; an empty collection runs no
	 * update.
	 */
	void reparentMasters(Connection pConnection,	Object pNewGoldenID,	Collection<MasterSDPKID> pMasterSDPKIDs) {
		String reParentMasterStr = getResCache().getResourceAsString("REPARENT_MASTER.sql");
		reParentMasterStr = getInterpreter().interpret(reParentMasterStr, Collections.singletonMap("entity", getEntity()));
		SQLStmt mastersUpdate = new SQLStmt(pConnection, reParentMasterStr);
		try{
			for (MasterSDPKID masterSDPKID : pMasterSDPKIDs) {
				mastersUpdate.setParamValue("V_LOADID", this.mCurrentActivityTask.getLoadID());
				mastersUpdate.setParamValue("GOLDEN_ID", pNewGoldenID);
				mastersUpdate.setParamValue("V_PUBID", masterSDPKID.getPublisherID());
				mastersUpdate.setParamValue("V_SOURCEID", masterSDPKID.getSourceID());
				mastersUpdate.executeUpdate();
			}
		}finally{
			mastersUpdate.close();
		}
	}

	/**
	 * Runs one update per ID, each bound with the current load ID; an ID listed twice is updated
	 * twice.
	 */
	void markAsValidated(Connection pConnection, Collection<Object> pDBGoldenIDToMarkValidated) {
		String updateUGStatusStr = this.mResCache.getResourceAsString("VALIDATE_GOLDEN.sql");		
		updateUGStatusStr = this.mInterpreter.interpret(updateUGStatusStr, Collections.singletonMap("entity", this.mEntity));
		SQLStmt updateStatusStmt = new SQLStmt(pConnection, updateUGStatusStr);
		try{
			for (Object goldenID : pDBGoldenIDToMarkValidated) {
				updateStatusStmt.setParamValue("GOLDEN_ID", goldenID);
				updateStatusStmt.setParamValue("V_LOADID", this.mCurrentActivityTask.getLoadID());
				updateStatusStmt.executeUpdate();
			}
		}finally{
			updateStatusStmt.close();
		}
	}

	/**
	 * The template is expanded with the entity, its table mapping, its consolidator, and SQL
	 * converters built from the consolidator's input and output attribute providers. The casts
	 * require both providers to be SQLAttrColumnProvider instances.
	 */
	void  consolidate(Connection pConnection, Collection<Object> pDBGoldenIDToConsolidate) {
		if(this.mInterpretedCondolidationQuery == null){
			HashMap<String, Object> bindings = new HashMap<String, Object>();
			bindings.put("entity", this.mEntity);
			bindings.put("tableMapping", this.mDataAccessContext.getPhysicalModel().getEntityTableMapping(this.mEntity));
			bindings.put("consolidator", this.mEntity.getConsolidator());
			ISemQLAttrProvider consolidatorInputAttrProv = this.mSemQLModel.getSemQLAttrMapping(this.mEntity).getConsolidatorInputAttrProvider();
			SemQLToSQLSimpleConverter inputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider) consolidatorInputAttrProv, this.mFunctionProvider);
			bindings.put("inputConverter", inputConverter);
			ISemQLAttrProvider consolidatorOutputAttrProv = this.mSemQLModel.getSemQLAttrMapping(this.mEntity).getConsolidatorOutputAttrProvider();
			SemQLToSQLSimpleConverter outputConverter = new SemQLToSQLSimpleConverter((SQLAttrColumnProvider) consolidatorOutputAttrProv, this.mFunctionProvider);
			bindings.put("outputConverter", outputConverter);
			bindings.put("outputAttrProvider", consolidatorOutputAttrProv);
			this.mInterpretedCondolidationQuery = this.mInterpreter.interpret(this.mResCache.getResourceAsString("UG_CONSOLIDATION.sql"), bindings);
		}
		
		
		// Opens a new statement on each call, executed once per golden ID with the load ID rebound
		// each time.
		SQLStmt consoStmt = new SQLStmt(pConnection, this.mInterpretedCondolidationQuery);
		try{
			for (Object goldenID : pDBGoldenIDToConsolidate) {
				consoStmt.setParamValue("V_LOADID", this.mCurrentActivityTask.getLoadID());
				consoStmt.setParamValue("GOLDEN_ID", goldenID);
				consoStmt.executeUpdate();
			}
		}finally{
			consoStmt.close();
		}
			
	}


	/**
	 * Runs the template once for the whole load and returns the value of executeUpdate.
	 */
	protected int removeEmptyUGs(Connection pConnection) {
		String removeEmpty = this.mResCache.getResourceAsString("REMOVE_EMPTY_UG.sql");		
		removeEmpty = this.mInterpreter.interpret(removeEmpty, Collections.singletonMap("entity", this.mEntity));
		SQLStmt removeStmt = new SQLStmt(pConnection, removeEmpty);
		try{
				removeStmt.setParamValue("V_LOADID", this.mCurrentActivityTask.getLoadID());
				return removeStmt.executeUpdate();
			
		}finally{
			removeStmt.close();
		}
	}

	/**
	 * Loads SourceID and PublisherID onto the row when needed. Both are read as strings and passed
	 * in source, publisher order.
	 */
	MasterSDPKID getMasterID(IDataRow pMasterRecord){
		String sourceID = "SourceID";
		String publisherID = "PublisherID";
		IEntityDataRow rowWithIDs = QueryUtil.ensureSelectExpressions((IEntityDataRow) pMasterRecord, Arrays.asList(sourceID, publisherID), this.mDataAccessContext.getDataManager());
		return new MasterSDPKID((String) rowWithIDs.getValue(sourceID), (String) rowWithIDs.getValue(publisherID));
	}

	/**
	 * Collects each master's current golden ID and key, then reparents the masters to the target.
	 * It then runs the empty-golden removal for the load, and finally validates and consolidates
	 * every touched golden, the target included.
	 */
	int moveMastersToGolden(Connection pConnection,	Collection<IDataRow> pMasterRecords, Object pTargetGoldenID) {
		List<Object> modifiedGoldenIDs = new ArrayList<Object>();
		List<MasterSDPKID> masterSDPKIDs = new ArrayList<MasterSDPKID>();
		for (IDataRow masterRecord : pMasterRecords) {
			Object oldDBGoldenID = getDBGoldenID(masterRecord);
			modifiedGoldenIDs.add(oldDBGoldenID);
			MasterSDPKID masterSDPKID = getMasterID(masterRecord);
			masterSDPKIDs.add(masterSDPKID);
		}
		// Read before the target is appended, so it counts one entry per master row, not per
		// distinct golden: three masters from two goldens give 3.
		int nbOldGoldenModified = modifiedGoldenIDs.size();
		reparentMasters(pConnection, pTargetGoldenID, masterSDPKIDs);
		modifiedGoldenIDs.add(pTargetGoldenID);
		
		// Runs after reparenting so the statement sees the masters under their new golden; its
		// returned count is not used.
		removeEmptyUGs(pConnection);
		
		
		// Validation precedes consolidation on the same list, which can hold a golden ID more than
		// once.
		markAsValidated(pConnection, modifiedGoldenIDs);
	
		consolidate(pConnection, modifiedGoldenIDs);
		
		return nbOldGoldenModified;
	}

	
	@Override
	public void removeGoldenFromTransaction(Collection<IDataRow> pUgdRecords) {
		assertDupsManagementAuthorized();
		RemoveGoldensTaskAction action = new RemoveGoldensTaskAction(this, pUgdRecords);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
	}


	public static boolean canSubmitActivity(IDataManager pDataManager, IDataAccessModel pDataAccessModel, final IActivity pActivity) {
		IDupsWorkflow dupsWorkflow = (IDupsWorkflow) pActivity.getHumanWorkflow();
		long loadID = pActivity.getLoadID();
		IEntity entity = dupsWorkflow.getManagedEntity();
    	Query query = createTxGoldenQuery(pDataAccessModel, entity, loadID).makeMutableCopy();
    	query.setCondition(QueryUtil.andConditions(query.getCondition(), TODO_CONDITION));
    	
    	if(pDataManager.getRowCount(query) == 0){
    		return true;
    	}
    	
		return false;		
	}


	@Override
	public void reconsolidateGoldenRecords(final Collection<IDataRow> pGoldenRecords) {
		assertDupsManagementAuthorized();
		// Consolidation runs inside a data action so that it uses that action's current
		// connection; the golden IDs are derived there from the given rows.
		AbstractDupsTaskAction<Object> action = new AbstractDupsTaskAction<Object>(this) {
			
			@Override
			protected Object doExecuteDataAction(ILogicalModelSecurityProvider pSecuProvider,
					IActivityTask pInstance) {
					getTaskService().consolidate(this.getCurrentConnection(), getTaskService().getDBGoldenIDs(pGoldenRecords));
				
				return null;
			}
		};
		 
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
	}

	/**
	 * Delegates to the query builder, which also runs the counts for
	 * getSelectedDuplicatesStatistics.
	 */
	@Override
	public void cancelStats(Thread pThread) {
		this.mDupsQueryBuilder.cancelStats(pThread);
	}


	@Override
	public Query getActivityMasterQuery() {
		return this.mActivityMasterQuery;
	}


	@Override
	public void mergeGoldens(Collection<IDataRow> pUgdRecords) {
		assertDupsManagementAuthorized();
		MergeGoldensTaskAction action = new MergeGoldensTaskAction(this, pUgdRecords);
		this.mDataAccessContext.getActivityService().executeDataAction(this.mCurrentActivityTask.getTaskUUID(), action); 
	}


	/**
	 * Called first by every edit, checkout, validation and reconsolidation method here, so an
	 * unauthorized caller fails before any action is submitted.
	 */
	private void assertDupsManagementAuthorized() {
		if(!this.mDataAccessContext.getLogicalModelSecurityProvider().isDupsManagementAuthorized(this.mEntity)){
			throw new RuntimeException(new StringBuilder("Dups Management not authorized for entity ").append(this.mEntity.getName()).toString());
		}
	}



}

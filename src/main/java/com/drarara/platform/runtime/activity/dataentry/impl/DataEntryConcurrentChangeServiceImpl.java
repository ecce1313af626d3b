/*
 * Finds and resolves concurrent changes for data-entry tasks, meaning rows a task's load placed in
 * an SD_ table whose B_ORIGINALBATCHID is lower than the B_BATCHID of the matching MD_ or GD_ row
 * valid in the current branch and edition. Each public method first checks that the task belongs
 * to a data-entry activity. It then either runs SQL through transaction callbacks on the
 * data-location data source or reads rows through the data manager. Fuzzy entities match on
 * B_SOURCEID and B_PUBID against MD_; other entities match on their primary key column against
 * GD_. markAsMerged raises the SD row's original batch ID to the newest matching batch ID, after
 * which that row no longer meets the fetch queries' batch condition.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.Pair;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessModelConstants;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.QueryUtil;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.InternalDataRowValuesUtil;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryConcurrentChangeService;
import com.drarara.platform.runtime.activity.impl.ActivityHelper;

import java.sql.Connection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

public class DataEntryConcurrentChangeServiceImpl implements IDataEntryConcurrentChangeService{

	private ActivityHelper mActivityHelper;
	private DataSource mDataLocationDataSource;
	private IDataAccessModel mDataAccessModel;
	private DataEditionID mDataEditionID;
	/**
	 * Held as DataManagerImpl because getById and the privileged-action calls are made on this
	 * type; the constructor checks the type before casting.
	 */
	private DataManagerImpl mDataManager;
	
	/**
	 * Abstract callback to ease implementation of concrete entity concurrent change row IDs fetch.
	 * <p>
	 * It provides a utility logic to fetch query parameters and wrap the concurrent rows IDs into a pair, also
	 * defined their types.
	 */
	private abstract class AbstractConcurrentRowIDsFetchCallback implements ITransactionCallback<Map<EntityRowID, EntityRowID>>{
		
		private IEntity mEntity;
		private long mLoadID;
		
		public AbstractConcurrentRowIDsFetchCallback(long pLoadID, IEntity pEntity){
			mEntity = pEntity;
			mLoadID = pLoadID;
		}
		
		/**
		 * Copies the subclass's pairs into a map keyed by the data-entry row ID; if two pairs
		 * share a left ID, the later pair wins.
		 */
		@Override
		public final Map<EntityRowID, EntityRowID> doInTransaction(Connection pConnection) {
			Map<EntityRowID, EntityRowID> result = new HashMap<EntityRowID, EntityRowID>();
			List<Pair<EntityRowID, EntityRowID>> entries = doQueryConcurrentRows(pConnection);
			for( Pair<EntityRowID, EntityRowID> entry : entries){
				result.put( entry.getLeft(), entry.getRight() );
			}
			
			return result;
		}
		
		protected abstract List<Pair<EntityRowID, EntityRowID>> doQueryConcurrentRows(Connection pConnection);

		/**
		 * Parameters shared by both fetch queries: branch and edition come from the service's
		 * edition, and the load ID comes from the task.
		 */
		protected Map<String, Object> getFetchQueryParams(){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("V_DATABRANCH", mDataEditionID.getBranchNumber());
			params.put("V_DATAEDITION", mDataEditionID.getEditionNumber());
			params.put("V_LOADID", mLoadID);
			return params;
		}
		
		protected IEntity getEntity(){
			return mEntity;
		}
	}
	
	public DataEntryConcurrentChangeServiceImpl(DataSource pDataLocationDataSource,
			IDataAccessModel pDataAccessModel,
			IDataManager pDataManager,
			ActivityHelper activityHelper,
			DataEditionID pDataEditionID){
		// Fails before any field is set when the manager is not a DataManagerImpl; the cast below
		// relies on this check.
		Assert.assertArgumentInstanceOf(pDataManager, "pDataManager", DataManagerImpl.class);
		mDataLocationDataSource = pDataLocationDataSource;
		mDataAccessModel = pDataAccessModel;
		mActivityHelper = activityHelper;
		mDataEditionID = pDataEditionID;
		mDataManager = (DataManagerImpl) pDataManager;
	}
	
	@Override
	public Set<IViewAttribute<?>> getConflictingViewAttributes(UUID pActivityTaskUUID, EntityRowID pSDERowID,
			EntityRowID pHubRowID) {
		// Reads the data-entry row with every attribute of its view before delegating; the task is
		// validated only in the overload, after this read.
		IEntityDataRow sdeRow = mDataManager.getById(pSDERowID, QueryUtil.toSelectExpressions(pSDERowID.getView().getAttributes()) );
		return getConflictingViewAttributes(pActivityTaskUUID, sdeRow, pHubRowID);
	}

	@Override
	public Set<IViewAttribute<?>> getConflictingViewAttributes(UUID pActivityTaskUUID, IEntityDataRow pSDERow,
			EntityRowID pHubRowID) {
		// Throws IllegalArgumentException before any data access when the task is not a data-entry
		// task.
		loadAndValidateActivityTask(pActivityTaskUUID);
		// The finally block ends the privileged action even when the read or the comparison
		// throws.
		mDataManager.startPrivilegedAction();
		try {
			IEntityDataRow hubRow = mDataManager.getById(pHubRowID, QueryUtil.toSelectExpressions(pHubRowID.getView().getAttributes()) );
			Set<IViewAttribute<?>> attributes = new HashSet<IViewAttribute<?>>();
			// Only attributes that DataEntryInternalUtils accepts as mergeable with the hub view
			// and whose values differ under valueEqual are kept; for example, data-entry "A"
			// against hub "B" reports that attribute, and an empty set means no conflicts.
			for( IViewAttribute<?> attr : pSDERow.getView().getAttributes() ){
				if( DataEntryInternalUtils.isMergeableViewAttribute(attr, hubRow.getView()) ){
					if( !InternalDataRowValuesUtil.valueEqual( pSDERow.getValue(attr.getName()), hubRow.getValue(attr.getName()) ) ){
						attributes.add(attr);
					}
				}
			}
			return attributes;
		}finally{
			mDataManager.endPrivilegedAction();
		}
		
	}

	
	@Override
	public void markAsMerged(UUID pActivityTaskUUID, EntityRowID pSDERow) {
		IActivityTask task = loadAndValidateActivityTask( pActivityTaskUUID );
		
		// Fuzzy entities go through the source-ID/MD_ update and all others through the
		// primary-key/GD_ update.
		if (pSDERow.getEntity().isFuzzy()) {
			SQLUtils.execute( mDataLocationDataSource, new SDPKMarkAsMergedCallback(task.getLoadID(), pSDERow) );
		}else{
			SQLUtils.execute( mDataLocationDataSource, new UDPKMarkAsMergedCallback(task.getLoadID(), pSDERow) );
		}
	}

	private IActivityTask loadAndValidateActivityTask(UUID pActivityTaskUUID) {
		// The helper resolves the task from its UUID; only the activity type is checked here.
		IActivityTask task = mActivityHelper.assertBeforeAction(pActivityTaskUUID);
		if( task.getActivityType() != ActivityType.DATA_ENTRY ){
			throw new IllegalArgumentException("Task's activity is required to be a Data Entry activity");
		}
		return task;
	}

	@Override
	public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pActivityTaskUUID) {
		IActivityTask task = loadAndValidateActivityTask(pActivityTaskUUID);

		Map<EntityRowID,EntityRowID> concurrentRowIDs = new HashMap<EntityRowID, EntityRowID>();
		// Results for every entity of the task are merged into one map, and later entities
		// overwrite earlier ones on equal keys.
		for (IEntity entity : DataEntryInternalUtils.getAllEntities(task)) {
			concurrentRowIDs.putAll( doGetConcurrentChanges(task.getLoadID(), entity) );
		}
		return concurrentRowIDs;
	}
	
	@Override
	public Map<EntityRowID, EntityRowID> getConcurrentChangeDataRows(UUID pActivityTaskUUID, IEntity pEntity) {
		IActivityTask task = loadAndValidateActivityTask(pActivityTaskUUID);
		return doGetConcurrentChanges(task.getLoadID(), pEntity);
	}

	private Map<EntityRowID, EntityRowID> doGetConcurrentChanges(long pLoadID, IEntity pEntity) {
		Map<EntityRowID,EntityRowID> concurrentRowIDs = new HashMap<EntityRowID, EntityRowID>();
		// The same fuzzy versus primary-key split as markAsMerged; each branch runs its query
		// through its own callback.
		if (pEntity.isFuzzy()) {
			concurrentRowIDs.putAll( 
					SQLUtils.execute( mDataLocationDataSource,
							new SDPKEntityConcurrentRowIDsFetchCallback(pLoadID, pEntity)) );
		}else{
			concurrentRowIDs.putAll( 
					SQLUtils.execute(mDataLocationDataSource, 
							new UDPKEntityConcurrentRowIDsFetchCallback(pLoadID, pEntity)) );
		}
		return concurrentRowIDs;
	}
	
	
	/**
	 * Base class to ease the concrete {@link ITransactionCallback} implementations
	 * necessary to perform the "MarkAsMerged" operation, i.e., the operation where a
	 * concurrent rows identified as merged, must have its ORIGINAL B_BATCHID information
	 * updated to ensure that it will not be found again as a concurrent change.
	 */
	private abstract class AbstractMarkAsMergedCallback implements ITransactionCallback<Object>{

		private EntityRowID mSDEMergedRowID;
		private long mLoadID;
		
		public AbstractMarkAsMergedCallback(long pLoadID, EntityRowID pSDEMergedRowID){
			mLoadID = pLoadID;
			mSDEMergedRowID = pSDEMergedRowID;
		}
		
		protected abstract String getMarkAsMergedQuery();
		
		/**
		 * ID is the value of the merged row's source-ID attribute, whose name is taken from the
		 * row's view.
		 */
		protected Map<String, Object> getQueryParams(){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("V_DATABRANCH", mDataEditionID.getBranchNumber());
			params.put("V_DATAEDITION", mDataEditionID.getEditionNumber());
			params.put("V_LOADID", mLoadID);
			params.put("ID", getEntityIDValue());
			
			return params ;
		}
		
		protected Object getEntityIDValue(){
			String idParam = DataAccessModelConstants.getSourceIDAttrName(mSDEMergedRowID.getView());
			return mSDEMergedRowID.getIDAttributeValue(idParam);
		}
		
		@Override
		public final Object doInTransaction(Connection pConnection) {
			// Exactly one SD row must match the ID and the load ID; zero or several updated rows
			// throw IllegalStateException from inside the callback.
			int res = SQLUtils.executeUpdate(pConnection, getMarkAsMergedQuery(), getQueryParams() );
			if( res != 1 ){
				throw new IllegalStateException("Invalid updated row count. Expected 1 but was "+res);
			}
			return null ;
		}
		
		protected EntityRowID getSDEMergedRowID(){
			return mSDEMergedRowID;
		}
		
	}
	
	/**
	 * Mark as merged callback implementation for Fuzzy entities.
	 */
	private class SDPKMarkAsMergedCallback extends AbstractMarkAsMergedCallback{

		public SDPKMarkAsMergedCallback(long pLoadID, EntityRowID pMergedRow) {
			super(pLoadID, pMergedRow);
		}

		@Override
		protected String getMarkAsMergedQuery() {
			// With physical name CUSTOMER this yields "update SD_CUSTOMER SD set B_ORIGINALBATCHID
			// = (select max(B_BATCHID) from MD_CUSTOMER MD where …)"; table names are concatenated
			// into the text, while branch, edition, ID and load ID are bound as named parameters.
			// The edition window keeps MD rows with B_FROMEDITION ≤ edition and either no
			// B_TOEDITION or edition < B_TOEDITION, so edition 5 matches a row from 3 to null but
			// not one from 3 to 5.
			StringBuilder builder = new StringBuilder();
			builder.append("update SD_")
				.append( getSDEMergedRowID().getEntity().getPhysicalName() )
				.append(" SD ")
				.append(" set B_ORIGINALBATCHID = (select max(B_BATCHID)")
				.append(" from ")
				.append( " MD_").append( getSDEMergedRowID().getEntity().getPhysicalName() )
				.append(" MD ")
				.append(" where MD.B_SOURCEID = SD.B_SOURCEID and MD.B_PUBID = SD.B_PUBID")
				.append(" and MD.B_BRANCHID = :").append( "V_DATABRANCH" )
				.append(" and :").append( "V_DATAEDITION" )
				.append(" >= MD.B_FROMEDITION")
				.append(" and (MD.B_TOEDITION is null or :").append( "V_DATAEDITION" ).append(" < MD.B_TOEDITION))")
				.append(" where SD.B_SOURCEID = :ID")
				.append(" and SD.B_LOADID = :").append("V_LOADID") 
				;
			return builder.toString();
		}
		
	}
	
	/**
	 * MarkAsMerged callback implementation for UDPK entities. 
	 */
	private class UDPKMarkAsMergedCallback extends AbstractMarkAsMergedCallback{

		public UDPKMarkAsMergedCallback(long pLoadID, EntityRowID pMergedRow) {
			super(pLoadID, pMergedRow);
		}

		@Override
		protected String getMarkAsMergedQuery() {
			// Same statement shape as the fuzzy case, but the SD row is located by its primary key
			// column and compared against GD_ rows that share that key.
			StringBuilder builder = new StringBuilder();
			builder.append("update ").append( sdTableName() ).append(" SD ")
				.append(" set B_ORIGINALBATCHID = (select max(B_BATCHID)")
				.append(" from ")
				.append( gdTableName() )
				.append(" GD ")
				.append(" where GD.").append( pkColPhysicalName() ).append(" = SD.").append( pkColPhysicalName() )
				.append(" and GD.B_BRANCHID = :").append( "V_DATABRANCH" )
				.append(" and :").append( "V_DATAEDITION" )
				.append(" >= GD.B_FROMEDITION")
				.append(" and (GD.B_TOEDITION is null or :").append( "V_DATAEDITION" ).append(" < GD.B_TOEDITION))")
				.append(" where SD.").append( pkColPhysicalName() ).append(" = :ID")
				.append(" and SD.B_LOADID = :").append("V_LOADID")
				;
			return builder.toString();
		}
		
		private String pkColPhysicalName(){
			return getSDEMergedRowID().getEntity().getPKAttribute().getPhysicalName();
		}
		
		private String sdTableName(){
			return new StringBuilder("SD_")
			.append( getSDEMergedRowID().getEntity().getPhysicalName() )
			.toString();
		}
		
		private String gdTableName(){
			return new StringBuilder("GD_")
			.append( getSDEMergedRowID().getEntity().getPhysicalName() )
			.toString();
		}
		
	}
	
	
	/**
	 * Fuzzy entity concurrent callback.
	 */
	private class SDPKEntityConcurrentRowIDsFetchCallback extends AbstractConcurrentRowIDsFetchCallback{
		
		public SDPKEntityConcurrentRowIDsFetchCallback(long pLoadID, IEntity pEntity) {
			super(pLoadID, pEntity);
		}

		@Override
		protected List<Pair<EntityRowID, EntityRowID>> doQueryConcurrentRows(Connection pConnection) {
			// Selects SD rows of this load whose original batch ID is below the batch ID of an MD
			// row with the same source and pub IDs that is valid in the current branch and
			// edition.
			StringBuilder query = new StringBuilder();
			query.append("select SD.B_SOURCEID, SD.B_PUBID")
				.append(" from SD_").append( getEntity().getPhysicalName() ).append(" SD, ")
				.append(" MD_").append( getEntity().getPhysicalName() ).append(" MD ")
				.append(" where SD.B_SOURCEID = MD.B_SOURCEID")
				.append(" and SD.B_PUBID = MD.B_PUBID")
				.append(" and MD.B_BRANCHID = :").append( "V_DATABRANCH" )
				.append(" and :").append( "V_DATAEDITION" )
				.append(" >= MD.B_FROMEDITION")
				.append(" and (MD.B_TOEDITION is null or :").append( "V_DATAEDITION" ).append(" < MD.B_TOEDITION)")
				.append(" and SD.B_LOADID = :").append( "V_LOADID" )
				.append(" and SD.B_ORIGINALBATCHID < MD.B_BATCHID")
				;
			return SQLUtils.queryListValue(pConnection, query.toString(), getFetchQueryParams(), 
					new ISQLRowMapper<Pair<EntityRowID, EntityRowID>>() {

				@Override
				public Pair<EntityRowID, EntityRowID> mapRow(SQLResultSet pRs) {
					// Both IDs of a pair are built from the same stringified B_PUBID and raw
					// B_SOURCEID: the source ID uses the data-entry view and the master ID uses
					// the master view.
					return new Pair<EntityRowID, EntityRowID>(
							EntityRowID.createSourceRowID(
									mDataAccessModel.getDataEntryView(SDPKEntityConcurrentRowIDsFetchCallback.this.getEntity() ), 
									String.valueOf(pRs.getObject("B_PUBID")), pRs.getObject("B_SOURCEID")),
							EntityRowID.createMasterRowID(
									mDataAccessModel.getMasterView(SDPKEntityConcurrentRowIDsFetchCallback.this.getEntity() ), 
									String.valueOf(pRs.getObject("B_PUBID")), pRs.getObject("B_SOURCEID"))) ;
				}
			});
		}
	}
	
	private class UDPKEntityConcurrentRowIDsFetchCallback extends AbstractConcurrentRowIDsFetchCallback{

		public UDPKEntityConcurrentRowIDsFetchCallback(long pLoadID, IEntity pEntity) {
			super(pLoadID, pEntity);
		}
		
		@Override
		protected List<Pair<EntityRowID, EntityRowID>> doQueryConcurrentRows(Connection pConnection) {
			StringBuilder query = new StringBuilder();
			// The primary key column is selected from SD and joined to GD on the same column,
			// under the same edition and batch conditions as the fuzzy query.
			query.append("select SD.").append( getEntity().getPKAttribute().getPhysicalName() )
						.append(", SD.B_PUBID ")
					.append(" from SD_").append( getEntity().getPhysicalName() ).append(" SD, ")
					.append(" GD_").append( getEntity().getPhysicalName() ).append(" GD ")
					.append(" where SD.").append( getEntity().getPKAttribute().getPhysicalName() )
						.append(" = GD.").append( getEntity().getPKAttribute().getPhysicalName() )
					.append(" and GD.B_BRANCHID = :").append( "V_DATABRANCH" )
					.append(" and :").append( "V_DATAEDITION" )
						.append(" >= GD.B_FROMEDITION")
					.append(" and (GD.B_TOEDITION is null or :").append( "V_DATAEDITION" ).append(" < GD.B_TOEDITION)")
					.append(" and SD.B_LOADID = :").append( "V_LOADID" )
					.append(" and SD.B_ORIGINALBATCHID < GD.B_BATCHID")
					;
			return SQLUtils.queryListValue(pConnection, query.toString(), getFetchQueryParams(), 
					new ISQLRowMapper<Pair<EntityRowID, EntityRowID>>() {
				@SuppressWarnings("unchecked")
				@Override
				public Pair<EntityRowID, EntityRowID> mapRow(SQLResultSet pRs) {
					// The database key value is converted to its logical type with dbToLogical
					// before each ID is built; the golden row ID uses only this key, with no pub
					// ID.
					return new Pair<EntityRowID, EntityRowID>(
							EntityRowID.createSourceRowID(
									mDataAccessModel.getDataEntryView(UDPKEntityConcurrentRowIDsFetchCallback.this.getEntity() ), 
									String.valueOf(pRs.getObject("B_PUBID")), 
										DataConversionUtil.dbToLogical(pRs.getObject( UDPKEntityConcurrentRowIDsFetchCallback.this.getEntity().getPKAttribute().getPhysicalName() ),  
											UDPKEntityConcurrentRowIDsFetchCallback.this.getEntity().getPKAttribute().getDataTypeInfo(), null )),
							EntityRowID.createGoldenRowID(
									mDataAccessModel.getGoldenView(UDPKEntityConcurrentRowIDsFetchCallback.this.getEntity() ),
									DataConversionUtil.dbToLogical(pRs.getObject( UDPKEntityConcurrentRowIDsFetchCallback.this.getEntity().getPKAttribute().getPhysicalName() ),  
											UDPKEntityConcurrentRowIDsFetchCallback.this.getEntity().getPKAttribute().getDataTypeInfo(), null )
									)
							);
				}
			});
		}
		
	}
	

}

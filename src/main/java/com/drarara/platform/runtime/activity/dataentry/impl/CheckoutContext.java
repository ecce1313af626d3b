/*
 * Records, for one checkout run of a given type and date, which hub rows have been copied into
 * data-entry rows and which (entity, hub row) pairs have already been visited. markAsCheckedOut
 * fills two maps: one from hub row to data-entry row ID, and one from that ID to a holder wrapping
 * the data-entry row. Lookups by hub row go through the first map and then the second. The
 * reached-node set is kept apart from both maps; callers test it with alreadyReached and add to it
 * with markAsReached, which lets them skip a pair seen before.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.mdm.runtime.model.logical.IBOEntity;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;
import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.platform.data.core.datamgr.impl.DataEntryDataRow;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class CheckoutContext {
	private CheckoutType mCheckoutType ;
	
	enum CheckoutType{
		GOLDEN,
		MASTER,
		REJECTED_PRE_CONSO,
		REJECTED_POST_CONSO
	}
	
	/**
	 * Pairs a data-entry row with a new-for-DE flag; the constructor is private, so only code in
	 * CheckoutContext creates holders, and markAsCheckedOut always passes false.
	 */
	static class SDEDataRowHolder{
		private DataEntryDataRow mSDEDataRow ;
		private boolean mNewForDE;
		
		private SDEDataRowHolder(DataEntryDataRow pSDEDataRow, boolean pIsNewForDE) {
			mSDEDataRow = pSDEDataRow;
			mNewForDE = pIsNewForDE;
		}
		
		public DataEntryDataRow getSDEDataRow() {
			return mSDEDataRow;
		}
		
		/**
		 * Return {@code true} if the SDE record was not found in the DE held by DE Publisher.
		 */
		public boolean isNewForDataEntryPublisher() {
			return mNewForDE;
		}
	}
	
	/**
	 * Key type for the reached set; equality and hash use both the entity and the hub row, either
	 * of which may be null, so the same row under two entities gives two distinct nodes.
	 */
	private static class CheckoutNode{
		private IBOEntity mBOEntity;
		private IEntityDataRow mDataRow;
		
		CheckoutNode(IBOEntity pBOEntity, IEntityDataRow pHubDataRow){
			mBOEntity = pBOEntity;
			mDataRow = pHubDataRow;
		}
		
		@Override
		public int hashCode() {
		    // Null fields contribute 0, so a node with both fields null hashes to 31 * (31 * 1 +
		    // 0) + 0 = 961.
		    final int prime = 31;
		    int result = 1;
		    result = prime * result + ((mBOEntity == null) ? 0 : mBOEntity.hashCode());
		    result = prime * result + ((mDataRow == null) ? 0 : mDataRow.hashCode());
		    return result;
		}
		
		@Override
		public boolean equals(Object obj) {
		    if (this == obj)
		        return true;
		    if (obj == null)
		        return false;
		    // Compares exact classes instead of using instanceof, so only two CheckoutNode
		    // instances can ever be equal.
		    if (getClass() != obj.getClass())
		        return false;
		    CheckoutNode other = (CheckoutNode) obj;
		    if (mBOEntity == null) {
		        if (other.mBOEntity != null)
		            return false;
		    } else if (!mBOEntity.equals(other.mBOEntity))
		        return false;
		    if (mDataRow == null) {
		        if (other.mDataRow != null)
		            return false;
		    } else if (!mDataRow.equals(other.mDataRow))
		        return false;
		    return true;
		}
	}
	
	/**
	 * Keyed by data-entry row ID; a second checkout with the same ID replaces the earlier holder.
	 */
	private Map<EntityRowID, SDEDataRowHolder> mSDECheckedOutRows = new HashMap<EntityRowID, SDEDataRowHolder>();
	/**
	 * Lookups here depend on how IEntityDataRow implements equals and hashCode.
	 */
	private Map<IEntityDataRow, EntityRowID> mHubDataRowMapping = new HashMap<IEntityDataRow, EntityRowID>();
	private Set<CheckoutNode> mReachedNodes = new HashSet<CheckoutNode>();
	private Date mCheckoutDate;

	public CheckoutContext(CheckoutType pCheckoutType, Date pCheckoutDate){
		mCheckoutDate = pCheckoutDate;
		mCheckoutType = pCheckoutType;
	}
	
	public Date getCheckoutDate() {
		return mCheckoutDate;
	}
	
	public CheckoutType getCheckoutType(){
		return mCheckoutType;
	}
	
	public SDEDataRowHolder getCheckedOutDataRowByID( EntityRowID pRowID){
		return mSDECheckedOutRows.get(pRowID);
	}
	
	public int getCheckedOutDataRowCount(){
		return mSDECheckedOutRows.size();
	}
	
	/**
	 * Returns the HashMap's live key set, so later checkouts appear in it and removing a key from
	 * it also removes the holder.
	 */
	public Set<EntityRowID> getCheckedOutDataRowIDs() {
		return mSDECheckedOutRows.keySet();
	}
	
	public boolean isHubDataRowCheckedOut( IEntityDataRow pHubDataRow){
		return mHubDataRowMapping.containsKey( pHubDataRow);
	}
	
	/**
	 * Null both when the hub row was never checked out and when its mapped ID has no holder.
	 */
	public SDEDataRowHolder getCheckedOutDataRowByHubDataRow( IEntityDataRow pHubDataRow){
		EntityRowID rowID = mHubDataRowMapping.get( pHubDataRow );
		if( rowID == null ){
			return null;
		}
		return mSDECheckedOutRows.get( rowID );
	}
	
	public boolean alreadyReached(IEntityDataRow pHubDataRow, IBOEntity pBOEntity){
		// A new node is built for each query; this works because CheckoutNode equality compares
		// field values, not identity.
		return mReachedNodes.contains( new CheckoutNode(pBOEntity, pHubDataRow) );
	}
	
	public void markAsReached(IEntityDataRow pHubDataRow, IBOEntity pBOEntity){
		mReachedNodes.add( new CheckoutNode(pBOEntity, pHubDataRow) );
	}
	
	/**
	 * Builds a new map from the current state on each call; hub rows whose ID has no holder are
	 * skipped, and later checkouts do not change a map already returned.
	 */
	public Map<IEntityDataRow,IEntityDataRow> getHubToDataEntryMapping(){
		Map<IEntityDataRow, IEntityDataRow> hubToDataEntryRowMapping = new HashMap<IEntityDataRow, IEntityDataRow>();
		for( IEntityDataRow hubDataRow : mHubDataRowMapping.keySet()){
			EntityRowID deRowID = mHubDataRowMapping.get(hubDataRow);
			SDEDataRowHolder sdeRecord = mSDECheckedOutRows.get(deRowID);
			if( sdeRecord != null ){
				hubToDataEntryRowMapping.put(hubDataRow, sdeRecord.getSDEDataRow());
			}
		}
		return hubToDataEntryRowMapping;
	}
	
	/**
	 * Both maps use the same row ID, so checking out two hub rows into one data-entry row leaves
	 * both hub rows mapped to that ID, while the holder is replaced.
	 */
	public void markAsCheckedOut(IEntityDataRow pHubDataRow, DataEntryDataRow pSDEDataRow){
		mHubDataRowMapping.put(pHubDataRow, pSDEDataRow.getRowID() );
		mSDECheckedOutRows.put( pSDEDataRow.getRowID(), new SDEDataRowHolder(pSDEDataRow, false));
	}
}

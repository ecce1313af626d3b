/*
 * Identifies a model version by its UUID, branch ID and edition ID. Equality and hashing combine
 * all three fields, so two instances with the same values are interchangeable as map keys. The
 * setters change fields used by hashCode, so an instance changed while stored in a hash-based
 * collection can no longer be found there.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IModelID;

import java.util.UUID;

public class ModelIDImpl implements IModelID{

	private long mModelBranchID;
	private long mModelEditionID;
	private UUID mModelUUID;

	@Override
	public  int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit value into an int by XORing its high and low halves; for branch ID 1
		// the term is 1, making result 31*1+1 = 32.
		result = prime * result + (int) (mModelBranchID ^ (mModelBranchID >>> 32));
		result = prime * result + (int) (mModelEditionID ^ (mModelEditionID >>> 32));
		// A null UUID adds 0, which matches equals treating two null UUIDs as equal.
		result = prime * result + ((mModelUUID == null) ? 0 : mModelUUID.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this==obj){
			return true;
		}
		if(obj==null){
			return false;
		}
		// Exact class comparison, so a subclass instance is never equal to a ModelIDImpl.
		if(getClass()!=obj.getClass()){
			return false;
		}
		ModelIDImpl other = (ModelIDImpl) obj;
		if(mModelBranchID !=other.mModelBranchID){
			return false;
		}
		
		if(mModelEditionID != other.mModelEditionID){
			return false;
		}
		if(mModelUUID == null){
			if(other.mModelUUID!=null){
				return false;
			}
		}else if(!mModelUUID.equals(other.mModelUUID)){
			return false;
		}
		return true;
	}

	public ModelIDImpl(UUID pModelUUID, long pModelBranchID, long pModelEditionID) {
		mModelUUID = pModelUUID;
		mModelBranchID = pModelBranchID;
		mModelEditionID = pModelEditionID;
	}
	

	/**
	 * Changes the hash code of this instance.
	 */
	public void setModelBranchID(long pModelBranchID) {
		mModelBranchID = pModelBranchID;
	}

	public void setModelEditionID(long pModelEditionID) {
		mModelEditionID = pModelEditionID;
	}

	public void setModelUUID(UUID pModelUUID) {
		mModelUUID = pModelUUID;
	}


	@Override
	public long getModelBranchID() {
		return mModelBranchID;
	}

	@Override
	public long getModelEditionID() {
		return mModelEditionID;
	}

	@Override
	public UUID getModelUUID() {
		return mModelUUID;
	}


}

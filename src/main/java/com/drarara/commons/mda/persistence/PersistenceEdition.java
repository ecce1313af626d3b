/*
 * Holds a fixed branch and edition ID pair; toString gives them as branch/edition, such as 3/7 for
 * branch 3, edition 7.
 */
package com.drarara.commons.mda.persistence;

/**
 * A branch and edition.
 */
public class PersistenceEdition implements IPersistenceEdition {

	private final long mBranchID;
	private final long mEditionID;

	public PersistenceEdition(long pBranchID, long pEditionID) {
		mBranchID = pBranchID;
		mEditionID = pEditionID;
	}

	@Override
	public long getBranchID() {
		return mBranchID;
	}

	@Override
	public long getEditionID() {
		return mEditionID;
	}

	@Override
	public String toString() {
		return mBranchID + "/" + mEditionID;
	}
}

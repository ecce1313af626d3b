/*
 * Immutable, serializable identifier of a data edition, made of a DataBranchID plus an edition
 * number. The location name and branch number accessors delegate to the wrapped branch. Two
 * constructors let callers pass either an existing branch or its raw parts. Equality and hashing
 * combine the branch with the edition number, and toString returns the display name.
 */
package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.core.domain.DataLocationName;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Immutable pojo that define a data edition.
 * 
 * 
 * 
 */
@Deprecated
public class DataEditionID implements Serializable {

	/**
	 * Carries the location name and branch number; its own equals and hashCode feed into this
	 * class's.
	 */
	private final DataBranchID mDataBranchID;
	private final long mDataEditionNumber;

	// <Location Name> [<Branch Number>.<Edition Number>]
	private static final String EDITION_NAME_FORMAT = "{0} [{1}.{2}]"; //$NON-NLS-1$

	public DataEditionID(final DataBranchID branchID, final long dataEditionID) {
		super();
		Assert.assertArgumentNotNull(branchID, "branchID"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(dataEditionID, "dataEditionID"); //$NON-NLS-1$

		mDataBranchID = branchID;
		mDataEditionNumber = dataEditionID;
	}


	public DataEditionID(final String dataLocationName, final long dataBranchNumber, final long dataEditionNumber) {
		// Builds the branch first, so the branch constructor's checks run before this
		// constructor's.
		this(new DataBranchID(dataLocationName, dataBranchNumber), dataEditionNumber);
	}

	public String getDataLocationName() {
		return mDataBranchID.getDataLocationName();
	}
	
	/**
	 * Return the data location name as {@link DataLocationName}
	 */
	public DataLocationName dataLocationName() {
		// Wraps the raw location name string on each call instead of storing a DataLocationName.
		return DataLocationName.valueOf(
				mDataBranchID.getDataLocationName()
		);
	}
	
	/**
	 * @deprecated Use {@link #getBranchNumber()}
	 */
	public long getDataBranchID() {
		return getBranchNumber();
	}
	
	/**
	 * @deprecated Use {@link #getEditionNumber()}
	 */
	public long getDataEditionID() {
		return getEditionNumber();
	}
	
	public long getBranchNumber() {
		return mDataBranchID.getBranchNumber();
	}
	
	public long getEditionNumber() {
		return mDataEditionNumber;
	}
	
	public DataBranchID getBranchID() {
		return mDataBranchID;
	}
	

	@Override
	public String toString() {
		return getDataEditionName();
	}

	/**
	 * Location Sales, branch 2, edition 15 gives "Sales [2.15]".
	 */
	public String getDataEditionName() {
		// The numbers are passed as strings so MessageFormat applies no locale grouping: branch
		// 1500, edition 2 shows [1500.2] rather than [1,500.2].
		return MessageFormat.format(
				EDITION_NAME_FORMAT,
				getDataLocationName(),
				String.valueOf(getBranchNumber()),
				String.valueOf(getEditionNumber())
		);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Same 31-based scheme as DataBranchID, seeded with the branch's hash and folding the long
		// edition number into an int.
		result = ( prime * result ) + ( (mDataBranchID == null) ? 0 : mDataBranchID.hashCode() );
		result = ( prime * result ) + (int) (mDataEditionNumber ^ (mDataEditionNumber >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		// Two editions are equal when their branches are equal and their edition numbers match.
		final DataEditionID other = (DataEditionID) obj;
		if ( mDataBranchID == null ) {
			if ( other.mDataBranchID != null ) {
				return false;
			}
		} else if ( !mDataBranchID.equals(other.mDataBranchID) ) {
			return false;
		}
		if ( mDataEditionNumber != other.mDataEditionNumber ) {
			return false;
		}
		return true;
	}

}

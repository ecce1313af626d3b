/*
 * Immutable, serializable identifier of a data branch, made of a data location name and a branch
 * number; equality, hashing and the display text all derive from these two values.
 */
package com.drarara.mdm.runtime.platform;

import com.drarara.commons.util.lang.Assert;

import java.io.Serializable;
import java.text.MessageFormat;

/**
 * Immutable pojo that define a data branch.
 * 
 * 
 * 
 */
@Deprecated
public class DataBranchID implements Serializable {

	private static final String BRANCH_NAME_FORMAT = "{0} [{1}]"; //$NON-NLS-1$

	private final String dataLocationName;
	private final long branchNumber;

	
	public DataBranchID(final String dataLocationName, final long dataBranchNumber) {
		super();
		Assert.assertArgumentNotNull(dataLocationName, "dataLocationName"); //$NON-NLS-1$
		Assert.assertArgumentNotNull(dataBranchNumber, "dataBranchNumber"); //$NON-NLS-1$
				
		this.dataLocationName = dataLocationName;
		this.branchNumber = dataBranchNumber;
	}

	public String getDataLocationName() {
		return dataLocationName;
	}
	
	public long getBranchNumber() {
		return branchNumber;
	}
	
	
	@Override
	public String toString() {
		// MessageFormat formats the long with default-locale grouping, so location Sales with
		// branch 1500 displays as Sales [1,500] under an English locale.
		return MessageFormat.format(
				BRANCH_NAME_FORMAT,
				getDataLocationName(),
				getBranchNumber()
		);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ( (dataLocationName == null) ? 0 : dataLocationName.hashCode() );
		// Folds the 64-bit branch number into an int by XOR-ing its high and low halves.
		result = prime * result + (int) (branchNumber ^ (branchNumber >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		// Equal only to another instance of exactly this class with the same location name and
		// branch number, so a subclass instance never compares equal.
		if ( this == obj ) {
			return true;
		}

		if ( obj == null ) {
			return false;
		}
		
		if ( getClass() != obj.getClass() ) {
			return false;
		}

		final DataBranchID other = (DataBranchID) obj;
		if ( dataLocationName == null ) {
			if ( other.dataLocationName != null ) {
				return false;
			}
		} else if ( !dataLocationName.equals(other.dataLocationName) ) {
			return false;
		}

		if ( branchNumber != other.branchNumber ) {
			return false;
		}

		return true;
	}
	
}

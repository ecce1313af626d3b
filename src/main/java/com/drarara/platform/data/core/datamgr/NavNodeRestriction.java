/*
 * A value object that pairs a navigation node with the row the navigation starts from. Equality
 * and hash code cover both fields, so two restrictions built from equal nodes and rows match in
 * sets and maps. Either field may be null.
 */
package com.drarara.platform.data.core.datamgr;

import com.drarara.mdm.datahub.services.query.datamgr.IEntityDataRow;
import com.drarara.mdm.runtime.model.dataaccess.INavigationNode;

import java.util.Objects;

/**
 * Restricts a {@link Query} to the rows reached from one row through a navigation node.
 */
public final class NavNodeRestriction {

	private final INavigationNode mNavigationNode;
	private final IEntityDataRow mFromDataRow;

	public NavNodeRestriction(INavigationNode pNavigationNode, IEntityDataRow pFromDataRow) {
		mNavigationNode = pNavigationNode;
		mFromDataRow = pFromDataRow;
	}

	public INavigationNode getNavigationNode() {
		return mNavigationNode;
	}

	public IEntityDataRow getFromDataRow() {
		return mFromDataRow;
	}

	@Override
	public boolean equals(Object pOther) {
		if (!(pOther instanceof NavNodeRestriction)) {
			return false;
		}
		NavNodeRestriction other = (NavNodeRestriction) pOther;
		// Objects.equals treats two null fields as equal, so a restriction with a null row equals
		// another one with a null row.
		return Objects.equals(mNavigationNode, other.mNavigationNode) && Objects.equals(mFromDataRow, other.mFromDataRow);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mNavigationNode, mFromDataRow);
	}
}

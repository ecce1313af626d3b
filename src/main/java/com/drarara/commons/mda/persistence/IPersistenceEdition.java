package com.drarara.commons.mda.persistence;

/**
 * The branch and edition whose rows an editioned persistence reads and writes.
 */
public interface IPersistenceEdition {

	long getBranchID();

	long getEditionID();
}

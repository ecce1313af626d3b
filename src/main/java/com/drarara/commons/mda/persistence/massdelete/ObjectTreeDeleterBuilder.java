package com.drarara.commons.mda.persistence.massdelete;

import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.persistence.PersistenceEdition;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;

import javax.sql.DataSource;

/**
 * Configures an {@link ObjectTreeDeleter}.
 */
public final class ObjectTreeDeleterBuilder {

	private final MetaModel mMetaModel;
	private final ModelMapper mMapper;
	private final DataSource mDataSource;
	private boolean mSetBased = true;
	private PersistenceEdition mEdition;

	private ObjectTreeDeleterBuilder(MetaModel pMetaModel, ModelMapper pMapper, DataSource pDataSource) {
		mMetaModel = pMetaModel;
		mMapper = pMapper;
		mDataSource = pDataSource;
	}

	public static ObjectTreeDeleterBuilder builder(MetaModel pMetaModel, ModelMapper pMapper, DataSource pDataSource) {
		return new ObjectTreeDeleterBuilder(pMetaModel, pMapper, pDataSource);
	}

	/** @param pSetBased true to collect the owned objects of a whole level in one query per ownership */
	public ObjectTreeDeleterBuilder usingSetBasedCollector(boolean pSetBased) {
		mSetBased = pSetBased;
		return this;
	}

	/** Deletes only the rows of this branch and edition. */
	public ObjectTreeDeleterBuilder restrictingDeletionToModelEdition(long pBranchID, long pEditionID) {
		mEdition = new PersistenceEdition(pBranchID, pEditionID);
		return this;
	}

	public ObjectTreeDeleter build() {
		return new ObjectTreeDeleter(mMetaModel, mMapper, mDataSource, mSetBased, mEdition);
	}
}

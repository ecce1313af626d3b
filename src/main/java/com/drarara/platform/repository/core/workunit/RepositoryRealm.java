/*
 * Builds work units over the repository data source and looks up repository objects inside them.
 * Each createWorkUnit call makes a new persistence manager for the given user and lock. It then
 * makes an object manager that reads through that persistence manager's data provider and reports
 * changes back to it. An event manager for nested pojo properties is also attached, and all of
 * these are bundled into one WorkUnit. The lookup helpers take any work unit and ask for one
 * object matching a single property filter.
 */
package com.drarara.platform.repository.core.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.events.AnnotationDependencyProvider;
import com.drarara.commons.mda.objmgr.events.PojoNestedPropertyEventManager;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.editioned.PersistenceMgr;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.commons.mda.workunit.WorkUnitUtil;
import com.drarara.platform.repository.core.metadata.RepositoryDomain;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.List;
import java.util.UUID;

import com.drarara.mdm.core.domain.ModelEditionId;
import com.drarara.platform.repository.domain.repository.RootModel;

import javax.sql.DataSource;

/**
 * The one realm of the repository domain. Its work units read and store repository objects in the
 * repository data source, without editions.
 */
public class RepositoryRealm implements IMDARealm {

	/**
	 * Passed to the object manager of every work unit this realm creates, and returned by
	 * getRealmID.
	 */
	public static final RealmID REALM_ID = new RealmID(RepositoryDomain.DOMAIN_ID, null);

	/**
	 * Supplies the model mapper and meta model to every work unit, and is handed to each WorkUnit
	 * as well.
	 */
	private final IMDADomainMetadata mMetadata;
	private final DataSource mDataSource;

	public RepositoryRealm(IMDADomainMetadata pMetadata, DataSource pDataSource) {
		mMetadata = pMetadata;
		mDataSource = pDataSource;
	}

	@Override
	public WorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock) {
		// A new persistence manager is built for each work unit, so the current user and the
		// authorized lock belong to that unit alone.
		PersistenceMgr persistenceMgr = new PersistenceMgr(mMetadata.getModelMapper(), mDataSource, null, List.of(), null,
				null, pCurrentUser, pAuthorizedLock);
		ObjMgr objMgr = new ObjMgr(mMetadata.getMetaModel(), persistenceMgr.getDataProvider(), false, REALM_ID);
		// Without this listener the persistence manager would not be told of changes made through
		// the object manager.
		objMgr.registerChangeListener(persistenceMgr.getChangeListener());
		PojoNestedPropertyEventManager eventManager = new PojoNestedPropertyEventManager(new AnnotationDependencyProvider());
		// Registered before the WorkUnit exists, so the event manager sees pojo events from the
		// unit's first use.
		objMgr.registerPojoListener(eventManager);
		return new WorkUnit(mMetadata, persistenceMgr, objMgr, eventManager);
	}

	@Override
	public IWorkUnit createWorkUnit(String pCurrentUser) {
		// Same as the two-argument form with no authorized lock.
		return createWorkUnit(pCurrentUser, null);
	}

	@Override
	public RealmID getRealmID() {
		return REALM_ID;
	}

	@Override
	public IMDADomainMetadata getDomainMetaData() {
		return mMetadata;
	}

	/** @return the model edition of that internal ID, or null. */
	public ModelEdition getModelEditionByID(IWorkUnit pWorkUnit, UUID pModelEditionUUID) {
		// Matches on the InternalID property, the same property
		// AbstractRepositoryObject.getInternalID reads.
		return WorkUnitUtil.getUniqueObject(pWorkUnit, ModelEdition.class, new PropFilter("InternalID", pModelEditionUUID));
	}

	/** @return the model edition of that model name, branch and edition numbers, or null. */
	public static ModelEdition getModelEditionByFunctionalID(IWorkUnit pWorkUnit, ModelEditionId pModelEditionId) {
		// Finds the root model by the name string of the model name; a missing model ends the
		// lookup with null.
		final RootModel model = WorkUnitUtil.getUniqueObject(pWorkUnit, RootModel.class,
				new PropFilter("Name", pModelEditionId.modelName().nameString()));
		// The model resolves the branch and edition numbers itself; a null result from it is
		// passed through.
		return model == null ? null : model.getModelEdition(pModelEditionId.branchNumber(), pModelEditionId.editionNumber());
	}

	/** @return the data location of that name, or null. */
	public static DataLocation getDataLocationByName(IWorkUnit pWorkUnit, String pName) {
		return WorkUnitUtil.getUniqueObject(pWorkUnit, DataLocation.class, new PropFilter("Name", pName));
	}
}

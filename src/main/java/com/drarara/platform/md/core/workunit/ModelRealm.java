/*
 * Creates work units bound to one model edition. The constructor stores the metadata, data source,
 * status provider, realm ID and edition, and derives the ModelInfo and built-in data provider
 * once. Each createWorkUnit call builds an in-memory provider holding a synthesized Model object
 * plus the built-in objects, an editioned PersistenceMgr for the edition's branch and edition IDs,
 * and an ObjMgr that is read-only when the edition is CLOSED. That ObjMgr is wired to the
 * persistence change listener and a nested-property event manager. Static helpers rebuild the same
 * Model object, its ID value and a read-only ObjMgr without needing a realm instance.
 */
package com.drarara.platform.md.core.workunit;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.core.RealmID;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.IDataProvider;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.events.AnnotationDependencyProvider;
import com.drarara.commons.mda.objmgr.events.PojoNestedPropertyEventManager;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.objmgr.xml.MetaModelHelper;
import com.drarara.commons.mda.persistence.DataProviderUtil;
import com.drarara.commons.mda.persistence.IPersistenceEdition;
import com.drarara.commons.mda.persistence.IPersistenceMgr;
import com.drarara.commons.mda.persistence.IPersistenceStatusProvider;
import com.drarara.commons.mda.persistence.PersistenceEdition;
import com.drarara.commons.mda.persistence.PersistenceLock;
import com.drarara.commons.mda.persistence.PersistenceStatus;
import com.drarara.commons.mda.persistence.editioned.PersistenceMgr;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.WorkUnit;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.metadata.builtin.BuiltInDataProvider;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

public class ModelRealm implements IMDARealm {

	private DataSource mDataSource;
	private IPersistenceStatusProvider mEditionStatusProvider;
	private BuiltInDataProvider mBuiltInProvider;
	private IMDADomainMetadata mMetadata;
	private RealmID mRealmID;
	private ModelInfo mModelInfo;
	private ModelEdition mModelEdition;

	/*package*/ ModelRealm(IMDADomainMetadata pMetadata, DataSource pDataSource,
			IPersistenceStatusProvider pEditionStatusProvider, RealmID pRealmID, ModelEdition pModelEdition) {
		super();

		mMetadata = pMetadata;
		mDataSource = pDataSource;
		mEditionStatusProvider = pEditionStatusProvider;
		// The built-in provider is created once per realm and reused by every work unit it
		// creates.
		mBuiltInProvider = new BuiltInDataProvider(mMetadata.getMetaModel());
		mRealmID = pRealmID;

		// ModelInfo is derived from the edition here and later supplies the branch and edition IDs
		// and the Model object's properties.
		mModelInfo = ModelInfo.fromModelEdition(pModelEdition);

		mModelEdition = pModelEdition;
	}

	/**
	 * Builds a read-only ObjMgr over an existing data provider. It adds a Model object and the
	 * built-in objects synthesized from the edition, with Model declared as a built-in-only class.
	 * The realm ID is taken from the edition.
	 */
	public static ObjMgr createReadOnlyModelObjMgr(MetaModel pModelMetaModel, ModelEdition modelEdition,
			IDataProvider realDataProvider){
		IDataProvider builtInObjectsProvider = createModelAndBuiltInObjectDataProvider(pModelMetaModel,
				ModelInfo.fromModelEdition(modelEdition), new BuiltInDataProvider(
						pModelMetaModel));

		IDataProvider modelFullDataProvider = DataProviderUtil.customizeDataProvider(pModelMetaModel,
				realDataProvider, builtInObjectsProvider, getBuiltInOnlyClass());

		return new ObjMgr(pModelMetaModel, modelFullDataProvider, true,
				ModelDomain.getRealmID(modelEdition));
	}

	@Override
	public WorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock) {

		// A fresh in-memory provider, holding the Model object and built-ins, is built on every
		// call.
		InMemoryDataProvider builtInObjectsProvider = createModelAndBuiltInObjectDataProvider(
				mMetadata.getMetaModel(), mModelInfo, mBuiltInProvider);

		List<Class<?>> builtInOnlyClasses = getBuiltInOnlyClass();

		// The persistence edition pins every read and write of this work unit to the edition's
		// branch and edition IDs.
		IPersistenceEdition persEd = new PersistenceEdition(mModelInfo.getBranchID(),
				mModelInfo.getEditionID());
		IPersistenceMgr persistenceMgr = new PersistenceMgr(mMetadata.getModelMapper(), mDataSource,
				builtInObjectsProvider, builtInOnlyClasses, persEd, mEditionStatusProvider, pCurrentUser,
				pAuthorizedLock);

		MetaModel metaModel = mMetadata.getMetaModel();
		// The read-only flag is decided once, when the work unit is created, from the status
		// provider. With ModelEditionPersistenceStatusProvider this reloads the edition.
		ObjMgr objMgr = new ObjMgr(metaModel, persistenceMgr.getDataProvider(),
				mEditionStatusProvider.getPersistenceStatus() == PersistenceStatus.CLOSED, mRealmID);
		// Registering the persistence change listener lets object changes made through the ObjMgr
		// reach the persistence manager.
		objMgr.registerChangeListener(persistenceMgr.getChangeListener());

		PojoNestedPropertyEventManager nestedPropertyEventManager = new PojoNestedPropertyEventManager(
				new AnnotationDependencyProvider());
		objMgr.registerPojoListener(nestedPropertyEventManager);

		WorkUnit unit = new WorkUnit(mMetadata, persistenceMgr, objMgr, nestedPropertyEventManager);

		return unit;
	}

	@Override
	public IWorkUnit createWorkUnit(String pUsername) {
		// Delegates with a null lock, so no authorized lock is passed to the persistence manager.
		return createWorkUnit(pUsername, null);
	}

	/**
	 * The Model object is added before the built-in objects.
	 */
	public static InMemoryDataProvider createModelAndBuiltInObjectDataProvider(MetaModel pMetaModel,
			ModelInfo modelInfo,BuiltInDataProvider pBuiltInTypesDataProvider) {
		ObjInst modelObjInst = createModelObjInst(pMetaModel, modelInfo);

		InMemoryDataProvider builtInObjectsProvider = new InMemoryDataProvider(pMetaModel);
		builtInObjectsProvider.addObjInst(modelObjInst);
		builtInObjectsProvider.addAllObjInst(pBuiltInTypesDataProvider.getObjInsts());
		return builtInObjectsProvider;
	}

	/**
	 * Returns a new mutable list on each call whose only entry is Model, the one class served from
	 * the built-in provider rather than stored data.
	 */
	public static List<Class<?>> getBuiltInOnlyClass() {
		List<Class<?>>builtInOnlyClasses =new ArrayList<>();
		builtInOnlyClasses.add(Model.class);
		return builtInOnlyClasses;
	}

	/**
	 * Looks up the Model by an ID whose only key is its InternalID, set to the given UUID.
	 */
	public static Model getModel(IWorkUnit pWorkUnit, UUID pRootModelUUID) {

		return pWorkUnit.getObjectByID(Model.class,
				getModelIDValue(pWorkUnit.getMetadataProvider().getMetaModel(),
						pRootModelUUID));
	}


	public static ObjInst createModelObjInst(MetaModel pMetaModel, ModelEdition pModelEdition) {
		return createModelObjInst(pMetaModel, ModelInfo.fromModelEdition(pModelEdition));
	}

	/**
	 * Keys must match Model property names in the metamodel. InternalID is the root model UUID,
	 * and the branch, edition, revision, audit fields, name, label and description all come from
	 * ModelInfo.
	 */
	public static ObjInst createModelObjInst(MetaModel pMetaModel, ModelInfo info) {
		Map<String, Object> props = new HashMap<String, Object>();
		props.put("InternalID", info.getRootModelUUID());
		props.put("InternalBranchID", info.getBranchID());
		props.put("InternalEditionID", info.getEditionID());
		props.put("InternalRevisionID", info.getInternalRevisionID());

		props.put("InternalCreationDate", info.getInternalCreationDate());
		props.put("InternalCreationUser", info.getInternalCreationUser());
		props.put("InternalUpdateDate", info.getInternalUpdateDate());
		props.put("InternalUpdateUser", info.getInternalUpdateUser());

		props.put("Name", info.getModelName());
		props.put("Label", info.getModelLabel());
		props.put("Description", info.getModelDesc());

		return new MetaModelHelper(pMetaModel).buildObjInst(Model.class, props);
	}

	public static ObjInst createObjInst(MetaModel pMetaModel, Map<String, Object> props, Class<?> pClass) {
		return new MetaModelHelper(pMetaModel).buildObjInst(pClass, props);
	}

	/**
	 * The resulting ID has a single entry, the InternalID property definition of Model, mapped to
	 * the UUID.
	 */
	public static IDValue getModelIDValue(MetaModel pMetaModel, UUID pModelUUID) {
		Map<PropDef, Object> idMap = new HashMap<PropDef, Object>();
		idMap.put(pMetaModel.getPropDef(Model.class, "InternalID"), pModelUUID);

		return new IDValue(idMap);
	}

	public RealmID getRealmID() {
		return mRealmID;
	}

	public ModelEdition getModelEdition() {
		return mModelEdition;
	}

	@Override
	public IMDADomainMetadata getDomainMetaData() {
		return mMetadata;
	}

}

/*
 * Builds work units for one model edition realm. Each work unit gets a fresh persistence manager
 * scoped to the edition's branch and edition IDs, an ObjMgr over that manager's data provider, and
 * a nested-property event manager shared between the ObjMgr and the WorkUnit. The Model object and
 * the built-in objects come from an in-memory provider filled from ModelInfo and
 * BuiltInDataProvider, which is handed to the persistence manager together with a list naming
 * Model as built-in only. Static helpers build the same Model object instance, its ID value, or a
 * read-only ObjMgr over another data provider, for callers that have no realm.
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
    
    /**
     * The ModelInfo snapshot is taken once here, so the Model object in every later work unit
     * carries the values the edition had at construction, not at work-unit time.
     */
    ModelRealm(IMDADomainMetadata pMetadata, DataSource pDataSource,
            IPersistenceStatusProvider pEditionStatusProvider, RealmID pRealmID, ModelEdition pModelEdition) {
        mMetadata = pMetadata;
        mDataSource = pDataSource;
        mEditionStatusProvider = pEditionStatusProvider;
        // Built once per realm and reused by each createWorkUnit call; only the in-memory provider
        // around it is rebuilt.
        mBuiltInProvider = new BuiltInDataProvider(mMetadata.getMetaModel());
        mRealmID = pRealmID;
        mModelInfo = ModelInfo.fromModelEdition(pModelEdition);
        mModelEdition = pModelEdition;
    }

    /**
     * Merges the given provider with the Model and built-in objects through DataProviderUtil, and
     * passes true for the same ObjMgr flag that createWorkUnit sets only when the edition is
     * CLOSED.
     */
    public static ObjMgr createReadOnlyModelObjMgr(MetaModel pModelMetaModel, ModelEdition modelEdition, IDataProvider realDataProvider) {
        IDataProvider builtInObjectsProvider = createModelAndBuiltInObjectDataProvider(pModelMetaModel, ModelInfo.fromModelEdition(modelEdition), new BuiltInDataProvider(pModelMetaModel));
        IDataProvider modelFullDataProvider = DataProviderUtil.customizeDataProvider(pModelMetaModel, realDataProvider, builtInObjectsProvider, getBuiltInOnlyClass());    
        
        return new ObjMgr(pModelMetaModel, modelFullDataProvider, true, ModelDomain.getRealmID(modelEdition));
    }

	@Override
    public WorkUnit createWorkUnit(String pCurrentUser, PersistenceLock pAuthorizedLock) {

		// A new in-memory provider per work unit, so no two work units share Model object
		// instances.
		InMemoryDataProvider builtInObjectsProvider = createModelAndBuiltInObjectDataProvider(mMetadata.getMetaModel(), mModelInfo, mBuiltInProvider);
		List<Class<?>> builtInOnlyClasses = getBuiltInOnlyClass();
		IPersistenceEdition persEd = new PersistenceEdition(mModelInfo.getBranchID(), mModelInfo.getEditionID());
		IPersistenceMgr persistenceMgr = new PersistenceMgr(mMetadata.getModelMapper(), mDataSource, builtInObjectsProvider, builtInOnlyClasses, persEd, mEditionStatusProvider, pCurrentUser, pAuthorizedLock);
        
        MetaModel metaModel = mMetadata.getMetaModel();

        // The status is read once, here; with ModelEditionPersistenceStatusProvider this is a
        // repository lookup. The flag is true only for CLOSED, so LOCKED and OPEN editions both
        // get false, and it stays fixed for the life of this ObjMgr.
        ObjMgr objMgr = new ObjMgr(metaModel, persistenceMgr.getDataProvider(), mEditionStatusProvider.getPersistenceStatus() == PersistenceStatus.CLOSED, mRealmID);
        
        // Changes made through the ObjMgr reach the persistence manager through this listener, so
        // it is registered before the work unit is handed out.
        objMgr.registerChangeListener(persistenceMgr.getChangeListener());

        PojoNestedPropertyEventManager nestedPropertyEventManager = new PojoNestedPropertyEventManager(
                new AnnotationDependencyProvider());
        objMgr.registerPojoListener(nestedPropertyEventManager);

        WorkUnit unit = new WorkUnit(mMetadata, persistenceMgr, objMgr, nestedPropertyEventManager);

        return unit;
    }

	@Override
	public IWorkUnit createWorkUnit(String pUsername) {
		return createWorkUnit(pUsername, null);
	}

    /**
     * The Model object is added first, then every object of the built-in provider; the returned
     * provider holds both.
     */
    public static InMemoryDataProvider createModelAndBuiltInObjectDataProvider(MetaModel pMetaModel,
            ModelInfo modelInfo, BuiltInDataProvider pBuiltInTypesDataProvider) {
        ObjInst modelObjInst = createModelObjInst(pMetaModel, modelInfo);

        InMemoryDataProvider builtInObjectsProvider = new InMemoryDataProvider(pMetaModel);

        builtInObjectsProvider.addObjInst(modelObjInst);
        builtInObjectsProvider.addAllObjInst(pBuiltInTypesDataProvider.getObjInsts());

        return builtInObjectsProvider;
    }

    /**
     * A new list on each call, holding Model.class only.
     */
    public static List<Class<?>> getBuiltInOnlyClass() {
        List<Class<?>> builtInOnlyClasses = new ArrayList<>();
        builtInOnlyClasses.add(Model.class);
        return builtInOnlyClasses;
    }
    
    /**
     * The key is built from the work unit's own meta model, using the same InternalID property
     * that createModelObjInst fills with the root model UUID.
     */
    public static Model getModel(IWorkUnit pWorkUnit, UUID pRootModelUUID) {
        return pWorkUnit.getObjectByID(Model.class, getModelIDValue(pWorkUnit.getMetadataProvider().getMetaModel(), pRootModelUUID));
    }

    public static ObjInst createModelObjInst(MetaModel pMetaModel, ModelEdition pModelEdition) {
        return createModelObjInst(pMetaModel, ModelInfo.fromModelEdition(pModelEdition));
    }
    
    /**
     * The keys must match Model's property names in the meta model, since MetaModelHelper builds
     * the object from them. InternalID is the root model UUID, so editions of the same root model
     * share it and differ in branch and edition: edition 7 of branch 2 gives InternalBranchID 2
     * and InternalFromEdition 7. InternalToEdition is always null here.
     */
    public static ObjInst createModelObjInst(MetaModel pMetaModel, ModelInfo info) {
        Map<String, Object> props = new HashMap<>();
        props.put("InternalID", info.getRootModelUUID());
        props.put("InternalBranchID", info.getBranchID());
        props.put("InternalFromEdition", info.getEditionID());
        props.put("InternalToEdition", null);
        props.put("InternalRevisionID", info.getInternalRevisionID());
        props.put("InternalCreationDate", info.getInternalCreationDate());
        props.put("InternalCreationUser", info.getInternalCreationUser());
        props.put("InternalUpdateDate", info.getInternalUpdateDate());
        props.put("InternalUpdateUser", info.getInternalUpdateUser());
        props.put("Name", info.getModelName());
        props.put("Label", info.getModelLabel());
        props.put("Description", info.getModelDesc());
        return createObjInst(pMetaModel, props, Model.class);
    }

    public static ObjInst createObjInst(MetaModel pMetaModel, Map<String, Object> props, Class<?> pClass) {
        return new MetaModelHelper(pMetaModel).buildObjInst(pClass, props);
    }

    /**
     * The ID has a single entry, Model's InternalID property mapped to the given UUID.
     */
    public static IDValue getModelIDValue(MetaModel pMetaModel, UUID pModelUUID) {
        Map<PropDef, Object> idMap = new HashMap<>();
        idMap.put(pMetaModel.getPropDef(Model.class, "InternalID"), pModelUUID);
        IDValue modelID = new IDValue(idMap);
        return modelID;
    }

	@Override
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

/*
 * Imports and exports model editions between repositories. Parsing is delegated to
 * ModelEditionXMLImporter. prepareImportToDeployment compares the parsed edition with the
 * repository in a short-lived read work unit. importToDeployment uses that result to merge the
 * root model, branch and edition objects, then copies the model content into a realm opened on the
 * merged edition. importReplaceModel instead empties an open design edition's model and refills it
 * with re-identified copies of the parsed objects. Every work unit is closed in a finally block,
 * and changes are persisted only after every earlier step has succeeded.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.PropFilter;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.impexp.ObjInstCollectionIDTranslator;
import com.drarara.commons.mda.objmgr.impexp.ObjMgrMerger;
import com.drarara.commons.mda.objmgr.impexp.OverrideTargetPolicy;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.persistence.AlwaysWritableStatusProvider;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.platform.roles.PlatformAccessType;
import com.drarara.mdm.platform.roles.PlatformPriv;
import com.drarara.mdm.platform.security.PlatformAuthorizationsProvider;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.core.modeledition.impl.ModelCopyUtil;
import com.drarara.platform.md.core.modeledition.impl.RepositoryAsserts;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.metadata.builtin.BuiltInDataProvider;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.setup.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class ModelEditionImportService implements IModelEditionImportService {

	private final MetaModel mRepositoryDomainMetaModel;
	private final MetaModel mModelDomainMetaModel;

	private final IWorkUnitFactory mRepositoryWorkUnitFactory;
	private final ModelRealmFactory mModelRealmFactory;
	
	/**
	 * Platform and repository versions are passed to both the XML importer and the exporter.
	 */
	private final Version mPlatformVersion;
	private final Version repoVersion;
	
	private final PlatformAuthorizationsProvider platformAuthorizationsProvider;
	private final NextGenModelAccessService nextGenModelAccessService;
	private final ModelEditionXMLImporter modelEditionXMLImporter;
	
	/**
	 * Chooses the new ID of each parsed object when content replaces an existing model: the Model
	 * takes the target model's UUID, built-in atomic types keep theirs, and every other object
	 * gets a random UUID.
	 */
	private static final class ModelIDValueTranslator implements ObjInstCollectionIDTranslator.IDValueTranslator {

		private final MetaModel mMetaModel;
		private final Set<UUID> mBuiltInTypesUUID;
		private final UUID mTargetModelUUID;
		
		public ModelIDValueTranslator(MetaModel pModelDomainMetaModel, UUID pTargetModelUUID) {
			this.mMetaModel = pModelDomainMetaModel;
			Set<UUID> builtinTypesUUID = new HashSet<>();
			// We initialize builtin types UUID at construction time.
			for (ObjInst btObjInst : new BuiltInDataProvider(pModelDomainMetaModel).getObjInsts()) {
				builtinTypesUUID.add(getUUID(btObjInst.getIDValue()));
			}
			this.mBuiltInTypesUUID = builtinTypesUUID;
			this.mTargetModelUUID = pTargetModelUUID;
		}

		public IDValue translateIDValue(Class<?> pObjectClass, IDValue pOriginalIDvalue) {
			// The Model case is tested first, so the root Model always ends up with the same UUID
			// that importReplaceModel passes to copyModel.
			if (Model.class.isAssignableFrom(pObjectClass)) {
				return this.mMetaModel.buildSimpleIDValue(pObjectClass, this.mTargetModelUUID);
			} else if (AbstractAtomicType.class.isAssignableFrom(pObjectClass) && isBuiltInTypeUUID(pOriginalIDvalue)) {
				// We do not translate ID of atomic types that are built in.
				return pOriginalIDvalue;
			} else {
				// Every other object gets a new random ID.
				return this.mMetaModel.buildSimpleIDValue(pObjectClass, UUID.randomUUID());
			}
		}
		
		private boolean isBuiltInTypeUUID(IDValue pOriginalIDvalue) {
			// If the ID value corresponds to the ID of a built in type, then it is kept
			// for ObjInst of class AbstractAtomicType.
			// A builtin has always a single UUID key.
			return this.mBuiltInTypesUUID.contains(getUUID(pOriginalIDvalue));
		}

		private static UUID getUUID(final IDValue simpleIDValue) {
			// Reads the value of the first ID property and casts it to UUID, so an ID whose first
			// key is not a UUID throws ClassCastException.
			return (UUID) ((Map.Entry<?, ?>) simpleIDValue.getIdPropValues().entrySet().iterator().next()).getValue();
		}
	}
	
	public ModelEditionImportService(IWorkUnitFactory pRepositoryWorkUnitFactory, ModelRealmFactory pModelRealmFactory,
			Version pPlatformVersion, final Version repoVersion,
			final PlatformAuthorizationsProvider platformAuthorizationsProvider,
			final NextGenModelAccessService nextGenModelAccessService) {
		super();
		this.mRepositoryWorkUnitFactory = pRepositoryWorkUnitFactory;
		this.mRepositoryDomainMetaModel = pRepositoryWorkUnitFactory.getDomainMetaData().getMetaModel();
		this.mModelRealmFactory = pModelRealmFactory;
		this.mModelDomainMetaModel = pModelRealmFactory.getDomainMetadata().getMetaModel();
		this.mPlatformVersion = pPlatformVersion;
		this.repoVersion = repoVersion;
		this.platformAuthorizationsProvider = platformAuthorizationsProvider;
		// Only this dependency is null-checked; a null here throws NullPointerException at
		// construction.
		this.nextGenModelAccessService = Objects.requireNonNull(nextGenModelAccessService);
		// Built once and reused for every parse.
		this.modelEditionXMLImporter = new ModelEditionXMLImporter(this.mRepositoryDomainMetaModel, this.mModelDomainMetaModel, pPlatformVersion, repoVersion);
	}

	@Override
	public ImportToDeploymentInfo prepareImportToDeployment(ParsedModelEditionImport pParsedModelEditionImport) {
		final ModelEdition exportedModelEdition = pParsedModelEditionImport.getModelEdition();
		RootModel targetModel = null;
		ModelBranch targetModelBranch;
		ModelEdition targetModelEdition;
		ModelEdition targetBranchLatestEdition;
		final List<ModelEdition> skippedModelEdition = new ArrayList<ModelEdition>();
		// Used only for reads and closed in finally without persisting.
		final IWorkUnit repoWU = this.mRepositoryWorkUnitFactory.createWorkUnit("IMP_SERVICE");
		Collection<RootModel> targetModelsByName;
		try {
			try {
				// Looks up the target root model by the exported edition's model UUID; not-found
				// leaves it null, so every existence flag becomes false.
				targetModel = repoWU.getObjectByID(RootModel.class,
						this.mRepositoryDomainMetaModel.buildSimpleIDValue(RootModel.class, exportedModelEdition.getModelUUID()));
			} catch (ObjMgrObjectNotFoundException e) {
				// Leave targetModel null
			}
			try {
				// Not-found is treated as no name clash, which isModelNameValid accepts.
				targetModelsByName = repoWU.getObjects(RootModel.class, new PropFilter("Name", exportedModelEdition.getModelName()));
			} catch (ObjMgrObjectNotFoundException e) {
				targetModelsByName = Collections.emptySet();
			}

			// Nulls cascade: no root model means no branch, and no branch means no target edition
			// and no latest edition.
			targetModelBranch = (targetModel == null) ? null : targetModel.getModelBranch(exportedModelEdition.getBranchID());
			targetModelEdition = (targetModelBranch == null) ? null : targetModelBranch.getModelEdition(exportedModelEdition.getEditionID());
			targetBranchLatestEdition = (targetModelBranch == null) ? null : targetModelBranch.getLatestModelEdition();
			// -1 when the target branch has no edition, so every source edition below the exported
			// one counts as skipped.
			final long latestIDInTarget = (targetBranchLatestEdition != null) ? targetBranchLatestEdition.getEditionID() : -1L;
			final long exportedID = exportedModelEdition.getEditionID();
			for (ModelEdition sourceModelEd : exportedModelEdition.getModelBranch().getModelEditions()) {
				// Example: target latest 3, exported 7, source branch editions 1 to 8: editions 4,
				// 5 and 6 are skipped.
				if ((sourceModelEd.getEditionID() > latestIDInTarget) && (sourceModelEd.getEditionID() < exportedID)) {
					skippedModelEdition.add(sourceModelEd);
				}
			}
			// Sorted by ascending editionID, whatever order the branch returned them in.
			Collections.sort(skippedModelEdition, ObjectUtils.propertyComparator(new String[] { "editionID" }));
		} finally {
			repoWU.close();
		}
		return new ImportToDeploymentInfo(exportedModelEdition, targetModel, targetModelBranch, targetModelEdition, 
				targetBranchLatestEdition, skippedModelEdition, targetModelsByName);
	}

	@Override
	public ModelEdition importToDeployment(ParsedModelEditionImport pParsedModelEditionImport, UserAuth userAuth) {
		// TODO Refine security check for import to deployment
		checkReadWritePermission(userAuth);
		
		// Import to deployment is allowed only into a DEPLOYMENT repository.
		RepositoryAsserts.assertRepositoryType(this.mRepositoryWorkUnitFactory, RepositoryType.DEPLOYMENT);
		
		final IWorkUnit repoWorkUnit = this.mRepositoryWorkUnitFactory.createWorkUnit(userAuth.userName());
		try {
			final ModelEdition exportedModelEdition = pParsedModelEditionImport.getModelEdition();
			// The check runs in its own work unit and reads the repository before this import has
			// merged anything.
			final ImportToDeploymentInfo deploymentInfo = prepareImportToDeployment(pParsedModelEditionImport);
			// Throws before any merge, with the message in the JVM default locale.
			deploymentInfo.assertCanImport(Locale.getDefault());

			// OverrideTargetPolicy makes source values win over target ones; the
			// InternalRevisionID property is excluded from the copy.
			final ObjMgrMerger modelEdMerger = new ObjMgrMerger(this.mRepositoryDomainMetaModel, pParsedModelEditionImport.getModelEditionObjMgr(), repoWorkUnit.getObjMgr(), new OverrideTargetPolicy());
			modelEdMerger.addNotCopiedProp("InternalRevisionID");
			
			final InMemoryDataProvider modelXMLDataProvider = new InMemoryDataProvider(this.mModelDomainMetaModel);
			modelXMLDataProvider.addAllObjInst(pParsedModelEditionImport.getModelObjInsts());
			// Read-only object manager over the parsed model objects; it is the source for
			// copyModel below.
			final ObjMgr modelObjMgr = ModelRealm.createReadOnlyModelObjMgr(this.mModelDomainMetaModel, pParsedModelEditionImport.getModelEdition(), modelXMLDataProvider);
			/**
			 * A Model is only created inside a ModelRealm.
			 * Here, the RootModel and ModelBranch are created to be able to create ModelRealm for given ModelEdition
			 */
			
			final List<ObjMgrMerger.MergeElement> elements = new ArrayList<ObjMgrMerger.MergeElement>();
			// Root model and branch are merged only when the target lacks them, so existing ones
			// are left as they are.
			if (!deploymentInfo.isTargetRootModelExisting()) {
				elements.add(new ObjMgrMerger.MergeElement(RootModel.class,
						exportedModelEdition.getModelBranch().getRootModel().getIDValue(), false, false));
			}
			if (!deploymentInfo.isTargetModelBranchExisting()) {
				elements.add(new ObjMgrMerger.MergeElement(ModelBranch.class,
						exportedModelEdition.getModelBranch().getIDValue(), false, false));
			}

			// The edition is always merged; assertCanImport has already rejected a target branch
			// that holds this edition ID or a later one.
			elements.add(new ObjMgrMerger.MergeElement(ModelEdition.class,
					exportedModelEdition.getIDValue(), false, false));
			modelEdMerger.merge(elements);
			
			// Re-read from repoWorkUnit, so the realm is built on the merged target object rather
			// than on the parsed one.
			final ModelEdition importedEdInTarget = repoWorkUnit.getObjectByID(ModelEdition.class, deploymentInfo.getExportedModelEdition().getIDValue());
			// AlwaysWritableStatusProvider lets the realm take writes even though the edition is
			// CLOSED, which canImport requires.
			final IMDARealm modelRealm = this.mModelRealmFactory.createRealm(importedEdInTarget, new AlwaysWritableStatusProvider());
			final IWorkUnit wuForModelImport = modelRealm.createWorkUnit(userAuth.userName());
			try {
				// Copies the parsed content into the new realm under the exported model UUID,
				// which the merged edition keeps.
				ModelCopyUtil.copyModel(this.mModelDomainMetaModel, modelObjMgr,
						wuForModelImport.getObjMgr(),
						deploymentInfo.getExportedModelEdition().getModelUUID());
				
				// The next-gen model is stored under the imported edition's name, branch and
				// edition IDs before either work unit persists.
				this.nextGenModelAccessService.putModel(importedEdInTarget.getModelName(), importedEdInTarget.getBranchID(), importedEdInTarget.getEditionID(), pParsedModelEditionImport.getNextGenModel(), userAuth.userName());
				
				// Model content is persisted before the repository objects, and the edition is
				// returned only after both succeed.
				wuForModelImport.persist();
				repoWorkUnit.persist();
				return importedEdInTarget;
			} finally {
				wuForModelImport.close();
			}
		} finally {
			repoWorkUnit.close();
		}
	}

	@Override
	public ParsedModelEditionImport parseModelEditionImportSource(InputStream inputStream) {
		return this.modelEditionXMLImporter.importModelEdition(inputStream);
	}

	@Override
	public void importReplaceModel(IDValue targetModelEditionID, ParsedModelEditionImport parsedImport,
			UserAuth userAuth) {
		// Same READ_WRITE check as import, but only a DESIGN repository is accepted.
		checkReadWritePermission(userAuth);
		// Get workunit of the model edition
		RepositoryAsserts.assertRepositoryType(this.mRepositoryWorkUnitFactory, RepositoryType.DESIGN);
		final IWorkUnit wu = this.mRepositoryWorkUnitFactory.createWorkUnit(userAuth.userName());
		
		final ModelEdition targetModelEdition;
		// The edition is read and checked in a work unit that closes at once; only the loaded
		// object is used afterwards.
		try {
			targetModelEdition = wu.getObjectByID(ModelEdition.class, targetModelEditionID);
			// Check if model edition is open
			if (targetModelEdition.getStatus() != ModelEditionStatus.OPEN) {
				throw new IllegalStateException("Cannot replace content of an edition that is status " + targetModelEdition.getStatus());
			}
		} finally {
			wu.close();
		}
		
		// The realm is opened on the edition read above; its work unit holds every change that
		// follows.
		final IWorkUnitFactory modelWorkUnitFactory = this.mModelRealmFactory.createRealm(targetModelEdition);
		final IWorkUnit targetModelWorkUnit = modelWorkUnitFactory.createWorkUnit(userAuth.userName());
		try {
			// Get target model
			final Model targetModel = ModelRealm.getModel(targetModelWorkUnit, targetModelEdition.getModelUUID());

			// empty model content
			deleteModelContent(targetModelWorkUnit, targetModel);
			
			// Import model into a specific ObjMgr to compute object IDs and create new instances
			final MetaModel metaModel = targetModelWorkUnit.getMetadataProvider().getMetaModel();
			// Re-identifies the parsed objects so their copies get fresh IDs: the Model maps to
			// the target model's ID, built-in atomic types keep theirs, everything else gets a
			// random UUID.
			final Collection<ObjInst> translatedObjInstances = computeNewObjInsts(metaModel, targetModel.getInternalID(), parsedImport.getModelObjInsts());
			final ObjMgr fromObjMgr = createModelObjMgr(metaModel, targetModelEdition, translatedObjInstances);
			// Then copy computed instances into target model edition
			ModelCopyUtil.copyModel(metaModel, fromObjMgr, targetModelWorkUnit.getObjMgr(), targetModel.getInternalID());
			
			// Done before persist, so the next-gen model is written even if the later persist
			// fails.
			this.nextGenModelAccessService.putModel(targetModelEdition.getModelName(), targetModelEdition.getBranchID(), targetModelEdition.getEditionID(), parsedImport.getNextGenModel(), userAuth.userName());

			// Persist new model
			targetModelWorkUnit.persist();
		} finally {
			targetModelWorkUnit.close();
		}
	}
	
	/**
	 * Wraps the objects in an in-memory provider and exposes them through a read-only object
	 * manager tied to the given edition.
	 */
	private ObjMgr createModelObjMgr(MetaModel pModelMetaModel, final ModelEdition modelEdition, Collection<ObjInst> pObjInsts) {
			final InMemoryDataProvider realDataProvider = new InMemoryDataProvider(pModelMetaModel);
			realDataProvider.addAllObjInst(pObjInsts);
			return ModelRealm.createReadOnlyModelObjMgr(pModelMetaModel, modelEdition, realDataProvider);
	}
	
	private Collection<ObjInst> computeNewObjInsts(MetaModel modelDomainMetaModel, UUID targetModelUUID,
			List<ObjInst> originalIDs) {
		final ObjInstCollectionIDTranslator translator = new ObjInstCollectionIDTranslator(modelDomainMetaModel);
		Collection<ObjInst> objInsts = translator.translateIDs(originalIDs,
				new ModelIDValueTranslator(modelDomainMetaModel, targetModelUUID));
		return objInsts;
	}
	
	/**
	 * Collects everything the Model owns through its child references and removes it in one call.
	 * Ownership-property references give one object, and the other references give a collection.
	 */
	private void deleteModelContent(IWorkUnit targetModelWorkUnit, Model targetModel) {
		ObjMgr objMgr = targetModelWorkUnit.getObjMgr();
		final List<Object> objectsToRemove = new ArrayList<Object>();
		final List<RefDef> toChildReferences = targetModelWorkUnit.getMetadataProvider().getMetaModel().getToChildrenRefDefs(Model.class);
		for (RefDef refDef : toChildReferences) {
			if (refDef.getType() == RefDef.RefType.OWNERSHIP_PROP) {
				objectsToRemove.add(objMgr.getReferencingObject(refDef.getRefName(), targetModel));
			} else {
				objectsToRemove.addAll(objMgr.getReferencingObjects(refDef.getRefName(), targetModel));
			}
		}
		objMgr.removeObjects(objectsToRemove);
	}

	@Override
	public String getModelEditionDefaultExportName(ModelEdition pModelEdition) {
		// Example: display name "Sales v2" gives "Sales v2.xml".
		return pModelEdition.getDisplayName() + ".xml";
	}
	
	/**
	 * Any authorized access type passes, so READ and READ_WRITE both pass; the message names READ.
	 */
	private void checkReadPermission(UserAuth userAuth) {
		if (!this.platformAuthorizationsProvider.getPlatformAuthorizations(userAuth.roles())
				.getAccessType(PlatformPriv.APP_DESIGN).isAuthorizedAccessType()) {
			throw new IllegalStateException(
					"Permission denied " + PlatformPriv.APP_DESIGN + " " + PlatformAccessType.READ);
		}
	}

	/**
	 * Only READ_WRITE passes, and it is compared with equals, so READ is refused.
	 */
	private void checkReadWritePermission(UserAuth userAuth) {
		if (!this.platformAuthorizationsProvider.getPlatformAuthorizations(userAuth.roles())
				.getAccessType(PlatformPriv.APP_DESIGN).equals(PlatformAccessType.READ_WRITE)) {
			throw new IllegalStateException(
					"Permission denied " + PlatformPriv.APP_DESIGN + " " + PlatformAccessType.READ_WRITE);
		}
	}

	@Override
	public void exportModelEdition(IDValue pModelEditionToExport, OutputStream pOutputStream, String pEncoding, UserAuth userAuth) {
		// Export only reads; neither work unit is persisted, and the model work unit closes before
		// the repository one.
		checkReadPermission(userAuth);
		final IWorkUnit repoWU = this.mRepositoryWorkUnitFactory.createWorkUnit(userAuth.userName());
		try {
			final ModelEdition modelEditionInWU = repoWU.getObjectByID(ModelEdition.class, pModelEditionToExport);
			final IWorkUnitFactory factory = this.mModelRealmFactory.createRealm(modelEditionInWU);
			final IWorkUnit modelWU = factory.createWorkUnit(userAuth.userName());
			try {
				// The exporter reads the edition from the repository work unit and its content
				// from the model work unit, then writes them in the given encoding.
				final ModelEditionXMLExporter exporter = new ModelEditionXMLExporter(repoWU,
						modelEditionInWU,
						modelWU,
						this.mPlatformVersion,
						this.repoVersion,
						this.nextGenModelAccessService);
				exporter.exportModelEdition(pOutputStream, pEncoding);
			} finally {
				modelWU.close();
			}
		} finally {
			repoWU.close();
		}
	}
}

/*
 * Moves model editions between the repository store and per-edition model stores, using one XML
 * layout. The layout is a metaDataExport root holding an exportInfo header, then the repository
 * object tree, then the model objects. parseModelEditionImportSource turns such a stream into a
 * ParsedModelEditionImport. That result feeds one of two paths. importToDeployment merges the
 * repository objects into a deployment repository and then copies the model data into a realm
 * opened for the imported edition. importReplaceModel empties an open design edition's model and
 * refills it with the parsed objects under fresh IDs. exportModelEdition writes the same layout
 * through ModelEditionXMLExporter.
 */
package com.drarara.platform.md.core.modeledition.impexp;

import com.drarara.commons.mda.core.IMDARealm;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.ObjInst;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.objmgr.impexp.ObjInstCollectionIDTranslator;
import com.drarara.commons.mda.objmgr.impexp.ObjMgrMerger;
import com.drarara.commons.mda.objmgr.impexp.OverrideTargetPolicy;
import com.drarara.commons.mda.objmgr.inmem.InMemoryDataProvider;
import com.drarara.commons.mda.objmgr.xml.ObjXMLReader;
import com.drarara.commons.mda.objmgr.xml.XMLDataProvider;
import com.drarara.commons.mda.persistence.AlwaysWritableStatusProvider;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.commons.util.version.Version;
import com.drarara.commons.util.xml.EventFilters;
import com.drarara.commons.util.xml.XMLUtils;
import com.drarara.platform.md.core.modeledition.impl.ModelCopyUtil;
import com.drarara.platform.md.core.modeledition.impl.RepositoryAsserts;
import com.drarara.platform.md.core.workunit.ModelRealm;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.md.domain.model.AbstractAtomicType;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.metadata.builtin.BuiltInDataProvider;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelBranch;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.ModelEditionStatus;
import com.drarara.platform.repository.domain.repository.RepositoryType;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.platform.security.IDrararaPlatformUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class ModelEditionImportService implements IModelEditionImportService {
	/**
	 * Both metamodels are read from the factories once in the constructor and reused by every
	 * operation.
	 */
	private MetaModel mRepositoryDomainMetaModel;
	private MetaModel mModelDomainMetaModel;
	private IWorkUnitFactory mRepositoryWorkUnitFactory;
	private ModelRealmFactory mModelRealmFactory;
	private Version mPlatformVersion;

	/**
	 * Assigns IDs when parsed model objects are copied into an existing model. Any
	 * Model-assignable class gets the target model UUID, so the copied content hangs under that
	 * model. Atomic types whose UUID is built in keep their ID, so references to them still
	 * resolve. Every other object gets a new random UUID.
	 */
	private static final class ModelIDValueTranslator implements ObjInstCollectionIDTranslator.IDValueTranslator {

		private MetaModel mMetaModel;
		private Set<UUID> mBuiltInTypesUUID;
		private UUID mTargetModelUUID;

		public ModelIDValueTranslator(MetaModel pModelDomainMetaModel, UUID pTargetModelUUID) {
			mMetaModel = pModelDomainMetaModel;

			// The built-in UUID set is built once per translator from the BuiltInDataProvider
			// instances, so each later check is a hash lookup.
			Set<UUID> builtinTypesUUID = new HashSet<UUID>();
			for (ObjInst btObjInst : new BuiltInDataProvider(pModelDomainMetaModel).getObjInsts()) {
				builtinTypesUUID.add(ModelEditionImportService.getUUID(btObjInst.getIDValue()));
			}
			mBuiltInTypesUUID = builtinTypesUUID;
			mTargetModelUUID = pTargetModelUUID;
		}

		@Override
		public IDValue translateIDValue(Class<?> pObjectClass, IDValue pOriginalIDvalue) {
			// Order matters. A Model class is matched first, and a built-in UUID is kept only for
			// AbstractAtomicType classes. A non-atomic object that happens to carry a built-in
			// UUID still gets a random ID.
			if (Model.class.isAssignableFrom(pObjectClass)) {
				// Model ID translated to target model UUID
				return mMetaModel.buildSimpleIDValue(pObjectClass, mTargetModelUUID);
			} else if (AbstractAtomicType.class.isAssignableFrom(pObjectClass) && isBuiltInTypeUUID(pOriginalIDvalue)) {
				// BT type ID not translated.
				return pOriginalIDvalue;
			} else {
				// Generate new UUID for all other objects
				return mMetaModel.buildSimpleIDValue(pObjectClass, UUID.randomUUID());
			}
		}

		private boolean isBuiltInTypeUUID(IDValue pOriginalIDvalue) {
			return mBuiltInTypesUUID.contains(ModelEditionImportService.getUUID(pOriginalIDvalue));
		}
	}

	public ModelEditionImportService(IWorkUnitFactory pRepositoryWorkUnitFactory,
			ModelRealmFactory pModelRealmFactory,
			Version pPlatformVersion) {
		mRepositoryWorkUnitFactory = pRepositoryWorkUnitFactory;
		mRepositoryDomainMetaModel = pRepositoryWorkUnitFactory.getDomainMetaData().getMetaModel();
		mModelRealmFactory = pModelRealmFactory;
		mModelDomainMetaModel = pModelRealmFactory.getDomainMetadata().getMetaModel();
		mPlatformVersion = pPlatformVersion;
	}

	/**
	 * Assumes a single-property ID whose value is a UUID and takes the first entry of the property
	 * map. An empty map throws NoSuchElementException, and a non-UUID value throws
	 * ClassCastException.
	 */
	private static UUID getUUID(IDValue simpleIDValue) {
		return (UUID) ((Map.Entry) simpleIDValue.getIdPropValues().entrySet().iterator().next()).getValue();
	}

	/**
	 * Only reads. It looks up the target root model by the exported model UUID, then the branch
	 * and edition by their IDs, with each level null when its parent is missing. Its own work unit
	 * is closed before the result is built.
	 */
	@Override
	public ImportToDeploymentInfo prepareImportToDeployment(ParsedModelEditionImport pParsedModelEditionImport) {

		ModelEdition exportedModelEdition = pParsedModelEditionImport.getModelEdition();
		RootModel targetModel = null;
		ModelBranch targetModelBranch = null;
		ModelEdition targetModelEdition = null;
		ModelEdition targetBranchLatestEdition = null;
		List<ModelEdition> skippedModelEdition = new ArrayList<ModelEdition>();

		IWorkUnit repoWU = mRepositoryWorkUnitFactory.createWorkUnit("IMP_SERVICE");
		try {
			try {
				targetModel = (RootModel) repoWU.getObjectByID(RootModel.class, mRepositoryDomainMetaModel
						.buildSimpleIDValue(RootModel.class, exportedModelEdition.getModelUUID()));
			} catch (ObjMgrObjectNotFoundException e) {
				targetModel = null;
			}

			targetModelBranch = (targetModel == null) ? null : targetModel.getModelBranch(
					exportedModelEdition.getBranchID());
			targetModelEdition = (targetModelBranch == null) ? null : targetModelBranch.getModelEdition(
					exportedModelEdition.getEditionID());

			targetBranchLatestEdition = (targetModelBranch == null) ? null : targetModelBranch
					.getLatestModelEdition();

			// Compute skipped versions
			long latestIDInTarget = (targetBranchLatestEdition != null) ? targetBranchLatestEdition.getEditionID() : -1;
			long exportedID = exportedModelEdition.getEditionID();
			for (ModelEdition sourceModelEd : exportedModelEdition.getModelBranch().getModelEditions()) {
				if (sourceModelEd.getEditionID() > latestIDInTarget && sourceModelEd.getEditionID() < exportedID) {
					skippedModelEdition.add(sourceModelEd);
				}
			}

			// The skipped editions are ordered by their editionID property.
			Collections.sort(skippedModelEdition, ObjectUtils.propertyComparator("editionID"));

		} finally {
			repoWU.close();
		}

		return new ImportToDeploymentInfo(exportedModelEdition, targetModel, targetModelBranch, targetModelEdition,
				targetBranchLatestEdition, skippedModelEdition);
	}

	/**
	 * Requires MD_MODEL_DESIGN read-write and a DEPLOYMENT repository. Repository objects are
	 * merged first, then model data is copied into a realm created for the merged edition.
	 */
	@Override
	public ModelEdition importToDeployment(ParsedModelEditionImport pParsedModelEditionImport, IDrararaPlatformUser user) {
		user.checkPermission(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN,
				IDrararaPlatformUser.PlatformAccessType.READ_WRITE);

		RepositoryAsserts.assertRepositoryType(mRepositoryWorkUnitFactory, RepositoryType.DEPLOYMENT);

		IWorkUnit repoWorkUnit = mRepositoryWorkUnitFactory.createWorkUnit(user.getUsername());
		try {
			ModelEdition exportedModelEdition = pParsedModelEditionImport.getModelEdition();
			// Check if import is possible to deployment edition.
			ImportToDeploymentInfo deploymentInfo = prepareImportToDeployment(pParsedModelEditionImport);
			deploymentInfo.assertCanImport(Locale.getDefault());

			// Copies from the parsed repository ObjMgr into this work unit's ObjMgr, with the
			// target overridden by the imported values.
			ObjMgrMerger modelEdMerger = new ObjMgrMerger(mRepositoryDomainMetaModel,
					pParsedModelEditionImport.getModelEditionObjMgr(),
					repoWorkUnit.getObjMgr(), new OverrideTargetPolicy());

			// The internal revision ID is not copied from the import
			modelEdMerger.addNotCopiedProp("InternalRevisionID");
			// The parsed model objects are wrapped in a read-only model ObjMgr bound to the
			// exported edition. It is the source for copyModel below.
			InMemoryDataProvider modelXMLDataProvider = new InMemoryDataProvider(mModelDomainMetaModel);
			modelXMLDataProvider.addAllObjInst(pParsedModelEditionImport.getModelObjInsts());
			ObjMgr modelObjMgr = ModelRealm.createReadOnlyModelObjMgr(mModelDomainMetaModel,
					pParsedModelEditionImport.getModelEdition(), modelXMLDataProvider);

			List<ObjMgrMerger.MergeElement> elements = new ArrayList<ObjMgrMerger.MergeElement>();
			// Merge elements are added parent first: root model, then branch, then edition. A root
			// model or branch that already exists in the target is not merged again.
			if (!deploymentInfo.isTargetRootModelExisting()) {
				// first create root model
				elements.add(new ObjMgrMerger.MergeElement(RootModel.class,
						exportedModelEdition.getModelBranch().getRootModel().getIDValue(), false, false));
			}

			// Create branch if necessary
			if (!deploymentInfo.isTargetModelBranchExisting()) {
				elements.add(new ObjMgrMerger.MergeElement(ModelBranch.class,
						exportedModelEdition.getModelBranch().getIDValue(), false, false));
			}

			// Create edition
			elements.add(new ObjMgrMerger.MergeElement(ModelEdition.class,
					exportedModelEdition.getIDValue(), false, false));

			modelEdMerger.merge(elements);

			// Copy the model DATA.
			ModelEdition importedEdInTarget = (ModelEdition) repoWorkUnit.getObjectByID(
					ModelEdition.class, deploymentInfo.getExportedModelEdition().getIDValue());

			// This realm is created with an AlwaysWritableStatusProvider, unlike the
			// single-argument createRealm calls elsewhere in this class.
			IMDARealm modelRealm = mModelRealmFactory.createRealm(importedEdInTarget, new AlwaysWritableStatusProvider());
			IWorkUnit wuForModelImport = modelRealm.createWorkUnit(user.getUsername());
			try {
				// No ID translation happens here: the copy keeps the exported model UUID.
				ModelCopyUtil.copyModel(mModelDomainMetaModel, modelObjMgr, wuForModelImport.getObjMgr(),
						deploymentInfo.getExportedModelEdition().getModelUUID());
				// The model data is persisted before the repository work unit.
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

	/**
	 * Reads, in order: the exportInfo header, the repository objects, the model objects, and
	 * finally the metaDataExport end tag. Any XMLStreamException, including a missing attribute,
	 * surfaces as a RuntimeException.
	 */
	@Override
	public ParsedModelEditionImport parseModelEditionImportSource(InputStream inputStream) {

		XMLInputFactory factory = XMLInputFactory.newInstance();
		// Do not resolve DTDs or external entities from the imported file
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			XMLEventReader reader = XMLUtils.createXMLEventReaderAssertDeclaredEncoding(factory, inputStream);
			StartElement exportInfoElement = (StartElement) XMLUtils.nextEvent(reader,
					EventFilters.startElement("exportInfo"), false);
			Attribute versionAttr = exportInfoElement.getAttributeByName(new QName("platformVersion"));
			Version platformVersion = null;
			// A file without platformVersion is treated as 2.1.0. Either way, the version must
			// pass assertImportableVersion before anything else is read.
			if (versionAttr != null) {
				platformVersion = Version.parseVersion(getAttributeValue(exportInfoElement, "platformVersion"));
			} else {
				platformVersion = Version.parseVersion("2.1.0");
			}
			assertImportableVersion(platformVersion, mPlatformVersion);
			// modelUUID, branchId and editionId are required. If one is absent, getAttributeValue
			// throws.
			UUID rootModelUUID = UUID.fromString(getAttributeValue(exportInfoElement, "modelUUID"));
			long exportedBranchID = XMLConversionUtils.convertFromXSDLong(getAttributeValue(
					exportInfoElement, "branchId"));
			long exportedEditionID = XMLConversionUtils.convertFromXSDLong(getAttributeValue(
					exportInfoElement, "editionId"));
			// exportInfo must close right after its attributes, as the exporter writes it as an
			// empty element.
			XMLUtils.assertEndElement(reader.nextTag(), "exportInfo");

			XMLDataProvider modelEditionXMLDataProvider = new XMLDataProvider(mRepositoryDomainMetaModel);
			modelEditionXMLDataProvider.importFromXml(reader);

			ObjMgr modelEditionXMLObjMgr = new ObjMgr(mRepositoryDomainMetaModel, modelEditionXMLDataProvider,
					true, RepositoryRealm.REALM_ID);

			RootModel rootModel = (RootModel) modelEditionXMLObjMgr.getObjectByID(RootModel.class,
					mRepositoryDomainMetaModel.buildSimpleIDValue(RootModel.class, rootModelUUID));

			// The exported edition is resolved inside the parsed repository tree through its root
			// model, using the branch and edition IDs from the header.
			ModelEdition exportedModelEdition = rootModel.getModelEdition(exportedBranchID,
					exportedEditionID);

			ObjXMLReader modelObjXMLReader = new ObjXMLReader(mModelDomainMetaModel);
			// The model section follows the repository section directly, so the reader must be
			// positioned where importFromXml left it.
			modelObjXMLReader.readFromXml(reader);
			XMLUtils.assertEndElement(reader.nextTag(), "metaDataExport");

			reader.close();

			return new ParsedModelEditionImport(modelEditionXMLObjMgr, exportedModelEdition,
					modelObjXMLReader.getObjInstList());

		} catch (XMLStreamException e) {
			throw new RuntimeException("Parsing import exception", e);
		}
	}

	/**
	 * Rejects any file whose version fails Version.equalsUpToMinor against the running platform.
	 * The message reports both versions.
	 */
	private void assertImportableVersion(Version pFileVersion, Version pPlatformVersion) {
		if (!pPlatformVersion.equalsUpToMinor(pFileVersion)) {
			throw new RuntimeException("Cannot import from other version: Platform Version=" + pPlatformVersion
					+ " File Version:" + pFileVersion);
		}
	}

	/**
	 * The lookup uses a QName without a namespace. An absent attribute raises XMLStreamException
	 * rather than returning null.
	 */
	private String getAttributeValue(StartElement pStartElement, String pAttrLocaleName) throws XMLStreamException {
		Attribute attr = pStartElement.getAttributeByName(new QName(pAttrLocaleName));
		if (attr == null) {
			throw new XMLStreamException("Missing attribute " + pAttrLocaleName + " on " + pStartElement);
		}
		return attr.getValue();
	}

	/**
	 * Requires a DESIGN repository and an edition in OPEN status. The edition's existing model
	 * content is deleted and replaced with the imported objects under new IDs, in a single model
	 * work unit.
	 */
	@Override
	public void importReplaceModel(IDValue targetModelEditionID, ParsedModelEditionImport parsedImport,
			IDrararaPlatformUser user) {
		user.checkPermission(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN,
				IDrararaPlatformUser.PlatformAccessType.READ_WRITE);

		RepositoryAsserts.assertRepositoryType(mRepositoryWorkUnitFactory, RepositoryType.DESIGN);

		// Retrieve modeledition in a short lived work unit.
		ModelEdition targetModelEdition = null;
		// This work unit is closed before the model realm opens. The edition object is still used
		// afterwards to create the realm and read its model UUID.
		IWorkUnit wu = mRepositoryWorkUnitFactory.createWorkUnit(user.getUsername());
		try {
			targetModelEdition = (ModelEdition) wu.getObjectByID(ModelEdition.class, targetModelEditionID);
			if (targetModelEdition.getStatus() != ModelEditionStatus.OPEN) {
				throw new RuntimeException("Cannot replace content of an edition that is status "
						+ targetModelEdition.getStatus());
			}
		} finally {
			wu.close();
		}

		IWorkUnit targetModelWorkUnit = mModelRealmFactory.createRealm(targetModelEdition)
				.createWorkUnit(user.getUsername());
		try {
			Model targetModel = ModelRealm.getModel(targetModelWorkUnit,
					targetModelEdition.getModelUUID());

			// Delete all content of the existing model
			deleteModelContent(targetModelWorkUnit, targetModel);

			// Assign the target model UUID and new IDs to the imported data
			MetaModel metaModel = targetModelWorkUnit.getMetadataProvider()
					.getMetaModel();
			// The imported Model is mapped to targetModel's internal ID, built-in atomic types
			// keep their IDs, and every other object gets a fresh UUID.
			Collection<ObjInst> translatedObjInstances = computeNewObjInsts(metaModel, targetModel.getInternalID(),
					parsedImport.getModelObjInsts());

			// Create the Model Object Manager for the object instance data
			ObjMgr fromObjMgr = createModelObjMgr(metaModel, targetModelEdition, translatedObjInstances);

			// Copy all data
			ModelCopyUtil.copyModel(metaModel, fromObjMgr,
					targetModelWorkUnit.getObjMgr(), targetModel.getInternalID());

			// Deletion and copy happen in the same work unit, so this single persist writes both.
			targetModelWorkUnit.persist();
		} finally {
			targetModelWorkUnit.close();
		}
	}

	/**
	 * Builds the same read-only, in-memory source that importToDeployment builds, here over the
	 * translated instances.
	 */
	private ObjMgr createModelObjMgr(MetaModel pModelMetaModel, ModelEdition modelEdition, Collection<ObjInst> pObjInsts) {
		InMemoryDataProvider realDataProvider = new InMemoryDataProvider(pModelMetaModel);
		realDataProvider.addAllObjInst(pObjInsts);

		ObjMgr realObjMgr = ModelRealm
				.createReadOnlyModelObjMgr(pModelMetaModel, modelEdition, realDataProvider);
		return realObjMgr;
	}

	/**
	 * Returns a new collection with IDs rewritten by ModelIDValueTranslator for the given target
	 * model UUID.
	 */
	private Collection<ObjInst> computeNewObjInsts(MetaModel modelDomainMetaModel, UUID targetModelUUID,
			List<ObjInst> originalIDs) {
		ObjInstCollectionIDTranslator translator = new ObjInstCollectionIDTranslator(modelDomainMetaModel);
		return translator.translateIDs(originalIDs,
				new ModelIDValueTranslator(modelDomainMetaModel, targetModelUUID));
	}

	/**
	 * Collects, for each child reference defined on Model, the objects that reference the model.
	 * An OWNERSHIP_PROP reference yields one object; any other type yields a collection. The Model
	 * object itself is not removed.
	 */
	private void deleteModelContent(IWorkUnit targetModelWorkUnit, Model targetModel) {
		ObjMgr objMgr = targetModelWorkUnit.getObjMgr();
		List<Object> objectsToRemove = new ArrayList<Object>();

		List<RefDef> toChildReferences = targetModelWorkUnit.getMetadataProvider()
				.getMetaModel().getToChildrenRefDefs(Model.class);
		for (RefDef refDef : toChildReferences) {
			if (refDef.getType() == RefDef.RefType.OWNERSHIP_PROP) {
				objectsToRemove.add(objMgr.getReferencingObject(refDef.getRefName(), targetModel));
			} else {
				objectsToRemove.addAll(objMgr.getReferencingObjects(refDef.getRefName(), targetModel));
			}
		}

		// All collected objects are removed in a single call.
		objMgr.removeObjects(objectsToRemove);
	}

	@Override
	public String getModelEditionDefaultExportName(ModelEdition pModelEdition) {
		// Example: an edition displayed as Sales 2 gives Sales 2.xml.
		return pModelEdition.getDisplayName() + ".xml";
	}

	/**
	 * Requires only READ access. The model work unit is opened over a realm created for the
	 * edition, and it is closed before the repository work unit.
	 */
	@Override
	public void exportModelEdition(IDValue pModelEditionToExport, OutputStream pOutputStream,
			String pEncoding,
			IDrararaPlatformUser user) {
		user.checkPermission(IDrararaPlatformUser.PlatformPriv.MD_MODEL_DESIGN,
				IDrararaPlatformUser.PlatformAccessType.READ);
		IWorkUnit repoWU = mRepositoryWorkUnitFactory.createWorkUnit(user.getUsername());
		try {
			ModelEdition modelEditionInWU = (ModelEdition) repoWU.getObjectByID(
					ModelEdition.class, pModelEditionToExport);

			IWorkUnitFactory factory = mModelRealmFactory.createRealm(modelEditionInWU);
			IWorkUnit modelWU = factory.createWorkUnit(user.getUsername());

			try {
				ModelEditionXMLExporter exporter = new ModelEditionXMLExporter(repoWU, modelEditionInWU,
						modelWU, mPlatformVersion);
				exporter.export(pOutputStream, pEncoding);
			} finally {
				modelWU.close();
			}
		} finally {
			repoWU.close();
		}

	}
}

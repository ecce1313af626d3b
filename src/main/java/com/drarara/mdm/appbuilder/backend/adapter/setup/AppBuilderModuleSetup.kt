/*
 * Upgrades every stored model edition to a new major version when the platform runs this module's
 * setup. upgrade checks the target version, then handles each edition in its own transaction: it
 * loads the edition's records with the previous major version's model classes, runs that version's
 * upgrader, deletes the old records and writes the upgraded model back. Model, serializer and
 * upgrader classes are picked by package name from the version numbers and created by reflection,
 * so those classes must exist on the classpath for each version involved.
 */
package com.drarara.mdm.appbuilder.backend.adapter.setup

import com.drarara.commons.util.version.Version
import com.drarara.mdm.appbuilder.backend.adapter.mda.ModelEditionDao
import com.drarara.mdm.appbuilder.backend.core.BranchId
import com.drarara.mdm.appbuilder.backend.core.CollectionName
import com.drarara.mdm.appbuilder.backend.core.EditionId
import com.drarara.mdm.appbuilder.backend.core.FcoRecordId
import com.drarara.mdm.appbuilder.backend.core.FcoRepository
import com.drarara.mdm.appbuilder.backend.core.KeyValue
import com.drarara.mdm.appbuilder.backend.core.ModelEditionId
import com.drarara.mdm.appbuilder.backend.core.ModelName
import com.drarara.mdm.appbuilder.backend.core.ModelObjectType
import com.drarara.mdm.appbuilder.backend.core.Revision
import com.drarara.mdm.appbuilder.backend.core.Username
import com.drarara.mdm.appbuilder.backend.core.upgrade.UpgraderFcoRepository
import com.drarara.mdm.appbuilder.backend.core.utils.ExtendedModelObjectSupport
import com.drarara.mdm.appbuilder.backend.services.utils.TransactionalService
import com.drarara.mdm.metamodel.IModelObjectSerializer
import com.drarara.mdm.metamodel.IUpgrader
import com.drarara.mdm.metamodel.ModelObject
import com.drarara.mdm.metamodel.ModelObjectSupport
import com.drarara.mdm.metamodel.VersionedModelObject
import com.drarara.mdm.metamodel.utils.PackageNameSupport
import com.drarara.platform.config.ConfigurationSource
import com.drarara.platform.repository.mdaconfig.IRepositoryConfiguredMDAProvider
import com.drarara.platform.setup.PlatformModuleSetup
import org.slf4j.LoggerFactory
import org.springframework.transaction.PlatformTransactionManager

internal class AppBuilderModuleSetup(
  transactionManager: PlatformTransactionManager,
  private val repositoryConfiguredMDAProvider: IRepositoryConfiguredMDAProvider,
  private val fcoRepository: FcoRepository
) : TransactionalService(transactionManager), PlatformModuleSetup {

  private val logger = LoggerFactory.getLogger(AppBuilderModuleSetup::class.java)

  @Deprecated("Use install(String, ConfigurationSource) instead")
  override fun install(performer: String, context: Map<String, Any>) {
  }

  override fun install(performer: String, configurationSource: ConfigurationSource) {
  }

  /**
   * Editions are upgraded one after another in the order getAll returns them, and each one is
   * timed and logged.
   */
  override fun upgrade(
    performer: String,
    fromVersion: Version?,
    toVersion: Version,
    context: Map<String, Any>,
    stepIndex: Long,
    upgradeProgressMonitor: PlatformModuleSetup.UpgradeProgressMonitor
  ) {
    // Only a bare major target is accepted: 3.0.0 passes, while 3.1.0 or 3.0.2 throws before any
    // edition is touched.
    if (toVersion.micro != 0 || toVersion.minor != 0) throw IllegalStateException(
      "Target version for a major upgrade should <major.0.0> (got $toVersion)."
    )

    val mdaDomainManager = repositoryConfiguredMDAProvider.mdaDomainManager
    val modelEditionDao = ModelEditionDao(mdaDomainManager)
    for (modelEdition in modelEditionDao.getAll()) {
      val modelEditionId = ModelEditionId(
        ModelName(modelEdition.modelName),
        BranchId(modelEdition.branchID),
        EditionId(modelEdition.editionID)
      )
      logger.info("Upgrading model edition $modelEditionId to version $toVersion")
      val startedAt = System.currentTimeMillis()
      upgradeModelEdition(modelEditionId, toVersion, performer)
      logger.info("Model edition $modelEditionId upgraded in ${System.currentTimeMillis() - startedAt}ms")
    }
  }

  /**
   * Load, upgrade, delete and save all run inside one inTransaction block. Deleting before saving
   * means records written under the old layout, or keys the upgrade dropped, are gone before the
   * new records go in.
   */
  private fun upgradeModelEdition(modelEditionId: ModelEditionId, toVersion: Version, performer: String) {
    inTransaction {
      // For target 3.0.0 this loads with the major-2 domain classes, because stored data is still
      // in the previous major's shape.
      val model = loadModelAtMajorVersion(modelEditionId, toVersion.major - 1)
      val upgradeModel = upgradeModelToVersion(model, toVersion)
      fcoRepository.removeAllFcoRecords(modelEditionId)
      saveModel(modelEditionId, upgradeModel, performer)
    }
  }

  /**
   * Builds an empty model of the given major version and fills it one collection at a time from
   * the stored records, each deserialized with that version's serializer.
   */
  private fun loadModelAtMajorVersion(modelEditionId: ModelEditionId, majorVersion: Int): VersionedModelObject {
    val domainPackageName = PackageNameSupport.domainPackage(majorVersion)
    val model = instanceOf<VersionedModelObject>("$domainPackageName.Model")
    val serializer = instanceOf<IModelObjectSerializer>("$domainPackageName.ModelObjectSerializer")

    var loadedModel: ModelObject = model
    val upgraderFcoRepository = UpgraderFcoRepository(fcoRepository, serializer, model._specVersion)
    // setCollection returns the model to use next, so the result is reassigned on every pass and
    // returned after the last collection.
    for (collection in ModelObjectSupport.collectionMetadataArray(loadedModel)) {
      val items = upgraderFcoRepository.getFcoRecordCollection(
        modelEditionId, CollectionName(collection.name), true
      ).map { serializer.doDeserialize(it.type.value, it.definition()) }
      loadedModel = ExtendedModelObjectSupport.setCollection(loadedModel, CollectionName(collection.name), items)
    }
    return loadedModel as VersionedModelObject
  }

  /**
   * The upgrader comes from the upgrade package of the target major, so it must accept the
   * previous major's model as input.
   */
  private fun upgradeModelToVersion(model: VersionedModelObject, version: Version): VersionedModelObject {
    val domainPackageName = PackageNameSupport.upgradePackage(version.major)
    val upgrader = instanceOf<IUpgrader<VersionedModelObject, VersionedModelObject>>("$domainPackageName.ModelUpgrader")
    return upgrader.upgrade(model)
  }

  /**
   * The serializer is chosen from the upgraded model's own major and minor spec version, not from
   * the requested target. Each object's record key is read through the key name that its
   * collection metadata requires.
   */
  private fun saveModel(modelEditionId: ModelEditionId, model: VersionedModelObject, performer: String) {
    val domainPackageName = PackageNameSupport.domainPackage(model._specVersion.major, model._specVersion.minor)
    val serializer = instanceOf<IModelObjectSerializer>("$domainPackageName.ModelObjectSerializer")

    for (collection in ModelObjectSupport.collectionMetadataArray(model)) {
      for (modelObject in ExtendedModelObjectSupport.getCollection(model, CollectionName(collection.name))) {
        // Each record is saved with a fresh Revision and the performer as its user.
        fcoRepository.saveFcoRecord(
          FcoRecordId(modelEditionId, CollectionName(collection.name), KeyValue(modelObject._key(collection.requireKeyName()))),
          Revision(),
          ModelObjectType(modelObject._type()),
          serializer.doSerialize(modelObject),
          Username(performer)
        )
      }
    }
  }

  /**
   * The named class needs a public no-argument constructor. A missing class or a wrong type fails
   * at runtime, not at compile time.
   */
  private inline fun <reified T> instanceOf(className: String) =
    Class.forName(className).getConstructor().newInstance() as T
}

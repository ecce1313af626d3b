/*
 * Assembles the bridge objects used to build the REST documentation for one data location. Each
 * method takes a data location name and builds a new bridge. It combines shared services held by
 * this provider with pieces looked up for that location: its message key factory and, for entity
 * bridges, the label provider of its logical model. Only the entity bridge also gets a built-in
 * metadata registry and a built-in label provider, both requested from their factories on every
 * call.
 */
package com.drarara.mdm.dataui.restapi.doc.bridge

import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource
import com.drarara.mdm.dataui.infra.doc.MessageKeyFactoryProvider
import com.drarara.mdm.dataui.infra.doc.SemQLCrossRefBuilderService
import com.drarara.mdm.dataui.infra.doc.SemQLParserFactory
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory
import com.drarara.mdm.runtime.model.builtin.impl.label.BuiltinLabelProviderFactory
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider

class LogicalToApiBridgeProvider(
  private val semQLParserFactory: SemQLParserFactory,
  private val crossRefBuilderService: SemQLCrossRefBuilderService,
  private val messageSource: MessageSource,
  private val messageKeyFactoryProvider: MessageKeyFactoryProvider,
  private val builtInMetadataRegistryFactory: BuiltInMetadataRegistryFactory,
  private val builtinLabelProviderFactory: BuiltinLabelProviderFactory,
  private val pluginLabelProvider: PluginLabelProvider,
  private val logicalModelProvider: DataLocationLogicalModelProvider,
) {
  /**
   * Each call invokes the factories and the logical model provider again; this class keeps no
   * cache of its own.
   */
  fun newEntityBridge(dataLocationName: DataLocationName): EntityBridge =
    EntityBridge(
      builtInMetadataRegistryFactory.createBuiltinMetadataRegistry(),
      builtinLabelProviderFactory.provideBuiltinLabelProvider(),
      labelProvider(dataLocationName),
      pluginLabelProvider,
      messageKeyFactory(dataLocationName),
      messageSource,
      crossRefBuilderService,
      semQLParserFactory,
      dataLocationName,
    )

  fun newReferenceBridge(dataLocationName: DataLocationName): ReferenceBridge =
    ReferenceBridge(messageKeyFactory(dataLocationName), crossRefBuilderService)

  /**
   * The LOV bridge also needs the raw location name, because it builds some message keys directly
   * instead of through the factory.
   */
  fun newLovBridge(dataLocationName: DataLocationName): LovBridge =
    LovBridge(messageKeyFactory(dataLocationName), dataLocationName)

  fun newModelDiagramBridge(dataLocationName: DataLocationName): ModelDiagramBridge =
    ModelDiagramBridge(messageKeyFactory(dataLocationName))

  /**
   * Only the logical model's label provider is used, and the model is fetched again on each call.
   */
  private fun labelProvider(dataLocationName: DataLocationName): IModelLabelProvider =
    logicalModelProvider.getLogicalModel(dataLocationName).labelProvider

  /**
   * Every bridge built for a location gets its message key factory from this lookup.
   */
  private fun messageKeyFactory(dataLocationName: DataLocationName): MessageKeyFactory =
    messageKeyFactoryProvider.getMessageKeyFactory(dataLocationName)
}

/*
 * Builds the documentation model of one application in a data location from four sources, each
 * looked up by the same data location name: the logical model, the data access model, the
 * application model and a message key factory. For each logical entity it merges the attributes
 * and navigations of every data access view on that entity into one list per name, drops internal
 * items and sorts the rest by group. The same entity list goes into the diagrams and into the
 * built ApplicationDocModel. An AttrDocMetadataFactory, built once per provider with the optional
 * handler, supplies the metadata for each item.
 */
package com.drarara.mdm.dataui.domain.doc.model.impl

import com.drarara.mdm.core.domain.ApplicationName
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider
import com.drarara.mdm.dataui.domain.appmodel.ApplicationModelProvider
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModel
import com.drarara.mdm.dataui.domain.doc.model.ApplicationDocModelProvider
import com.drarara.mdm.dataui.domain.doc.model.AttrDocMetadata
import com.drarara.mdm.dataui.domain.doc.model.DAttribute
import com.drarara.mdm.dataui.domain.doc.model.DEntity
import com.drarara.mdm.dataui.domain.doc.model.DModelDiagram
import com.drarara.mdm.dataui.infra.doc.MessageKeyFactoryProvider
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.ILineageNavigation
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation
import com.drarara.mdm.runtime.model.dataaccess.IOneToManyReferenceNavigation
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation
import com.drarara.mdm.runtime.model.dataaccess.Visibility
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel

class DefaultApplicationDocModelProvider @JvmOverloads constructor(
        private val logicalModelProvider: DataLocationLogicalModelProvider,
        private val dataAccessModelProvider: DataAccessModelProvider,
        private val applicationModelProvider: ApplicationModelProvider,
        private val messageKeyFactoryProvider: MessageKeyFactoryProvider,
        unhandledAttributeHandler: UnhandledAttributeHandler? = null
) : ApplicationDocModelProvider {

    /**
     * The handler may be null; it is passed on to the factory and used nowhere else in this class.
     */
    private val metadataFactory = AttrDocMetadataFactory(unhandledAttributeHandler)

    /**
     * The nested lets fetch the four models in a fixed order, then derive everything from them;
     * entities are built before diagrams because each diagram receives the whole entity list.
     */
    override fun getApplicationDocModel(
            dataLocationName: DataLocationName,
            applicationName: ApplicationName) =
            logicalModelProvider.getLogicalModel(dataLocationName).let { logicalModel ->
                dataAccessModelProvider.getDataModel(dataLocationName).let { dataModel ->
                    applicationModelProvider.getApplicationModel(dataLocationName, applicationName).let { applicationModel ->
                        messageKeyFactoryProvider.getMessageKeyFactory(dataLocationName).let { messageKeyFactory ->
                            val entities = logicalModel.entities.map { DEntity(it, crossViewAttributes(it, dataModel)) }
                            val diagrams = applicationModel.documentationConfig.modelDiagrams.map { DModelDiagram(it, entities) }
                            val applicationTitle = applicationModel.applicationTitleKey
                            val modelLabel = messageKeyFactory.createLabelMessageKey(logicalModel)
                            val modelDocumentation = messageKeyFactory.createDocumentationMessageKey(applicationModel.documentationConfig)

                            ApplicationDocModel.Builder()
                                    .applicationTitle(applicationTitle)
                                    .modelLabel(modelLabel)
                                    .modelVersion(version(logicalModel))
                                    .documentation(modelDocumentation)
                                    .diagrams(diagrams)
                                    .entities(entities)
                                    .references(logicalModel.references)
                                    .lovs(logicalModel.lovs)
                                    .publishers(logicalModel.publishers)
                                    .build()
                        }
                    }
                }
            }

    /**
     * Collects, across all views of the entity, one entry per name for each of four kinds of item.
     * The first view exposing a name supplies the metadata. Each later view exposing the same name
     * appends its view type to that metadata and replaces the stored item with its own. An entity
     * with no matching view yields an empty list.
     */
    private fun crossViewAttributes(entity: IEntity, dataModel: IDataAccessModel): List<DAttribute> {
        // mutableMapOf keeps insertion order, and the sort below is stable, so items with equal
        // sort keys stay in first-seen view order.
        val viewAttributesWithMetadata = mutableMapOf<String, Pair<IViewAttribute<*>, AttrDocMetadata>>()
        val manyToOneNavigationsWithMetadata = mutableMapOf<String, Pair<IManyToOneReferenceNavigation, AttrDocMetadata>>()
        val oneToManyNavigationsWithMetadata = mutableMapOf<String, Pair<IOneToManyReferenceNavigation, AttrDocMetadata>>()
        val lineageNavigationWithMetadata = mutableMapOf<String, Pair<ILineageNavigation, AttrDocMetadata>>()

        dataModel.views
                .filter { it.entityName == entity.entityName }
                .forEach { view ->
                    view.attributes
                            .filter { !it.isDeprecated && it.visibility != Visibility.INTERNAL }
                            .forEach { attribute ->
                                viewAttributesWithMetadata.putOrUpdate(attribute.name, attribute to metadataFactory.forViewAttribute(attribute as IViewAttribute<IAttribute>)) {
                                    // The metadata computed for the first view is kept; only its
                                    // viewTypes grow with this view's type.
                                    attribute to it.second.copy(viewTypes = it.second.viewTypes.plus(view.dataAccessViewType))
                                }
                            }

                    // The many-to-one and one-to-many factory methods take no argument, so their
                    // metadata does not depend on the navigation itself.
                    view.manyToOneReferenceNavigations
                            .filter { !it.isDeprecated && it.visibility != Visibility.INTERNAL }
                            .forEach { navigation ->
                                manyToOneNavigationsWithMetadata.putOrUpdate(navigation.name, navigation to metadataFactory.forManyToOneReferenceNavigation()) {
                                    navigation to it.second.copy(viewTypes = it.second.viewTypes.plus(view.dataAccessViewType))
                                }
                            }

                    view.oneToManyReferenceNavigations
                            .filter { !it.isDeprecated && it.visibility != Visibility.INTERNAL }
                            .forEach { navigation ->
                                oneToManyNavigationsWithMetadata.putOrUpdate(navigation.name, navigation to metadataFactory.forOneToManyReferenceNavigation()) {
                                    navigation to it.second.copy(viewTypes = it.second.viewTypes.plus(view.dataAccessViewType))
                                }
                            }

                    view.lineageNavigations
                            .filter { !it.isDeprecated && it.visibility != Visibility.INTERNAL }
                            .forEach { navigation ->
                                lineageNavigationWithMetadata.putOrUpdate(navigation.name, navigation to metadataFactory.forLineageNavigation(navigation)) {
                                    navigation to it.second.copy(viewTypes = it.second.viewTypes.plus(view.dataAccessViewType))
                                }
                            }
                }

        // This expertise-level filter is separate from the visibility filter above and runs after
        // merging, so it judges the metadata made for the first view of each name.
        val viewAttributes = viewAttributesWithMetadata.values
                .filter { it.second.expertiseLevel != AttrDocMetadata.ExpertiseLevel.INTERNAL }
                .map { (DAttribute.DViewAttribute(it.first as IViewAttribute<IAttribute>, it.second)) }
        val manyToOneNavigations = manyToOneNavigationsWithMetadata.values
                .filter { it.second.expertiseLevel != AttrDocMetadata.ExpertiseLevel.INTERNAL }
                .map { (DAttribute.DManyToOneReferenceNavigation(it.first, it.second)) }
        val oneToManyNavigations = oneToManyNavigationsWithMetadata.values
                .filter { it.second.expertiseLevel != AttrDocMetadata.ExpertiseLevel.INTERNAL }
                .map { (DAttribute.DOneToManyReferenceNavigation(it.first, it.second)) }
        val lineageNavigations = lineageNavigationWithMetadata.values
                .filter { it.second.expertiseLevel != AttrDocMetadata.ExpertiseLevel.INTERNAL }
                .map { (DAttribute.DLineageNavigation(it.first, it.second)) }

        // Sorted by group; user attributes by their design position, the others by name
        return (viewAttributes + manyToOneNavigations + oneToManyNavigations + lineageNavigations).sortedWith(
                compareBy(
                        { it.docMetadata.group },
                        {
                            // Second sort key within a group: the name outside USER_ATTRIBUTES,
                            // and the design position for user view attributes and many-to-one
                            // navigations; other user items get null, which compareBy orders
                            // before any non-null key.
                            when {
                                it.docMetadata.group != AttrDocMetadata.Group.USER_ATTRIBUTES -> {
                                    it.name()
                                }
                                it.docMetadata.group == AttrDocMetadata.Group.USER_ATTRIBUTES && it is DAttribute.DViewAttribute -> {
                                    it.positionFromDesign()
                                }
                                it.docMetadata.group == AttrDocMetadata.Group.USER_ATTRIBUTES && it is DAttribute.DManyToOneReferenceNavigation -> {
                                    it.positionFromDesign()
                                }
                                else -> null
                            }
                        }
                )
        )
    }

    /**
     * Joins branch and edition with a dot, e.g. branch 3 and edition 12 give "3.12".
     */
    private fun version(model: IModel) = "${model.modelID.modelBranchID}.${model.modelID.modelEditionID}"

    /**
     * The value argument is evaluated by the caller even when the key already exists, so the
     * metadata factory runs for every occurrence, not only the first; a key mapped to null counts
     * as absent and gets the value.
     */
    private fun <K, V> MutableMap<K, V>.putOrUpdate(key: K, value: V, updator: (V) -> V) {
        this[key]?.let { currentValue -> this[key] = updator(currentValue) }
                ?: let { this[key] = value }
    }


    /**
     * Callback type with one method for view attributes and one for view navigations; in this
     * class it is only handed to AttrDocMetadataFactory.
     */
    interface UnhandledAttributeHandler {
        fun doWithUnhandledViewAttribute(viewAttribute: IViewAttribute<out IAttribute>)
        fun doWithUnhandledViewNavigation(viewNavigation: IViewNavigation)
    }
}

/*
 * Supplies the metadata that REST API documentation is built from: data location names, entities
 * and their attributes, named queries, publishers, views, and labels and descriptions. Nearly
 * every lookup takes a data location name and resolves that location's data access model through
 * the data access model provider. The logical model is then reached through that data access
 * model. Named queries and publisher names come from the REST model provider instead. Every label
 * and description is read with the root locale, and view type labels come from a built-in metadata
 * registry created once, with no data location involved.
 */
package com.drarara.mdm.api.rest.doc

import com.drarara.commons.util.collections.GuavaCollectors
import com.drarara.mdm.api.domain.RestModelProvider
import com.drarara.mdm.core.domain.DataAccessViewType
import com.drarara.mdm.core.domain.DataLocationName
import com.drarara.mdm.core.domain.EntityName
import com.drarara.mdm.datahub.admin.DataLocationAdminService
import com.drarara.mdm.datahub.infra.DataAccessModelProvider
import com.drarara.mdm.datahub.namedquery.NamedQuery
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry
import com.drarara.mdm.runtime.model.common.IAttribute
import com.drarara.mdm.runtime.model.dataaccess.IAtomicViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IBuiltInViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel
import com.drarara.mdm.runtime.model.dataaccess.IForeignViewAttribute
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute
import com.drarara.mdm.runtime.model.factory.BuiltInMetadataRegistryFactory
import com.drarara.mdm.runtime.model.logical.IEntity
import com.drarara.mdm.runtime.model.logical.IModel
import com.drarara.platform.setup.RepositoryInfoDAO
import java.util.Locale
import javax.sql.DataSource

class ApiDocInfoProvider(
		repositoryDataSource: DataSource,
		private val dataLocationAdminService: DataLocationAdminService,
		private val restModelProvider: RestModelProvider,
		private val dataAccessModelProvider: DataAccessModelProvider,
		builtInMetadataRegistryFactory: BuiltInMetadataRegistryFactory) {
	
	/**
	 * Created once per instance and shared by the view type label and description lookups.
	 */
	private final val builtInMetadataRegistry: IBuiltInMetadataRegistry = builtInMetadataRegistryFactory.createBuiltinMetadataRegistry()
	/**
	 * Evaluated once at construction: true only when the repository info can be read and is
	 * non-null. Any exception while reading it counts as not set up, and later calls never retry.
	 */
	private final val isRepositorySetUp:Boolean = try {
		RepositoryInfoDAO(repositoryDataSource).getRepositoryInfo() != null
	} catch (e: Exception) {
		false
	}
	
	/**
	 * Returns an empty list without querying the admin service when the repository was not set up
	 * at construction.
	 */
	fun getDataLocationNames():List<DataLocationName> {
		return if(isRepositorySetUp) dataLocationAdminService.getDataLocationNames() else emptyList()
	}
	
	/**
	 * Get all named queries
	 *
	 * @return A collection of [NamedQuery]
	 */
	fun getNamedQueries(dataLocationName: DataLocationName): Collection<NamedQuery> {
		return restModelProvider.getModel(dataLocationName).namedQueries()
	}
	
	fun getEntities(dataLocationName: DataLocationName): Collection<IEntity> {
		return logicalModel(dataLocationName).getEntities()
	}
	
	fun getEntity(dataLocationName: DataLocationName, entityName: EntityName): IEntity {
		return logicalModel(dataLocationName).getEntity(entityName)
	}
	
	fun getEnricherNames(dataLocationName: DataLocationName, entityName: EntityName): List<String> {
		return getEntity(dataLocationName, entityName).getEnrichers().map { it.getName() }
	}
	
	fun getMatchRuleNames(dataLocationName: DataLocationName, entityName: EntityName): List<String> {
		// An entity without a matcher, or a matcher that returns no rule list, yields an empty
		// list rather than null.
		return getEntity(dataLocationName, entityName).getMatcher()?.getMatchRules()?.map { it.getRuleName() } ?: emptyList()
	}
	
	/**
	 * Keeps the view's public attributes whose category is in the filter; by default all three
	 * categories pass. Example: with only ID in the filter, the primary key, PublisherID and
	 * SourceID are kept, while built-in and user attributes are removed.
	 */
	fun getPublicAttributes(dataLocationName: DataLocationName, entityName: EntityName, viewType: DataAccessViewType, vararg filter: AttributeCategory = AttributeCategory.values()):List<IViewAttribute<out IAttribute>> {
		val entity = logicalModel(dataLocationName).getEntity(entityName)
		val view = dataAccessModel(dataLocationName).getView(entityName, viewType)
		
		return view.getPublicAttributes().filter {
			// Branch order matters: the name checks run first, so a primary key or identifier
			// attribute that is also a built-in attribute counts as ID, not BUILT_IN; attributes
			// matching no branch are always dropped.
			when  {
				it.getName() == entity.getPKAttribute().getName() -> filter.contains(AttributeCategory.ID)
				// Publisher and source identifiers are treated as ID attributes
				it.getName() == "PublisherID" || it.getName() == "SourceID" -> filter.contains(AttributeCategory.ID)
				it is IBuiltInViewAttribute -> filter.contains(AttributeCategory.BUILT_IN)
				it is IAtomicViewAttribute -> filter.contains(AttributeCategory.USER)
				it is IForeignViewAttribute -> filter.contains(AttributeCategory.USER)
				it is IComplexAtomicViewAttribute -> filter.contains(AttributeCategory.USER)
				else -> false
			}
		}
	}
	
	fun getPublisherNames(dataLocationName: DataLocationName): Collection<String> {
		// Like named queries, publisher names come from the REST model, not the data access model.
		return restModelProvider.getModel(dataLocationName).publisherNames()
	}
	
	fun getEntityClassNames(dataLocationName: DataLocationName, entityName: EntityName): Collection<String> {
		// Returns the names of the entity's sub-entities as an immutable list.
		return logicalModel(dataLocationName).getEntity(entityName).getAllSubEntities().stream().map(IEntity::getName).collect(GuavaCollectors.toImmutableList())
	}
	
	fun viewExistsForEntity(dataLocationName: DataLocationName, viewType: DataAccessViewType, entityName: EntityName):Boolean {
		// True when any view mapped to the entity has the requested view type.
		return dataAccessModel(dataLocationName)
				.getEntityViewMapping(logicalModel(dataLocationName).getEntity(entityName))
				.getViews().stream()
				.map { it.getDataAccessViewType() }
				.anyMatch{it == viewType}
	}
	
	
	
	/**
	 * Get view attribute label
	 *
	 * @param viewAttribute view attribute to get label
	 * @return The view attribute label
	 */
	fun getAttributeLabel(dataLocationName: DataLocationName, viewAttribute: IViewAttribute<*>?): String {
		return dataAccessModel(dataLocationName).getLabelProvider().getLabel(viewAttribute, Locale.ROOT)
	}
	
	/**
	 * Get view attribute description
	 *
	 * @param viewAttribute view attribute to get description
	 * @return The view attribute description
	 */
	fun getAttributeDescription(dataLocationName: DataLocationName, viewAttribute: IViewAttribute<*>?): String {
		return dataAccessModel(dataLocationName).getLabelProvider().getDescription(viewAttribute, Locale.ROOT)
	}
	
	/**
	 * Get entity label
	 *
	 * @param entityName Entity name that must be part of the model
	 * @return The entity label
	 */
	fun getEntityLabel(dataLocationName: DataLocationName, entityName: EntityName): String {
		return logicalModel(dataLocationName).getLabelProvider().getLabel(logicalModel(dataLocationName).getEntity(entityName), Locale.ROOT)
	}
	
	/**
	 * Get entity description
	 *
	 * @param entityName Entity name that must be part of the model
	 * @return The entity description
	 */
	fun getEntityDescription(dataLocationName: DataLocationName, entityName: EntityName): String {
		return logicalModel(dataLocationName).getLabelProvider().getDescription(logicalModel(dataLocationName).getEntity(entityName), Locale.ROOT)
	}
	
	/**
	 * Get view type label.
	 *
	 * @param viewType view type.
	 * @return Label
	 */
	fun getViewTypeLabel(viewType: DataAccessViewType): String {
		// Looks up the built-in view type by the enum constant's name, so registry view type names
		// must match the DataAccessViewType names.
		return builtInMetadataRegistry.getLabelProvider().getLabel(builtInMetadataRegistry.getViewType(viewType.name), Locale.ROOT)
	}
	
	/**
	 * Get view type description.
	 *
	 * @param viewType view type.
	 * @return description
	 */
	fun getViewTypeDescription(viewType: DataAccessViewType): String {
		return builtInMetadataRegistry.getLabelProvider().getDescription(builtInMetadataRegistry.getViewType(viewType.name), Locale.ROOT)
	}
	
	fun getNamedQueryDescription(dataLocationName: DataLocationName, namedQueryName: String):String {
		return with(logicalModel(dataLocationName)) {
			// Searches the logical model's named queries, not the REST model's; first throws
			// NoSuchElementException when no named query has the given name.
			getLabelProvider().getDescription(getNamedQueries().first { it.name() == namedQueryName }, Locale.ROOT)
		}
	}
	
	/**
	 * Each per-location lookup starts here, and the logical model is taken from this same data
	 * access model.
	 */
	private fun dataAccessModel(dataLocationName: DataLocationName): IDataAccessModel {
		return dataAccessModelProvider.getDataModel(dataLocationName)
	}
	
	private fun logicalModel(dataLocationName: DataLocationName): IModel {
		return dataAccessModel(dataLocationName).getModel()
	}
	
	/**
	 * Categories that getPublicAttributes uses to choose which public attributes to keep.
	 */
	enum class AttributeCategory {
		ID, BUILT_IN, USER
	}
}

package com.drarara.platform.md.core.modeledition;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.IDValue;
import com.drarara.commons.mda.objmgr.exception.ObjMgrObjectNotFoundException;
import com.drarara.commons.mda.persistence.massdelete.ObjectTreeDeleterBuilder;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.mda.workunit.IWorkUnitFactory;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.platform.md.core.metadata.ModelDomain;
import com.drarara.platform.md.core.metadata.NextGenModelAccessService;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.repository.domain.repository.ModelEdition;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Responsible for persisting changes to the {@link ModelEdition} in the concerned databases.
 */
public class ModelEditionRepository implements IModelEditionRepository {

	/**
	 * Intended mainly to supply references to model properties
	 * belonging to MDAS objects which reference a {@link com.drarara.platform.md.domain.model.Model}.
	 */
	private record TreeRootPropertyMappings(PropDefMapping branchId, PropDefMapping editionId, PropDefMapping modelId) {

		/**
		 * These names are the named-parameter placeholders in toWhere(), and must equal the keys
		 * of the parameter map built in findAllTreeRootIdsFrom.
		 */
		private static final String BRANCH_ID_PARAM = "branchIdParam";
		private static final String EDITION_ID_PARAM = "editionIdParam";
		private static final String MODEL_ID_PARAM = "modelIdParam";

		/**
		 * Executes the raw internal model ID through the converter and returns the result.
		 *
		 * @param value the raw internal model ID to convert for DB.
		 * @return the converted internal model ID.
		 */
		private Object convertModelIdToDB(final Object value) {
			return modelId.getConverter().convertToDB(value);
		}

		/**
		 * Executes the raw DB internal model ID through the converter and returns the result.
		 *
		 * @param value the raw internal model ID fetch from the DB to convert to Java type.
		 * @return the converted internal model ID.
		 */
		private Object convertRawValueToModelId(final Object value) {
			// Uses the converter of the model-reference column.
			return modelId.getConverter().convertFromDB(value, Object.class);
		}

		/**
		 * Creates a query clause identifying the tuple including {@link #BRANCH_ID_PARAM}, {@link #EDITION_ID_PARAM}, {@link #MODEL_ID_PARAM}.
		 *
		 * @return the "where" clause for the tree root tuple.
		 */
		private String toWhere() {
			// With columns BRANCH_ID, EDITION_ID and MODEL_ID this yields
			// "BRANCH_ID=:branchIdParam and EDITION_ID=:editionIdParam and
			// MODEL_ID=:modelIdParam".
			return branchId.getRepoColumnName()
					+ "=:" + BRANCH_ID_PARAM
					+ " and " + editionId.getRepoColumnName()
					+ "=:" + EDITION_ID_PARAM
					+ " and " + modelId.getRepoColumnName()
					+ "=:" + MODEL_ID_PARAM;
		}
	}

	private final IWorkUnitFactory repositoryWorkUnitFactory;
	private final ModelDomain modelDomain;
	private final NextGenModelAccessService nextGenModelAccessService;
	/**
	 * Read on each delete call, so the set-based choice can change between deletions without
	 * rebuilding this repository.
	 */
	private final Supplier<Boolean> useSetBasedTreeDeleter;

	public ModelEditionRepository(
			final IWorkUnitFactory repositoryWorkUnitFactory,
			final ModelDomain modelDomain,
			final NextGenModelAccessService nextGenModelAccessService,
			final Supplier<Boolean> useSetBasedTreeDeleter) {
		this.repositoryWorkUnitFactory = repositoryWorkUnitFactory;
		this.modelDomain = modelDomain;
		this.nextGenModelAccessService = nextGenModelAccessService;
		this.useSetBasedTreeDeleter = useSetBasedTreeDeleter;
	}

	@Override
	@SneakyThrows
	public ModelEdition findById(IDValue id) {
		// Returns null without opening a work unit.
		if (id == null || id.isNull()) {
			return null;
		}

		// A missing edition yields null. Any other failure while loading is passed on to the caller.
		try (IWorkUnit wu = this.repositoryWorkUnitFactory.createWorkUnit("READONLY", null)) {
			return wu.getObjectByID(ModelEdition.class, id);
		} catch (ObjMgrObjectNotFoundException e) {
			return null;
		}
	}

	@Override
	@SneakyThrows
	public Optional<Long> delete(final ModelEdition modelEdition) {

		// The work unit only supplies repository metadata here; it stays open until the
		// transaction below has finished.
		try (IWorkUnit wu = repositoryWorkUnitFactory.createWorkUnit("READONLY", null)) {

			// Deletion will be executed in different schemes / access points.
			final IMDADomainMetadata repositoryMetadata = wu.getMetadataProvider();
			final IMDADomainMetadata modelMetadata = modelDomain.getRealmFactory().getDomainMetadata();
			final var datasource = modelDomain.getRealmFactory().getDataSource();

			// Execute the deletion of all related data in a single transaction.
			return Optional.ofNullable(new TransactionTemplate(new DataSourceTransactionManager(datasource))
					.execute(txDef -> {
						// All three steps run in one transaction on the model domain's data
						// source. The repository step removes the ModelEdition row itself, so it
						// runs last.
						long deletedObjects = deleteReferencesInNextGenAccessService(modelEdition);
						deletedObjects += deleteReferencesInModel(modelEdition, modelMetadata, datasource);
						deletedObjects += deleteReferencesInRepository(modelEdition, repositoryMetadata, datasource);
						wu.persist();// Although nothing is persisted in this WU.
						return deletedObjects;
					}));
		}
	}

	/**
	 * Deletes the {@link com.drarara.platform.md.nextgenaccessservice.metadata.Model} uniquely identified by
	 * {@link ModelEdition#getBranchID() branchID} and {@link ModelEdition#getEditionID() editionID}.
	 *
	 * @param modelEdition the {@link ModelEdition} to delete.
	 * @return the number of records deleted.
	 */
	private long deleteReferencesInNextGenAccessService(final ModelEdition modelEdition) {
		return nextGenModelAccessService.deleteModel(
				modelEdition.getModelName(), modelEdition.getBranchID(), modelEdition.getEditionID());
	}

	/**
	 * Deletes the {@link com.drarara.platform.md.nextgenaccessservice.metadata.Model} and all related MDM metadata.
	 *
	 * @param modelEdition  the {@link ModelEdition} to delete.
	 * @param metadata      the model metadata.
	 * @param dataSource    the data source to the model database storing the data to delete.
	 * @return the number of records deleted.
	 */
	private long deleteReferencesInModel(
			final ModelEdition modelEdition, final IMDADomainMetadata metadata, final DataSource dataSource) {
		final MetaModel metaModel = metadata.getMetaModel();

		final var descendants = metaModel.getClassDescendants(Model.class);
		// The lookup below only searches classes referencing Model itself, so deletion stops
		// rather than leave rows pointing at a subclass.
		if (descendants.size() > 1) {
			throw new IllegalStateException(
					"As of 10/2023, Model had no descendants, to fix that refactor findAllTreeRootClassesFromModel(...)" +
							" to findAllTreeRootClassesFrom(final Class<?> cls, ...) and merge all results in a single map");
		}
		final var useSetBased = useSetBasedTreeDeleter.get();

		final var mapper = metadata.getModelMapper();

		// Determine all MDAS objects having a reference to a Model.
		final var treeRootClasses = findAllTreeRootClassesFromModel(metaModel, mapper);

		// Now use the found properties to where-in query all MDAS objects that belong to the deleted ModelEdition in question.
		final var treeRootIds = findAllTreeRootIdsFrom(treeRootClasses, modelEdition, mapper, dataSource);

		// Finally, build an object tree for each object and let the ObjectTreeDeleteBuilder take care of the deletion.
		final var modelDeleter = ObjectTreeDeleterBuilder.builder(metaModel, mapper, dataSource)
				.usingSetBasedCollector(useSetBased)
				.restrictingDeletionToModelEdition(modelEdition.getBranchID(), modelEdition.getEditionID())
				.build();
		// Each root is deleted with its own call, and the counts add up. No referencing classes or
		// rows gives 0.
		long deletedObjects = 0;
		for (var entry : treeRootIds.entrySet()) {
			var treeRootCls = entry.getKey();
			var treeRootIdValues = entry.getValue();
			for (var idValue : treeRootIdValues) {
				deletedObjects += modelDeleter.deleteObjectTree(treeRootCls, idValue, true);
			}
		}
		return deletedObjects;
	}

	/**
	 * Searches all MDAS classes having a {@link RefDef} to a {@link com.drarara.platform.md.domain.model.Model}.
	 *
	 * @param metaModel the meta model.
	 * @param mapper    the model mapper to retrieve the {@link PropDefMapping} references corresponding
	 *                  to the referenced {@link com.drarara.platform.md.domain.model.Model}.
	 * @return a map of classes & property in it that references the model.
	 */
	private @Nonnull Map<Class<?>, TreeRootPropertyMappings> findAllTreeRootClassesFromModel(
			final MetaModel metaModel, final ModelMapper mapper) {
		// A null result means no class references Model, so the model step deletes nothing.
		final Collection<RefDef> refs = metaModel.getReferencingClasses(Model.class);
		if (refs == null) {
			return Collections.emptyMap();
		}

		// Find out which mapped properties hold the branchId & editionId references.
		final var treeRoots = new HashMap<Class<?>, TreeRootPropertyMappings>();
		for (final var ref : refs) {
			// Classes without InternalBranchID/InternalEditionID properties return null and are
			// skipped.
			final var mappings = findTreeRootPropertyMappingsFromRef(ref, metaModel, mapper);
			if (mappings != null) {
				// Keyed by class, so if one class has several references to Model, only the last
				// one kept is used.
				treeRoots.put(ref.getFromClass(), mappings);
			}
		}

		return treeRoots;
	}

	/**
	 * For the given {@link RefDef reference}, finds the column references corresponding to <pre>InternalBranchID</pre>,
	 * <pre>InternalEditionID</pre> and the referenced model.
	 *
	 * @param ref       the {@link RefDef reference} for which to find mapped {@link PropDefMapping columns}.
	 * @param metaModel the meta model.
	 * @param mapper    the model mapper.
	 * @return the {@link TreeRootPropertyMappings} for {@link TreeRootPropertyMappings#BRANCH_ID_PARAM}, {@link TreeRootPropertyMappings#EDITION_ID_PARAM}
	 * or {@code null} if one of these columns is missing.
	 */
	private TreeRootPropertyMappings findTreeRootPropertyMappingsFromRef(final RefDef ref, final MetaModel metaModel, final ModelMapper mapper) {
		// Find out which database column corresponds to the implied reference.
		final var fromClass = ref.getFromClass();
		final var refDefMapping = mapper.getRefDefMapping(fromClass, ref);
		if (refDefMapping == null) {
			throw new IllegalStateException("Expected to find a mapping from %s to %s but the mapper returned null for %s"
					.formatted(fromClass, Model.class, ref.getRefName()));
		}
		final var mappingList = refDefMapping.getPropDefMappings();
		// The reference becomes the single model-ID column in the where clause, so composite
		// references are rejected.
		if (mappingList.size() != 1) {
			throw new IllegalStateException("Expected to find a mapping from %s to %s through 1 column, but got %d columns"
					.formatted(fromClass, Model.class, mappingList.size()));
		}

		// Find out the property definitions for the backing database columns of the implied references.
		PropDef branchIdProperty = null;
		PropDef editionIdProperty = null;
		final var props = metaModel.getPropDefs(fromClass);
		for (final var propDef : props) {
			// Names are matched exactly and case-sensitively.
			if ("InternalBranchID".equals(propDef.getName())) {
				branchIdProperty = propDef;
			} else if ("InternalEditionID".equals(propDef.getName())) {
				editionIdProperty = propDef;
			}

			// Stop scanning once both properties are found.
			if (branchIdProperty != null && editionIdProperty != null) {
				break;
			}
		}

		if (branchIdProperty == null || editionIdProperty == null) {
			return null;
		}

		// get(0) is safe because of the size check above.
		return new TreeRootPropertyMappings(
				mapper.getPropDefMapping(fromClass, branchIdProperty),
				mapper.getPropDefMapping(fromClass, editionIdProperty),
				mappingList.get(0));
	}

	/**
	 * For ech of the provided classes, for each of which a {@link TreeRootPropertyMappings} is provided as well,
	 * finds all of their rows' ids and returns them in a map.
	 *
	 * @param treeRootClasses the classes to {@code where-in} search for.
	 * @param modelEdition    the {@link ModelEdition} providing the branch, edition and root model to filter on.
	 * @param mapper          the model mapper to get column names to use in the SQL queries.
	 * @return a map of classes and their found root ids.
	 */
	private @Nonnull Map<Class<?>, Collection<IDValue>> findAllTreeRootIdsFrom(
			final Map<Class<?>, TreeRootPropertyMappings> treeRootClasses,
			final ModelEdition modelEdition,
			final ModelMapper mapper, final DataSource dataSource) {
		final var results = new HashMap<Class<?>, Collection<IDValue>>();

		// The same root model ID is used for every class, but each class converts it with its own
		// model-ID column converter.
		final var rawRootModelId = modelEdition.getModelBranch().getRootModel().getInternalID();
		for (var entry : treeRootClasses.entrySet()) {
			final var cls = entry.getKey();
			final var mappings = entry.getValue();

			// Map.of rejects null values, so a null branch ID, edition ID or converted model ID
			// throws NullPointerException.
			final var params = Map.of(
					TreeRootPropertyMappings.BRANCH_ID_PARAM, modelEdition.getBranchID(),
					TreeRootPropertyMappings.EDITION_ID_PARAM, modelEdition.getEditionID(),
					TreeRootPropertyMappings.MODEL_ID_PARAM, mappings.convertModelIdToDB(rawRootModelId));
			results.put(cls, findTreeRootIdsFrom(cls, entry.getValue(), params, mapper, dataSource));
		}
		return results;
	}

	/**
	 * Finds all ids of a given {@code cls} corresponding to the filters defined in the params.
	 *
	 * @param cls                      the class whose ids are sought.
	 * @param treeRootPropertyMappings class to their model properties having a reference to a {@link com.drarara.platform.md.domain.model.Model}.
	 * @param params                   filters applied to the find query.
	 * @param mapper                   the model mapper to map columns found in order one by one to their corresponding ids in the java domain.
	 * @return all ids (which will be easily deleted through the {@link ObjectTreeDeleterBuilder}) matching {@code cls} and filters.
	 */
	private @Nonnull Collection<IDValue> findTreeRootIdsFrom(
			final Class<?> cls, final TreeRootPropertyMappings treeRootPropertyMappings,
			final Map<String, ?> params, final ModelMapper mapper, final DataSource dataSource) {

		// sorted() requires PropDef to be Comparable. This order fixes both the select column list
		// and the result-set indexes read below. For ID properties A and B it selects "colA,colB",
		// and column 1 maps to A.
		final var idPropDefs = mapper.getIDDef(cls).getPropDefs().stream()
				.sorted()// Since getPropDefs() is a set, sort in order to have a consistent ID in order of definition.
				.toList();
		// Without ID columns the select list would be empty.
		if (idPropDefs.isEmpty()) {
			throw new IllegalStateException("Expected " + cls + " to have at least 1 PropDef returned by mapper.getIDDef(...).getPropDefs()");
		}
		final var idColNames = idPropDefs.stream()
				.map(p -> mapper.getPropDefMapping(cls, p).getRepoColumnName())
				.collect(Collectors.joining(","));
		// For example: "select ID from T_X\nwhere BRANCH_ID=:branchIdParam and
		// EDITION_ID=:editionIdParam and MODEL_ID=:modelIdParam".
		final String sql = "select " + idColNames
				+ " from " + mapper.getTableName(cls)
				+ "\nwhere " + treeRootPropertyMappings.toWhere();

		return CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
				.query(sql, params, (resultSet, rowNum) -> {
					// Each column, implies a PropDef id & its value.
					final var internalValues = new HashMap<PropDef, Object>();
					for (int i = 0; i < idPropDefs.size(); i++) {
						final var prop = idPropDefs.get(i);
						// JDBC columns are 1-based, so index i reads column i + 1.
						var raw = resultSet.getObject(i + 1);
						var convertedValue = mapper.getPropDefMapping(cls, prop).getConverter().convertFromDB(raw, Object.class);
						internalValues.put(prop, convertedValue);// Converted with the converter of the ID column itself.
					}
					// One IDValue per matching row. No matching rows gives an empty list.
					return new IDValue(internalValues);
				});
	}

	/**
	 * Deletes all impacted rows in the Repository already using an existing schema used for a {@link IWorkUnit}.
	 * <br><br>
	 * For that, we ensure if new tables are to be referenced from the {@link ModelEdition} to delete, they should be
	 * added to the mapping in <pre>mappings/metadata/com/drarara/platform/database/repository/<...>/MDM.xml</pre>
	 *
	 * @param modelEdition       the {@link ModelEdition} to delete.
	 * @param repositoryMetadata the repository metadata.
	 * @param dataSource         the datasource used in the {@link IWorkUnit}.
	 * @return the number of records deleted.
	 */
	private long deleteReferencesInRepository(
			final ModelEdition modelEdition, final IMDADomainMetadata repositoryMetadata, final DataSource dataSource) {
		// Read again here, so this step may use a different setting than the model step in the
		// same call.
		final var useSetBased = useSetBasedTreeDeleter.get();
		final var repoDeleter = ObjectTreeDeleterBuilder.builder(
						repositoryMetadata.getMetaModel(), repositoryMetadata.getModelMapper(), dataSource)
				.usingSetBasedCollector(useSetBased)
				.build();
		// Removes the ModelEdition and its object tree through the repository metadata, using the
		// model domain's data source, so it runs in the shared transaction.
		return repoDeleter.deleteObjectTree(ModelEdition.class, modelEdition.getIDValue(), true);
	}
}

package com.drarara.mdm.datahub.engine.integjob.impl.interpreter;

import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.collections.MapUtil;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.datahub.engine.integjob.impl.phases.ModelPhaseBuilderContext;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IForeignAttribute;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IdGenerationDescriptor;
import com.drarara.mdm.runtime.model.logical.ModelJobParams;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Holder for the groovy {@link groovy.lang.Binding} variables & values
 * available from the Job Definition Script &amp; Script Interpreter.
 * <p>
 * They are exposed through an immutable {@link Map} of {@link String} to
 * {@link Object}.
 * </p><p>
 * Binding variables are built through a <em>fluent interface</em>, which allows
 * to define base bindings (i.e. {@code logicalModel}, {@code model},
 * {@code jobParams}, {@code nextGoldenid}), create derived bindings with
 * additional values and freeze the bindings map. This chain of derivation and
 * augmentation with new bindings allow to have contextual binding variables
 * available when processing a specific entity (usually named
 * {@code entity} in this scope).
 * </p>
 */
public class JobDefinitionInterpreterBindings {
    /**
     * Binding variable name of the physical Model {@link IPhysicalModel} of the
     * master repository.
     */
    static final String PHYSICAL_MODEL = "model";
    /**
     * Binding variable name of the logical {@link IModel}.
     */
    private static final String LOGICAL_MODEL = "logicalModel";
    /**
     * A map view of the real binding variables.
     */
    private final Map<String, Object> allBindings;
    /**
     * Holds every binding except model, logicalModel and dbType. Augmenting copies this map rather
     * than allBindings, so the model entries are always rebuilt from the fields.
     */
    private final Map<String, Object> nonModelBindings;
    /**
     * Bean variable for the logical model referenced by the real binding map.
     * Saves a copy of the logical model binding variable.
     */
    private final IModel logicalModel;
    /**
     * Bean variable for the physical model referenced by the real binding map.
     * Saves a copy of the physical model binding variable.
     */
    private final IPhysicalModel physicalModel;
    /**
     * Binding variable name of the {@code next golden id} snippet of code.
     */
    private static final String NEXT_GOLDEN_ID = "nextGoldenId";
    /**
     * Binding variable name of the list of foreign attributes referencing
     * fuzzy matched entities.
     */
    private static final String FOREIGN_ATTRIBUTES_TO_FUZZY = "foreignAttributesToFuzzy";
    /**
     * Binding variable name of the mandatory binding variable for the physical
     * name of the PK attribute.
     */
    private static final String PK_ATTRIBUTE_PHYSICAL_NAME_BINDING = "pkAttributePhysicalName";
    /**
     * Binding variable name of the mandatory binding variable for the source id
     * column name.
     */
    private static final String SOURCE_ID_COLUMN_NAME_BINDING = "sourceIdColumnName";
    /**
     * Binding variable name of the mandatory binding variable for the entity
     * table mapping.
     */
    private static final String TABLE_MAPPING_BINDING = "tableMapping";
    /**
     * Binding variable name for the entity being currently modeled.
     */
    static final String ENTITY_BINDING = "entity";
    /**
     * Binding variable name of the job params of the model.
     */
    private static final String JOB_PARAMS = "jobParams";
    /**
     * Binding variable name for the SQL helper used to get generated SQL
     * snippets.
     */
    private static final String SQL_HELPER = "sql";
    /**
     * Binding variable name for the model targeted database type.
     */
    private static final String DB_TYPE = "dbType";
    /**
     * The same object is also bound under "jobParams" by createModelJobBindings. This field backs
     * getJobParams.
     */
    private final ModelJobParams jobParams;

    /**
     * Private constructor.
     *
     * @param logicalModel
     *            The {@link IModel} of the job.
     * @param physicalModel
     *            The {@link IPhysicalModel} of the job.
     * @param jobParams
     *            The {@link ModelJobParams} of the job.
     * @param nonModelBindings
     *            The immutable bindings to use.
     * @nullSafe Should be called by factory methods only.
     */
    private JobDefinitionInterpreterBindings(final IModel logicalModel, final IPhysicalModel physicalModel,
            final ModelJobParams jobParams, final Map<String, Object> nonModelBindings) {
        this.jobParams = jobParams;
        // Both maps are immutable copies, so an instance never changes after construction, and
        // augmenting always yields a new instance.
        this.nonModelBindings = MapUtil.immutableCopy(nonModelBindings);
        // The model entries are put after the non-model ones, so an extra binding named model,
        // logicalModel or dbType is always overwritten.
        allBindings = MapUtil.immutableCopy(withModelsBindings(nonModelBindings, logicalModel, physicalModel));

        this.logicalModel = logicalModel;
        this.physicalModel = physicalModel;
    }

    /**
     * @param nonModelBindings
     *            Target Bindings map.
     * @param logicalModel
     *            The {@link IModel} of the Job.
     * @param physicalModel
     *            The {@link IPhysicalModel} of the job.
     * @return The mutable binding map with the models variables in it.
     */
    private static Map<String, Object> withModelsBindings(final Map<String, Object> nonModelBindings,
            final IModel logicalModel, final IPhysicalModel physicalModel) {
        // Copies the map so that the caller's map, which may be immutable, is never modified.
        final Map<String, Object> allBindings = new HashMap<String, Object>(nonModelBindings);

        allBindings.put(PHYSICAL_MODEL, physicalModel);
        allBindings.put(LOGICAL_MODEL, logicalModel);

        // Add dbType for Groovy templates.
        allBindings.put(DB_TYPE, logicalModel.getTargetDatabaseType());

        return allBindings;
    }

    /**
     * Creates a new {@link JobDefinitionInterpreterBindings} from the current
     * bindings extended with the added bindings variables.
     *
     * @param additionalBindings
     *            The additional bindings.
     * @return The new bindings.
     */
    public JobDefinitionInterpreterBindings augmentWithBindings(final Map<String, Object> additionalBindings) {
        // An additional binding with an existing name replaces the earlier value.
        final Map<String, Object> newNonModelBindings = new HashMap<String, Object>(nonModelBindings);
        newNonModelBindings.putAll(additionalBindings);

        // The models and job params carry over unchanged; only the non-model bindings grow.
        return new JobDefinitionInterpreterBindings(logicalModel, physicalModel, jobParams, newNonModelBindings);
    }

    /**
     * Creates a new {@link JobDefinitionInterpreterBindings} from the current
     * bindings extended with the added binding variable {@code bindName}
     * bound to {@code bindValue}.
     *
     * @param bindName
     *            Additional binding name
     * @param bindValue
     *            Additional binding value
     * @return The new bindings.
     */
    public JobDefinitionInterpreterBindings augmentWithBindings(final String bindName, final Object bindValue) {
        return augmentWithBindings(MapUtil.toMap(bindName, bindValue));
    }

    /**
     * Creates a new {@link JobDefinitionInterpreterBindings} from the current
     * bindings extended with the added binding variables bound to values.
     *
     * @param bindName1
     *            First additional binding name
     * @param bindValue1
     *            First additional binding value
     * @param bindName2
     *            Second additional binding name
     * @param bindValue2
     *            Second additional binding value
     * @return The new bindings.
     */
    public JobDefinitionInterpreterBindings augmentWithBindings(final String bindName1, final Object bindValue1,
            final String bindName2, final Object bindValue2) {
        return augmentWithBindings(MapUtil.toMap(bindName1, bindValue1, bindName2, bindValue2));
    }

    /**
     * Creates a new {@link JobDefinitionInterpreterBindings} from the current
     * bindings extended with the added binding variables bound to values.
     *
     * @param bindName1
     *            First additional binding name
     * @param bindValue1
     *            First additional binding value
     * @param bindName2
     *            Second additional binding name
     * @param bindValue2
     *            Second additional binding value
     * @param bindName3
     *            Third additional binding name
     * @param bindValue3
     *            Third additional binding value
     * @return The new bindings.
     */
    public JobDefinitionInterpreterBindings augmentWithBindings(final String bindName1, final Object bindValue1,
            final String bindName2, final Object bindValue2, final String bindName3, final Object bindValue3) {
        return augmentWithBindings(MapUtil.toMap(bindName1, bindValue1, bindName2, bindValue2, bindName3, bindValue3));
    }

    /** @return The {@link DBType} of the target database. */
    public DBType getDbType() {
        // The same value is bound as "dbType", since both come from the logical model.
        return logicalModel.getTargetDatabaseType();
    }

    /** @return The map of all bindings variables. */
    public Map<String, Object> getBindingsMap() {
        return allBindings;
    }

    /** @return The model job params. */
    public ModelJobParams getJobParams() {
        return jobParams;
    }

    /**
     * Creates an entity based model job bindings map from the context bindings
     * and the entity name bindings.
     *
     * @param modelContext
     *            The model phase builder base bindings variables.
     * @param entityName
     *            The entity name to generate the job for.
     * @return The list of bindings available for the model phase interpreter.
     */
    public static JobDefinitionInterpreterBindings createEntityBaseBindings(final ModelPhaseBuilderContext modelContext,
            final EntityName entityName) {
        final IModel logicalModel = modelContext.getLogicalModel();
        final IPhysicalModel physicalModel = modelContext.getPhysicalModel();
        final ModelJobParams modelJobParams = modelContext.getModelJobParams();

        return createEntityBaseBindings(entityName, logicalModel, physicalModel, modelJobParams);
    }

    /**
     * Creates an entity based model job bindings map from the entity and the
     * model job bindings.
     *
     * @param entityName
     *            The entity for which to create the bindings.
     * @param logicalModel
     *            The logical model.
     * @param physicalModel
     *            The physical model
     * @param modelJobParams
     *            The model job params for the generation.
     * @return The list of bindings available for the model phase interpreter.
     */
    public static JobDefinitionInterpreterBindings createEntityBaseBindings(final EntityName entityName,
            final IModel logicalModel, final IPhysicalModel physicalModel, final ModelJobParams modelJobParams) {
        // Entity-scoped variables, layered on top of the model-level bindings below.
        final Map<String, Object> baseBindings = new HashMap<String, Object>();

        // Add the entity bindings
        final IEntity entity = logicalModel.getEntity(entityName);
        // Any name the logical model cannot resolve fails as soon as the entity is dereferenced
        // below.
        baseBindings.put(ENTITY_BINDING, entity);

        baseBindings.put(TABLE_MAPPING_BINDING, physicalModel.getEntityTableMapping(entity));
        baseBindings.put(PK_ATTRIBUTE_PHYSICAL_NAME_BINDING, entity.getPKAttribute().getPhysicalName());
        // Same rule as sourceIdColumnName() in JobDefinitionInterpreterBaseScript; keep the two in
        // step.
        baseBindings.put(SOURCE_ID_COLUMN_NAME_BINDING,
                entity.isFuzzyMatched() ? "B_SOURCEID" : entity.getPKAttribute().getPhysicalName());

        // fuzzy only functions
        if (entity.isFuzzyMatched()) {
            // Only fuzzy-matched entities get nextGoldenId. A script that reads it for any other
            // entity finds no such variable.
            baseBindings.put(NEXT_GOLDEN_ID, nextGoldenIdExpression(entity, logicalModel.getTargetDatabaseType()));
        }

        // Keeps only foreign attributes whose target entity is fuzzy-matched. If there are none,
        // an empty list is still bound, so the variable always exists.
        final ImmutableList<IForeignAttribute> foreignAttributesToFuzzy = FluentIterable.from(entity.getAttributes())
                .filter(IForeignAttribute.class).filter(foreignAttr -> foreignAttr.getToEntity().isFuzzyMatched())
                .toList();
        baseBindings.put(FOREIGN_ATTRIBUTES_TO_FUZZY, foreignAttributesToFuzzy);

        // Add the logical & physical model binding as well as the generation
        // parameters contained in the ModelJobParams.
        return createModelJobBindings(physicalModel, modelJobParams).augmentWithBindings(baseBindings);
    }

    /**
     * Build the base binding variables available for the Job's definition
     * Groovy Script.
     *
     * @param physicalModel
     *            The target {@link IPhysicalModel}.
     * @param jobParams
     *            The {@link ModelJobParams} of the model.
     * @return The base bindings of the model.
     * @nullSafe
     */
    public static JobDefinitionInterpreterBindings createModelJobBindings(final IPhysicalModel physicalModel,
            final ModelJobParams jobParams) {
        // The logical model is taken from the physical model, so the two always describe the same
        // model. The "sql" and "jobParams" variables seed the non-model bindings.
        return new JobDefinitionInterpreterBindings(physicalModel.getModel(), physicalModel, jobParams,
                ImmutableMap.of(SQL_HELPER, SqlHelper.instance(), JOB_PARAMS, jobParams));
    }

    /**
     * Generate the next golden id used in single insert statement.
     *
     * @param entity
     *            The entity whose next golden id is generated.
     * @param dbType
     *            SQL dialect of the next golden id expression.
     * @return The appropriate implementation detail for assessing the next
     *         golden id depending on the target database.
     */
    public static String nextGoldenIdExpression(final IEntity entity, final DBType dbType) {
        // Returns an SQL fragment in the given dialect that produces the next golden id when the
        // statement runs, not an id value.
        final IdGenerationDescriptor idGenDescriptor = entity.getPKAttribute()
                .getIdGenerationDescriptor();

        switch (idGenDescriptor.idGenerationType()) {
            case SEQUENCE:
                final String sequenceName = idGenDescriptor.sequenceName();
                // Resolves the dialect's next-value template for the sequence named in the PK
                // attribute's id generation descriptor.
                return dbType.getDialect()
                        .resolveTemplatedRequest(SQLDialectTemplates.nextSequenceValue(sequenceName));
            case UUID:
                return dbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.newUUID());
            default:
                // Any id generation type other than SEQUENCE or UUID fails here. For fuzzy-matched
                // entities, that also fails createEntityBaseBindings.
                throw new RuntimeException(
                        "Id Generation not supported for " + idGenDescriptor.idGenerationType());
        }
    }
}

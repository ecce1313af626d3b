/*
 * Builds the runtime logical model from a design-time hub model in one pass. buildModel checks the
 * source, fills retention defaults into it, and creates the model with its identity and database
 * type. It then passes the same model and source through a fixed sequence of per-concern
 * factories, each of which adds its part to the model. Each factory receives the model as changed
 * by every factory before it, so the position of a new factory in the sequence matters. The two
 * injected services are only handed on to the factories that take them.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.backend.field.registry.DesignTimeComponentRegistryService;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.DatabaseType;
import com.drarara.mdm.datahub.admin.model.ModelConfiguration;
import com.drarara.mdm.runtime.model.logical.impl.ModelIDImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.Objects;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class LogicalModelFactory {

    private final DesignTimeComponentRegistryService componentRegistryService;
    private final DashboardDomainService dashboardDomainService;
    public LogicalModelFactory(DesignTimeComponentRegistryService componentRegistryService, DashboardDomainService dashboardDomainService) {
        this.componentRegistryService = componentRegistryService;
        this.dashboardDomainService = dashboardDomainService;
    }

    /**
     * Fails fast on a null source. It then lets RetentionPolicyFactory fill retention defaults
     * into the source object itself before any mapping reads it, and returns that same object.
     */
    @Nonnull
    private static DataHubModel ensureModelHasDefaultValues(@Nullable DataHubModel source) {
        Objects.requireNonNull(source);
        RetentionPolicyFactory.ensureModelHasDefaultValue(source);
        return source;
    }

    /**
     * Throws NullPointerException when the source, its name, its model configuration or the
     * configuration's database type is null. The model ID combines the given UUID, branch and
     * edition.
     */
    public ModelImpl buildModel(@Nullable DataHubModel sourceModel, UUID uuid, long branch, long edition) {

        final DataHubModel source = ensureModelHasDefaultValues(sourceModel);
        final String name = Objects.requireNonNull(source.getName(), "The model qualified name is null");
        final ModelConfiguration modelConf = Objects.requireNonNull(source.getModelConfiguration(),
                "The model configuration is null");
        final DatabaseType modelDbType = Objects.requireNonNull(modelConf.getType(),
                "The model configuration db type is null");

        // The database type is converted by constant name. If DBType has no constant with the same
        // name as the DatabaseType value, valueOf throws IllegalArgumentException.
        final ModelImpl model = new ModelImpl(name, new ModelIDImpl(uuid, branch, edition),
                DBType.valueOf(modelDbType.name()));
        Translator.setTranslations(model.getLabelProvider(), model, source, "Label", "Description");
        PublisherFactory.buildAndMutate(model, source.getPublishers());
        SQLFunctionFactory.buildAndMutate(model, source.getSqlFunctions());
        LovTypeFactory.buildAndMutate(model, source.getLovTypes());
        ComplexTypeFactory.buildAndMutate(model, source.getComplexTypes());
        EntityRelFactory.buildAndMutate(model, source);
        SearchFormFactory.buildAndMutate(model, source);
        DatabaseViewFactory.buildAndMutate(model, source);
        RetentionPolicyFactory.buildAndMutate(model, source);
        ModelJobFactory.buildUserDefinedJobAndMutate(model, source);
        // Factories that need injected services are created for each call. The others are used
        // through static methods.
        new CollectionViewFactory(this.componentRegistryService).buildAndMutate(model, source);
        new FormFactory(this.componentRegistryService, this.dashboardDomainService).buildAndMutate(model, source);
        ModelDiagramFactory.buildAndMutate(model, source.getModelDiagrams());
        StepperFactory.buildAndMutate(source, model, source.getEntities());
        DupsManagerFactory.buildAndMutate(model, source);
        WorkflowFactory.buildAndMutate(model, source.getWorkflows());
        LegacyWorkflowFactory.buildAndMutate(model, source);
        new ActionSetFactory().createActionSets(model, source);
        BusinessViewFactory.buildAndMutate(model, source);
        new ApplicationFactory(this.dashboardDomainService).buildAndMutate(model, source);
        ModelEditionVariableFactory.buildAndMutate(model, source.getModelEditionVariables());
        ModelPrivGrantFactory.buildModelPrivGrants(model, source);
        NamedQueriesFactory.buildNamedQueries(source, model);
        return model;

    }

}

/*
 * Acts as the root container of a whole model, with one list per kind of model element plus two
 * single optional objects, the configuration and the retention policy. Every list field starts as
 * an empty ArrayList, so a new instance returns empty lists rather than null until a setter
 * replaces one. Getters return the stored list itself, not a copy, so callers add or remove
 * elements directly through them. Setters swap in the caller's list by reference, and passing null
 * makes the matching getter return null.
 */
package com.drarara.mdm.datahub.admin.model;

import com.drarara.mdm.datahub.admin.model.workflow.Workflow;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class DataHubModel extends ModelElement
{
    /**
     * Each list is created eagerly, so code that appends through a getter needs no null check.
     * Elements keep whatever order they were added or supplied in.
     */
    protected List<Application> applications = new ArrayList<>();
    protected List<ComplexType> complexTypes = new ArrayList<>();
    protected List<DatabaseView> databaseViews = new ArrayList<>();
    protected List<EnricherCache> enricherCaches = new ArrayList<>();
    protected List<Entity> entities = new ArrayList<>();
    /**
     * Kept apart from workflows below: this list holds LegacyWorkflow objects, while that one
     * holds Workflow from the workflow subpackage.
     */
    protected List<LegacyWorkflow> legacyWorkflows = new ArrayList<>();
    protected List<LOVType> lovTypes = new ArrayList<>();
    protected ModelConfiguration modelConfiguration;
    protected List<ModelDiagram> modelDiagrams = new ArrayList<>();
    protected List<ModelEditionVariable> modelEditionVariables = new ArrayList<>();
    protected List<ModelJob> modelJobs = new ArrayList<>();
    protected List<ModelPrivGrant> modelPrivGrants = new ArrayList<>();
    protected List<NamedQuery> namedQueries = new ArrayList<>();
    protected List<Publisher> publishers = new ArrayList<>();
    /**
     * Holds Reference elements under the name referenceRels rather than a name taken from their
     * type.
     */
    protected List<Reference> referenceRels = new ArrayList<>();
    /**
     * Optional like modelConfiguration: it has no default, so callers must handle null from the
     * getter.
     */
    protected RetentionPolicy retentionPolicy;
    protected List<SqlFunction> sqlFunctions = new ArrayList<>();
    protected List<UserDefinedType> userDefinedTypes = new ArrayList<>();
    protected List<Workflow> workflows = new ArrayList<>();

    /**
     * Returns the live list. For example, getApplications().add(app) changes this model, and a
     * later setApplications call discards that addition along with the old list.
     */
    public List<Application> getApplications()
    {
        return applications;
    }
    public void setApplications( List<Application> applications)
    {
        this.applications = applications;
    }

    public List<ComplexType> getComplexTypes()
    {
        return complexTypes;
    }
    public void setComplexTypes( List<ComplexType> complexTypes)
    {
        this.complexTypes = complexTypes;
    }

    public List<DatabaseView> getDatabaseViews()
    {
        return databaseViews;
    }
    public void setDatabaseViews( List<DatabaseView> databaseViews)
    {
        this.databaseViews = databaseViews;
    }

    public List<EnricherCache> getEnricherCaches()
    {
        return enricherCaches;
    }
    public void setEnricherCaches( List<EnricherCache> enricherCaches)
    {
        this.enricherCaches = enricherCaches;
    }

    public List<Entity> getEntities()
    {
        return entities;
    }
    public void setEntities( List<Entity> entities)
    {
        this.entities = entities;
    }

    public List<LegacyWorkflow> getLegacyWorkflows()
    {
        return legacyWorkflows;
    }
    /**
     * The parameter is named workflows, but the assignment targets legacyWorkflows, so the
     * separate Workflow list is left unchanged.
     */
    public void setLegacyWorkflows( List<LegacyWorkflow> workflows)
    {
        this.legacyWorkflows = workflows;
    }

    public List<LOVType> getLovTypes()
    {
        return lovTypes;
    }
    public void setLovTypes( List<LOVType> lovTypes)
    {
        this.lovTypes = lovTypes;
    }

    @Nullable
    public ModelConfiguration getModelConfiguration()
    {
        return modelConfiguration;
    }
    public void setModelConfiguration( ModelConfiguration modelConfiguration)
    {
        this.modelConfiguration = modelConfiguration;
    }

    public List<ModelDiagram> getModelDiagrams()
    {
        return modelDiagrams;
    }
    public void setModelDiagrams( List<ModelDiagram> modelDiagrams)
    {
        this.modelDiagrams = modelDiagrams;
    }

    public List<ModelEditionVariable> getModelEditionVariables()
    {
        return modelEditionVariables;
    }
    public void setModelEditionVariables( List<ModelEditionVariable> modelEditionVariables)
    {
        this.modelEditionVariables = modelEditionVariables;
    }

    public List<ModelJob> getModelJobs()
    {
        return modelJobs;
    }
    public void setModelJobs( List<ModelJob> modelJobs)
    {
        this.modelJobs = modelJobs;
    }

    public List<ModelPrivGrant> getModelPrivGrants()
    {
        return modelPrivGrants;
    }
    public void setModelPrivGrants( List<ModelPrivGrant> modelPrivGrants)
    {
        this.modelPrivGrants = modelPrivGrants;
    }

    public List<NamedQuery> getNamedQueries()
    {
        return namedQueries;
    }
    public void setNamedQueries( List<NamedQuery> namedQueries)
    {
        this.namedQueries = namedQueries;
    }

    public List<Publisher> getPublishers()
    {
        return publishers;
    }
    public void setPublishers( List<Publisher> publishers)
    {
        this.publishers = publishers;
    }

    public List<Reference> getReferenceRels()
    {
        return referenceRels;
    }
    public void setReferenceRels( List<Reference> referenceRels)
    {
        this.referenceRels = referenceRels;
    }

    @Nullable
    public RetentionPolicy getRetentionPolicy()
    {
        return retentionPolicy;
    }
    public void setRetentionPolicy( RetentionPolicy retentionPolicy)
    {
        this.retentionPolicy = retentionPolicy;
    }

    public List<SqlFunction> getSqlFunctions()
    {
        return sqlFunctions;
    }
    public void setSqlFunctions( List<SqlFunction> sqlFunctions)
    {
        this.sqlFunctions = sqlFunctions;
    }

    public List<UserDefinedType> getUserDefinedTypes()
    {
        return userDefinedTypes;
    }
    public void setUserDefinedTypes( List<UserDefinedType> userDefinedTypes)
    {
        this.userDefinedTypes = userDefinedTypes;
    }

    public List<Workflow> getWorkflows()
    {
        return workflows;
    }
    /**
     * Replaces only the Workflow list; legacy workflows are set through setLegacyWorkflows.
     */
    public void setWorkflows( List<Workflow> workflows)
    {
        this.workflows = workflows;
    }
}

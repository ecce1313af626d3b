/*
 * Holds one logical model in memory. Named elements sit in insertion-ordered maps keyed by name or
 * code, and other parts sit in lists or single fields. Setters either clear and rebuild a map from
 * a list or store the given list as is, and add methods insert one element, replacing any earlier
 * element with the same key. Lookups throw a NoSuch exception for an absent key, except
 * getComplexType and getPublisher, which return null. getStepper and getAllBOViews walk the entity
 * map in order.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.ApplicationSortStrategy;
import com.drarara.mdm.runtime.model.logical.BrowseBusinessViewAction;
import com.drarara.mdm.runtime.model.logical.DashboardScope;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IBusinessObjectView;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.IModelID;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelPrivGrant;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.IPublisher;
import com.drarara.mdm.runtime.model.logical.IReference;
import com.drarara.mdm.runtime.model.logical.IRetentionPolicy;
import com.drarara.mdm.runtime.model.logical.ISqlFunction;
import com.drarara.mdm.runtime.model.logical.LDatabaseView;
import com.drarara.mdm.runtime.model.logical.LNamedQuery;
import com.drarara.mdm.runtime.model.logical.Stepper;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchStepperException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The logical model, filled by the model factories: first the publishers, lists of values and
 * complex types, then the entities and references, then everything that refers to entities. The
 * lookups by name read the maps kept in insertion order, so lists come back in the order the
 * factory added their elements.
 */
public class ModelImpl implements IModel {

	/**
	 * Joined with the model name by getPrefixedUniqueName.
	 */
	private static final String PREFIX = "Model";

	private final String name;
	private final IModelID modelID;
	private final DBType targetDatabaseType;
	/**
	 * Holds the translation bundles; the bundle getters and setNotBaseTranslationBundles below
	 * only delegate to it.
	 */
	private final DefaultLabelProviderImpl labelProvider = new DefaultLabelProviderImpl();

	/**
	 * Keyed by entity name; a LinkedHashMap keeps a key's first insertion position even when a
	 * later put replaces its value.
	 */
	private final Map<String, IEntity> entities = new LinkedHashMap<>();
	/**
	 * Set only by setEntities from its own argument, not derived from the entity map; empty until
	 * then.
	 */
	private List<IEntity> baseEntities = Collections.emptyList();
	private final Map<String, IReference> references = new LinkedHashMap<>();
	private final Map<String, ILov> lovs = new LinkedHashMap<>();
	private final Map<String, IComplexType> complexTypes = new LinkedHashMap<>();
	private final Map<String, IPublisher> publishersByCode = new LinkedHashMap<>();
	private final Map<String, IApplication> applications = new LinkedHashMap<>();
	private final Map<String, IModelJob> modelJobs = new LinkedHashMap<>();
	private final Map<String, LegacyWorkflow> legacyWorkflows = new LinkedHashMap<>();
	private final Map<String, Workflow> workflows = new LinkedHashMap<>();
	private final List<ISqlFunction> sqlFunctions = new ArrayList<>();
	private final List<LDatabaseView> databaseViews = new ArrayList<>();
	/**
	 * These list fields start as immutable empty lists, and their setters replace them wholesale,
	 * keeping the caller's list rather than a copy.
	 */
	private List<IModelPrivGrant> modelPrivGrants = Collections.emptyList();
	private List<IModelVariable> variables = Collections.emptyList();
	private List<IModelDiagram> modelDiagrams = Collections.emptyList();
	private ImmutableList<LNamedQuery> namedQueries = ImmutableList.of();
	/**
	 * Null until setRetentionPolicy is called; getRetentionPolicy returns it as is.
	 */
	private IRetentionPolicy retentionPolicy;

	/**
	 * A model for PostgreSQL.
	 */
	public ModelImpl(String name, IModelID modelID) {
		this(name, modelID, DBType.POSTGRESQL);
	}

	public ModelImpl(String name, IModelID modelID, DBType targetDatabaseType) {
		// A null name or database type fails here with NullPointerException; modelID may be null.
		this.name = Preconditions.checkNotNull(name);
		this.modelID = modelID;
		this.targetDatabaseType = Preconditions.checkNotNull(targetDatabaseType);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getUniqueName() {
		return name;
	}

	@Override
	public String getPrefixedUniqueName() {
		// Example: a model named Sales gives "Model.Sales".
		return PREFIX + "." + getUniqueName();
	}

	@Override
	public IModelID getModelID() {
		return modelID;
	}

	@Override
	public DefaultLabelProviderImpl getLabelProvider() {
		return labelProvider;
	}

	@Override
	public DBType getTargetDatabaseType() {
		return targetDatabaseType;
	}

	/**
	 * @param allEntities every entity, sub-entities included
	 * @param pBaseEntities the entities without super entity
	 */
	public void setEntities(List<IEntity> allEntities, List<IEntity> pBaseEntities) {
		// Clearing first makes each call a full replacement, so entities from an earlier call do
		// not linger.
		entities.clear();
		for (final IEntity entity : allEntities) {
			// Two entities with the same name keep one entry, and the later one wins while staying
			// at the first one's position. For example, [A, B, A2 named A] gives getEntities() =
			// [A2, B].
			entities.put(entity.getName(), entity);
		}
		// Copied, so later changes to the caller's list do not reach getBaseEntities.
		baseEntities = new ArrayList<>(pBaseEntities);
	}

	@Override
	public List<IEntity> getEntities() {
		// Returns a fresh copy in map order, so callers may modify it without touching the model.
		return new ArrayList<>(entities.values());
	}

	@Override
	public List<IEntity> getBaseEntities() {
		// After setEntities, returns that internal copy rather than a new one each call, so a
		// caller's changes show in later calls.
		return baseEntities;
	}

	@Override
	public IEntity getEntity(String pName) throws NoSuchEntityException {
		final IEntity entity = entities.get(pName);
		// A missing name throws instead of returning null, unlike getComplexType and getPublisher.
		if (entity == null) {
			throw new NoSuchEntityException(this, pName);
		}
		return entity;
	}

	@Override
	public IEntity getEntity(EntityName entityName) throws NoSuchEntityException {
		// Looks up by the plain string from EntityName.nameString(), so both overloads share one
		// map.
		return getEntity(entityName.nameString());
	}

	public void setReferences(List<IReference> pReferences) {
		// Same clear-and-rebuild as setEntities, keyed by reference name.
		references.clear();
		for (final IReference reference : pReferences) {
			references.put(reference.getName(), reference);
		}
	}

	@Override
	public List<IReference> getReferences() {
		return new ArrayList<>(references.values());
	}

	@Override
	public IReference getReference(String pName) throws NoSuchReferenceException {
		final IReference reference = references.get(pName);
		if (reference == null) {
			throw new NoSuchReferenceException(this, pName);
		}
		return reference;
	}

	public void setLovs(List<ILov> pLovs) {
		// Same clear-and-rebuild as setEntities, keyed by lov.getName().
		lovs.clear();
		for (final ILov lov : pLovs) {
			lovs.put(lov.getName(), lov);
		}
	}

	@Override
	public List<ILov> getLovs() {
		return new ArrayList<>(lovs.values());
	}

	@Override
	public ILov getLov(String pName) throws NoSuchLovException {
		final ILov lov = lovs.get(pName);
		if (lov == null) {
			throw new NoSuchLovException(this, pName);
		}
		return lov;
	}

	public ComplexTypeImpl addComplexType(String pName) {
		final ComplexTypeImpl complexType = new ComplexTypeImpl(pName);
		// A second type with the same name replaces the first in the map; the new instance is
		// returned for the caller to fill.
		complexTypes.put(pName, complexType);
		return complexType;
	}

	@Override
	public List<IComplexType> getComplexTypes() {
		return new ArrayList<>(complexTypes.values());
	}

	/**
	 * @return the complex type, null when none has this name.
	 */
	@Override
	public IComplexType getComplexType(String pName) {
		return complexTypes.get(pName);
	}

	public void setPublishers(List<IPublisher> pPublishers) {
		// Keyed by getCode(), not by name, so getPublisher takes a publisher code.
		publishersByCode.clear();
		for (final IPublisher publisher : pPublishers) {
			publishersByCode.put(publisher.getCode(), publisher);
		}
	}

	@Override
	public List<IPublisher> getPublishers() {
		return new ArrayList<>(publishersByCode.values());
	}

	@Override
	public IPublisher getPublisher(String code) {
		// Null when no publisher has this code.
		return publishersByCode.get(code);
	}

	public ApplicationImpl addApplication(String pName, ApplicationSortStrategy sortStrategy, DashboardScope dashboardScope,
			boolean visible) {
		// The application is built with a reference to this model; a repeated name replaces the
		// earlier application.
		final ApplicationImpl application = new ApplicationImpl(this, pName, sortStrategy, dashboardScope, visible);
		applications.put(pName, application);
		return application;
	}

	@Override
	public List<IApplication> getApplications() {
		return new ArrayList<>(applications.values());
	}

	@Override
	public IApplication getApplication(String pName) throws NoSuchApplicationException {
		final IApplication application = applications.get(pName);
		if (application == null) {
			throw new NoSuchApplicationException(this, pName);
		}
		return application;
	}

	@Override
	public IApplication getApplication(ApplicationName applicationName) throws NoSuchApplicationException {
		return getApplication(applicationName.nameString());
	}

	@Override
	public Set<IBusinessObjectView> getApplicationBoViews(ApplicationName applicationName) throws NoSuchApplicationException {
		final Set<IBusinessObjectView> boViews = new LinkedHashSet<>();
		// Walks the root folder action and every action it contains, keeps only
		// BrowseBusinessViewAction entries and collects their views. The LinkedHashSet drops a
		// view reached by several actions and keeps the order in which views were first found. An
		// unknown application name throws NoSuchApplicationException from getApplication.
		getApplication(applicationName).getRootFolderAction().actionWithAllContainedActions().stream()
				.filter(BrowseBusinessViewAction.class::isInstance)
				.forEach(action -> boViews.add(((BrowseBusinessViewAction) action).businessView()));
		return boViews;
	}

	@Override
	public List<IBusinessObjectView> getAllBOViews() {
		final List<IBusinessObjectView> boViews = new ArrayList<>();
		// Concatenates each entity's views in entity order; nothing removes a view returned by
		// more than one entity.
		for (final IEntity entity : entities.values()) {
			boViews.addAll(entity.getAllBOViews());
		}
		return boViews;
	}

	@Override
	public Stepper getStepper(String pName) throws NoSuchStepperException {
		// Linear search over every entity's steppers in map order. The first stepper whose name
		// equals pName wins, so a name shared across entities resolves to the earliest entity.
		for (final IEntity entity : entities.values()) {
			for (final Stepper stepper : entity.getSteppers()) {
				if (stepper.getName().equals(pName)) {
					return stepper;
				}
			}
		}
		// Reached only when no entity has a matching stepper.
		throw new NoSuchStepperException(this, pName);
	}

	public void addModelJob(IModelJob modelJob) {
		// Put by job name, so adding a job whose name already exists replaces it in place.
		modelJobs.put(modelJob.getName(), modelJob);
	}

	@Override
	public Collection<IModelJob> getModelJobs() {
		// Unmodifiable view over the live map values: later addModelJob calls show through it, and
		// callers cannot add or remove jobs.
		return Collections.unmodifiableCollection(modelJobs.values());
	}

	@Override
	public IModelJob getModelJob(String pName) throws NoSuchModelJobException {
		final IModelJob modelJob = modelJobs.get(pName);
		if (modelJob == null) {
			throw new NoSuchModelJobException(this, pName);
		}
		return modelJob;
	}

	public void addLegacyWorkflow(LegacyWorkflow legacyWorkflow) {
		// Keyed by name like model jobs; legacy and current workflows live in separate maps,
		// though both lookups throw NoSuchWorkflowException.
		legacyWorkflows.put(legacyWorkflow.getName(), legacyWorkflow);
	}

	@Override
	public List<LegacyWorkflow> getLegacyWorkflows() {
		return new ArrayList<>(legacyWorkflows.values());
	}

	@Override
	public LegacyWorkflow getLegacyWorkflow(String pName) throws NoSuchWorkflowException {
		final LegacyWorkflow legacyWorkflow = legacyWorkflows.get(pName);
		if (legacyWorkflow == null) {
			throw new NoSuchWorkflowException(this, pName);
		}
		return legacyWorkflow;
	}

	public void addWorkflow(Workflow workflow) {
		workflows.put(workflow.getName(), workflow);
	}

	@Override
	public Map<String, Workflow> getWorkflows() {
		// Read-only view of the live map, keyed by workflow name.
		return Collections.unmodifiableMap(workflows);
	}

	@Override
	public Workflow getWorkflow(String pName) throws NoSuchWorkflowException {
		final Workflow workflow = workflows.get(pName);
		if (workflow == null) {
			throw new NoSuchWorkflowException(this, pName);
		}
		return workflow;
	}

	public void setModelPrivGrants(List<IModelPrivGrant> pModelPrivGrants) {
		// Stored as given, not copied, so the caller's list and this model share state.
		modelPrivGrants = pModelPrivGrants;
	}

	@Override
	public List<IModelPrivGrant> getModelPrivGrants() {
		return modelPrivGrants;
	}

	public void setVariables(List<IModelVariable> pVariables) {
		variables = pVariables;
	}

	@Override
	public List<IModelVariable> getVariables() {
		return variables;
	}

	public void setModelDiagrams(List<IModelDiagram> pModelDiagrams) {
		modelDiagrams = pModelDiagrams;
	}

	@Override
	public List<IModelDiagram> getModelDiagrams() {
		return modelDiagrams;
	}

	public SqlFunctionImpl addSqlFunction(String qualifiedName, String categories, boolean aggregateFunction,
			boolean procedure) {
		final SqlFunctionImpl sqlFunction = new SqlFunctionImpl(qualifiedName, categories, aggregateFunction, procedure);
		// Appended without any name check, so two functions with the same qualified name both stay
		// in the list.
		sqlFunctions.add(sqlFunction);
		return sqlFunction;
	}

	@Override
	public List<ISqlFunction> getSqlFunctions() {
		// Returns the internal mutable list; changes by callers alter the model.
		return sqlFunctions;
	}

	public void addDatabaseView(LDatabaseView databaseView) {
		// Like SQL functions, appended with no duplicate check.
		databaseViews.add(databaseView);
	}

	@Override
	public List<LDatabaseView> getDatabaseViews() {
		return databaseViews;
	}

	public void setNamedQueries(ImmutableList<LNamedQuery> pNamedQueries) {
		namedQueries = pNamedQueries;
	}

	@Override
	public ImmutableList<LNamedQuery> getNamedQueries() {
		return namedQueries;
	}

	public void setRetentionPolicy(IRetentionPolicy pRetentionPolicy) {
		retentionPolicy = pRetentionPolicy;
	}

	@Override
	public IRetentionPolicy getRetentionPolicy() {
		return retentionPolicy;
	}

	@Override
	public ITranslationBundle getBaseTranslationBundle() {
		// Both bundle getters read from the shared label provider, so setNotBaseTranslationBundles
		// changes what getNotBaseTranslationBundles returns.
		return labelProvider.getBaseTranslationBundle();
	}

	@Override
	public List<ITranslationBundle> getNotBaseTranslationBundles() {
		return labelProvider.getNotBaseTranslationBundles();
	}

	public void setNotBaseTranslationBundles(List<ITranslationBundle> translationBundles) {
		labelProvider.setNotBaseTranslationBundles(translationBundles);
	}

	@Override
	public String toString() {
		// Example: a model named Sales prints as "IModel Sales".
		return IModel.class.getSimpleName() + " " + name;
	}
}

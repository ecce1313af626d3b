/*
 * Serves as the entry point to a deployed model. Each kind of element comes as a collection plus a
 * lookup by name, and most lookups declare a NoSuch...Exception when the name is unknown. Entities
 * and applications can also be looked up by their typed names. Legacy workflows and workflows are
 * kept in separate collections, and translations are split into one base bundle and the rest, so a
 * caller that needs every language has to combine the two getters.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.platform.translation.ITranslationBundle;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchApplicationException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchEntityException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchModelJobException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchReferenceException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchStepperException;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchWorkflowException;
import com.drarara.mdm.runtime.model.logical.label.IModelLabelProvider;
import com.drarara.mdm.runtime.model.logical.legacyworkflow.LegacyWorkflow;
import com.drarara.mdm.runtime.model.logical.workflow.Workflow;
import com.google.common.collect.ImmutableList;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The logical model of a model edition, as deployed: entities, references, lists of values,
 * applications, jobs, workflows, privileges and translations.
 */
public interface IModel extends IUniquelyNamed {

	String getName();

	/**
	 * Identifies the model by branch, edition and UUID, through IModelID.
	 */
	IModelID getModelID();

	IModelLabelProvider getLabelProvider();

	DBType getTargetDatabaseType();

	/**
	 * @return every entity, sub-entities included.
	 */
	List<IEntity> getEntities();

	/**
	 * @return the entities that have no super entity.
	 */
	List<IEntity> getBaseEntities();

	/**
	 * Lookup by plain string; the overload below takes the typed EntityName, and both search the
	 * entities of getEntities, sub-entities included.
	 */
	IEntity getEntity(String name) throws NoSuchEntityException;

	IEntity getEntity(EntityName entityName) throws NoSuchEntityException;

	List<IReference> getReferences();

	IReference getReference(String name) throws NoSuchReferenceException;

	List<ILov> getLovs();

	ILov getLov(String name) throws NoSuchLovException;

	List<IComplexType> getComplexTypes();

	/**
	 * Unlike the other by-name lookups of this interface, this one declares no exception for an
	 * unknown name, so callers cannot rely on a NoSuch...Exception here.
	 */
	IComplexType getComplexType(String name);

	List<IPublisher> getPublishers();

	/**
	 * @return the publisher with this code, null when none.
	 */
	IPublisher getPublisher(String code);

	List<IApplication> getApplications();

	IApplication getApplication(String name) throws NoSuchApplicationException;

	/**
	 * Typed counterpart of the string lookup above; getApplicationBoViews takes the same typed
	 * name and declares the same exception.
	 */
	IApplication getApplication(ApplicationName applicationName) throws NoSuchApplicationException;

	/**
	 * @return the business views that the actions of the application browse.
	 */
	Set<IBusinessObjectView> getApplicationBoViews(ApplicationName applicationName) throws NoSuchApplicationException;

	List<IBusinessObjectView> getAllBOViews();

	Stepper getStepper(String name) throws NoSuchStepperException;

	Collection<IModelJob> getModelJobs();

	IModelJob getModelJob(String name) throws NoSuchModelJobException;

	/**
	 * Legacy workflows, kept apart from the workflows that getWorkflows returns as a map keyed by
	 * name.
	 */
	List<LegacyWorkflow> getLegacyWorkflows();

	LegacyWorkflow getLegacyWorkflow(String name) throws NoSuchWorkflowException;

	/**
	 * @return the workflows by name.
	 */
	Map<String, Workflow> getWorkflows();

	Workflow getWorkflow(String name) throws NoSuchWorkflowException;

	List<IModelPrivGrant> getModelPrivGrants();

	List<IModelVariable> getVariables();

	List<IModelDiagram> getModelDiagrams();

	List<ISqlFunction> getSqlFunctions();

	List<LDatabaseView> getDatabaseViews();

	ImmutableList<LNamedQuery> getNamedQueries();

	IRetentionPolicy getRetentionPolicy();

	ITranslationBundle getBaseTranslationBundle();

	/**
	 * Every translation bundle except the one that getBaseTranslationBundle returns.
	 */
	List<ITranslationBundle> getNotBaseTranslationBundles();
}

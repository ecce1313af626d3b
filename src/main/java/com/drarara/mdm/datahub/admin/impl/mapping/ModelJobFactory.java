package com.drarara.mdm.datahub.admin.impl.mapping;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.admin.model.DataHubModel;
import com.drarara.mdm.datahub.admin.model.Entity;
import com.drarara.mdm.datahub.admin.model.EntityType;
import com.drarara.mdm.datahub.admin.model.LegacyWorkflow;
import com.drarara.mdm.datahub.admin.model.ModelElementBase;
import com.drarara.mdm.datahub.admin.model.ModelJob;
import com.drarara.mdm.datahub.admin.model.ModelJobParam;
import com.drarara.mdm.datahub.admin.model.ModelJobTask;
import com.drarara.mdm.datahub.admin.model.Reference;
import com.drarara.mdm.datahub.admin.model.SplitDuplicatePropagationType;
import com.drarara.mdm.datahub.admin.model.Stepper;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;
import com.drarara.mdm.runtime.model.logical.ModelJobType;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobTaskImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Builds {@link IModelJob}, i.e. Jobs.
 *
 * <p>
 * Supported kinds of Jobs :
 * <ul>
 * <li>Default jobs, built by this class on the "Default" queue with one task per entity:
 * <ul>
 * <li>Workflow Job : named {@link IModelJob#workflowJobName(String)}, containing the workflow entities and all their
 * children entities,</li>
 * <li>Workflow Submit Jobs : each named {@link IModelJob#workflowSubmitJobName(String)} containing the given
 * entities,</li>
 * <li>Direct Authoring Job : named {@link IModelJob#directAuthoringJobName(String)}, containing the stepper entities
 * and their sub entities,</li>
 * <li>Duplicates Management Jobs : each one named {@link IModelJob#dupsMgmtJobName(String)} containing tasks for the
 * fuzzy matched entity and the entities linked to it,</li>
 * <li>Direct Delete Jobs : each one named {@link IModelJob#directDeleteJobName(String)}, see
 * {@link #buildDirectDeleteJob(ModelImpl, IEntity)}.</li>
 * </ul>
 * <li>User defined Jobs retrieved from the {@link ModelJob}s of the source model.</li>
 * </ul>
 */
final class ModelJobFactory {

   private ModelJobFactory() {
      // NOP
   }

   /**
    * Builds the user defined jobs of the source model and adds them to the model.
    */
   static void buildUserDefinedJobAndMutate(final ModelImpl model, final DataHubModel source) {

      // Jobs are added in the order of the source model.
      for (final ModelJob sourceJob : source.getModelJobs()) {
         model.addModelJob(buildUserDefinedJob(model, sourceJob));
      }
   }

   static ModelJobImpl buildDirectAuthoringDefaultJob(final DataHubModel dataHubModel, final ModelImpl modelImpl, final Stepper stepper) {

      // The stepper entities are expanded through findEntitySubEntities, keeping the first
      // occurrence of each entity. The job is already added to the model by buildModelJob.
      return buildModelJob(modelImpl, toLogicalEntities(modelImpl,
            withSubEntities(dataHubModel, StepperFactory.findStepperEntities(dataHubModel, stepper))), IModelJob.directAuthoringJobName(stepper.getName()));
   }

   static ModelJobImpl buildWorkflowSubmitJob(final ModelImpl modelImpl, final String workflowName, final Collection<IEntity> entities) {

      // Builds one task per given entity, in the collection's order, and adds the job to the
      // model.
      return buildModelJob(modelImpl, entities, IModelJob.workflowSubmitJobName(workflowName));
   }

   private static ModelJobImpl buildModelJob(final ModelImpl model,
                                             final Collection<IEntity> entities,
                                             final String jobName) {
      final String queueName;
      final ModelJobType jobType;

      {
         queueName = "Default";
         jobType = ModelJobType.INTEGRATION;
      }
      final ModelJobImpl modelJob = new ModelJobImpl(model, jobName, queueName, jobType);
      // Only the analyze-stats parameter is set. Map.of makes these params immutable.
      modelJob.setParams(Map.of(ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(), getParamAnalyzeStatsForDefaultJobs()));
      final List<IModelJobTask> tasks = entities.stream()//
            .map(entity -> {
               final String taskName;

               {
                  // The task is named after the entity, so every task in a default job has a
                  // different name only if the entities do.
                  taskName = entity.getName();

               }
               return new ModelJobTaskImpl(modelJob, taskName, entity);
            })//
            .collect(Collectors.toList());
      modelJob.setModelJobTasks(tasks);
      // The job is registered on the model here, so callers get back a job that is already added.
      model.addModelJob(modelJob);
      return modelJob;
   }

   private static ModelJobImpl buildUserDefinedJob(final ModelImpl model, final ModelJob source) {
      final ModelJobImpl modelJob = new ModelJobImpl(model, source.getName(), source.getQueueName(),
            translateJobType(source.getJobType()));
      Translator.setTranslations(model.getLabelProvider(), modelJob, source, "Description");
      // If two parameters share a name, the last one wins.
      final Map<String, String> params = new HashMap<>();
      for (final ModelJobParam param : source.getJobParams()) {
         params.put(param.getName(), param.getValue());
      }
      modelJob.setParams(params);
      final List<IModelJobTask> modelJobTasks = new ArrayList<>();
      for (final ModelJobTask task : source.getModelTasks()) {
         // Entities are looked up by name on the model, so they have to be built into it before
         // the jobs.
         final ModelJobTaskImpl modelJobTask = new ModelJobTaskImpl(modelJob,
               task.getName(),
               model.getEntity(task.getEntity().getName()),
               task.isSourceDataEnrichmentEnabled(),
               task.isSourceValidationEnabled(),
               task.isMatchEnabled(),
               task.isConsolidationEnabled(),
               task.isConsolidatedDataEnrichmentEnabled(),
               task.isPostConsoValidationEnabled());
         modelJobTasks.add(modelJobTask);
      }
      modelJob.setModelJobTasks(modelJobTasks);
      // Not added to the model here; buildUserDefinedJobAndMutate does that.
      return modelJob;
   }

   private static ModelJobType translateJobType(final com.drarara.mdm.datahub.admin.model.ModelJobType sourceJobType) {
      // Only INTEGRATION is supported. Any other value, including null, throws.
      if (com.drarara.mdm.datahub.admin.model.ModelJobType.INTEGRATION == sourceJobType) {
         return ModelJobType.INTEGRATION;
      } else {
         throw new IllegalArgumentException("unsupported Job Type: " + sourceJobType);
      }
   }

   /**
    * <p>
    * Computes the entities of the duplicates management job of a fuzzy matched entity: the entity itself and,
    * transitively, the entities referencing it through references accepted by the following rule:
    * <ul>
    * <li>when the property <code>xdm.dupsmgmt.autojob.includeEntitiesRequiringReconsolidation</code> is true (default),
    * references to a fuzzy matched entity from a multi-publisher entity,</li>
    * <li>otherwise, references between two fuzzy matched entities whose split duplicate propagation is "reset
    * matching".</li>
    * </ul>
    */
   private static List<Entity> getDupsJobRequiredEntities(final Entity sourceEntity, final DataHubModel sourceModel) {
      // Throws IllegalStateException for any entity that is not fuzzy matched.
      Preconditions.checkState(sourceEntity.getEntityType() == EntityType.FUZZY_MATCHED);
      return computeSelfAndReferencingEntitiesForJob(sourceEntity, reference -> {
         // The property is read for each tested reference, with a default of true. Example: A is
         // fuzzy matched, and multi-publisher entities C and B reference A. The result is [A, B,
         // C].
         if (SystemProperties.booleanProp("xdm.dupsmgmt.autojob.includeEntitiesRequiringReconsolidation", true)) {
            if (reference.getToEntity().getEntityType() == EntityType.FUZZY_MATCHED) {
               // include multi-publisher entities referencing the fuzzy matched entity
               if (EntityRelFactory.isMultiPub(reference.getFromEntity())) {
                  return true;
               }
            }
         } else {
            if (reference.getToEntity().getEntityType() == EntityType.FUZZY_MATCHED && reference.getFromEntity().getEntityType() == EntityType.FUZZY_MATCHED
                  && reference.getSplitDuplicatePropagation() == SplitDuplicatePropagationType.RESET_MATCHING) {
               return true;
            }
         }
         return false;
      }, sourceModel);
   }

   /**
    * This scans every reference of the model once per visited entity.
    */
   private static List<Reference> getUsedInReferencesTos(final Entity sourceEntity, final DataHubModel sourceModel) {
      final List<Reference> references = new ArrayList<>();
      sourceModel.getReferenceRels().forEach(reference -> {
         if (reference.getToEntity().equals(sourceEntity)) {
            references.add(reference);
         }
      });
      return references;
   }


   /**
    * Returns the passed <code>sourceEntity</code> followed, breadth first, by the entities transitively referencing it
    * through references accepted by <code>referencingRefPredicate</code>. Entities of a same level are sorted by name.
    */
   private static List<Entity> computeSelfAndReferencingEntitiesForJob(final Entity sourceEntity, final Predicate<Reference> referencingRefPredicate,
         final DataHubModel sourceModel) {
      // Insertion order gives the breadth-first result. The set also acts as the visited set, so
      // reference cycles end.
      final Set<Entity> entities = new LinkedHashSet<>();
      final LinkedList<Entity> queue = new LinkedList<>();
      queue.add(sourceEntity);
      while (!queue.isEmpty()) {
         final Entity next = queue.removeFirst();
         // An entity can be queued several times. Only its first dequeue is kept and expanded.
         if (!entities.contains(next)) {
            entities.add(next);
            final List<Entity> childrenEntities = getUsedInReferencesTos(next, sourceModel).stream()
                  .filter(referencingRefPredicate) //
                  .map(Reference::getFromEntity)//
                  .sorted(Ordering.natural().onResultOf(ModelElementBase::getName)) //
                  .toList();
            queue.addAll(childrenEntities);
         }
      }
      // Callers get an immutable snapshot.
      return ImmutableList.copyOf(entities);
   }


   static ModelJobImpl buildDupsMgmtJob(final ModelImpl model, final Entity sourceEntity, final DataHubModel sourceModel) {
      return buildModelJob(model, toLogicalEntities(model, getDupsJobRequiredEntities(sourceEntity, sourceModel)),
            IModelJob.dupsMgmtJobName(sourceEntity.getName()));
   }

   static ModelJobImpl buildWorkflowDefaultJob(final ModelImpl model, final DataHubModel sourceModel, final LegacyWorkflow sourceWorkflow) {
      // Collecting to a set drops children shared by several workflow entities. The set's
      // iteration order, and so the task order, is unspecified.
      return buildModelJob(model, toLogicalEntities(model, LegacyWorkflowFactory.getWorkflowEntities(sourceModel, sourceWorkflow).stream() //
            .flatMap(e -> EntityRelFactory.findAllChildrenEntities(sourceModel, e))
            .collect(Collectors.toSet())),
            IModelJob.workflowJobName(sourceWorkflow.getName()));
   }

   private static Collection<IEntity> toLogicalEntities(final ModelImpl model, final Collection<Entity> entities) {

      // Each source entity is replaced by the model entity of the same name.
      return entities.stream()
            .map(entity -> model.getEntity(entity.getName()))
            .toList();
   }

   private static String getParamAnalyzeStatsForDefaultJobs() {
      // The property value is passed through as a string, with a default of "false".
      return SystemProperties.stringProp("com.drarara.mdm.defaultJobs.paramAnalyzeStats", "false");
   }

   private static List<Entity> withSubEntities(final DataHubModel dataHubModel, final Collection<Entity> entities) {
      // distinct() keeps the first occurrence, so entities shared between steppers give one task.
      return entities.stream().flatMap(e -> EntityRelFactory.findEntitySubEntities(dataHubModel, e).stream()).distinct().toList();
   }

   /**
    * <p>
    * Creates the
    * {@link IModelJob} for the specified {@link IEntity} in the specified {@link ModelImpl}
    *
    * <p>
    * {@link IModelJob#getName()} is computed by
    * {@link IModelJob#directDeleteJobName(String)}<br>
    * The {@link IModelJob#getQueueName()} is fixed to "Default"<br>
    * The job holds one {@link IModelJobTask} on the entity, with the delete phase enabled and the integration phases
    * enabled only for non basic entities.
    * {@link ModelJobParamDescriptor#PARAM_ANALYZE_STATS} is set from the
    * <code>com.drarara.mdm.defaultJobs.paramAnalyzeStats</code> property (default "false").<br>
    *
    * @param modelImpl
    *           the Model to add the generated {@link IModelJob} to
    * @param rtEntity
    *           the entity being deleted for which to create the {@link IModelJob}.
    * @return the generated {@link IModelJob}
    */
   public static IModelJob buildDirectDeleteJob(final ModelImpl modelImpl, final IEntity rtEntity) {
      final String jobName = IModelJob.directDeleteJobName(rtEntity.getEntityName());
      final String queueName = "Default";
      final ModelJobType jobType = ModelJobType.INTEGRATION;
      final ModelJobImpl job = new ModelJobImpl(modelImpl, jobName, queueName, jobType);
      // There is exactly one task, on the deleted entity.
      job.setModelJobTasks(List.of(new ModelJobTaskImpl(job, rtEntity.getName(), rtEntity)));
      job.setParams(Map.of(ModelJobParamDescriptor.PARAM_ENABLE_DELETE_PHASE.getParameterName(), "true",
            ModelJobParamDescriptor.PARAM_ENABLE_INTEGRATION_PHASES.getParameterName(), rtEntity.isBasic() ? "false" : "true",
            ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(), getParamAnalyzeStatsForDefaultJobs()));
      // Registered on the model before it is returned.
      modelImpl.addModelJob(job);
      return job;
   }

}

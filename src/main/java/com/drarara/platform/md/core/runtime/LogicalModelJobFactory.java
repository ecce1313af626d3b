/*
 * Builds the runtime jobs of a logical model from design-time definitions and registers each one
 * on the ModelImpl it is given. Default jobs for workflows, direct-authoring steppers and
 * duplicate management all go through addModelJob, which makes an INTEGRATION job on the Default
 * queue with one task per logical entity. Direct delete jobs hold a single task plus extra phase
 * parameters. User-defined jobs copy their name, queue, parameters and task flags from the design
 * model. Design entities are resolved to logical ones by name through model.getEntity, so the
 * logical model must already hold those entities before any job is added.
 */
package com.drarara.platform.md.core.runtime;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IModelJob;
import com.drarara.mdm.runtime.model.logical.IModelJobTask;
import com.drarara.mdm.runtime.model.logical.ModelJobParamDescriptor;
import com.drarara.mdm.runtime.model.logical.ModelJobType;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelJobTaskImpl;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;
import com.drarara.platform.md.domain.model.ModelJob;
import com.drarara.platform.md.domain.model.ModelJobParam;
import com.drarara.platform.md.domain.model.ModelJobTask;
import com.drarara.platform.md.domain.model.Stepper;
import com.drarara.platform.md.domain.model.Workflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class LogicalModelJobFactory {

    /**
     * Queue used by every job this class generates itself; user-defined jobs keep the queue set in
     * their design.
     */
    private static final String DEFAULT_QUEUE_NAME = "Default";

    /**
     * Unlike the other default-job adders, this takes logical entities already resolved by the
     * caller, so no name lookup or sub-entity expansion happens here.
     */
    public ModelJobImpl addWorkflowSubmitJob(ModelImpl modelImpl, String workflowName, Collection<IEntity> entities) {
        return addModelJob(modelImpl, entities, IModelJob.workflowSubmitJobName(workflowName));
    }

    public ModelJobImpl addWorkflowDefaultJob(ModelImpl modelImpl, Workflow modelWorkflow) {
        // The job gets one task per entity found among the sub-entities of the workflow's
        // entities.
        return addModelJob(modelImpl, toLogicalEntities(modelImpl, withSubEntities(modelWorkflow.getWorkflowEntities())),
                IModelJob.workflowJobName(modelWorkflow.getName()));
    }

    public ModelJobImpl addDirectAuthoringDefaultJob(ModelImpl modelImpl, Stepper stepper) {
        return addModelJob(modelImpl, toLogicalEntities(modelImpl, withSubEntities(stepper.getStepperEntities())),
                IModelJob.directAuthoringJobName(stepper.getName()));
    }

    /**
     * Flattens each entity's getAllSubEntities into one list; collecting through an immutable set
     * first drops repeats, so an entity reached from two roots yields a single task.
     */
    private static ImmutableList<Entity> withSubEntities(Collection<Entity> entities) {
        return entities.stream()
                .flatMap(e -> e.getAllSubEntities().stream())
                .collect(GuavaCollectors.toImmutableSet())
                .asList();
    }

    public ModelJobImpl addDirectDeleteJob(ModelImpl modelImpl, IEntity directDeleteEntity) {
        String jobName = IModelJob.directDeleteJobName(directDeleteEntity.getEntityName());

        // Unlike addModelJob, the only task here is the given entity itself, not its sub-entities.
        ModelJobImpl job = new ModelJobImpl(modelImpl, jobName, DEFAULT_QUEUE_NAME, ModelJobType.INTEGRATION);
        job.setModelJobTasks(ImmutableList.of(
                new ModelJobTaskImpl(job, directDeleteEntity.getName(), directDeleteEntity)));

        // The delete phase is always enabled; integration phases are switched off only for basic
        // entities, so a basic entity gets "false" and any other type gets "true".
        job.setParams(
                ImmutableMap.of(
                        ModelJobParamDescriptor.PARAM_ENABLE_DELETE_PHASE.getParameterName(), "true",
                        ModelJobParamDescriptor.PARAM_ENABLE_INTEGRATION_PHASES.getParameterName(), directDeleteEntity.isBasic() ? "false" : "true",
                        ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(), getParamAnalyzeStatsForDefaultJobs())
        );

        modelImpl.addModelJob(job);
        return job;
    }

    public ModelJobImpl addDupsMgmtJob(ModelImpl model, Entity entity) {
        // Tasks come from the entity's own list of entities required by its duplicates job,
        // without sub-entity expansion.
        return addModelJob(model, toLogicalEntities(model, entity.getDupsJobRequiredEntities()), IModelJob.dupsMgmtJobName(entity.getName()));
    }

    public void addUserDefinedModelJobs(ModelImpl pModelImpl, Model pModel) {

        // Each design job is converted and registered in design-model order; a job type other than
        // INTEGRATION makes translateJobType throw and stops the loop, leaving the jobs before it
        // registered.
        for (ModelJob job : pModel.getModelJobs()) {
            ModelJobImpl rtjob = createUserDefinedModelJob(pModelImpl, job);
            pModelImpl.addModelJob(rtjob);
        }

    }

    private ModelJobImpl createUserDefinedModelJob(ModelImpl pModelImpl, ModelJob pJob) {
        ModelJobImpl rtjob = new ModelJobImpl(pModelImpl, pJob.getName(), pJob.getQueueName(), translateJobType(pJob.getJobType()));
        LogicalModelFactory.setTranslations(pModelImpl.getLabelProvider(), rtjob, pJob, "Description");

        // Parameters are copied as name/value strings; if two share a name, the later one wins.
        HashMap<String, String> params = new HashMap<>();
        for (ModelJobParam param : pJob.getJobParams()) {
            params.put(param.getName(), param.getValue());
        }
        rtjob.setParams(params);

        List<IModelJobTask> rttasks = new ArrayList<>();
        // Tasks follow the design's sorted order, and each task's entity is looked up by name in
        // the logical model; the six phase flags are passed to the task constructor in this order.
        for (ModelJobTask task : pJob.getSortedModelTasks()) {
            ModelJobTaskImpl rttask = new ModelJobTaskImpl(rtjob, task.getName(), pModelImpl.getEntity(task.getEntity().getName()),
                    task.isSourceDataEnrichmentEnabled(), task.isSourceValidationEnabled(), task.isMatchEnabled(),
                    task.isConsolidationEnabled(), task.isConsolidatedDataEnrichmentEnabled(),
                    task.isPostConsoValidationEnabled());
            rttasks.add(rttask);
        }
        rtjob.setModelJobTasks(rttasks);

        return rtjob;

    }

    private ModelJobImpl addModelJob(ModelImpl modelImpl, Collection<IEntity> entities, String jobName) {
        String queueName = DEFAULT_QUEUE_NAME;
        ModelJobImpl job =
                new ModelJobImpl(modelImpl, jobName, queueName, ModelJobType.INTEGRATION);
        // Default jobs carry only the analyze-stats parameter.
        job.setParams(
                ImmutableMap.of(
                        ModelJobParamDescriptor.PARAM_ANALYZE_STATS.getParameterName(), getParamAnalyzeStatsForDefaultJobs()));

        // Each task is named after its logical entity, so task names follow entity names one to
        // one.
        List<IModelJobTask> tasks =
                entities.stream()
                        .map(dtEntity -> {
                            String taskName = dtEntity.getName();
                            return new ModelJobTaskImpl(job, taskName, dtEntity);
                        })
                        .collect(Collectors.toList());
        job.setModelJobTasks(tasks);
        modelImpl.addModelJob(job);
        return job;
    }

    private String getParamAnalyzeStatsForDefaultJobs() {
        // The system property is read on every call, and the string "false" is used when it is
        // unset.
        return SystemProperties.stringProp("com.drarara.mdm.defaultJobs.paramAnalyzeStats", "false");
    }

    private Collection<IEntity> toLogicalEntities(ModelImpl model, Collection<Entity> entities) {
        return entities.stream()
                .map(entity -> model.getEntity(entity.getName()))
                .collect(Collectors.toList());
    }

    /**
     * Only INTEGRATION maps across; any other design type raises a RuntimeException that names it.
     */
    private ModelJobType translateJobType(com.drarara.platform.md.domain.model.ModelJobType pJobType) {
        if (pJobType == com.drarara.platform.md.domain.model.ModelJobType.INTEGRATION) {
            return ModelJobType.INTEGRATION;
        } else {
            throw new RuntimeException("unsupported Job Type: " + pJobType);
        }
    }

}

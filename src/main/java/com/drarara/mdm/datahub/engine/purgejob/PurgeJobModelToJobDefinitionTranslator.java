/*
 * Turns a purge job model into a platform JobDefinition named PURGE_DATA_BRANCH. Container
 * adapters build a nested tree. First comes one top-level group holding a subgroup per data phase.
 * Then comes an optional repository group with an init database task and a Java task, and last the
 * finishing database tasks placed straight on the job. Each model database task passes through
 * addTaskDefinition, which picks the platform task type from the model interface and copies the
 * shared settings. The ObjMgr given at construction is handed to every JobDefinition built.
 */
package com.drarara.mdm.datahub.engine.purgejob;

import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.mdm.datahub.engine.purgejob.model.IDBQueryTaskDefinition;
import com.drarara.mdm.datahub.engine.purgejob.model.IDBTaskDefinition;
import com.drarara.mdm.datahub.engine.purgejob.model.IDBUpdateTaskDefinition;
import com.drarara.mdm.datahub.engine.purgejob.model.IPurgeDataPhase;
import com.drarara.mdm.datahub.engine.purgejob.model.IPurgeJob;
import com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition;
import com.drarara.platform.repository.domain.repository.CommitMode;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JavaTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;

public class PurgeJobModelToJobDefinitionTranslator {
    /**
     * Passed into each new JobDefinition; the translator keeps no other state between calls.
     */
    private final ObjMgr objMgr;

    public PurgeJobModelToJobDefinitionTranslator(ObjMgr objMgr) {
        this.objMgr = objMgr;
    }

    /**
     * Builds a fresh definition on each call, adding groups and tasks in the order the model lists
     * return them.
     */
    public JobDefinition getPurgeJobDefinition(IPurgeJob pJob) {
        JobDefinition jDefinition = new JobDefinition(objMgr);
        jDefinition.setName("PURGE_DATA_BRANCH");
        // The adapters give the job and each group the same add methods, so addTaskDefinition can
        // place a task at any level of the tree.
        ITaskDefContainer jobGroupAdapter = new JobTaskDefContainer(jDefinition);
        GroupTaskDefinition gdDef = jobGroupAdapter.addGroupTaskDefinition("Purge Data Phase");
        ITaskDefContainer groupTaskDefAdapter = new GroupTaskTaskDefContainer(gdDef);
        // The phase list must be non-null, and an empty list leaves the top group with no
        // subgroups. For example, phases A and B with two tasks each give groups A and B under
        // Purge Data Phase, each holding two DB tasks.
        for (IPurgeDataPhase dataPhase : pJob.getDataPurgePhases()) {
            GroupTaskDefinition entityGroup = groupTaskDefAdapter.addGroupTaskDefinition(dataPhase.getName());
            ITaskDefContainer entityGroupAdapter = new GroupTaskTaskDefContainer(entityGroup);
            for (IDBTaskDefinition taskDef : dataPhase.getDataPurgeTasks()) {
                addTaskDefinition(entityGroupAdapter, taskDef);
            }
        }
        // Without a repository task the job holds only the data group and the finishing tasks.
        if (pJob.getPurgeRepositoryTask() != null) {
            GroupTaskDefinition grDef = jobGroupAdapter.addGroupTaskDefinition("Purge Repository Phase");
            ITaskDefContainer repoGroupTaskDefAdapter = new GroupTaskTaskDefContainer(grDef);
            // The init task must be non-null and of a supported kind, or addTaskDefinition throws.
            addTaskDefinition(repoGroupTaskDefAdapter, pJob.getPurgeRepositoryTask().getInitTask());
            JavaTaskDefinition customTask = repoGroupTaskDefAdapter.addJavaTaskDefinition("Purge Repo Task",
                    pJob.getPurgeRepositoryTask().getCustomTaskClass());
            // The Java task reuses the init task's execute-when condition, so both are gated by
            // the same condition. The class name serves as both class and runnable key, and
            // errorOK false means its errors are not accepted.
            customTask.setExecuteWhen(pJob.getPurgeRepositoryTask().getInitTask().getExecuteWhenCondition());
            customTask.setRunnableKey(pJob.getPurgeRepositoryTask().getCustomTaskClass());
            customTask.setErrorOK(false);
        }

        // Finishing tasks go straight onto the job rather than into a group, after both phases.
        if (pJob.getFinishPurgeTask() != null) {
            for (IDBTaskDefinition task : pJob.getFinishPurgeTask()) {
                addTaskDefinition(jobGroupAdapter, task);
            }
        }
        // Added after all tasks, as a boolean parameter with the value true.
        jDefinition.addJobParam("V_PURGE_REPO", JobParamType.BOOLEAN, true);
        return jDefinition;
    }

    /**
     * Adds one platform DB task to the container, chosen by the model's interface, then copies the
     * fields common to both kinds. An update model becomes a DBUpdateTaskDefinition and a query
     * model a DBQueryTaskDefinition.
     */
    private void addTaskDefinition(ITaskDefContainer pContainer, IDBTaskDefinition pDefinition) {
        AbstractDBTaskDefinition definition;
        if (pDefinition instanceof IDBUpdateTaskDefinition updateDef) {
            DBUpdateTaskDefinition taskDef = pContainer.addDBUpdateTaskDefinition(pDefinition.getName(),
                    pDefinition.getSQL());
            definition = taskDef;
            // Maps the enum by constant name, so model MANUAL becomes the platform constant named
            // MANUAL. A null commit mode throws NullPointerException, and a name the platform enum
            // lacks throws IllegalArgumentException.
            taskDef.setCommitMode(CommitMode.valueOf(updateDef.getCommitMode().name()));
            taskDef.setInsertCounter(updateDef.isInsertCounter());
            taskDef.setUpdateCounter(updateDef.isUpdateCounter());
            taskDef.setDeleteCounter(updateDef.isDeleteCounter());
            taskDef.setMergeCounter(updateDef.isMergeCounter());
            taskDef.setErrorCounter(updateDef.isErrorCounter());
        } else if (pDefinition instanceof IDBQueryTaskDefinition) {
            DBQueryTaskDefinition taskDef = pContainer.addDBQueryTaskDefinition(pDefinition.getName(),
                    pDefinition.getSQL());
            definition = taskDef;
            taskDef.setSelectCounter(((IDBQueryTaskDefinition) pDefinition).isSelectCounter());
            // Set for every query task, since the model has no field for it.
            taskDef.setFullResultSet(true);
        } else {
            // DDL, load and loop model tasks implement neither interface and end here, so a job
            // containing one fails to build. A null task also reaches this branch and throws
            // NullPointerException from getClass.
            throw new IllegalStateException("Unsupported task definition " + pDefinition.getClass().getName());
        }
        // Shared settings are copied after the type-specific ones, and close-connection is always
        // turned on.
        definition.setExecuteWhen(pDefinition.getExecuteWhenCondition());
        definition.setPostExecute(pDefinition.getPostExecuteAction());
        definition.setErrorOK(pDefinition.isErrorOK());
        definition.setCloseConnection(true);
    }
}

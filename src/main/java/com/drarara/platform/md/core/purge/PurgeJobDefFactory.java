/*
 * Builds a job definition for purging a data branch from an IPurgeJob description, inside the
 * object manager of the work unit given to the constructor. getPurgeJobDefinition lays out a fixed
 * tree: a Purge Data Phase group with one subgroup per data phase, a Purge Repository Phase group,
 * an optional finishing task at job level, and two job parameters. addTaskDefinition turns each
 * database task description into a repository update or query task, copying its SQL, counters and
 * execution flags.
 */
package com.drarara.platform.md.core.purge;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.mdm.runtime.model.integration.IDBQueryTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IDBUpdateTaskDefinition;
import com.drarara.mdm.runtime.model.integration.IPurgeDataPhase;
import com.drarara.mdm.runtime.model.integration.IPurgeJob;
import com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JavaTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;

public class PurgeJobDefFactory {
    /**
     * Public name of the boolean job parameter declared at the end of getPurgeJobDefinition.
     */
    public static final String V_PURGEREPO = "V_PURGE_REPO";

    private IWorkUnit mRepositoryWorkUnit;

    public PurgeJobDefFactory(IWorkUnit pRepositoryWorkUnit) {
        mRepositoryWorkUnit = pRepositoryWorkUnit;
    }

    public JobDefinition getPurgeJobDefinition(IPurgeJob pJob) {
        JobDefinition jDefinition = new JobDefinition(
                mRepositoryWorkUnit.getObjMgr());
        jDefinition.setName("PURGE_DATA_BRANCH");

        ITaskDefContainer jobGroupAdapter = new JobTaskDefContainer(
                jDefinition);
        // Groups nest through adapters: each GroupTaskDefinition is wrapped in a
        // GroupTaskTaskDefContainer so that further groups or tasks can be added inside it.
        GroupTaskDefinition gdDef = jobGroupAdapter
                .addGroupTaskDefinition("Purge Data Phase");
        ITaskDefContainer groupTaskDefAdapter = new GroupTaskTaskDefContainer(
                gdDef);
        // Phases and tasks are added in the order the job returns them; for example, two phases of
        // three tasks each give two subgroups of three tasks under the data phase group.
        for (IPurgeDataPhase dataPhase : pJob.getDataPurgePhases()) {
            GroupTaskDefinition entityGroup = groupTaskDefAdapter
                    .addGroupTaskDefinition(dataPhase.getName());
            ITaskDefContainer entityGroupAdapter = new GroupTaskTaskDefContainer(
                    entityGroup);
            for (IDBTaskDefinition taskDef : dataPhase.getDataPurgeTasks()) {
                addTaskDefinition(entityGroupAdapter, taskDef);
            }
        }

        // This group is created even when the job has no repository purge task, in which case it
        // stays empty.
        GroupTaskDefinition grDef = jobGroupAdapter
                .addGroupTaskDefinition("Purge Repository Phase");
        ITaskDefContainer repoGroupTaskDefAdapter = new GroupTaskTaskDefContainer(
                grDef);
        if (pJob.getPurgeRepositoryTask() != null) {
            addTaskDefinition(repoGroupTaskDefAdapter,
                    pJob.getPurgeRepositoryTask().getInitTask());
            JavaTaskDefinition customTask = repoGroupTaskDefAdapter
                    .addJavaTaskDefinition("Purge Repo Task",
                            pJob.getPurgeRepositoryTask().getCustomTaskClass());
            // The Java task reuses the init task's execute-when condition and has its error-ok
            // flag set to false, whereas DB tasks take that flag from their own definition.
            customTask.setExecuteWhen(pJob.getPurgeRepositoryTask()
                    .getInitTask().getExecuteWhenCondition());
            customTask.setRunnableKey(
                    pJob.getPurgeRepositoryTask().getCustomTaskClass());
            customTask.setErrorOK(false);

        }
        if (pJob.getFinishPurgeTask() != null) {
            // The finish task goes directly on the job container, after both phase groups, rather
            // than inside a group.
            addTaskDefinition(jobGroupAdapter, pJob.getFinishPurgeTask());
        }
        jDefinition.addJobParam("V_DATABRANCH", JobParamType.LONG, null);
        jDefinition.addJobParam(V_PURGEREPO, JobParamType.BOOLEAN, null);
        return jDefinition;
    }

    private void addTaskDefinition(ITaskDefContainer pContainer,
            IDBTaskDefinition pDefinition) {
        AbstractDBTaskDefinition abstractTaskDef;

        // Update definitions are tested first, so a definition implementing both the update and
        // query interfaces becomes an update task.
        if (pDefinition instanceof IDBUpdateTaskDefinition) {
            IDBUpdateTaskDefinition updateDef = (IDBUpdateTaskDefinition) pDefinition;
            DBUpdateTaskDefinition taskDef = pContainer
                    .addDBUpdateTaskDefinition(pDefinition.getName(),
                            pDefinition.getSQL());
            abstractTaskDef = taskDef;
            taskDef.setCommitPostExecute(updateDef.isCommitPostExecute());
            taskDef.setInsertCounter(updateDef.isInsertCounter());
            taskDef.setUpdateCounter(updateDef.isUpdateCounter());
            taskDef.setDeleteCounter(updateDef.isDeleteCounter());
            taskDef.setMergeCounter(updateDef.isMergeCounter());
            taskDef.setErrorCounter(updateDef.isErrorCounter());
        } else if (pDefinition instanceof IDBQueryTaskDefinition) {
            DBQueryTaskDefinition taskDef = pContainer
                    .addDBQueryTaskDefinition(pDefinition.getName(),
                            pDefinition.getSQL());
            abstractTaskDef = taskDef;
            taskDef.setSelectCounter(
                    ((IDBQueryTaskDefinition) pDefinition).isSelectCounter());
            // Every query task is set to use the full result set, whatever its definition says.
            taskDef.setFullResultSet(true);
        } else {
            // Any other IDBTaskDefinition implementation is rejected, which aborts building the
            // whole job definition.
            throw new IllegalStateException("Unsupported task definition "
                    + pDefinition.getClass().getName());
        }
        // Settings shared by both task kinds are applied after the branch, and each generated DB
        // task is set to close its connection.
        abstractTaskDef
                .setExecuteWhen(pDefinition.getExecuteWhenCondition());
        abstractTaskDef.setPostExecute(pDefinition.getPostExecuteAction());
        abstractTaskDef.setErrorOK(pDefinition.isErrorOK());
        abstractTaskDef.setCloseConnection(true);
    }

}

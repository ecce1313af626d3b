/*
 * Starts a job named by key, root, model and job name, and returns its batch id.
 */
package com.drarara.mdm.datahub.engine.integjob;

import com.drarara.mdm.core.domain.BatchId;

public interface ChildJobStarter {

    BatchId startJob(String trtKey, String rootName, String modelName, String jobName);
}

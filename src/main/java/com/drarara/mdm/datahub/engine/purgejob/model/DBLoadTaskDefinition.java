/*
 * Describes a load task with separate input and output connections, an output SQL beside the
 * inherited SQL, fetch and batch sizes and six counter flags. The sizes are Integer objects, so
 * they can be null.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public interface DBLoadTaskDefinition extends IDBTaskDefinition {
        String getOutputSql();

        Integer getFetchSize();

        Integer getBatchSize();

        boolean isCommitPostExecute();

        boolean isUpdateCounter();

        String getInputConnectionName();

        String getOutputConnectionName();

        boolean isSelectCounter();

        boolean isDeleteCounter();

        boolean isErrorCounter();

        boolean isInsertCounter();

        boolean isMergeCounter();

}

/*
 * Holds the settings of a load task as plain getter and setter pairs with no checks. Boolean
 * fields start false and the strings and sizes start null, so each getter returns that value until
 * its setter runs. The output SQL is kept apart from the inherited SQL, so one task carries two
 * statements. The translator has no branch for this type and throws if it meets one.
 */
package com.drarara.mdm.datahub.engine.purgejob.model;

public class DBLoadTaskDefinitionImpl extends AbstractDBTaskDefinition implements DBLoadTaskDefinition {

            /**
             * Stored as a plain flag, unlike update tasks, which carry a CommitMode.
             */
            private boolean commitPostExecute;

            private boolean deleteCounter;

            private boolean errorCounter;

            private boolean insertCounter;

            private boolean mergeCounter;

            private boolean updateCounter;

            /**
             * Separate from the inherited getSQL text, which is still set through setSQL.
             */
            private String outputSql;

            /**
             * Boxed, so it stays null when unset, and unboxing that null into an int throws
             * NullPointerException.
             */
            private Integer fetchSize;

            private Integer batchSize;

            /**
             * Input and output connections are named independently, and either may be null.
             */
            private String inputConnectionName;

            private String outputConnectionName;

            /**
             * Kept apart from the write counters because it counts rows read.
             */
            private boolean selectCounter;

    /**
     * Only the name is set here; the SQL and every other field need their own setters.
     */
    public DBLoadTaskDefinitionImpl(String pName) {
            super(pName);
            }

            @Override
            public String getOutputSql() {
            return outputSql;
            }

            @Override
            public Integer getFetchSize() {
            return fetchSize;
            }

            @Override
            public Integer getBatchSize() {
            return batchSize;
            }

            @Override
            public boolean isCommitPostExecute() {
            return commitPostExecute;
            }

            @Override
            public boolean isUpdateCounter() {
            return updateCounter;
            }

            @Override
            public String getInputConnectionName() {
            return inputConnectionName;
            }

            @Override
            public String getOutputConnectionName() {
            return outputConnectionName;
            }

            @Override
            public boolean isSelectCounter() {
            return selectCounter;
            }

            @Override
            public boolean isDeleteCounter() {
            return deleteCounter;
            }

            @Override
            public boolean isErrorCounter() {
            return errorCounter;
            }

            @Override
            public boolean isInsertCounter() {
            return insertCounter;
            }

            @Override
            public boolean isMergeCounter() {
            return mergeCounter;
            }

    public void setCommitPostExecute(boolean commitPostExecute) {
            this.commitPostExecute = commitPostExecute;
            }

    public void setDeleteCounter(boolean deleteCounter) {
            this.deleteCounter = deleteCounter;
            }

    public void setErrorCounter(boolean errorCounter) {
            this.errorCounter = errorCounter;
            }

    public void setInsertCounter(boolean insertCounter) {
            this.insertCounter = insertCounter;
            }

    public void setMergeCounter(boolean mergeCounter) {
            this.mergeCounter = mergeCounter;
            }

    public void setUpdateCounter(boolean updateCounter) {
            this.updateCounter = updateCounter;
            }

    public void setOutputSql(String outputSql) {
            this.outputSql = outputSql;
            }

    /**
     * Accepts null, which clears a size set earlier.
     */
    public void setFetchSize(Integer fetchSize) {
            this.fetchSize = fetchSize;
            }

    /**
     * Accepts null the same way as setFetchSize.
     */
    public void setBatchSize(Integer batchSize) {
            this.batchSize = batchSize;
            }

    public void setInputConnectionName(String inputConnectionName) {
            this.inputConnectionName = inputConnectionName;
            }

    public void setOutputConnectionName(String outputConnectionName) {
            this.outputConnectionName = outputConnectionName;
            }

    public void setSelectCounter(boolean selectCounter) {
            this.selectCounter = selectCounter;
            }
}

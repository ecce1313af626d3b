package com.drarara.commons.sql;

/**
 * Receives the rows of a query one at a time.
 */
@FunctionalInterface
public interface ISQLRowProcessor {

    void processRow(SQLResultSet rs, RSProcessingStatus status);

    /**
     * Lets a processor end the reading of the rows early.
     */
    interface RSProcessingStatus {

        /** No row after the current one is given to the processor. */
        void stopProcessing();
    }
}

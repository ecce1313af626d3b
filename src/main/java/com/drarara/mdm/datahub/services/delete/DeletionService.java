package com.drarara.mdm.datahub.services.delete;

/**
 * Marks records for deletion; the integration job of the load deletes them.
 */
public interface DeletionService {

    /**
     * Marks the records of the scope, and the records that cascade from them, for deletion.
     *
     * @return the ID of the deletion operation
     * @throws DeletionAbortedException if the user may not delete some of the records, or if
     *                                  other records still reference them
     */
    DeleteOperationId markForDeletion(DeleteScope deleteScope, DeleteType deleteType, String deleteAuthor);
}

package com.drarara.mdm.datahub.admin.impl;

import com.drarara.mdm.runtime.model.dbschema.IDBSchema;

import java.util.ArrayList;
import java.util.List;

/**
 * Merge result of two DB Schema, including all the possible conflicts the
 * schemas to merge could carry. {@link #getMergedSchema()} may still be called
 * if there are problems, since the schemas gets merged in both cases. In this
 * case, it is up to the caller to decide what to do with the conflicted
 * mappings.
 * 
 *
 */
public class DBSchemaMergeResult {

    private List<String> mProblems = new ArrayList<>();
    private IDBSchema mDBSchema;

    /**
     * The list of all the problems that occurred during the merge, or an empty
     * list, if no problems were encountered.
     * 
     * @return List of conflicts text
     */
    public List<String> getProblems() {
        // The live list is returned, so the caller can see and change later additions.
        return mProblems;
    }

    /**
     * The merged schema. This method returns a schema even if problems exist
     * in the {@link DataLocationSchemaMerger#mergeDBSchemas(IDBSchema, IDBSchema)
     * merge} result.
     * 
     * @return Merged DBSchema
     */
    public IDBSchema getMergedSchema() {
        return mDBSchema;
    }

    public void addProblem(String pProblem) {
        mProblems.add(pProblem);
    }

    /**
     * Package-private so that only the merger in this package sets the schema. It does so after
     * all problems have been recorded.
     */
    void setDBSchema(IDBSchema pMerged) {
        mDBSchema = pMerged;
    }
}

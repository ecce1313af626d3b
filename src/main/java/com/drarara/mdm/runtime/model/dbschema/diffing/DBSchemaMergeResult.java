package com.drarara.mdm.runtime.model.dbschema.diffing;

import com.drarara.mdm.runtime.model.dbschema.IDBSchema;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Result of {@link DBSchemaMerger#mergeDBSchemas}: the merged schema and the problems met while
 * merging. The schema is set even when there are problems; the caller decides what to do with
 * them.
 */
public class DBSchemaMergeResult {

	/** Problems by index of the merged schema in the list given to the merger. */
	private final Map<Integer, List<String>> mProblems = new TreeMap<>();
	private IDBSchema mDBSchema;

	/**
	 * @return all problems, those of the second schema first, then those of the third and so on;
	 *         an empty list when the merge met none
	 */
	public List<String> getProblems() {
		List<String> problems = new ArrayList<>();
		for (List<String> schemaProblems : mProblems.values()) {
			problems.addAll(schemaProblems);
		}
		return problems;
	}

	public IDBSchema getMergedSchema() {
		return mDBSchema;
	}

	void addProblem(int pIndexOfMergedSchema, String pProblem) {
		mProblems.computeIfAbsent(pIndexOfMergedSchema, k -> new ArrayList<>()).add(pProblem);
	}

	void setDBSchema(IDBSchema pMerged) {
		mDBSchema = pMerged;
	}
}

/*
 * Holds the fixed navigation names used for lineage navigations between views, for callers to
 * match against navigation names such as those passed to getLineageNavigation or
 * containsNavigationNode. Several come as singular and plural pairs, for example MasterRecord and
 * MasterRecords, which are distinct strings and must not be swapped.
 */
package com.drarara.mdm.runtime.model.dataaccess;

public final class LineageNavigationNames {

	/**
	 * Throwing here means even a reflective call to the private constructor fails, so the class
	 * only ever serves as a holder of constants.
	 */
	private LineageNavigationNames() {
		throw new AssertionError();
	}

	public static final String LINEAGE_GOLDEN_RECORD = "GoldenRecord";
	public static final String LINEAGE_MASTER_RECORDS = "MasterRecords";
	public static final String LINEAGE_MASTER_RECORD = "MasterRecord";
	public static final String LINEAGE_ERRORS = "Errors";
	public static final String LINEAGE_SOURCE_RECORD = "SourceRecord";
	public static final String LINEAGE_SOURCE_RECORDS = "SourceRecords";
	public static final String LINEAGE_SOURCE_AUTHORING_RECORD = "SourceAuthoringRecord";
	public static final String LINEAGE_SOURCE_AUTHORING_RECORDS = "SourceAuthoringRecords";
	public static final String LINEAGE_RECORD_WITH_ERROR = "RecordWithError";
	public static final String LINEAGE_DUPS_CONSOLIDATED_GOLDEN = "DupsConsolidatedGolden";
	public static final String LINEAGE_RECORD1 = "Record1";
	public static final String LINEAGE_RECORD2 = "Record2";
	public static final String LINEAGE_INTEGRATION_MASTER_RECORDS = "IntegrationMasterRecords";
	public static final String LINEAGE_INTEGRATION_MASTER_RECORD = "IntegrationMasterRecord";
	public static final String LINEAGE_POST_CONSOLIDATION_ERRORS = "PostConsolidationErrors";
	public static final String LINEAGE_INTEGRATION_GOLDEN_RECORD = "IntegrationGoldenRecord";

	/**
	 * A separate group of names covering history records and the current golden or master record.
	 */
	public static final String LINEAGE_GOLDEN_HISTORY_RECORDS = "GoldenHistoryRecords";
	public static final String LINEAGE_MASTER_HISTORY_RECORDS = "MasterHistoryRecords";
	public static final String LINEAGE_CURRENT_GOLDEN_RECORD = "CurrentGoldenRecord";
	public static final String LINEAGE_CURRENT_MASTER_RECORD = "CurrentMasterRecord";

}

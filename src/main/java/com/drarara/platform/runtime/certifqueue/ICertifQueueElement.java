/*
 * Read-only view of one certification queue row, which ties a batch to its job log, load, data
 * location, branch and edition. The string constants are property names that filters and orderings
 * use to refer to this row; the repository filters on dataLocationName, branchID, editionID and
 * batchStatus, and sorts on batchID, jobLogStartDate and jobLogUUID. IDs are primitive longs,
 * while the row counts are boxed Longs and so may be null.
 */
package com.drarara.platform.runtime.certifqueue;

import com.drarara.commons.util.time.Duration;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoadType;

import java.util.Date;
import java.util.UUID;

public interface ICertifQueueElement {
	
	/**
	 * Every value except jobLogDuration equals a field name in CertifQueueElement; jobLogDuration
	 * has no field there because its getter computes it from the two job log dates.
	 */
	static final String BATCH_ID_PROPERTY="batchID";
	static final String BATCH_CREATOR="batchCreator";
	static final String LOAD_ID_PROPERTY="loadID";
	static final String JOB_LOG_UUID="jobLogUUID";
	static final String BATCH_STATUS_PROPERTY="batchStatus";
	static final String BATCH_SUBMIT_DATE="batchSubmitDate";
	static final String JOB_LOG_STATUS_PROPERTY="jobLogStatus";
	static final String JOB_LOG_MESSAGE_PROPERTY="jobLogMessage";
	static final String JOB_LOG_START_DATE_PROPERTY="jobLogStartDate";
	static final String JOB_LOG_END_DATE_PROPERTY="jobLogEndDate";
	static final String INSERT_COUNT_PROPERTY="insertCount";
	static final String UPDATE_COUNT_PROPERTY="updateCount";
	static final String MERGE_COUNT_PROPERTY="mergeCount";
	static final String ERROR_COUNT_PROPERTY="errorCount";
	static final String ROW_COUNT_PROPERTY="rowCount";
	static final String BRANCH_ID_PROPERTY="branchID";
	static final String EDITION_ID_PROPERTY="editionID";
	static final String DATA_LOCATION_NAME_PROPERTY="dataLocationName";
	static final String JOB_LOG_NAME_PROPERTY="jobLogName";
	static final String LOAD_TYPE_PROPERTY="loadType";
	static final String JOB_LOG_DURATION_PROPERTY="jobLogDuration";

	long getBatchID();
	
	String getBatchCreator();

	UUID getJobLogUUID();

	IntegrationBatchStatus getBatchStatus() ;

	Date getBatchSubmitDate() ;

	CertifQueueJobLogStatus getJobLogStatus() ;

	String getJobLogMessage() ;

	Date getJobLogStartDate() ;

	Date getJobLogEndDate() ;

	Long getInsertCount() ;

	Long getUpdateCount() ;

	Long getMergeCount() ;

	Long getErrorCount() ;

	Long getRowCount() ;

	long getBranchID() ;

	long getEditionID() ;

	String getDataLocationName() ;

	long getLoadID() ;

	String getJobLogName() ;

	IntegrationLoadType getLoadType() ;
	
	/**
	 * In CertifQueueElement this is null unless both the start date and the end date are known.
	 */
	Duration getJobLogDuration();
	
}

/*
 * Row object that the DAO layer fills from the view defined in CERTIF_QUEUE_ELEMENT_SELECT.sql.
 * Each annotated field names its column and, where the JDBC type differs from the field type, a
 * converter: numbers to long, bytes to UUID, clob to String, timestamps to Date and strings to
 * enums. The setters let the DAO or callers fill each value. Two getters compute values instead of
 * only returning a field: the job log status falls back to a value derived from the batch status,
 * and the duration is built from the job log start and end dates.
 */
package com.drarara.platform.runtime.certifqueue.impl;

import com.drarara.commons.dao.metadata.annot.DAOColMapping;
import com.drarara.commons.dao.metadata.annot.DAOTableMapping;
import com.drarara.commons.sql.conversion.BigDecimal2LongConverter;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.conversion.Clob2StringConverter;
import com.drarara.commons.sql.conversion.SqlTimestamp2UtilDateConverter;
import com.drarara.commons.sql.conversion.String2EnumConverter;
import com.drarara.commons.util.time.Duration;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.repository.domain.repository.IntegrationLoadType;
import com.drarara.platform.runtime.certifqueue.CertifQueueJobLogStatus;
import com.drarara.platform.runtime.certifqueue.ICertifQueueElement;

import java.util.Date;
import java.util.UUID;

@DAOTableMapping(viewSQLRes = "CERTIF_QUEUE_ELEMENT_SELECT.sql")
public class CertifQueueElement implements ICertifQueueElement {
	/**
	 * Both this field and jobLogUUID carry pk = true, so the mapped key covers the two columns
	 * together.
	 */
	@DAOColMapping(colName = "BATCHID", converterClass = BigDecimal2LongConverter.class, pk = true)
	private long batchID;
	
	@DAOColMapping(colName = "CREATOR")
	private String batchCreator;

	/**
	 * Not a key column, yet CertifQueueRepository.getJob looks up a single row by this value.
	 */
	@DAOColMapping(colName = "LOADID", converterClass = BigDecimal2LongConverter.class)
	private long loadID;
	
	@DAOColMapping(colName = "JOB_LOG_UUID", converterClass = ByteArray2UUIDConverter.class, pk = true)
	private UUID jobLogUUID;
	
	@DAOColMapping(colName = "BATCH_STATUS", converterClass = String2EnumConverter.class)
	private IntegrationBatchStatus batchStatus;
	
	@DAOColMapping(colName = "BATCH_SUBMIT_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private Date batchSubmitDate;
	
	@DAOColMapping(colName = "JOB_LOG_STATUS", converterClass = String2EnumConverter.class)
	private CertifQueueJobLogStatus jobLogStatus;
	
	/**
	 * The message is read from a CLOB column and converted to a String, so it can be longer than
	 * the other text columns.
	 */
	@DAOColMapping(colName = "JOB_LOG_MESSAGE", converterClass = Clob2StringConverter.class)
	private String jobLogMessage;
	
	@DAOColMapping(colName = "JOB_LOG_START_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private Date jobLogStartDate;
	
	@DAOColMapping(colName = "JOB_LOG_END_DATE", converterClass = SqlTimestamp2UtilDateConverter.class)
	private Date jobLogEndDate;
	
	/**
	 * The counts use boxed Long so that a null column value can be held as null; a primitive long
	 * cannot hold null.
	 */
	@DAOColMapping(colName = "INSERT_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long insertCount;
	
	@DAOColMapping(colName = "UPDATE_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long updateCount;
	
	@DAOColMapping(colName = "MERGE_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long mergeCount;
	
	@DAOColMapping(colName = "ERROR_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long errorCount;
	
	@DAOColMapping(colName = "ROW_COUNT", converterClass = BigDecimal2LongConverter.class)
	private Long rowCount;
	
	/**
	 * The repository's base filter requires this to equal the current branch number, while
	 * editionID only has to be less than or equal to the current edition number.
	 */
	@DAOColMapping(colName = "BRANCHID", converterClass = BigDecimal2LongConverter.class)
	private long branchID;
	
	@DAOColMapping(colName = "EDITIONID", converterClass = BigDecimal2LongConverter.class)
	private long editionID;
	
	@DAOColMapping(colName = "DLOC_NAME")
	private String dataLocationName;
	
	@DAOColMapping(colName = "JOB_LOG_NAME")
	private String jobLogName;
	
	@DAOColMapping(colName = "LOAD_TYPE", converterClass = String2EnumConverter.class)
	private IntegrationLoadType loadType;

	@Override
	public long getBatchID() {
		return batchID;
	}

	public void setBatchID(long pBatchID) {
		this.batchID = pBatchID;
	}
	
	public void setBatchCreator(String creator) {
		this.batchCreator = creator;
	}
	
	@Override
	public String getBatchCreator() {
		return batchCreator;
	}

	@Override
	public UUID getJobLogUUID() {
		return jobLogUUID;
	}

	public void setJobLogUUID(UUID pJobLogUUID) {
		this.jobLogUUID = pJobLogUUID;
	}

	@Override
	public IntegrationBatchStatus getBatchStatus() {
		return batchStatus;
	}

	public void setBatchStatus(IntegrationBatchStatus pBatchStatus) {
		this.batchStatus = pBatchStatus;
	}

	@Override
	public Date getBatchSubmitDate() {
		return batchSubmitDate;
	}

	public void setBatchSubmitDate(Date pBatchSubmitDate) {
		this.batchSubmitDate = pBatchSubmitDate;
	}

	/**
	 * Without a job log status, derives one from the batch status:
	 * a finished batch means a purged job log, otherwise the job is pending.
	 */
	@Override
	public CertifQueueJobLogStatus getJobLogStatus() {
		// A status derived below is written back into the field, so later calls return it directly
		// and no longer read batchStatus, even if setBatchStatus changes the batch status
		// afterwards.
		if (jobLogStatus != null) {
			return jobLogStatus;
		}
		// When no job log status is set, batchStatus must be non-null, or this line throws a
		// NullPointerException. For example, a row with no job log status whose batch status is
		// not finished gets PENDING.
		if (batchStatus.isFinishedStatus()) {
			jobLogStatus = CertifQueueJobLogStatus.PURGED;
		} else {
			jobLogStatus = CertifQueueJobLogStatus.PENDING;
		}
		return jobLogStatus;
	}

	public void setJobLogStatus(CertifQueueJobLogStatus pJobLogStatus) {
		this.jobLogStatus = pJobLogStatus;
	}

	@Override
	public String getJobLogMessage() {
		return jobLogMessage;
	}

	public void setJobLogMessage(String pJobLogMessage) {
		this.jobLogMessage = pJobLogMessage;
	}

	@Override
	public Date getJobLogStartDate() {
		return jobLogStartDate;
	}

	public void setJobLogStartDate(Date pJobLogStartDate) {
		this.jobLogStartDate = pJobLogStartDate;
	}

	@Override
	public Date getJobLogEndDate() {
		return jobLogEndDate;
	}

	public void setJobLogEndDate(Date pJobLogEndDate) {
		this.jobLogEndDate = pJobLogEndDate;
	}

	@Override
	public Long getInsertCount() {
		return insertCount;
	}

	public void setInsertCount(Long pInsertCount) {
		this.insertCount = pInsertCount;
	}

	@Override
	public Long getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(Long pUpdateCount) {
		this.updateCount = pUpdateCount;
	}

	@Override
	public Long getMergeCount() {
		return mergeCount;
	}

	public void setMergeCount(Long pMergeCount) {
		this.mergeCount = pMergeCount;
	}

	@Override
	public Long getErrorCount() {
		return errorCount;
	}

	public void setErrorCount(Long pErrorCount) {
		this.errorCount = pErrorCount;
	}

	@Override
	public Long getRowCount() {
		return rowCount;
	}

	public void setRowCount(Long pRowCount) {
		this.rowCount = pRowCount;
	}

	@Override
	public long getBranchID() {
		return branchID;
	}

	public void setBranchID(long pBranchID) {
		this.branchID = pBranchID;
	}

	@Override
	public long getEditionID() {
		return editionID;
	}

	public void setEditionID(long pEditionID) {
		this.editionID = pEditionID;
	}

	@Override
	public String getDataLocationName() {
		return dataLocationName;
	}

	public void setDataLocationName(String pDataLocationName) {
		this.dataLocationName = pDataLocationName;
	}

	@Override
	public long getLoadID() {
		return loadID;
	}

	public void setLoadID(long pLoadID) {
		this.loadID = pLoadID;
	}

	@Override
	public String getJobLogName() {
		return jobLogName;
	}

	public void setJobLogName(String pJobLogName) {
		this.jobLogName = pJobLogName;
	}

	@Override
	public IntegrationLoadType getLoadType() {
		return loadType;
	}

	public void setLoadType(IntegrationLoadType pLoadType) {
		this.loadType = pLoadType;
	}

	@Override
	public Duration getJobLogDuration() {
		// Both dates are read through their getters. For a job that is still running, with a start
		// date but no end date, the method returns null instead of a partial duration.
		if (getJobLogStartDate() != null && getJobLogEndDate() != null) {
			return Duration.betweenDates(getJobLogStartDate(), getJobLogEndDate());
		} else {
			return null;
		}
	}

}

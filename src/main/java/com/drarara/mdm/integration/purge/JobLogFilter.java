/*
 * Builds an SQL query over MTA_JOB_LOG from a JobLogFilterType, either one passed in or one filled
 * through the fluent methods on an empty instance. Each setter changes that one object and returns
 * this, so calls chain, and the since and last methods share a single timeframe. toSql renders it
 * through JobLogFilterUtils: a select, optional name and creator patterns, a status list, and
 * either a start-date bound or, for the NUMBER unit, a row-limited subquery ordered by newest
 * start date.
 */
package com.drarara.mdm.integration.purge;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.mdm.integration.joblogfilter.JobLogFilterType;
import com.drarara.mdm.integration.joblogfilter.JobLogFilterUtils;
import com.drarara.mdm.integration.joblogfilter.JobLogStatusListType;
import com.drarara.mdm.integration.joblogfilter.TimeFrameType;
import com.drarara.mdm.integration.joblogfilter.Unit;

public class JobLogFilter implements IJobLogFilter {

	// Table field names
	public static final String COL_START_DATE = "START_DATE";
	public static final String COL_STATUS = "STATUS";
	public static final String COL_CREATOR = "CREATOR";
	public static final String COL_NAME = "NAME";
	// Table name
	public static final String TABLE_NAME = "MTA_JOB_LOG";
	public static final String ORDER_BY = "START_DATE desc";
	public static final String CLASS_NAME = "JobLog";

	/**
	 * Every fluent method writes into this object, and asString reads it afresh on each call, so
	 * changes made after toSql show in later queries.
	 */
	private final JobLogFilterType jobLogFilterType;

	private JobLogFilter() {
		jobLogFilterType = new JobLogFilterType();
	}

	/**
	 * The given object is kept as is, so later fluent calls change the caller's instance too.
	 */
	public JobLogFilter(JobLogFilterType pJaxbFilter) {
		jobLogFilterType = pJaxbFilter;
	}

	public static JobLogFilter instance() {
		return new JobLogFilter();
	}

	public JobLogFilter jobNameLike(String pName) {
		jobLogFilterType.setJobName(pName);
		return this;
	}

	public JobLogFilter createdByLike(String pCreator) {
		jobLogFilterType.setCreatedBy(pCreator);
		return this;
	}

	/**
	 * A status is added at most once; repeats are ignored and insertion order is kept.
	 */
	public JobLogFilter status(JobLogStatus pStatus) {
		JobLogStatusListType statusList = jobLogFilterType.getStatus();
		if (statusList == null) {
			statusList = new JobLogStatusListType();
			jobLogFilterType.setStatus(statusList);
		}
		if (!statusList.getStatus().contains(pStatus)) {
			statusList.getStatus().add(pStatus);
		}
		return this;
	}

	/**
	 * The NUMBER unit makes asString limit rows instead of adding a date bound.
	 */
	public JobLogFilter last(int pNumber) {
		return internalSince(pNumber, Unit.NUMBER);
	}

	/**
	 * Overwrites the number and unit of one shared timeframe, so sinceDay(2).last(5) keeps only
	 * last(5); other timeframe fields, such as the after flag, are left as they were.
	 */
	private JobLogFilter internalSince(int pNumber, Unit pUnit) {
		TimeFrameType tftype = jobLogFilterType.getTimeframe();
		if (tftype == null) {
			tftype = new TimeFrameType();
			jobLogFilterType.setTimeframe(tftype);
		}
		tftype.setNumber(pNumber);
		tftype.setUnit(pUnit);
		return this;
	}

	public JobLogFilter sinceMonth(int pNumber) {
		return internalSince(pNumber, Unit.MONTH);
	}

	public JobLogFilter sinceWeek(int pNumber) {
		return internalSince(pNumber, Unit.WEEK);
	}

	public JobLogFilter sinceDay(int pNumber) {
		return internalSince(pNumber, Unit.DAY);
	}

	public JobLogFilter sinceHour(int pNumber) {
		return internalSince(pNumber, Unit.HOUR);
	}

	public JobLogFilter sinceMinute(int pNumber) {
		return internalSince(pNumber, Unit.MINUTE);
	}

	public JobLogFilter sinceSecond(int pNumber) {
		return internalSince(pNumber, Unit.SECOND);
	}

	/**
	 * Only JobLogFilterType and String are supported; any other class throws
	 * IllegalStateException.
	 */
	private <T> T internalAs(DBType dbType, Class<T> pClass) {
		if (JobLogFilterType.class.equals(pClass)) {
			return (T) jobLogFilterType;
		}
		if (String.class.equals(pClass)) {
			return (T) asString(dbType);
		}
		throw new IllegalStateException("Unsupported type " + pClass);
	}

	private String asString(DBType dbType) {
		SQLDialect dialect = dbType.getDialect();
		StringBuilder builder = new StringBuilder();

		TimeFrameType tftype = jobLogFilterType.getTimeframe();
		// The NUMBER unit switches to a row-limited subquery instead of a date condition.
		boolean rowLimit = tftype != null && Unit.NUMBER.equals(tftype.getUnit());

		JobLogFilterUtils.appendSelect(builder, new String[] { COL_START_DATE }, TABLE_NAME, CLASS_NAME, rowLimit);

		// Job name like
		if (StringUtils.hasText(jobLogFilterType.getJobName())) {
			JobLogFilterUtils.appendLikePattern(dialect, builder, COL_NAME, jobLogFilterType.getJobName());
		}
		// Created by like
		if (StringUtils.hasText(jobLogFilterType.getCreatedBy())) {
			JobLogFilterUtils.appendLikePattern(dialect, builder, COL_CREATOR, jobLogFilterType.getCreatedBy());
		}
		// Status where clause
		JobLogStatusListType statusList = jobLogFilterType.getStatus();
		// A missing or empty status list adds no status condition.
		if (statusList != null && statusList.getStatus().size() > 0) {
			JobLogFilterUtils.appendIn(builder, COL_STATUS, statusList.getStatus().toArray());
		}
		// Timeframe since
		if (!rowLimit && tftype != null) {
			JobLogFilterUtils.appendSince(dialect, builder, COL_START_DATE, tftype.getUnit(), tftype.getNumber(),
					tftype.isAfter());
		}

		// On SQL Server the subquery is closed before ORDER BY and the row limit follows it; on
		// other databases ORDER BY goes inside before closing the subquery.
		switch (dbType) {
		case SQLSERVER:
			if (rowLimit) {

				builder.append(") orig) subq ");
			}
			JobLogFilterUtils.appendOrderBy(builder, ORDER_BY);
			if (rowLimit) {
				builder.append(" ");
				JobLogFilterUtils.appendRowLimit(dialect, builder, tftype.getNumber().intValue(), tftype.isAfter());
			}
			break;
		default:
			JobLogFilterUtils.appendOrderBy(builder, ORDER_BY);
			if (rowLimit) {

				builder.append(") orig) subq ");
				JobLogFilterUtils.appendRowLimit(dialect, builder, tftype.getNumber().intValue(), tftype.isAfter());
			}
			break;
		}
		return builder.toString();
	}

	@Override
	public String toSql(DBType dbType) {
		return asString(dbType);
	}

}

/*
 * Builds an SQL query that selects the MTA_JOB_LOG UUIDs of job logs linked to one named data
 * location through job instance, job definition and data-location job rows, newest start date
 * first. Values are set through the AutoValue builder. toSql then fills the base template, adding
 * each non-null optional filter as an "and" line ahead of the __WHERE_CLAUSE__ marker. The period
 * string is parsed by ParsedPeriod into a direction, a count and a unit: time units add a
 * START_DATE bound relative to the current timestamp, while executions wraps the query in a
 * row-limited subquery.
 */
package com.drarara.mdm.integration.purge;

import com.google.auto.value.AutoValue;
import com.google.common.base.Joiner;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.JobLogStatus;
import com.drarara.platform.repository.domain.repository.JobType;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class DataLocJobLogFilter implements IJobLogFilter {
	/**
	 * Marker where optional clauses pile up: each step replaces it with its clause followed by the
	 * marker again, so clauses appear in the order they are added (job type, status, name, owner,
	 * date), and the last replace in toSql removes it.
	 */
	private static final String WHERE_CLAUSE = "__WHERE_CLAUSE__";
	private static final String DATA_LOCATION = "__DLOC_NAME__";
	private static final String VALUES = "__VALUES__";
	private static final String LIKE_NAME = "__LIKE_NAME__";
	private static final String DATE_CONSTRAINT = "__DATE_CONSTRAINT__";

	/**
	 * Only rows with CLASSNAME 'JobLog' are kept, and the inner joins drop any log whose instance,
	 * definition or data-location link is missing.
	 */
	private static final String SELECT_UUIDS = "select MTA_JOB_LOG.UUID" + " from MTA_JOB_LOG\n"
			+ "  inner join MTA_JOB_INSTANCE on MTA_JOB_LOG.R_JOBINSTANCE = MTA_JOB_INSTANCE.UUID\n"
			+ "  inner join MTA_JOB_DEF on MTA_JOB_INSTANCE.R_JOBDEF = MTA_JOB_DEF.UUID\n"
			+ "  inner join MTA_DATA_LOC_JOB on MTA_JOB_DEF.UUID = MTA_DATA_LOC_JOB.R_JOBDEF\n"
			+ "  inner join MTA_DATA_LOCATION on MTA_DATA_LOC_JOB.O_DATALOCATION = MTA_DATA_LOCATION.UUID\n"
			+ "  where MTA_JOB_LOG.CLASSNAME = 'JobLog'\n" + "    and MTA_DATA_LOCATION.NAME = '__DLOC_NAME__'\n"
			+ "__WHERE_CLAUSE__" + "  order by MTA_JOB_LOG.START_DATE desc\n";

	private static final String JOB_TYPE_WHERE_CLAUSE = "and MTA_DATA_LOC_JOB.JOBTYPE in (__VALUES__)\n";
	private static final String STATUS_WHERE_CLAUSE = "and MTA_JOB_LOG.STATUS in (__VALUES__)\n";
	private static final String JOB_NAME_WHERE_CLAUSE = "and MTA_JOB_LOG.NAME __LIKE_NAME__\n";
	private static final String JOB_OWNER_WHERE_CLAUSE = "and MTA_JOB_LOG.CREATOR __LIKE_NAME__\n";
	private static final String START_DATE_WHERE_CLAUSE = "and MTA_JOB_LOG.START_DATE __DATE_CONSTRAINT__\n";

	@Override
	public String toSql(DBType dbType) {
		final SQLDialect dialect = dbType.getDialect();

		// Doubling single quotes keeps the name inside the SQL literal, e.g. a'b becomes 'a''b'.
		String stmt = SELECT_UUIDS.replace(DATA_LOCATION, dataLocationName().nameString().replace("'", "''"));

		final Set<JobType> jobTypes = jobTypes();
		// A null set adds no job-type condition, while an empty set becomes IN (NULL) through
		// stringifySet and so matches nothing.
		if (jobTypes != null) {
			final String jobTypeClause = JOB_TYPE_WHERE_CLAUSE.replace(VALUES, stringifySet(jobTypes));
			stmt = stmt.replace(WHERE_CLAUSE, jobTypeClause + WHERE_CLAUSE);
		}
		final Set<JobLogStatus> statusSet = statusSet();
		if (statusSet != null) {
			final String jobTypeClause = STATUS_WHERE_CLAUSE.replace(VALUES, stringifySet(statusSet));
			stmt = stmt.replace(WHERE_CLAUSE, jobTypeClause + WHERE_CLAUSE);
		}
		final String jobNamePattern = jobNamePattern();
		if (jobNamePattern != null) {
			// The text from SQLDialectTemplates.like is placed right after the column name in
			// place of __LIKE_NAME__.
			final String namePatternClause = JOB_NAME_WHERE_CLAUSE.replace(LIKE_NAME,
					SQLDialectTemplates.like(jobNamePattern));
			stmt = stmt.replace(WHERE_CLAUSE, namePatternClause + WHERE_CLAUSE);
		}
		final String jobOwnerPattern = jobOwnerPattern();
		if (jobOwnerPattern != null) {
			final String ownerPatternClause = JOB_OWNER_WHERE_CLAUSE.replace(LIKE_NAME,
					SQLDialectTemplates.like(jobOwnerPattern));
			stmt = stmt.replace(WHERE_CLAUSE, ownerPatternClause + WHERE_CLAUSE);
		}

		// A null period gives null here, so no time or row limit applies; a malformed string
		// throws PeriodParseException before any SQL is returned.
		final ParsedPeriod period = ParsedPeriod.parse(period());

		if (period != null && period.unit != ParsedPeriod.Unit.EXECUTION) {

			// The constraint is always computed relative to now, going back in time
			final String numberVal = -period.number + "";
			// The unit picks which SQLDialectTemplates helper shifts the current timestamp by the
			// negated count.
			final String dateConstraint;
			switch (period.unit) {
			case MONTH:
				dateConstraint = SQLDialectTemplates.addMonths(SQLDialectTemplates.currentTimestamp(), numberVal);
				break;
			case WEEK:
				dateConstraint = SQLDialectTemplates.addWeeks(SQLDialectTemplates.currentTimestamp(), numberVal);
				break;
			case DAY:
				dateConstraint = SQLDialectTemplates.addDays(SQLDialectTemplates.currentTimestamp(), numberVal);
				break;
			case HOUR:
				dateConstraint = SQLDialectTemplates.addHours(SQLDialectTemplates.currentTimestamp(), numberVal);
				break;
			case MINUTE:
				dateConstraint = SQLDialectTemplates.addMinutes(SQLDialectTemplates.currentTimestamp(), numberVal);
				break;
			case SECOND:
				dateConstraint = SQLDialectTemplates.addSeconds(SQLDialectTemplates.currentTimestamp(), numberVal);
				break;
			default:
				// Only reachable if Unit gains a constant, since EXECUTION is excluded above and
				// every other unit has a case.
				throw new IllegalStateException(period.unit + ": unexpected period unit");
			}

			// For "after 3 days" the clause reads START_DATE >= (now minus 3 days), keeping recent
			// logs; "before 3 days" uses < and keeps older ones.
			stmt = stmt.replace(WHERE_CLAUSE,
					START_DATE_WHERE_CLAUSE.replace(DATE_CONSTRAINT,
							(period.direction == ParsedPeriod.Direction.AFTER ? " >= " : " < ") + dateConstraint)
							+ WHERE_CLAUSE);
		}

		// Period using number of last executions
		if (period != null && period.unit == ParsedPeriod.Unit.EXECUTION) {
			// The ordered query becomes a subquery so the row limit counts rows newest first;
			// AFTER uses getRowLimitClause(0, n) and BEFORE uses getFromRowLimitClause(n), e.g.
			// "after 5 executions" passes 0 and 5.
			stmt = "select * from (select ORIG.* from (\n" +

					stmt + "\n" +

					") ORIG) SUBQ " + (period.direction == ParsedPeriod.Direction.AFTER
							? dialect.getRowLimitClause(0, period.number)
							: dialect.getFromRowLimitClause(period.number));

		}

		// Removes the leftover marker, then hands the finished text to the dialect's
		// resolveTemplatedRequest for the database in use.
		return dialect.resolveTemplatedRequest(stmt.replace(WHERE_CLAUSE, ""));

	}

	/**
	 * Quotes each enum constant name as an SQL string literal, in the set's iteration order. For
	 * example, {A, B} gives 'A', 'B'. An empty set gives NULL, so the IN condition matches no row.
	 */
	private String stringifySet(final Set<? extends Enum> set) {
		if (set.isEmpty()) {
			return "NULL";
		}
		return Joiner.on(", ").join(set.stream().map(it -> "'" + it.name() + "'").collect(Collectors.toList()));
	}

	/**
	 * Not nullable, so the AutoValue build fails if it was never set.
	 */
	public abstract DataLocationName dataLocationName();

	@Nullable
	public abstract Set<JobType> jobTypes();

	@Nullable
	public abstract Set<JobLogStatus> statusSet();

	@Nullable
	public abstract String jobNamePattern();

	@Nullable
	public abstract String jobOwnerPattern();

	/**
	 * Free text such as "after 2 weeks", parsed only when toSql runs.
	 */
	@Nullable
	public abstract String period();

	public static Builder builder() {
		return new AutoValue_DataLocJobLogFilter.Builder();
	}

	/**
	 * Holds the result of parsing a period string: a direction, a non-negative count and a unit.
	 */
	public static class ParsedPeriod {
		public static enum Unit {
			EXECUTION, MONTH, WEEK, DAY, HOUR, MINUTE, SECOND
		}

		public static enum Direction {
			AFTER, BEFORE
		}

		public static class PeriodParseException extends RuntimeException {
			private PeriodParseException(final String message) {
				super(message);
			}
		}

		/**
		 * Case-insensitive, allows whitespace at either end and an optional trailing s, so "
		 * Before 12 Hours " matches.
		 */
		private static final Pattern PATTERN = Pattern
				.compile("^\\s*(after|before)\\s+" + "(\\d+)\\s+" + "(execution|month|week|day|hour|minute|second)s?"
						+ "\\s*$", Pattern.CASE_INSENSITIVE);
		/**
		 * Used only in the parse error message.
		 */
		private static final String PATTERN_STR = "after|before <n> execution|month|week|day|hour|minute|second(s)";

		public final Direction direction;
		public final int number;
		public final Unit unit;

		private ParsedPeriod(final Direction direction, final int number, final Unit unit) {
			this.direction = direction;
			this.number = number;
			this.unit = unit;
		}

		@Nullable
		public static ParsedPeriod parse(@Nullable final String period) {
			if (period == null) {
				return null;
			}

			final Matcher m = PATTERN.matcher(period);
			if (!m.matches()) {
				throw new PeriodParseException(String.format(
						"Unable to parse '%s' (expecting a string matching '%s')", period, PATTERN_STR));
			}
			// The captured words are regex alternatives, so upper-casing them gives valid enum
			// names; a count too large for an int makes parseInt throw NumberFormatException
			// rather than PeriodParseException.
			return new ParsedPeriod(Direction.valueOf(m.group(1).toUpperCase()), Integer.parseInt(m.group(2)),
					Unit.valueOf(m.group(3).toUpperCase()));
		}
	}

	/**
	 * AutoValue generates the implementation; each setter takes the matching property, and the
	 * nullable ones may be left unset.
	 */
	@AutoValue.Builder
	abstract public static class Builder {
		abstract public Builder dataLocationName(final DataLocationName dataLocationName);

		abstract public Builder jobTypes(@Nullable final Set<JobType> jobTypes);

		abstract public Builder statusSet(@Nullable final Set<JobLogStatus> statusSet);

		abstract public Builder jobNamePattern(@Nullable final String jobNamePattern);

		abstract public Builder jobOwnerPattern(@Nullable final String jobOwnerPattern);

		abstract public Builder period(@Nullable final String period);

		abstract public DataLocJobLogFilter build();
	}

}

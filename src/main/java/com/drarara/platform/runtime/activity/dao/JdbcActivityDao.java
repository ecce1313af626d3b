/*
 * Reads activity rows for one application and data branch over JDBC, either as a page sorted by
 * latest update or as a count of matching rows. Each find/count pair builds the same optional
 * QueryCondition, which pairs an SQL fragment with its named bindings. queryActivities or
 * countActivities passes that fragment to buildSelect, which splices it into a query template
 * loaded from a classpath resource. They then merge its bindings with the application and branch
 * parameters and run the query in a transaction through SQLUtils. Paged queries are wrapped by the
 * database dialect, and rows become Activity objects by reading columns in the order of
 * ACTIVITY_COLUMNS.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.conversion.ByteArray2UUIDConverter;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.time.DBCurrentDateProvider;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Appenders;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.time.CurrentDateProvider;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.runtime.activity.ActivityPriority;
import com.drarara.mdm.runtime.activity.ActivityStatus;
import com.drarara.mdm.runtime.activity.ActivityType;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.platform.DataBranchID;
import com.drarara.platform.runtime.activity.impl.Activity;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.sql.DataSource;

public class JdbcActivityDao implements ActivityDao {
    /**
     * Reads columns by position, 1 to 15, in the same order as ACTIVITY_COLUMNS, so reordering
     * that array means changing the indexes here too. UUID columns arrive as bytes and are
     * converted back to UUID. Status, priority and type are parsed from their stored text with
     * valueOf.
     */
    private class ActivityRowMapper implements ISQLRowMapper<Activity> {
        private IApplication application;

        public ActivityRowMapper(IApplication application) {
            super();
            this.application = application;
        }

        @Override
        public Activity mapRow(SQLResultSet rs) {
            // Every mapped Activity gets the application that the query was run for.
            Activity res = new Activity(this.application);
            res.setActivityUUID(ConversionUtils.byteArray2UUID(rs.getBytes(1)));
            res.setActivityRevision(rs.getLong(2));
            res.setActivityCreationDate(rs.getTimestamp(3));
            res.setActivityInitiator(rs.getString(4));
            res.setActivityUpdateDate(rs.getTimestamp(5));
            res.setActivityUpdateUser(rs.getString(6));
            res.setActivityStartComments(rs.getString(7));
            res.setLoadID(rs.getLong(8));
            res.setActivityStatus(ActivityStatus.valueOf(
                    rs.getString(9)));
            res.setActivitySubmitDate(rs.getTimestamp(10));
            res.setActivityLabel(rs.getString(11));
            res.setActivityPriority(ActivityPriority.valueOf(
                    rs.getString(12)));
            res.setWorkflowName(rs.getString(13));
            res.setDataBranchUUID(
                    ConversionUtils.byteArray2UUID(rs.getBytes(14)));
            res.setActivityType(
                    ActivityType.valueOf(rs.getString(15)));

            return res;
        }
    }

    private static final String V_PAGE_START = "V_PAGE_START";
    private static final String V_PAGE_END = "V_PAGE_END";

    /**
     * Turns a zero-based page start into an inclusive, 1-based row range. For example, pageStart
     * 20 and pageSize 10 bind V_PAGE_START 21 and V_PAGE_END 30. The sum is computed in long
     * arithmetic.
     */
    private static Map<String, Object> baseAndPagingParams(
            IApplication application, DataBranchID dataBranchID,
            long pageStart, int pageSize) {
        Map<String, Object> params = baseParams(application, dataBranchID);
        params.put(V_PAGE_START, pageStart + 1);
        params.put(V_PAGE_END, pageStart + pageSize);

        return params;
    }

    /**
     * Returns a fresh, mutable map so callers can add paging and condition bindings to it.
     * Condition bindings are merged in later with putAll, so a condition key named APP_NAME,
     * BRANCHNUM or DATALOC_NAME would replace the value set here.
     */
    private static Map<String, Object> baseParams(IApplication application,
            DataBranchID dataBranchID) {
        Map<String, Object> params = new HashMap<>();
        params.put("APP_NAME", application.getName());
        params.put("BRANCHNUM", dataBranchID.getBranchNumber());
        params.put("DATALOC_NAME", dataBranchID.getDataLocationName());

        return params;
    }

    /**
     * This single order defines three things: the select list, the column positions read by
     * ActivityRowMapper, and the column list given to the dialect's pagination wrapper.
     */
    private static final String[] ACTIVITY_COLUMNS = { "UUID", "REVISION",
            "CREDATE", "CREATOR", "UPDDATE", "UPDATOR", "DESCRIPTION", "LOADID",
            "STATUS", "SUBMIT_DATE", "LABEL", "PRIORITY", "WORKFLOW_NAME",
            "O_DATABRANCH", "LOAD_TYPE" };

    /**
     * Loaded once when the class initializes. buildSelect expects the %SELECT_EXPRS% and
     * %ADDITIONAL_CONDITION% placeholders in it.
     */
    private static final String BASE_QUERY_TEMPLATE = IOUtil
            .getResourceAsString(JdbcActivityDao.class,
                    "JdbcActivityDao_BaseQuery.sql");

    private static final String ACTIVITY_ALIAS = "A";
    private static final String ANYTASK_ALIAS = "ANYTASK";
    private static final String CURTASK_ALIAS = "CURTASK";
    /**
     * Builds the find select list by joining every column name with ", ", each preceded by the
     * activity alias.
     */
    private static final String SELECT_EXPRESSIONS_FOR_FIND =
            StringUtils.join(ACTIVITY_COLUMNS, ", ",
                    Appenders.prefix(ACTIVITY_ALIAS + "."));
    private static final String SELECT_EXPRESSIONS_FOR_COUNT = "count(*)";

    /**
     * A null condition becomes "1 = 1", so the template's condition slot always holds a valid
     * predicate. The condition is indented before it is substituted. String.replace substitutes
     * every occurrence of each placeholder. The order by clause is appended after the whole
     * template, so the template must end where an order by is allowed.
     */
    private static final String buildSelect(String selectExprs,
            String optionalCondition,
            String optionalOrderByCriteria) {
        String res = BASE_QUERY_TEMPLATE
                .replace("%SELECT_EXPRS%", selectExprs);
        String condition = optionalCondition == null
                ? "1 = 1"
                : optionalCondition;
        condition = StringUtils.indent(condition, "    ");
        res = res.replace("%ADDITIONAL_CONDITION%", condition);
        if (optionalOrderByCriteria != null) {
            res = res + "\norder by " + optionalOrderByCriteria;
        }
        return res;
    }

    private static final String buildSelect(String selectExprs,
            String optionalCondition) {
        return buildSelect(selectExprs, optionalCondition, null);
    }

    /**
     * Wraps a task predicate in an exists subquery over MTA_ACT_TASK rows whose O_ACTIVITY matches
     * the outer activity A.UUID. The predicate must therefore refer to task columns through the
     * ANYTASK alias.
     */
    private static final String anyTaskCondition(String taskCondition) {
        StringBuilder buf = new StringBuilder();
        buf.append("exists (\n");
        buf.append("  select 1\n");
        buf.append("  from MTA_ACT_TASK ").append(ANYTASK_ALIAS).append("\n");
        buf.append("  where\n");
        buf.append("    ").append(ANYTASK_ALIAS)
                .append(".O_ACTIVITY = A.UUID\n");
        buf.append("    and (\n");
        buf.append("      ")
                .append(StringUtils.indent(taskCondition, "      ")).append("\n");
        buf.append("    )\n");
        buf.append(")");
        return buf.toString();
    }

    /**
     * Matches activities the user created, or activities where any task was performed by the user.
     * The outer parentheses keep this "or" from binding with the other conditions that
     * QueryCondition.and joins to it.
     */
    private static final String USER_RELATED_FILTER =
            new StringBuilder("(").append("A.CREATOR = :USERNAME or ")
                    .append(anyTaskCondition(
                            ANYTASK_ALIAS + ".PERFORMER = :USERNAME"))
                    .append(")").toString();

    private static final String RECENT_FILTER =
            "A.UPDDATE between :PAST_DATE and :CURRENT_DATE";

    /**
     * Refers to the CURTASK alias, which must come from the template. It matches a current task
     * that the user has claimed but not yet completed.
     */
    private static final String IN_PROGRESS_FILTER = "CURTASK.UUID is not null "
            + "and CURTASK.PERFORMER = :PERFORMER "
            + "and CURTASK.CLAIMDATE is not null "
            + "and CURTASK.COMPLETION_DATE is null";

    /**
     * Matches a current task that nobody has claimed and whose role is in the list. %ROLES% is
     * replaced by numbered bind names, never by the role values themselves.
     */
    private static final String PENDING_FOR_ROLES_FILTER =
            "CURTASK.UUID is not null "
                    + "and CURTASK.CLAIMDATE is null and CURTASK.ROLE in (%ROLES%)";

    private static final String FOR_WORKFLOWS_FILTER = "A.WORKFLOW_NAME in (%WORKFLOWS%) ";

    /**
     * %EXCLUDED_IDS% is replaced by numbered bind names, and each one is bound to a UUID in byte
     * form.
     */
    private static final String EXCLUDE_IDS_FILTER =
            "A.UUID not in (%EXCLUDED_IDS%)";

    private static final String RECENT_FIRST_ORDER_BY = "A.UPDDATE desc";

    private final DataSource dataSource;
    private final CurrentDateProvider currentDateProvider;

    public JdbcActivityDao(DataSource dataSource,
            CurrentDateProvider currentDateProvider) {
        super();
        this.dataSource = Assert.assertArgumentNotNull(dataSource,
                "dataSource");
        this.currentDateProvider = Assert.assertArgumentNotNull(
                currentDateProvider, "currentDateProvider");
    }

    public JdbcActivityDao(DataSource dataSource) {
        // The current date used by the recent-activity filter comes from a DBCurrentDateProvider
        // built over the same data source.
        this(dataSource, new DBCurrentDateProvider(dataSource));
    }

    @Override
    public List<Activity> getActivities(IApplication application,
            DataBranchID dataBranchID, long pageStart,
            int pageSize) {
        // A null condition reaches buildSelect, which turns it into "1 = 1", so all activities of
        // the application and branch are paged.
        return queryActivities(application, dataBranchID, pageStart, pageSize,
                null // No additional query condition
        );
    }

    @Override
    public long getActivitiesCount(IApplication application,
            DataBranchID dataBranchID) {
        return countActivities(application, dataBranchID,
                null // No additional query condition
        );
    }

    @Override
    public Activity getActivity(IApplication application,
            DataBranchID dataBranchID, UUID activityUUID) {
        // Looks up one activity by UUID within the application and branch. The UUID is bound as a
        // byte array, matching how the mapper reads the UUID column.
        return SQLUtils.execute(this.dataSource, new ITransactionCallback<Activity>() {

            @Override
            public Activity doInTransaction(Connection conn) {
                Map<String, Object> selectParams = baseParams(application,
                        dataBranchID);
                selectParams.put("UUID",
                        ConversionUtils.uuid2ByteArray(activityUUID));

                return SQLUtils.querySingleRow(conn,
                        buildSelect(SELECT_EXPRESSIONS_FOR_FIND, "A.UUID = :UUID",
                                RECENT_FIRST_ORDER_BY),
                        selectParams, new ActivityRowMapper(application));
            }
        });
    }

    @Override
    public List<Activity> findUserRelatedActivities(IApplication application,
            DataBranchID dataBranchID, String userName, int maxRecentDays,
            Set<UUID> activitiyUUIDsToExclude,
            long pageStart, int pageSize) {
        // The same condition builder feeds both this method and getUserRelatedActivitiesCount, so
        // a page and its total always apply the same filter.
        return queryActivities(application, dataBranchID, pageStart, pageSize,
                userRelatedAndRecentQueryCondition(userName, maxRecentDays,
                        activitiyUUIDsToExclude));
    }

    @Override
    public long getUserRelatedActivitiesCount(IApplication application,
            DataBranchID dataBranchID, String userName, int maxRecentDays,
            Set<UUID> activitiyUUIDsToExclude) {
        return countActivities(application, dataBranchID,
                userRelatedAndRecentQueryCondition(userName, maxRecentDays,
                        activitiyUUIDsToExclude));
    }

    /**
     * Requires maxRecentDays to be 0 or more, and requires the exclusion set to be non-null with
     * no null elements. Integer.MAX_VALUE means no date limit, so the recent filter is left out.
     * An empty exclusion set skips the "not in" clause, which would otherwise become an empty "in
     * ()" list, and that is not valid SQL. With maxRecentDays 0, the range runs from now to now.
     */
    private QueryCondition userRelatedAndRecentQueryCondition(String userName,
            int maxRecentDays,
            Set<UUID> activitiyUUIDsToExclude) {
        Assert.assertArgumentCondition(maxRecentDays >= 0,
                "dayNumber must be >= 0");
        Assert.assertArgumentNotNull(activitiyUUIDsToExclude);
        Assert.assertArgumentElementsNotNull(activitiyUUIDsToExclude,
                "activitiyUUIDsToExclude should not contain null ids");
        List<QueryCondition> conditions = new ArrayList<>();
        conditions.add(userRelatedQueryCondition(userName));
        if (maxRecentDays != Integer.MAX_VALUE) {
            conditions.add(recentActivitiesQueryCondition(maxRecentDays));
        }
        if (!activitiyUUIDsToExclude.isEmpty()) {
            conditions.add(excludeByIDQueryCondition(activitiyUUIDsToExclude));
        }

        // All collected conditions are combined with "and". The user condition is always present.
        return QueryCondition.and(conditions);
    }

    @Override
    public List<Activity> findInProgressActivities(IApplication application,
            DataBranchID dataBranchID, String userName,
            long pageStart,
            int pageSize) {
        return queryActivities(application, dataBranchID, pageStart, pageSize,
                inProgressQueryCondition(userName));
    }

    @Override
    public long getInProgressActivitiesCount(IApplication application,
            DataBranchID dataBranchID, String userName) {
        return countActivities(application, dataBranchID,
                inProgressQueryCondition(userName));
    }

    private QueryCondition inProgressQueryCondition(String userName) {
        // Binds the user name to :PERFORMER in IN_PROGRESS_FILTER.
        return new QueryCondition(IN_PROGRESS_FILTER,
                Collections.<String, Object> singletonMap("PERFORMER",
                        userName));
    }

    @Override
    public List<Activity> findPendingActivities(IApplication application,
            DataBranchID dataBranchID, Set<String> userRoles, long pageStart,
            int pageSize) {
        return queryActivities(application, dataBranchID, pageStart, pageSize,
                pendingForRolesQueryCondition(userRoles));
    }

    @Override
    public long getPendingActivitiesCount(IApplication application,
            DataBranchID dataBranchID, Set<String> userRoles) {
        return countActivities(application, dataBranchID,
                pendingForRolesQueryCondition(userRoles));
    }

    @Override
    public List<Activity> findActivitiesByWorkflows(IApplication application,
            DataBranchID dataBranchID, Set<String> workflowNames,
            long pageStart, int pageSize) {
        // Returns early without touching the database, because an empty set would produce "in ()"
        // in FOR_WORKFLOWS_FILTER.
        if (workflowNames.isEmpty()) {
            return Collections.emptyList();
        }
        return queryActivities(application, dataBranchID, pageStart, pageSize,
                forWorkflowsQuerycondition(workflowNames));
    }

    @Override
    public long getActivitiesByWorkflowsCount(IApplication application,
            DataBranchID dataBranchID, Set<String> workflowNames) {
        // Same early return as the find method, so that a page and its count stay consistent for
        // an empty set.
        if (workflowNames.isEmpty()) {
            return 0;
        }
        return countActivities(application, dataBranchID,
                forWorkflowsQuerycondition(workflowNames));
    }

    /**
     * Builds the full find query with the recent-first ordering, has the dialect wrap it for
     * row-range pagination, and binds the page bounds computed by baseAndPagingParams.
     */
    private List<Activity> queryActivities(IApplication application,
            DataBranchID dataBranchID, long pageStart,
            int pageSize, QueryCondition optionalQueryCondition) {
        return SQLUtils.execute(this.dataSource,
                new ITransactionCallback<List<Activity>>() {

                    @Override
                    public List<Activity> doInTransaction(Connection conn) {
                        String sqlCondition = optionalQueryCondition == null
                                ? null
                                : optionalQueryCondition.getCondition();
                        String select = buildSelect(SELECT_EXPRESSIONS_FOR_FIND,
                                sqlCondition,
                                RECENT_FIRST_ORDER_BY);
                        // The dialect is looked up from DBMeta for the data source on every call.
                        // The wrapper refers to the bounds by the V_PAGE_START and V_PAGE_END bind
                        // names.
                        String wrappedSelect =
                                getSqlDialect().wrapForPagination(select,
                                        Arrays.asList(ACTIVITY_COLUMNS),
                                        V_PAGE_START, V_PAGE_END);
                        Map<String, Object> selectParams = baseAndPagingParams(
                                application, dataBranchID,
                                pageStart, pageSize);
                        // Condition bindings are added after the base parameters, so their keys
                        // take precedence on any clash.
                        if (optionalQueryCondition != null) {
                            selectParams
                                    .putAll(optionalQueryCondition.getBindings());
                        }
                        return SQLUtils.queryListValue(conn, wrappedSelect,
                                selectParams,
                                new ActivityRowMapper(application));
                    }
                });
    }

    /**
     * Uses the same template and condition as queryActivities, but selects count(*) and adds
     * neither ordering nor paging.
     */
    private long countActivities(IApplication application,
            DataBranchID dataBranchID, QueryCondition optionalQueryCondition) {
        return SQLUtils.execute(this.dataSource,
                new ITransactionCallback<Long>() {

                    @Override
                    public Long doInTransaction(Connection conn) {
                        String select = buildSelect(SELECT_EXPRESSIONS_FOR_COUNT,
                                optionalQueryCondition == null
                                        ? null
                                        : optionalQueryCondition.getCondition());
                        Map<String, Object> selectParams = baseParams(application,
                                dataBranchID);
                        if (optionalQueryCondition != null) {
                            selectParams
                                    .putAll(optionalQueryCondition.getBindings());
                        }
                        // The count is requested as NUMERIC, and the returned value must be a
                        // BigDecimal for this cast to succeed. It is then narrowed to long.
                        return ((BigDecimal) SQLUtils.querySingleValue(conn, select,
                                Types.NUMERIC, selectParams)).longValue();
                    }
                });
    }

    private DBMeta getDbMeta() {
        return DBMeta.getMeta(this.dataSource);
    }

    private SQLDialect getSqlDialect() {
        return getDbMeta().getDialect();
    }

    /**
     * Builds an inclusive "between" range ending at the provider's current date. The provider is
     * read twice: once here and once in computePastDate.
     */
    private QueryCondition recentActivitiesQueryCondition(int maxRecentDays) {
        Map<String, Object> bindings = new HashMap<>();
        // The Date values are converted to java.sql.Timestamp, so the bindings keep their time of
        // day.
        bindings.put("CURRENT_DATE",
                new Timestamp(this.currentDateProvider.getCurrentDate()
                        .getTime()));
        bindings.put("PAST_DATE",
                new Timestamp(computePastDate(maxRecentDays).getTime()));

        return new QueryCondition(RECENT_FILTER, bindings);
    }

    /**
     * Subtracts whole calendar days and keeps the time of day. For example, 7 days back from day D
     * at 12:00 gives day D minus 7 at 12:00.
     */
    private Date computePastDate(int dayNumbner) {
        Calendar pastCal = DateUtils
                .toCalendar(this.currentDateProvider.getCurrentDate());
        pastCal.add(Calendar.DATE, dayNumbner * -1);

        return pastCal.getTime();
    }

    private QueryCondition userRelatedQueryCondition(String userName) {
        return new QueryCondition(USER_RELATED_FILTER,
                Collections.<String, Object> singletonMap("USERNAME", userName));
    }

    /**
     * An empty role set yields "1 = 0", which matches nothing, so the page is empty and the count
     * is 0, although the query still runs. Otherwise each role gets a numbered binding. For
     * example, roles A and B give ":ROLE0, :ROLE1". Because the list is built from a HashMap's key
     * set, the names may appear in any order, which does not matter inside "in".
     */
    private QueryCondition pendingForRolesQueryCondition(Set<String> roles) {
        Map<String, Object> bindings = new HashMap<>();
        if (roles.isEmpty()) {
            return new QueryCondition("1 = 0", bindings);
        }
        int position = 0;
        for (String role : roles) {
            bindings.put("ROLE" + position, role);
            position++;
        }

        String condition = PENDING_FOR_ROLES_FILTER.replace("%ROLES%",
                StringUtils.join(bindings.keySet(), ", ",
                        Appenders.prefix(":")));
        return new QueryCondition(condition, bindings);
    }

    /**
     * Uses the same numbered-binding scheme as roles, with WORKFLOW0, WORKFLOW1 and so on. There
     * is no empty-set guard here, so callers check for an empty set before calling.
     */
    private final QueryCondition forWorkflowsQuerycondition(
            Set<String> workflowNames) {
        Map<String, Object> bindings = new HashMap<>();
        int position = 0;
        for (String workflowName : workflowNames) {
            bindings.put("WORKFLOW" + position, workflowName);
            position++;
        }

        String condition = FOR_WORKFLOWS_FILTER.replace("%WORKFLOWS%",
                StringUtils.join(bindings.keySet(), ", ",
                        Appenders.prefix(":")));
        return new QueryCondition(condition, bindings);
    }

    private QueryCondition excludeByIDQueryCondition(
            Set<UUID> activitiyUUIDsToExclude) {
        Map<String, Object> bindings = new HashMap<>();
        int position = 0;
        for (UUID uuidToExclude : activitiyUUIDsToExclude) {
            // Each UUID is bound in byte form, matching the A.UUID column it is compared against.
            bindings.put("EXCLUDED_ID" + position,
                    ByteArray2UUIDConverter.uuid2ByteArray(uuidToExclude));
            position++;
        }

        String condition = EXCLUDE_IDS_FILTER.replace("%EXCLUDED_IDS%",
                StringUtils.join(bindings.keySet(), ", ",
                        Appenders.prefix(":")));
        return new QueryCondition(condition, bindings);
    }
}

/*
 * Reads and writes per-user preference strings in the DL_MYTASKS_PREFERENCES table, keyed by user
 * name, application name and a scope string. Each public load or store method only chooses a
 * scope, either one built by createScope from a list, a task type and a task id, or one of three
 * fixed list scopes, and then delegates to loadTaskPreferences or upsertTaskPreferences. Those two
 * helpers build a NamedParameterJdbcTemplate on the data location's DataSource and run their SQL
 * through dataLocationTransactionSupport. The user name always comes from SecurityContextHolder,
 * so callers never pass it and can only reach the current user's rows. Loading yields null when no
 * row matches, and storing updates first and inserts only if nothing was updated.
 */
package com.drarara.mdm.dataui.services.mytasks;

import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.infra.tx.DataLocationTransactionSupport;
import com.drarara.mdm.infra.security.SecurityContextHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class MyTasksPrefsApplicationService {

    /**
     * Named-parameter names, used both as the ":NAME" placeholders in the SQL below and as the
     * keys of the binding maps, so a key and its placeholder must stay spelled alike; PREFERENCES
     * is also the column alias read back in loadTaskPreferences.
     */
    private static final String USER_NAME = "USER_NAME";
    private static final String APPLICATION_NAME = "APPLICATION_NAME";
    private static final String SCOPE = "SCOPE";
    private static final String PREFERENCES = "PREFERENCES";


    /**
     * First segment of a scope string; the last three are used directly as whole scopes with no
     * task type or id.
     */
    private static final String IN_PROGRESS = "in-progress";
    private static final String TODO = "todo";
    private static final String TEAM_TODO = "team-todo";
    private static final String MY_WORKFLOWS = "my-workflows";
    private static final String WORKFLOW_ADMIN = "wf-admin";
    private static final String COMPLETED_USER_TASKS = "completed-user-tasks";

    /**
     * Second segment of a task-bound scope, naming the kind of task the preferences belong to.
     */
    private static final String WORKFLOW_TASK = "WORKFLOW_TASK";
    private static final String LEGACY_WORKFLOW_TASK = "LEGACY_WORKFLOW_TASK";
    private static final String DIRECT_AUTHORING = "DIRECT_AUTHORING";
    private static final String DIRECT_DUPS_MGMT = "DIRECT_DUPS_MGMT";
    
    /**
     * Filters on all three key columns, so at most one row is expected per user, application and
     * scope; queryForObject below relies on that.
     */
    private static final String SELECT_PREFERENCES = "" +
            "    select\n" +
            "      PREF.PREFERENCES PREFERENCES\n" +
            "    from\n" +
            "      DL_MYTASKS_PREFERENCES PREF\n" +
            "    where\n" +
            "      PREF.USER_NAME = :" + USER_NAME + "\n" +
            "      and PREF.APPLICATION_NAME = :" + APPLICATION_NAME + "\n" +
            "      and PREF.SCOPE = :" + SCOPE + "\n" +
            "";

    /**
     * Runs only after UPDATE_PREFERENCES has matched no row, creating the row for a key seen for
     * the first time.
     */
    private static final String INSERT_PREFERENCES =  "" +
            "    insert into DL_MYTASKS_PREFERENCES\n"+
            "      (USER_NAME, APPLICATION_NAME, SCOPE, PREFERENCES)\n" +
            "      values (:" + USER_NAME +", :" + APPLICATION_NAME + ", :" + SCOPE + ", :" + PREFERENCES+")\n";

    /**
     * Matches on the same three key columns as the select, so a store overwrites exactly the row
     * that a later load returns.
     */
    private static final String UPDATE_PREFERENCES = "" +
            "    update DL_MYTASKS_PREFERENCES\n" +
            "      set PREFERENCES = :" + PREFERENCES + "\n" +
            "      where USER_NAME = :" + USER_NAME + " and APPLICATION_NAME = :" + APPLICATION_NAME + " and SCOPE = :" + SCOPE + "\n"+
            "";

    /**
     * Resolves a DataSource per data location; each helper asks it again on every call instead of
     * caching a template.
     */
    private final DataLocationDataSourceProvider dataLocationDataSourceProvider;
    private final DataLocationTransactionSupport dataLocationTransactionSupport;

    public MyTasksPrefsApplicationService(DataLocationDataSourceProvider dataLocationDataSourceProvider) {
        this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
        // Created here from the same provider that supplies the templates' DataSource, rather than
        // injected, so the service needs only the provider to be constructed.
        this.dataLocationTransactionSupport = new DataLocationTransactionSupport(this.dataLocationDataSourceProvider);
    }

    /**
     * The task-bound load methods differ only in the list and task type; for example a workflow
     * task with id 42 in the in-progress list reads scope "in-progress:WORKFLOW_TASK:42", so one
     * user's preferences are kept apart per task.
     */
    public String loadInProgressLegacyWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(IN_PROGRESS, LEGACY_WORKFLOW_TASK, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadInProgressWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(IN_PROGRESS, WORKFLOW_TASK, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadInProgressDirectAuthoringTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(IN_PROGRESS, DIRECT_AUTHORING, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadInProgressDirectDupsMgmtTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(IN_PROGRESS, DIRECT_DUPS_MGMT, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadTodoLegacyWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(TODO, LEGACY_WORKFLOW_TASK, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadTodoWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(TODO, WORKFLOW_TASK, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadTeamTodoLegacyWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(TEAM_TODO, LEGACY_WORKFLOW_TASK, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    public String loadTeamTodoWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId) {
        String scope = createScope(TEAM_TODO, WORKFLOW_TASK, taskId);
        return loadTaskPreferences(dataLocationName, applicationName, scope);
    }

    /**
     * The three list-level scopes are plain constants without a task id, so each user has one
     * preference row per application for each of these lists.
     */
    public String loadMyWorkflowsTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName) {
        return loadTaskPreferences(dataLocationName, applicationName, MY_WORKFLOWS);
    }

    public String loadWorkflowAdminTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName) {
        return loadTaskPreferences(dataLocationName, applicationName, WORKFLOW_ADMIN);
    }

    public String loadCompletedUserTasksTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName) {
        return loadTaskPreferences(dataLocationName, applicationName, COMPLETED_USER_TASKS);
    }

    /**
     * Each store method builds exactly the same scope as its matching load method, so what is
     * stored here is what that load method later returns.
     */
    public void storeInProgressLegacyWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(IN_PROGRESS, LEGACY_WORKFLOW_TASK, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeInProgressWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(IN_PROGRESS, WORKFLOW_TASK, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeInProgressDirectAuthoringTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(IN_PROGRESS, DIRECT_AUTHORING, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeInProgressDirectDupsMgmtTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(IN_PROGRESS, DIRECT_DUPS_MGMT, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeTodoLegacyWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(TODO, LEGACY_WORKFLOW_TASK, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeTodoWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(TODO, WORKFLOW_TASK, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeTeamTodoLegacyWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(TEAM_TODO, LEGACY_WORKFLOW_TASK, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeTeamTodoWorkflowTaskTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String taskId, String preferences) {
        String scope = createScope(TEAM_TODO, WORKFLOW_TASK, taskId);
        upsertTaskPreferences(dataLocationName, applicationName, scope, preferences);
    }

    public void storeMyWorkflowsTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String preferences) {
        upsertTaskPreferences(dataLocationName, applicationName, MY_WORKFLOWS, preferences);
    }

    public void storeWorkflowAdminTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String preferences) {
        upsertTaskPreferences(dataLocationName, applicationName, WORKFLOW_ADMIN, preferences);
    }

    public void storeCompletedUserTasksTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String preferences) {
        upsertTaskPreferences(dataLocationName, applicationName, COMPLETED_USER_TASKS, preferences);
    }

    /**
     * Writes in two steps inside one doInTransaction callback: update the existing row, then
     * insert only when the update touched nothing.
     */
    private void upsertTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String scope, String preferences) {
        // Built outside the callback from the data location's DataSource; the same data location
        // name is also handed to doInTransaction.
        final NamedParameterJdbcTemplate jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataLocationDataSourceProvider.getDataSource(dataLocationName));

        dataLocationTransactionSupport.doInTransaction(dataLocationName, status -> {

            // The same map serves both statements; the select-style key bindings plus PREFERENCES
            // are all the update and insert need.
            final Map<String, Object> allBindings = new LinkedHashMap<>();
            allBindings.put(USER_NAME, SecurityContextHolder.getUserName());
            allBindings.put(APPLICATION_NAME, applicationName.nameString());
            allBindings.put(SCOPE, scope);
            allBindings.put(PREFERENCES, preferences);

            // The returned row count decides the branch: 0 means no row yet exists for this user,
            // application and scope.
            int updated = jdbcTemplate.update(UPDATE_PREFERENCES, allBindings);

            // A count of 1 means the row was overwritten and no insert is needed, which keeps the
            // key from being inserted twice by this method.
            if (updated == 0) {
                jdbcTemplate.update(INSERT_PREFERENCES, allBindings);
            }
        });
    }

    /**
     * Returns the stored preference string for the current user, or null when none has been stored
     * for this scope.
     */
    private String loadTaskPreferences(DataLocationName dataLocationName, ApplicationName applicationName, String scope) {
        final NamedParameterJdbcTemplate jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataLocationDataSourceProvider.getDataSource(dataLocationName));
        // The value returned by the callback, string or null, becomes the method's result.
        return dataLocationTransactionSupport.doInTransaction(dataLocationName, status -> {
            try {
                final Map<String, Object> allBindings = new LinkedHashMap<>();
                allBindings.put(USER_NAME, SecurityContextHolder.getUserName());
                allBindings.put(APPLICATION_NAME, applicationName.nameString());
                allBindings.put(SCOPE, scope);
                // Spring's queryForObject needs exactly one row: zero rows raise
                // EmptyResultDataAccessException, handled below, while more than one row raises a
                // different exception that is not caught here.
                return jdbcTemplate.queryForObject(
                        SELECT_PREFERENCES,
                        allBindings,
                        (rs, rowNum) -> {
                            return rs.getString(PREFERENCES);
                        });
            } catch (final EmptyResultDataAccessException e) {
                // No preferences available
                return null;
            }
        });
    }

    /**
     * Joins with ":" in the order list, type, id; a null taskId is concatenated as the text "null"
     * rather than rejected.
     */
    private String createScope(String taskStep, String taskType, String taskId) {
        return taskStep + ":" + taskType + ":" + taskId;
    }

}

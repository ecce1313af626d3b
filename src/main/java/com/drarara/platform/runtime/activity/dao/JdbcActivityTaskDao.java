/*
 * Loads an activity's task history with a single query against MTA_ACT_TASK. The query filters on
 * the activity's UUID in byte form and sorts by SEQUENCE. Each row is mapped to an ActivityTask
 * that points back to the given activity, and the resulting list is stored on that activity.
 */
package com.drarara.platform.runtime.activity.dao;

import com.drarara.commons.sql.ISQLRowMapper;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.conversion.ConversionUtils;
import com.drarara.platform.runtime.activity.impl.Activity;
import com.drarara.platform.runtime.activity.impl.ActivityTask;

import java.sql.Connection;
import java.util.Collections;
import java.util.List;

import javax.sql.DataSource;

public class JdbcActivityTaskDao implements ActivityTaskDao {

	/**
	 * Reads columns by position, 1 to 16, in the order of GET_ACTIVITY_TASKS, so the query and
	 * these indexes must change together. Every task it builds refers to the same Activity
	 * instance.
	 */
	private class ActivityTaskRowMapper implements ISQLRowMapper<ActivityTask> {

		private Activity activity;
		
		
		public ActivityTaskRowMapper(Activity activity) {
			super();
			this.activity = activity;
		}


		@Override
		public ActivityTask mapRow(SQLResultSet rs) {
			ActivityTask res = new ActivityTask();
			res.setActivity(activity);
			res.setTaskUUID(ConversionUtils.byteArray2UUID(rs.getBytes(1)));
			res.setTaskRevision(rs.getLong(2));
			res.setTaskCreationDate(rs.getTimestamp(3));
			res.setTaskCreationUser(rs.getString(4));
			res.setTaskUpdateDate(rs.getTimestamp(5));
			res.setTaskUpdateUser(rs.getString(6));
			res.setTaskName(rs.getString(7));
			res.setTaskAssigneeRole(rs.getString(8));
			res.setTaskRoleNotified(rs.getBoolean(9));
			res.setTaskClaimDate(rs.getTimestamp(10));
			res.setTaskPerformer(rs.getString(11));
			res.setTaskCompletionDate(rs.getTimestamp(12));
			res.setTaskCompletionComments(rs.getString(13));
			res.setTransitionTaskName(rs.getString(14));
			res.setTransitionName(rs.getString(15));
			res.setTaskSequence(rs.getInt(16));
			
			return res;
		}
	}
	
    /**
     * The selected column order must match the mapper's positions. Ordering by SEQUENCE puts the
     * history in ascending sequence order.
     */
    private static final String GET_ACTIVITY_TASKS =
            "select UUID, REVISION, CREDATE, CREATOR, UPDDATE, UPDATOR, TASK_NAME, ROLE,"
                    + " IS_ROLE_NOTIFIED, CLAIMDATE, PERFORMER, COMPLETION_DATE,"
                    + " COMPLETION_COMMENTS, TRANSITION_TASK, TRANSITION_NAME,SEQUENCE from MTA_ACT_TASK where"
                    + " O_ACTIVITY = :ACTIVITY order by SEQUENCE";

    private DataSource dataSource;

    public JdbcActivityTaskDao(DataSource dataSource) {
        super();
        this.dataSource = dataSource;
    }

    @Override
    public void addTaskHistory(Activity activity) {

        // Replaces the activity's task history with the query result. The activity UUID must
        // already be set, because it is converted to bytes for the :ACTIVITY binding.
        activity.setTaskHistory(
                SQLUtils.execute(this.dataSource, new ITransactionCallback<List<ActivityTask>>() {
                    @Override
                    public List<ActivityTask> doInTransaction(Connection connection) {
                        return SQLUtils.queryListValue(connection, GET_ACTIVITY_TASKS,
                                Collections.singletonMap("ACTIVITY",
                                        ConversionUtils.uuid2ByteArray(activity.getActivityUUID())),
                                new ActivityTaskRowMapper(activity));
                    }
                }));
    }
}

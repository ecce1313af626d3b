/*
 * Executes the query and keeps the first row, or every row when the definition asks for the full
 * result set, as column-name-to-value maps in the context's last result. Counters are reported
 * with the number of rows kept, and the result set is closed in finally whether or not reading
 * succeeded.
 */
package com.drarara.platform.engine.core.impl.sql;

import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.platform.engine.core.IExecutionContext;
import com.drarara.platform.engine.core.IExecutionReport;
import com.drarara.platform.engine.domain.IDBQueryTaskDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Standard task to execute a select and store the result in the context.
 */
public class DBQueryTaskImpl extends AbstractDBTaskImpl<IDBQueryTaskDefinition> {

	public DBQueryTaskImpl(IDBQueryTaskDefinition pTaskDefinition){
		super(pTaskDefinition);
	}

	@Override
	protected void doExecuteDBTask(SQLStmt pStatement, IExecutionContext pContext, IExecutionReport pTaskExecution) throws SQLCoreException {
		SQLResultSet resultSet = null;
		try {
			pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(),
					2,
					"JDBC_QUERY");

			resultSet = pStatement.executeQuery();

			List<Map<String, Object>> rs = new ArrayList<>();

			Long rows = 0l;
			List<String> colNames = resultSet.getOrderedColumnNames();
			pContext.getExecutionMonitor().notify(this, pTaskExecution.getBaseLog(), 2,
					"JDBC_QUERY_RESULT");

			// The first row is read regardless of isFullResultSet; on an empty result rs stays
			// empty and rows stays 0.
			if(resultSet.next()){
				Map<String, Object> jdbc = new HashMap<>();
				for (int i = 0; i < colNames.size(); i++) {
					String col = colNames.get(i);
					Object val = resultSet.getObject(i + 1);
					jdbc.put(col, val );
				}
				rows++;
				rs.add(jdbc);

			}

			// Continues from the second row, so with three rows and the flag off rows ends at 1,
			// with it on at 3.
			if (taskDefinition.isFullResultSet()){

				while (resultSet.next()) {
					Map<String, Object> map = new HashMap<>();
					for (int i = 0; i < colNames.size(); i++) {
						String col = colNames.get(i);
						map.put(col, resultSet.getObject(i + 1));
					}
					rows++;
					rs.add(map);
				}
			}

			pContext.setLastResult(rs);
			// Unlike the loop task, the row counter here is the number of rows read.
			pTaskExecution.setCounters(true,
					taskDefinition.isSelectCounter() ? rows : null,
					null,
					null,
					null,
					null,
					null,
					rows);
		}
		finally {
			if(resultSet != null) {
				resultSet.close();
			}
		}
	}

}

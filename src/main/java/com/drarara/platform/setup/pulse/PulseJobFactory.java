/*
 * Builds pulse warehouse jobs from XML task lists that it reads as classpath resources under
 * "xml/". The create and drop jobs become engine JobInstances in which every XML task is a DDL
 * task carrying its target SQL. The full load job becomes a repository JobDefinition made of three
 * parts: dimensions, metrics-to-staging nested in two loops, and facts. Its tasks are mapped by
 * type and SQL verb through addTaskDefinition. Each resource stream is closed quietly in a finally
 * block, even when parsing throws.
 */
package com.drarara.platform.setup.pulse;

import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.UUIDUtil;
import com.drarara.platform.engine.joblogimpl.JobInstance;
import com.drarara.platform.repository.domain.repository.AbstractDBTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBDDLTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoadTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBLoopTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBQueryTaskDefinition;
import com.drarara.platform.repository.domain.repository.DBUpdateTaskDefinition;
import com.drarara.platform.repository.domain.repository.GroupTaskDefinition;
import com.drarara.platform.repository.domain.repository.JobDefinition;
import com.drarara.platform.repository.domain.repository.JobParamType;
import com.drarara.platform.repository.domain.repository.TaskDefVariableColumn;
import com.drarara.platform.repository.domain.repository.VarLoopTaskDefinition;
import com.drarara.platform.repository.job.adapter.DBLoopTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.GroupTaskTaskDefContainer;
import com.drarara.platform.repository.job.adapter.ITaskDefContainer;
import com.drarara.platform.repository.job.adapter.JobTaskDefContainer;
import com.drarara.platform.repository.job.adapter.VarLoopTaskTaskDefContainer;
import com.drarara.platform.setup.pulse.xml.jxb.Job;
import com.drarara.platform.setup.pulse.xml.jxb.TaskDefinition;
import com.drarara.platform.setup.pulse.xml.jxb.TaskType;
import com.drarara.platform.setup.pulse.xml.jxb.VariableDefinition;
import com.drarara.platform.setup.pulse.xml.jxb.XmlJobDefinition;

import java.io.InputStream;

public class PulseJobFactory {

  private static final String CREATE_JOB = "createPulse.xml";

  private static final String DROP_JOB = "dropPulse.xml";

  private static final String DIM_JOB = "loadDimensions.xml";

  private static final String METRICS_TO_STAGING = "loadMetricsToStaging.xml";

  private static final String FACT_JOB = "loadFact.xml";

  public static final String DRARARA_REPO_CXNAME = "DRARARA_REPO";

  public static final String DRARARA_PULSE_CXNAME = "DRARARA_PULSE";

  public static final String DATA_LOCATION_LIST_PARAM = "DLNAME_LIST";

  /**
   * Lists the editions and entities of one data location, bound as :DL_NAME; the var loop in
   * createLoadPulseWarehouseJobDefinition names its loop variable DL_NAME to match this bind.
   */
  private static final String SELECT_DATALOC_SQL = "select de.DATA_LOCATION_FULLNAME, de.DATA_LOCATION_NAME, de.DATA_BRANCH_ID, de.DATA_EDITION_ID, de.DATA_EDITION_STATUS, e.ENTITY_NAME, e.ENTITY_TABNAME, e.ENTITY_TYPE, e.ENTITY_PKATTRNAME from  D_DATA_EDITION de  inner join  D_ENTITY e on (de.DATA_EDITION_SEQ_ID = e.F_DATA_EDITION) where de.DATA_LOCATION_NAME = :DL_NAME order by DATA_LOCATION_NAME, DATA_BRANCH_ID, DATA_EDITION_ID";


  /**
   * Reads createPulse.xml, while the drop variant below reads dropPulse.xml; both go through the
   * same DDL-only builder.
   */
  public JobInstance createCreatePulseWarehouseJobInstance() {
    return createPulseWarehouseJobInstance(CREATE_JOB);
  }

  public JobInstance createDropPulseWarehouseJobInstance() {
    return createPulseWarehouseJobInstance(DROP_JOB);
  }


  private boolean isInsert(String sql) {
    return startWith("insert", sql);
  }

  private boolean isUpdate(String sql) {
    return startWith("update", sql);
  }

  private boolean isMerge(String sql) {
    return startWith("merge", sql);
  }

  private boolean isDelete(String sql) {
    return startWith("delete", sql);
  }

  private boolean isSelect(String sql) {
    return startWith("select", sql);
  }

  /**
   * Trims surrounding whitespace, then compares the leading characters case-insensitively; for
   * example "  INSERT into T" matches "insert", while a string shorter than the prefix, such as
   * "ins", returns false without calling substring.
   */
  private boolean startWith(String sqlPrefix, String sql) {
    sql = sql.trim();
    if (sql.length() >= sqlPrefix.length()) {
      return sql.substring(0, sqlPrefix.length()).toLowerCase().equals(sqlPrefix);
    }
    return false;
  }

  /**
   * Adds one XML task to the container as a load, DML, query or DDL task, chosen from its task
   * type and SQL verb; any type other than LOAD, TRG or VREFRESH throws IllegalStateException.
   */
  private void addTaskDefinition(final ITaskDefContainer container,
      final TaskDefinition definition) {
    final AbstractDBTaskDefinition taskDef;
    switch (definition.getTaskType()) {
      case LOAD:

        final DBLoadTaskDefinition loadTaskDef =
            container.addDBLoadTaskDefiniton(definition.getTaskName(), definition.getSrcSQL());
        final String outputSql = definition.getTrgSQL();
        loadTaskDef.setOutputSql(outputSql);
        loadTaskDef.setInputConnectionName(definition.getSrcConnectionName());
        loadTaskDef.setOutputConnectionName(definition.getTrgConnectionName());
        loadTaskDef.setFetchSize(definition.getFetchSize());
        loadTaskDef.setBatchSize(definition.getBatchSize());
        loadTaskDef.setCommitPostExecute(definition.isCommit());
        // The select counter is always on for loads, while at most one output counter is set from
        // the output SQL verb; an output statement starting with none of the four verbs gets no
        // output counter.
        loadTaskDef.setSelectCounter(true);
        if (isInsert(outputSql)) {
          loadTaskDef.setInsertCounter(true);
        } else if (isUpdate(outputSql)) {
          loadTaskDef.setUpdateCounter(true);
        } else if (isMerge(outputSql)) {
          loadTaskDef.setMergeCounter(true);
        } else if (isDelete(outputSql)) {
          loadTaskDef.setDeleteCounter(true);
        }

        taskDef = loadTaskDef;
        break;
      case TRG:
        // The task kind depends on the SQL verb: DML, query, otherwise DDL
        final String trgSQL = definition.getTrgSQL();
        DBUpdateTaskDefinition updateTaskDef = null;
        if (isInsert(trgSQL)) {
          updateTaskDef = container.addDBUpdateTaskDefinition(definition.getTaskName(), trgSQL);
          updateTaskDef.setInsertCounter(true);
        } else if (isUpdate(trgSQL)) {
          updateTaskDef = container.addDBUpdateTaskDefinition(definition.getTaskName(), trgSQL);
          updateTaskDef.setUpdateCounter(true);
        } else if (isMerge(trgSQL)) {
          updateTaskDef = container.addDBUpdateTaskDefinition(definition.getTaskName(), trgSQL);
          updateTaskDef.setMergeCounter(true);
        } else if (isDelete(trgSQL)) {
          updateTaskDef = container.addDBUpdateTaskDefinition(definition.getTaskName(), trgSQL);
          updateTaskDef.setDeleteCounter(true);
        }
        // Only the DML branch copies the commit flag; the query and DDL tasks built below do not
        // receive it.
        if (updateTaskDef != null) {
          updateTaskDef.setCommitPostExecute(definition.isCommit());
          taskDef = updateTaskDef;
        } else if (isSelect(trgSQL)) {
          final DBQueryTaskDefinition queryTaskDef =
              container.addDBQueryTaskDefinition(definition.getTaskName(), trgSQL);
          queryTaskDef.setSelectCounter(true);
          taskDef = queryTaskDef;
        } else {
          final DBDDLTaskDefinition ddlTaskDef =
              container.addDBDDLTaskDefinition(definition.getTaskName(), trgSQL);
          taskDef = ddlTaskDef;

        }
        break;
      case VREFRESH:
        final DBQueryTaskDefinition queryTaskDef =
            container.addDBQueryTaskDefinition(definition.getTaskName(), definition.getSrcSQL());
        queryTaskDef.setSelectCounter(true);
        queryTaskDef.setPostExecute(definition.getPostExecuteExpression());
        taskDef = queryTaskDef;
        break;
      default:
        throw new IllegalStateException(
            "Not Supported Type :" + definition.getTaskType());
    }
    // Every non-throwing branch assigns taskDef, so the error-tolerance flag reaches each created
    // task whatever its kind.
    taskDef.setErrorOK(definition.isErrorOK());

  }

  /**
   * Builds the FULL_PULSE_LOAD job in the work unit's object manager, adding the dimension group,
   * then a loop over the DLNAME_LIST parameter, then the fact group, in that order; each part
   * parses its own XML resource.
   */
  public JobDefinition createLoadPulseWarehouseJobDefinition(
      final IWorkUnit repositoryWorkUnit) {
    final JobDefinition jDefinition = new JobDefinition(repositoryWorkUnit.getObjMgr());
    jDefinition.setName("FULL_PULSE_LOAD");
    final ITaskDefContainer jobGroupAdapter= new JobTaskDefContainer(jDefinition);
    // A relative resource name resolves against this class's package, so the XML files sit in an
    // xml folder beside it.
    InputStream fis = getClass().getResourceAsStream("xml/" + DIM_JOB);
    try {
      final Job jobDef = XmlJobDefinition.getJobDefinition(fis);
      final GroupTaskDefinition gdDef = jobGroupAdapter.addGroupTaskDefinition(jobDef.getJobName());
      final ITaskDefContainer container = new GroupTaskTaskDefContainer(gdDef);
      for (final TaskDefinition taskDefinition : jobDef.getTasks()) {
        addTaskDefinition(container, taskDefinition);
      }
    } finally {
      IOUtil.closeQuietly(fis);
   }
    fis = getClass().getResourceAsStream("xml/" + METRICS_TO_STAGING);
    try {
      final Job jobDef = XmlJobDefinition.getJobDefinition(fis);
      // The list parameter has a null default; the var loop below iterates its values, binding
      // each to DL_NAME.
      jDefinition.addJobParam(DATA_LOCATION_LIST_PARAM, JobParamType.LIST, null);
      final VarLoopTaskDefinition dlLoop = jobGroupAdapter.addVarLoopTaskDefiniton("IterateConfiguredDataLoc", DATA_LOCATION_LIST_PARAM);
      dlLoop.setLoopVariableName("DL_NAME");
      final ITaskDefContainer dlTaskDefAdapter = new VarLoopTaskTaskDefContainer(dlLoop);
      final DBLoopTaskDefinition lDef = dlTaskDefAdapter.addDBLoopTaskDefiniton("Loop" + jobDef.getJobName(), SELECT_DATALOC_SQL); 
      // Each XML variable maps a result column of the data-location query to a variable name on
      // the DB loop.
      for (final VariableDefinition varDefinition : jobDef.getVariables()) {
        final TaskDefVariableColumn variableColumn  = lDef.addTaskDefVariableColumn();
        variableColumn.setColumnName(varDefinition.getColumnName());
        variableColumn.setVariableName(varDefinition.getVariableName());  
      }
      lDef.setSelectCounter(true);
      final ITaskDefContainer loopTaskDefAdapter  = new DBLoopTaskTaskDefContainer(lDef);
      // Staging tasks sit in a group inside the DB loop, so they are nested within both the var
      // loop and the DB loop.
      final GroupTaskDefinition gdDef = loopTaskDefAdapter.addGroupTaskDefinition(jobDef.getJobName());
      final ITaskDefContainer container = new GroupTaskTaskDefContainer(gdDef);
      for (final TaskDefinition taskDefinition : jobDef.getTasks()) {
        addTaskDefinition(container, taskDefinition);
      }
    } finally {
      IOUtil.closeQuietly(fis);
    }
    

    fis = getClass().getResourceAsStream("xml/" + FACT_JOB);
    try {
      final Job jobDef = XmlJobDefinition.getJobDefinition(fis);
      final GroupTaskDefinition gdDef = jobGroupAdapter.addGroupTaskDefinition(jobDef.getJobName());
      final ITaskDefContainer container= new GroupTaskTaskDefContainer(gdDef);
      for (final TaskDefinition taskDefinition : jobDef.getTasks()) {
        addTaskDefinition(container, taskDefinition);
      }
      
      // The return happens inside the try block, and the finally block still closes the fact XML
      // stream.
      return jDefinition;
    } finally {
      IOUtil.closeQuietly(fis);
    }
  }




  /**
   * Turns every XML task into a DDL task, whatever its declared type, using only its name, target
   * SQL and error flag; the job and task UUIDs are derived from their names.
   */
  private JobInstance createPulseWarehouseJobInstance(String file) {
    InputStream fis = getClass().getResourceAsStream("xml/" + file);
    try {
      final Job jobDef = XmlJobDefinition.getJobDefinition(fis);
      final com.drarara.platform.engine.jobdefimpl.JobDefinition jobDefinition =
          new com.drarara.platform.engine.jobdefimpl.JobDefinition(jobDef.getJobName(), UUIDUtil.nameUUIDFromString(jobDef.getJobName()));

      for (final TaskDefinition taskDefinition : jobDef.getTasks()) {
        ((com.drarara.platform.engine.jobdefimpl.DBDDLTaskDefinition) jobDefinition
            .addDDLTask(taskDefinition.getTaskName(),
                UUIDUtil.nameUUIDFromString(taskDefinition.getTaskName())).setSQL(
                    taskDefinition.getTrgSQL())).setErrorOK(taskDefinition.isErrorOK());
      }
      // The instance reuses the definition's UUID.
      return new JobInstance(jobDefinition, jobDefinition.getJobDefUUID());
    } finally {
      IOUtil.closeQuietly(fis);
    }
  }
}

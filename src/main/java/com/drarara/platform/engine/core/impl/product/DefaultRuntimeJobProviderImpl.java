/*
 * Turns a job definition into a runnable job by mapping each task definition to its runtime task
 * implementation. getRuntimeTask picks the implementation through a chain of instanceof checks.
 * Group and loop definitions recurse, so their children are built the same way. Only the row
 * transformer receives the REST client services provider. A definition type with no branch raises
 * IllegalStateException, so supporting a new task type needs a new branch here.
 */
package com.drarara.platform.engine.core.impl.product;

import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeJobProvider;
import com.drarara.platform.engine.core.IRuntimeTask;
import com.drarara.platform.engine.core.impl.CustomJavaTaskImpl;
import com.drarara.platform.engine.core.impl.DefaultJobImpl;
import com.drarara.platform.engine.core.impl.GroovyTaskImpl;
import com.drarara.platform.engine.core.impl.GroupTaskImpl;
import com.drarara.platform.engine.core.impl.VarLoopTaskImpl;
import com.drarara.platform.engine.core.impl.plugin.RowTransformerTaskImpl;
import com.drarara.platform.engine.core.impl.plugin.RowValidatorTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBDDLTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBLoadTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBLoopTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBQueryTaskImpl;
import com.drarara.platform.engine.core.impl.sql.DBUpdateTaskImpl;
import com.drarara.platform.engine.domain.DBLoadTaskDefinition;
import com.drarara.platform.engine.domain.DBLoopTaskDefinition;
import com.drarara.platform.engine.domain.GroovyTaskDefinition;
import com.drarara.platform.engine.domain.ICustomJavaTaskDefinition;
import com.drarara.platform.engine.domain.IDBDDLTaskDefinition;
import com.drarara.platform.engine.domain.IDBQueryTaskDefinition;
import com.drarara.platform.engine.domain.IDBUpdateTaskDefinition;
import com.drarara.platform.engine.domain.IGroupTaskDefinition;
import com.drarara.platform.engine.domain.IJobDefinition;
import com.drarara.platform.engine.domain.IRowTransformerTaskDefinition;
import com.drarara.platform.engine.domain.IRowValidatorTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;
import com.drarara.platform.engine.domain.VarLoopTaskDefinition;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;

import java.util.ArrayList;
import java.util.List;

public class DefaultRuntimeJobProviderImpl implements IRuntimeJobProvider
{

  
  /**
   * Kept only to pass on to row transformer tasks.
   */
  private final RestClientServicesProvider restClientMetadataProvider;
  
  
  public DefaultRuntimeJobProviderImpl(RestClientServicesProvider restClientMetadataProvider)
  {
    super();
    this.restClientMetadataProvider = restClientMetadataProvider;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IRuntimeJob getRuntimeJob(IJobDefinition pDefinition)
  {
    // Runtime tasks keep the order of getTaskDefinitions, and DefaultJobImpl receives them in that
    // order.
    List<IRuntimeTask<?>> lTaskList = new ArrayList<>();
    for (ITaskDefinition lTaskDef: pDefinition.getTaskDefinitions())
    {
      lTaskList.add(getRuntimeTask(lTaskDef));
    }
    return new DefaultJobImpl(pDefinition, lTaskList);
  }

  /**
   * The first matching check wins, so a definition that implements several of these types gets the
   * earliest branch's implementation; moving branches can change which task is built.
   */
  private IRuntimeTask<?> getRuntimeTask(ITaskDefinition taskDefinition)
  {
    if(taskDefinition instanceof IGroupTaskDefinition){
      // Children are built recursively, so nested groups go to any depth, each level producing its
      // own GroupTaskImpl.
      IGroupTaskDefinition lDefinition = (IGroupTaskDefinition) taskDefinition;
      List<IRuntimeTask<?>> lTaskList = new ArrayList<>();
      for (ITaskDefinition lTaskDef: lDefinition.getTaskDefinitions())
        {
          lTaskList.add(getRuntimeTask(lTaskDef));
        }
      return new GroupTaskImpl(lDefinition, lTaskList);
    }
    if(taskDefinition instanceof IDBDDLTaskDefinition){
      return new DBDDLTaskImpl((IDBDDLTaskDefinition)taskDefinition);
    }

    if(taskDefinition instanceof IDBUpdateTaskDefinition){
      return new DBUpdateTaskImpl((IDBUpdateTaskDefinition)taskDefinition);
    }

    if(taskDefinition instanceof IDBQueryTaskDefinition){
      return new DBQueryTaskImpl((IDBQueryTaskDefinition)taskDefinition);
    }
    if(taskDefinition instanceof IRowTransformerTaskDefinition){
      return new RowTransformerTaskImpl((IRowTransformerTaskDefinition)taskDefinition, restClientMetadataProvider);
    }

    if(taskDefinition instanceof IRowValidatorTaskDefinition){
      return new RowValidatorTaskImpl((IRowValidatorTaskDefinition)taskDefinition);
    }
    if(taskDefinition instanceof ICustomJavaTaskDefinition){
      return new CustomJavaTaskImpl((ICustomJavaTaskDefinition)taskDefinition);
    }

    if(taskDefinition instanceof DBLoopTaskDefinition){
      DBLoopTaskDefinition lDefinition = (DBLoopTaskDefinition) taskDefinition;
      // A database loop wraps one child task, which is built by recursion before the loop itself.
      return new DBLoopTaskImpl(getRuntimeTask(lDefinition.getChildTaskDefinition()), lDefinition);
    }

    if(taskDefinition instanceof DBLoadTaskDefinition){

      DBLoadTaskDefinition loadTask = (DBLoadTaskDefinition) taskDefinition;
      return new DBLoadTaskImpl(loadTask);
    }

    if(taskDefinition instanceof VarLoopTaskDefinition){
      VarLoopTaskDefinition lDefinition = (VarLoopTaskDefinition) taskDefinition;
      // As with the database loop, the child is built first and then wrapped.
      return new VarLoopTaskImpl(getRuntimeTask(lDefinition.getChildTaskDefinition()), lDefinition);

    }

    if(taskDefinition instanceof GroovyTaskDefinition){
      return new GroovyTaskImpl((GroovyTaskDefinition)taskDefinition);
    }

      // A null definition fails every instanceof check and then throws NullPointerException on
      // getClass here, not IllegalStateException.
      throw new IllegalStateException("Following definition is not supported by the engine " + taskDefinition.getClass().getName());
  }

  
}

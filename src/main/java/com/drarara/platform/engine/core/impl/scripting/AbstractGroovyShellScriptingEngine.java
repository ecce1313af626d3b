/*
 * Exposes a Groovy Binding that scripts read and write, and maps engine calls onto a few
 * script-visible objects. The constructor binds four variables: 'jdbc' holds the last query
 * result, 'engine' holds the stop flag, the last error and the job parameters, 'context' holds a
 * copy of the context map, and 'connections' is the connection manager. setLastResult fills the
 * jdbc object, and getVariable falls back to job parameters through the engine object. clean()
 * empties the binding, so init(context) has to run again before the next script can see those
 * variables.
 */
package com.drarara.platform.engine.core.impl.scripting;

import com.drarara.platform.engine.core.IScriptingEngine;
import com.drarara.platform.engine.core.impl.JobLogParamsImpl;
import com.drarara.platform.engine.core.impl.product.ConnectionManager;

import groovy.lang.Binding;
import groovy.lang.MissingPropertyException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class AbstractGroovyShellScriptingEngine implements IScriptingEngine {

  
  /**
   * Shared with subclasses, which hand it to the script evaluator, so any variable a script
   * assigns lands here.
   */
  protected Binding mGroovyBinding = null;
  /**
   * These instances outlive clean(), so init rebinds the same objects whose state clean() just
   * reset.
   */
  private ScriptingEngineVarEngine mEngine = new ScriptingEngineVarEngine();
  private ScriptingEngineVarJDBC mJdbc = new ScriptingEngineVarJDBC();
  private final ConnectionManager connectionManager;
  
  public AbstractGroovyShellScriptingEngine(Map<String, Object> context, ConnectionManager connectionManager) {
    this.connectionManager = connectionManager;
    mGroovyBinding = new Binding();
    // Called from the constructor, so the four variables are bound before any script runs.
    init(context);
  }

  
  /**
   * Binds the script variables 'jdbc', 'engine', 'context' and 'connections'.
   */
  public void init( Map<String, Object> context) {
    mGroovyBinding.setVariable("jdbc", mJdbc);
    mGroovyBinding.setVariable("engine", mEngine);
    mGroovyBinding.setVariable("context", new ScriptingEngineVarContext(context));
    mGroovyBinding.setVariable("connections", connectionManager);
  }

  /**
   * Resets the last result, the engine state and all bindings.
   */
  public void clean() {
    setLastResult(null);
    mEngine.stop = false;
    mEngine.message = null;
    // Passing null empties the engine's copied variables and drops the job parameters, so
    // engine.get returns null until init(JobLogParamsImpl) runs again.
    mEngine.setJobParams(null);
    // clear all bind value, re-init will be done on next context init
    mGroovyBinding.getVariables().clear();
  }

  /**
   * @see IScriptingEngine#getVariable(String)
   */
  @Override
  public Object getVariable(String pName) {
    try {
      return mGroovyBinding.getVariable(pName);
    }
    catch (MissingPropertyException e) {
      // Groovy's Binding throws for an unbound name, so the lookup falls back to a job parameter
      // of that name, or to null if no job parameters are set.
      return mEngine.get(pName);
    }
  }

  /**
   * @see IScriptingEngine#setVariable(String,Object)
   */
  @Override
  public void setVariable(String pName, Object pValue) {
    mGroovyBinding.setVariable(pName, pValue);
  }

  /**
   * @see IScriptingEngine#isStopRequested()
   */
  @Override
  public boolean isStopRequested() {
    return mEngine.stop;
  }

  /**
   * @see IScriptingEngine#setLastResult(List)
   */
  @Override
  public void setLastResult(List<Map<String, Object>> pResult) {
    // For a list of 3 rows, rowCount is 3 and the first row becomes the single-row result; a null
    // or empty list gives rowCount 0 and an empty map, while rs keeps the list exactly as passed,
    // null included.
    if (pResult != null) {
      mJdbc.rowCount = pResult.size();
    }
    else {
      mJdbc.rowCount = 0;
    }
    if (mJdbc.rowCount > 0) {
      mJdbc.mResult = pResult.get(0);
    }
    else {
      mJdbc.mResult = Collections.EMPTY_MAP;
    }
    mJdbc.rs = pResult;
  }

  /**
   * @see IScriptingEngine#setLastResult(long, List)
   */
  @Override
  public void setLastResult(long pRowCount, List<Map<String, Object>> result) {
    setLastResult(result);
    // The explicit count replaces the list size, e.g. 42 affected rows with a null list leaves
    // rowCount 42 and the single-row result empty.
    mJdbc.rowCount = pRowCount;
  }

  /**
   * @see IScriptingEngine#getLastErrorMessage()
   */
  @Override
  public String getLastErrorMessage() {
    return mEngine.message;
  }

  /**
   * @see IScriptingEngine#init(JobLogParamsImpl)
   */
  @Override
  public void init(JobLogParamsImpl jobParams) {
    mEngine.setJobParams(jobParams);
  }
}

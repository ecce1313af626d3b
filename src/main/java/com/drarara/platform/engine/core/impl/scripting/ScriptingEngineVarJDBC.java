/*
 * Object that scripts see as 'jdbc'. The scripting engine's setLastResult fills its row count,
 * first row and full row list. It also holds report counters that scripts may assign and the
 * ScriptingEngineJdbcVariable getters return.
 */
package com.drarara.platform.engine.core.impl.scripting;

import com.drarara.platform.engine.core.ScriptingEngineJdbcVariable;

import java.util.List;
import java.util.Map;

/**
 * variable objet jdbc
 * 
 *
 */
class ScriptingEngineVarJDBC implements ScriptingEngineJdbcVariable {

  /**
   * Size of the last result list, or the explicit count passed with it, such as rows affected by
   * an update.
   */
  public long rowCount;

  /**
   * First row of the last result, or an empty map when there were no rows; null only before any
   * result was set.
   */
  public Map<String,Object> mResult;

  public List<Map<String,Object>> rs;


  /**
   * Each report counter stays null, meaning not reported, until something assigns it.
   */
  public Long reportRowCount=null;

  public Long reportDeleteCount=null;

  public Long reportErrorCount=null;

  public Long reportMergeCount=null;

  public Long reportInsertCount=null;

  public Long reportUpdateCount=null;
  
  public Long reportSelectCount=null;

  
  /**
   * Lets a script read a column of the first row as jdbc.get('NAME'); null when there is no result
   * or no such column.
   */
  public Object get(String pName) {
    if (mResult == null) {
      return null;
    }
    else {
      return mResult.get(pName);
    }
  }
  
  @Override
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("jdbc.");
    stringBuilder.append("[rowCount=").append(rowCount);
    if (mResult != null) {
      stringBuilder.append("|get=").append(mResult);
    }
    if (rs != null) {
      stringBuilder.append("|getrs=").append(rs);
    }
    stringBuilder.append("]");
    return stringBuilder.toString();
  }

  @Override
  public Long getReportSelectCount() {
    return reportSelectCount;
  }

  @Override
  public Long getReportUpdateCount() {
    return reportUpdateCount;
  }

  @Override
  public Long getReportInsertCount() {
    return reportInsertCount;
  }

  @Override
  public Long getReportMergeCount() {
    return reportMergeCount;
  }

  @Override
  public Long getReportErrorCount() {
    return reportErrorCount;
  }

  @Override
  public Long getReportDeleteCount() {
    return reportDeleteCount;
  }

  @Override
  public Long getReportRowCount() {
    return reportRowCount;
  }
}

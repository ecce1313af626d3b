package com.drarara.platform.engine.core;

import com.drarara.platform.engine.core.impl.JobLogParamsImpl;

import java.util.List;
import java.util.Map;

/**
 * Interface of the scripting engine used by the platform.
 *
 */
public interface IScriptingEngine {

	/**
	 * Names under which these predefined objects are exposed to scripts. Renaming one breaks
	 * scripts that use it.
	 */
	public static String PREDEFINED_ENGINE_VAR_JDBC="jdbc";
	public static String PREDEFINED_ENGINE_VAR_ENGINE="engine";
	public static String PREDEFINED_ENGINE_VAR_CONTEXT="context";
	public static String PREDEFINED_ENGINE_VAR_CONNECTIONS="connections";



	/**
	 * Evaluates the given script in this scripting engine as a boolean.
	 */
	public boolean evaluateBoolean(String pScript);

	public void evaluate(String pScript);

	public boolean isStopRequested();

	/**
	 * Stores the last result set so scripts can read it. The second overload adds a format
	 * version.
	 */
	public void setLastResult(List<Map<String, Object>> pResultSet);
	public void setLastResult(long resultFormatVersion, List<Map<String, Object>> pResultSet);

	/**
	 * Must be called with the job log parameters before scripts are evaluated.
	 */
	public void init(JobLogParamsImpl pJobLogParams);

	public String getLastErrorMessage();

	public void setVariable(String pName, Object pValue);
	public Object getVariable(String pName);



}

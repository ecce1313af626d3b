package com.drarara.engine.extensionpoint;

import javax.sql.DataSource;

/**
 * What a plug-in receives in setUp: its parameter values and the data source it works on.
 */
public interface IRowTransformerSetupInfo {

	boolean containsParameter(String name);

	String getParameterAsString(String name);

	Boolean getParameterAsBoolean(String name);

	Integer getParameterAsInteger(String name);

	DataSource getTargetDataSource();
}

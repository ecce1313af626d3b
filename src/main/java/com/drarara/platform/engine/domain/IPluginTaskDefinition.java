/*
 * Settings for a database task that drives several plugins, each addressed by an index for its ID,
 * parameters, local input expressions and match condition. Shared settings cover columns
 * identifying plugins, inputs per column, global input expressions, retry count, error behaviour,
 * thread pool size, fetch size and commit mode.
 */
package com.drarara.platform.engine.domain;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface IPluginTaskDefinition extends IDBTaskDefinition {
    int getNumberOfPlugins();
    Set<String> getPluginIDColumnNames();
    public String getPluginID(int index);
    public boolean isSelectCounter();
    public Collection<IPluginParam> getPluginParams(int index);
    public Map<String, Set<String>> getPluginInputPerColumns();

    public int getNumberOfRetry();

    public OnErrorBehavior getOnErrorBehavior();

    public int getThreadPoolSize();

    Integer getFetchSize();

    Map<String, String> getExpressionPerLocalInput(int pluginIndex);

    Map<String, String> getExpressionPerGlobalInput();

    String getMatchedConditionExpression(int pluginIndex);

    CommitMode getCommitMode();
}

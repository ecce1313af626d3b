/*
 * Describes a database task that runs one or more plugins, each stored as a PluginInfo entry in
 * insertion order and addressed by its index in pluginInfos. Callers register a plugin with
 * addPlugin, keep the returned index, then pass it to addPluginParam and the per-index getters; an
 * index outside the list makes ArrayList.get throw IndexOutOfBoundsException. Task-wide settings
 * such as retry count, error behavior, thread pool size, fetch size and global select expressions
 * sit beside the list. The commit mode chooses which shared connection definition
 * getConnectionDefinition returns.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.core.IConnectionDefinition;
import com.drarara.platform.engine.domain.ApiType;
import com.drarara.platform.engine.domain.CommitMode;
import com.drarara.platform.engine.domain.IPluginParam;
import com.drarara.platform.engine.domain.IPluginTaskDefinition;
import com.drarara.platform.engine.domain.OnErrorBehavior;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public abstract class AbstractPluginTaskDefinition<T extends AbstractPluginTaskDefinition<T>> extends AbstractDBTaskDefinition<T> implements IPluginTaskDefinition {
    /**
     * Name and value pair for one plugin parameter; both are set only in the constructor and have
     * no setters.
     */
    public final static class PluginParam implements IPluginParam {

        private String mValue;
        private String mParamName;

        public PluginParam(String pName, String pValue) {
            mParamName = pName;
            mValue = pValue;
        }

        @Override
        public String getParamName() {
            return mParamName;

        }

        @Override
        public String getParamValue() {
            return mValue;
        }

    }

    /**
     * Defaults are no retries and FAIL_JOB on error.
     */
    private int numberOfRetry = 0;
    private OnErrorBehavior onErrorBehavior = OnErrorBehavior.FAIL_JOB;
    /**
     * The global select map and the commit mode stay null until their setters run.
     */
    private Map<String, String> globalSelectExpressionPerInput;
    private CommitMode commitMode;

    /**
     * One registered plugin entry; the outer class reads selectExpressionPerInput and
     * conditionMatchedExpression directly, since they have no getters.
     */
    private static class PluginInfo {
        private final String pluginId;
        private final ApiType apiType;
        private final List<IPluginParam> pluginParams;
        private final Map<String, String> selectExpressionPerInput;
        private final String conditionMatchedExpression;

        public PluginInfo(ApiType apiType, String pluginId, List<IPluginParam> pluginParams,
                          Map<String, String> selectExpressionPerInput, String conditionMatchedExpression) {
            this.apiType = apiType;
            this.pluginId = pluginId;
            this.pluginParams = pluginParams;
            this.selectExpressionPerInput = selectExpressionPerInput;
            this.conditionMatchedExpression = conditionMatchedExpression;
        }

        public String getPluginId() {
            return pluginId;
        }

        public List<IPluginParam> getPluginParams() {
            return pluginParams;
        }

        public ApiType getApiType() {
            return this.apiType;
        }
    }

    /**
     * Starts as an empty mutable set; the getter hands out this same set, and the setter replaces
     * it with the caller's set.
     */
    private Set<String> mPluginIDColumnNames = new HashSet<>();
    protected List<PluginInfo> pluginInfos = new ArrayList<PluginInfo>();
    private boolean mSelectCounter;
    private Integer fetchSize;
    /**
     * Defaults to 1, while fetchSize and mPluginInputPerColumns stay null until their setters run.
     */
    private int threadPoolSize = 1;
    private Map<String, Set<String>> mPluginInputPerColumns;

    protected AbstractPluginTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    @Override
    public Set<String> getPluginIDColumnNames() {
        return this.mPluginIDColumnNames;
    }

    @SuppressWarnings("unchecked")
    public T setPluginIDColumnNames(Set<String> pPluginIDColumnNames) {
        mPluginIDColumnNames = pPluginIDColumnNames;
        return (T) this;
    }

    @Override
    public int getNumberOfPlugins() {
        // Valid indexes for the per-plugin getters run from 0 to this count minus 1.
        return this.pluginInfos.size();
    }

    @Override
    public String getPluginID(int number) {
        return this.pluginInfos.get(number).getPluginId();
    }

    /**
     * @return the mSelectCounter
     */
    @Override
    public boolean isSelectCounter() {
        return mSelectCounter;
    }

    @Override
    public Collection<IPluginParam> getPluginParams(int number) {
        return this.pluginInfos.get(number).getPluginParams();
    }

    /**
     * Stores the caller's parameter list itself, so later addPluginParam calls for this index
     * append to that list; an unmodifiable list would make that append throw
     * UnsupportedOperationException.
     */
    public void addPlugin(ApiType apiType, String pluginId, List<IPluginParam> pluginParams, Map<String, String> selectExpressionPerInput,
                          String matchedConditionExpression) {
        this.pluginInfos.add(new PluginInfo(apiType, pluginId, pluginParams, selectExpressionPerInput, matchedConditionExpression));
    }

    /**
     * Starts the plugin with a new empty ArrayList of parameters and returns its index, which is
     * the size minus 1 after the add: the first plugin gets 0, the second gets 1.
     */
    public int addPlugin(ApiType apiType, String pluginId, Map<String, String> selectExpressionPerInput, String matchedConditionExpression) {
        addPlugin(apiType, pluginId, new ArrayList<IPluginParam>(), selectExpressionPerInput, matchedConditionExpression);
        return this.pluginInfos.size() - 1;
    }

    public int addPlugin(ApiType apiType, String pluginId) {
        // Uses an immutable empty map of select expressions and a null matched-condition
        // expression.
        return addPlugin(apiType, pluginId, Collections.<String, String>emptyMap(), null);
    }

    /**
     * Appends to the parameter list of the plugin at index number and returns the new parameter;
     * the list keeps duplicates, so the same name added twice appears twice.
     */
    public IPluginParam addPluginParam(int number, String pName, String pValue) {
        PluginParam param = new PluginParam(pName, pValue);
        this.pluginInfos.get(number).getPluginParams().add(param);
        return param;
    }

    @Override
    public Map<String, Set<String>> getPluginInputPerColumns() {
        return this.mPluginInputPerColumns;
    }

    /**
     * @return the fetchSize
     */
    @Override
    public Integer getFetchSize() {
        return fetchSize;
    }

    @SuppressWarnings("unchecked")
    public T setSelectCounter(boolean pSelectCounter) {
        this.mSelectCounter = pSelectCounter;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setFetchSize(Integer pFetchSize) {
        this.fetchSize = pFetchSize;
        return (T) this;
    }

    @Override
    public int getNumberOfRetry() {
        return numberOfRetry;
    }

    @Override
    public com.drarara.platform.engine.domain.OnErrorBehavior getOnErrorBehavior() {
        return this.onErrorBehavior;
    }

    @SuppressWarnings("unchecked")
    public T setOnErrorBehavior(OnErrorBehavior oeb) {
        this.onErrorBehavior = oeb;
        return (T) this;
    }

    @Override
    public int getThreadPoolSize() {
        return this.threadPoolSize;
    }

    @SuppressWarnings("unchecked")
    public T setThreadPoolSize(int poolSize) {
        this.threadPoolSize = poolSize;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setNumberOfRetry(int retry) {
        this.numberOfRetry = retry;
        return (T) this;
    }

    @Override
    public Map<String, String> getExpressionPerLocalInput(int number) {
        // Returns the per-plugin map given to addPlugin, which is the empty map for plugins added
        // with only an API type and id.
        return this.pluginInfos.get(number).selectExpressionPerInput;
    }

    @Override
    public Map<String, String> getExpressionPerGlobalInput() {
        // Null if setSelectExpressionPerInput was never called.
        return this.globalSelectExpressionPerInput;
    }

    @SuppressWarnings("unchecked")
    public T setSelectExpressionPerInput(Map<String, String> selectPerInput) {
        this.globalSelectExpressionPerInput = selectPerInput;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setPluginInputPerColumns(Map<String, Set<String>> pPluginInputPerColumns) {
        this.mPluginInputPerColumns = pPluginInputPerColumns;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setCommitMode(CommitMode commitMode) {
        this.commitMode = commitMode;
        return (T) this;
    }

    @Override
    public String getMatchedConditionExpression(int number) {
        // Null for plugins added through addPlugin(apiType, pluginId).
        return this.pluginInfos.get(number).conditionMatchedExpression;
    }

    @Override
    public CommitMode getCommitMode() {
        return this.commitMode;
    }

    @Override
    public IConnectionDefinition getConnectionDefinition() {
        // Only CommitMode.AUTO picks the autocommit definition; any other mode, and a commit mode
        // never set, falls back to DEFAULT_CONN_DEF.
        if (commitMode == CommitMode.AUTO) {
            return AUTOCOMMIT_CONN_DEF;
        } else {
            return DEFAULT_CONN_DEF;
        }
    }


    public ApiType getApiType(int number) {
        return this.pluginInfos.get(number).getApiType();
    }

}

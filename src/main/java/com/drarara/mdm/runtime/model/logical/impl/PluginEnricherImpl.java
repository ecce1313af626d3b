/*
 * Models an enricher backed by a plugin. Beyond what EnricherImpl holds, it keeps the plugin id
 * and enricher type, the mapped inputs and outputs, named parameters, and settings for error
 * handling, retries, threads, batch sizes and caching. Apart from the entity, name and execution
 * scope passed to the superclass, everything is set after construction through setters, several of
 * which return this for chaining. Parameters are looked up by name through paramMap, which reads
 * the params list current at the time of the lookup.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.CacheConfiguration;
import com.drarara.mdm.runtime.model.logical.EnricherType;
import com.drarara.mdm.runtime.model.logical.IEnricher;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IPluginEnricher;
import com.drarara.mdm.runtime.model.logical.IPluginEnricherOutput;
import com.drarara.mdm.runtime.model.logical.IPluginInput;
import com.drarara.mdm.runtime.model.logical.IPluginParam;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;

import java.util.Collection;
import java.util.List;

public class PluginEnricherImpl extends EnricherImpl implements IPluginEnricher {

    private List<IPluginEnricherOutput> outputs;
    private List<IPluginInput> inputs;
    private List<IPluginParam> params;
    private OnErrorBehavior errorBehavior;
    private int errorMaxRetry;
    private int threadPoolSize;
    /**
     * Boxed, unlike the other sizes, so it stays null until set rather than defaulting to 0.
     */
    private Integer batchUpdateSize;
    private int processingBatchSize;
    private EnricherType enricherType;
    /**
     * No cache configuration unless setCacheConfiguration is called.
     */
    private CacheConfiguration cacheConfiguration = null;

    /**
     * Keys each parameter by getName over the params field as it stands when getElements is
     * called. Its noSuchKey hook throws NoSuchPluginParamException carrying this enricher and the
     * requested key.
     */
    private final LazyMapFromCollection<String, IPluginParam> paramMap = new LazyMapFromCollection<String, IPluginParam>() {

        @Override
        protected void noSuchKey(final String pKey) {
            throw new NoSuchPluginParamException(PluginEnricherImpl.this, pKey);
        }

        @Override
        protected String getKey(final IPluginParam pElement) {
            return pElement.getName();
        }

        @Override
        protected Collection<IPluginParam> getElements() {
            return params;
        }

    };

    private String mPluginID;

    public PluginEnricherImpl(IEntity pDeclaringEntity, String pName, IEnricher.IntegrationJobEnricherConfig enricherExecutionScope) {
        super(pDeclaringEntity, pName, enricherExecutionScope);

    }

    @Override
    public String getPluginID() {
        return mPluginID;
    }

    @Override
    public List<IPluginParam> getParams() {
        return params;
    }

    @Override
    public IPluginParam getParam(String pName) throws NoSuchPluginParamException {
        // Delegates to paramMap, whose missing-key hook above throws NoSuchPluginParamException.
        return paramMap.get(pName);
    }

    public void setOutputs(List<IPluginEnricherOutput> pOutputs) {
        this.outputs = pOutputs;
    }

    public void setInputs(List<IPluginInput> pInputs) {
        this.inputs = pInputs;

    }

    public void setParams(List<IPluginParam> pParams) {
        this.params = pParams;
    }

    /**
     * The only place the plugin id is set, and it always sets the enricher type along with it.
     */
    public void setApiEnricher(final EnricherType enricherType, String pPluginID) {
        this.enricherType = enricherType;
        this.mPluginID = pPluginID;
    }

    @Override
    public List<IPluginInput> getInputs() {
        return this.inputs;
    }

    @Override
    public List<IPluginEnricherOutput> getOutputs() {
        return outputs;
    }

    @Override
    public String getPrefixedUniqueName() {
        return "Enricher" + "." + this.getUniqueName();

    }

    @Override
    public int getErrorMaxRetry() {
        return this.errorMaxRetry;
    }

    public void setErrorMaxRetry(int errorRetryMax) {
        this.errorMaxRetry = errorRetryMax;

    }

    @Override
    public OnErrorBehavior getOnErrorBehavior() {
        return this.errorBehavior;
    }

    public PluginEnricherImpl setOnErrorBehavior(String onErrorBehavior) {
        // Enum.valueOf needs the exact constant name. An unknown or differently cased string
        // throws IllegalArgumentException, null throws NullPointerException, and in both cases the
        // previous behavior stays in place.
        this.errorBehavior = OnErrorBehavior.valueOf(onErrorBehavior);
        return this;
    }

    @Override
    public int getThreadPoolSize() {
        return this.threadPoolSize;
    }

    public PluginEnricherImpl setThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        return this;
    }

    @Override
    public Integer getBatchUpdateSize() {
        return this.batchUpdateSize;
    }

    public PluginEnricherImpl setBatchUpdateSize(Integer batchUpdateSize) {
        this.batchUpdateSize = batchUpdateSize;
        return this;
    }

    @Override
    public int getProcessingBatchSize() {
        return this.processingBatchSize;
    }

    public PluginEnricherImpl setProcessingBatchSize(int processingBatchSize) {
        this.processingBatchSize = processingBatchSize;
        return this;
    }

    public PluginEnricherImpl setCacheConfiguration(CacheConfiguration c) {
        this.cacheConfiguration = c;
        return this;
    }

    @Override
    public CacheConfiguration getCacheConfiguration() {
        return this.cacheConfiguration;
    }

    @Override
    public EnricherType getEnricherType() {
        return this.enricherType;
    }

}

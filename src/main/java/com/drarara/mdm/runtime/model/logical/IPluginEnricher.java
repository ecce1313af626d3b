/*
 * An enricher that runs a plug-in by ID with parameters (looked up by name), inputs, and outputs
 * mapped to attributes, plus settings for retries, error behaviour, thread pool size, batch sizes
 * and caching.
 */
package com.drarara.mdm.runtime.model.logical;

import com.drarara.mdm.runtime.model.logical.exception.NoSuchPluginParamException;
import java.util.List;

public interface IPluginEnricher extends IEnricher {

	String getPluginID();

	List<IPluginParam> getParams();

	IPluginParam getParam(String pName) throws NoSuchPluginParamException;

	List<IPluginInput> getInputs();

	List<IPluginEnricherOutput> getOutputs();

	int getErrorMaxRetry();

	OnErrorBehavior getOnErrorBehavior();

	int getThreadPoolSize();

	Integer getBatchUpdateSize();

	int getProcessingBatchSize();

	CacheConfiguration getCacheConfiguration();

	EnricherType getEnricherType();
}

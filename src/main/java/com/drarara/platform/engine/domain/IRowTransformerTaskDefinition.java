package com.drarara.platform.engine.domain;

import com.google.common.collect.SetMultimap;

import java.util.Map;
import java.util.Optional;

/**
 * Per-plugin API type, output bindings, output expressions (a multimap, so one output may have
 * several), an optional cache table with validity in hours, plus output SQL and batch sizes.
 */
public interface IRowTransformerTaskDefinition extends IPluginTaskDefinition {
    ApiType getApiType(int index);

    public Integer getBatchUpdateSize();

    public int getProcessingBatchSize();

    boolean isUpdateCounter();

    String getOutputSQL();

    Map<String, String> getBindingPerOutput(int pluginIndex);

    SetMultimap<String, String> getExpressionsPerOutput(int pluginIndex);

    Optional<String> getCacheTableName(int pluginIndex);

    Integer getCacheValidityInHour(int pluginIndex);
}

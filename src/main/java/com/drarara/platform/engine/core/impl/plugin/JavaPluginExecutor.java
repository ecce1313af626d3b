/*
 * Adapts a row transformer extension to the map-based executor interface: each input map is
 * wrapped in a DataRow, the batch goes to the wrapped executor, and each result row is read back
 * as its value map, while teardown and field conversions pass straight through.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformerExecutor;

import java.util.List;
import java.util.Map;

public class JavaPluginExecutor implements ApiEnricherExecutor {

    private final IRowTransformerExecutor executor;

    public JavaPluginExecutor(final IRowTransformerExecutor executor) {
        this.executor = Preconditions.checkNotNull(executor);

    }

    @Override
    public List<Map<String, Object>> transform(final List<Map<String, Object>> dataRowsBatch) throws ApiInvocationException{
        try {
            // Both transforms are Guava lazy views, so DataRow wrapping happens as the executor
            // reads its input and getValues runs on each access of the returned list.
            return Lists.transform(executor.transform(Lists.transform(dataRowsBatch, DataRow::new)), IDataRow::getValues);
         } catch (Exception  e ) {
            // Any failure becomes ApiInvocationException, the type PluginCallable retries.
            throw new ApiInvocationException(e);
         }
    }

    @Override
    public void tearDown() {
        executor.tearDown();
    }

    @Override
    public Object convertDatabaseValueToFieldValue(final String name, final Object dbValue) {
    	return executor.convertDatabaseValueToFieldValue(name, dbValue);
    }

    @Override
    public Object convertFieldValueToDatabaseValue(final String name, final Map<String, Object> dataRow) {
    	return executor.convertFieldValueToDatabaseValue(name, new DataRow(dataRow));
    }



}

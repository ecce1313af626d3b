package com.drarara.platform.engine.core.impl.plugin;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Turns input rows into output rows. The caching implementation calls transform with one row and
 * reads get(0), expecting one output per input.
 */
public interface ApiEnricherExecutor {

  /**
   * Transform a map of inputs value to output values. This method can be called multiple times with
   * batched input.
   */
  List<Map<String, Object>> transform(List<Map<String, Object>> dataRowsBatch)
      throws ApiInvocationException;

  /**
   * Called after the last transform, to release or flush what the executor still holds.
   */
  void tearDown();

  /**
   * Called to convert DB input values to API Input.
   */
  @Nullable
  Object convertDatabaseValueToFieldValue(String name, Object dbValue);

  /**
   * Called to convert API output values to DB values.
   */
  @Nullable
  Object convertFieldValueToDatabaseValue(String name, Map<String, Object> dataRow);
}

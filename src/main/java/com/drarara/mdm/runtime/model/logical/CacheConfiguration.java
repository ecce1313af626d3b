/*
 * Holds how a cache table is named and how long its content stays valid, assembled once through
 * builder().
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CacheConfiguration {

  public static final String CACHE_TABLE_PREFIX = "CT_";

  public abstract String getCacheTableBaseName();

  /**
   * Adds the fixed prefix to the stored base name, so a base of ORDERS yields CT_ORDERS; the
   * builder setter receives only the base.
   */
  public String getCacheTableName() {
    return CACHE_TABLE_PREFIX + getCacheTableBaseName();
  }

  public abstract int getCacheValidity();

  public static Builder builder() {
    return new AutoValue_CacheConfiguration.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {

    public abstract CacheConfiguration build();

    public abstract CacheConfiguration.Builder cacheTableBaseName(String cacheTableName);

    public abstract CacheConfiguration.Builder cacheValidity(int cacheValidity);
  }
}

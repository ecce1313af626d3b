/*
 * Holds immutable global search settings: a list of per-view search configs and two display flags.
 * build() requires at least one config and unique config names. withBoViewSearchConfigs goes
 * through toBuilder(), so a replacement list passes the same checks.
 */
package com.drarara.mdm.dataui.domain.appmodel.globalsearch;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;

import java.util.Collection;

@AutoValue
public abstract class GlobalSearchConfig {

  @AutoValue.Builder
  public static abstract class Builder {
    /**
     * The package-private constructor keeps subclassing to the AutoValue-generated builder in this
     * package.
     */
    Builder() {
    }

    public abstract Builder boViewSelectionAllowed(boolean boViewSelectionAllowed);

    public abstract Builder sortBoViewsByLabel(boolean sortBoViewsByLabel);

    public abstract Builder boViewSearchConfigs(ImmutableList<BoViewSearchConfig> boViewSearchConfigs);

    /**
     * This is a varargs convenience; ImmutableList.copyOf rejects null elements.
     */
    public Builder boViewSearchConfigs(BoViewSearchConfig... configs) {
      return boViewSearchConfigs(ImmutableList.copyOf(configs));
    }

    abstract GlobalSearchConfig autoBuild();

    public GlobalSearchConfig build() {
      GlobalSearchConfig globalCfg = autoBuild();
      Preconditions.checkState(!globalCfg.getBoViewSearchConfigs().isEmpty(), "No boViewSearchConfig defined");
      // Names are collected into a set, so a duplicate name makes the set smaller than the list.
      // For example, names a, b, a give a set of size 2 against a list of 3, and the check below
      // fails.
      Collection<String> configNames = globalCfg.getBoViewSearchConfigs().stream()
                                                                         .map(config -> config.getName())
                                                                         .collect(GuavaCollectors.toImmutableSet());
      Preconditions.checkState(configNames.size() == globalCfg.getBoViewSearchConfigs().size(), "Duplicate config names found");
      return globalCfg;
    }
  }

  public static Builder builder() {
    return new AutoValue_GlobalSearchConfig.Builder();
  }

  GlobalSearchConfig() {
  }

  public abstract ImmutableList<BoViewSearchConfig> getBoViewSearchConfigs();

  public abstract boolean isBoViewSelectionAllowed();

  public abstract boolean isSortBoViewsByLabel();

  /**
   * Returns a new instance that keeps both flags; this instance is left unchanged.
   */
  public GlobalSearchConfig withBoViewSearchConfigs(ImmutableList<BoViewSearchConfig> boViewSearchConfigs) {
    return toBuilder().boViewSearchConfigs(boViewSearchConfigs).build();
  }

  abstract Builder toBuilder();
}

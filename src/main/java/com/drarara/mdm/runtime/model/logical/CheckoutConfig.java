/*
 * Bundles the settings of a checkout collection view: the view itself, sorting options, search
 * type configurations, which of table, list and grid display are allowed, and the default display
 * type. It is an immutable AutoValue type made through builder().
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

@AutoValue
public abstract class CheckoutConfig {

  public abstract CollectionView collectionView();

  public abstract boolean customSort();

  @Nullable
  public abstract String sortExpression();

  /**
   * The builder accepts any List here, while the built value exposes it as an ImmutableList.
   */
  public abstract ImmutableList<ISearchTypeConfig> searchTypeConfigs();

  public abstract boolean userSortAllowed();

  public abstract boolean tableAllowed();

  public abstract boolean listAllowed();

  public abstract boolean gridAllowed();

  public abstract CollectionDisplayType defaultDisplayType();

  /**
   * No defaults are preset, so the five booleans, collectionView, searchTypeConfigs and
   * defaultDisplayType must all be set; only sortExpression may be left out.
   */
  public static Builder builder() {
    return new AutoValue_CheckoutConfig.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder collectionView(CollectionView collectionView);

    public abstract Builder customSort(boolean customSort);

    public abstract Builder sortExpression(String sortExpression);

    public abstract Builder searchTypeConfigs(List<ISearchTypeConfig> searchTypeConfigs);

    public abstract Builder userSortAllowed(boolean userSortAllowed);

    public abstract Builder tableAllowed(boolean tableAllowed);

    public abstract Builder listAllowed(boolean listAllowed);

    public abstract Builder gridAllowed(boolean gridAllowed);

    public abstract Builder defaultDisplayType(CollectionDisplayType defaultDisplayType);

    public abstract CheckoutConfig build();
  }
}

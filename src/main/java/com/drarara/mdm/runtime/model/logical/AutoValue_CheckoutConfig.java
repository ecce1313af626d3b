/*
 * Holds an immutable set of collection-display and sorting settings. The Builder gathers values
 * through chained setters, and build() checks that every required one was supplied before calling
 * the private constructor. Reference values are rejected as null when they are set. The five
 * boolean flags instead record that they were set in the bitmask set$0, because a boolean field on
 * its own cannot show that it was never assigned. equals and hashCode compare and mix all nine
 * properties, and sortExpression is the only one allowed to be null.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_CheckoutConfig extends CheckoutConfig {

  private final CollectionView collectionView;

  private final boolean customSort;

  /**
   * build() accepts a null sortExpression, so equals and hashCode handle null for this field
   * alone.
   */
  @Nullable
  private final String sortExpression;

  /**
   * This is always an ImmutableList, because the builder setter copies whatever List it receives,
   * so later changes to the caller's list do not show here.
   */
  private final ImmutableList<ISearchTypeConfig> searchTypeConfigs;

  private final boolean userSortAllowed;

  private final boolean tableAllowed;

  private final boolean listAllowed;

  private final boolean gridAllowed;

  private final CollectionDisplayType defaultDisplayType;

  /**
   * This constructor is private, so the Builder's build() is the only path shown that creates
   * instances, and it passes values it has already checked.
   */
  private AutoValue_CheckoutConfig(
      CollectionView collectionView,
      boolean customSort,
      @Nullable String sortExpression,
      ImmutableList<ISearchTypeConfig> searchTypeConfigs,
      boolean userSortAllowed,
      boolean tableAllowed,
      boolean listAllowed,
      boolean gridAllowed,
      CollectionDisplayType defaultDisplayType) {
    this.collectionView = collectionView;
    this.customSort = customSort;
    this.sortExpression = sortExpression;
    this.searchTypeConfigs = searchTypeConfigs;
    this.userSortAllowed = userSortAllowed;
    this.tableAllowed = tableAllowed;
    this.listAllowed = listAllowed;
    this.gridAllowed = gridAllowed;
    this.defaultDisplayType = defaultDisplayType;
  }

  @Override
  public CollectionView collectionView() {
    return collectionView;
  }

  @Override
  public boolean customSort() {
    return customSort;
  }

  @Nullable
  @Override
  public String sortExpression() {
    return sortExpression;
  }

  @Override
  public ImmutableList<ISearchTypeConfig> searchTypeConfigs() {
    return searchTypeConfigs;
  }

  @Override
  public boolean userSortAllowed() {
    return userSortAllowed;
  }

  @Override
  public boolean tableAllowed() {
    return tableAllowed;
  }

  @Override
  public boolean listAllowed() {
    return listAllowed;
  }

  @Override
  public boolean gridAllowed() {
    return gridAllowed;
  }

  @Override
  public CollectionDisplayType defaultDisplayType() {
    return defaultDisplayType;
  }

  @Override
  public String toString() {
      return "CheckoutConfig{"
        +
          "collectionView=" + collectionView
         + ", customSort=" + customSort
         + ", sortExpression=" + sortExpression
         + ", searchTypeConfigs=" + searchTypeConfigs
         + ", userSortAllowed=" + userSortAllowed
         + ", tableAllowed=" + tableAllowed
         + ", listAllowed=" + listAllowed
         + ", gridAllowed=" + gridAllowed
         + ", defaultDisplayType=" + defaultDisplayType
        +  "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // This accepts any CheckoutConfig, not only this class, and reads the other side through its
    // accessors, so another implementation with the same property values counts as equal.
    if (o instanceof CheckoutConfig) {
      CheckoutConfig that = (CheckoutConfig) o;
      // collectionView, searchTypeConfigs and defaultDisplayType are compared with equals
      // directly, since build() guarantees they are non-null. sortExpression gets a null-safe
      // comparison.
      return (this.collectionView.equals(that.collectionView()))
           && (this.customSort == that.customSort())
           && ((this.sortExpression == null) ? (that.sortExpression() == null) : this.sortExpression.equals(that.sortExpression()))
           && (this.searchTypeConfigs.equals(that.searchTypeConfigs()))
           && (this.userSortAllowed == that.userSortAllowed())
           && (this.tableAllowed == that.tableAllowed())
           && (this.listAllowed == that.listAllowed())
           && (this.gridAllowed == that.gridAllowed())
           && (this.defaultDisplayType.equals(that.defaultDisplayType()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash starts at 1, and for each property multiplies by 1000003 and then XORs in that
    // property's hash, wrapping on int overflow. A boolean adds 1231 for true and 1237 for false,
    // and a null sortExpression adds 0. It covers the same properties as equals, so equal objects
    // hash equally.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.collectionView.hashCode();
    h$ *= 1000003;
    h$ ^= this.customSort ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (sortExpression == null) ? 0 : this.sortExpression.hashCode();
    h$ *= 1000003;
    h$ ^= this.searchTypeConfigs.hashCode();
    h$ *= 1000003;
    h$ ^= this.userSortAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.tableAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.listAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.gridAllowed ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= this.defaultDisplayType.hashCode();
    return h$;
  }

  /**
   * build() copies the current values into a new instance and leaves the builder's fields as they
   * are, so the same builder can produce further instances.
   */
  static final class Builder extends CheckoutConfig.Builder {
    private CollectionView collectionView;
    private boolean customSort;
    private String sortExpression;
    private ImmutableList<ISearchTypeConfig> searchTypeConfigs;
    private boolean userSortAllowed;
    private boolean tableAllowed;
    private boolean listAllowed;
    private boolean gridAllowed;
    private CollectionDisplayType defaultDisplayType;
    /**
     * This bitmask records which boolean setters were called: customSort sets 1, userSortAllowed
     * 2, tableAllowed 4, listAllowed 8 and gridAllowed 16, so all five together make 31.
     */
    private byte set$0;
    @Override
    public CheckoutConfig.Builder collectionView(CollectionView collectionView) {
      // Null is rejected here, at the offending call, rather than later in build().
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    public CheckoutConfig.Builder customSort(boolean customSort) {
      this.customSort = customSort;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public CheckoutConfig.Builder sortExpression(String sortExpression) {
      // There is no null check, so a null value here is stored and build() accepts it.
      this.sortExpression = sortExpression;
      return this;
    }
    @Override
    public CheckoutConfig.Builder searchTypeConfigs(List<ISearchTypeConfig> searchTypeConfigs) {
      // ImmutableList.copyOf throws NullPointerException for a null list or a null element, so
      // such input fails in this setter, not in build().
      this.searchTypeConfigs = ImmutableList.copyOf(searchTypeConfigs);
      return this;
    }
    @Override
    public CheckoutConfig.Builder userSortAllowed(boolean userSortAllowed) {
      this.userSortAllowed = userSortAllowed;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public CheckoutConfig.Builder tableAllowed(boolean tableAllowed) {
      this.tableAllowed = tableAllowed;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public CheckoutConfig.Builder listAllowed(boolean listAllowed) {
      this.listAllowed = listAllowed;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public CheckoutConfig.Builder gridAllowed(boolean gridAllowed) {
      this.gridAllowed = gridAllowed;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public CheckoutConfig.Builder defaultDisplayType(CollectionDisplayType defaultDisplayType) {
      if (defaultDisplayType == null) {
        throw new NullPointerException("Null defaultDisplayType");
      }
      this.defaultDisplayType = defaultDisplayType;
      return this;
    }
    @Override
    public CheckoutConfig build() {
      // A single test covers every requirement: set$0 must equal exactly 31, and the three
      // reference fields must be non-null. For example, if only customSort and tableAllowed were
      // called, set$0 is 1|4 = 5, so control enters the error branch.
      if (set$0 != 31
          || collectionView == null
          || searchTypeConfigs == null
          || defaultDisplayType == null) {
        // Every missing property is reported, not just the first. With set$0 = 5 and all
        // references set, the message ends " userSortAllowed listAllowed gridAllowed".
        StringBuilder missing = new StringBuilder();
        if (collectionView == null) {
          missing.append(" collectionView");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" customSort");
        }
        if (searchTypeConfigs == null) {
          missing.append(" searchTypeConfigs");
        }
        if ((set$0 & 2) == 0) {
          missing.append(" userSortAllowed");
        }
        if ((set$0 & 4) == 0) {
          missing.append(" tableAllowed");
        }
        if ((set$0 & 8) == 0) {
          missing.append(" listAllowed");
        }
        if ((set$0 & 16) == 0) {
          missing.append(" gridAllowed");
        }
        if (defaultDisplayType == null) {
          missing.append(" defaultDisplayType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The arguments must follow the constructor's parameter order. Four booleans sit beside each
      // other, so swapping two of them would still compile.
      return new AutoValue_CheckoutConfig(
          collectionView,
          customSort,
          sortExpression,
          searchTypeConfigs,
          userSortAllowed,
          tableAllowed,
          listAllowed,
          gridAllowed,
          defaultDisplayType);
    }
  }

}

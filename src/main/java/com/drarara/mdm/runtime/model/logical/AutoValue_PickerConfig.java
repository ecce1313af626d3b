/*
 * Holds an immutable picker configuration: a collection view, an attribute name, optional filter
 * and sort expression, search type configs, flags for sorting and the allowed table, list and grid
 * displays, and a default display type. It is built only through the nested Builder. The Builder
 * copies the search configs into an ImmutableList as soon as they are set. It records each of the
 * five boolean flags as a bit in set$0, and build() refuses to construct until every required
 * reference is non-null and all five bits are set. equals and hashCode cover all eleven
 * properties.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.common.collect.ImmutableList;

import java.util.List;

import javax.annotation.Nullable;

final class AutoValue_PickerConfig extends PickerConfig {

  private final CollectionView collectionView;

  private final String fdnAttribute;

  @Nullable
  private final String filter;

  private final boolean customSort;

  @Nullable
  private final String sortExpression;

  /**
   * Held as an ImmutableList, so the accessor can hand out the field itself without callers being
   * able to change this object's state through it.
   */
  private final ImmutableList<ISearchTypeConfig> searchTypeConfigs;

  private final boolean userSortAllowed;

  private final boolean tableAllowed;

  private final boolean listAllowed;

  private final boolean gridAllowed;

  private final CollectionDisplayType defaultDisplayType;

  /**
   * Takes values as given; null checks and the copy of the search configs have already happened in
   * the Builder.
   */
  private AutoValue_PickerConfig(
      CollectionView collectionView,
      String fdnAttribute,
      @Nullable String filter,
      boolean customSort,
      @Nullable String sortExpression,
      ImmutableList<ISearchTypeConfig> searchTypeConfigs,
      boolean userSortAllowed,
      boolean tableAllowed,
      boolean listAllowed,
      boolean gridAllowed,
      CollectionDisplayType defaultDisplayType) {
    this.collectionView = collectionView;
    this.fdnAttribute = fdnAttribute;
    this.filter = filter;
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
  public String fdnAttribute() {
    return fdnAttribute;
  }

  @Nullable
  @Override
  public String filter() {
    return filter;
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
    return "PickerConfig{"
        + "collectionView=" + collectionView + ", "
        + "fdnAttribute=" + fdnAttribute + ", "
        + "filter=" + filter + ", "
        + "customSort=" + customSort + ", "
        + "sortExpression=" + sortExpression + ", "
        + "searchTypeConfigs=" + searchTypeConfigs + ", "
        + "userSortAllowed=" + userSortAllowed + ", "
        + "tableAllowed=" + tableAllowed + ", "
        + "listAllowed=" + listAllowed + ", "
        + "gridAllowed=" + gridAllowed + ", "
        + "defaultDisplayType=" + defaultDisplayType
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PickerConfig) {
      PickerConfig that = (PickerConfig) o;
      // searchTypeConfigs is compared by list equality, which is element-wise and order-sensitive,
      // so the same configs in a different order make the two objects unequal.
      return this.collectionView.equals(that.collectionView())
          && this.fdnAttribute.equals(that.fdnAttribute())
          && (this.filter == null ? that.filter() == null : this.filter.equals(that.filter()))
          && this.customSort == that.customSort()
          && (this.sortExpression == null ? that.sortExpression() == null : this.sortExpression.equals(that.sortExpression()))
          && this.searchTypeConfigs.equals(that.searchTypeConfigs())
          && this.userSortAllowed == that.userSortAllowed()
          && this.tableAllowed == that.tableAllowed()
          && this.listAllowed == that.listAllowed()
          && this.gridAllowed == that.gridAllowed()
          && this.defaultDisplayType.equals(that.defaultDisplayType());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR scheme over every property in declaration order;
    // null gives 0 and each boolean gives 1231 or 1237.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.collectionView.hashCode();
    h$ *= 1000003;
    h$ ^= this.fdnAttribute.hashCode();
    h$ *= 1000003;
    h$ ^= (this.filter == null) ? 0 : this.filter.hashCode();
    h$ *= 1000003;
    h$ ^= this.customSort ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (this.sortExpression == null) ? 0 : this.sortExpression.hashCode();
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
   * Mutable, chainable accumulator; values set so far are validated only when build() is called.
   */
  static final class Builder extends PickerConfig.Builder {
    private CollectionView collectionView;
    private String fdnAttribute;
    private String filter;
    private boolean customSort;
    private String sortExpression;
    private ImmutableList<ISearchTypeConfig> searchTypeConfigs;
    private boolean userSortAllowed;
    private boolean tableAllowed;
    private boolean listAllowed;
    private boolean gridAllowed;
    private CollectionDisplayType defaultDisplayType;
    /**
     * One bit per primitive flag: 1 customSort, 2 userSortAllowed, 4 tableAllowed, 8 listAllowed,
     * 16 gridAllowed. Setting a flag ORs in its bit, so repeated calls keep the bit and update
     * only the value.
     */
    private byte set$0;
    Builder() {
    }
    @Override
    public PickerConfig.Builder collectionView(CollectionView collectionView) {
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    public PickerConfig.Builder fdnAttribute(String fdnAttribute) {
      if (fdnAttribute == null) {
        throw new NullPointerException("Null fdnAttribute");
      }
      this.fdnAttribute = fdnAttribute;
      return this;
    }
    /**
     * Accepts null, and a later call replaces an earlier value; the same holds for sortExpression.
     */
    @Override
    public PickerConfig.Builder filter(String filter) {
      this.filter = filter;
      return this;
    }
    @Override
    public PickerConfig.Builder customSort(boolean customSort) {
      this.customSort = customSort;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public PickerConfig.Builder sortExpression(String sortExpression) {
      this.sortExpression = sortExpression;
      return this;
    }
    @Override
    public PickerConfig.Builder searchTypeConfigs(List<ISearchTypeConfig> searchTypeConfigs) {
      // ImmutableList.copyOf throws NullPointerException for a null list or null elements. Because
      // it copies, later changes to the caller's list do not affect the builder or any built
      // config.
      this.searchTypeConfigs = ImmutableList.copyOf(searchTypeConfigs);
      return this;
    }
    @Override
    public PickerConfig.Builder userSortAllowed(boolean userSortAllowed) {
      this.userSortAllowed = userSortAllowed;
      set$0 |= (byte) 2;
      return this;
    }
    @Override
    public PickerConfig.Builder tableAllowed(boolean tableAllowed) {
      this.tableAllowed = tableAllowed;
      set$0 |= (byte) 4;
      return this;
    }
    @Override
    public PickerConfig.Builder listAllowed(boolean listAllowed) {
      this.listAllowed = listAllowed;
      set$0 |= (byte) 8;
      return this;
    }
    @Override
    public PickerConfig.Builder gridAllowed(boolean gridAllowed) {
      this.gridAllowed = gridAllowed;
      set$0 |= (byte) 16;
      return this;
    }
    @Override
    public PickerConfig.Builder defaultDisplayType(CollectionDisplayType defaultDisplayType) {
      if (defaultDisplayType == null) {
        throw new NullPointerException("Null defaultDisplayType");
      }
      this.defaultDisplayType = defaultDisplayType;
      return this;
    }
    @Override
    public PickerConfig build() {
      // 31 is 1+2+4+8+16, so all five flags must have been set. For example, if gridAllowed was
      // never called, set$0 is 15 and the check fails.
      if (set$0 != 31
          || this.collectionView == null
          || this.fdnAttribute == null
          || this.searchTypeConfigs == null
          || this.defaultDisplayType == null) {
        // Names are added in declaration order, mixing reference and flag checks. For example, a
        // missing fdnAttribute and tableAllowed produce "Missing required properties: fdnAttribute
        // tableAllowed".
        StringBuilder missing = new StringBuilder();
        if (this.collectionView == null) {
          missing.append(" collectionView");
        }
        if (this.fdnAttribute == null) {
          missing.append(" fdnAttribute");
        }
        // A flag is reported missing when its bit in set$0 is clear, whatever its current default
        // value is.
        if ((set$0 & 1) == 0) {
          missing.append(" customSort");
        }
        if (this.searchTypeConfigs == null) {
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
        if (this.defaultDisplayType == null) {
          missing.append(" defaultDisplayType");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The already-copied immutable list is passed straight through, so the built config and the
      // builder share it without any risk of mutation.
      return new AutoValue_PickerConfig(
          this.collectionView,
          this.fdnAttribute,
          this.filter,
          this.customSort,
          this.sortExpression,
          this.searchTypeConfigs,
          this.userSortAllowed,
          this.tableAllowed,
          this.listAllowed,
          this.gridAllowed,
          this.defaultDisplayType);
    }
  }

}

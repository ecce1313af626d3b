/*
 * Holds an immutable view description made of four optional display parts and two required
 * strings. It is built through a Builder whose autoBuild() checks that the two strings are
 * present. A Builder can start empty or be pre-filled from an existing instance through
 * toBuilder(), which lets a copy with a few parts changed be built without touching the original.
 * toBuilder(), autoBuild(), getParentUniqueName() and the two string setters are declared
 * package-private here.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

final class AutoValue_CollectionView extends CollectionView {

  @Nullable
  private final DisplayCard displayCard;

  @Nullable
  private final TableInfo tableInfo;

  @Nullable
  private final ListInfo listInfo;

  @Nullable
  private final GridListInfo gridListInfo;

  /**
   * parentUniqueName and name are the only properties autoBuild() requires. displayCard,
   * tableInfo, listInfo and gridListInfo may all be null.
   */
  private final String parentUniqueName;

  private final String name;

  private AutoValue_CollectionView(
      @Nullable DisplayCard displayCard,
      @Nullable TableInfo tableInfo,
      @Nullable ListInfo listInfo,
      @Nullable GridListInfo gridListInfo,
      String parentUniqueName,
      String name) {
    this.displayCard = displayCard;
    this.tableInfo = tableInfo;
    this.listInfo = listInfo;
    this.gridListInfo = gridListInfo;
    this.parentUniqueName = parentUniqueName;
    this.name = name;
  }

  @Nullable
  @Override
  public DisplayCard getDisplayCard() {
    return displayCard;
  }

  @Nullable
  @Override
  public TableInfo getTableInfo() {
    return tableInfo;
  }

  @Nullable
  @Override
  public ListInfo getListInfo() {
    return listInfo;
  }

  @Nullable
  @Override
  public GridListInfo getGridListInfo() {
    return gridListInfo;
  }

  /**
   * This getter is package-private, yet equals calls it on the other object, which works because
   * that call is made from within this package.
   */
  @Override
  String getParentUniqueName() {
    return parentUniqueName;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
      return "CollectionView{"
        +
          "displayCard=" + displayCard
         + ", tableInfo=" + tableInfo
         + ", listInfo=" + listInfo
         + ", gridListInfo=" + gridListInfo
         + ", parentUniqueName=" + parentUniqueName
         + ", name=" + name
        +  "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionView) {
      CollectionView that = (CollectionView) o;
      // The four optional parts use a null-safe comparison, in which two nulls are equal. The two
      // strings are compared directly, since autoBuild() ensures they are non-null.
      return ((this.displayCard == null) ? (that.getDisplayCard() == null) : this.displayCard.equals(that.getDisplayCard()))
           && ((this.tableInfo == null) ? (that.getTableInfo() == null) : this.tableInfo.equals(that.getTableInfo()))
           && ((this.listInfo == null) ? (that.getListInfo() == null) : this.listInfo.equals(that.getListInfo()))
           && ((this.gridListInfo == null) ? (that.getGridListInfo() == null) : this.gridListInfo.equals(that.getGridListInfo()))
           && (this.parentUniqueName.equals(that.getParentUniqueName()))
           && (this.name.equals(that.getName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each property is folded in by multiplying by 1000003 and then XORing in its hash. A null
    // part adds 0, so two views differing only in which part is null still usually hash
    // differently, because of where in the sequence that 0 lands.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (displayCard == null) ? 0 : this.displayCard.hashCode();
    h$ *= 1000003;
    h$ ^= (tableInfo == null) ? 0 : this.tableInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (listInfo == null) ? 0 : this.listInfo.hashCode();
    h$ *= 1000003;
    h$ ^= (gridListInfo == null) ? 0 : this.gridListInfo.hashCode();
    h$ *= 1000003;
    h$ ^= this.parentUniqueName.hashCode();
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    return h$;
  }

  /**
   * This returns a Builder pre-filled with all six current values. Changing that builder cannot
   * alter this instance, since its fields are final.
   */
  @Override
  CollectionView.Builder toBuilder() {
    return new AutoValue_CollectionView.Builder(this);
  }

  static final class Builder extends CollectionView.Builder {
    private DisplayCard displayCard;
    private TableInfo tableInfo;
    private ListInfo listInfo;
    private GridListInfo gridListInfo;
    private String parentUniqueName;
    private String name;
    /**
     * A builder made here starts with every field null, so autoBuild() fails until both
     * parentUniqueName and name are set.
     */
    Builder() {
    }
    /**
     * Values are copied through the getters, so nulls carry over unchanged. The string setters'
     * null checks are skipped here, but a source produced by autoBuild() already holds non-null
     * strings.
     */
    private Builder(CollectionView source) {
      this.displayCard = source.getDisplayCard();
      this.tableInfo = source.getTableInfo();
      this.listInfo = source.getListInfo();
      this.gridListInfo = source.getGridListInfo();
      this.parentUniqueName = source.getParentUniqueName();
      this.name = source.getName();
    }
    /**
     * The four info setters accept null, which lets a builder from toBuilder() clear a part that
     * was copied in.
     */
    @Override
    public CollectionView.Builder displayCard(DisplayCard displayCard) {
      this.displayCard = displayCard;
      return this;
    }
    @Override
    public CollectionView.Builder tableInfo(TableInfo tableInfo) {
      this.tableInfo = tableInfo;
      return this;
    }
    @Override
    public CollectionView.Builder listInfo(ListInfo listInfo) {
      this.listInfo = listInfo;
      return this;
    }
    @Override
    public CollectionView.Builder gridListInfo(GridListInfo gridListInfo) {
      this.gridListInfo = gridListInfo;
      return this;
    }
    @Override
    CollectionView.Builder parentUniqueName(String parentUniqueName) {
      if (parentUniqueName == null) {
        throw new NullPointerException("Null parentUniqueName");
      }
      this.parentUniqueName = parentUniqueName;
      return this;
    }
    @Override
    CollectionView.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    CollectionView autoBuild() {
      // No bitmask is needed here, because every property is a reference that can show absence as
      // null.
      if (this.parentUniqueName == null
          || this.name == null) {
        // Both missing names are listed together, so a fresh Builder() passed straight to
        // autoBuild() fails with "Missing required properties: parentUniqueName name".
        StringBuilder missing = new StringBuilder();
        if (this.parentUniqueName == null) {
          missing.append(" parentUniqueName");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CollectionView(
          this.displayCard,
          this.tableInfo,
          this.listInfo,
          this.gridListInfo,
          this.parentUniqueName,
          this.name);
    }
  }

}

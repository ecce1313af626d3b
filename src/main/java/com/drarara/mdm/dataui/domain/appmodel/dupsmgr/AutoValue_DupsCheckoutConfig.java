/*
 * Holds four settings as an immutable value behind the DupsCheckoutConfig getters: a SortCriteria,
 * a MessageKey used as a collection label, a CollectionView and SearchFilterTypes. Instances are
 * made only by the nested Builder. Each setter rejects null as soon as it is called, and build()
 * refuses to construct until all four have been set, so every instance holds four non-null
 * references. equals, hashCode and toString are computed from exactly these four fields, and
 * equals and hashCode dereference them without null checks because the builder guarantees them.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

final class AutoValue_DupsCheckoutConfig extends DupsCheckoutConfig {

  private final SortCriteria sortCriteria;

  private final MessageKey collectionLabelKey;

  private final CollectionView collectionView;

  private final SearchFilterTypes searchFilterTypes;

  /**
   * Private, so Builder.build() is the only way in; it stores the references as passed without
   * checking them, relying on the builder having already rejected nulls.
   */
  private AutoValue_DupsCheckoutConfig(
      SortCriteria sortCriteria,
      MessageKey collectionLabelKey,
      CollectionView collectionView,
      SearchFilterTypes searchFilterTypes) {
    this.sortCriteria = sortCriteria;
    this.collectionLabelKey = collectionLabelKey;
    this.collectionView = collectionView;
    this.searchFilterTypes = searchFilterTypes;
  }

  @Override
  public SortCriteria getSortCriteria() {
    return sortCriteria;
  }

  @Override
  public MessageKey getCollectionLabelKey() {
    return collectionLabelKey;
  }

  @Override
  public CollectionView getCollectionView() {
    return collectionView;
  }

  @Override
  public SearchFilterTypes getSearchFilterTypes() {
    return searchFilterTypes;
  }

  @Override
  public String toString() {
    return "DupsCheckoutConfig{"
         + "sortCriteria=" + sortCriteria + ", "
         + "collectionLabelKey=" + collectionLabelKey + ", "
         + "collectionView=" + collectionView + ", "
         + "searchFilterTypes=" + searchFilterTypes
        + "}";
  }

  /**
   * Accepts any DupsCheckoutConfig, not just this class, and reads the other side through its
   * getters, so two implementations with equal parts compare equal; the four comparisons stop at
   * the first mismatch.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DupsCheckoutConfig) {
      DupsCheckoutConfig that = (DupsCheckoutConfig) o;
      return (this.sortCriteria.equals(that.getSortCriteria()))
           && (this.collectionLabelKey.equals(that.getCollectionLabelKey()))
           && (this.collectionView.equals(that.getCollectionView()))
           && (this.searchFilterTypes.equals(that.getSearchFilterTypes()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order: multiply the running value by 1000003, then XOR in
    // the next field's hash, letting int overflow wrap. Starting from 1, the first step gives
    // 1000003 before sortCriteria is mixed in. Reordering the steps changes the hashes, and a
    // field added to equals must also be folded in here to keep equal objects hashing alike.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.sortCriteria.hashCode();
    h$ *= 1000003;
    h$ ^= this.collectionLabelKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.collectionView.hashCode();
    h$ *= 1000003;
    h$ ^= this.searchFilterTypes.hashCode();
    return h$;
  }

  /**
   * Collects the four values one at a time; each field stays null until its setter is called, a
   * repeated call overwrites the earlier value, and every setter returns this so calls can be
   * chained before build().
   */
  static final class Builder extends DupsCheckoutConfig.Builder {
    private SortCriteria sortCriteria;
    private MessageKey collectionLabelKey;
    private CollectionView collectionView;
    private SearchFilterTypes searchFilterTypes;
    Builder() {
    }
    @Override
    public DupsCheckoutConfig.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    @Override
    public DupsCheckoutConfig.Builder collectionLabelKey(MessageKey collectionLabelKey) {
      if (collectionLabelKey == null) {
        throw new NullPointerException("Null collectionLabelKey");
      }
      this.collectionLabelKey = collectionLabelKey;
      return this;
    }
    @Override
    public DupsCheckoutConfig.Builder collectionView(CollectionView collectionView) {
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    public DupsCheckoutConfig.Builder searchFilterTypes(SearchFilterTypes searchFilterTypes) {
      if (searchFilterTypes == null) {
        throw new NullPointerException("Null searchFilterTypes");
      }
      this.searchFilterTypes = searchFilterTypes;
      return this;
    }
    @Override
    public DupsCheckoutConfig build() {
      if (this.sortCriteria == null
          || this.collectionLabelKey == null
          || this.collectionView == null
          || this.searchFilterTypes == null) {
        // Lists every unset property rather than stopping at the first, each name prefixed with a
        // space; with only sortCriteria set the message reads "Missing required properties:
        // collectionLabelKey collectionView searchFilterTypes".
        StringBuilder missing = new StringBuilder();
        if (this.sortCriteria == null) {
          missing.append(" sortCriteria");
        }
        if (this.collectionLabelKey == null) {
          missing.append(" collectionLabelKey");
        }
        if (this.collectionView == null) {
          missing.append(" collectionView");
        }
        if (this.searchFilterTypes == null) {
          missing.append(" searchFilterTypes");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DupsCheckoutConfig(
          this.sortCriteria,
          this.collectionLabelKey,
          this.collectionView,
          this.searchFilterTypes);
    }
  }

}

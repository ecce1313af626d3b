/*
 * Implements CollectionPickerRefViewer as an immutable holder of a collection view, the search
 * filter types and a label message key. Each builder setter rejects null at once. build throws
 * IllegalStateException naming every property that was never set, so each instance it returns has
 * all three. equals and hashCode use the same three properties, which keeps the hashes of equal
 * viewers equal.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

final class AutoValue_CollectionPickerRefViewer extends CollectionPickerRefViewer {

  private final CollectionView collectionView;

  private final SearchFilterTypes searchFilterTypes;

  private final MessageKey collectionLabelKey;

  /**
   * Private; it is only called from Builder.build after its checks.
   */
  private AutoValue_CollectionPickerRefViewer(
      CollectionView collectionView,
      SearchFilterTypes searchFilterTypes,
      MessageKey collectionLabelKey) {
    this.collectionView = collectionView;
    this.searchFilterTypes = searchFilterTypes;
    this.collectionLabelKey = collectionLabelKey;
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
  public MessageKey getCollectionLabelKey() {
    return collectionLabelKey;
  }

  @Override
  public String toString() {
    return "CollectionPickerRefViewer{"
        + "collectionView=" + collectionView
        + ", searchFilterTypes=" + searchFilterTypes
        + ", collectionLabelKey=" + collectionLabelKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof CollectionPickerRefViewer) {
      CollectionPickerRefViewer that = (CollectionPickerRefViewer) o;
      // Compares the properties in declaration order, and the first mismatch ends the check.
      return this.collectionView.equals(that.getCollectionView())
          && this.searchFilterTypes.equals(that.getSearchFilterTypes())
          && this.collectionLabelKey.equals(that.getCollectionLabelKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in the next hash. Example: if
    // collectionView and searchFilterTypes both hashed to 0, h after two steps is 1000003 *
    // 1000003, an int product that wraps on overflow, before the label key is folded in.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= collectionView.hashCode();
    h$ *= 1000003;
    h$ ^= searchFilterTypes.hashCode();
    h$ *= 1000003;
    h$ ^= collectionLabelKey.hashCode();
    return h$;
  }

  static final class Builder extends CollectionPickerRefViewer.Builder {
    private CollectionView collectionView;
    private SearchFilterTypes searchFilterTypes;
    private MessageKey collectionLabelKey;
    Builder() {
    }
    @Override
    public CollectionPickerRefViewer.Builder collectionView(CollectionView collectionView) {
      // Refuses null here with a named NullPointerException rather than waiting for build.
      if (collectionView == null) {
        throw new NullPointerException("Null collectionView");
      }
      this.collectionView = collectionView;
      return this;
    }
    @Override
    public CollectionPickerRefViewer.Builder searchFilterTypes(SearchFilterTypes searchFilterTypes) {
      if (searchFilterTypes == null) {
        throw new NullPointerException("Null searchFilterTypes");
      }
      this.searchFilterTypes = searchFilterTypes;
      return this;
    }
    @Override
    public CollectionPickerRefViewer.Builder collectionLabelKey(MessageKey collectionLabelKey) {
      if (collectionLabelKey == null) {
        throw new NullPointerException("Null collectionLabelKey");
      }
      this.collectionLabelKey = collectionLabelKey;
      return this;
    }
    @Override
    public CollectionPickerRefViewer build() {
      if (this.collectionView == null
          || this.searchFilterTypes == null
          || this.collectionLabelKey == null) {
        // Example: with only collectionView set, the message reads 'Missing required properties:
        // searchFilterTypes collectionLabelKey'.
        StringBuilder missing = new StringBuilder();
        if (this.collectionView == null) {
          missing.append(" collectionView");
        }
        if (this.searchFilterTypes == null) {
          missing.append(" searchFilterTypes");
        }
        if (this.collectionLabelKey == null) {
          missing.append(" collectionLabelKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_CollectionPickerRefViewer(
          this.collectionView,
          this.searchFilterTypes,
          this.collectionLabelKey);
    }
  }

}

/*
 * An immutable AutoValue value holding the collection view, its search filter types and its label
 * key, built only through builder(). None of the three properties is nullable, so build() fails
 * when any of them is unset.
 */
package com.drarara.mdm.dataui.domain.appmodel.stepper;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

/**
 * Picks a referenced record in a collection, searched with the given filter types.
 */
@AutoValue
public abstract class CollectionPickerRefViewer implements PickerReferenceViewer {

  public abstract CollectionView getCollectionView();
  public abstract SearchFilterTypes getSearchFilterTypes();
  public abstract MessageKey getCollectionLabelKey();

  /**
   * Starts with no property set; set all three before calling build().
   */
  public static Builder builder() {
    return new AutoValue_CollectionPickerRefViewer.Builder();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder collectionView(CollectionView collectionView);
    public abstract Builder searchFilterTypes(SearchFilterTypes searchFilterTypes);
    public abstract Builder collectionLabelKey(MessageKey collectionLabelKey);
    public abstract CollectionPickerRefViewer build();
  }
}

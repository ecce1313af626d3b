/*
 * Holds sort criteria, a collection label key, a collection view and search filter types as an
 * immutable AutoValue value. builder() pre-fills sort criteria and search filter types, so callers
 * need only supply the label key and collection view before build(). Calling a setter again
 * overrides either default.
 */
package com.drarara.mdm.dataui.domain.appmodel.dupsmgr;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

@AutoValue
public abstract class DupsCheckoutConfig {

  public abstract SortCriteria getSortCriteria();
  
  public abstract MessageKey getCollectionLabelKey();
  
  public abstract CollectionView getCollectionView();

  public abstract SearchFilterTypes getSearchFilterTypes();

  public static Builder builder() {
    // Defaults: SortCriteria.EMPTY_SORT_CRITERIA and SearchFilterTypes.from() with no arguments.
    // AutoValue rejects unset non-nullable properties at build(), so omitting these defaults would
    // make both required.
    return new AutoValue_DupsCheckoutConfig.Builder()
        .sortCriteria(SortCriteria.EMPTY_SORT_CRITERIA)
        .searchFilterTypes(SearchFilterTypes.from());
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder sortCriteria(SortCriteria sortCriteria);

    public abstract Builder collectionLabelKey(MessageKey collectionLabelKey);

    public abstract Builder collectionView(CollectionView collectionView);

    public abstract Builder searchFilterTypes(SearchFilterTypes searchFilterTypes);

    public abstract DupsCheckoutConfig build();

  }

}

/*
 * Holds immutable settings for searching one business-object view in global search: its name, the
 * view and view type, the filter type, an optional field name, a result limit and a label key. The
 * builder adds checks for form-based filter types before returning an instance.
 */
package com.drarara.mdm.dataui.domain.appmodel.globalsearch;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataType;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchField;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterType;

import javax.annotation.Nullable;

@AutoValue
public abstract class BoViewSearchConfig {

  public abstract String getName();

  public abstract String getBoViewName();

  public abstract DataAccessViewType getViewType();

  public abstract SearchFilterType getSearchFilterType();

  /**
   * May be null; only the FORM filter type requires it, and build() checks that.
   */
  @Nullable
  public abstract String getSearchFieldName();

  public abstract int getMaxResult();

  public abstract MessageKey getSearchLabelKey();

  public static Builder builder() {
    return new AutoValue_BoViewSearchConfig.Builder();
  }

  @AutoValue.Builder
  public static abstract class Builder {

    public abstract Builder name(String name);

    public abstract Builder boViewName(String boViewName);

    public abstract Builder viewType(DataAccessViewType viewType);

    public abstract Builder searchFilterType(SearchFilterType searchFilterType);

    public abstract Builder searchFieldName(@Nullable String searchFieldName);

    public abstract Builder maxResult(int maxResult);

    public abstract Builder searchLabelKey(MessageKey searchLabelKey);

    public BoViewSearchConfig build() {
      BoViewSearchConfig cfg = autoBuild();
      if (cfg.getSearchFilterType().getTypeName() == SearchFilterType.TypeName.FORM) {
        Preconditions.checkState(cfg.getSearchFieldName() != null,
                "searchFieldName must not be null for a search form filter type");
        // The form is read from the filter type's meta map under the key "searchForm" and cast to
        // SearchForm.
        SearchForm searchForm = (SearchForm) cfg.getSearchFilterType().getMeta().get("searchForm");
        SearchField searchField = searchForm.getSearchField(cfg.getSearchFieldName());
        Preconditions.checkState(searchField != null && searchField.getValueDescriptor().getDataType() == DataType.STRING,
                "searchFieldName must be a valid search field name");
      }
      return cfg;
    }

    abstract BoViewSearchConfig autoBuild();
  }
}

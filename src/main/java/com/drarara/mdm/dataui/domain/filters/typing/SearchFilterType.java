/*
 * Defines the kinds of search filter and shared values for them. The text, SemQL and advanced
 * kinds are fixed constants with an empty metadata map. A form kind is made per form and carries
 * that form in its metadata under the searchForm key, which SearchFilterTypes reads back with a
 * cast.
 */
package com.drarara.mdm.dataui.domain.filters.typing;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;

/**
 * A type of filter for the Search Form.
 */
@AutoValue
public abstract class SearchFilterType {

    /**
     * FORM has no shared constant; its instances come from searchFormFilterType, one per form.
     */
    public enum TypeName {
        TEXT, SEMQL, FORM, ADVANCED
    }

    ;

    public static final SearchFilterType TEXT_FILTER_TYPE = create(TypeName.TEXT);

    public static final SearchFilterType SEMQL_FILTER_TYPE = create(TypeName.SEMQL);

    public static final SearchFilterType ADVANCED_FILTER_TYPE = create(TypeName.ADVANCED);

    /**
     * Key under which a form type stores its SearchForm; readers cast the value found here back to
     * SearchForm.
     */
    public static final String SEARCH_FORM_META = "searchForm";

    /**
     * Builder helper method for {@code FORM} {@code FilterType}
     */
    public static final SearchFilterType searchFormFilterType(SearchForm form) {

        // Fails early, so no form type is ever created without a form.
        Preconditions.checkNotNull(form, "form must not be null");

        return create(TypeName.FORM, ImmutableMap.of(SEARCH_FORM_META, form));
    }

    /**
     * With an empty metadata map, two types made here are equal exactly when their names match.
     */
    private static SearchFilterType create(TypeName name) {

        return new AutoValue_SearchFilterType(name, ImmutableMap.of());
    }

    private static SearchFilterType create(TypeName name, ImmutableMap<String, Object> meta) {

        return new AutoValue_SearchFilterType(name, meta);
    }


    public abstract TypeName getTypeName();

    public abstract ImmutableMap<String, Object> getMeta();

}

package com.drarara.mdm.dataui.domain.filters.typing;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForm;
import com.drarara.mdm.dataui.domain.appmodel.searchform.SearchForms;
import com.drarara.mdm.dataui.domain.filters.SearchFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Contains the {@link SearchFilterType} available for a Search Form component.
 */
@AutoValue
public abstract class SearchFilterTypes implements Iterable<SearchFilterType> {

    /**
     * Builder for {@link SearchFilterTypes}
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Created on first use and shared by every addFilterType call on this builder.
         */
        abstract ImmutableList.Builder<SearchFilterType> typesBuilder();

        /**
         * Adds a {@link SearchFilterType}
         *
         * @param type the {@link SearchFilterType} to add.
         * @return the updated {@link SearchFilterTypes.Builder}.
         */
        public Builder addFilterType(SearchFilterType type) {

            // Duplicates are accepted here and only rejected when build() runs.
            typesBuilder().add(type);

            return this;
        }

        /**
         * @return a {@link SearchFilterTypes}
         */
        abstract SearchFilterTypes autoBuild();

        /**
         * Builds and validates the {@code SearchFilterTypes} instance.
         *
         * @return a {@link SearchFilterTypes}
         * @throws IllegalArgumentException if there are duplicate {@link SearchFilterType} or {@link SearchForm#getName()}
         */
        public SearchFilterTypes build() {

            // Validation runs on the built value, iterating its immutable list in insertion order.
            SearchFilterTypes filterTypes = autoBuild();

            Collection<String> formNames= new ArrayList<>();

            // check for duplicates
            for (SearchFilterType type : filterTypes) {
                // Compares by value, so two types with the same name and equal meta count as
                // duplicates. Each check scans the whole list, so this pass makes n squared
                // comparisons.
                if (Iterables.frequency(filterTypes, type) > 1) {
                    throw new IllegalArgumentException(String.format("Duplicate FilterType [%s]", type));
                }

                // Two FORM types whose forms differ but share a name pass the check above, since
                // their meta differs. The name check below rejects them.
                if (type.getTypeName() == SearchFilterType.TypeName.FORM) {
                    // Only searchFormFilterType builds FORM types, and it always stores a non-null
                    // form under this key, so the cast and getName are reached with a value.
                    SearchForm sf=(SearchForm)type.getMeta().get(SearchFilterType.SEARCH_FORM_META);
                    formNames.add(sf.getName());
                }
            }

            for (String formName : formNames) {
                if (Iterables.frequency(formNames, formName) > 1) {
                    throw new IllegalArgumentException(String.format("Duplicate SeachForm with name '%s'", formName));
                }
            }

            return filterTypes;
        }
    }

    /**
     * @return a new builder.
     */
    static public Builder builder() {

        return new AutoValue_SearchFilterTypes.Builder();
    }

    /**
     * Builds a {@code SearchFilterTypes} from a list of {@link  SearchFilterType}.
     *
     * @param types variable length list of {@link  SearchFilterType}.
     * @return a {@link SearchFilterTypes}.
     */
    static public SearchFilterTypes from(SearchFilterType... types) {
        // ImmutableList.copyOf throws NullPointerException if any element is null.
        return from(ImmutableList.copyOf(types));
    }

    /**
     * Builds a {@code SearchFilterTypes} from a list of {@link  SearchFilterType}
     *
     * @param types list of {@link  SearchFilterType}.
     * @return a {@link SearchFilterTypes}.
     * @throws IllegalArgumentException if there are duplicate {@link SearchFilterType} or {@link SearchForm#getName()}
     */
    static public SearchFilterTypes from(ImmutableList<SearchFilterType> types) throws IllegalArgumentException {

        Builder builder = builder();

        for (SearchFilterType type : types) {
            builder.addFilterType(type);
        }
        // Throws IllegalArgumentException on duplicate types or form names. An empty list yields
        // an empty container.
        return builder.build();

    }

    protected SearchFilterTypes() {
    }

    abstract ImmutableList<SearchFilterType> getTypes();

    /**
     * @return an iterator over the registered {@link SearchFilterType}.
     */
    @Override
    public Iterator<SearchFilterType> iterator() {

        return getTypes().iterator();
    }

    /**
     * Tests if this container is empty.
     *
     * @return {@code true} if it contains no elements.
     */
    public boolean isEmpty() {

        return getTypes().isEmpty();
    }

    /**
     * @return the {@link SearchForms} holding the {@link SearchForm} associated with this container's {@link SearchFilterType}
     */
    public SearchForms getDeclaredSearchForms() {

        SearchForms.Builder builder = SearchForms.builder();

        for (SearchFilterType type : getTypes()) {

            if (type.getTypeName() == SearchFilterType.TypeName.FORM) {

                // Forms are added in the order their types were registered.
                builder.addSearchForm((SearchForm) type.getMeta().get(SearchFilterType.SEARCH_FORM_META));
            }
        }

        return builder.build();
    }

    /**
     * Tests if this container holds a {@link SearchFilterType} corresponding to the type of filter.
     *
     * @param filter the filter from which the {@link SearchFilterType} is deducted.
     * @return {@code true} if such a {@link SearchFilterType} is contained in this container.
     */
    public boolean containsTypeOf(SearchFilter filter) {

        for (SearchFilterType type : getTypes()) {

            // Returns on the first matching type. An empty container always returns false.
            if (filter.isOfType(type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Tests if this container holds the given {@link SearchFilterType}
     *
     * @param type the {@link SearchFilterType} to test.
     * @return {@code true} if such a {@link SearchFilterType} is contained in this container.
     */
    public boolean contains(SearchFilterType type) {

        // Uses value equality, so a type built from an equal form matches a registered one.
        return getTypes().contains(type);
    }

}

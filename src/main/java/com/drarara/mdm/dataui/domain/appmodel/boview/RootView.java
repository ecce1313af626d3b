package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;
import com.drarara.mdm.dataui.domain.filters.typing.SearchFilterTypes;

/**
 * The view metamodel.
 * This top level class is used to define the view to use to search through the MDM database.
 */
@AutoValue
public abstract class RootView {

    /**
     * Defaults are FilterCondition.TRUE, and the action set, search filter types and built-in
     * filters each come from from() with no arguments. Collection view, entity object name and
     * historization tag have no default. build() throws IllegalStateException until they are set.
     */
    public static Builder builder() {
        return new AutoValue_RootView.Builder()
                .filterCondition(FilterCondition.TRUE)
                .actionSet(BrowsingActionSet.from())
                .searchFilterTypes(SearchFilterTypes.from())
                .builtInSearchFilters(BuiltInSearchFilters.from());
    }

    public abstract SearchFilterTypes getSearchFilterTypes();

    public abstract BuiltInSearchFilters getBuiltInSearchFilters();

    /**
     * Returns the action set applied in this root view.
     *
     * @return the action set
     */
    public abstract BrowsingActionSet getActionSet();

    /**
     * The collection view to use for browsing.
     */
    public abstract CollectionView getCollectionView();

    /**
     * A filter to apply to the initial query.
     * See {@link FilterCondition#parse}.
     *
     * @return the filter condition, never null
     */
    public abstract FilterCondition getFilterCondition();

    /**
     * The first entity object to use for browsing.
     */
    public abstract String getEntityObjectName();

    /**
     * Returns the historization type as configured in the view composition.
     *
     * @return the historization type, never {@code null}
     * @see HistorizationTag
     */
    public abstract HistorizationTag getHistorizationTag();

    /**
     * Copies every field, including the defaults applied by builder(), so a derived root view
     * keeps all values that are not overridden.
     */
    public abstract Builder toBuilder();

    /**
     * Builder for {@link RootView}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /**
         * Sets the searchFilterTypes by using a new searchFilterTypes.
         *
         * @param mode the new value to apply
         * @return this builder for chaining
         */
        public abstract Builder searchFilterTypes(SearchFilterTypes mode);

        public abstract Builder actionSet(BrowsingActionSet actionSet);

        /**
         * Overrides the collection view with a new one.
         *
         * @param browsingView the new collection view
         * @return this builder for chaining
         */
        public abstract Builder collectionView(CollectionView browsingView);

        /**
         * Must not be null. Leave the builder() default in place when no initial filtering is
         * wanted.
         */
        public abstract Builder filterCondition(FilterCondition filterCondition);

        /**
         * Set the entity object name of the starting point.
         * For multi root, this is the first eo.
         *
         * @param entityObjectName the new first eo of type entityObjectName
         * @return this builder for chaining
         */
        public abstract Builder entityObjectName(String entityObjectName);

        /**
         * Sets the historization type.
         *
         * @param historizationTag the new historization tag to apply
         * @return this builder for chaining
         */
        public abstract Builder historizationTag(HistorizationTag historizationTag);

        public abstract Builder builtInSearchFilters(BuiltInSearchFilters builtInSearchFilters);

        public abstract RootView build();
    }
}

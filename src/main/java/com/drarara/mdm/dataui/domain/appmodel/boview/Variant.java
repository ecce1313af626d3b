package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The view metamodel.
 * This top level class is used to define the view to use to search through the MDM database.
 */
@AutoValue
public abstract class Variant {

    /*
     * The indexed entity objects.
     */
    abstract ImmutableMap<String, EntityObject> getEntityObjectsIndex();

    /**
     * The values come in name order, because entityObjects() sorts before indexing and
     * ImmutableMap keeps insertion order.
     */
    public ImmutableCollection<EntityObject> getEntityObjects() {
        return getEntityObjectsIndex().values();
    }

    /**
     * Gets the full RootView configuration.
     *
     * @return the RootView configuration
     */
    public abstract RootView getRootView();

    /**
     * When null, no entity object may have a hierarchy view. When set, every one must have one.
     * build() enforces both cases.
     */
    public abstract @Nullable HierarchyConfig getHierarchyConfig();


    /**
     * Finds and returns the desired EntityObject from the given name.
     *
     * @param name the name of the entity object to search for
     * @return the matching entity object
     * @throws MetadataObjectNotFoundException if no such entity object exist
     */
    public EntityObject getEntityObjectByName(String name) throws MetadataObjectNotFoundException {
        // A null name is rejected up front instead of being treated as not found.
        Preconditions.checkNotNull(name, "name must not be null");

        // Uses containsKey before get, so a missing name raises the checked exception naming it
        // rather than returning null.
        if(!getEntityObjectsIndex().containsKey(name)) {
            throw new MetadataObjectNotFoundException(String.format("EntityObject '%s' not found", name));
        }

        return getEntityObjectsIndex().get(name);
    }

    /**
     * Returns the root entity object.
     *
     * @return the root entity object
     * @throws MetadataObjectNotFoundException if no such entity object exist
     */
    public EntityObject getRootEntityObject() {
        // Throws MetadataObjectNotFoundException when the root view names an object missing from
        // the index. build() turns this into IllegalStateException, so a built Variant always
        // resolves its root.
        return getEntityObjectByName(getRootView().getEntityObjectName());
    }

    /**
     * Returns the view type of the root entity object.
     *
     * @return the root entity object's view type
     */
    public DataAccessViewType getRootDataAccessViewType() {
        return getRootEntityObject().getDataAccessContext().getViewType();
    }

    /**
     * Returns a new builder initialized from this Variant.
     *
     * @return new builder from this
     */
    public abstract Builder toBuilder();

    /**
     * Returns a preconfigured builder for {@link Variant}.
     *
     * @return the builder
     */
    public static Builder builder() {
        // No defaults. Entity objects and root view must be set, and the hierarchy config may stay
        // null.
        return new AutoValue_Variant.Builder();
    }

    /**
     * Builder for {@link Variant}.
     */
    @AutoValue.Builder
    public abstract static class Builder {

        /*package*/ abstract Builder entityObjectsIndex(ImmutableMap<String, EntityObject> entityObjectMap);

        /**
         * Sets the relevant entity objects.
         * It returns a builder.
         *
         * @param eos the entity objects to set
         * @return this builder for chaining
         * @throws IllegalArgumentException if two EntityObject have the same name
         */
        public Builder entityObjects(EntityObject... eos) {
            // ImmutableList.copyOf throws NullPointerException on a null element.
            return entityObjects(ImmutableList.copyOf(eos));
        }

        /**
         * Sets the relevant entity objects.
         * It returns a builder.
         *
         * @param eos the entity objects to set
         * @return this builder for chaining
         * @throws IllegalArgumentException if two EntityObject have the same name
         */
        public Builder entityObjects(ImmutableCollection<EntityObject> eos) throws IllegalArgumentException {
            // Sorting first gives a name-ordered index whatever the argument order.
            // Maps.uniqueIndex throws IllegalArgumentException on duplicate names, for example two
            // objects both named "A".
            final List<EntityObject> sortedByName = Ordering.natural()
                    .onResultOf(EntityObject::getName)
                    .sortedCopy(eos);
            return entityObjectsIndex(Maps.uniqueIndex(sortedByName, EntityObject::getName));
        }

        /**
         * Sets the view configuration, through a rootView.
         *
         * @return this builder for chaining
         */
        public abstract Builder rootView(RootView rootView);

        /**
         * Sets the hierarchy configuration, or {@code null} if no hierarchy is used.
         * @param hierarchyConfig The hierarchy configuration
         * @return this builder for chaining
         */
        public abstract Builder hierarchyConfig(@Nullable HierarchyConfig hierarchyConfig);

        /*package*/ abstract Variant autoBuild();

        /**
         * Builds and Validates the Variant
         *
         * @return a new Variant from the given builder
         */
        public Variant build() {
            // Validation runs on the built object so it can reuse the lookup methods. It checks
            // the root first, then transition targets, then hierarchy consistency.
            final Variant v = autoBuild();

            try {
                v.getRootEntityObject();
            } catch (MetadataObjectNotFoundException e) {
                // The cause is dropped. The message carries the missing root name instead.
                throw new IllegalStateException(
                        String.format(
                                "Invalid Variant: rootEntityObjectName '%s' is missing",
                                v.getRootView().getEntityObjectName()));
            }

            // Every transition target must be in this variant. A dangling target fails the build
            // with a message naming the object, the transition and the target.
            for (EntityObject eo : v.getEntityObjects()) {
                for (Transition t : eo.getTransitions()) {
                    try {
                        v.getEntityObjectByName(t.getTargetEntityObject());
                    } catch (MetadataObjectNotFoundException e) {
                        throw new IllegalStateException(
                                String.format(
                                        "Invalid Variant: transition '%s.%s' has a missing target '%s'",
                                        eo.getName(), t.getName(), t.getTargetEntityObject()));
                    }
                }
            }

            // Hierarchy is all or nothing. With a config every entity object needs a hierarchy
            // view, and without one none may have it.
            if (v.getHierarchyConfig() != null) {
                // If the hierarchy config is configured, then the hierarchy view should be set
                for (EntityObject eo : v.getEntityObjects()){
                    Preconditions.checkState(eo.getHierarchyView() != null, "eo should have hierarchyView");
                }
            } else {
                // If the hierarchy config is not configured, then the hierarchy view should be left unset
                for (EntityObject eo : v.getEntityObjects()) {
                    Preconditions.checkState(eo.getHierarchyView() == null, "eo should not have hierarchyView");
                }
            }

            return v;
        }
    }
}

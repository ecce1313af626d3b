/*
 * Describes the REST-facing model of one data location: its name, its publisher names and its
 * named queries, each addressed by name plus root view type. Callers pass a plain list of queries
 * to the builder's namedQueries, which turns it into the internal key-to-query index.
 * getNamedQuery resolves one query from that index, and namedQueries returns all of them.
 */
package com.drarara.mdm.api.domain;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.namedquery.NamedQuery;

import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;

@ParametersAndReturnValuesAreNonnullByDefault
@AutoValue
public abstract class RestModel {

    @AutoValue
    static abstract class NamedQueryKey {
        abstract String name();

        abstract DataAccessViewType viewType();

        public static NamedQueryKey create(String name, DataAccessViewType viewType) {
            return new AutoValue_RestModel_NamedQueryKey(name, viewType);
        }
    }

    public abstract DataLocationName dataLocationName();

    public abstract Collection<String> publisherNames();

    /**
     * Package-private, so code outside this package reaches queries only through getNamedQuery and
     * namedQueries.
     */
    abstract ImmutableMap<NamedQueryKey, NamedQuery> namedQueryIndex();

    /**
     * @param name name of the named query
     * @param viewType root view type of the named query
     * @return the named query
     * @throws NoSuchElementException if there is no such named query
     */
    public NamedQuery getNamedQuery(final String name, final DataAccessViewType viewType)
            throws NoSuchElementException {
        // Builds a new key for the lookup and relies on key equality over both name and view type.
        // ImmutableMap.get returns null on a miss, which is turned into a NoSuchElementException
        // naming both parts.
        final NamedQuery namedQuery = namedQueryIndex().get(NamedQueryKey.create(name, viewType));
        if (namedQuery == null) {
            throw new NoSuchElementException(name + "/" + viewType + ": named query does not exist");
        }
        return namedQuery;
    }

    public Collection<NamedQuery> namedQueries() {
        // Returns the values in the order of the list given to Builder.namedQueries, since the
        // ImmutableMap keeps insertion order.
        return namedQueryIndex().values();
    }

    public abstract Builder toBuilder();

    public static Builder builder() {
        return new AutoValue_RestModel.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder dataLocationName(DataLocationName dataLocationName);

        public abstract Builder publisherNames(Collection<String> publisherNames);

        abstract Builder namedQueryIndex(ImmutableMap<NamedQueryKey, NamedQuery> namedQueries);

        public Builder namedQueries(final List<NamedQuery> namedQuery) {
            // Maps.uniqueIndex throws IllegalArgumentException when two queries share a name and
            // root view type. checkNotNull rejects a null list element with a NullPointerException
            // before its name is read.
            return namedQueryIndex(Maps.uniqueIndex(namedQuery,
                    query -> NamedQueryKey.create(Preconditions.checkNotNull(query).name(), query.rootViewType())));
        }

        public abstract RestModel build();
    }
}

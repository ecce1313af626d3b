/*
 * Holds a data location, an entity and a view type as an immutable AutoValue object, which code
 * outside this package creates through getContext because the builder is package-private.
 * withEntity and withViewType copy the context through toBuilder, change one field and leave the
 * original untouched. assertViewType lets callers require that the context has one of several view
 * types before they go on.
 */
package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;

import java.util.Arrays;

import javax.annotation.Nonnull;

/**
 * Class that holds execution structure context for data access. 
 */
@AutoValue
public abstract class DataAccessContext {

    public static DataAccessContext getContext(
            DataLocationName dloc,
            EntityName entity,
            DataAccessViewType viewType) {
        return builder()
                .dloc(dloc)
                .viewType(viewType)
                .entity(entity)
                .build();
    }

    static Builder builder() {
        return new AutoValue_DataAccessContext.Builder();
    }

    @AutoValue.Builder
    abstract static class Builder {

        // Internal, will be accessed via static getContext method
        public abstract Builder dloc(DataLocationName dloc);
        public abstract Builder viewType(DataAccessViewType viewType);
        public abstract Builder entity(EntityName entityName);
        
        public abstract DataAccessContext build();
    }

    /**
     * The package-private constructor keeps subclassing inside this package, where AutoValue's
     * generated class lives.
     */
    DataAccessContext() {
    }

    @Nonnull
    public abstract DataLocationName getDloc();

    @Nonnull
    public abstract DataAccessViewType getViewType();

    @Nonnull
    public abstract EntityName getEntity();


    public DataAccessContext withEntity(EntityName entity) {
        return toBuilder().entity(entity).build();
    }

    public DataAccessContext withViewType(DataAccessViewType viewType) {
        return toBuilder().viewType(viewType).build();
    }

    /**
     * Returns at the first view type that is identical (==) to this context's; an empty argument
     * list always throws. E.g. a context with view type A checked against (B, C) fails with a
     * message naming A and [B, C].
     */
    public void assertViewType(DataAccessViewType... viewTypes) {
        Preconditions.checkNotNull(viewTypes);
        for (DataAccessViewType viewType : viewTypes) {
            if(getViewType() == viewType) {
                return;
            }
        }
        throw new IllegalStateException("View type ("+getViewType()+") should be one of: "+ Arrays.asList(viewTypes).toString());
    }

    abstract Builder toBuilder();
    

    @Override
    public String toString() {
        return String.format("Dloc=%s, Entity=%s, ViewType=%s", 
                getDloc(), 
                getEntity(),
                getViewType()
        );
    }
    
}

/*
 * Wraps a DataAccessContext with an optional load id or batch id. The three create factories set
 * neither, only the load, or only the batch, so none of them builds an instance carrying both. The
 * location, entity and view type accessors read through to the wrapped context. The with-methods
 * rebuild that context through its own with-methods.
 */
package com.drarara.mdm.datahub.dataaccess;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;

import java.util.Optional;

/**
 * Where a query reads: a data access context, and for views that need one, the load (for the
 * load's working views) or the batch (for history views) to read.
 */
@AutoValue
public abstract class QueryContext {

    public static QueryContext create(DataAccessContext dataAccessContext) {
        return new AutoValue_QueryContext(dataAccessContext, Optional.empty(), Optional.empty());
    }

    public static QueryContext create(DataAccessContext dataAccessContext, LoadId loadId) {
        return new AutoValue_QueryContext(dataAccessContext, Optional.of(loadId), Optional.empty());
    }

    public static QueryContext create(DataAccessContext dataAccessContext, BatchId batchId) {
        return new AutoValue_QueryContext(dataAccessContext, Optional.empty(), Optional.of(batchId));
    }

    /**
     * Package-private, so only the generated AutoValue subclass in this package can extend it.
     */
    QueryContext() {
    }

    public abstract DataAccessContext getDataAccessContext();

    public abstract Optional<LoadId> getLoadId();

    public abstract Optional<BatchId> getBatchId();

    public DataLocationName getDloc() {
        return getDataAccessContext().getDloc();
    }

    public EntityName getEntity() {
        return getDataAccessContext().getEntity();
    }

    public DataAccessViewType getViewType() {
        return getDataAccessContext().getViewType();
    }

    /**
     * The load and batch ids carry over, so a query switched to another entity or view still reads
     * the same load or batch.
     */
    public QueryContext withEntity(EntityName entity) {
        return new AutoValue_QueryContext(getDataAccessContext().withEntity(entity), getLoadId(), getBatchId());
    }

    public QueryContext withViewType(DataAccessViewType viewType) {
        return new AutoValue_QueryContext(getDataAccessContext().withViewType(viewType), getLoadId(), getBatchId());
    }
}

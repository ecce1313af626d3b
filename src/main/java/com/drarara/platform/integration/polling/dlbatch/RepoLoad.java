/*
 * An immutable AutoValue record that pairs a load's DL_BATCH content with its data location and
 * the revision read alongside it. The synchronizer compares that revision later to detect
 * concurrent changes.
 */
package com.drarara.platform.integration.polling.dlbatch;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

/**
 * Read Object for a Load of the Repository
 */
@AutoValue
public abstract class RepoLoad {

    public abstract DataLocationName getDataLocationName();

    public abstract DlBatch getDlBatch();

    public abstract long getLoadOrBatchRevision();

    public static RepoLoad create(DataLocationName dataLocationName, DlBatch dlBatch, long loadOrBatchRevision) {
        return new AutoValue_RepoLoad(dataLocationName, dlBatch, loadOrBatchRevision);
    }

    public LoadId getLoadId() {
        return getDlBatch().getLoadId();
    }

}

/*
 * Forwards each LoadService call, unchanged, to the delegate it was built with and returns the
 * delegate's result; exceptions such as SubmitFailedException propagate unchanged. The only state
 * is that delegate, fixed at construction. A subclass changes behaviour by overriding a method
 * and, where needed, calling super to reach the delegate.
 */
package com.drarara.mdm.datahub.services.load;

import com.google.common.base.Preconditions;
import com.drarara.mdm.core.domain.BatchId;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.LoadId;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;

/**
 * A {@link LoadService} that passes every call to another one. Subclasses override the calls
 * that they change.
 */
public class LoadServiceWrapper implements LoadService {

    /**
     * Never null after construction, and never replaced.
     */
    private final LoadService delegate;

    public LoadServiceWrapper(final LoadService delegate) {
        // A null delegate fails here with NullPointerException instead of at the first forwarded
        // call.
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    @Override
    public LoadId getNewLoadID(final DataLocationName dataLocationName, final String programName,
                               final String loadDescription, final String username) {
        return delegate.getNewLoadID(dataLocationName, programName, loadDescription, username);
    }

    /**
     * The continuous load, null included, is passed through as is.
     */
    @Override
    public BatchId submitLoad(final LoadId loadId, final IntegrationJobName jobName, final String username,
                              @Nullable final LoadId continuousLoad) throws SubmitFailedException {
        return delegate.submitLoad(loadId, jobName, username, continuousLoad);
    }

    /**
     * Forwards to the delegate's three-argument overload, not to this class's four-argument one,
     * so a subclass that overrides only the four-argument submitLoad does not see calls made
     * through this one.
     */
    @Override
    public BatchId submitLoad(final LoadId loadId, final IntegrationJobName jobName, final String username)
            throws SubmitFailedException {
        return delegate.submitLoad(loadId, jobName, username);
    }

    @Override
    public void cancelLoad(final LoadId loadId, final String username) {
        // Whatever the delegate does for a load that is not running also happens here.
        delegate.cancelLoad(loadId, username);
    }

    @Override
    public LoadInformation queryLoadInformation(final LoadId loadId) {
        return delegate.queryLoadInformation(loadId);
    }

    @Override
    public DataLocationName getDataLocationForLoad(final LoadId loadId) {
        return delegate.getDataLocationForLoad(loadId);
    }

    /**
     * The delegate's null is returned as is.
     */
    @Nullable
    @Override
    public LoadInformation queryMostRecentBatch(final DataLocationName dlocName, final Date beforeDate) {
        return delegate.queryMostRecentBatch(dlocName, beforeDate);
    }

    @Override
    public long countLoadInformation(final LoadInformationQueryFilter queryFilter) {
        return delegate.countLoadInformation(queryFilter);
    }

    @Override
    public List<LoadInformation> queryLoadInformation(final LoadInformationQueryFilter queryFilter) {
        return delegate.queryLoadInformation(queryFilter);
    }

    /**
     * Offset and limit reach the delegate without any range check.
     */
    @Override
    public List<LoadInformation> queryLoadInformation(final LoadInformationQueryFilter queryFilter, final long offset,
                                                      final int limit) {
        return delegate.queryLoadInformation(queryFilter, offset, limit);
    }

    @Override
    public List<LoadInformation> queryRunningBatches(final DataLocationName dataLocationName) {
        return delegate.queryRunningBatches(dataLocationName);
    }

    @Override
    public Collection<DataLocationName> getDataLocationNames() {
        return delegate.getDataLocationNames();
    }

    @Override
    public List<LoadInformation> queryOpenContinuousLoads(final DataLocationName dlocName) {
        return delegate.queryOpenContinuousLoads(dlocName);
    }

    @Override
    public List<LoadInformation> queryOpenIntegrationLoads(final DataLocationName dlocName) {
        return delegate.queryOpenIntegrationLoads(dlocName);
    }

    @Override
    public boolean continuousLoadHasRunningLoads(final DataLocationName dlocName, final LoadId continuousLoadId) {
        // Pure pass-through; no result is cached, so each call asks the delegate again.
        return delegate.continuousLoadHasRunningLoads(dlocName, continuousLoadId);
    }

    @Override
    public LoadId nextLoadId() {
        // Comes straight from the delegate; no load is created here.
        return delegate.nextLoadId();
    }
}

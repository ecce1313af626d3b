/*
 * Wraps DefaultConcurrentRecordChangeQueryService so that its three load-list lookups are served
 * from per-data-location Guava caches instead of calling LoadService every time. Those lookups are
 * running batches, open continuous loads and open integration loads. The constructor hands the
 * delegate a LoadServiceWrapper whose three overridden methods read the caches, and each cache
 * loader calls the raw loadService field. getConcurrentRecordChanges forwards to that delegate
 * unchanged. Only the load lists are cached; the per-row SQL of the delegate still runs on every
 * call.
 */
package com.drarara.mdm.concurrent.change;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.services.load.LoadInformation;
import com.drarara.mdm.datahub.services.load.LoadService;
import com.drarara.mdm.datahub.services.load.LoadServiceWrapper;
import com.drarara.mdm.datahub.services.query.datamgr.EntityRowID;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CachingConcurrentRecordChangeQueryService implements ConcurrentRecordChangeQueryService {

    private final ConcurrentRecordChangeQueryService concurrentRecordChangeQueryService;

    /**
     * The cache loaders read this field lazily, on the first get for a location. It is set in the
     * constructor before any cache can be queried.
     */
    private LoadService loadService;

    /**
     * Lifetime in seconds of every cached load list, read once from a system property when the
     * class loads; defaults to 30. A load opened or closed within that window is not seen until
     * the entry expires.
     */
    private static final long LIST_CACHE_EXPIRATION = SystemProperties.longProp("com.drarara.mdm.concurrentRecordChangeCache.loadListCacheExpiration", 30L); // in seconds
    
    /**
     * Entries expire a fixed time after being written, whether or not they are read. Each
     * DataLocationName is cached and refreshed independently.
     */
    private LoadingCache<DataLocationName, List<LoadInformation>> runningBatchesCache = CacheBuilder.newBuilder()
            .expireAfterWrite(LIST_CACHE_EXPIRATION, TimeUnit.SECONDS )
            .build(
                    new CacheLoader<DataLocationName, List<LoadInformation>>() {
                        @Override
                        public List<LoadInformation> load(DataLocationName cacheKey) throws Exception {
                            return loadService.queryRunningBatches(cacheKey);
                        }
                    });
    
    private LoadingCache<DataLocationName, List<LoadInformation>> continuousLoadCache  = CacheBuilder.newBuilder()
            .expireAfterWrite(LIST_CACHE_EXPIRATION, TimeUnit.SECONDS )
            .build(
                  new CacheLoader<DataLocationName, List<LoadInformation>>() {
                      @Override
                      public List<LoadInformation> load(DataLocationName key) throws Exception {
                          return loadService.queryOpenContinuousLoads(key);
                      }
                  });

    private LoadingCache<DataLocationName, List<LoadInformation>> integrationLoadCache = CacheBuilder.newBuilder()
            .expireAfterWrite(LIST_CACHE_EXPIRATION, TimeUnit.SECONDS )
            .build(
                  new CacheLoader<DataLocationName, List<LoadInformation>>() {
                      @Override
                      public List<LoadInformation> load(DataLocationName key) throws Exception {
                          return loadService.queryOpenIntegrationLoads(key);
                      }
                  });

    public CachingConcurrentRecordChangeQueryService(LoadService loadService, DataLocationDataSourceProvider dataLocDataSourceProvider) {
        super();
        this.loadService= loadService;
        // The delegate receives the caching wrapper in place of the raw service, so its calls to
        // the three listing methods land in the caches below.
        concurrentRecordChangeQueryService  = new DefaultConcurrentRecordChangeQueryService(
                new LoadServiceWrapper(loadService) {

                    @Override
                    public List<LoadInformation> queryOpenContinuousLoads(DataLocationName dlocName) {
                        // getUnchecked loads on a miss and rethrows any loader exception
                        // unchecked, so a LoadService failure surfaces as a runtime exception
                        // here.
                        return continuousLoadCache.getUnchecked(dlocName);
                    }


                    @Override
                    public List<LoadInformation> queryOpenIntegrationLoads(DataLocationName dlocName) {
                        return integrationLoadCache.getUnchecked(dlocName);
                    }


                    @Override
                    public List<LoadInformation> queryRunningBatches(DataLocationName dlocName) {
                        return runningBatchesCache.getUnchecked(dlocName);
                    }
            
                    
                }, 
                dataLocDataSourceProvider);
        }

    @Override
    public Map<EntityRowID, ConcurrentRecordChange> getConcurrentRecordChanges(DataLocationName dataLocationName, Collection<EntityRowID> dataRowIds, LoadId currentLoadId) {
       // Forwards unchanged; the delegate decides the result and the behaviour on empty input.
       return concurrentRecordChangeQueryService.getConcurrentRecordChanges(dataLocationName, dataRowIds, currentLoadId);
    }
}

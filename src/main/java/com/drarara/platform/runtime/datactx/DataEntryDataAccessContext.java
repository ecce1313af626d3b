/*
 * Presents a data-entry view of an existing data access context by composition: it holds a base
 * DataAccessContext and a data-entry services holder, both fixed at construction. Nearly every
 * query about models, editions, security, data source, services and feature availability is
 * forwarded unchanged to the base context, so both contexts report the same edition, branch and
 * application. Only the data manager and the data-entry task service come from the services
 * holder, which is what sets this context apart from its base. Asking it for a load context always
 * fails.
 */
package com.drarara.platform.runtime.datactx;

import com.drarara.commons.util.groovy.ThreadSafeInterpreter;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.physical.IPhysicalModel;
import com.drarara.mdm.runtime.model.security.IApplicationSecurityProvider;
import com.drarara.mdm.runtime.model.security.IDataAccessModelSecurityProvider;
import com.drarara.mdm.runtime.model.security.ILogicalModelSecurityProvider;
import com.drarara.mdm.runtime.model.semql.ISemQLModel;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.mdm.runtime.platform.ModelEditionID;
import com.drarara.platform.data.core.datamgr.DataAccessExpressionBuilder;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.language.semql.parsing.bindvariable.IBindVariableProvider;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.IAdvancedActivityService;
import com.drarara.platform.runtime.activity.dataentry.IDataEntryTaskService;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryServicesFactory;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.runtime.stats.IDataStatisticsService;

import javax.sql.DataSource;

/**
 * Holds no state besides two final references, so its answers change only as far as the base
 * context and the services holder change theirs.
 */
public class DataEntryDataAccessContext implements IDataEntryDataAccessContext {
    
    /**
     * Source for every getter here except the data manager and the task service; results are
     * passed through as the base gives them, with no caching or checks.
     */
    private final DataAccessContext mBaseDataAccessContext;
    /**
     * Supplies the two data-entry-specific services and is never consulted for model, edition or
     * security queries.
     */
    private final DataEntryServicesFactory.DataEntryServicesHolder mDEServices;
    

    /**
     * Package-private, so only code in this package can build one. References are stored without
     * null checks, so a null argument shows up later as a NullPointerException on the first getter
     * that dereferences it.
     */
    DataEntryDataAccessContext(DataAccessContext pDataAccessContext, DataEntryServicesFactory.DataEntryServicesHolder deServices) {
        mBaseDataAccessContext = pDataAccessContext;
        mDEServices = deServices;
    }
    
    @Override
    public IDataAccessModelSecurityProvider getDataAccessSecurityProvider() {
        return mBaseDataAccessContext.getDataAccessSecurityProvider();
    }

    @Override
    public IDataManager getDataManager() {
        // Returns the holder's data-entry data manager rather than the base context's, so queries
        // issued through this context go to that manager.
        return mDEServices.getDataEntryDataManager();

    }

    @Override
    public IBuiltInMetadataRegistry getBuiltInMetadataRegistry() {
        return mBaseDataAccessContext.getBuiltInMetadataRegistry();
    }

    @Override
    public IDataAccessModel getDataAccessModel() {
        return mBaseDataAccessContext.getDataAccessModel();
    }

    @Override
    public IModel getLogicalModel() {
        return mBaseDataAccessContext.getLogicalModel();
    }

    @Override
    public DataSource getDataLocationDataSource() {
        return mBaseDataAccessContext.getDataLocationDataSource();
    }

    @Override
    public ILogicalModelSecurityProvider getLogicalModelSecurityProvider() {
        return mBaseDataAccessContext.getLogicalModelSecurityProvider();
    }

    @Override
    public IPhysicalModel getPhysicalModel() {
        return mBaseDataAccessContext.getPhysicalModel();
    }

    @Override
    public long getDataBranchNumber() {
        // Branch and edition numbers, names and IDs here all come from the base, so this context
        // is pinned to the same edition as the context it wraps.
        return mBaseDataAccessContext.getDataBranchNumber();
    }

    @Override
    public long getDataEditionNumber() {
        return mBaseDataAccessContext.getDataEditionNumber();
    }

    @Override
    public String getDataEditionName() {
        return mBaseDataAccessContext.getDataEditionName();
    }

    @Override
    public String getModelEditionName() {
        return mBaseDataAccessContext.getModelEditionName();
    }

    @Override
    public IFunctionProvider getFunctionProvider() {
        return mBaseDataAccessContext.getFunctionProvider();
    }

    @Override
    public IApplication getApplication() {
        return mBaseDataAccessContext.getApplication();
    }

    @Override
    public IAdvancedActivityService getActivityService() {
        return mBaseDataAccessContext.getActivityService();
    }

    @Override
    public String getDataLocationName() {
        return mBaseDataAccessContext.getDataLocationName();
    }

    @Override
    public ICertifQueueRepository getCertifQueueRepository() {
        return mBaseDataAccessContext.getCertifQueueRepository();
    }

    @Override
    public DataAccessExpressionBuilder getExpressionBuilder() {
        return mBaseDataAccessContext.getExpressionBuilder();
    }

    @Override
    public IDataEntryDataAccessContext getLoadDataAccessContext(long pLoadID) {
        // Always throws UnsupportedOperationException, whatever pLoadID is. This class is itself
        // an IDataEntryDataAccessContext, the type this method returns, and it does not hand out a
        // further load context.
        throw new UnsupportedOperationException("getLoadDataAccessContext should not be called on a LoadIDdataAccessContext");
    }

    @Override
    public IDataStatisticsService getStatisticsService() {
        return mBaseDataAccessContext.getStatisticsService();
    }

    @Override
    public IApplicationSecurityProvider getApplicationSecurityProvider() {
        return mBaseDataAccessContext.getApplicationSecurityProvider();
    }

    @Override
    public boolean isDataEditionOpen() {
        return mBaseDataAccessContext.isDataEditionOpen();
    }

    @Override
    public IBindVariableProvider getBindVariableProvider() {
        return mBaseDataAccessContext.getBindVariableProvider();
    }

    public ThreadSafeInterpreter getThreadSafeInterpreter() {
        return mBaseDataAccessContext.getThreadSafeInterpreter();
    }
    
    @Override
    public ModelEditionID getModelEditionID() {
        return mBaseDataAccessContext.getModelEditionID();
    }

    @Override
    public DataEditionID getDataEditionID() {
        return mBaseDataAccessContext.getDataEditionID();
    }

    /**
     * Comes from the base context, not from mDEServices.
     */
    public DataEntryServicesFactory getDataEntryServicesFactory() {
        return mBaseDataAccessContext.getDataEntryServicesFactory();
    }

    @Override
    public IDataEntryTaskService getDataEntryTaskService() {
        // Like getDataManager, taken from the services holder instead of the base context.
        return mDEServices.getDataEntryTaskService();
    }
    
    /**
     * The feature availability flags are all the base context's values, so the data-entry view
     * enables the same features.
     */
    @Override
    public boolean isDashboardAvailable() {
    	return mBaseDataAccessContext.isDashboardAvailable();
    }
    
    @Override
    public boolean isEntitiesListAvailable() {
    	return mBaseDataAccessContext.isEntitiesListAvailable();
    }
    
    @Override
    public boolean isLineageAvailable() {
    	return mBaseDataAccessContext.isLineageAvailable();
    }
    
    @Override
    public boolean isCertificationQueueAvailable() {
    	return mBaseDataAccessContext.isCertificationQueueAvailable();
    }
    
    @Override
    public DataSecurityContextProvider getSecurityContextProvider() {
    	// Returns the base's provider. This wrapper keeps no security context of its own, so the
    	// current user seen here is whatever that provider holds.
    	return mBaseDataAccessContext.getSecurityContextProvider();
    }

	@Override
	public ISemQLModel getSemQLModel() {
		return mBaseDataAccessContext.getSemQLModel();
	}

	@Override
	public boolean isErrorsNavigationAvailable() {
		 return mBaseDataAccessContext.isErrorsNavigationAvailable();
	}
	
}

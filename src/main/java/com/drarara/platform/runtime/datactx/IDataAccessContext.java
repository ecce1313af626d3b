package com.drarara.platform.runtime.datactx;

import com.drarara.mdm.runtime.model.IRuntimeModelsProvider;
import com.drarara.mdm.runtime.model.builtin.IBuiltInMetadataRegistry;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.logical.IApplication;
import com.drarara.mdm.runtime.model.logical.IModel;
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
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;
import com.drarara.platform.runtime.stats.IDataStatisticsService;

import javax.sql.DataSource;

/**
 * Entry point to one data location and edition: models, security providers, data source and the
 * services that work on them.
 */
public interface IDataAccessContext extends IRuntimeModelsProvider {

    /**
     * @return the {@link IDataManager} that is here to run queries written in SemQL language against the edition schema
     */
    public IDataManager getDataManager();

    public IBuiltInMetadataRegistry getBuiltInMetadataRegistry();

    public IDataAccessModel getDataAccessModel();

    public IModel getLogicalModel();

    /**
     * @return the {@link DataSource} that can be used to access the Edition tables, Stage tables or the WebRules.
     */
    public DataSource getDataLocationDataSource();
    

    /**
     * @return the current branch BTM id
     */
    public long getDataBranchNumber();
    
    /**
     * @return the current edition BTM id
     */
    public long getDataEditionNumber();
    
    /**
     * @return the current edition series name or null if no physical model
     */
    public String getDataEditionName();
    

	/**
     * @return the current model edition series name or null if no physical model
     */
    public String getModelEditionName();


    /**
     * Supplies the SemQL functions available to queries on this edition.
     */
    public IFunctionProvider getFunctionProvider();
     
    /**
     * The security providers here have the same types as those in DataSecurityContext.
     */
    public ILogicalModelSecurityProvider getLogicalModelSecurityProvider();
    
    public IDataAccessModelSecurityProvider getDataAccessSecurityProvider();
    
    public IApplicationSecurityProvider getApplicationSecurityProvider();
    
    /**
     * @return the runtime security context provider
     */
    public DataSecurityContextProvider getSecurityContextProvider();
    
    public IApplication getApplication();

    public IAdvancedActivityService getActivityService();

    /**
     * @return the name of data location
     */
    public String getDataLocationName();

    /**
     * Repository for the certification queue of this data location.
     */
    public ICertifQueueRepository getCertifQueueRepository();

    /**
     * @return the Expression builder
     */
    public DataAccessExpressionBuilder getExpressionBuilder();

    /**
     * Get DataAccessContext associated with a specific loaded that is not completed
     * @param pLoadID the load to get context from must not have been completed on success
     */
    public IDataEntryDataAccessContext getLoadDataAccessContext(long pLoadID);
    
    /**
     * @return the stats service associated with this service
     */
    public IDataStatisticsService getStatisticsService();

    /**
     * Whether the current data edition is open.
     */
    public boolean isDataEditionOpen();

    public IBindVariableProvider getBindVariableProvider();

    /**
     * Model edition this context is bound to; the edition names above are the matching series
     * names.
     */
    public ModelEditionID getModelEditionID();

    public DataEditionID getDataEditionID();
    
    /**
     * The availability flags below tell callers whether a feature can be offered for this context.
     */
    public boolean isDashboardAvailable();
    
    public boolean isEntitiesListAvailable();
    
    public boolean isLineageAvailable();
    
    public boolean isCertificationQueueAvailable();

	/**
	 * Public even without the modifier, since interface methods are implicitly public.
	 */
	ISemQLModel getSemQLModel();

	public boolean isErrorsNavigationAvailable();
}

/*
 * Hands out IDataManager instances that share the data source, data edition ID, access model,
 * parser, security context provider and function provider captured by the constructor. One default
 * manager is built up front and returned whenever no load ID is given. Each call with a load ID
 * builds a fresh data-entry manager instead. Both kinds are configured the same way, with default
 * ordering disabled and long objects loaded eagerly. createDataManager routes the
 * DataEntryDataManagerFactory contract through getDataManager.
 */
package com.drarara.platform.data.ws;

import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.data.core.datamgr.impl.DataManagerImpl;
import com.drarara.platform.data.core.datamgr.impl.LongObjectLoadingStrategy;
import com.drarara.platform.language.semql.parsing.functions.IFunctionProvider;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDataManagerFactory;
import com.drarara.platform.runtime.security.DataSecurityContextProvider;

import javax.sql.DataSource;

public class WSDataManagerFactory
		implements
			DataEntryDataManagerFactory
{
	private DataSource mDataLocationDataSource;

	private IDataAccessModel mDataAccessModel;

	private IFunctionProvider mFunctionProvider;

	private DataEditionID mDataEditionFullID;

	private IDataAccessParser dataAccessParser;

	/**
	 * Created in the constructor and returned as the same instance to every caller that passes a
	 * null load ID or calls getDefaultDataManager.
	 */
	private DataManagerImpl defaultDataManager;

	private DataSecurityContextProvider dataSecurityContextProvider;

	public WSDataManagerFactory( DataEditionID pDataEditionFullID, DataSource pDataLocationDataSource, IDataAccessModel dataAccessModel,
			IFunctionProvider pFunctionProvider,
			DataSecurityContextProvider dataSecurityContextProvider,
			IDataAccessParser dataAccessParser )
	{
		mDataLocationDataSource = pDataLocationDataSource;
		mDataAccessModel = dataAccessModel;
		mFunctionProvider = pFunctionProvider;
		mDataEditionFullID = pDataEditionFullID;
		this.dataAccessParser = dataAccessParser;
		this.dataSecurityContextProvider = dataSecurityContextProvider;

		this.defaultDataManager = DataManagerImpl.create( mDataLocationDataSource, mDataEditionFullID, mDataAccessModel, dataAccessParser,
				dataSecurityContextProvider, mFunctionProvider );
		this.defaultDataManager.setDisableDefaultOrderBy( true );
		this.defaultDataManager.setLongObjectLoadingStrategy( LongObjectLoadingStrategy.EAGER );
	}

	/**
	 * @return dataLocationDataSource
	 * 
	 */
	public DataSource getDataLocationDataSource()
	{
		return this.mDataLocationDataSource;
	}

	/**
	 * @return functionProvider
	 * 
	 */
	public IFunctionProvider getFunctionProvider()
	{
		return this.mFunctionProvider;
	}

	public IDataManager getDataManager( Long pLoadID )
	{
		if( pLoadID == null )
		{
			return defaultDataManager;
		}
		else
		{
			// Not cached: two calls with the same load ID, say 42, each build a separate manager
			// bound to load 42.
			DataManagerImpl dataManager = DataManagerImpl.createForDataEntry( mDataLocationDataSource, mDataEditionFullID, mDataAccessModel,
					dataAccessParser, dataSecurityContextProvider, mFunctionProvider, pLoadID.longValue() );
			dataManager.setDisableDefaultOrderBy( true );
			dataManager.setLongObjectLoadingStrategy( LongObjectLoadingStrategy.EAGER );
			return dataManager;
		}
	}

	public DataManagerImpl getDefaultDataManager()
	{
		return defaultDataManager;
	}

	@Override
	public IDataManager createDataManager( long loadId )
	{
		// The primitive loadId is autoboxed to a non-null Long, so this path always takes the
		// data-entry branch and never returns the default manager.
		return getDataManager( loadId );
	}
}

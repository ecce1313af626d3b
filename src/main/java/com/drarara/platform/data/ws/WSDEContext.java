/*
 * Bundles the per-call state of a data-entry web service operation: the task UUID, an optional
 * load ID, the data manager, the internal and database data-entry services, and the activity task.
 * Each value is set once by the constructor and only read back through getters, so one instance is
 * passed around rather than rebuilt.
 */
package com.drarara.platform.data.ws;

import com.drarara.mdm.runtime.activity.IActivityTask;
import com.drarara.platform.data.core.datamgr.IDataManager;
import com.drarara.platform.runtime.activity.dataentry.impl.DataEntryDBService;
import com.drarara.platform.runtime.activity.dataentry.impl.InternalDataEntryService;

import java.util.UUID;

public class WSDEContext
{

	private final java.util.UUID mTaskUUID;

	private final IDataManager mDataEntryDataManager;
	private final InternalDataEntryService mDataEntryService;
	/**
	 * Boxed so it can hold null, in the same Long form that WSDataManagerFactory.getDataManager
	 * accepts, where null selects the shared default manager.
	 */
	private final Long mLoadID;

	private IActivityTask mActivityTask;

	private DataEntryDBService mDataEntryDBService;

	/**
	 * @return taskUUID
	 * 
	 */
	public UUID getTaskUUID()
	{
		return this.mTaskUUID;
	}

	/**
	 * @return dataEntryDataManager
	 * 
	 */
	public IDataManager getDataEntryDataManager()
	{
		return this.mDataEntryDataManager;
	}

	/**
	 * @return dataEntryService
	 * 
	 */
	public InternalDataEntryService getDataEntryService()
	{
		return this.mDataEntryService;
	}

	/**
	 * @return loadID
	 * 
	 */
	public Long getLoadID()
	{
		return this.mLoadID;
	}

	public WSDEContext( UUID pTaskUUID, Long pLoadID, IDataManager pDataEntryDataManager,
			InternalDataEntryService pDataEntryService,
			IActivityTask pTask, DataEntryDBService pDataEntryDBService )
	{
		mTaskUUID = pTaskUUID;
		mLoadID = pLoadID;
		mDataEntryDataManager = pDataEntryDataManager;
		mDataEntryDBService = pDataEntryDBService;
		mDataEntryService = pDataEntryService;
		mActivityTask = pTask;
	}

	/**
	 * @return mActivityTask
	 * 
	 */
	public IActivityTask getActivityTask()
	{
		return this.mActivityTask;
	}

	/**
	 * @return dataEntryDBService
	 * 
	 */
	public DataEntryDBService getDataEntryDBService()
	{
		return this.mDataEntryDBService;
	}


}

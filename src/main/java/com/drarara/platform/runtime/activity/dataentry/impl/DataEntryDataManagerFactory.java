/*
 * Defines a factory that creates an IDataManager for a given invocation ID.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.platform.data.core.datamgr.IDataManager;

public interface DataEntryDataManagerFactory {
    IDataManager createDataManager(long invocationId);
}

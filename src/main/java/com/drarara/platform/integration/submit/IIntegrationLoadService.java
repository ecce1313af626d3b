package com.drarara.platform.integration.submit;

/**
 * Creates, submits and cancels the external loads of the data locations.
 */
public interface IIntegrationLoadService {

	/** @return the ID of a new RUNNING load of the data location's branch */
	long getNewLoadID(String pDataLocationName, long pDataBranchID, String pProgramName, String pLoadDescription,
			String pUserName);

	/** @return the ID of the batch that submits the load to that integration job */
	long submitLoad(long pLoadID, String pJobName, String pUserName);

	void cancelLoad(long pLoadID, String pUserName);
}

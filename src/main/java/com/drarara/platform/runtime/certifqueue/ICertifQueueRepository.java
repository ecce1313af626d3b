/*
 * Reads certification queue rows: it lists them by query, fetches one by load ID, and counts them
 * by filter, and it supplies a filter for unfinished batches.
 */
package com.drarara.platform.runtime.certifqueue;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.platform.runtime.certifqueue.impl.CertifQueueElement;

import java.util.List;

public interface ICertifQueueRepository {

	List<CertifQueueElement> listJobs(DAOQuery pQuery);

	ICertifQueueElement getJob(long loadId);

	long countJobs(IFilterDefinition pFilterDef);
	
	IFilterDefinition getNotFinishedFilter();
}

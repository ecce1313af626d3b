/*
 * Reads queue rows through a DAO model that each instance builds from the annotations on
 * CertifQueueElement. Each call runs in its own SQLUtils.execute transaction on the repository
 * data source. listJobs and countJobs send their query through applyBaseQuery, which adds a filter
 * on the data location, branch and edition of the DataEditionID given to the constructor, plus a
 * default descending order. getJob skips that step and matches on the load ID alone.
 * getNotFinishedFilter builds a filter that callers can pass to countJobs or put into a query.
 */
package com.drarara.platform.runtime.certifqueue.impl;

import com.drarara.commons.dao.DAOQuery;
import com.drarara.commons.dao.DAOQueryUtil;
import com.drarara.commons.dao.IFilterDefinition;
import com.drarara.commons.dao.IPropFilterDefinition;
import com.drarara.commons.dao.ISQLDao;
import com.drarara.commons.dao.impl.AndFilter;
import com.drarara.commons.dao.impl.OrFilter;
import com.drarara.commons.dao.impl.OrderBy;
import com.drarara.commons.dao.impl.OrderByProp;
import com.drarara.commons.dao.impl.PropFilter;
import com.drarara.commons.dao.impl.SQLDao;
import com.drarara.commons.dao.metadata.IDAOModel;
import com.drarara.commons.dao.metadata.annot.AnnotationDAOModelFactory;
import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.mdm.runtime.platform.DataEditionID;
import com.drarara.platform.repository.domain.repository.IntegrationBatchStatus;
import com.drarara.platform.runtime.certifqueue.ICertifQueueElement;
import com.drarara.platform.runtime.certifqueue.ICertifQueueRepository;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

public class CertifQueueRepository implements ICertifQueueRepository {

	/**
	 * Field initialisers run in textual order before the constructor body, so mDAOModel is already
	 * built when the next line passes it to SQLDao.
	 */
	private IDAOModel mDAOModel = new AnnotationDAOModelFactory().createDAOModel(CertifQueueElement.class);
	private ISQLDao mDAO = new SQLDao(mDAOModel, CertifQueueElement.class.getClassLoader());

	private DataSource mRepositoryDataSource;
	
	private DataEditionID mDataEditionID;

	public CertifQueueRepository(DataSource pRepositoryDataSource, DataEditionID pDataEditionID) {
		mRepositoryDataSource = pRepositoryDataSource;
		mDataEditionID = pDataEditionID;
	}

	@Override
	public List<CertifQueueElement> listJobs(final DAOQuery pQuery) {
		return SQLUtils.execute(mRepositoryDataSource, new ITransactionCallback<List<CertifQueueElement>>() {

			@Override
			public List<CertifQueueElement> doInTransaction(Connection pConnection) {
				
				// The caller's query goes through applyBaseQuery first, so the edition-scope
				// filter and the default ordering are added before the DAO runs it.
				return mDAO.getObjects(pConnection, CertifQueueElement.class, applyBaseQuery(pQuery));
			}
		});
	}
	
	@Override
	public long countJobs(final IFilterDefinition pFilterDef) {
		return SQLUtils.execute(mRepositoryDataSource, new ITransactionCallback<Long>() {

			@Override
			public Long doInTransaction(Connection pConnection) {
				// The filter is wrapped in a DAOQuery only to reuse applyBaseQuery. Only the
				// resulting filter is passed on, so the ordering is dropped, because a count does
				// not need it.
				return mDAO.countObjects(pConnection, CertifQueueElement.class, applyBaseQuery(new DAOQuery(pFilterDef)).getFilter());
			}
		});
	}

	/**
	 * Applies a filter located on the right edition, with the default ordering
	 */
	protected DAOQuery applyBaseQuery(DAOQuery pQuery) {
		return DAOQueryUtil.applyBaseFilter(pQuery, getBaseFilter(mDataEditionID), getBaseOrderBy());
	}

	private static OrderBy getBaseOrderBy() {
		OrderBy orderBy = new OrderBy();
		// Newest batch first. Within one batch, the job log that started latest comes first, and
		// jobLogUUID breaks any remaining ties so that the order stays stable.
		orderBy.addProp(OrderByProp.desc(ICertifQueueElement.BATCH_ID_PROPERTY));
		orderBy.addProp(OrderByProp.desc(ICertifQueueElement.JOB_LOG_START_DATE_PROPERTY));
		orderBy.addProp(OrderByProp.desc(ICertifQueueElement.JOB_LOG_UUID));
		return orderBy;
	}

	private static AndFilter getBaseFilter(DataEditionID editionID) {
		PropFilter dLocFilter = new PropFilter(ICertifQueueElement.DATA_LOCATION_NAME_PROPERTY, editionID.getDataLocationName());
		PropFilter brFilter = new PropFilter(ICertifQueueElement.BRANCH_ID_PROPERTY, editionID.getBranchNumber());
		// LTE makes rows from earlier editions match as well. For edition 5, rows of editions 1 to
		// 5 match, but edition 6 does not; data location and branch must match exactly.
		PropFilter edFilter = new PropFilter(ICertifQueueElement.EDITION_ID_PROPERTY, IPropFilterDefinition.Operator.LTE, editionID.getEditionNumber());
		
		
		return new AndFilter(dLocFilter, brFilter, edFilter);
	}

	@Override
	public IFilterDefinition getNotFinishedFilter() {
		// Matches any batch status that is not a finished one
		List<IFilterDefinition> filterDef = new ArrayList<IFilterDefinition>();
		// Each status that is not finished adds one equality filter, and the OR below matches a
		// row whose batch status equals any of them.
		for (IntegrationBatchStatus status : IntegrationBatchStatus.values()) {
			if (!status.isFinishedStatus()) {
				filterDef.add(new PropFilter(ICertifQueueElement.BATCH_STATUS_PROPERTY, status));
			}
		}
		
		return new OrFilter(filterDef.toArray(new IFilterDefinition[0]));
	}

	@Override
	public ICertifQueueElement getJob(final long loadId) {
		return SQLUtils.execute(mRepositoryDataSource, new ITransactionCallback<ICertifQueueElement>() {

			@Override
			public ICertifQueueElement doInTransaction(Connection connection) {
				// No base filter is applied here, so the match uses the load ID only, whatever the
				// data location, branch or edition of the row.
				return mDAO.getObject(connection, CertifQueueElement.class, new PropFilter(ICertifQueueElement.LOAD_ID_PROPERTY, loadId));
			}
		});
		
	}

}

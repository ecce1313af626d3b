/*
 * Stores duplicate-operation rows in DL_DUPS_OPERATION, in the database of whichever data location
 * the caller names. Each method resolves that location's DataSource and wraps it in a
 * NamedParameterJdbcTemplate, so the class keeps no connection state of its own. Creating an
 * operation draws its id from a database sequence through the SQL dialect before inserting the
 * row. Reads map rows back through one shared RowMapper. Updates and deletes insist that exactly
 * one row is affected.
 */
package com.drarara.mdm.datahub.dups.operation.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.sql.meta.DBMeta.getDialect;
import static com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport.namedParameterJdbcTemplate;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.operation.DupsOperation;
import com.drarara.mdm.datahub.dups.operation.DupsOperationRepository;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;

import java.math.BigDecimal;

import javax.sql.DataSource;

import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.dao.IncorrectUpdateSemanticsDataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * JdbcTemplate based implementation of DupsOperationRepository
 */
public class DefaultDupsOperationRepository implements DupsOperationRepository {
	private static final String DUPS_OPERATION_ID_SEQUENCE = "DL_SEQ_DUPS_OPERATION";
	
	/**
	 * UPDATE_QUERY changes only status and comment; the id, load, entity, type and performer keep
	 * the values written by the insert.
	 */
	private static final String SELECT_QUERY = "select * from DL_DUPS_OPERATION where ID=:ID";
	private static final String INSERT_QUERY = "insert into DL_DUPS_OPERATION (ID, LOADID, ENTITY_NAME, OPERATION_TYPE, OPERATION_STATUS, PERFORMER_NAME, OPERATION_COMMENT) values (:ID, :LOADID, :ENTITY_NAME, :TYPE, :STATUS, :PERFORMER, :COMMENT)";
	private static final String UPDATE_QUERY = "update DL_DUPS_OPERATION set OPERATION_STATUS=:STATUS, OPERATION_COMMENT=:COMMENT where ID=:ID";
	private static final String DELETE_QUERY = "delete from DL_DUPS_OPERATION where ID=:ID";
	
	/**
	 * Enum columns are parsed with valueOf, so a stored name that matches no constant exactly
	 * raises IllegalArgumentException. Arguments follow create's order, with performer placed
	 * before status.
	 */
	private final RowMapper<DupsOperation> dupsOperationMapper = (rs, rowNum) -> DupsOperation.create(
			DupsOperationId.valueOf(rs.getLong("ID")),
			LoadId.valueOf(rs.getLong("LOADID")),
			EntityName.valueOf(rs.getString("ENTITY_NAME")),
			DupsOperation.OperationType.valueOf(rs
					.getString("OPERATION_TYPE")),
			rs.getString("PERFORMER_NAME"),
			DupsOperation.OperationStatus.valueOf(rs
					.getString("OPERATION_STATUS")),
			rs.getString("OPERATION_COMMENT"));
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

	public DefaultDupsOperationRepository(
			final DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		super();
		this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
	}

	@Override
	public DupsOperation findDupsOperation(final DataLocationName dlocName, final DupsOperationId id) {
		checkNotNull(dlocName);
		checkNotNull(id);
		
		final NamedParameterJdbcTemplate namedParameterJdbcTemplate = namedParameterJdbcTemplate(getDataSource(dlocName));
		// queryForObject throws EmptyResultDataAccessException when no row exists and
		// IncorrectResultSizeDataAccessException when several do. Both are
		// DataRetrievalFailureException subtypes, so either case returns null instead of
		// propagating.
		try {
			return namedParameterJdbcTemplate.queryForObject(
					SELECT_QUERY,
					ImmutableMap.of("ID", id.longValue()),
					dupsOperationMapper);
		}
		catch(DataRetrievalFailureException e) {
			return null;
		}
	}

	@Override
	public DupsOperation createDupsOperation(final DataLocationName dlocName,
			final LoadId loadId, final EntityName entityName, final DupsOperation.OperationType type,
			final String performerName) {
		checkNotNull(dlocName);
		checkNotNull(loadId);
		checkNotNull(entityName);
		checkNotNull(type);
		checkNotNull(performerName);
		
		final DataSource dataSource = getDataSource(dlocName);
		
		// The id is taken from the sequence first so that the returned object and the inserted row
		// carry the same value; longValue narrows the BigDecimal.
		final BigDecimal operationId = getDialect(dataSource).nextSeqVal(dataSource, DUPS_OPERATION_ID_SEQUENCE);
		// The five-argument create sets the initial status and comment, and the insert stores
		// exactly those values.
		final DupsOperation dupsOp = DupsOperation.create(
					DupsOperationId.valueOf(operationId.longValue()),
					loadId,
					entityName, type, performerName);
		final NamedParameterJdbcTemplate namedParameterJdbcTemplate = namedParameterJdbcTemplate(dataSource);
		// Enum values are stored by name(), which is the form the row mapper parses back with
		// valueOf.
		namedParameterJdbcTemplate.update(INSERT_QUERY, MapBuilder.stringObject().put("ID", dupsOp.getId().longValue()).put("LOADID", dupsOp.getLoadId().longValue()).put("ENTITY_NAME", dupsOp.getEntityName().nameString()).put("TYPE", dupsOp.getType().name()).put("STATUS", dupsOp.getStatus().name()).put("PERFORMER", dupsOp.getPerformer()).put("COMMENT", dupsOp.getComment()).buildImmutable());
		return dupsOp;
	}

	@Override
	public void updateDupsOperation(final DataLocationName dlocName, final DupsOperation dupsOp) {
		checkNotNull(dlocName);
		checkNotNull(dupsOp);
		
		final NamedParameterJdbcTemplate namedParameterJdbcTemplate = namedParameterJdbcTemplate(getDataSource(dlocName));
		final int updatedCount = namedParameterJdbcTemplate.update(UPDATE_QUERY, MapBuilder.stringObject().put("ID", dupsOp.getId().longValue()).put("STATUS", dupsOp.getStatus().name()).put("COMMENT", dupsOp.getComment()).buildImmutable());
		// A count of zero means no row has this id. Any count other than one raises an exception,
		// so a silent no-op cannot pass unnoticed.
		if(updatedCount != 1)
			throw new IncorrectUpdateSemanticsDataAccessException("expected one row to be updated, but was " + updatedCount);
	}

	@Override
	public void removeDupsOperation(final DataLocationName dlocName, final DupsOperation dupsOp) {
		checkNotNull(dlocName);
		checkNotNull(dupsOp);
		final NamedParameterJdbcTemplate namedParameterJdbcTemplate = namedParameterJdbcTemplate(getDataSource(dlocName));
		// Deletion is checked the same way: removing an operation that is already gone throws
		// instead of returning.
		final int deletedCount = namedParameterJdbcTemplate.update(DELETE_QUERY, MapBuilder.stringObject().put("ID", dupsOp.getId().longValue()).build());
		if(deletedCount != 1)
			throw new IncorrectUpdateSemanticsDataAccessException("expected one row to be deleted, but was " + deletedCount);
	}
	
	/**
	 * Looked up on every call, so each operation uses the DataSource the provider currently
	 * returns for that location.
	 */
	private DataSource getDataSource(final DataLocationName dlocName) {
		return dataLocationDataSourceProvider.getDataSource(dlocName);
	}
}

/*
 * Reads rows from an entity's DU_ table and joins each row twice to a master table, once for each
 * master id, to produce DirectMatchPair values. The three public queries share doQuery and differ
 * in the master table prefix ("MD" or "UM"), the id that filters both joined masters, and whether
 * a load id also restricts the joins. Table and column names come from the data location's logical
 * model. The SQL dialect comes from the data source and is used for UUID binding and template
 * resolution.
 */
package com.drarara.mdm.datahub.dups.matches.impl;

import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.dups.DupsOperationId;
import com.drarara.mdm.datahub.dups.SuggestionId;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPair;
import com.drarara.mdm.datahub.dups.matches.DirectMatchPairsQueryService;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.datahub.infra.DataLocationLogicalModelProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

public class DefaultDirectMatchPairsQueryService implements DirectMatchPairsQueryService {

	private final DataLocationLogicalModelProvider dataLocationLogicalModelProvider;
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

	public DefaultDirectMatchPairsQueryService(DataLocationLogicalModelProvider dataLocationLogicalModelProvider,
			DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		this.dataLocationLogicalModelProvider = dataLocationLogicalModelProvider;
		this.dataLocationDataSourceProvider = dataLocationDataSourceProvider;
	}

	@Override
	public Collection<DirectMatchPair> queryMatchPairsWithMdFromGoldenId(DataLocationName dataLocationName,
			EntityName entityName, Object goldenId) {
		// Filters by golden id against the MD_ table, with no load-id restriction.
		return doQuery(dataLocationName, entityName, goldenId, null, null, "MD", Optional.empty());
	}

	@Override
	public Collection<DirectMatchPair> queryMatchPairsWithMdFromSuggestionId(DataLocationName dataLocationName,
			EntityName entityName, SuggestionId suggestionId) {
		return doQuery(dataLocationName, entityName, null, suggestionId, null, "MD", Optional.empty());
	}

	private Collection<DirectMatchPair> doQuery(DataLocationName dataLocationName,
			EntityName entityName,
			Object goldenId,
			SuggestionId suggestionId,
			DupsOperationId dupsOperationId,
			String mPrefix,
			Optional<LoadId> loadId) {

		// The entity's physical name serves as the suffix for both the DU_ table and the master
		// table. The primary key column's physical name is the column that holds the golden id on
		// master rows.
		String tableBaseName = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName).getEntity(entityName).getPhysicalName();
		String goldenIdColName = dataLocationLogicalModelProvider.getLogicalModel(dataLocationName).getEntity(entityName).getPKAttribute().getPhysicalName();
		
		final DataSource dataSource = dataLocationDataSourceProvider.getDataSource(dataLocationName);
		final SQLDialect dialect = DBMeta.getDialect(dataSource);

		String condition = "";
		final Map<String,Object> bindings = new HashMap<>();
		
		// Each branch overwrites condition, so when several ids are given the last one wins: the
		// operation id takes precedence over the golden id, which takes precedence over the
		// suggestion id. Bindings from the earlier branches remain in the map.
		if(suggestionId != null) {
			bindings.put("SUGGID", suggestionId.getInternalId());
			condition =  "M1.B_SUGGMERGEID = :SUGGID"
			 		   + " and M2.B_SUGGMERGEID = :SUGGID";
		}
		
		if(goldenId != null) {
			// UUID golden ids go through the dialect's converter to get their database form. Any
			// other type is bound as given.
			if (goldenId instanceof UUID) {
				bindings.put("GOLDID", dialect.uuidConverter().convertToDB((UUID) goldenId));
			} else {
				bindings.put("GOLDID", goldenId);
			}
			condition =  "M1." + goldenIdColName + "= :GOLDID"
					   + " and M2." + goldenIdColName + "= :GOLDID";
		}
		
		if(dupsOperationId != null) {
			bindings.put("DUPSID",dupsOperationId.longValue());
			condition = "M1.B_DUPSOPERATIONID = :DUPSID"
					  + " and M2.B_DUPSOPERATIONID = :DUPSID";
		}
		
		// The V_LOADID binding is added exactly when innerJoin1 and innerJoin2 emit their B_LOADID
		// clause, because both decisions depend on the same Optional.
		loadId.ifPresent(loadId1 -> bindings.put("V_LOADID", loadId1.longValue()));
		
		// For example, prefix "UM" with the physical name "CUSTOMER" gives master table
		// "UM_CUSTOMER", joined from "DU_CUSTOMER".
		final String mTableName = mPrefix + "_" + tableBaseName;
		
		// M1 matches the first publisher and source id of the DU row and M2 matches the second.
		// The where condition then requires both masters to share the chosen suggestion, golden or
		// operation id.
		final String sqlTemplate = "select\n" +
				"  DU.B_PUBID, DU.B_SOURCEID,\n"
				+ "  DU.B_PUBID2, DU.B_SOURCEID2,\n"
				+ "  DU.B_MATCHRULE, DU.B_MATCHSCORE\n"
				+ "from DU_" + tableBaseName + " DU\n  "
				+ innerJoin1(mTableName, loadId,"M1") + "\n  "
				+ innerJoin2(mTableName, loadId, "M2") + "\n"
				+ "where\n" + condition + "\n";

		final String sql = dialect.resolveTemplatedRequest(sqlTemplate);

		final NamedParameterJdbcTemplate template = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource);

		// The B_MATCHRULE value must be non-null, or the builder throws NullPointerException. A
		// SQL NULL score reads as 0, because that is what JDBC getInt returns.
		final RowMapper<DirectMatchPair> rowMapper = (rs, rowNum) -> {
			RecordID masterId1 = createMasterRecordId(rs.getString("B_PUBID"), rs.getString("B_SOURCEID"));
			RecordID masterId2 = createMasterRecordId(rs.getString("B_PUBID2"), rs.getString("B_SOURCEID2"));
			String matchRule = rs.getString("B_MATCHRULE");
			int matchScore = rs.getInt("B_MATCHSCORE");
			return DirectMatchPair.builder()
					.masterId1(masterId1)
					.masterId2(masterId2)
					.matchRuleName(matchRule)
					.matchScore(matchScore).build();
		};

		return template.query(sql, bindings, rowMapper);
	}

	private RecordID createMasterRecordId(String publisherId, String sourceId) {
		// Guava's ImmutableMap.of throws NullPointerException when a key or value is null, so both
		// ids must be present.
		return RecordID.create(ImmutableMap.of("PublisherID", publisherId, "SourceID", sourceId) );
	}

	/**
	 * Joins on the DU row's first id columns, B_PUBID and B_SOURCEID.
	 */
	private String innerJoin1(String mTableName, Optional<LoadId> loadId, String alias){
		return "inner join " + mTableName + " "+alias+" on (\n" +
				"    DU.B_PUBID = "+alias+".B_PUBID\n" +
				"     and DU.B_SOURCEID = "+alias+".B_SOURCEID\n" +
				(loadId.isPresent() ? "    and "+alias+".B_LOADID = :V_LOADID\n" : "") +
				"  )\n";
	}

	/**
	 * Identical to innerJoin1 except that the DU side uses the second id columns, B_PUBID2 and
	 * B_SOURCEID2.
	 */
	private String innerJoin2(String mTableName, Optional<LoadId> loadId, String alias){
		return "inner join " + mTableName + " "+alias+" on (\n" +
				"    DU.B_PUBID2 = "+alias+".B_PUBID\n" +
				"     and DU.B_SOURCEID2 = "+alias+".B_SOURCEID\n" +
				(loadId.isPresent() ? "    and "+alias+".B_LOADID = :V_LOADID\n" : "") +
				"  )\n";
	}

	@Override
	public Collection<DirectMatchPair> queryMatchPairsWithUm(DataLocationName dataLocationName, EntityName entityName, LoadId loadId,
			DupsOperationId operationId) {
		// Queries the UM_ tables filtered by deduplication operation id, with the given load id
		// added to both joins. Optional.of throws NullPointerException if loadId is null.
		return doQuery(dataLocationName, entityName, null, null, operationId, "UM", Optional.of(loadId));
	}
}

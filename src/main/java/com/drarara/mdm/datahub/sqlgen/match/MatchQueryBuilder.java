/*
 * Contract for building the SQL used in matching: a potential-match select driven by a query
 * condition, a variant against a FROM DUAL source, and the select of matches for an integration
 * job's match rule. The constants fix the result-set aliases and data types of the match score and
 * match rule columns.
 */
package com.drarara.mdm.datahub.sqlgen.match;

import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.SourceDataType;
import com.drarara.mdm.datahub.services.match.PotentialMatch;
import com.drarara.mdm.datahub.services.query.datamgr.QueryCondition;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.SemQLMatchRule;
import com.drarara.mdm.runtime.model.logical.SemQLMatcher;

public interface MatchQueryBuilder {

  /**
   * Interface fields are implicitly public static final, so implementations and callers share one
   * alias and one type for each of these columns.
   */
  String ALIAS_MATCH_SCORE = "MATCH_SCORE";

  String ALIAS_MATCH_RULE = "MATCH_RULE";

  DataTypeInfo MATCH_SCORE_TYPE = DataTypeInfo.integerTypeInfo();

  DataTypeInfo MATCH_RULE_TYPE = DataTypeInfo.stringTypeInfo(200);

  RecordIdPotentialMatchQuery buildSelectPotentialMatches(EntityName entityName,
      SourceDataType sourceDataType, QueryCondition condition,
      PotentialMatch.PotentialMatchLocation potentialMatchLocation, Iterable<String> idAttributeNames);

  FromDualPotentialMatchQuery buildSelectPotentialMatchesFromDual(EntityName entityName,
      SourceDataType sourceDataType, PotentialMatch.PotentialMatchLocation potentialMatchLocation,
      Iterable<String> idAttributeNames);

  String buildIntegrationJobSelectMatchesQuery(final IEntity entity, final SemQLMatcher matcher,
      final SemQLMatchRule matchRule);
}

/*
 * Holds the outcome of rewriting a query's SemQL expressions and maps metadata built for that
 * rewritten query back to the caller's expressions. translateMetadata keeps the SQL statement and
 * bindings and rebuilds only the metadata. Each column's select expressions pass through
 * selectExpressionsRewriteMapping, whose keys are the expressions found in the metadata and whose
 * values replace them. Row privilege data is translated only when buildDataRowPriv is called on
 * the new metadata. Expressions with no entry in the mapping pass through unchanged.
 */
package com.drarara.mdm.datahub.services.query.datamgr.sqlgen.dn;

import com.google.auto.value.AutoValue;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableBiMap;
import com.drarara.mdm.datahub.services.query.datamgr.Query;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataRowPriv;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.ISQLQueryMetaData;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQuery;
import com.drarara.mdm.datahub.services.query.datamgr.sqlgen.SQLQueryMetaData;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@AutoValue
public abstract class SemqlToSemqlQueryRewriteResult {

  public abstract Query resultQuery();
  public abstract ImmutableBiMap<String, String> selectExpressionsRewriteMapping();


  public static SemqlToSemqlQueryRewriteResult create(final Query resultQuery,
                                                      final ImmutableBiMap<String, String> selectExpressionsRewriteMapping) {
    return new AutoValue_SemqlToSemqlQueryRewriteResult(resultQuery, selectExpressionsRewriteMapping);
  }

  /**
   * The result is a new SQLQuery that shares the select statement and bindings of the input. The
   * input query itself is not altered.
   */
  public SQLQuery translateMetadata(final SQLQuery sqlQuery) {
    final SQLQueryMetaData translatedMetadata = createTranslatedMetadata(sqlQuery);
    return new SQLQuery(sqlQuery.getSelectStatement(), sqlQuery.getBindings(), translatedMetadata);
  }

  private SQLQueryMetaData createTranslatedMetadata(final SQLQuery sqlQuery) {
    final ISQLQueryMetaData originalMeta = sqlQuery.getMetaData();
    // This inner class will intercept the request to build a DataRowPriv to translate the SELECT expressions
    // from the internal expressions back to the SQL Gen user expression provided in the original query.
    final SQLQueryMetaData translatedMetadata = new SQLQueryMetaData(originalMeta.getDBType()) {

      @Override
      public DataRowPriv buildDataRowPriv(final String rowPrivData) {
        // The original metadata still parses the raw privilege string. Afterwards only the
        // expression keys of the read and write maps are translated, while the export, create and
        // checkout flags are copied as they are.
        final DataRowPriv dataRowPriv = originalMeta.buildDataRowPriv(rowPrivData);
        return translateDataRowPriv(dataRowPriv);
      }

      private DataRowPriv translateDataRowPriv(final DataRowPriv dataRowPriv) {
        return new DataRowPriv(dataRowPriv.getExportAllowed(),
            dataRowPriv.getCreateAllowed(),
            dataRowPriv.getCheckoutAllowed(),
            this.translatePrivMap(dataRowPriv.getReadAllowedMap()),
            this.translatePrivMap(dataRowPriv.getWriteAllowedMap()));
      }

      // Builds a fresh HashMap keyed by translated expression. If two keys translate to the same
      // text, the entry seen later in iteration order overwrites the earlier one. For example,
      // with mapping "a" → "b", both keys "a" and "b" end up under "b".
      private Map<String, Boolean> translatePrivMap(Map<String, Boolean> readAllowedMap) {
        final Map<String, Boolean> translated = new HashMap<>();
        for (Map.Entry<String, Boolean> entry : readAllowedMap.entrySet()) {
          final String translatedExpression = SemqlToSemqlQueryRewriteResult.this.translateExpression(entry.getKey());
          translated.put(translatedExpression, entry.getValue());
        }
        return translated;
      }
    };

    // Columns are added in index order, so column positions and aliases line up with the original
    // metadata. Binding SQL expressions and the count, class-name and row-privilege flags are
    // copied untranslated.
    for (int i = 0; i < originalMeta.getColumnCount(); i++) {
      final Set<String> originalSelectExpressions = originalMeta.getSelectExpressions(i);
      final String columnAlias = originalMeta.getColumnAliases().get(i);
      // Because toSet is used, two select expressions that translate to the same text collapse
      // into a single entry.
      final Set<String> translatedSelectExpressions = FluentIterable.from(originalSelectExpressions)
          .transform(this::translateExpression)
          .toSet();

      translatedMetadata.addColumn(columnAlias,
          translatedSelectExpressions,
          originalMeta.getBindingSQLExpressions(i),
          originalMeta.isCount(i),
          originalMeta.isClassName(i),
          originalMeta.isRowLevelPrivData(i));
    }

    return translatedMetadata;
  }

  /**
   * Falls back to the input when there is no mapping. For example, with mapping "a" → "b", the
   * input "a" returns "b", while "c", absent from the mapping, returns "c".
   */
  private String translateExpression(final String originalSelectExpression) {
    final String newExpression = selectExpressionsRewriteMapping().get(originalSelectExpression);
    if (newExpression != null) {
      return newExpression;
    }
    return originalSelectExpression;
  }

}

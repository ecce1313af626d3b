/*
 * Caches the outputs of another ApiEnricherExecutor in a database table, keyed by a SHA-1 hash of
 * each input row. transform hashes the row's sorted JSON form and returns the stored output on a
 * hit. On a miss it calls the delegate and queues the new key and output in two parallel lists.
 * The queue is written with an upsert once it reaches batchUpdateSize, and tearDown writes
 * whatever remains before tearing down the delegate. clearExpiredCacheEntries is a separate call
 * that removes rows older than the validity window.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;
import com.drarara.commons.sql.builder.UpsertFromSelectDescriptor;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;

import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.sql.DataSource;

import net.minidev.json.JSONObject;
import net.minidev.json.parser.JSONParser;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class ApiEnricherCacheExecutor implements ApiEnricherExecutor {

  // Cache table configuration
  private final String cacheTableName;
  /**
   * Validity window in hours, added to each row's B_ENRICHDATE when expiring; zero or a negative
   * value turns expiry off.
   */
  private final int cacheValidityInOur;
  /**
   * Wraps the single connection passed in, so reads, writes and the timestamp lookup all use that
   * one connection.
   */
  private final DataSource dataSource;
  private final NamedParameterJdbcTemplate jdbcTemplate;
  private final DBType dbType;
  private final JSONParser jsonParser;
  private final JsonOutputReader outputConverter;


  private final ApiEnricherExecutor delegateExecutor;


  /**
   * Keys and outputs waiting to be written; entry i here belongs with entry i of outputRowInBatch,
   * and both lists are cleared together after each write.
   */
  private final List<String> inputKeyInBatch = new ArrayList<>();
  private final List<Map<String, Object>> outputRowInBatch = new ArrayList<>();
  /**
   * Number of queued rows that triggers a write; a null argument gives 1, so each new output is
   * stored as soon as it is computed.
   */
  private final int batchUpdateSize;

  // Parameters used in upsert statement for cache table
  private static final String B_HASHKEY = "B_HASHKEY";
  /**
   * These named-parameter placeholders match the column names and are used both in the upsert and
   * as the keys of the parameter maps.
   */
  private static final String B_HASHKEY_PARAM = ":" + B_HASHKEY;
  private static final String B_ENRICHDATE = "B_ENRICHDATE";
  private static final String B_ENRICHDATE_PARAM = ":" + B_ENRICHDATE;
  private static final String B_OUTPUTS = "B_OUTPUTS";
  private static final String B_OUTPUTS_PARAM = ":" + B_OUTPUTS;

  public ApiEnricherCacheExecutor(String cacheTableName, int cacheValidityInOur,
      Connection cacheConnection,
      DBType dbType,
      ApiEnricherExecutor deletgateExecutor, JsonOutputReader converter,
      Integer batchUpdateSize) {
    this.cacheTableName = Preconditions.checkNotNull(cacheTableName);
    this.cacheValidityInOur = cacheValidityInOur;
    this.dataSource = new SingleConnectionDataSource(
        Preconditions.checkNotNull(cacheConnection),
        false);
    this.jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource);
    this.dbType = Preconditions.checkNotNull(dbType);
    this.jsonParser = new JSONParser(JSONParser.DEFAULT_PERMISSIVE_MODE);
    this.outputConverter = Preconditions.checkNotNull(converter);
    this.delegateExecutor = Preconditions.checkNotNull(deletgateExecutor);
    if (batchUpdateSize == null) {
      this.batchUpdateSize = 1;
    } else {
      this.batchUpdateSize = batchUpdateSize;
    }
  }

  private final Logger logger = LoggerFactory.getLogger(getClass());

  /**
   * Delete expired cache entries.
   */
  public void clearExpiredCacheEntries() {
    if (cacheValidityInOur > 0) {

      String currentTimestamp = dbType.getDialect().currentTimestampFunction();
      // Removes rows whose enrich date plus the window is earlier than the database's current
      // time; with a window of 24, a row written 25 hours ago is deleted and one written 23 hours
      // ago stays.
      int del = jdbcTemplate.update(
          "delete from " + cacheTableName + " where " +
              dbType.getDialect().resolveTemplatedRequest(SQLDialectTemplates.addHours(B_ENRICHDATE,
                  Integer.toString(cacheValidityInOur)))
              + " < "
              + currentTimestamp,
          Collections.emptyMap());
      if (logger.isDebugEnabled()) {
        logger.debug("Delete {} expired records from {} cache table", del, cacheTableName);
      }
    }
  }

  /**
   * Get a key from a input map. We use {@link DigestUtils#sha1Hex(String)} as JSON representation
   * of the input map can be big
   */
  private String getInputKey(Map<String, ?> input) {
    return DigestUtils.sha1Hex(toJsonString(input));
  }

  /**
   * Sorting the keys first makes the JSON text independent of the map's iteration order, so {b=1,
   * a=2} and {a=2, b=1} give the same text and hash to the same key; outputs are stored in this
   * same form.
   */
  private String toJsonString(Map<String, ?> input) {
    // We build a map builder with sorted keys
    List<String> sortedKeys = new ArrayList<>(input.keySet());
    Collections.sort(sortedKeys);
    LinkedHashMap<String, Object> builder = new LinkedHashMap<>();
    for (String inputName : sortedKeys) {
      builder.put(inputName, dbToJsonInput(input.get(inputName)));
    }
    return JSONObject.toJSONString(builder);
  }

  /**
   * Returns empty when no row has this key, because queryForObject signals that case with
   * EmptyResultDataAccessException; any other failure, including unparsable stored JSON, is
   * rethrown as IllegalStateException.
   */
  private Optional<Map<String, Object>> loadOutput(String inputKey) {
    try {
      String outputAsJson = jdbcTemplate.queryForObject(
          "select " + B_OUTPUTS + " from " + cacheTableName + " where " + B_HASHKEY + " = :" +
              "INPUTS",
          ImmutableMap.of("INPUTS", inputKey), String.class);
      JSONObject json = (JSONObject) jsonParser.parse(outputAsJson);
      Map<String, Object> map = new HashMap<>();
      for (Map.Entry<String, Object> entry : json.entrySet()) {
        // Stored JSON loses the original value types, so each value goes through the reader to be
        // rebuilt.
        map.put(entry.getKey(), outputConverter.getOutputValue(entry.getKey(), entry.getValue()));
      }
      return Optional.of(map);
    } catch (EmptyResultDataAccessException e) {
      return Optional.empty();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private void storeOutputs(String[] inputKey, Map<String, ?>[] outputs) {
    String sql = buildUpsertStatement();

    // One timestamp taken from the database is shared by every row in the batch.
    Date enrichDate = dbType.getDialect().getTimeStamp(dataSource);
    // A single row is sent as a plain update and anything longer as a JDBC batch; both paths rely
    // on inputKey and outputs having the same length.
    if (inputKey.length != 1) {
      Map[] params = new Map[outputs.length];
      for (int i = 0; i < outputs.length; i++) {
        params[i] = ImmutableMap.of(B_HASHKEY,
            inputKey[i],
            B_ENRICHDATE,
            enrichDate,
            B_OUTPUTS,
            toJsonString(outputs[i]));
      }
      jdbcTemplate.batchUpdate(sql, params);
    } else {
      jdbcTemplate.update(sql,
          ImmutableMap.of(B_HASHKEY,
              inputKey[0],
              B_ENRICHDATE,
              enrichDate,
              B_OUTPUTS,
              toJsonString(outputs[0])));

    }


  }

  /**
   * Builds an upsert into the cache table whose source is a one-row select of the three named
   * parameters, with B_HASHKEY as the key column.
   */
  public String buildUpsertStatement() {

    // Define upsert from select for the source
    List<UpsertFromSelectDescriptor.TargetColumn> targetColumns =
        Lists.newArrayList(
            UpsertFromSelectDescriptor.TargetColumn.builder()
                .name(B_HASHKEY)
                .expression(B_HASHKEY_PARAM)
                .keyColumn(true)
                .build(),
            UpsertFromSelectDescriptor.TargetColumn.builder()
                .name(B_ENRICHDATE)
                .expression(B_ENRICHDATE_PARAM)
                .keyColumn(false)
                .build(),
            UpsertFromSelectDescriptor.TargetColumn.builder()
                .name(B_OUTPUTS)
                .expression(B_OUTPUTS_PARAM)
                .keyColumn(false)
                .build());


    String sourceSelect =
        dbType.getDialect().selectFromDualExpression(B_HASHKEY_PARAM + " as " + B_HASHKEY + ","
            + B_ENRICHDATE_PARAM + " as " + B_ENRICHDATE +
            ", " + B_OUTPUTS_PARAM + " as " + B_OUTPUTS);
    UpsertFromSelectDescriptor upsertDescriptor = UpsertFromSelectDescriptor.builder()
        .targetTable(cacheTableName)
        .sourceSelect(sourceSelect)
        .targetColumns(targetColumns)
        .build();
    return dbType.getDialect().sqlBuilder().build(upsertDescriptor);
  }

  /**
   * Function used to translate a value from database in a json value. This function mainly convert
   * dates and binary input to their string representation (but as this is a JSON string it will be
   * surrounded by quotes).
   */
  private static Object dbToJsonInput(Object dbValue) {
    // Dates are formatted to whole seconds in the JVM's default time zone, so two dates differing
    // only in milliseconds produce the same key; byte arrays become Base64 text and other values
    // pass through unchanged.
    if (dbValue == null) {
      return null;
    } else if (dbValue instanceof java.util.Date) {
      return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(dbValue);
    } else if (dbValue instanceof java.time.LocalDate) {
      return DateTimeFormatter.ISO_DATE.format((LocalDate) dbValue);
    } else if (dbValue instanceof byte[]) {
      return Base64.getEncoder().encodeToString((byte[]) dbValue);
    } else {
      return dbValue;
    }
  }

  /**
   * Returns one output per input row, in input order. Each miss calls the delegate with a one-row
   * list and keeps only its first result, so the delegate is invoked once per uncached row.
   */
  @Override
  public List<Map<String, Object>> transform(List<Map<String, Object>> dataRowsBatch)
      throws ApiInvocationException {

    List<Map<String, Object>> res = new ArrayList<>();
    for (Map<String, Object> map : dataRowsBatch) {
      String inputKey = getInputKey(map);
      Optional<Map<String, Object>> cachedRow = loadOutput(inputKey);
      if (cachedRow.isPresent()) {
        res.add(cachedRow.get());
        continue;
      }
      Map<String, Object> row =
          delegateExecutor.transform(Collections.singletonList(map)).get(0);
      // A key that is queued but not yet written is not found by loadOutput, so the delegate is
      // called again for it; this check keeps it from being queued twice.
      if (!inputKeyInBatch.contains(inputKey)) {
        inputKeyInBatch.add(inputKey);
        outputRowInBatch.add(row);
        if (inputKeyInBatch.size() == batchUpdateSize) {
          // The arrays are sized exactly batchUpdateSize because the lists hold that many entries
          // at this point.
          storeOutputs(inputKeyInBatch.toArray(new String[batchUpdateSize]),
              outputRowInBatch.toArray(new Map[batchUpdateSize]));

          inputKeyInBatch.clear();
          outputRowInBatch.clear();
        }

      }
      res.add(row);

    }
    return res;


  }

  @Override
  public void tearDown() {
    // Rows still queued because fewer than batchUpdateSize accumulated are stored only here,
    // before the delegate is torn down.
    if (!inputKeyInBatch.isEmpty()) {
      storeOutputs(inputKeyInBatch.toArray(new String[inputKeyInBatch.size()]),
          outputRowInBatch.toArray(new Map[outputRowInBatch.size()]));
    }
    delegateExecutor.tearDown();

  }

  @Override
  public Object convertDatabaseValueToFieldValue(String name, Object dbValue) {
    // Value conversion is not cached and is handled entirely by the delegate.
    return delegateExecutor.convertDatabaseValueToFieldValue(name, dbValue);
  }

  @Override
  public Object convertFieldValueToDatabaseValue(String name, Map<String, Object> dataRow) {
    return delegateExecutor.convertFieldValueToDatabaseValue(name, dataRow);
  }


  /**
   * Turns a value read back from cached JSON into the output value for the given key.
   */
  public interface JsonOutputReader {
    Object getOutputValue(String key, Object jsonValue);
  }


}

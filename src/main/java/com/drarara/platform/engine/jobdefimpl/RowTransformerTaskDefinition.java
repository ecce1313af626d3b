/*
 * Configures a row transformer plugin task: batch sizes, an output SQL statement, an
 * update-counter flag, an optional cache table with its validity, and mapping info keyed by an
 * integer output number. setOutputMappingInfo stores one MappingInfo per number.
 * getBindingPerOutput and getExpressionsPerOutput read that entry back, so the mapping for a
 * number must be set before either getter is asked for it. The cache settings are one pair shared
 * by every number.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.google.common.collect.SetMultimap;
import com.drarara.platform.engine.domain.IRowTransformerTaskDefinition;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class RowTransformerTaskDefinition extends AbstractPluginTaskDefinition<RowTransformerTaskDefinition>
    implements IRowTransformerTaskDefinition {


  /**
   * Pairs the select expressions of each output with the map from local output to global output.
   * The constructor takes expressions first, while setOutputMappingInfo takes the bindings first,
   * so keep the arguments in the right order when editing either.
   */
  private static class MappingInfo {
    private SetMultimap<String, String> selectExpressionsPerOutput;
    private Map<String, String> bindingsPerOutput;

    public MappingInfo(SetMultimap<String, String> selectExpressionsPerOutput,
        Map<String, String> globalOutputPerLocalOutput) {
      this.selectExpressionsPerOutput = selectExpressionsPerOutput;
      this.bindingsPerOutput = globalOutputPerLocalOutput;
    }
    
  }
  /**
   * batchSize stays null until set, while processingBatchSize is a primitive and reads 0 until
   * set.
   */
  private Integer batchSize;
  private boolean mUpdateCounter;
  private String mOutputSQL;
  private int processingBatchSize;

  protected RowTransformerTaskDefinition(String pName, UUID pUUID) {
    super(pName, pUUID);
  }

  /**
   * The table is empty and the validity is null until setCacheConfiguration is called; both are
   * always set together.
   */
  private Optional<String> cacheTableName = Optional.empty();
  private Integer cacheValidity = null;
  private Map<Integer, MappingInfo> mappingInfoMap = new HashMap<>();

  @Override
  public Integer getBatchUpdateSize() {
    return batchSize;
  }

  @Override
  public boolean isUpdateCounter() {
    return mUpdateCounter;
  }

  @Override
  public String getOutputSQL() {
    return mOutputSQL;
  }

  public RowTransformerTaskDefinition setBatchUpdateSize(Integer pBatchSize) {
    this.batchSize = pBatchSize;
    return this;
  }

  @Override
  public int getProcessingBatchSize() {
    return processingBatchSize;
  }
  public RowTransformerTaskDefinition setProcessingBatchSize(int processingBatchSize) {
    this.processingBatchSize = processingBatchSize;
    return this;
  }
  
  public RowTransformerTaskDefinition setCacheConfiguration(String cacheTableName, int cacheValidity) {
    // Optional.of throws NullPointerException for a null table name. The int validity is boxed
    // into the Integer field.
    this.cacheTableName = Optional.of(cacheTableName);
    this.cacheValidity = cacheValidity;
    return this;
  }

  public RowTransformerTaskDefinition setUpdateCounter(boolean pUpdateCounter) {
    this.mUpdateCounter = pUpdateCounter;
    return this;
  }

  public RowTransformerTaskDefinition setOutputSQL(String pOutputSQL) {
    this.mOutputSQL = pOutputSQL;
    return this;
  }

  @Override
  public Map<String, String> getBindingPerOutput(int number) {
    // For a number that was never given to setOutputMappingInfo, get returns null and the next
    // line throws NullPointerException.
    MappingInfo inf = mappingInfoMap.get(number);
    return inf.bindingsPerOutput;
  }

  public RowTransformerTaskDefinition setOutputMappingInfo(int number, Map<String, String> globalOutputPerLocalOutput,
      SetMultimap<String, String> selectExpressionsPerOutput) {
    // A second call with the same number replaces the earlier mapping for it.
    mappingInfoMap.put(number, new MappingInfo(selectExpressionsPerOutput, globalOutputPerLocalOutput));
    return this;
  }

  @Override
  public SetMultimap<String, String> getExpressionsPerOutput(int number) {
    MappingInfo inf = mappingInfoMap.get(number);
    return inf.selectExpressionsPerOutput;
  }

  @Override
  public Optional<String> getCacheTableName(int number) {
    // The number argument is ignored: every output reports the same cache table, and the same
    // holds for the validity below.
    return cacheTableName;
  }

  @Override
  public Integer getCacheValidityInHour(int number) {
    return cacheValidity;
  }

}

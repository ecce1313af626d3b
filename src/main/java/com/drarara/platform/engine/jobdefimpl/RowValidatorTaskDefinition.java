/*
 * Configures a row validator plugin task with an error-counter flag, a batch size and an error SQL
 * statement. Each value is set through a chained setter that returns this and is read back by the
 * interface getters.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.IRowValidatorTaskDefinition;

import java.util.UUID;

public class RowValidatorTaskDefinition extends AbstractPluginTaskDefinition<RowValidatorTaskDefinition>
    implements IRowValidatorTaskDefinition {

  private boolean mErrorCounter;
  /**
   * A boxed Integer, so it reads null until setBatchSize is called.
   */
  private Integer mBatchSize;
  private String mErrorSQL;

  protected RowValidatorTaskDefinition(String name, UUID uuid) {
    super(name, uuid);
  }

  @Override
  public boolean isErrorCounter() {
    return mErrorCounter;
  }

  @Override
  public Integer getBatchSize() {
    return mBatchSize;
  }

  @Override
  public String getErrorSQL() {
    return mErrorSQL;
  }

  public RowValidatorTaskDefinition setErrorCounter(boolean pErrorCounter) {
    this.mErrorCounter = pErrorCounter;
    return this;
  }

  public RowValidatorTaskDefinition setBatchSize(Integer pBatchSize) {
    this.mBatchSize = pBatchSize;
    return this;
  }

  public RowValidatorTaskDefinition setErrorSQL(String pErrorSQL) {
    this.mErrorSQL = pErrorSQL;
    return this;
  }

}

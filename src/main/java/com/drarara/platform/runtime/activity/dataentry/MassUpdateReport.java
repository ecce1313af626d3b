package com.drarara.platform.runtime.activity.dataentry;

/**
 * Adds processed and updated row counts to the task UUID, executed validations and problems of an
 * existing report.
 */
public class MassUpdateReport extends DataProblemsReport {

  private long processedRowCount;
  private long updatedRowCount;

  /**
   * <p>Constructor for MassUpdateReport.</p>
   *
   * @param dataProblemsReport a {@link DataProblemsReport} object.
   * @param processedRowCount a long.
   * @param updatedRowCount a long.
   */
  public MassUpdateReport(DataProblemsReport dataProblemsReport, long processedRowCount, long updatedRowCount) {
    // dataProblemsReport is dereferenced here, so it must not be null.
    super(dataProblemsReport.getActivityTaskUUID(), dataProblemsReport.getExecutedValidations(),
          dataProblemsReport.getDataProblems());
    this.processedRowCount = processedRowCount;
    this.updatedRowCount = updatedRowCount;
  }

  /**
   * <p>Getter for the field <code>processedRowCount</code>.</p>
   *
   * @return a long.
   */
  public long getProcessedRowCount() {
    return processedRowCount;
  }

  /**
   * <p>Getter for the field <code>updatedRowCount</code>.</p>
   *
   * @return a long.
   */
  public long getUpdatedRowCount() {
    return updatedRowCount;
  }

}

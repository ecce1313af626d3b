/*
 * Holds three immutable flags saying whether an integration-job data validation runs on source
 * external data, source authoring data and golden data. There is no builder: the package-private
 * constructor takes all three booleans directly, and equals and hashCode compare and combine all
 * three.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_IDTDataValidation_IntegrationJobValidationConfig extends IDTDataValidation.IntegrationJobValidationConfig {

  private final boolean executedOnSourceExternalData;

  private final boolean executedOnSourceAuthoringData;

  private final boolean executedOnGoldenData;

  /**
   * All three arguments are primitives, so there is nothing to null-check and no missing-value
   * state; callers must pass every flag, in the order external, authoring, golden.
   */
  AutoValue_IDTDataValidation_IntegrationJobValidationConfig(
      boolean executedOnSourceExternalData,
      boolean executedOnSourceAuthoringData,
      boolean executedOnGoldenData) {
    this.executedOnSourceExternalData = executedOnSourceExternalData;
    this.executedOnSourceAuthoringData = executedOnSourceAuthoringData;
    this.executedOnGoldenData = executedOnGoldenData;
  }

  @Override
  public boolean isExecutedOnSourceExternalData() {
    return executedOnSourceExternalData;
  }

  @Override
  public boolean isExecutedOnSourceAuthoringData() {
    return executedOnSourceAuthoringData;
  }

  @Override
  public boolean isExecutedOnGoldenData() {
    return executedOnGoldenData;
  }

  @Override
  public String toString() {
    return "IntegrationJobValidationConfig{"
        + "executedOnSourceExternalData=" + executedOnSourceExternalData + ", "
        + "executedOnSourceAuthoringData=" + executedOnSourceAuthoringData + ", "
        + "executedOnGoldenData=" + executedOnGoldenData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IDTDataValidation.IntegrationJobValidationConfig) {
      IDTDataValidation.IntegrationJobValidationConfig that = (IDTDataValidation.IntegrationJobValidationConfig) o;
      // Any IntegrationJobValidationConfig, not only this class, compares equal when its three
      // accessors return the same values.
      return this.executedOnSourceExternalData == that.isExecutedOnSourceExternalData()
          && this.executedOnSourceAuthoringData == that.isExecutedOnSourceAuthoringData()
          && this.executedOnGoldenData == that.isExecutedOnGoldenData();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each flag adds 1231 for true or 1237 for false after a multiply by 1000003; int overflow
    // wraps silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= executedOnSourceExternalData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnSourceAuthoringData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnGoldenData ? 1231 : 1237;
    return h$;
  }

}

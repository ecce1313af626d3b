/*
 * Holds three immutable flags saying whether an integration-job enricher runs on source external
 * data, consolidated data and source authoring data. Instances come straight from the
 * package-private constructor with all three values. There is no builder or validation, and equals
 * and hashCode cover all three flags.
 */
package com.drarara.mdm.runtime.model.logical;

final class AutoValue_IEnricher_IntegrationJobEnricherConfig extends IEnricher.IntegrationJobEnricherConfig {

  private final boolean executedOnSourceExternalData;

  private final boolean executedOnConsolidatedData;

  private final boolean executedOnSourceAuthoringData;

  /**
   * The argument order is external, consolidated, authoring. Since all three are booleans, passing
   * them in the wrong order compiles and silently swaps their meaning.
   */
  AutoValue_IEnricher_IntegrationJobEnricherConfig(
      boolean executedOnSourceExternalData,
      boolean executedOnConsolidatedData,
      boolean executedOnSourceAuthoringData) {
    this.executedOnSourceExternalData = executedOnSourceExternalData;
    this.executedOnConsolidatedData = executedOnConsolidatedData;
    this.executedOnSourceAuthoringData = executedOnSourceAuthoringData;
  }

  @Override
  public boolean isExecutedOnSourceExternalData() {
    return executedOnSourceExternalData;
  }

  @Override
  public boolean isExecutedOnConsolidatedData() {
    return executedOnConsolidatedData;
  }

  @Override
  public boolean isExecutedOnSourceAuthoringData() {
    return executedOnSourceAuthoringData;
  }

  @Override
  public String toString() {
    return "IntegrationJobEnricherConfig{"
        + "executedOnSourceExternalData=" + executedOnSourceExternalData + ", "
        + "executedOnConsolidatedData=" + executedOnConsolidatedData + ", "
        + "executedOnSourceAuthoringData=" + executedOnSourceAuthoringData
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof IEnricher.IntegrationJobEnricherConfig) {
      IEnricher.IntegrationJobEnricherConfig that = (IEnricher.IntegrationJobEnricherConfig) o;
      // Compares through the other object's accessors, so any IntegrationJobEnricherConfig with
      // matching flags is equal.
      return this.executedOnSourceExternalData == that.isExecutedOnSourceExternalData()
          && this.executedOnConsolidatedData == that.isExecutedOnConsolidatedData()
          && this.executedOnSourceAuthoringData == that.isExecutedOnSourceAuthoringData();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example first step: h starts at 1 and becomes 1000003 after the multiply, then is XORed with
    // 1231 or 1237 depending on executedOnSourceExternalData. Two more rounds follow in wrapping
    // int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= executedOnSourceExternalData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnConsolidatedData ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= executedOnSourceAuthoringData ? 1231 : 1237;
    return h$;
  }

}

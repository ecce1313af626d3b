/*
 * Immutable pair that carries a LogicalModelAuthorizations and a DataAccessModelAuthorizations
 * together, so both can be handed around and compared as one value. Both parts are required; the
 * constructor throws NullPointerException if either is null. Because of that, the accessors never
 * return null and equals and hashCode call the parts directly.
 */
package com.drarara.mdm.datahub.security;

import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.model.security.LogicalModelAuthorizations;

/**
 * AutoValue: com.drarara.mdm.datahub.security.DefaultModelAuthorizationsProvider.ModelAuthorizations.
 * 
 */
final class AutoValue_DefaultModelAuthorizationsProvider_ModelAuthorizations extends DefaultModelAuthorizationsProvider.ModelAuthorizations {

  private final LogicalModelAuthorizations logicalModelAuthorizations;
  private final DataAccessModelAuthorizations dataAccessModelAuthorizations;

  AutoValue_DefaultModelAuthorizationsProvider_ModelAuthorizations(
      LogicalModelAuthorizations logicalModelAuthorizations,
      DataAccessModelAuthorizations dataAccessModelAuthorizations) {
    // Checked in parameter order, so when both arguments are null the message names
    // logicalModelAuthorizations.
    if (logicalModelAuthorizations == null) {
      throw new NullPointerException("Null logicalModelAuthorizations");
    }
    this.logicalModelAuthorizations = logicalModelAuthorizations;
    if (dataAccessModelAuthorizations == null) {
      throw new NullPointerException("Null dataAccessModelAuthorizations");
    }
    this.dataAccessModelAuthorizations = dataAccessModelAuthorizations;
  }

  @Override
  public LogicalModelAuthorizations logicalModelAuthorizations() {
    return logicalModelAuthorizations;
  }

  @Override
  public DataAccessModelAuthorizations dataAccessModelAuthorizations() {
    return dataAccessModelAuthorizations;
  }

  @Override
  public String toString() {
    return "ModelAuthorizations{"
        + "logicalModelAuthorizations=" + logicalModelAuthorizations + ", "
        + "dataAccessModelAuthorizations=" + dataAccessModelAuthorizations
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any ModelAuthorizations implementation. The result is true only when each half is
    // equal by its own equals, so the meaning of equality rests on those two types.
    if (o instanceof DefaultModelAuthorizationsProvider.ModelAuthorizations) {
      DefaultModelAuthorizationsProvider.ModelAuthorizations that = (DefaultModelAuthorizationsProvider.ModelAuthorizations) o;
      return (this.logicalModelAuthorizations.equals(that.logicalModelAuthorizations()))
           && (this.dataAccessModelAuthorizations.equals(that.dataAccessModelAuthorizations()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Combines the logical part first and the data-access part second with the multiply-by-1000003
    // then XOR step; swapping the two parts between instances generally changes the hash.
    h$ *= 1000003;
    h$ ^= this.logicalModelAuthorizations.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataAccessModelAuthorizations.hashCode();
    return h$;
  }

}

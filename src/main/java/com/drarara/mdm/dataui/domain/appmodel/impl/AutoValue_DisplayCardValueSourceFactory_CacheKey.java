/*
 * Immutable value pairing a display card with a data access context. Equality and hashing cover
 * both fields, so the same card under a context that is not equal by DataAccessContext.equals
 * forms a distinct key.
 */
package com.drarara.mdm.dataui.domain.appmodel.impl;

import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.runtime.model.logical.DisplayCard;

final class AutoValue_DisplayCardValueSourceFactory_CacheKey extends DisplayCardValueSourceFactory.CacheKey {

  private final DisplayCard displayCard;

  private final DataAccessContext dataAccessContext;

  AutoValue_DisplayCardValueSourceFactory_CacheKey(
      DisplayCard displayCard,
      DataAccessContext dataAccessContext) {
    // Null checks run before assignment, and a null card fails first even if the context is also
    // null.
    if (displayCard == null) {
      throw new NullPointerException("Null displayCard");
    }
    this.displayCard = displayCard;
    if (dataAccessContext == null) {
      throw new NullPointerException("Null dataAccessContext");
    }
    this.dataAccessContext = dataAccessContext;
  }

  @Override
  public DisplayCard getDisplayCard() {
    return displayCard;
  }

  @Override
  public DataAccessContext getDataAccessContext() {
    return dataAccessContext;
  }

  @Override
  public String toString() {
    return "CacheKey{"
        + "displayCard=" + displayCard + ", "
        + "dataAccessContext=" + dataAccessContext
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DisplayCardValueSourceFactory.CacheKey) {
      DisplayCardValueSourceFactory.CacheKey that = (DisplayCardValueSourceFactory.CacheKey) o;
      // Both fields must match by their own equals; a null argument fails the instanceof test and
      // returns false.
      return (this.displayCard.equals(that.getDisplayCard()))
          && (this.dataAccessContext.equals(that.getDataAccessContext()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With zero field hashes, 1 × 1000003 × 1000003 wraps to -721379959 as an int.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= displayCard.hashCode();
    h$ *= 1000003;
    h$ ^= dataAccessContext.hashCode();
    return h$;
  }

}

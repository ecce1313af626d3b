/*
 * Immutable value holding a data location name, a username and an optional load id, with the
 * getters, string form, equality and hash that SqlQueryContext declares.
 */
package com.drarara.mdm.datahub.infra.jdbc;

import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.LoadId;

import java.util.Optional;

final class AutoValue_DataLocationJdbcQueryService_SqlQueryContext extends DataLocationJdbcQueryService.SqlQueryContext {

  private final DataLocationName dataLocationName;

  private final String username;

  private final Optional<LoadId> loadId;

  /**
   * Rejects a null for any of the three fields with a NullPointerException that names the field,
   * so an absent load id must be passed as Optional.empty().
   */
  AutoValue_DataLocationJdbcQueryService_SqlQueryContext(
      DataLocationName dataLocationName,
      String username,
      Optional<LoadId> loadId) {
    if (dataLocationName == null) {
      throw new NullPointerException("Null dataLocationName");
    }
    this.dataLocationName = dataLocationName;
    if (username == null) {
      throw new NullPointerException("Null username");
    }
    this.username = username;
    if (loadId == null) {
      throw new NullPointerException("Null loadId");
    }
    this.loadId = loadId;
  }

  @Override
  public DataLocationName getDataLocationName() {
    return dataLocationName;
  }

  @Override
  public String getUsername() {
    return username;
  }

  @Override
  public Optional<LoadId> getLoadId() {
    return loadId;
  }

  @Override
  public String toString() {
    return "SqlQueryContext{"
        + "dataLocationName=" + dataLocationName + ", "
        + "username=" + username + ", "
        + "loadId=" + loadId
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any SqlQueryContext, not only this class, and compares all three fields through the
    // other object's getters; two contexts whose load ids are both empty match on that field.
    if (o instanceof DataLocationJdbcQueryService.SqlQueryContext) {
      DataLocationJdbcQueryService.SqlQueryContext that = (DataLocationJdbcQueryService.SqlQueryContext) o;
      return (this.dataLocationName.equals(that.getDataLocationName()))
           && (this.username.equals(that.getUsername()))
           && (this.loadId.equals(that.getLoadId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixes each field hash in turn by multiplying the running value by 1000003 and XORing in the
    // next hash, so field order affects the result and equal contexts get equal hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.username.hashCode();
    h$ *= 1000003;
    h$ ^= this.loadId.hashCode();
    return h$;
  }

}

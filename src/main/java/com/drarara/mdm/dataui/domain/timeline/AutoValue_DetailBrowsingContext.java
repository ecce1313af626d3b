/*
 * Immutable value describing a detail browsing context: entityObjectName, boViewName and its
 * DataAccessViewType, a data location, an application name, and an optional as-of date. The
 * private constructor is reached only from the nested Builder's _build(), which checks that all
 * five required properties were set and lists those that were not. equals and hashCode cover all
 * six fields, with asOfDate compared null-safely, so two contexts with the same values are equal
 * keys.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;

import java.util.Date;

import javax.annotation.Nullable;

final class AutoValue_DetailBrowsingContext extends DetailBrowsingContext {
  /**
   * entityObjectName and boViewName are plain Strings, so equality on them is exact,
   * case-sensitive String equality.
   */
  private final String entityObjectName;

  private final String boViewName;

  private final DataAccessViewType boViewDataAccessViewType;

  private final DataLocationName dataLocationName;

  private final ApplicationName applicationName;

  /**
   * The sole optional field. A null value prints as "asOfDate=null" in toString and contributes 0
   * to hashCode.
   */
  @Nullable
  private final Date asOfDate;

  private AutoValue_DetailBrowsingContext(
      String entityObjectName,
      String boViewName,
      DataAccessViewType boViewDataAccessViewType,
      DataLocationName dataLocationName,
      ApplicationName applicationName,
      @Nullable Date asOfDate) {
    this.entityObjectName = entityObjectName;
    this.boViewName = boViewName;
    this.boViewDataAccessViewType = boViewDataAccessViewType;
    this.dataLocationName = dataLocationName;
    this.applicationName = applicationName;
    this.asOfDate = asOfDate;
  }

  @Override
  public String getEntityObjectName() {
    return entityObjectName;
  }

  @Override
  public String getBoViewName() {
    return boViewName;
  }

  @Override
  public DataAccessViewType getBoViewDataAccessViewType() {
    return boViewDataAccessViewType;
  }

  @Override
  public DataLocationName getDataLocationName() {
    return dataLocationName;
  }

  @Override
  public ApplicationName getApplicationName() {
    return applicationName;
  }

  @Nullable
  @Override
  public Date getAsOfDate() {
    return asOfDate;
  }

  /**
   * Prints all six fields in declaration order, using each field's own string form.
   */
  @Override
  public String toString() {
    return "DetailBrowsingContext{"
        + "entityObjectName=" + entityObjectName + ", "
        + "boViewName=" + boViewName + ", "
        + "boViewDataAccessViewType=" + boViewDataAccessViewType + ", "
        + "dataLocationName=" + dataLocationName + ", "
        + "applicationName=" + applicationName + ", "
        + "asOfDate=" + asOfDate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any DetailBrowsingContext implementation can equal this one, since the comparison goes
    // through getters. The five required fields are compared without null checks because _build()
    // guarantees them.
    if (o instanceof DetailBrowsingContext) {
      DetailBrowsingContext that = (DetailBrowsingContext) o;
      return this.entityObjectName.equals(that.getEntityObjectName())
          && this.boViewName.equals(that.getBoViewName())
          && this.boViewDataAccessViewType.equals(that.getBoViewDataAccessViewType())
          && this.dataLocationName.equals(that.getDataLocationName())
          && this.applicationName.equals(that.getApplicationName())
          && (this.asOfDate == null ? that.getAsOfDate() == null : this.asOfDate.equals(that.getAsOfDate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Six rounds of multiply-by-1000003 then XOR, one per field in declaration order. Round one
    // gives 1 * 1000003 = 1000003, XORed with the entityObjectName hash. Overflow wraps silently
    // in int arithmetic.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.entityObjectName.hashCode();
    h$ *= 1000003;
    h$ ^= this.boViewName.hashCode();
    h$ *= 1000003;
    h$ ^= this.boViewDataAccessViewType.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.applicationName.hashCode();
    h$ *= 1000003;
    h$ ^= (this.asOfDate == null) ? 0 : this.asOfDate.hashCode();
    return h$;
  }

  /**
   * Mutable holder whose fields start null. Each required setter throws NullPointerException on
   * null, so a required value can be absent only by never being set.
   */
  static final class Builder extends DetailBrowsingContext.Builder {
    private String entityObjectName;
    private String boViewName;
    private DataAccessViewType boViewDataAccessViewType;
    private DataLocationName dataLocationName;
    private ApplicationName applicationName;
    private Date asOfDate;
    Builder() {
    }
    @Override
    public DetailBrowsingContext.Builder entityObjectName(String entityObjectName) {
      if (entityObjectName == null) {
        throw new NullPointerException("Null entityObjectName");
      }
      this.entityObjectName = entityObjectName;
      return this;
    }
    @Override
    public DetailBrowsingContext.Builder boViewName(String boViewName) {
      if (boViewName == null) {
        throw new NullPointerException("Null boViewName");
      }
      this.boViewName = boViewName;
      return this;
    }
    @Override
    public DetailBrowsingContext.Builder boViewDataAccessViewType(DataAccessViewType boViewDataAccessViewType) {
      if (boViewDataAccessViewType == null) {
        throw new NullPointerException("Null boViewDataAccessViewType");
      }
      this.boViewDataAccessViewType = boViewDataAccessViewType;
      return this;
    }
    @Override
    public DetailBrowsingContext.Builder dataLocationName(DataLocationName dataLocationName) {
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public DetailBrowsingContext.Builder applicationName(ApplicationName applicationName) {
      if (applicationName == null) {
        throw new NullPointerException("Null applicationName");
      }
      this.applicationName = applicationName;
      return this;
    }
    @Override
    public DetailBrowsingContext.Builder asOfDate(@Nullable Date asOfDate) {
      this.asOfDate = asOfDate;
      return this;
    }
    /**
     * Overrides the package-private _build hook of DetailBrowsingContext.Builder rather than a
     * public build(). It does not reset the builder, so repeated calls yield equal contexts.
     */
    @Override
    DetailBrowsingContext _build() {
      if (this.entityObjectName == null
          || this.boViewName == null
          || this.boViewDataAccessViewType == null
          || this.dataLocationName == null
          || this.applicationName == null) {
        // The message names every missing property in declaration order. For example, unset
        // boViewName and applicationName give "Missing required properties: boViewName
        // applicationName".
        StringBuilder missing = new StringBuilder();
        if (this.entityObjectName == null) {
          missing.append(" entityObjectName");
        }
        if (this.boViewName == null) {
          missing.append(" boViewName");
        }
        if (this.boViewDataAccessViewType == null) {
          missing.append(" boViewDataAccessViewType");
        }
        if (this.dataLocationName == null) {
          missing.append(" dataLocationName");
        }
        if (this.applicationName == null) {
          missing.append(" applicationName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Passes asOfDate through even when null, because only the five properties checked above are
      // mandatory.
      return new AutoValue_DetailBrowsingContext(
          this.entityObjectName,
          this.boViewName,
          this.boViewDataAccessViewType,
          this.dataLocationName,
          this.applicationName,
          this.asOfDate);
    }
  }

}

/*
 * Holds a query as an immutable value with nine fields: a name, a data location, a root view type
 * and entity key, a filter, a sort, a default limit, an index from entity key and view type to
 * entity definitions, and a collection of binding parameters. Instances come only from the nested
 * Builder, whose _build checks that every reference was supplied and that defaultLimit was set,
 * then calls the private constructor. toBuilder seeds a Builder from an existing query, so a
 * caller can change a few fields and build a new value. Equality and hashing cover all nine
 * fields.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

import java.util.Collection;
import java.util.Map;

final class AutoValue_NamedQuery extends NamedQuery {

  private final String name;

  private final DataLocationName dataLocationName;

  private final DataAccessViewType rootViewType;

  private final String rootEntityKey;

  private final FilterCondition filterCondition;

  private final SortCriteria sortCriteria;

  private final int defaultLimit;

  /**
   * Stored as given, without copying, as is params. A Builder made by toBuilder shares both
   * references.
   */
  private final Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> entityIndex;

  private final Collection<NamedQuery.BindingParam> params;

  /**
   * Private and free of null checks, because the Builder does that checking; this constructor
   * relies on _build having passed.
   */
  private AutoValue_NamedQuery(
      String name,
      DataLocationName dataLocationName,
      DataAccessViewType rootViewType,
      String rootEntityKey,
      FilterCondition filterCondition,
      SortCriteria sortCriteria,
      int defaultLimit,
      Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> entityIndex,
      Collection<NamedQuery.BindingParam> params) {
    this.name = name;
    this.dataLocationName = dataLocationName;
    this.rootViewType = rootViewType;
    this.rootEntityKey = rootEntityKey;
    this.filterCondition = filterCondition;
    this.sortCriteria = sortCriteria;
    this.defaultLimit = defaultLimit;
    this.entityIndex = entityIndex;
    this.params = params;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public DataLocationName dataLocationName() {
    return dataLocationName;
  }

  @Override
  public DataAccessViewType rootViewType() {
    return rootViewType;
  }

  @Override
  public String rootEntityKey() {
    return rootEntityKey;
  }

  @Override
  public FilterCondition filterCondition() {
    return filterCondition;
  }

  @Override
  public SortCriteria sortCriteria() {
    return sortCriteria;
  }

  @Override
  public int defaultLimit() {
    return defaultLimit;
  }

  @Override
  public Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> entityIndex() {
    return entityIndex;
  }

  @Override
  public Collection<NamedQuery.BindingParam> params() {
    return params;
  }

  @Override
  public String toString() {
    return "NamedQuery{"
        + "name=" + name + ", "
        + "dataLocationName=" + dataLocationName + ", "
        + "rootViewType=" + rootViewType + ", "
        + "rootEntityKey=" + rootEntityKey + ", "
        + "filterCondition=" + filterCondition + ", "
        + "sortCriteria=" + sortCriteria + ", "
        + "defaultLimit=" + defaultLimit + ", "
        + "entityIndex=" + entityIndex + ", "
        + "params=" + params
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares against any NamedQuery implementation through its accessors. defaultLimit is
    // compared with == because it is a primitive.
    if (o instanceof NamedQuery) {
      NamedQuery that = (NamedQuery) o;
      return this.name.equals(that.name())
          && this.dataLocationName.equals(that.dataLocationName())
          && this.rootViewType.equals(that.rootViewType())
          && this.rootEntityKey.equals(that.rootEntityKey())
          && this.filterCondition.equals(that.filterCondition())
          && this.sortCriteria.equals(that.sortCriteria())
          && this.defaultLimit == that.defaultLimit()
          && this.entityIndex.equals(that.entityIndex())
          && this.params.equals(that.params());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field, multiplies by 1000003 and XORs in that field's hash, with int overflow
    // wrapping. defaultLimit is XORed as its raw int, so a limit of 50 contributes exactly 50.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.dataLocationName.hashCode();
    h$ *= 1000003;
    h$ ^= this.rootViewType.hashCode();
    h$ *= 1000003;
    h$ ^= this.rootEntityKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.filterCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.sortCriteria.hashCode();
    h$ *= 1000003;
    h$ ^= this.defaultLimit;
    h$ *= 1000003;
    h$ ^= this.entityIndex.hashCode();
    h$ *= 1000003;
    h$ ^= this.params.hashCode();
    return h$;
  }

  /**
   * The new Builder starts with every field of this query and with defaultLimit marked as set, so
   * _build succeeds without further calls.
   */
  @Override
  public NamedQuery.Builder toBuilder() {
    return new AutoValue_NamedQuery.Builder(this);
  }

  static final class Builder extends NamedQuery.Builder {
    private String name;
    private DataLocationName dataLocationName;
    private DataAccessViewType rootViewType;
    private String rootEntityKey;
    private FilterCondition filterCondition;
    private SortCriteria sortCriteria;
    /**
     * Holds 0 until set. _build ignores this value and relies on bit 1 of set$0 to know whether it
     * was supplied.
     */
    private int defaultLimit;
    private Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> entityIndex;
    private Collection<NamedQuery.BindingParam> params;
    /**
     * Bit 1 records whether defaultLimit was set. An int has no null to signal absence, so the
     * Builder tracks it here instead.
     */
    private byte set$0;
    Builder() {
    }
    /**
     * Copies field references from the source, not the contents of the collections. It marks
     * defaultLimit as set because a built query always has one.
     */
    private Builder(NamedQuery source) {
      this.name = source.name();
      this.dataLocationName = source.dataLocationName();
      this.rootViewType = source.rootViewType();
      this.rootEntityKey = source.rootEntityKey();
      this.filterCondition = source.filterCondition();
      this.sortCriteria = source.sortCriteria();
      this.defaultLimit = source.defaultLimit();
      this.entityIndex = source.entityIndex();
      this.params = source.params();
      set$0 = 1;
    }
    /**
     * Each reference setter throws NullPointerException at once, so a null is caught where it is
     * passed rather than at build time.
     */
    @Override
    public NamedQuery.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public NamedQuery.Builder dataLocationName(DataLocationName dataLocationName) {
      if (dataLocationName == null) {
        throw new NullPointerException("Null dataLocationName");
      }
      this.dataLocationName = dataLocationName;
      return this;
    }
    @Override
    public NamedQuery.Builder rootViewType(DataAccessViewType rootViewType) {
      if (rootViewType == null) {
        throw new NullPointerException("Null rootViewType");
      }
      this.rootViewType = rootViewType;
      return this;
    }
    @Override
    public NamedQuery.Builder rootEntityKey(String rootEntityKey) {
      if (rootEntityKey == null) {
        throw new NullPointerException("Null rootEntityKey");
      }
      this.rootEntityKey = rootEntityKey;
      return this;
    }
    @Override
    public NamedQuery.Builder filterCondition(FilterCondition filterCondition) {
      if (filterCondition == null) {
        throw new NullPointerException("Null filterCondition");
      }
      this.filterCondition = filterCondition;
      return this;
    }
    @Override
    public NamedQuery.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    /**
     * Accepts any int, including zero or a negative number. Besides storing it, the only effect is
     * setting bit 1 so that _build knows it was supplied.
     */
    @Override
    public NamedQuery.Builder defaultLimit(int defaultLimit) {
      this.defaultLimit = defaultLimit;
      set$0 |= (byte) 1;
      return this;
    }
    @Override
    public NamedQuery.Builder entityIndex(Map<NamedQuery.EntityKeyAndViewType, NamedQuery.Entity> entityIndex) {
      if (entityIndex == null) {
        throw new NullPointerException("Null entityIndex");
      }
      this.entityIndex = entityIndex;
      return this;
    }
    @Override
    public NamedQuery.Builder params(Collection<NamedQuery.BindingParam> params) {
      if (params == null) {
        throw new NullPointerException("Null params");
      }
      this.params = params;
      return this;
    }
    @Override
    NamedQuery _build() {
      // Goes to the failure branch if any reference is null or bit 1 is clear. Only bit 1 is ever
      // used, so set$0 is either 0 or 1.
      if (set$0 != 1
          || this.name == null
          || this.dataLocationName == null
          || this.rootViewType == null
          || this.rootEntityKey == null
          || this.filterCondition == null
          || this.sortCriteria == null
          || this.entityIndex == null
          || this.params == null) {
        // Lists each missing property in declaration order, each after a space. For example, a
        // Builder with only name and params set reports "Missing required properties:
        // dataLocationName rootViewType rootEntityKey filterCondition sortCriteria defaultLimit
        // entityIndex".
        StringBuilder missing = new StringBuilder();
        if (this.name == null) {
          missing.append(" name");
        }
        if (this.dataLocationName == null) {
          missing.append(" dataLocationName");
        }
        if (this.rootViewType == null) {
          missing.append(" rootViewType");
        }
        if (this.rootEntityKey == null) {
          missing.append(" rootEntityKey");
        }
        if (this.filterCondition == null) {
          missing.append(" filterCondition");
        }
        if (this.sortCriteria == null) {
          missing.append(" sortCriteria");
        }
        // Reads the bit, not the value, so an explicit defaultLimit(0) counts as set.
        if ((set$0 & 1) == 0) {
          missing.append(" defaultLimit");
        }
        if (this.entityIndex == null) {
          missing.append(" entityIndex");
        }
        if (this.params == null) {
          missing.append(" params");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_NamedQuery(
          this.name,
          this.dataLocationName,
          this.rootViewType,
          this.rootEntityKey,
          this.filterCondition,
          this.sortCriteria,
          this.defaultLimit,
          this.entityIndex,
          this.params);
    }
  }

}

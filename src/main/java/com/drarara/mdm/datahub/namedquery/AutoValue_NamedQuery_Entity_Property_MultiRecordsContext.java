/*
 * Holds the settings a property uses for multiple records: a target entity key, a target view
 * type, a target entity path, a FilterCondition and a SortCriteria. It is built only through the
 * nested Builder, whose build requires all five fields and names any missing ones in an
 * IllegalStateException. This class offers no toBuilder, so changing one field means setting all
 * five again on a fresh Builder. Equality and hashing use every field.
 */
package com.drarara.mdm.datahub.namedquery;

import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;

final class AutoValue_NamedQuery_Entity_Property_MultiRecordsContext
    extends NamedQuery.Entity.Property.MultiRecordsContext {

  private final String targetEntityKey;

  private final DataAccessViewType targetViewType;

  private final String targetEntityPath;

  private final FilterCondition filterCondition;

  private final SortCriteria sortCriteria;

  /**
   * Private and free of null checks. Its only caller is the Builder's build, which has already
   * checked all five fields.
   */
  private AutoValue_NamedQuery_Entity_Property_MultiRecordsContext(
      String targetEntityKey,
      DataAccessViewType targetViewType,
      String targetEntityPath,
      FilterCondition filterCondition,
      SortCriteria sortCriteria) {
    this.targetEntityKey = targetEntityKey;
    this.targetViewType = targetViewType;
    this.targetEntityPath = targetEntityPath;
    this.filterCondition = filterCondition;
    this.sortCriteria = sortCriteria;
  }

  @Override
  public String targetEntityKey() {
    return targetEntityKey;
  }

  @Override
  public DataAccessViewType targetViewType() {
    return targetViewType;
  }

  @Override
  public String targetEntityPath() {
    return targetEntityPath;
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
  public String toString() {
    return "MultiRecordsContext{"
        + "targetEntityKey=" + targetEntityKey + ", "
        + "targetViewType=" + targetViewType + ", "
        + "targetEntityPath=" + targetEntityPath + ", "
        + "filterCondition=" + filterCondition + ", "
        + "sortCriteria=" + sortCriteria
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares with any MultiRecordsContext implementation field by field, stopping at the first
    // mismatch.
    if (o instanceof NamedQuery.Entity.Property.MultiRecordsContext) {
      NamedQuery.Entity.Property.MultiRecordsContext that = (NamedQuery.Entity.Property.MultiRecordsContext) o;
      return this.targetEntityKey.equals(that.targetEntityKey())
          && this.targetViewType.equals(that.targetViewType())
          && this.targetEntityPath.equals(that.targetEntityPath())
          && this.filterCondition.equals(that.filterCondition())
          && this.sortCriteria.equals(that.sortCriteria());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field in declaration order multiplies by 1000003 (wrapping on int
    // overflow) and XORs in its hash. The first step gives 1000003 XOR the hash of
    // targetEntityKey.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.targetEntityKey.hashCode();
    h$ *= 1000003;
    h$ ^= this.targetViewType.hashCode();
    h$ *= 1000003;
    h$ ^= this.targetEntityPath.hashCode();
    h$ *= 1000003;
    h$ ^= this.filterCondition.hashCode();
    h$ *= 1000003;
    h$ ^= this.sortCriteria.hashCode();
    return h$;
  }

  /**
   * Starts empty. Each setter rejects null at once and returns this Builder for chaining. build
   * does not clear the fields, so the same Builder can produce further equal instances.
   */
  static final class Builder extends NamedQuery.Entity.Property.MultiRecordsContext.Builder {
    private String targetEntityKey;
    private DataAccessViewType targetViewType;
    private String targetEntityPath;
    private FilterCondition filterCondition;
    private SortCriteria sortCriteria;
    Builder() {
    }
    /**
     * Setting a field twice keeps the last value. The key and path are checked only for null, not
     * for content.
     */
    @Override
    public NamedQuery.Entity.Property.MultiRecordsContext.Builder targetEntityKey(String targetEntityKey) {
      if (targetEntityKey == null) {
        throw new NullPointerException("Null targetEntityKey");
      }
      this.targetEntityKey = targetEntityKey;
      return this;
    }
    @Override
    public NamedQuery.Entity.Property.MultiRecordsContext.Builder targetViewType(DataAccessViewType targetViewType) {
      if (targetViewType == null) {
        throw new NullPointerException("Null targetViewType");
      }
      this.targetViewType = targetViewType;
      return this;
    }
    @Override
    public NamedQuery.Entity.Property.MultiRecordsContext.Builder targetEntityPath(String targetEntityPath) {
      if (targetEntityPath == null) {
        throw new NullPointerException("Null targetEntityPath");
      }
      this.targetEntityPath = targetEntityPath;
      return this;
    }
    @Override
    public NamedQuery.Entity.Property.MultiRecordsContext.Builder filterCondition(FilterCondition filterCondition) {
      if (filterCondition == null) {
        throw new NullPointerException("Null filterCondition");
      }
      this.filterCondition = filterCondition;
      return this;
    }
    @Override
    public NamedQuery.Entity.Property.MultiRecordsContext.Builder sortCriteria(SortCriteria sortCriteria) {
      if (sortCriteria == null) {
        throw new NullPointerException("Null sortCriteria");
      }
      this.sortCriteria = sortCriteria;
      return this;
    }
    /**
     * Checks all five fields before anything is created, so a partly configured Builder never
     * yields an instance.
     */
    @Override
    public NamedQuery.Entity.Property.MultiRecordsContext build() {
      if (this.targetEntityKey == null
          || this.targetViewType == null
          || this.targetEntityPath == null
          || this.filterCondition == null
          || this.sortCriteria == null) {
        // Names each missing field in declaration order, each after a space. For example, setting
        // only targetEntityKey and targetViewType gives "Missing required properties:
        // targetEntityPath filterCondition sortCriteria".
        StringBuilder missing = new StringBuilder();
        if (this.targetEntityKey == null) {
          missing.append(" targetEntityKey");
        }
        if (this.targetViewType == null) {
          missing.append(" targetViewType");
        }
        if (this.targetEntityPath == null) {
          missing.append(" targetEntityPath");
        }
        if (this.filterCondition == null) {
          missing.append(" filterCondition");
        }
        if (this.sortCriteria == null) {
          missing.append(" sortCriteria");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Arguments follow the constructor's parameter order. targetEntityKey and targetEntityPath
      // are both Strings, so swapping them would still compile but would mix up key and path.
      return new AutoValue_NamedQuery_Entity_Property_MultiRecordsContext(
          this.targetEntityKey,
          this.targetViewType,
          this.targetEntityPath,
          this.filterCondition,
          this.sortCriteria);
    }
  }

}

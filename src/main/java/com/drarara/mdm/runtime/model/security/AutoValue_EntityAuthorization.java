/*
 * Immutable implementation of EntityAuthorization holding seven row scopes, one per operation,
 * plus the dupsAuthorized flag. Instances are made only through the nested Builder, either empty
 * or through toBuilder copying an existing value. build refuses to create an object unless every
 * scope is non-null and the flag has been set explicitly. Because the constructor is private and
 * build rejects nulls, the fields are never null, which is why equals, hashCode and toString read
 * them without null checks. Equality accepts any EntityAuthorization and compares through its
 * getters.
 */
package com.drarara.mdm.runtime.model.security;

final class AutoValue_EntityAuthorization extends EntityAuthorization {

  private final RowScope readAuthorizedScope;
  private final RowScope writeAuthorizedScope;
  private final RowScope exportAuthorizedScope;
  private final RowScope createAuthorizedScope;
  private final RowScope checkoutAuthorizedScope;
  private final RowScope removeAuthorizedScope;
  private final RowScope deleteAuthorizationScope;
  private final boolean dupsAuthorized;

  private AutoValue_EntityAuthorization(
      RowScope readAuthorizedScope,
      RowScope writeAuthorizedScope,
      RowScope exportAuthorizedScope,
      RowScope createAuthorizedScope,
      RowScope checkoutAuthorizedScope,
      RowScope removeAuthorizedScope,
      RowScope deleteAuthorizationScope,
      boolean dupsAuthorized) {
    // No null checks are needed here: build has already rejected nulls before it calls this
    // constructor.
    this.readAuthorizedScope = readAuthorizedScope;
    this.writeAuthorizedScope = writeAuthorizedScope;
    this.exportAuthorizedScope = exportAuthorizedScope;
    this.createAuthorizedScope = createAuthorizedScope;
    this.checkoutAuthorizedScope = checkoutAuthorizedScope;
    this.removeAuthorizedScope = removeAuthorizedScope;
    this.deleteAuthorizationScope = deleteAuthorizationScope;
    this.dupsAuthorized = dupsAuthorized;
  }

  @Override
  public RowScope getReadAuthorizedScope() {
    return readAuthorizedScope;
  }

  @Override
  public RowScope getWriteAuthorizedScope() {
    return writeAuthorizedScope;
  }

  @Override
  public RowScope getExportAuthorizedScope() {
    return exportAuthorizedScope;
  }

  @Override
  public RowScope getCreateAuthorizedScope() {
    return createAuthorizedScope;
  }

  @Override
  public RowScope getCheckoutAuthorizedScope() {
    return checkoutAuthorizedScope;
  }

  @Override
  public RowScope getRemoveAuthorizedScope() {
    return removeAuthorizedScope;
  }

  @Override
  public RowScope getDeleteAuthorizationScope() {
    return deleteAuthorizationScope;
  }

  @Override
  public boolean isDupsAuthorized() {
    return dupsAuthorized;
  }

  @Override
  public String toString() {
    // Lists every property by name, in declaration order, under the abstract type's name.
    return "EntityAuthorization{"
        + "readAuthorizedScope=" + readAuthorizedScope + ", "
        + "writeAuthorizedScope=" + writeAuthorizedScope + ", "
        + "exportAuthorizedScope=" + exportAuthorizedScope + ", "
        + "createAuthorizedScope=" + createAuthorizedScope + ", "
        + "checkoutAuthorizedScope=" + checkoutAuthorizedScope + ", "
        + "removeAuthorizedScope=" + removeAuthorizedScope + ", "
        + "deleteAuthorizationScope=" + deleteAuthorizationScope + ", "
        + "dupsAuthorized=" + dupsAuthorized
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's getters rather than its fields, so the other object only
    // has to be an EntityAuthorization, not this class; the boolean is compared with ==.
    if (o instanceof EntityAuthorization) {
      EntityAuthorization that = (EntityAuthorization) o;
      return (this.readAuthorizedScope.equals(that.getReadAuthorizedScope()))
           && (this.writeAuthorizedScope.equals(that.getWriteAuthorizedScope()))
           && (this.exportAuthorizedScope.equals(that.getExportAuthorizedScope()))
           && (this.createAuthorizedScope.equals(that.getCreateAuthorizedScope()))
           && (this.checkoutAuthorizedScope.equals(that.getCheckoutAuthorizedScope()))
           && (this.removeAuthorizedScope.equals(that.getRemoveAuthorizedScope()))
           && (this.deleteAuthorizationScope.equals(that.getDeleteAuthorizationScope()))
           && (this.dupsAuthorized == that.isDupsAuthorized());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step multiplies the running value by 1000003 and XORs in the next field's hash, in
    // declaration order, so equal values always give the same hash. The boolean contributes 1231
    // for true and 1237 for false, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= readAuthorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= writeAuthorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= exportAuthorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= createAuthorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= checkoutAuthorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= removeAuthorizedScope.hashCode();
    h$ *= 1000003;
    h$ ^= deleteAuthorizationScope.hashCode();
    h$ *= 1000003;
    h$ ^= dupsAuthorized ? 1231 : 1237;
    return h$;
  }

  @Override
  public EntityAuthorization.Builder toBuilder() {
    // The builder starts with this object's references; this object's fields are final, so later
    // changes to the builder never affect it.
    return new AutoValue_EntityAuthorization.Builder(this);
  }

  static final class Builder extends EntityAuthorization.Builder {
    private RowScope readAuthorizedScope;
    private RowScope writeAuthorizedScope;
    private RowScope exportAuthorizedScope;
    private RowScope createAuthorizedScope;
    private RowScope checkoutAuthorizedScope;
    private RowScope removeAuthorizedScope;
    private RowScope deleteAuthorizationScope;
    private boolean dupsAuthorized;
    /**
     * Bit 0 records whether dupsAuthorized was set, because a primitive boolean has no null value
     * to mark it as unset; the scopes need no bit, since null already means unset.
     */
    private byte setBits;
    /**
     * Starts with every scope null and setBits at 0, so all eight properties must be supplied
     * before build succeeds.
     */
    Builder() {
    }
    private Builder(EntityAuthorization source) {
      this.readAuthorizedScope = source.getReadAuthorizedScope();
      this.writeAuthorizedScope = source.getWriteAuthorizedScope();
      this.exportAuthorizedScope = source.getExportAuthorizedScope();
      this.createAuthorizedScope = source.getCreateAuthorizedScope();
      this.checkoutAuthorizedScope = source.getCheckoutAuthorizedScope();
      this.removeAuthorizedScope = source.getRemoveAuthorizedScope();
      this.deleteAuthorizationScope = source.getDeleteAuthorizationScope();
      this.dupsAuthorized = source.isDupsAuthorized();
      // Every property was copied from a complete value, so the flag's bit is marked as set and
      // build succeeds without further calls.
      setBits = 0b1;
    }
    @Override
    public EntityAuthorization.Builder readAuthorizedScope(RowScope readAuthorizedScope) {
      // Nulls are rejected in each scope setter, so a null scope left in the builder can only mean
      // that the property was never set.
      if (readAuthorizedScope == null) {
        throw new NullPointerException("Null readAuthorizedScope");
      }
      this.readAuthorizedScope = readAuthorizedScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder writeAuthorizedScope(RowScope writeAuthorizedScope) {
      if (writeAuthorizedScope == null) {
        throw new NullPointerException("Null writeAuthorizedScope");
      }
      this.writeAuthorizedScope = writeAuthorizedScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder exportAuthorizedScope(RowScope exportAuthorizedScope) {
      if (exportAuthorizedScope == null) {
        throw new NullPointerException("Null exportAuthorizedScope");
      }
      this.exportAuthorizedScope = exportAuthorizedScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder createAuthorizedScope(RowScope createAuthorizedScope) {
      if (createAuthorizedScope == null) {
        throw new NullPointerException("Null createAuthorizedScope");
      }
      this.createAuthorizedScope = createAuthorizedScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder checkoutAuthorizedScope(RowScope checkoutAuthorizedScope) {
      if (checkoutAuthorizedScope == null) {
        throw new NullPointerException("Null checkoutAuthorizedScope");
      }
      this.checkoutAuthorizedScope = checkoutAuthorizedScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder removeAuthorizedScope(RowScope removeAuthorizedScope) {
      if (removeAuthorizedScope == null) {
        throw new NullPointerException("Null removeAuthorizedScope");
      }
      this.removeAuthorizedScope = removeAuthorizedScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder deleteAuthorizationScope(RowScope deleteAuthorizationScope) {
      if (deleteAuthorizationScope == null) {
        throw new NullPointerException("Null deleteAuthorizationScope");
      }
      this.deleteAuthorizationScope = deleteAuthorizationScope;
      return this;
    }
    @Override
    public EntityAuthorization.Builder dupsAuthorized(boolean dupsAuthorized) {
      this.dupsAuthorized = dupsAuthorized;
      // OR-ing keeps the bit set across repeated calls; setting false still counts as set.
      setBits |= 0b1;
      return this;
    }
    @Override
    public EntityAuthorization build() {
      // All eight properties are required. The flag is tested through setBits because its default
      // of false cannot be told apart from an explicit false.
      if (setBits == 0b1
          && readAuthorizedScope != null
          && writeAuthorizedScope != null
          && exportAuthorizedScope != null
          && createAuthorizedScope != null
          && checkoutAuthorizedScope != null
          && removeAuthorizedScope != null
          && deleteAuthorizationScope != null) {
        return new AutoValue_EntityAuthorization(
            this.readAuthorizedScope,
            this.writeAuthorizedScope,
            this.exportAuthorizedScope,
            this.createAuthorizedScope,
            this.checkoutAuthorizedScope,
            this.removeAuthorizedScope,
            this.deleteAuthorizationScope,
            this.dupsAuthorized);
      }
      // On failure, every missing property is named in declaration order, each after a space. E.g.
      // a builder given only readAuthorizedScope and dupsAuthorized fails with "Missing required
      // properties: writeAuthorizedScope exportAuthorizedScope createAuthorizedScope
      // checkoutAuthorizedScope removeAuthorizedScope deleteAuthorizationScope".
      StringBuilder missing = new StringBuilder();
      if (readAuthorizedScope == null) {
        missing.append(" readAuthorizedScope");
      }
      if (writeAuthorizedScope == null) {
        missing.append(" writeAuthorizedScope");
      }
      if (exportAuthorizedScope == null) {
        missing.append(" exportAuthorizedScope");
      }
      if (createAuthorizedScope == null) {
        missing.append(" createAuthorizedScope");
      }
      if (checkoutAuthorizedScope == null) {
        missing.append(" checkoutAuthorizedScope");
      }
      if (removeAuthorizedScope == null) {
        missing.append(" removeAuthorizedScope");
      }
      if (deleteAuthorizationScope == null) {
        missing.append(" deleteAuthorizationScope");
      }
      // Unlike the scopes, the flag is reported from setBits, so it appears only when
      // dupsAuthorized was never called.
      if ((setBits & 0b1) == 0) {
        missing.append(" dupsAuthorized");
      }
      throw new IllegalStateException("Missing required properties:" + missing);
    }
  }

}

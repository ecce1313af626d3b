/*
 * Holds a notification policy's settings as an immutable value whose accessors Jackson reads
 * through their JsonProperty names. A caller gets a Builder, either new or from toBuilder on an
 * existing value, sets fields with chained setters, then calls build(). build() checks the two
 * required fields before it calls the private constructor. equals and hashCode cover all nine
 * fields. equals reads the other object only through its accessors, so it can compare against any
 * NotificationPolicyMetadata.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * Immutable value of a notification policy. Only label and useComplexCondition are required. name
 * is optional here, and notificationServer, condition, payload and properties may all be null.
 */
final class AutoValue_NotificationPolicyMetadata extends NotificationPolicyMetadata {

  /**
   * Nullable: equals compares it null-safely and hashCode counts null as 0.
   */
  @javax.annotation.Nullable
  private final String name;
  /**
   * Never null in a built value, because the label setter rejects null and build() refuses an
   * unset label. equals and hashCode call methods on it with no null check and rely on this.
   */
  private final String label;
  @javax.annotation.Nullable
  private final String description;
  @javax.annotation.Nullable
  private final String notificationServer;
  /**
   * A primitive, so it has no null state. A builder that never sets it still holds false, which is
   * why the builder tracks whether it was set.
   */
  private final boolean useComplexCondition;
  @javax.annotation.Nullable
  private final String complexCondition;
  @javax.annotation.Nullable
  private final Condition condition;
  @javax.annotation.Nullable
  private final String payload;
  /**
   * The map is stored as passed, without a copy. equals and hashCode use the map's own contents.
   */
  @javax.annotation.Nullable
  private final Map<String, String> properties;

  /**
   * Only Builder.build() calls this, so all validation happens there. Each argument is stored as
   * given with no checks of its own.
   */
  private AutoValue_NotificationPolicyMetadata(
      @javax.annotation.Nullable String name,
      String label,
      @javax.annotation.Nullable String description,
      @javax.annotation.Nullable String notificationServer,
      boolean useComplexCondition,
      @javax.annotation.Nullable String complexCondition,
      @javax.annotation.Nullable Condition condition,
      @javax.annotation.Nullable String payload,
      @javax.annotation.Nullable Map<String, String> properties) {
    this.name = name;
    this.label = label;
    this.description = description;
    this.notificationServer = notificationServer;
    this.useComplexCondition = useComplexCondition;
    this.complexCondition = complexCondition;
    this.condition = condition;
    this.payload = payload;
    this.properties = properties;
  }

  @Override
  @JsonProperty("name")
  @javax.annotation.Nullable 
  public String name() {
    return name;
  }

  @Override
  @JsonProperty("label")
  public String label() {
    return label;
  }

  @Override
  @JsonProperty("description")
  @javax.annotation.Nullable 
  public String description() {
    return description;
  }

  @Override
  @JsonProperty("notificationServer")
  @javax.annotation.Nullable 
  public String notificationServer() {
    return notificationServer;
  }

  @Override
  @JsonProperty("useComplexCondition")
  public boolean useComplexCondition() {
    return useComplexCondition;
  }

  @Override
  @JsonProperty("complexCondition")
  @javax.annotation.Nullable 
  public String complexCondition() {
    return complexCondition;
  }

  /**
   * Returns the held Condition object itself, so a change made to it through this reference shows
   * up in this value.
   */
  @Override
  @JsonProperty("condition")
  @javax.annotation.Nullable 
  public Condition condition() {
    return condition;
  }

  @Override
  @JsonProperty("payload")
  @javax.annotation.Nullable 
  public String payload() {
    return payload;
  }

  /**
   * Returns the stored map itself, so a caller that changes it also changes this value's equals
   * and hashCode results.
   */
  @Override
  @JsonProperty("properties")
  @javax.annotation.Nullable 
  public Map<String, String> properties() {
    return properties;
  }

  @Override
  public String toString() {
    // Fields appear in declaration order. String concatenation prints null fields as "null", and
    // the condition and map appear through their own toString.
    return "NotificationPolicyMetadata{"
        + "name=" + name + ", "
        + "label=" + label + ", "
        + "description=" + description + ", "
        + "notificationServer=" + notificationServer + ", "
        + "useComplexCondition=" + useComplexCondition + ", "
        + "complexCondition=" + complexCondition + ", "
        + "condition=" + condition + ", "
        + "payload=" + payload + ", "
        + "properties=" + properties
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // A null argument fails instanceof and returns false. Any other subclass of
    // NotificationPolicyMetadata compares equal when all nine accessor values match.
    if (o instanceof NotificationPolicyMetadata) {
      NotificationPolicyMetadata that = (NotificationPolicyMetadata) o;
      // For each nullable field, two values match only when both are null or equals holds. label
      // is compared directly because it is never null.
      return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && (this.label.equals(that.label()))
           && ((this.description == null) ? (that.description() == null) : this.description.equals(that.description()))
           && ((this.notificationServer == null) ? (that.notificationServer() == null) : this.notificationServer.equals(that.notificationServer()))
           && (this.useComplexCondition == that.useComplexCondition())
           && ((this.complexCondition == null) ? (that.complexCondition() == null) : this.complexCondition.equals(that.complexCondition()))
           && ((this.condition == null) ? (that.condition() == null) : this.condition.equals(that.condition()))
           && ((this.payload == null) ? (that.payload() == null) : this.payload.equals(that.payload()))
           && ((this.properties == null) ? (that.properties() == null) : this.properties.equals(that.properties()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in order: multiply by 1000003, then XOR that field's hash, with null
    // adding 0. For example, with a null name the value after the first two steps is 1 * 1000003 ^
    // 0 = 1000003. Overflow wraps as int arithmetic does. Because the multiply comes between
    // fields, swapping two string fields' values usually changes the hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : this.name.hashCode();
    h$ *= 1000003;
    h$ ^= this.label.hashCode();
    h$ *= 1000003;
    h$ ^= (description == null) ? 0 : this.description.hashCode();
    h$ *= 1000003;
    h$ ^= (notificationServer == null) ? 0 : this.notificationServer.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    h$ ^= this.useComplexCondition ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (complexCondition == null) ? 0 : this.complexCondition.hashCode();
    h$ *= 1000003;
    h$ ^= (condition == null) ? 0 : this.condition.hashCode();
    h$ *= 1000003;
    h$ ^= (payload == null) ? 0 : this.payload.hashCode();
    h$ *= 1000003;
    h$ ^= (properties == null) ? 0 : this.properties.hashCode();
    return h$;
  }

  /**
   * Setters on the returned builder reassign its own fields and leave this value unchanged, except
   * through the map and condition objects they share.
   */
  @Override
  NotificationPolicyMetadata.Builder toBuilder() {
    return new Builder(this);
  }

  /**
   * Mutable and reusable: each setter returns this for chaining, and each build() call makes a new
   * value from the current fields.
   */
  static final class Builder extends NotificationPolicyMetadata.Builder {
    private String name;
    private String label;
    private String description;
    private String notificationServer;
    private boolean useComplexCondition;
    private String complexCondition;
    private Condition condition;
    private String payload;
    private Map<String, String> properties;
    /**
     * Bit 1 records that useComplexCondition was set explicitly, since the boolean default false
     * cannot be told apart from an explicit false.
     */
    private byte set$0;
    /**
     * Every field starts null or false and set$0 starts at 0, so build() fails until both label
     * and useComplexCondition are set.
     */
    Builder() {
    }
    /**
     * The source already has a value for useComplexCondition, so the flag is set here. Otherwise
     * build() on a copy would report it missing.
     */
    private Builder(NotificationPolicyMetadata source) {
      this.name = source.name();
      this.label = source.label();
      this.description = source.description();
      this.notificationServer = source.notificationServer();
      this.useComplexCondition = source.useComplexCondition();
      this.complexCondition = source.complexCondition();
      this.condition = source.condition();
      this.payload = source.payload();
      // The builder shares the source's properties map and condition objects rather than copying
      // them.
      this.properties = source.properties();
      set$0 = 1;
    }
    @Override
    public NotificationPolicyMetadata.Builder name(@javax.annotation.Nullable String name) {
      this.name = name;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder label(String label) {
      // A null label fails here, at the call that passes it, rather than later at build().
      if (label == null) {
        throw new NullPointerException("Null label");
      }
      this.label = label;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder description(@javax.annotation.Nullable String description) {
      this.description = description;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder notificationServer(@javax.annotation.Nullable String notificationServer) {
      this.notificationServer = notificationServer;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder useComplexCondition(boolean useComplexCondition) {
      this.useComplexCondition = useComplexCondition;
      // Counts as set for either true or false.
      set$0 |= 1;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder complexCondition(@javax.annotation.Nullable String complexCondition) {
      this.complexCondition = complexCondition;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder condition(@javax.annotation.Nullable Condition condition) {
      this.condition = condition;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder payload(@javax.annotation.Nullable String payload) {
      this.payload = payload;
      return this;
    }
    @Override
    public NotificationPolicyMetadata.Builder properties(@javax.annotation.Nullable Map<String, String> properties) {
      this.properties = properties;
      return this;
    }
    @Override
    public NotificationPolicyMetadata build() {
      // The message lists label and useComplexCondition in that order. For example, a builder
      // with only a label set reports "Missing required properties: useComplexCondition".
      if (this.set$0 != 1
          || this.label == null) {
        StringBuilder missing = new StringBuilder();
        if (this.label == null) {
          missing.append(" label");
        }
        if ((this.set$0 & 1) == 0) {
          missing.append(" useComplexCondition");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The builder's references pass straight into the value, so a value built from it shares the
      // builder's map and condition. Setting a different map afterwards does not affect values
      // already built.
      return new AutoValue_NotificationPolicyMetadata(
          this.name,
          this.label,
          this.description,
          this.notificationServer,
          this.useComplexCondition,
          this.complexCondition,
          this.condition,
          this.payload,
          this.properties);
    }
  }

}

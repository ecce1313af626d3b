/*
 * Immutable value for a data-location deploy request holding a model name and model edition key,
 * both required. Builder setters reject null at once, and build() reports whichever of the two was
 * never set. equals and hashCode can therefore dereference both fields without null checks.
 */
package com.drarara.mdm.api.rest.platform.appbuilder.requests;

final class AutoValue_DataLocationDeploy extends DataLocationDeploy {
  private final String modelName;
  private final String modelEditionKey;

  private AutoValue_DataLocationDeploy(
      String modelName,
      String modelEditionKey) {
    this.modelName = modelName;
    this.modelEditionKey = modelEditionKey;
  }

  @Override
  public String modelName() {
    return modelName;
  }

  @Override
  public String modelEditionKey() {
    return modelEditionKey;
  }

  @Override
  public String toString() {
    return "DataLocationDeploy{"
        + "modelName=" + modelName + ", "
        + "modelEditionKey=" + modelEditionKey
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DataLocationDeploy, compared through its accessors, so equality does not depend
    // on the concrete class.
    if (o instanceof DataLocationDeploy) {
      DataLocationDeploy that = (DataLocationDeploy) o;
      return this.modelName.equals(that.modelName())
          && this.modelEditionKey.equals(that.modelEditionKey());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash, with
    // int overflow wrapping.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= modelName.hashCode();
    h$ *= 1000003;
    h$ ^= modelEditionKey.hashCode();
    return h$;
  }

  static final class Builder extends DataLocationDeploy.Builder {
    private String modelName;
    private String modelEditionKey;
    @Override
    public DataLocationDeploy.Builder modelName(String modelName) {
      if (modelName == null) {
        throw new NullPointerException("Null modelName");
      }
      this.modelName = modelName;
      return this;
    }
    @Override
    public DataLocationDeploy.Builder modelEditionKey(String modelEditionKey) {
      if (modelEditionKey == null) {
        throw new NullPointerException("Null modelEditionKey");
      }
      this.modelEditionKey = modelEditionKey;
      return this;
    }
    @Override
    public DataLocationDeploy build() {
      // Example: a builder on which only modelName was set throws IllegalStateException with
      // "Missing required properties: modelEditionKey".
      if (modelName == null
          || modelEditionKey == null) {
        StringBuilder missing = new StringBuilder();
        if (modelName == null) {
          missing.append(" modelName");
        }
        if (modelEditionKey == null) {
          missing.append(" modelEditionKey");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_DataLocationDeploy(
          this.modelName,
          this.modelEditionKey);
    }
  }

}

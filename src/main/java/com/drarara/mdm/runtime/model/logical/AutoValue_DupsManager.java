/*
 * Holds nine values as an immutable object with value semantics: the private constructor stores
 * them, the getters return them unchanged, and equals, hashCode and toString all derive from the
 * same nine fields in the same order. New instances come from the nested Builder. Its setters
 * reject null for the required references, and its build method checks that every required value,
 * including the primitive boolean, was supplied before it calls the constructor. Only
 * tableViewCollection and onFinishJob may stay null for the life of an instance.
 */
package com.drarara.mdm.runtime.model.logical;

import javax.annotation.Nullable;

/**
 * The class is final and its constructor is private, so in this file the nested Builder is the
 * only way to create an instance.
 */
final class AutoValue_DupsManager extends DupsManager {

  private final CheckoutConfig checkoutConfig;

  private final DisplayCard displayCard;

  private final String formName;

  private final FormTab formTab;

  private final String name;

  private final boolean masterValuesPickerEnabled;

  private final @Nullable CollectionView tableViewCollection;

  private final @Nullable IModelJob onFinishJob;

  private final String entityName;

  /**
   * Stores the arguments without checking them; the Builder setters and build already ensure that
   * no required reference is null on this path.
   */
  private AutoValue_DupsManager(
      CheckoutConfig checkoutConfig,
      DisplayCard displayCard,
      String formName,
      FormTab formTab,
      String name,
      boolean masterValuesPickerEnabled,
      @Nullable CollectionView tableViewCollection,
      @Nullable IModelJob onFinishJob,
      String entityName) {
    this.checkoutConfig = checkoutConfig;
    this.displayCard = displayCard;
    this.formName = formName;
    this.formTab = formTab;
    this.name = name;
    this.masterValuesPickerEnabled = masterValuesPickerEnabled;
    this.tableViewCollection = tableViewCollection;
    this.onFinishJob = onFinishJob;
    this.entityName = entityName;
  }

  @Override
  public CheckoutConfig getCheckoutConfig() {
    return checkoutConfig;
  }

  @Override
  public DisplayCard getDisplayCard() {
    return displayCard;
  }

  @Override
  public String getFormName() {
    return formName;
  }

  @Override
  public FormTab getFormTab() {
    return formTab;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isMasterValuesPickerEnabled() {
    return masterValuesPickerEnabled;
  }

  @Override
  public @Nullable CollectionView getTableViewCollection() {
    return tableViewCollection;
  }

  @Override
  public @Nullable IModelJob getOnFinishJob() {
    return onFinishJob;
  }

  @Override
  public String getEntityName() {
    return entityName;
  }

  @Override
  public String toString() {
    // Lists every field in declaration order; a null optional field prints as the text "null"
    // through string concatenation.
    return "DupsManager{"
        + "checkoutConfig=" + checkoutConfig + ", "
        + "displayCard=" + displayCard + ", "
        + "formName=" + formName + ", "
        + "formTab=" + formTab + ", "
        + "name=" + name + ", "
        + "masterValuesPickerEnabled=" + masterValuesPickerEnabled + ", "
        + "tableViewCollection=" + tableViewCollection + ", "
        + "onFinishJob=" + onFinishJob + ", "
        + "entityName=" + entityName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any DupsManager, not only this class, and reads the other object through its
    // getters, so another subclass holding the same values compares equal.
    if (o instanceof DupsManager) {
      DupsManager that = (DupsManager) o;
      // Required fields are dereferenced directly because build never leaves them null; the two
      // optional fields use a null-aware test, so two nulls count as equal.
      return this.checkoutConfig.equals(that.getCheckoutConfig())
          && this.displayCard.equals(that.getDisplayCard())
          && this.formName.equals(that.getFormName())
          && this.formTab.equals(that.getFormTab())
          && this.name.equals(that.getName())
          && this.masterValuesPickerEnabled == that.isMasterValuesPickerEnabled()
          && (this.tableViewCollection == null ? that.getTableViewCollection() == null : this.tableViewCollection.equals(that.getTableViewCollection()))
          && (this.onFinishJob == null ? that.getOnFinishJob() == null : this.onFinishJob.equals(that.getOnFinishJob()))
          && this.entityName.equals(that.getEntityName());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in turn, multiplies the running value by 1000003 and XORs in that field's
    // hash, using the same fields as equals so equal objects get equal hashes; int overflow wraps
    // silently.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= checkoutConfig.hashCode();
    h$ *= 1000003;
    h$ ^= displayCard.hashCode();
    h$ *= 1000003;
    h$ ^= formName.hashCode();
    h$ *= 1000003;
    h$ ^= formTab.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h$ ^= masterValuesPickerEnabled ? 1231 : 1237;
    h$ *= 1000003;
    // A null optional field contributes 0 to the hash.
    h$ ^= (tableViewCollection == null) ? 0 : tableViewCollection.hashCode();
    h$ *= 1000003;
    h$ ^= (onFinishJob == null) ? 0 : onFinishJob.hashCode();
    h$ *= 1000003;
    h$ ^= entityName.hashCode();
    return h$;
  }

  /**
   * Collects values through chained setters that each return this. Build does not clear them, so
   * one builder can produce several instances, and later setter calls affect only later builds.
   */
  static final class Builder extends DupsManager.Builder {
    private CheckoutConfig checkoutConfig;
    private DisplayCard displayCard;
    private String formName;
    private FormTab formTab;
    private String name;
    private boolean masterValuesPickerEnabled;
    /**
     * Bit 1 records whether masterValuesPickerEnabled was set, because a primitive boolean
     * defaults to false and cannot mark "unset" by being null.
     */
    private byte set$0;
    private CollectionView tableViewCollection;
    private IModelJob onFinishJob;
    private String entityName;
    Builder() {
    }
    @Override
    public DupsManager.Builder checkoutConfig(CheckoutConfig checkoutConfig) {
      // Required references fail here, naming the property, instead of failing later in build.
      if (checkoutConfig == null) {
        throw new NullPointerException("Null checkoutConfig");
      }
      this.checkoutConfig = checkoutConfig;
      return this;
    }
    @Override
    public DupsManager.Builder displayCard(DisplayCard displayCard) {
      if (displayCard == null) {
        throw new NullPointerException("Null displayCard");
      }
      this.displayCard = displayCard;
      return this;
    }
    @Override
    public DupsManager.Builder formName(String formName) {
      if (formName == null) {
        throw new NullPointerException("Null formName");
      }
      this.formName = formName;
      return this;
    }
    @Override
    public DupsManager.Builder formTab(FormTab formTab) {
      if (formTab == null) {
        throw new NullPointerException("Null formTab");
      }
      this.formTab = formTab;
      return this;
    }
    @Override
    public DupsManager.Builder name(String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public DupsManager.Builder masterValuesPickerEnabled(boolean masterValuesPickerEnabled) {
      this.masterValuesPickerEnabled = masterValuesPickerEnabled;
      set$0 |= (byte) 1;
      return this;
    }
    /**
     * No null check here: tableViewCollection and onFinishJob are optional and stay null when
     * their setters are never called.
     */
    @Override
    public DupsManager.Builder tableViewCollection(CollectionView tableViewCollection) {
      this.tableViewCollection = tableViewCollection;
      return this;
    }
    @Override
    public DupsManager.Builder onFinishJob(IModelJob onFinishJob) {
      this.onFinishJob = onFinishJob;
      return this;
    }
    /**
     * Unlike the other setters, this one is package-private, so only code in this package can
     * supply entityName, yet build still requires it.
     */
    @Override
    DupsManager.Builder entityName(String entityName) {
      if (entityName == null) {
        throw new NullPointerException("Null entityName");
      }
      this.entityName = entityName;
      return this;
    }
    @Override
    public DupsManager build() {
      // Enters the error path only when something is missing; set$0 must be exactly 1, which means
      // masterValuesPickerEnabled was called.
      if (set$0 != 1
          || this.checkoutConfig == null
          || this.displayCard == null
          || this.formName == null
          || this.formTab == null
          || this.name == null
          || this.entityName == null) {
        // Collects every missing property rather than stopping at the first. Example: if name was
        // never set and masterValuesPickerEnabled was never called, the message is "Missing
        // required properties: name masterValuesPickerEnabled".
        StringBuilder missing = new StringBuilder();
        if (this.checkoutConfig == null) {
          missing.append(" checkoutConfig");
        }
        if (this.displayCard == null) {
          missing.append(" displayCard");
        }
        if (this.formName == null) {
          missing.append(" formName");
        }
        if (this.formTab == null) {
          missing.append(" formTab");
        }
        if (this.name == null) {
          missing.append(" name");
        }
        if ((set$0 & 1) == 0) {
          missing.append(" masterValuesPickerEnabled");
        }
        if (this.entityName == null) {
          missing.append(" entityName");
        }
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The values are passed by reference, so the new instance shares the same objects that the
      // builder still holds.
      return new AutoValue_DupsManager(
          this.checkoutConfig,
          this.displayCard,
          this.formName,
          this.formTab,
          this.name,
          this.masterValuesPickerEnabled,
          this.tableViewCollection,
          this.onFinishJob,
          this.entityName);
    }
  }

}

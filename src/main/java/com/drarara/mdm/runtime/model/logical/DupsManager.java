/*
 * An immutable AutoValue describing a duplicates manager of an entity. It holds the display card,
 * form name and form tab it uses, its checkout configuration, the master values picker flag, and
 * an optional table view and on-finish job. The entity name is set only through
 * builder(entityName), and it forms the unique name together with the manager's name.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;
import javax.annotation.Nullable;

@AutoValue
public abstract class DupsManager implements IUniquelyNamed {

  public abstract CheckoutConfig getCheckoutConfig();
  public abstract DisplayCard getDisplayCard();
  public abstract String getFormName();
  public abstract FormTab getFormTab();
  public abstract String getName();
  public abstract boolean isMasterValuesPickerEnabled();
  public abstract @Nullable CollectionView getTableViewCollection();
  public abstract @Nullable IModelJob getOnFinishJob();
  public abstract String getEntityName();

  public static Builder builder(final String entityName) {
    return new AutoValue_DupsManager.Builder().entityName(entityName);
  }

  @Override
  public String getUniqueName() {
    // For example, entity "Customer" and manager "Dedup" give "Customer.Dedup", which has the
    // prefixed form "DupsManager.Customer.Dedup".
    return getEntityName() + "." + getName();
  }

  @Override
  public String getPrefixedUniqueName() {
    return "DupsManager." + getUniqueName();
  }

  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder checkoutConfig(CheckoutConfig checkoutConfig);
    public abstract Builder displayCard(DisplayCard displayCard);
    public abstract Builder formName(String formName);
    public abstract Builder formTab(FormTab formTab);
    public abstract Builder name(String name);
    public abstract Builder masterValuesPickerEnabled(boolean masterValuesPickerEnabled);
    public abstract Builder tableViewCollection(CollectionView tableViewCollection);
    public abstract Builder onFinishJob(IModelJob onFinishJob);
    /**
     * Package-private, so the entity name comes only from builder(entityName).
     */
    abstract Builder entityName(String entityName);
    /**
     * AutoValue's build() throws IllegalStateException if checkoutConfig, displayCard, formName,
     * formTab, name or masterValuesPickerEnabled is left unset.
     */
    public abstract DupsManager build();
  }
}

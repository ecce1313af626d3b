/*
 * Base for builders of BrowsingAction types. The recursive bound on B lets each setter return the
 * concrete builder, so chained calls can still reach its own setters, as in
 * BrowseGraphAction.builder(). A is the type that build returns.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview.actions;

import com.drarara.mdm.datahub.dataaccess.FilterCondition;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;

public abstract class BrowsingActionBuilder<B extends BrowsingActionBuilder<B, A>, A extends BrowsingAction> {

  /**
   * Package-private, so only builders in this package can extend it.
   */
  BrowsingActionBuilder() {
  }

  public abstract B name(String name);

  public abstract B iconUrl(String iconUrl);

  public abstract B labelKey(MessageKey messageKey);

  public abstract B requiredRole(String roleName);

  public abstract B recordCondition(FilterCondition recordCondition);

  public abstract B enabledWithMultiSelection(boolean enabled);

  public abstract B enabledWithSingleSelection(boolean enabled);

  public abstract B enabledWithoutSelection(boolean enabled);

  public abstract A build();
}

/*
 * Named group of entity actions, with a flag that marks it as the default set. It overrides the
 * inherited label and description accessors only to declare both as required for validation.
 */
package com.drarara.mdm.datahub.admin.model;

import jakarta.validation.constraints.NotNull;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ActionSet  extends ModelElement {
  
  /**
   * Whether this action set is the default action set.
   */
  protected boolean defaultActionSet = false;
  /**
   * Set of actions.
   */
  protected List<AbstractEntityAction> actions = new ArrayList<>();
  
  public boolean isDefaultActionSet() {
    return defaultActionSet;
  }
  
  public void setDefaultActionSet(boolean defaultActionSet) {
    this.defaultActionSet = defaultActionSet;
  }
  
  @Override
  @NotNull
  public String getDescription() {
    return description;
  }
  
  @Override
  public void setDescription(@Nonnull String description) {
    this.description = description;
  }
  
  @Override
  @NotNull
  public String getLabel() {
    return label;
  }
  
  @Override
  public void setLabel(@Nonnull String label) {
    this.label = label;
  }
  
  /**
   * Returns the stored list itself, so callers that add or remove entries change this set
   * directly. The setter likewise keeps the caller's list as given.
   */
  public List<AbstractEntityAction> getActions() {
    return actions;
  }
  
  public void setActions(List<AbstractEntityAction> actions) {
    this.actions = actions;
  }
  
}

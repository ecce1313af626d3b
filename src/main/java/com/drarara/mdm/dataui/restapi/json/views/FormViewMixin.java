/*
 * Jackson mix-in that shapes how FormView is written as JSON: the form tabs come out under the
 * property "tabs", while the four name sets and the browsing action set are left out. The abstract
 * methods are never run; ViewsModule attaches their annotations to FormView.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.BrowsingActionSet;

abstract class FormViewMixin extends FormView {

  /**
   * Renames only the JSON property; the Java getter and its list of tabs stay as they are.
   */
  @Override
  @JsonProperty("tabs")
  public abstract ImmutableList<FormTab> getFormTabs();
  @Override
  @JsonIgnore
  public abstract ImmutableSet<String> getFlexElementNames();
  @Override
  @JsonIgnore
  public abstract ImmutableSet<String> getFormCollectionNames();
  @Override
  @JsonIgnore
  public abstract ImmutableSet<String> getFormFieldNames();
  @Override
  @JsonIgnore
  public abstract ImmutableSet<String> getFormSectionNames();
  @Override
  @JsonIgnore
  public abstract BrowsingActionSet getActionSet();
}

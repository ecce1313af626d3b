/*
 * Immutable browsing configuration naming a single BoView, created with create and compared by
 * that name.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class BoViewBrowsingConfig implements BrowsingConfig {

  public static BoViewBrowsingConfig create(String boViewName) {
    return new AutoValue_BoViewBrowsingConfig(boViewName);
  }

  BoViewBrowsingConfig() {}

  public abstract String getBoViewName();
}

/*
 * Wraps a non-null YAML string as a value: equality and hash follow the exact text, so differing
 * whitespace makes instances unequal.
 */
package com.drarara.mdm.discovery.core.domain;

import jakarta.annotation.Nonnull;

final class AutoValue_YamlContent extends YamlContent {

  private final String yaml;

  AutoValue_YamlContent(
      String yaml) {
    // Rejecting null here lets equals and hashCode use the field without null checks.
    if (yaml == null) {
      throw new NullPointerException("Null yaml");
    }
    this.yaml = yaml;
  }

  @Nonnull
  @Override
  String yaml() {
    return yaml;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof YamlContent) {
      YamlContent that = (YamlContent) o;
      return (this.yaml.equals(that.yaml()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= yaml.hashCode();
    return h$;
  }

}

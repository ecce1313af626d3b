/*
 * Concrete YamlContent holding one non-null string, with equality and hash over its exact text.
 */
package com.drarara.mdm.dashboard.core;

import jakarta.annotation.Nonnull;

final class AutoValue_YamlContent extends YamlContent {

  private final String yaml;

  AutoValue_YamlContent(
      String yaml) {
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
      // Compares raw text, so YAML that differs only in whitespace or key order counts as
      // different content.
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

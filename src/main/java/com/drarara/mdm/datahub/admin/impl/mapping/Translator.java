/*
 * Copies named String properties from a source object into a label provider as root-locale
 * translations for one uniquely named model element. A missing value is stored as an empty string.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.commons.util.invocation.InvocationUtils;
import com.drarara.mdm.runtime.model.logical.IUniquelyNamed;
import com.drarara.mdm.runtime.model.logical.impl.DefaultLabelProviderImpl;

import java.util.Locale;
import java.util.Objects;

final class Translator {

  private Translator() {
  }

  /**
   * The varargs form reads each source property under the same name that it writes.
   */
  public static void setTranslations(
      DefaultLabelProviderImpl labelProvider,
      IUniquelyNamed uniquelyNamed,
      Object src,
      String... properties) {

    Translator.setTranslations(labelProvider, uniquelyNamed, src, properties, properties);
  }

  /**
   * properties[i] is written from sourceProperties[i], so sourceProperties must be at least as
   * long as properties, otherwise an ArrayIndexOutOfBoundsException is thrown.
   */
  public static void setTranslations(
      DefaultLabelProviderImpl labelProvider,
      IUniquelyNamed uniquelyNamed,
      Object src,
      String[] properties,
      String[] sourceProperties) {

    for (int i = 0; i < properties.length; i++) {
      String property = properties[i];
      String sourceProperty = sourceProperties[i];
      // The property value must be a String or null; any other type fails this cast with
      // ClassCastException.
      String unistTranslation = (String) InvocationUtils.getSimpleOrComputedProperty(src, sourceProperty);
      String translation = Objects.requireNonNullElse(unistTranslation, "");
      labelProvider.setTranslation(uniquelyNamed, Locale.ROOT, property, translation);
    }
  }
}

package com.drarara.mdm.runtime.data.impl;

import java.util.Map;

public final class BindingMapUtil
{
  private BindingMapUtil()
  {

  }

  /**
   * Adds an entry only if no entry already exists in the specified map. An existing entry with a different non-null
   * value causes an error.
   *
   * @param bindings
   *          The binding map to put the entry in. Must not be <code>null</code>.
   * @param bindingName
   *          The name of the entry to put.
   * @param bindingValue
   *          The value of the binding value to put.
   * @throws NullPointerException
   *           In case <code>bindings</code> is <code>null</code>.
   */
  public static <T> void putNoOverride(Map<String, T> bindings, String bindingName, T bindingValue)
  {
    // This uses containsKey rather than a null check, so a key already mapped to null is kept and
    // is never replaced.
    if (bindings.containsKey(bindingName))
    {
      Object existingValue = bindings.get(bindingName);
      // The same reference, including both null, or an equal value is accepted silently. An
      // existing null accepts any new value but stays null. A null new value against a non-null
      // existing value throws.
      if (existingValue != bindingValue && existingValue != null && !existingValue.equals(bindingValue))
      {
        throw new RuntimeException("Conflicting binding name:" + bindingName);
      }
    }
    else
    {
      bindings.put(bindingName, bindingValue);
    }
  }

}

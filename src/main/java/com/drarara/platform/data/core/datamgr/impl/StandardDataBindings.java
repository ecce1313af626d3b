/*
 * Builds the map of binding variables for a query: the data branch and edition, the optional load
 * ID, the user name and then the model variables. Model variable names that begin with "V_" or
 * "PARAM_" are refused with a RuntimeException before they are added, which keeps the platform's
 * own keys from being overridden.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.lang.ObjectUtils;
import com.drarara.mdm.runtime.platform.DataEditionID;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

public class StandardDataBindings {

   public static Map<String, Object> buildBindingMap (DataEditionID dataEditionId, Long loadId, String username, Map<String, Object> modelVariables) {

      Assert.assertArgumentNotNull(dataEditionId, "dataEditionId");
      Assert.assertArgumentNotNull(username, "username");
      Assert.assertArgumentNotNull(modelVariables, "modelVariables");

      Map<String, Object> map = new HashMap<String, Object>();

      map.put("V_DATABRANCH", dataEditionId.getBranchNumber());
      map.put("V_DATAEDITION", dataEditionId.getEditionNumber());

      // V_LOADID is added only when a load ID is given, so queries cannot assume the key is
      // present.
      if (loadId != null) {
         map.put("V_LOADID", loadId);
      }

      map.put("V_USERNAME", username);

      for (Map.Entry<String, Object> modelVariable : modelVariables.entrySet()) {
         if (!isValidModelVariableName(modelVariable.getKey())) {
            throw new RuntimeException(MessageFormat.format("{0} is a platform reserved variable name and cannot be overriden by Model Variable.", modelVariable.getKey()));
         }
         safePut(map, modelVariable.getKey(), modelVariable.getValue());
      }
      return map;
   }

   /**
    * Adds the value when the name is new; when the name is already bound, it throws
    * IllegalArgumentException if the existing value differs and does nothing if the values are
    * equal.
    */
   public static void safePut (Map<String, Object> map, String name, Object value) {

      if (!map.containsKey(name)) {
         map.put(name, value);
      }

      Object previousValue = map.get(name);
      if (!ObjectUtils.nullSafeEquals(previousValue, value)) {
         throw new IllegalArgumentException("Bindings are overlaping " + name + " binding has more than one value: " + previousValue + " and " + value);
      }
   }

   public static boolean isValidModelVariableName (String pVariableName) {

      // With && evaluated before ||, a name is refused when it starts with "V_" (and not "VB_") or
      // when it starts with "PARAM_"; for example "V_USERNAME" is refused and "REGION" is
      // accepted.
      if (pVariableName.startsWith("V_") && !pVariableName.startsWith("VB_") || pVariableName.startsWith("PARAM_")) {
         return false;
      }
      return true;
   }

}

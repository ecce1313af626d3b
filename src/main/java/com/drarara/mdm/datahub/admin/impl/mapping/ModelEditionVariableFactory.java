/*
 * Converts the admin model's edition variables into runtime model variables and replaces the
 * model's variable list with them, one per source entry, in the same order.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.ModelEditionVariable;
import com.drarara.mdm.runtime.model.logical.DataType;
import com.drarara.mdm.runtime.model.logical.IModelVariable;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelVariableImpl;

import java.util.List;
import java.util.Objects;

final class ModelEditionVariableFactory {

   private ModelEditionVariableFactory() {
      // NOP
   }

   static void buildAndMutate(final ModelImpl model, final List<ModelEditionVariable> source) {

      // The list from Stream.toList is unmodifiable and is handed to the model as is, with no
      // copy.
      model.setVariables(buildAll(source));
   }

   private static List<IModelVariable> buildAll(final List<ModelEditionVariable> source) {

      return source.stream()
            .map(ModelEditionVariableFactory::build)
            .toList();
   }

   private static IModelVariable build(final ModelEditionVariable source) {

      // logical name : no db name mapping
      final String sourceName = Objects.requireNonNull(source.getName(), "The model defines a variable that has no qualified name");
      // The type is mapped by enum constant name, so a source type with no runtime DataType
      // constant of the same name throws IllegalArgumentException.
      final DataType type = DataType.valueOf(source.getType().name());
      final ModelVariableImpl variable = new ModelVariableImpl(sourceName, type);
      variable.setProviderName(source.getProviderName());
      variable.setQueryString(source.getQueryString());
      variable.setOnErrorValue(source.getOnErrorValue());

      return variable;
   }

}

/*
 * Converts the admin model's diagram definitions into runtime diagram objects and installs them on
 * a runtime model. buildAndMutate is the entry point. buildAll converts each source diagram, in
 * list order, through build. build requires a name, gets a diagram with the icon URL and display
 * flags copied by getModelDiagram, and then attaches label and description translations from the
 * model's label provider.
 */
package com.drarara.mdm.datahub.admin.impl.mapping;

import com.drarara.mdm.datahub.admin.model.ModelDiagram;
import com.drarara.mdm.runtime.model.logical.IModelDiagram;
import com.drarara.mdm.runtime.model.logical.impl.ModelDiagramImpl;
import com.drarara.mdm.runtime.model.logical.impl.ModelImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

final class ModelDiagramFactory {

   private ModelDiagramFactory() {
      // NOP
   }

   static void buildAndMutate(final ModelImpl model, final List<ModelDiagram> source) {

      // Stream.toList yields an unmodifiable list, so it is copied into an ArrayList before it
      // replaces the model's diagrams. An empty source leaves the model with an empty list.
      model.setModelDiagrams(new ArrayList<>(buildAll(model, source)));
   }

   private static List<IModelDiagram> buildAll(final ModelImpl model, final List<ModelDiagram> source) {

      return source.stream()
            .map(mgt -> ModelDiagramFactory.build(model, mgt))
            .toList();
   }

   private static IModelDiagram build(final ModelImpl model, final ModelDiagram source) {

      // logical name : no db name mapping
      final String sourceName = Objects.requireNonNull(source.getName(), "The model defines a diagram that has no qualified name");
      // A null name has already thrown a NullPointerException with the message above, so a diagram
      // is never created without a name.
      final ModelDiagramImpl modelDiagram = ModelDiagramFactory.getModelDiagram(source, sourceName);

      Translator.setTranslations(model.getLabelProvider(), modelDiagram, source, "Label", "Description");

      return modelDiagram;
   }

   @Nonnull
   private static ModelDiagramImpl getModelDiagram(final ModelDiagram source, final String sourceName) {

      final ModelDiagramImpl modelDiagram = new ModelDiagramImpl(sourceName);
      modelDiagram.setIconUrl(source.getIconUrl());

      modelDiagram.setShowForeignAttr(source.isShowForeignAttr());
      modelDiagram.setShowDataType(source.isShowDataType());
      modelDiagram.setShowInheritedAttr(source.isShowInheritedAttr());
      modelDiagram.setShowInheritLinkName(source.isShowInheritLinkName());
      modelDiagram.setShowReferenceCardinality(source.isShowReferenceCardinality());
      modelDiagram.setShowReferenceName(source.isShowReferenceName());
      modelDiagram.setShowReferenceRoles(source.isShowReferenceRoles());
      return modelDiagram;
   }

}

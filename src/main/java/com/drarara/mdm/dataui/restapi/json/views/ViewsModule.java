/*
 * Jackson module that, once registered on an ObjectMapper, pairs the form and collection view
 * types with mix-in classes so their JSON follows the annotations on those mix-ins. All the
 * pairing happens in setupModule, where each call maps one target class to one mix-in; the module
 * adds no serializers of its own.
 */
package com.drarara.mdm.dataui.restapi.json.views;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.Module;
import com.drarara.mdm.dataui.domain.appmodel.boview.CollectionView;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.FlexElement;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormChart;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormCollection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormContainer;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormDashboard;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormField;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormSection;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormTab;
import com.drarara.mdm.dataui.domain.appmodel.boview.FormView;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableColumn;
import com.drarara.mdm.dataui.domain.appmodel.boview.TableInfo;
import com.drarara.mdm.dataui.domain.collection.CollectionViewConfig;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;

public class ViewsModule extends Module {

  @Override
  public String getModuleName() {
    // The reported name is the simple class name, "ViewsModule", so renaming the class changes it.
    return this.getClass().getSimpleName();
  }

  @Override
  public Version version() {
    // Reports no version information, which Jackson accepts for modules.
    return Version.unknownVersion();
  }

  /**
   * Jackson calls this when the module is registered; the mix-ins affect only mappers that
   * register this module, and should be in place before those mappers serialize, since Jackson
   * caches serializers per type.
   */
  @Override
  public void setupModule(final SetupContext context) {
    // Apply mixins
    context.setMixInAnnotations(FormView.class, FormViewMixin.class);
    context.setMixInAnnotations(FormTab.class, FormTabMixin.class);
    context.setMixInAnnotations(FlexElement.class, FlexElementMixin.class);
    context.setMixInAnnotations(FormContainer.class, FormContainerMixin.class);
    context.setMixInAnnotations(FormSection.class, FormSectionMixin.class);
    context.setMixInAnnotations(FormField.class, FormFieldMixin.class);
    context.setMixInAnnotations(FormCollection.class, FormCollectionMixin.class);
    context.setMixInAnnotations(FormChart.class, FormChartMixin.class);
    context.setMixInAnnotations(FormDashboard.class, FormDashboardMixin.class);
    context.setMixInAnnotations(ComponentConfig.class, ComponentConfigMixin.class);

    context.setMixInAnnotations(CollectionView.class, CollectionViewMixin.class);
    context.setMixInAnnotations(TableInfo.class, TableInfoMixin.class);
    context.setMixInAnnotations(TableColumn.class, TableColumnMixin.class);

    // The same module also shapes the collection view configuration and the user-preference column
    // sort, which live outside the boview package.
    context.setMixInAnnotations(CollectionViewConfig.class, CollectionViewConfigMixin.class);
    context.setMixInAnnotations(ColumnSort.class, ColumnSortMixin.class);
  }
}

/*
 * Converts a ReferenceValueSource into a SimpleContent that Jackson then serializes in its place,
 * as ReferenceValueSourceMixin requests. The record-id, foreign-id and display-card sources are
 * always added, the golden-id source only when present, and a "browsingConfig" block only when the
 * source has a browsing config.
 */
package com.drarara.mdm.dataui.restapi.json.vs;

import com.fasterxml.jackson.databind.util.StdConverter;
import com.drarara.mdm.dataui.domain.appmodel.boview.BoViewBrowsingConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.PopupBrowsingConfig;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.restapi.core.SimpleContent;

class ReferenceValueSourceConverter extends StdConverter<ReferenceValueSource,SimpleContent> {

  /**
   * Returns null when there is no browsing config; a popup config yields "popupFormView", a
   * bo-view config yields "boViewName" plus the data access context's "viewType", and any other
   * kind yields content with no properties, which convert still adds.
   */
  private static SimpleContent createBrowsingConfigContent(ReferenceValueSource referenceValueSource) {
    if(referenceValueSource.getBrowsingConfig() == null) {
      return null;
    }
    final SimpleContent.Builder builder = SimpleContent.builder();
    if(referenceValueSource.getBrowsingConfig() instanceof PopupBrowsingConfig  ) {
      builder.addProperty("popupFormView", ((PopupBrowsingConfig)referenceValueSource.getBrowsingConfig()).getFormView());
    } else  if(referenceValueSource.getBrowsingConfig() instanceof BoViewBrowsingConfig) {
      builder.addProperty("boViewName", ((BoViewBrowsingConfig)referenceValueSource.getBrowsingConfig()).getBoViewName());
      builder.addProperty("viewType", referenceValueSource.getDataAccessContext().getViewType());
    }
    return builder.build();
  }

  @Override
  public SimpleContent convert(final ReferenceValueSource vs) {
    // These three are added without a null check, unlike the golden-id source below.
    final SimpleContent.Builder builder = SimpleContent.builder()
        .addProperty("recordIdValueSource", vs.getRecordIdValueSource())
        .addProperty("foreignIdValueSource", vs.getForeignIdValueSource())
        .addProperty("displayCardValueSource", vs.getDisplayCardValueSource());
    if(vs.getGoldenIdValueSource() != null) {
      builder.addProperty("goldenIdValueSource", vs.getGoldenIdValueSource());
    }
    final SimpleContent browsingConfig = createBrowsingConfigContent(vs);
    if(browsingConfig != null) {
      builder.addProperty("browsingConfig", browsingConfig);
    }
    return builder.build();
  }

}

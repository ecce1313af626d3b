/*
 * Contract for producing the change history of one form field of one record within a browsing
 * context.
 */
package com.drarara.mdm.dataui.domain.timeline;

import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.MetadataObjectNotFoundException;

import java.util.List;

public interface FieldTimelineProvider {
    List<TimelineEvent> getTimeline(String formFieldName, DetailBrowsingContext detailContext, RecordID recordID)
            throws UnavailableTimelineException, MetadataObjectNotFoundException;
}

/*
 * Jackson mix-in that hands every TimelineEvent to TimelineEventSerializer for its JSON shape.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.drarara.mdm.dataui.domain.timeline.TimelineEvent;

@JsonSerialize(using = TimelineEventSerializer.class)
abstract class TimelineEventMixin implements TimelineEvent {

}

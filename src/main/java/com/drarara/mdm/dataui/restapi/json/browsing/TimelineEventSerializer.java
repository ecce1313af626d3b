/*
 * Jackson serializer that flattens a TimelineEvent into one object. The object holds an eventType
 * tag chosen from the event's class, the data row's map as dataMap, eventDate and batchId,
 * followed by fields specific to the event kind. Source data changes add sourceId and
 * sourcePublisher. Other events that are DataAuthoringEvent instances add updator instead.
 */
package com.drarara.mdm.dataui.restapi.json.browsing;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dataui.domain.timeline.DataAuthoringEvent;
import com.drarara.mdm.dataui.domain.timeline.DataEntryEvent;
import com.drarara.mdm.dataui.domain.timeline.DataOverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.DataUnoverrideEvent;
import com.drarara.mdm.dataui.domain.timeline.SourceDataChangeEvent;
import com.drarara.mdm.dataui.domain.timeline.TimelineEvent;

import java.io.IOException;

public class TimelineEventSerializer extends StdSerializer<TimelineEvent> {
    
    /**
     * Maps the four supported event classes to their JSON tags by instanceof, with the first match
     * winning; any other implementation throws IllegalArgumentException, which propagates out of
     * serialize.
     */
    private static String eventTypeName(TimelineEvent event) {
        if(event instanceof SourceDataChangeEvent) {
            return "sourceDataChange";
        } else if(event instanceof DataEntryEvent) {
            return "dataEntry";
        } else if(event instanceof DataOverrideEvent) {
            return "dataOverride";
        } else if(event instanceof DataUnoverrideEvent) {
            return "dataUnoverride";
        } else {
            throw new IllegalArgumentException("Unsupported TimelineEvent type");
        }
    }
    
    public TimelineEventSerializer() {
        super(TimelineEvent.class);
    }
    
    @Override
    public void serialize(TimelineEvent value, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        gen.writeObjectField("eventType", eventTypeName(value));
        gen.writeObjectField("dataMap", value.getDataRow().dataMap());
        gen.writeObjectField("eventDate", value.getEventDate());
        gen.writeObjectField("batchId", value.getBatchId());
        // Example: a SourceDataChangeEvent gives eventType sourceDataChange plus sourceId and
        // sourcePublisher and never updator, because the DataAuthoringEvent branch is tried only
        // when this check fails.
        if(value instanceof SourceDataChangeEvent) {
            gen.writeObjectField("sourceId", ((SourceDataChangeEvent) value).getSourceId());
            gen.writeObjectField("sourcePublisher", ((SourceDataChangeEvent) value).getSourcePublisher());
        } else if(value instanceof DataAuthoringEvent) {
            gen.writeObjectField("updator", ((DataAuthoringEvent) value).getUpdator());
        }
        gen.writeEndObject();
    }
}

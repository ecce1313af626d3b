/*
 * Writes any DashboardObject as a flat JSON object with name, revisionId, content, creator,
 * creationDate, updator and updateDate, in that order. App infos get no name field. The name comes
 * from the getter of the matching subtype. Every other field is always written, as explicit null
 * when its source is absent.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.commons.util.time.DateUtils;
import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.Chart;
import com.drarara.mdm.dashboard.builder.core.Dashboard;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;
import com.drarara.mdm.dashboard.builder.core.DataSource;
import com.drarara.mdm.dashboard.builder.core.Query;

import java.io.IOException;

class DashboardObjectSerializer extends StdSerializer<DashboardObject> {

	public DashboardObjectSerializer() {
		super(DashboardObject.class);
	}

	@Override
	public void serialize(DashboardObject value, JsonGenerator gen, SerializerProvider provider) throws IOException {
		gen.writeStartObject();
		// The app info object has no name field
		if (!(value instanceof AppInfo)) {
			gen.writeFieldName("name");
			// Only these four subtypes are handled; any other type that is not an AppInfo fails
			// with IOException after the name field has been started.
			if (value instanceof Query) {
				gen.writeString(((Query) value).getQueryName());
			} else if (value instanceof Chart) {
				gen.writeString(((Chart) value).getChartName());
			} else if (value instanceof Dashboard) {
				gen.writeString(((Dashboard) value).getDashboardName());
			} else if (value instanceof DataSource) {
				gen.writeString(((DataSource) value).getDataSourceName());
			} else {
				throw new IOException("Unexpected value type: " + value.getClass());
			}
		}

		gen.writeFieldName("revisionId");
		// The revision is written as a JSON number through longValue, so revision 42 appears as
		// 42, not "42".
		if (value.getRevisionId() != null) {
			gen.writeNumber(value.getRevisionId().longValue());
		} else {
			gen.writeNull();
		}
		gen.writeFieldName("content");
		if (value.getYamlContent() != null) {
			gen.writeString(value.getYamlContent().toString());
		} else {
			gen.writeNull();
		}
		gen.writeFieldName("creator");
		// Creator and creationDate both come from the creation tag, so they are null together;
		// updator and updateDate pair up the same way through the update tag.
		if (value.getCreationTag() != null) {
			gen.writeString(value.getCreationTag().userName());
		} else {
			gen.writeNull();
		}
		gen.writeFieldName("creationDate");
		if (value.getCreationTag() != null) {
			// A formatter is created for each date written, so none is shared between calls.
			gen.writeString(DateUtils.createIso8601DateFormat().format(value.getCreationTag().date()));
		} else {
			gen.writeNull();
		}
		gen.writeFieldName("updator");
		if (value.getUpdateTag() != null) {
			gen.writeString(value.getUpdateTag().userName());
		} else {
			gen.writeNull();
		}
		gen.writeFieldName("updateDate");
		if (value.getUpdateTag() != null) {
			gen.writeString(DateUtils.createIso8601DateFormat().format(value.getUpdateTag().date()));
		} else {
			gen.writeNull();
		}

		gen.writeEndObject();
	}
}

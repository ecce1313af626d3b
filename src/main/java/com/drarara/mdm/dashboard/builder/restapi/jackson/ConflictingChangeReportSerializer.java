/*
 * Writes a ConflictingChangeReport as one JSON object holding at most an appInfo field plus
 * charts, queries, dashboards and dataSources sections. A section is written only when its
 * collection has an element. Inside a section, objects are split by isDeleted into "removed" and
 * "updated" arrays, and either array is left out when it is empty. Elements go through
 * gen.writeObject, so their own JSON form comes from whatever serializer the mapper has for their
 * type.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;
import com.drarara.mdm.dashboard.builder.core.AppInfo;
import com.drarara.mdm.dashboard.builder.core.Chart;
import com.drarara.mdm.dashboard.builder.core.Dashboard;
import com.drarara.mdm.dashboard.builder.core.DataSource;
import com.drarara.mdm.dashboard.builder.core.Query;
import com.drarara.mdm.dashboard.builder.restapi.resources.ConflictingChangeReport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ConflictingChangeReportSerializer extends StdSerializer<ConflictingChangeReport> {

	public ConflictingChangeReportSerializer() {
		super(ConflictingChangeReport.class);
	}

	@Override
	public void serialize(ConflictingChangeReport value, JsonGenerator gen, SerializerProvider provider)
			throws IOException {
		// The calls below fix the field order as appInfo, charts, queries, dashboards,
		// dataSources; an empty report gives {}.
		gen.writeStartObject();

		serializeConflictingAppInfo(value, gen);
		serializeConflictingCharts(value, gen);
		serializeConflictingQueries(value, gen);
		serializeConflictingDashboards(value, gen);
		serializeConflictingDataSources(value, gen);

		gen.writeEndObject();
	}

	/**
	 * Splits in one pass, keeping iteration order within each array; for example, three data
	 * sources where only the second is deleted give removed [ds2] and updated [ds1, ds3].
	 */
	private void serializeConflictingDataSources(ConflictingChangeReport value, JsonGenerator gen) throws IOException {
		Iterator<DataSource> dsIterator = value.getConflictingDataSources().iterator();
		// Checking hasNext first keeps an empty collection from producing a "dataSources": {}
		// entry.
		if (dsIterator.hasNext()) {
			gen.writeObjectFieldStart("dataSources");
			Collection<DataSource> removed = new ArrayList<>();
			Collection<DataSource> updated = new ArrayList<>();
			while (dsIterator.hasNext()) {
				DataSource dataSource = dsIterator.next();
				if (dataSource.isDeleted()) {
					removed.add(dataSource);
				} else {
					updated.add(dataSource);
				}
			}
			// Only non-empty groups become arrays, so a section may hold just removed, just
			// updated, or both.
			if (!removed.isEmpty()) {
				gen.writeArrayFieldStart("removed");
				for (DataSource dataSource : removed) {
					gen.writeObject(dataSource);
				}
				gen.writeEndArray();
			}
			if (!updated.isEmpty()) {
				gen.writeArrayFieldStart("updated");
				for (DataSource dataSource : updated) {
					gen.writeObject(dataSource);
				}
				gen.writeEndArray();
			}
			gen.writeEndObject();
		}
	}

	/**
	 * Same layout as data sources, under the key "dashboards".
	 */
	private void serializeConflictingDashboards(ConflictingChangeReport value, JsonGenerator gen) throws IOException {
		Iterator<Dashboard> dashboardIterator = value.getConflictingDashboards().iterator();
		if (dashboardIterator.hasNext()) {
			gen.writeObjectFieldStart("dashboards");
			Collection<Dashboard> removed = new ArrayList<>();
			Collection<Dashboard> updated = new ArrayList<>();
			while (dashboardIterator.hasNext()) {
				Dashboard dashboard = dashboardIterator.next();
				if (dashboard.isDeleted()) {
					removed.add(dashboard);
				} else {
					updated.add(dashboard);
				}
			}
			if (!removed.isEmpty()) {
				gen.writeArrayFieldStart("removed");
				for (Dashboard dashboard : removed) {
					gen.writeObject(dashboard);
				}
				gen.writeEndArray();
			}
			if (!updated.isEmpty()) {
				gen.writeArrayFieldStart("updated");
				for (Dashboard dashboard : updated) {
					gen.writeObject(dashboard);
				}
				gen.writeEndArray();
			}
			gen.writeEndObject();
		}
	}

	/**
	 * Same layout as data sources, under the key "queries".
	 */
	private void serializeConflictingQueries(ConflictingChangeReport value, JsonGenerator gen) throws IOException {
		Iterator<Query> queryIterator = value.getConflictingQueries().iterator();
		if (queryIterator.hasNext()) {
			gen.writeObjectFieldStart("queries");
			Collection<Query> removed = new ArrayList<>();
			Collection<Query> updated = new ArrayList<>();
			while (queryIterator.hasNext()) {
				Query query = queryIterator.next();
				if (query.isDeleted()) {
					removed.add(query);
				} else {
					updated.add(query);
				}
			}
			if (!removed.isEmpty()) {
				gen.writeArrayFieldStart("removed");
				for (Query query : removed) {
					gen.writeObject(query);
				}
				gen.writeEndArray();
			}
			if (!updated.isEmpty()) {
				gen.writeArrayFieldStart("updated");
				for (Query query : updated) {
					gen.writeObject(query);
				}
				gen.writeEndArray();
			}
			gen.writeEndObject();
		}
	}

	/**
	 * Only the first app info is written, as a single object under "appInfo" rather than an array;
	 * any further elements of the collection are not output.
	 */
	private void serializeConflictingAppInfo(ConflictingChangeReport value, JsonGenerator gen) throws IOException {
		Iterator<AppInfo> appInfoIterator = value.getConflictingAppInfos().iterator();
		if (appInfoIterator.hasNext()) {
			AppInfo appInfo = appInfoIterator.next();
			gen.writeObjectField("appInfo", appInfo);
		}
	}

	/**
	 * Same layout as data sources, under the key "charts".
	 */
	private void serializeConflictingCharts(ConflictingChangeReport value, JsonGenerator gen) throws IOException {
		Iterator<Chart> chartIterator = value.getConflictingCharts().iterator();
		if (chartIterator.hasNext()) {
			gen.writeObjectFieldStart("charts");
			Collection<Chart> removed = new ArrayList<>();
			Collection<Chart> updated = new ArrayList<>();
			while (chartIterator.hasNext()) {
				Chart chart = chartIterator.next();
				if (chart.isDeleted()) {
					removed.add(chart);
				} else {
					updated.add(chart);
				}
			}
			if (!removed.isEmpty()) {
				gen.writeArrayFieldStart("removed");
				for (Chart chart : removed) {
					gen.writeObject(chart);
				}
				gen.writeEndArray();
			}
			if (!updated.isEmpty()) {
				gen.writeArrayFieldStart("updated");
				for (Chart chart : updated) {
					gen.writeObject(chart);
				}
				gen.writeEndArray();
			}
			gen.writeEndObject();
		}
	}
}

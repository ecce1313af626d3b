/*
 * Writes a DashboardApp into an in-memory zip. It holds a metadata entry, the AppInfo YAML, then
 * one YAML entry per non-deleted chart, dashboard, data source and query, in that order, under
 * per-type folders. exportDashboardApp drives the private writers over one ZipOutputStream. Each
 * writer opens an entry, writes the YAML through doWriteObject and closes the entry. The finished
 * bytes are wrapped as a ByteSource, and IOException is rethrown as RuntimeException.
 */
package com.drarara.mdm.dashboard.builder.core.impexp;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.io.ByteSource;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.dashboard.builder.core.Chart;
import com.drarara.mdm.dashboard.builder.core.Dashboard;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.builder.core.DashboardObject;
import com.drarara.mdm.dashboard.builder.core.DataSource;
import com.drarara.mdm.dashboard.builder.core.Query;
import com.drarara.platform.setup.GlobalVersions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Exports a {@link DashboardApp}.<br>
 * Format:
 * 
 * <pre>
 *    .metadata.yaml  <= The export's metadata.
 *    app-info.yaml   <= AppInfo of the application.
 *    queries         <= Query artifacts.
 *      …/ListOfPersons.yaml
 *    charts          <= Chart artifacts.
 *      …/PersonsPerCountry.yaml
 *      …/PersonsPerBusinessDomain.yaml
 *    data-sources    <= Data Source artifacts.
 *      …/DWQLtoDWH.yaml
 *    dashboards      <= Dashboard artifacts.
 *      …/Person.yaml
 *      …/Supplier.yaml
 * </pre>
 *
 */
public class ZipFormatAppExportService implements DashboardAppExportService {

  /**
   * Taken from the platform, so the metadata's line ending differs between hosts while entry bytes
   * are always UTF-8.
   */
  private static final String NEW_LINE =
      SystemProperties.stringProp("line.separator");

  @Override
  public ByteSource exportDashboardApp(DashboardApp dashboardApp) {
    checkNotNull(dashboardApp);
    try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zop = new ZipOutputStream(baos);) {

      writeMetadata(dashboardApp, zop);
      writeAppInfo(dashboardApp, zop);
      writeCharts(dashboardApp, zop);
      writeDashboards(dashboardApp, zop);
      writeDatasources(dashboardApp, zop);
      writeQueries(dashboardApp, zop);

      // finish writes the zip's central directory. Reading baos before it would give an archive
      // that lacks its index.
      zop.finish();

      return ByteSource.wrap(baos.toByteArray());
    } catch (IOException e) {
      // Callers see only unchecked failures, e.g. a ZipException from a repeated entry name
      // arrives wrapped here.
      throw new RuntimeException(e);
    }
  }

  private void writeMetadata(DashboardApp dashboardApp, ZipOutputStream zop) throws IOException {
    // For an app named "Sales" this gives two lines, "version: " plus the build version, then
    // "applicationName: Sales".
    String metaData =
        new StringBuilder().append("version: " + GlobalVersions.buildVersion()).append(NEW_LINE)
            .append("applicationName: " + dashboardApp.getApplicationName()).toString();
    zop.putNextEntry(new ZipEntry(".metadata.yaml"));
    zop.write(metaData.getBytes(StandardCharsets.UTF_8));
    zop.closeEntry();
  }

  private void writeAppInfo(DashboardApp dashboardApp, ZipOutputStream zop) throws IOException {
    zop.putNextEntry(new ZipEntry("app-info.yaml"));
    // Written with no deleted check, unlike the per-type writers below.
    doWriteObject(dashboardApp.getAppInfo(), zop);
    zop.closeEntry();
  }

  private void writeQueries(DashboardApp dashboardApp, ZipOutputStream zop) throws IOException {
    for (Query q : dashboardApp.getQueries()) {
      if (!q.isDeleted()) {
        // Names are unique within the folder because the app's set merges queries with equal
        // application and query name. A repeated entry name would make putNextEntry throw
        // ZipException.
        zop.putNextEntry(new ZipEntry("queries/" + q.getQueryName() + ".yaml"));
        doWriteObject(q, zop);
        zop.closeEntry();
      }
    }
  }

  private void writeCharts(DashboardApp dashboardApp, ZipOutputStream zop) throws IOException {
    for (Chart c : dashboardApp.getCharts()) {
      if (!c.isDeleted()) {
        zop.putNextEntry(new ZipEntry("charts/" + c.getChartName() + ".yaml"));
        doWriteObject(c, zop);
        zop.closeEntry();
      }
    }
  }

  private void writeDashboards(DashboardApp dashboardApp, ZipOutputStream zop) throws IOException {
    for (Dashboard d : dashboardApp.getDashboards()) {
      if (!d.isDeleted()) {
        zop.putNextEntry(new ZipEntry("dashboards/" + d.getDashboardName() + ".yaml"));
        doWriteObject(d, zop);
        zop.closeEntry();
      }
    }
  }

  private void writeDatasources(DashboardApp dashboardApp, ZipOutputStream zop) throws IOException {
    for (DataSource d : dashboardApp.getDataSources()) {
      if (!d.isDeleted()) {
        zop.putNextEntry(new ZipEntry("data-sources/" + d.getDataSourceName() + ".yaml"));
        doWriteObject(d, zop);
        zop.closeEntry();
      }
    }
  }

  private String yamlContent(DashboardObject o) {
    checkNotNull(o);
    // A null YAML still produces an entry, just an empty one, so the object's file appears in the
    // archive.
    if (o.getYamlContent() != null) {
      return o.getYamlContent().toString();
    }
    return "";
  }

  private void doWriteObject(DashboardObject o, ZipOutputStream zop) throws IOException {
    checkNotNull(o);
    // Encoded as UTF-8 whatever the platform default, matching the metadata entry.
    zop.write(yamlContent(o).getBytes(StandardCharsets.UTF_8));
  }

}

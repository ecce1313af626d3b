/*
 * Adds per-cell background colors to a duplicates table. configureMetadata points each column's
 * golden and master "cellBackgroundColor" property at an expression named after the column.
 * configureData writes a value for that expression into every golden and master record's data map.
 * A compared master cell gets the blue value when it equals its golden record's value. A compared
 * golden cell gets the amber value when none of its masters holds that value, and every other cell
 * gets the transparent value. Both methods return new views and records built through builders,
 * and the expression key produced by bgColorExpression must match between them.
 */
package com.drarara.mdm.dataui.domain.dups.impl;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

import com.google.common.base.Objects;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dups.DupsData;
import com.drarara.mdm.datahub.dups.DupsData.DupsGoldenRecord;
import com.drarara.mdm.datahub.dups.DupsData.DupsMasterRecord;
import com.drarara.mdm.dataui.domain.appmodel.boview.ComponentConfig;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableColumn;
import com.drarara.mdm.dataui.domain.appmodel.dupsmgr.DupsTableView;
import com.drarara.mdm.dataui.domain.dups.DupsTableViewBgColorConfigurer;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class DefaultDupsTableViewBgColorConfigurer implements DupsTableViewBgColorConfigurer {

  /**
   * Joined with the column name to form the key, so a column named "Name" gives "$bgColor_Name",
   * which is used both as the property expression and as the data map key.
   */
  private static final String BG_COLOR_EXPRESSION_PREFIX = "$bgColor_";
  private static final String MASTER_SURVIVING_BG_COLOR = "md: blue 50"; // md/blue50
  private static final String GOLDEN_OVERRIDE_BG_COLOR = "md: amber 50";
  private static final String TRANSPARENT_BG_COLOR = "css: transparent";

  /**
   * Metadata and data call this for the same column, so the property expression resolves to the
   * color value written into each record's row.
   */
  private static String bgColorExpression(DupsTableColumn column) {
    checkNotNull(column);
    return new StringBuilder()
        .append(BG_COLOR_EXPRESSION_PREFIX)
        .append(column.getName())
        .toString();
  }

  /**
   * Reads one cell's value from one record's data map, using the value source of a column's
   * component config.
   */
  private static class ValueResolver {
    public ValueResolver(ValueSource vs, DataMap data) {
      this.vs = checkNotNull(vs);
      this.data = checkNotNull(data);
    }

    /**
     * Takes the config's "value" property. A non-ValueSource value fails the cast, and a missing
     * one fails the null check in the other constructor.
     */
    public ValueResolver(ComponentConfig config, DataMap data) {
      this(
          (ValueSource)config.getProperties().get("value"),
          data
      );
    }
    public Object resolve() {
      AtomicValueSource avs = resolvableValueSource(vs);
      return avs.resolve(data);
    }
    /**
     * Reference sources are compared through their golden ID value source, so referencing cells
     * match on the referenced golden ID. Any other kind of source throws IllegalArgumentException.
     */
    private AtomicValueSource resolvableValueSource(ValueSource vs) {
      checkNotNull(vs);
      if (vs instanceof ReferenceValueSource) {
        return ((ReferenceValueSource)vs).getGoldenIdValueSource();
      } else if (vs instanceof AtomicValueSource) {
        return (AtomicValueSource)vs;
      } else {
        throw new IllegalArgumentException("Unresolvable valueSource ["+vs.getClass()+"]");
      }
    }
    private final ValueSource vs;
    private final DataMap data;
  }

  @Override
  public DupsTableView configureMetadata(DupsTableView tableView) {
    checkNotNull(tableView);
    // Columns keep their order; each one only has its golden and master configs replaced.
    List<DupsTableColumn> columns =
        tableView.getTableColumns().stream()
            .map(col -> configureTableColumn(col))
            .collect(Collectors.toList());
    return tableView.toBuilder().tableColumns(columns).build();
  }

  @Override
  public DupsData configureData(DupsTableView tableView, DupsData data) {
    checkNotNull(tableView);
    checkNotNull(data);
    return DupsData.builder()
        .directMatchPairs(data.getDirectMatchPairs())
        .transitiveMatchPairs(data.getTransitiveMatchPairs())
        .suggestionRecord(data.getSuggestionRecord())
        .goldenRecords(
            data.getGoldenRecords().stream()
                .map(
                    golden ->
                        configureDupsGoldenData(
                            tableView,
                            golden,
                            data.getMasterRecords().stream()
                                .filter(
                                    master ->
                                        master.getGoldenRecordId().equals(golden.getGoldenRecordId()))
                                .collect(toImmutableList())))
                .collect(Collectors.toList()))
        .masterRecords(
            data.getMasterRecords().stream()
                .map(
                    master ->
                        configureDupsMasterData(
                            tableView,
                            master,
                            data.getGoldenRecords().stream()
                                .filter(
                                    golden ->
                                        golden
                                            .getGoldenRecordId()
                                            .equals(master.getGoldenRecordId()))
                                .findFirst()
                                .orElseThrow(
                                    () -> new IllegalArgumentException("Inconsistent data"))))
                .collect(Collectors.toList()))
        .build();
  }

  /**
   * Built-in columns and columns lacking either a master or a golden config are never compared, so
   * their cells stay transparent.
   */
  private boolean shouldCompareCellValues(DupsTableColumn column) {
    checkNotNull(column);
    if (column.isBuiltInColumn()) {
      return false;
    }
    if (column.getComponentConfigs().master() == null
        || column.getComponentConfigs().golden() == null) {
      return false;
    }
    return true;
  }

  private DupsMasterRecord configureDupsMasterData(
      DupsTableView tableView, DupsMasterRecord master, DupsGoldenRecord golden) {
    DupsMasterRecord.Builder masterBuilder =
        DupsMasterRecord.builder()
            .confirmed(master.isConfirmed())
            .goldenRecordId(master.getGoldenRecordId())
            .publisherId(master.getPublisherId())
            .suggestionId(master.getSuggestionId());
    // Collects one color entry per table column, and is merged into the row at the end.
    DataMap bgColors = DataMap.EMPTY_DATA_MAP;
    for (DupsTableColumn column : tableView.getTableColumns()) {
      // Transparent by default; it is replaced only when the master value equals the golden value.
      DataMap cellBgColor = DataMap.create(bgColorExpression(column), TRANSPARENT_BG_COLOR);
      if (shouldCompareCellValues(column)) {
        ValueResolver masterValueResolver =
            new ValueResolver(column.getComponentConfigs().master(), master.getDataRow().dataMap());
        ValueResolver goldenValueResolver =
            new ValueResolver(column.getComponentConfigs().golden(), golden.getDataRow().dataMap());
        // Objects.equal treats two nulls as equal, so an empty master cell under an empty golden
        // cell is colored blue.
        if (Objects.equal(masterValueResolver.resolve(), goldenValueResolver.resolve())) {
          cellBgColor = DataMap.create(bgColorExpression(column), MASTER_SURVIVING_BG_COLOR);
        }
      }
      bgColors = bgColors.withValues(cellBgColor);
    }
    // The new row keeps the original context and record ID, and adds the color entries to the
    // existing data map.
    return masterBuilder
        .dataRow(
            DataRow.builder()
                .context(master.getDataRow().context())
                .recordID(master.getDataRow().recordID())
                .dataMap(master.getDataRow().dataMap().withValues(bgColors))
                .build())
        .build();
  }

  private DupsGoldenRecord configureDupsGoldenData(
      DupsTableView tableView,
      DupsGoldenRecord golden,
      Collection<DupsMasterRecord> masters) {
    DupsGoldenRecord.Builder goldenBuilder =
        DupsGoldenRecord.builder()
            .confidenceScore(golden.getConfidenceScore())
            .confirmed(golden.isConfirmed())
            .mastersCount(golden.getMastersCount())
            .suggestionId(golden.getSuggestionId());
    DataMap bgColors = DataMap.EMPTY_DATA_MAP;
    for (DupsTableColumn column : tableView.getTableColumns()) {
      DataMap cellBgColor = DataMap.create(bgColorExpression(column), TRANSPARENT_BG_COLOR);
      if (shouldCompareCellValues(column)) {
        ValueResolver goldenValueResolver =
            new ValueResolver(column.getComponentConfigs().golden(), golden.getDataRow().dataMap());
        // Holds one resolved value per linked master. With no masters the list is empty, so every
        // compared golden cell is colored amber.
        Collection<Object> masterValues =
            masters.stream()
                .map(
                    master -> {
                      ValueResolver masterValueResolver =
                          new ValueResolver(
                              column.getComponentConfigs().master(), master.getDataRow().dataMap());
                      return masterValueResolver.resolve();
                    })
                .collect(Collectors.toList());
        // contains uses equals, so a null golden value counts as present when any master value is
        // null. For example, golden "A" with master values "A" and "B" stays transparent, while
        // golden "C" turns amber.
        if (!masterValues.contains(goldenValueResolver.resolve())) {
          cellBgColor =
              cellBgColor.withValues(
                  DataMap.create(bgColorExpression(column), GOLDEN_OVERRIDE_BG_COLOR));
        }
      }
      bgColors = bgColors.withValues(cellBgColor);
    }
    return goldenBuilder
        .dataRow(
            DataRow.builder()
                .context(golden.getDataRow().context())
                .recordID(golden.getDataRow().recordID())
                .dataMap(golden.getDataRow().dataMap().withValues(bgColors))
                .build())
        .build();
  }

  /**
   * Both configs go through addBgColorProperty, so a column lacking a golden or master config
   * keeps it null.
   */
  private DupsTableColumn configureTableColumn(DupsTableColumn column) {
    ComponentConfig goldenConfig =
        addBgColorProperty(column, column.getComponentConfigs().golden());
    ComponentConfig masterConfig =
        addBgColorProperty(column, column.getComponentConfigs().master());
    return column.withComponentConfigs(
        column.getComponentConfigs().toBuilder().golden(goldenConfig).master(masterConfig).build());
  }

  /**
   * Returns a null config unchanged; otherwise it returns a copy with the property set to the
   * column's expression.
   */
  @Nullable
  private ComponentConfig addBgColorProperty(
      DupsTableColumn column, @Nullable ComponentConfig config) {
    checkNotNull(column);
    if (config != null) {
      config =
          config.withModifiedProperty(
              "cellBackgroundColor",
              AtomicValueSource.fromStringExpression(bgColorExpression(column))
          );
    }
    return config;
  }
}

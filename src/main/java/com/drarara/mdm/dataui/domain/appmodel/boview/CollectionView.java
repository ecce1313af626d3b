/*
 * Immutable description of how a record collection is displayed: a record ID source, an optional
 * display card, up to three viewers (table, list, grid list), a default display mode and a
 * record-count policy. build requires at least one viewer and checks that each viewer present has
 * the display card parts it needs. The with* methods reuse toBuilder and build, so edits are
 * checked the same way. getSortCriteria turns user column sorts into data access sort criteria,
 * and getComputedValueSources gathers computed sources from the card and the table.
 */
package com.drarara.mdm.dataui.domain.appmodel.boview;

import com.google.auto.value.AutoValue;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.mdm.datahub.dataaccess.SortCriteria;
import com.drarara.mdm.dataui.domain.userprefs.collection.ColumnSort;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ComputedValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.dataui.domain.valuesources.RecordIDValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ReferenceValueSource;
import com.drarara.mdm.dataui.domain.valuesources.ValueSource;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nullable;

@AutoValue
public abstract class CollectionView {

  /**
   * Fails when the card is missing or lacks a primary image, which a grid list needs.
   */
  public static void checkDisplayCardForGridList(@Nullable DisplayCardValueSource dcvs) {
    if (dcvs == null) {
      throw new IllegalStateException("GridList with no DisplayCard defined");
    }
    if (dcvs.getPrimaryImage() == null) {
      throw new IllegalStateException("GridList requires DisplayCard primaryImage to be defined");
    }
  }

  /**
   * Same pattern as the grid check, but a list needs the card's primary text rather than an image.
   */
  public static void checkDisplayCardForList(@Nullable DisplayCardValueSource dcvs) {
    if (dcvs == null) {
      throw new IllegalStateException("List with no DisplayCard defined");
    }
    if (dcvs.getPrimaryText() == null) {
      throw new IllegalStateException("List requires DisplayCard primaryText to be defined");
    }
  }

    /**
     * Puts computed sources from the display card and from each table column into a HashSet. A
     * source used in both places therefore appears once, and the result has no fixed order; with
     * neither card nor table the set is empty.
     */
    public Collection<ComputedValueSource> getComputedValueSources() {
      Set<ComputedValueSource> computedValueSources = new HashSet<>();
      DisplayCardValueSource displayCard = getDisplayCardValueSource();
      TableInfo tableInfo = getTableInfo();
      // Acts as a type filter: non-computed sources map to null, and the nonNull filter below
      // drops them.
      final Function<? super ValueSource, ? extends ComputedValueSource> castOrNull = (s) -> {
        if (s instanceof ComputedValueSource) {
          return (ComputedValueSource)s;
        } else {
          return null;
        }
      };
      if (displayCard != null) {
        displayCard.stream()
          .map(castOrNull)
          .filter(Objects::nonNull)
          .forEach(computedValueSources::add);
      }

      if (tableInfo != null) {
        tableInfo.getTableColumns()
          .stream()
          .map(TableColumn::getValueValueSource)
          .map(castOrNull)
          .filter(Objects::nonNull)
          .forEach(computedValueSources::add);
      }
      return computedValueSources;
    }

  /**
   * Expands each column sort in turn and concatenates the results, keeping the user's sort
   * priority. With no table info or no matching columns, the criteria list is empty.
   */
  public SortCriteria getSortCriteria(List<ColumnSort> columnSorts) {
    ImmutableList<SortCriteria.Criterion> criteria = columnSorts.stream()
      .flatMap(columnSort ->
                 toCriteria(getTableInfo(), columnSort).stream()).collect(GuavaCollectors.toImmutableList());
    return SortCriteria.create(criteria);
  }

  /**
   * One column sort can yield zero, one or more criteria. A display card column adds the card's
   * primary and secondary texts when they are SemQL expressions, an atomic column adds its own
   * expression, and a reference column adds its card's texts. For example, sorting the card column
   * ASC with a SemQL primary text and no secondary text gives one ascending criterion.
   */
  private List<SortCriteria.Criterion> toCriteria(@Nullable TableInfo tableInfo, ColumnSort columnSort) {

    List<SortCriteria.Criterion> list = new LinkedList<>();
    if (tableInfo != null) {
      // Both names count as the display card column, but only when the table actually has one.
      if (("$$DisplayCard".equals(columnSort.getColumnName())
        || "CollectionDisplayCard".equals(columnSort.getColumnName()))
        && tableInfo.hasDisplayCardColumn()) {
        DisplayCardValueSource dcvs = getDisplayCardValueSource();
        // build requires a card with primary text whenever the table has a display card column, so
        // this holds for any built view.
        Preconditions.checkState(dcvs != null, "We should have a display card here");
        if (dcvs.getPrimaryText() != null && dcvs.getPrimaryText().isSemQLExpression()) {
          list.add(getSortCriterion(dcvs.getPrimaryText(), columnSort.getSortDirection()));
        }
        if (dcvs.getSecondaryText() != null && dcvs.getSecondaryText().isSemQLExpression()) {
          list.add(getSortCriterion(dcvs.getSecondaryText(), columnSort.getSortDirection()));
        }

      }

      // Looked up even after the card branch; a name with no matching table column adds nothing
      // here.
      TableColumn tableColumn = tableInfo.getTableColumn(columnSort.getColumnName());
      if (tableColumn != null) {
        ValueSource vs = tableColumn.getValueValueSource();
        if (vs instanceof AtomicValueSource) {
          list.add(getSortCriterion((AtomicValueSource) vs, columnSort.getSortDirection()));
        }
        // A reference column sorts by the referenced record's card texts, primary first, skipping
        // any text that is not a SemQL expression.
        if (vs instanceof ReferenceValueSource) {
          DisplayCardValueSource dcvs = ((ReferenceValueSource) vs).getDisplayCardValueSource();
          if (dcvs.getPrimaryText() != null && dcvs.getPrimaryText().isSemQLExpression()) {
            list.add(getSortCriterion(dcvs.getPrimaryText(), columnSort.getSortDirection()));
          }
          if (dcvs.getSecondaryText() != null && dcvs.getSecondaryText().isSemQLExpression()) {
            list.add(getSortCriterion(dcvs.getSecondaryText(), columnSort.getSortDirection()));
          }
        }

      }
    }
    return list;

  }

  /**
   * Reads the source's value as the sort expression string; any direction other than ASC sorts
   * descending.
   */
  private static SortCriteria.Criterion getSortCriterion(AtomicValueSource valueSource, ColumnSort.SortDirection direction) {
    return direction == ColumnSort.SortDirection.ASC ?
      SortCriteria.Criterion.ascending((String) valueSource.getValue()) :
      SortCriteria.Criterion.descending((String) valueSource.getValue());
  }

  public enum DisplayRecordCount {
    /**
     * Always compute the count
     */
    ALWAYS,
    /**
     * Don't compute the count
     */
    NEVER,
    /**
     * Compute the count on demand
     */
    ON_DEMAND
  }

  public enum DisplayMode {
    GRID,
    TABLE,
    LIST
  }

  @AutoValue.Builder
  public static abstract class Builder {

    public abstract Builder recordIdValueSource(RecordIDValueSource recordIdValueSource);

    public abstract Builder displayCardValueSource(@Nullable DisplayCardValueSource displayCardValueSource);

    public abstract Builder tableInfo(@Nullable TableInfo tableInfo);

    public abstract Builder listInfo(@Nullable ListInfo listInfo);

    public abstract Builder gridListInfo(@Nullable GridListInfo gridListInfo);

    public abstract Builder defaultDisplayMode(DisplayMode displayMode);

    public abstract Builder displayRecordCount(DisplayRecordCount displayRecordCount);

    abstract CollectionView autoBuild();

    /**
     * Checks run on the built object so they see the final values. A missing viewer fails first,
     * then the grid, list and table card requirements in that order.
     */
    public CollectionView build() {
      CollectionView view = autoBuild();
      if (view.getGridListInfo() == null
        && view.getListInfo() == null
        && view.getTableInfo() == null) {
        throw new IllegalStateException("At least one viewer (GridList, List, Table) must be defined");
      }
      if (view.hasGridListInfo()) {
        checkDisplayCardForGridList(view.getDisplayCardValueSource());
      }
      if (view.hasListInfo()) {
        checkDisplayCardForList(view.getDisplayCardValueSource());
      }
      if (view.hasTableInfo()) {
        TableInfo tableInfo = view.getTableInfo();
        // A display card column shows the card, so both the card and its primary text must exist.
        if (tableInfo.hasDisplayCardColumn()) {
          if (!view.hasDisplayCardValueSource()) {
            throw new IllegalStateException("DisplayCardColumn with no DisplayCard defined");
          } else {
            if (view.getDisplayCardValueSource().getPrimaryText() == null) {
              throw new IllegalStateException("DisplayCardColumn requires DisplayCard primartyText to be defined");
            }
          }

        }

      }
      return view;
    }
  }

  /**
   * Defaults the record count policy to ON_DEMAND. The other non-nullable properties have no
   * default here and must be set.
   */
  public static Builder builder() {
    return new AutoValue_CollectionView.Builder()
      .displayRecordCount(DisplayRecordCount.ON_DEMAND);
  }

  public abstract Builder toBuilder();

  protected CollectionView() {
  }

  public abstract RecordIDValueSource getRecordIdValueSource();

  @Nullable
  public abstract DisplayCardValueSource getDisplayCardValueSource();

  @Nullable
  public abstract TableInfo getTableInfo();

  @Nullable
  public abstract ListInfo getListInfo();

  @Nullable
  public abstract GridListInfo getGridListInfo();

  public abstract DisplayMode getDefaultDisplayMode();

  public boolean hasDisplayCardValueSource() {
    if (getDisplayCardValueSource() != null) {
      return true;
    }
    return false;
  }

  public boolean hasTableInfo() {
    if (getTableInfo() != null) {
      return true;
    }
    return false;
  }

  public boolean hasListInfo() {
    if (getListInfo() != null) {
      return true;
    }
    return false;
  }

  public boolean hasGridListInfo() {
    if (getGridListInfo() != null) {
      return true;
    }
    return false;
  }

  /**
   * Rebuilds through build, so it throws IllegalStateException if the new table has a display card
   * column while this view has no card with primary text.
   */
  public CollectionView withTableInfo(TableInfo tableInfo) {
    return toBuilder().tableInfo(tableInfo).build();
  }

  /**
   * Also revalidates; for example, switching to a card without a primary image fails when a grid
   * list is present.
   */
  public CollectionView withDisplayCardValueSource(DisplayCardValueSource displayCardValueSource) {
    return toBuilder().displayCardValueSource(displayCardValueSource).build();
  }

  public abstract DisplayRecordCount getDisplayRecordCount();
  }

/*
 * Immutable description of how a named collection is displayed, holding optional display-card,
 * table, list and grid-list settings. Instances come from builder(parentUniqueName, name) or from
 * withTableInfo, and both routes end in Builder.build, which rejects any combination that a chosen
 * viewer cannot render. The parent name and the name together form the dotted unique name returned
 * by getUniqueName and getPrefixedUniqueName.
 */
package com.drarara.mdm.runtime.model.logical;

import com.google.auto.value.AutoValue;

import java.io.Serializable;

import javax.annotation.Nullable;

@AutoValue
@SuppressWarnings({"checkstyle:TypeName", "checkstyle:LineLength"})
public abstract class CollectionView implements IUniquelyNamed, Serializable {

    public static String PREFIX = "CollectionView";

    public static Builder builder(final String parentUniqueName, final String name) {
        // The parent name and name setters are package-private, so this factory is the public way
        // to set them; AutoValue rejects a null for either.
        return new AutoValue_CollectionView.Builder().parentUniqueName(parentUniqueName).name(name);
    }

    protected CollectionView() {
    }

    @Nullable
    public abstract DisplayCard getDisplayCard();

    @Nullable
    public abstract TableInfo getTableInfo();

    @Nullable
    public abstract ListInfo getListInfo();

    @Nullable
    public abstract GridListInfo getGridListInfo();

    abstract String getParentUniqueName();

    public abstract String getName();

    abstract Builder toBuilder();

    public boolean hasDisplayCard() {
        return getDisplayCard() != null;
    }

    public boolean hasTableInfo() {
        return getTableInfo() != null;
    }

    public boolean hasListInfo() {
        return getListInfo() != null;
    }

    public boolean hasGridListInfo() {
        return getGridListInfo() != null;
    }

    @Nullable
    public CollectionDisplayType getFirstCollectionDisplayType() {
        if (this.hasTableInfo()) {
            return CollectionDisplayType.TABLE;
        }
        if (this.hasListInfo()) {
            return CollectionDisplayType.LIST;
        }
        if (this.hasGridListInfo()) {
            return CollectionDisplayType.GRID;
        }
        return null;
    }

    public CollectionView withTableInfo(final TableInfo tableInfo) {
        // Copies every other property and reruns the checks in build, so passing null on a
        // table-only view throws IllegalStateException.
        return this.toBuilder().tableInfo(tableInfo).build();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
        }

        abstract Builder parentUniqueName(String name);

        abstract Builder name(String name);

        public abstract Builder displayCard(DisplayCard value);

        public abstract Builder tableInfo(TableInfo value);

        public abstract Builder listInfo(ListInfo value);

        public abstract Builder gridListInfo(GridListInfo value);

        abstract CollectionView autoBuild();

        public CollectionView build() {
            // Validation runs on the generated instance, after AutoValue has already enforced the
            // non-null parent name and name.
            final CollectionView view = this.autoBuild();
            if ((view.getGridListInfo() == null) && (view.getListInfo() == null) && (view.getTableInfo() == null)) {
                throw new IllegalStateException("At least one viewer (GridList, List, Table) must be defined");
            }

            // A grid list needs a display card with a primary image value, and a list needs a card
            // with a primary text expression. A missing card is reported before a missing field.
            if (view.hasGridListInfo()) {
                if (!view.hasDisplayCard()) {
                    throw new IllegalStateException("GridList with no DisplayCard defined");
                }
                if (view.getDisplayCard().getPrimaryImageValue() == null) {
                    throw new IllegalStateException("GridList requires DisplayCard primaryImage to be defined");
                }
            }

            if (view.hasListInfo()) {
                if (!view.hasDisplayCard()) {
                    throw new IllegalStateException("List with no DisplayCard defined");
                }
                if (view.getDisplayCard().getPrimaryTextExpression() == null) {
                    throw new IllegalStateException("List requires DisplayCard primaryText to be defined");
                }
            }

            if (view.hasTableInfo()) {
                final TableInfo tableInfo = view.getTableInfo();
                // A table passes with either a display card or at least one column; it fails only
                // when there is no card and the column list is empty.
                if (!view.hasDisplayCard() && tableInfo.getTableColumns().isEmpty()) {
                    throw new IllegalStateException("Table with no column defined");
                }
            }
            return view;
        }

    }

    @Override
    public String getUniqueName() {
        // Joins with a dot: parent "Customer" and name "Main" give "Customer.Main", and
        // getPrefixedUniqueName then gives "CollectionView.Customer.Main".
        return this.getParentUniqueName() + "." + this.getName();
    }

    @Override
    public String getPrefixedUniqueName() {
        return PREFIX + "." + this.getUniqueName();
    }

}

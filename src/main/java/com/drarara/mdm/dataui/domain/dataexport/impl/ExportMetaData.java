package com.drarara.mdm.dataui.domain.dataexport.impl;

import java.util.List;
import java.util.Locale;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.tableexp.TableMetaData;

/**
 * What an export writes: the table layout, the attributes of each row in column order, and the
 * locale its values are formatted in.
 */
@AutoValue
public abstract class ExportMetaData {

    public abstract Locale locale();
    public abstract TableMetaData tableMetaData();
    public abstract List<String> attributes();

    public int size() {
        return attributes().size();
    }

    public String attribute(int index) {
        return attributes().get(index);
    }

    public static Builder builder() {
        return new AutoValue_ExportMetaData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder locale(Locale locale);
        public abstract Builder tableMetaData(TableMetaData tableMetaData);
        public abstract Builder attributes(List<String> attributes);
        public abstract ExportMetaData build();
    }
}

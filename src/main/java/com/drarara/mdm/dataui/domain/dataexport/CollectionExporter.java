package com.drarara.mdm.dataui.domain.dataexport;

import com.google.auto.value.AutoValue;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.dataui.domain.dataexport.impl.ExportMetaData;

import java.util.Collection;

/**
 * Classes implementing this interface can readily be used to export a collection of data rows (aka the
 * result of a data access query) to various formats.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public interface CollectionExporter {
  
  /**
   * All five options are required and non-null. Building without one throws IllegalStateException
   * naming every missing property.
   */
  @AutoValue
  abstract class Options { 
    
    public abstract String creator();

    public abstract String title();
    
    public abstract String dateFormat();
    
    public abstract String dateTimeFormat();

    public abstract String decimalSeparator();

    /**
     * Each call returns a fresh, empty builder, so exports do not share builder state.
     */
    public static Builder builder() {
      return new AutoValue_CollectionExporter_Options.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder creator(String creator);
        public abstract Builder title(String title);
        public abstract Builder dateFormat(String dateFormat);
        public abstract Builder dateTimeFormat(String dateTimeFormat);
        public abstract Builder decimalSeparator(String decimalSeparator);
        public abstract Options build();
    }
  }

  /**
   * Exports the data rows to the underlying output
   * @param dataRows the data rows to export
   * @param metaData the data rows metadata
   */
  void export(Collection<DataRow> dataRows, ExportMetaData metaData);

  /**
   * Closes the underlying streams
   */
  void close();

  /**
   * Releases the underlying resources without writing them, after a failed export
   */
  void discard();
}

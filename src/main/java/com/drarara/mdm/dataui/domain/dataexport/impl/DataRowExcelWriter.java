/*
 * Adds spreadsheet data validation and document properties to row-data Excel exports, hooking into
 * the base writer just before each sheet's data is written. For each column carrying a
 * DataTypeInfo it picks one rule: a drop-down for single-valued LOV columns, a text-length cap for
 * sized strings, or a numeric range for number types. LOV drop-downs either list codes inline or
 * refer to workbook names that point at columns of a separate "LOVs" sheet, chosen by a system
 * property. The names must be created before any column refers to them, so the LOV sheet is filled
 * first.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.collections.GuavaCollectors;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.runtime.data.DataValueFormatter;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel writer for row data.
 * 
 */
public class DataRowExcelWriter extends ExcelTableWriter {
   private final String title;
   private final String creator;
   /**
    * Always true, so every numeric and length rule shows its error box on bad input.
    */
   private final boolean showValidationErrorBoxes = true;

   /**
    * Read once per writer from a system property, defaulting to true; true routes LOV drop-downs
    * through named ranges on a helper sheet, false embeds the code list in each validation.
    */
   private final boolean useLookupForLovValidations = SystemProperties
            .booleanProp("com.drarara.mdm.dataui.services.browsing.export.useLookupForLovValidations", true);

   public DataRowExcelWriter(OutputStream outputSteam, String title, String creator) {
      super(outputSteam);
      this.title = title;
      this.creator = creator;
   }

   /**
    * Validations come first, then core properties; a workbook that is neither XSSF nor SXSSF still
    * gets validations but no title or creator.
    */
   @Override
   protected void beforeWriteSheet(Sheet sheet) {
      createDataValidationConstraints(sheet);

      if (sheet.getWorkbook() instanceof XSSFWorkbook) {
         setWorkbookProps((XSSFWorkbook) sheet.getWorkbook());
      } else if (sheet.getWorkbook() instanceof SXSSFWorkbook) {
         // A streaming workbook keeps its properties on the XSSF workbook it wraps, so they are
         // set there.
         setWorkbookProps(((SXSSFWorkbook) sheet.getWorkbook()).getXSSFWorkbook());
      }
   }

   private void setWorkbookProps(XSSFWorkbook workbook) {
      POIXMLProperties.CoreProperties coreProps = workbook.getProperties().getCoreProperties();
      coreProps.setTitle(title);
      coreProps.setCreator(creator);
      // The creation timestamp is the moment the sheet is about to be written, not when the writer
      // was built.
      coreProps.setCreated(Optional.of(new Date()));
   }

   private void createDataValidationConstraints(Sheet sheet) {
      // A last row index of 0 means at most a header row, so neither validations nor the LOVs
      // sheet are created.
      if (sheet.getLastRowNum() == 0) {
         return;
      }

      List<ColumnMetaData> colMetas = this.getMetaData().getColumnMetaDatas();

      if (this.useLookupForLovValidations) {
         // The set holds each LOV once even when several columns share it, so each gets a single
         // column and a single name; it includes LOVs of multi-valued or label-formatted columns
         // too.
         final ImmutableList<ILov> lovs = computeUsedLovs(colMetas).asList();

         if (!lovs.isEmpty()) {
            Sheet lovSheet = sheet.getWorkbook().createSheet("LOVs");

            CellBufferedSheet bufferedSheet = new CellBufferedSheet(lovSheet);
            // Each LOV fills one column of the helper sheet: row 0 holds its name, rows 1 to n
            // hold its codes in list order.
            for (int lovIndex = 0; lovIndex < lovs.size(); lovIndex++) {
               ILov lov = lovs.get(lovIndex);

               bufferedSheet.setCell(0, lovIndex, lov.getName());
               for (int valueIndex = 0; valueIndex < lov.getLovValues().size(); valueIndex++) {
                  bufferedSheet.setCell(valueIndex + 1, lovIndex, lov.getLovValues().get(valueIndex).getCode());

               }

               Name namedRange = sheet.getWorkbook().createName();
               namedRange.setNameName(lovNamedRange(lov));
               // For the LOV at index 2 with 3 values, start and end become LOVs!$C$2 and
               // LOVs!$C$4, so the name refers to LOVs!$C$2:LOVs!$C$4; absolute references keep it
               // fixed wherever it is used.
               String rangeStart = new CellReference(lovSheet.getSheetName(), 1, lovIndex, true, true).formatAsString();
               String rangeEnd = new CellReference(lovSheet.getSheetName(), lov.getLovValues().size(), lovIndex,
                        true, true).formatAsString();
               namedRange.setRefersToFormula(rangeStart + ":" + rangeEnd);
            }

            // Cells are buffered while columns are filled and only reach the sheet here, after
            // every LOV is written.
            bufferedSheet.flush();
         }
      }

      for (int colIndex = 0; colIndex < colMetas.size(); colIndex++) {
         ColumnMetaData columnMetaData = colMetas.get(colIndex);

         // The range starts at row 1 so the header row is left unvalidated.
         CellRangeAddressList columnRange = POIUtil.getColumnRange(sheet, colIndex, 1);
         // Column metadata is keyed by class name; columns without a DataTypeInfo get no
         // validation.
         DataTypeInfo dataTypeInfo = (DataTypeInfo) columnMetaData.getMeta(DataTypeInfo.class.getName());
         if (dataTypeInfo != null) {
            // Because the branches are chained with else-if, a multi-valued LOV column gets no
            // validation of any kind.
            if (dataTypeInfo.getLov() != null && !dataTypeInfo.isMultiValued()) {
               DataValueFormatter.LovFormat format = (DataValueFormatter.LovFormat) columnMetaData
                        .getMeta(DataValueFormatter.LovFormat.class.getName());

               // Both drop-down variants offer codes, so a column exported as labels would fail
               // its own list; it is left unvalidated.
               if (format == DataValueFormatter.LovFormat.LABEL) {
                  // no validation
               } else {
                  if (!this.useLookupForLovValidations) {
                     String[] values = new String[dataTypeInfo.getLov().getLovValues().size()];
                     for (int i = 0; i < dataTypeInfo.getLov().getLovValues().size(); i++) {
                        values[i] = dataTypeInfo.getLov().getLovValues().get(i).getCode();
                     }

                     POIUtil.createDropDownExplicitList(sheet, values, columnRange);
                  } else {
                     // Must build the name exactly as the helper-sheet loop did, which both do
                     // through lovNamedRange.
                     String namedRange = lovNamedRange(dataTypeInfo.getLov());

                     POIUtil.createDropDownFormulaList(sheet, namedRange, columnRange);
                  }

               }
            } else if (dataTypeInfo.getLogicalType() == LogicalDataType.STRING && dataTypeInfo.getLength() != null) {

               final int length = (int) dataTypeInfo.getLength();
               createMaxLengthValidation(sheet, length, columnRange);
            } else if (dataTypeInfo.getLogicalType() != null && dataTypeInfo.getLogicalType().isNumber()) {

               final DataValidationHelper dvHelper = sheet.getDataValidationHelper();

               if (dataTypeInfo.getLogicalType() == LogicalDataType.DECIMAL) {
                  final int precision = dataTypeInfo.getPrecision();
                  final int scale = dataTypeInfo.getScale();

                  // Precision 5 and scale 2 give an unscaled maximum of 99999, so the allowed
                  // range becomes -999.99 to 999.99.
                  final BigInteger unscaledMaxValue = BigInteger.TEN.pow(precision).subtract(BigInteger.ONE);
                  final BigDecimal minValue = new BigDecimal(unscaledMaxValue.negate(), scale);
                  final BigDecimal maxValue = new BigDecimal(unscaledMaxValue, scale);

                  createDecimalConstraint(sheet, columnRange, dvHelper, minValue, maxValue);
               } else {
                  long minValue = 0;
                  long maxValue = 0;

                  switch (dataTypeInfo.getLogicalType()) {
                  case BYTE_INTEGER:
                     minValue = Byte.MIN_VALUE;
                     maxValue = Byte.MAX_VALUE;
                     break;
                  case INTEGER:
                     minValue = Integer.MIN_VALUE;
                     maxValue = Integer.MAX_VALUE;
                     break;
                  case LONG_INTEGER:
                     minValue = Long.MIN_VALUE;
                     maxValue = Long.MAX_VALUE;
                     break;
                  case SHORT_INTEGER:
                     minValue = Short.MIN_VALUE;
                     maxValue = Short.MAX_VALUE;
                     break;
                  default:
                     break;
                  }

                  // Integer types use the bounds of the matching Java primitive, for example -128
                  // to 127 for BYTE_INTEGER.
                  createIntegerConstraint(sheet, columnRange, dvHelper, minValue, maxValue);
               }
            }
         }
      }
   }

   /**
    * Shared by name creation and drop-down formulas, so both sides always agree on the workbook
    * name.
    */
   private String lovNamedRange(ILov lov) {
      return "LOV_" + lov.getName();
   }

   /**
    * Maps each column to its LOV, dropping columns with no type info or no LOV, and collects
    * distinct LOVs; equality of ILov decides what counts as a duplicate.
    */
   private ImmutableSet<ILov> computeUsedLovs(List<ColumnMetaData> colMetas) {

      return colMetas.stream().map(columnMetaData -> {
         DataTypeInfo dataTypeInfo = (DataTypeInfo) columnMetaData.getMeta(DataTypeInfo.class.getName());
         if (dataTypeInfo == null) {
            return null;
         }
         return dataTypeInfo.getLov();
      }).filter(Objects::nonNull).collect(GuavaCollectors.toImmutableSet());

   }

   private void createDecimalConstraint(Sheet pSheet, CellRangeAddressList pColumnRange, DataValidationHelper pDvHelper,
            final BigDecimal minValue, final BigDecimal maxValue) {
      // Plain strings avoid exponent notation, so a bound such as 1E+3 is passed as 1000.
      final String min = String.valueOf(minValue.toPlainString());
      final String max = String.valueOf(maxValue.toPlainString());
      // Operator 0 is BETWEEN in POI, so both bounds are inclusive.
      final DataValidationConstraint constraint = pDvHelper.createDecimalConstraint(0, min, max);
      DataValidation dataValidation = pDvHelper.createValidation(constraint, pColumnRange);
      dataValidation.createErrorBox("Invalid Value", "Value should be between " + minValue + " and " + maxValue);
      dataValidation.setShowErrorBox(this.showValidationErrorBoxes);
      pSheet.addValidationData(dataValidation);
   }

   private void createIntegerConstraint(Sheet pSheet, CellRangeAddressList columnRange,
            final DataValidationHelper dvHelper, long minValue, long maxValue) {
      // Bounds are passed as decimal text; Long bounds keep all their digits here, though the
      // spreadsheet compares them as numbers.
      final DataValidationConstraint constraint = dvHelper.createIntegerConstraint(0, String.valueOf(minValue),
               String.valueOf(maxValue));
      final DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
      dataValidation.createErrorBox("Invalid Value",
               "Value should be an integer number between " + minValue + " and " + maxValue);
      dataValidation.setShowErrorBox(this.showValidationErrorBoxes);
      pSheet.addValidationData(dataValidation);
   }

   private void createMaxLengthValidation(Sheet pSheet, Integer pLength, CellRangeAddressList columnRange) {
      final DataValidationHelper dvHelper = pSheet.getDataValidationHelper();
      final DataValidationConstraint constraint = dvHelper.createTextLengthConstraint(
               DataValidationConstraint.OperatorType.LESS_OR_EQUAL, String.valueOf(pLength), null);
      final DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
      // With a length of 40, any cell longer than 40 characters is rejected with this message.
      dataValidation.createErrorBox("Value to Long", "Value length should not exceed " + pLength);

      dataValidation.setShowErrorBox(this.showValidationErrorBoxes);
      pSheet.addValidationData(dataValidation);
   }

}

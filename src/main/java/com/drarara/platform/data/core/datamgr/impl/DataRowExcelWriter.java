/*
 * Adds Excel data validation and document properties to a sheet built by the ExcelTableWriter base
 * class, using metadata from the exported view. beforeWriteSheet first calls
 * createDataValidationConstraints, which walks the columns in order and attaches a drop-down list,
 * a text length rule and a numeric range rule, as each column's type allows. It then stamps the
 * creator, creation time and title onto the workbook when it is an XSSFWorkbook. The error-box
 * flag is read each time a rule is built, so it must be set before the sheet is written.
 */
package com.drarara.platform.data.core.datamgr.impl;

import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.tableexp.ColumnMetaData;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.commons.util.tableexp.excel.POIUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.common.LogicalDataTypeUtils;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.ILovValue;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.poi.ooxml.POIXMLProperties;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationConstraint.OperatorType;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * An Excel writer that sets Excel-specific metadata and Data Validation on each column.
 */
final class DataRowExcelWriter extends ExcelTableWriter {

   /**
    * View being exported; only its name is used here, in the workbook title.
    */
   private final IView  mView;

   /**
    * Stored as given and written as the workbook creator, so a null user name reaches setCreator
    * unchanged.
    */
   private String       mUsername;

   /**
    * Defaults to true; each validation copies the current value when it is created, so later
    * changes do not affect rules already added.
    */
   private boolean      mShowValidationErrorBoxes = true;

   DataRowExcelWriter (OutputStream pOutputSteam, IView pView, String pUsername) {

      super(pOutputSteam);
      mView = pView;
      mUsername = pUsername;
   }

   public boolean isShowValidationErrorBoxes () {

      return mShowValidationErrorBoxes;
   }

   /**
    * Call before the sheet is written; rules created earlier keep the old setting.
    */
   public void setShowValidationErrorBoxes (boolean pShowValidationErrorBoxes) {

      mShowValidationErrorBoxes = pShowValidationErrorBoxes;
   }

   /**
    * Only delegates to the base class and adds no behaviour of its own.
    */
   @Override
   protected void afterSheetCreation (Sheet pSheet) {

      super.afterSheetCreation(pSheet);
   }

   /**
    * Adds the validation rules first, then fills in the workbook's core document properties.
    */
   protected void beforeWriteSheet (Sheet pSheet) {

      createDataValidationConstraints(pSheet);
      
      // Additional properties
      String author = mUsername;
      // The creation time is the moment this method runs, not the time the data was read.
      Date creationDate = new Date();

      // Other workbook kinds get no document properties; only the validation rules above are
      // applied to them.
      if (pSheet.getWorkbook() instanceof XSSFWorkbook) {
         XSSFWorkbook wb = (XSSFWorkbook) pSheet.getWorkbook();

         // get the workbook's POIXMLProperties object
         POIXMLProperties xmlProps = wb.getProperties();
         // set the creator property
         POIXMLProperties.CoreProperties coreProps = xmlProps.getCoreProperties();
         
         coreProps.setCreator(author);
         coreProps.setCreated(Optional.of(creationDate));
         // For a view named "Customer" the title becomes "Data Export from Customer".
         coreProps.setTitle(new StringBuilder("Data Export from ").append(mView.getViewName()).toString());
         
      }
   }

   /**
    * Column positions in the sheet follow the order of getColumnMetaDatas, so colIndex is both the
    * list index and the sheet column; a single column can end up with several rules, such as a
    * drop-down plus a length limit.
    */
   protected void createDataValidationConstraints (Sheet pSheet) {

      final List<ColumnMetaData> colMetas = getMetaData().getColumnMetaDatas();
      for (int colIndex = 0; colIndex < colMetas.size(); colIndex++) {
         ColumnMetaData columnMetaData = colMetas.get(colIndex);
         // The cast assumes every column's metadata stores its select expression under the
         // expression class name as key.
         DataAccessSelectExpression expr = (DataAccessSelectExpression) columnMetaData
            .getMeta(DataAccessSelectExpression.class.getName());
         // The view attribute may be null; the length rule and the decimal rule are then skipped,
         // but drop-down and integer rules still apply.
         IViewAttribute<?> viewAttribute = expr.getViewAttribute();

         // One range is built per column and shared by every rule added to that column.
         CellRangeAddressList columnRange = POIUtil.getColumnRange(pSheet, colIndex, 1);

         DataTypeInfo dataTypeInfo = expr.getTypeInfo();
         // Multi-valued list columns get no drop-down, since a cell would hold more than one code.
         if (dataTypeInfo != null && dataTypeInfo.getLov() != null && !dataTypeInfo.isMultiValued()) {
            String[] values = new String[dataTypeInfo.getLov().getLovValues().size()];
            for (int i = 0; i < dataTypeInfo.getLov().getLovValues().size(); i++) {
               values[i] = ((ILovValue) dataTypeInfo.getLov().getLovValues().get(i)).getCode();
            }
            POIUtil.createDropDownList(pSheet, values, columnRange);
         }

         // Only string columns whose attribute declares a length get a maximum-length rule.
         if (expr.getLogicalType() == LogicalDataType.STRING && viewAttribute != null && viewAttribute.getLength() != null) {
            createMaxLengthValidation(pSheet, viewAttribute.getLength(), columnRange);
         }

         if (LogicalDataTypeUtils.isNumber(expr.getLogicalType())) {
            DataValidationHelper dvHelper = pSheet.getDataValidationHelper();

            if (expr.getLogicalType() == LogicalDataType.DECIMAL) {
               if (viewAttribute != null) {
                  int precision = viewAttribute.getPrecision();
                  int scale = viewAttribute.getScale();
                  // With precision 5 and scale 2, 10^5 − 1 = 99999 unscaled, giving bounds −999.99
                  // and 999.99.
                  BigInteger unscaledMaxValue = BigInteger.TEN.pow(precision).subtract(BigInteger.ONE);
                  BigDecimal minValue = new BigDecimal(unscaledMaxValue.negate(), scale);
                  BigDecimal maxValue = new BigDecimal(unscaledMaxValue, scale);
                  createDecimalConstraint(pSheet, columnRange, dvHelper, minValue, maxValue);
               }
            } else {
               // Number types not listed below get no numeric rule.
               long minValue = 0;
               long maxValue = 0;
               // Each integer type maps to the range of the matching Java primitive, widened to
               // long.
               switch (expr.getLogicalType()) {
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
                     // Here continue moves on to the next column, so this number type gets no
                     // integer rule.
                     continue;
               }
               createIntegerConstraint(pSheet, columnRange, dvHelper, minValue, maxValue);
            }

         }

      }

   }

   /**
    * Bounds are passed as plain strings so that values such as 1E+3 are not written in exponent
    * form into the constraint.
    */
   private void createDecimalConstraint (Sheet pSheet, CellRangeAddressList pColumnRange, DataValidationHelper pDvHelper,
      BigDecimal minValue, BigDecimal maxValue) {

      String min = String.valueOf(minValue.toPlainString());
      String max = String.valueOf(maxValue.toPlainString());
      DataValidationConstraint constraint = pDvHelper.createDecimalConstraint(OperatorType.BETWEEN, min, max);
      DataValidation dataValidation = pDvHelper.createValidation(constraint, pColumnRange);
      dataValidation.createErrorBox("Invalid Value", new StringBuilder("Value should be between ").append(minValue).append(" and ")
         .append(maxValue).toString());
      dataValidation.setShowErrorBox(mShowValidationErrorBoxes);
      pSheet.addValidationData(dataValidation);
   }

   /**
    * Builds an inclusive BETWEEN whole-number rule from the long bounds and adds it to the sheet
    * with an error box.
    */
   protected void createIntegerConstraint (Sheet pSheet, CellRangeAddressList columnRange, DataValidationHelper dvHelper, long minValue,
      long maxValue) {

      DataValidationConstraint constraint = dvHelper.createIntegerConstraint(OperatorType.BETWEEN, String.valueOf(minValue),
         String.valueOf(maxValue));
      DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
      dataValidation.createErrorBox("Invalid Value", new StringBuilder("Value should be an integer number between ").append(minValue)
         .append(" and ").append(maxValue).toString());
      dataValidation.setShowErrorBox(mShowValidationErrorBoxes);
      pSheet.addValidationData(dataValidation);
   }

   /**
    * Text longer than pLength characters is rejected; the second formula is null because
    * LESS_OR_EQUAL needs only one bound.
    */
   protected void createMaxLengthValidation (Sheet pSheet, Integer pLength, CellRangeAddressList columnRange) {

      DataValidationHelper dvHelper = pSheet.getDataValidationHelper();
      DataValidationConstraint constraint = dvHelper.createTextLengthConstraint(OperatorType.LESS_OR_EQUAL, String.valueOf(pLength),
         null);
      DataValidation dataValidation = dvHelper.createValidation(constraint, columnRange);
      dataValidation.createErrorBox("Value to Long", new StringBuilder("Value length should not exceed ").append(pLength).toString());
      dataValidation.setShowErrorBox(mShowValidationErrorBoxes);
      pSheet.addValidationData(dataValidation);
   }

}

package com.drarara.mdm.runtime.model.dataaccess;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.lang.Assert;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.security.DataAccessModelAuthorizations;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessViewAttributeExpression;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.PositionedAttribute;
import com.drarara.platform.language.semql.parsing.ast.IExpression;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nullable;

/**
 * An DataAccessSelectExpression represents an expression in the SELECT clause of a data
 * access model view. It can contain any SemQL select expression and supports
 * some particular specialised expressions such as accessing view attributes or
 * nested views attributes.
 * <p>
 *
 * Expressions have parsing results which match structured SemQL.
 *
 *
 */
public class DataAccessSelectExpression implements Serializable {

	/** parsing result */
	private final ParsingResult<IExpression> parsingResult;
	/** semQL attribute associated with the parsing result */
	private final SemQLDataAccessViewAttributeExpression semQLAttr;

	/** defining view */
	private final IView view;

	/** data access model */
	private final IDataAccessModel dataAccessModel;

	/**
	 * Computation is deferred and will be cached after the first usage.
	 */
	private transient DataTypeInfo dataTypeInfo;

	/**
	 * A separate flag is needed because a computed null type must also be cached. Testing
	 * dataTypeInfo for null alone would recompute on every call. Both fields are transient, so
	 * after deserialization the flag is false and the type is recomputed on first use.
	 */
	private transient boolean dataTypeInfoInitialized;

	/**
	 * Constructor.
	 *
	 * @param pDataAccessModel the data access model.
	 * @param view             the view defining this attribute.
	 * @param parsingResult    parsing result of the SemQL expression
	 *
	 */
	public DataAccessSelectExpression(final IDataAccessModel pDataAccessModel, final IView view,
			final ParsingResult<IExpression> parsingResult) {

		super();
		Preconditions.checkNotNull(view, "view");
		Preconditions.checkNotNull(parsingResult, "parsingResult");
		this.dataAccessModel = pDataAccessModel;
		this.parsingResult = parsingResult;
		this.view = view;
		

		// Only an error-free, single-attribute expression sets semQLAttr, and the cast assumes its
		// sole positioned attribute is a SemQLDataAccessViewAttributeExpression. Every other
		// expression leaves it null, so the view attribute accessors return false or null.
		if (!parsingResult.hasErrors() && parsingResult.isSingleAttributeExpression()) {
			this.semQLAttr = (SemQLDataAccessViewAttributeExpression) parsingResult.getPositionedAttributes().get(0)
					.getAttribute();
		}
		else {
			this.semQLAttr = null;
		}

	}

	/**
	 * Returns the data access model of this expression.
	 * 
	 * @return the data access model of this expression.
	 */
	@Deprecated
	public IDataAccessModel getDataAccessModel() {
		return dataAccessModel;
	}

	/**
	 * @return the DataAccess {@link IView view} on which the attribute is
	 * defined.
	 */
	public IView getView() {
		return view;
	}

	/**
	 * @return the parsingResult.
	 */
	public ParsingResult<IExpression> getParsingResult() {
		return parsingResult;
	}

	/**
	 * Tests if this expression is a view attribute reference.
	 *
	 * A view attribute, is an attribute of the current view.
	 *
	 *
	 * @return <code>true</code> if this expression is a view attribute,
	 * <code>false</code> otherwise.
	 */
	public boolean isViewAttribute() {
		// A nested attribute reached through to-one navigation has semQLAttr set but is not a root
		// view attribute, so it returns false here.
		if (semQLAttr != null && semQLAttr.isRootViewAttribute()) {
			return true;
		}
		return false;
	}

	/**
	 * Tests if this expression is a reference to an attribute of this view or
	 * a view attribute, or a nested view attribute.
	 *
	 * A nested view attribute, is an attribute of a view referenced by a
	 * to-one navigation.
	 *
	 * A view attribute, is an attribute of the current view.
	 *
	 *
	 * @return <code>true</code> if this expression is a view or nested view attribute,
	 * <code>false</code> otherwise.
	 */
	public boolean isViewOrNestedAttribute() {
		if (semQLAttr != null) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the semQL attribute expression, if this {@link DataAccessSelectExpression} is a view or a view nested
	 * attribute.
	 *
	 * @return the SemQL Attribute expression or <code>null</code> if it's not.
	 */
	public SemQLDataAccessViewAttributeExpression getSemQLAttribute() {
		if (isViewOrNestedAttribute()) {
			return semQLAttr;
		}
		return null;
	}

	public IViewAttribute<? extends IAttribute> getViewAttribute() {
		if (semQLAttr != null) {
			return (IViewAttribute<? extends IAttribute>) semQLAttr.getViewAttribute();
		}
		return null;
	}

	/**
	 * Returns the path to a view attribute.
	 *
	 * @return the path to a view attribute.
	 * @throws IllegalStateException if this expression is not a view or nested
	 * view attribute.
	 */
	public List<IViewNavigation> getViewPath() throws IllegalStateException {
		// Computed expressions and invalid expressions throw IllegalStateException here.
		Assert.assertState(isViewOrNestedAttribute());
		return getSemQLAttribute().getManyToOneNodePath();
	}

	/**
	 * Returns the {@link LogicalDataType} of this expression.
	 *
	 * @return the {@link LogicalDataType} of this expression.
	 * */
	public LogicalDataType getLogicalType() {
		DataTypeInfo ti = getTypeInfo();
		// Null when no type info could be computed; callers must handle that.
		return ti == null ? null : ti.getLogicalType();
	}

	/**
	 * Returns the type info of this expression.
	 *
	 * @return the type info of this expression.
	 * */
	public DataTypeInfo getTypeInfo() {
		if (!this.dataTypeInfoInitialized) {
			this.dataTypeInfo = DataAccessDataTypeInfoUtil.computeDataTypeInfo(getParsingResult());
			this.dataTypeInfoInitialized = true;
		}
		return this.dataTypeInfo;
	}

	/**
	 * @return the expression.
	 */
	public String getExpression() {
		return parsingResult.getParsedText();
	}

	/**
	 * @return <code>true</code> if this expression is valid, <code>false</code>
	 * otherwise.
	 */
	public boolean isValid() {
		return !parsingResult.hasErrors();
	}

	/**
	 * @return <code>true</code> if this attributes is readable by the current
	 * profile, <code>false</code> otherwise.
	 */
	public boolean isReadable(DataAccessModelAuthorizations dataAccessModelAuthorizations) {
		// An invalid expression is never readable, and the authorizations are not consulted for
		// it.
		if (this.parsingResult.hasErrors()) {
			return false;
		}
		return dataAccessModelAuthorizations.isReadAuthorized(this.view, this.parsingResult);
	}

	/**
	 * Returns a formatted string describing this expression's data type and
	 * expression.
	 *
	 * @return a formatted string describing this expression's data type and
	 * expression.
	 */
	@Override
	public String toString() {
		// The first call computes and caches the type info.
		return "Type: " + this.getTypeInfo() + ", Expression: " + this.getExpression();
	}

	/**
	 * Returns a null value if the CHAR type equals the logical type, else
	 * returns the name of a DB function which converts this logical type when converting
	 * to CHAR.
	 *
	 * @return a DB function to use to convert to CHAR or <code>null</code> if the logical type
	 * is CHAR.
	 */
	@Nullable
	public static String toCharFunction(LogicalDataType logicalType) {
		String char_function = null;
		// A null logicalType throws NullPointerException from the switch. Any type not listed
		// below throws UnsupportedOperationException.
		switch (logicalType) {
			case BINARY:
				char_function = "RAWTOHEX";
				break;

			case BOOLEAN:
				char_function = "SEM_BOOLEAN_TO_CHAR";
				break;

			// Every numeric type shares one conversion function.
			case DECIMAL:
			case INTEGER:
			case LONG_INTEGER:
			case SHORT_INTEGER:
			case BYTE_INTEGER:
				char_function = "SEM_NUMBER_TO_CHAR";
				break;

			case DATE:
				char_function = "SEM_DATE_TO_CHAR";
				break;

			case TIMESTAMP:
				char_function = "SEM_TIMESTAMP_TO_CHAR";
				break;

			case UUID:
				char_function = "SEM_UUID_TO_CHAR";
				break;
			case STRING:
			case LONG_TEXT:
				// do nothing
				char_function = null;
				break;

			// Unsupported types.
			default:
				throw new UnsupportedOperationException(logicalType + ": unexpected data type");
		}
		return char_function;
	}

	/**
	 * Wraps an expression inside a toChar function if the logical type is not already CHAR, else returns
	 * the expression as-is.
	 */
	public static String wrapInToCharFunction(String expression, LogicalDataType ldt) {
		String toCharFunction = toCharFunction(ldt);
		if (toCharFunction != null) {
			// For example, the expression "Price" of type DECIMAL gives
			// "SEM_NUMBER_TO_CHAR(Price)". STRING and LONG_TEXT expressions are returned
			// unchanged.
			return toCharFunction + "(" + expression + ")";
		} else {
			return expression;
		}
	}


	/**
	 * Returns the expression to sort on, or null if the expression is a LOB,
	 * as LOBs cannot be sorted.
	 *
	 * @return the sort expression, or null.
	 */
	public String getSortExpression() {
		// An unknown (null) type is treated as sortable, and the raw expression is returned.
		if (this.getLogicalType() != null) {
			if (this.getLogicalType().isLOB()) {
				return null;
			}
		}

		// All other types can be sorted.
		return this.getExpression();
	}


}

/*
 * Converts data rows to XML elements and XML elements back to attribute values, using view
 * attribute metadata to pick element names and value formats. On output, marshalRecordList makes
 * one element per row and marshallRecord walks the selected attributes. Each value is then written
 * as a nested complex element, as list-of-values text, or as text from valueToXML. On input,
 * unmarshallRecord finds child elements by attribute simple name and turns their text into typed
 * values with xmlToValue. The class keeps no state, and every method is static.
 */
package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.conversion.XMLConversionUtils;
import com.drarara.commons.util.function.Function;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.ws.generic.DOMUtil;
import com.drarara.mdm.runtime.model.common.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.IComplexAtomicViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IComplexViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.datahub.services.query.datamgr.IDataRow;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class DataRecordParsing
{

	public static void marshalRecordList( Document pDocument, Element pParentElement, List<IDataRow> pRows,
			List<IViewAttribute<? extends IAttribute>> pSelectedAttributes, String elementName )
	{

		// Rows are written in list order, each as a new element named elementName appended to the
		// parent; an empty list adds nothing.
		for( IDataRow iDataRow : pRows )
		{
			Element xmlRecord = pDocument.createElement( elementName );
			marshallRecord( pDocument, xmlRecord, iDataRow, pSelectedAttributes );
			pParentElement.appendChild( xmlRecord );
		}
	}


	public static void marshallRecord( Document pDocument, Element pXmlRecordElement, IDataRow pEntityDataRow,
			List<IViewAttribute<? extends IAttribute>> pSelectedAttributes )
	{
		for( IViewAttribute<? extends IAttribute> iViewAttribute : pSelectedAttributes )
		{
			// Atomic attributes of complex attributes are skipped here.
			if( iViewAttribute.getAttribute() instanceof IComplexAtomicAttribute )
				continue;
			// Complex attributes get a wrapper element named after the view attribute, which is
			// appended even if all of its parts are null and so may end up empty.
			if( iViewAttribute instanceof IComplexViewAttribute )
			{
				Element attributeElement = pDocument.createElement( iViewAttribute.getName() );
				marshalComplexAttribute( pDocument, attributeElement, (IComplexViewAttribute)iViewAttribute, pEntityDataRow );
				pXmlRecordElement.appendChild( attributeElement );
			}
			else
			{
				// We output the readable name of the attribute.
				String elementName = iViewAttribute.getName();
				// Plain and list-of-values attributes are written straight into the record
				// element, with no wrapper.
				marshalNonComplexAttribute( pDocument, pXmlRecordElement, pEntityDataRow, iViewAttribute, elementName );
			}
		}

	}


	public static void marshalNonComplexAttribute( Document pDocument, Element pXmlRecordElement, IDataRow pEntityDataRow,
			IViewAttribute<? extends IAttribute> iViewAttribute, String elementName )
	{
		// The row is read by the view attribute's name; a null value produces no element at all,
		// so absent values are omitted rather than sent empty.
		Object value = pEntityDataRow.getValue( iViewAttribute.getName() );
		if( value != null )
		{
			Element attributeElement = pDocument.createElement( elementName );

			DataTypeInfo dataTypeInfo = iViewAttribute.getDataTypeInfo();
			// A list of values takes priority over the logical type, so such values are handled as
			// strings by marshalLOVValue and never go through valueToXML.
			if( dataTypeInfo.getLov() != null )
			{
				marshalLOVValue( pDocument, attributeElement, iViewAttribute, value );
			}
			else
			{
				Text xmlText = pDocument.createTextNode( valueToXML( value, dataTypeInfo.getLogicalType() ) );
				attributeElement.appendChild( xmlText );
			}
			pXmlRecordElement.appendChild( attributeElement );
		}
	}


	public static void marshalComplexAttribute( Document pDocument, Element pAttributeElement, IComplexViewAttribute pIViewAttribute,
			IDataRow pEntityDataRow )
	{
		List<IComplexAtomicViewAttribute> viewAttr = pIViewAttribute.getComplexAtomicViewAttributes();
		for( IComplexAtomicViewAttribute atoAttribute : viewAttr )
		{
			// Child elements are named after the definition attribute, while the values are still
			// read from the row under each atomic view attribute's own name.
			String elementName = ((IComplexAtomicAttribute)atoAttribute.getAttribute()).getDefinitionAttribute().getName();
			marshalNonComplexAttribute( pDocument, pAttributeElement, pEntityDataRow, (IViewAttribute)atoAttribute, elementName );
		}

	}


	public static void marshalLOVValue( Document pDocument, Element pAttributeElement,
			IViewAttribute<? extends IAttribute> pIViewAttribute, Object pValue )
	{

		if( pIViewAttribute.getDataTypeInfo().isMultiValued() )
		{
			// The stored value must be a String; it is split on the attribute's multi-value
			// separator and each piece becomes its own child element named value, in the stored
			// order.
			String[] allValues = StringUtils.split( (String)pValue, pIViewAttribute.getDataTypeInfo().getMultiValSep() );
			for( String allValue : allValues )
			{
				Element lovElement = pDocument.createElement( "value" );
				pAttributeElement.appendChild( lovElement );
				lovElement.appendChild( pDocument.createTextNode( allValue ) );
			}
		}
		else
		{
			// Single-valued codes are written as bare text on the attribute element, without a
			// value wrapper.
			String enumTextValue = (String)pValue;
			pAttributeElement.appendChild( pDocument.createTextNode( enumTextValue ) );
		}
	}


	public static String valueToXML( Object pValue, LogicalDataType pLogicalType )
	{
		// Each case casts pValue to the Java type expected for its logical type, so a mismatched
		// value fails with ClassCastException; types not listed here throw RuntimeException.
		switch( pLogicalType )
		{
			case BINARY:
			{
				// Binary content is taken as a byte array and sent as Base64 text.
				ILongBinary longBinary = (ILongBinary)pValue;
				byte[] bytes = longBinary.getBytes();
				return XMLConversionUtils.convertToBase64( bytes );
			}
			case BOOLEAN:
				return XMLConversionUtils.convertToXSDBoolean( (Boolean)pValue );
			case BYTE_INTEGER:
				return XMLConversionUtils.convertToXSDByte( (Byte)pValue );
			case DATE:
				return XMLConversionUtils.convertToXSDDate( (Date)pValue );
			case DECIMAL:
				return XMLConversionUtils.convertToXSDDecimal( (BigDecimal)pValue );
			case INTEGER:
				return XMLConversionUtils.convertToXSDInt( (Integer)pValue );
			case LONG_INTEGER:
				return XMLConversionUtils.convertToXSDLong( (Long)pValue );
			case LONG_TEXT:
			{
				ILongText lTextValue = (ILongText)pValue;
				return lTextValue.getAsString();
			}
			case SHORT_INTEGER:
				return XMLConversionUtils.convertToXSDShort( (Short)pValue );
			case STRING:
				return ((String)pValue);
			case TIMESTAMP:
				return XMLConversionUtils.convertToXSDDateTime( (Date)pValue );
			case UUID:
				return ((UUID)pValue).toString();
			default:
				throw new RuntimeException( "Unsupported" );

		}
	}


	public static Object xmlToValue( String pXMLValue, LogicalDataType pLogicalType )
	{
		// Mirrors valueToXML, except that long text comes back as a plain String rather than an
		// ILongText, and strings pass through unchanged.
		switch( pLogicalType )
		{
			case BINARY:
				return XMLConversionUtils.convertFromXSDBase64( pXMLValue );
			case BOOLEAN:
				return XMLConversionUtils.convertFromXSDBoolean( pXMLValue );
			case BYTE_INTEGER:
				return XMLConversionUtils.convertFromXSDByte( pXMLValue );
			case DATE:
				return XMLConversionUtils.convertFromXSDDate( pXMLValue );
			case DECIMAL:
				return XMLConversionUtils.convertFromXSDDecimal( pXMLValue );
			case INTEGER:
				return XMLConversionUtils.convertFromXSDInt( pXMLValue );
			case LONG_INTEGER:
				return XMLConversionUtils.convertFromXSDLong( pXMLValue );
			case LONG_TEXT:
				return pXMLValue;
			case SHORT_INTEGER:
				return XMLConversionUtils.convertFromXSDShort( pXMLValue );
			case STRING:
				return pXMLValue;
			case TIMESTAMP:
				return XMLConversionUtils.convertFromXSDDateTime( pXMLValue );
			case UUID:
				return java.util.UUID.fromString( pXMLValue );
			default:
				throw new RuntimeException( "Unsupported" );
		}
	}


	public static Map<IViewAttribute<? extends IAttribute>, Object> unmarshallRecord( Element pRecordElement,
			List<IViewAttribute<? extends IAttribute>> pExpectedAttributes, List<Boolean> pMandatory )
	{
		// Elements are looked up by each attribute's simple name, and pMandatory is passed along
		// with the name list in attribute order.
		final List<String> elementNames = ListUtil.transform( pExpectedAttributes,
				new Function<IViewAttribute<? extends IAttribute>, String>()
				{

					@Override
					public String apply( IViewAttribute<? extends IAttribute> pElement )
					{
						return pElement.getSimpleName();
					}
				} );

		final Map<String, Element> elements = DOMUtil.getChildElements( pRecordElement, elementNames, pMandatory, true );
		Map<IViewAttribute<? extends IAttribute>, Object> values = new HashMap<>();
		for( IViewAttribute<? extends IAttribute> attr : pExpectedAttributes )
		{
			// Name attr -> element.
			final Element elem = elements.get( attr.getSimpleName() );
			// Attributes with no matching element are left out of the map rather than mapped to
			// null.
			if( elem != null )
			{
				if( attr.getDataTypeInfo().isMultiValued() )
				{
					final List<String> lovValues = DOMUtil.getChildValues( elem );
					// Multi-valued entries are read as the element's child values and joined with
					// the attribute's separator into one string, the reverse of the split done by
					// marshalLOVValue.
					values.put( attr, StringUtils.join( lovValues, attr.getDataTypeInfo().getMultiValSep() ) );
				}
				else
				{
					// Single-valued entries, including single list-of-values codes, are parsed
					// from the element text according to the logical type.
					final Object value = xmlToValue( DOMUtil.getTextValue( elem ), attr.getDataTypeInfo().getLogicalType() );
					values.put( attr, value );
				}
			}
		}

		return values;
	}
}

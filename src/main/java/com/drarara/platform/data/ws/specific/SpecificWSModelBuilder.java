package com.drarara.platform.data.ws.specific;

import com.drarara.commons.util.collections.ListUtil;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.commons.util.predicate.Predicate;
import com.drarara.commons.ws.generic.WebServiceModel;
import com.drarara.commons.ws.generic.WebServiceOperation;
import com.drarara.commons.ws.generic.WebServiceOperationOutput;
import com.drarara.commons.ws.generic.XSDUtil;
import com.drarara.mdm.runtime.model.DataTypeInfo;
import com.drarara.mdm.runtime.model.common.IAttribute;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.BindValue;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;
import com.drarara.mdm.runtime.model.logical.IComplexAtomicAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexAttribute;
import com.drarara.mdm.runtime.model.logical.IComplexType;
import com.drarara.mdm.runtime.model.logical.IDefinitionAttribute;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.platform.integration.submit.IntegrationLoadService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.ws.commons.schema.XmlSchema;
import org.apache.ws.commons.schema.XmlSchemaAttribute;
import org.apache.ws.commons.schema.XmlSchemaAttributeOrGroupRef;
import org.apache.ws.commons.schema.XmlSchemaChoice;
import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaEnumerationFacet;
import org.apache.ws.commons.schema.XmlSchemaForm;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleContent;
import org.apache.ws.commons.schema.XmlSchemaSimpleContentExtension;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.apache.ws.commons.schema.XmlSchemaUse;
import org.apache.ws.commons.schema.utils.NamespaceMap;
import org.w3c.dom.Document;
import org.w3c.dom.Text;

/**
 * Model builder of specific webservice.
 * 
 */
public class SpecificWSModelBuilder {
	/**
	 * order By Criteria parameter name
	 */
	public static final String ORDER_BY_CRITERIA = "OrderByCriteria";
	/**
	 * descending parameter name
	 */
	public static final String ORDER_BY_DESCENDING = "descending";
	/**
	 * use default order by parameter name
	 */
	public static final String USE_DEFAULT_ORDER_BY = "UseDefaultOrderBy";
	/**
	 * record key parameter name
	 */
	public static final String RECORD_KEY = "recordKey";
	/**
	 * multi value element name
	 */
	public static final String MULTI_VALUE_ELEMENT_NAME = "value";
	/**
	 * page size parameter name
	 */
	public static final String PAGE_SIZE = "PageSize";
	/**
	 * start index parameter name
	 */
	public static final String START_INDEX = "StartIndex";
	/**
	 * semQL condition parameter name
	 */
	public static final String SEMQL_CONDITION = "SemQLCondition";
	/**
	 * query parameter name
	 */
	public static final String QUERY_PARAM = "query";
	/**
	 * payload parameter name
	 */
	public static final String PAYLOAD_PARAM = "payload";
	/**
	 * defaultPublisherId parameter name
	 */
	public static final String PUBLISHER_PARAM = "defaultPublisherId";
	public static final String PROGRAM_NAME = "programName";

	public static final String LOAD_DESCRIPTION = "loadDescription";
	public static final String DATA_LOCATION_NAME = "dataLocationName";
	public static final String DATA_BRANCH_ID = "dataBranchId";
	public static final String DATA_EDITION_CLOSED = "dataEditionClosed";
	public static final String JOB_NAME = "jobName";
	public static final String LOAD_ID = "loadId";

	private String mTargetNameSpace;
	private IDataAccessModel mDataAccessModel;
	private String mParameterTypesTargetNamespace;
	private XmlSchema mTypesSchema;
	private XSDUtil mXSD;
	private Document mXMLDocument;
	private String dataLocationName;
	private long dataBranchId;
	private boolean dataEditionClosed;
	
	public SpecificWSModelBuilder(String pModelName, long pModelBranchID, long pModelEditionID,
			IDataAccessModel pDataAccessModel, boolean pIncludeEditionNumberInNS, String dataLocationName, long dataBranchId, boolean dataEditionClosed) {
		// The model name is appended to the namespace base. With the edition flag set, model
		// branch 2 and edition 5 add the suffix "/2.5".
		mTargetNameSpace = new StringBuilder("http://www.vendor.example/xml/ws/1.0/data/").append(pModelName).toString();
		if (pIncludeEditionNumberInNS) {
			mTargetNameSpace = new StringBuilder(String.valueOf(mTargetNameSpace)).append("/").append(pModelBranchID).append(".").append(pModelEditionID).toString();
		}
		this.mDataAccessModel = pDataAccessModel;
		// Parameter types share the service target namespace.
		this.mParameterTypesTargetNamespace = mTargetNameSpace;
		this.dataLocationName = dataLocationName;
		this.dataBranchId = dataBranchId;
		this.dataEditionClosed = dataEditionClosed;
	}

	public SpecificWSModelBuilder(String pModelName, long pModelBranchID, long pModelEditionID,
			IDataAccessModel pDataAccessModel, boolean pIncludeEditionNumberInNS) {
		// Without data location details the location is null, the branch is 0 and the edition is
		// open. These values reach only the integration load operations.
		this(pModelName, pModelBranchID, pModelEditionID, pDataAccessModel, pIncludeEditionNumberInNS, null, 0l, false);
	}

	private List<IView> getStandardViews(List<IView> pViews) {
		return ListUtil.filter(pViews, new Predicate<IView>() {
			
			@Override
			public boolean apply(IView pObject) {
				// The global model exposes only standard views.
				return pObject.isStandard();
			}
		});
	}

	/**
	 * Create a webservice model exposing the standard views.
	 * 
	 * @param pServiceName Service name.
	 * @return WebServiceModel The webservice model.
	 */
	public WebServiceModel createGlobalWSModel(String pServiceName) {
		return createWSModel(pServiceName, getStandardViews(mDataAccessModel.getViews()));
	}

	/**
	 * Create the integration load webservice model.
	 * 
	 * @param pServiceName Service name.
	 * @return WebServiceModel The webservice model.
	 */
	public WebServiceModel createIntegrationLoadWSModel(String pServiceName) {
		WebServiceModel model = new WebServiceModel();
		model.setServiceTargetNameSpace(mTargetNameSpace);
		model.setServiceName(pServiceName);
		XmlSchemaCollection schemaCollection = new XmlSchemaCollection();
		// Each model build replaces the types schema and XSDUtil, so types are never shared
		// between two models built by one builder. The helper methods below all write into this
		// current schema, so one instance must not build two models at the same time.
		mTypesSchema = new XmlSchema(mParameterTypesTargetNamespace, schemaCollection);
		mXSD = new XSDUtil(mTypesSchema);
		mTypesSchema.setAttributeFormDefault(XmlSchemaForm.UNQUALIFIED);
		mTypesSchema.setElementFormDefault(XmlSchemaForm.UNQUALIFIED);
		NamespaceMap nsContextMap = new NamespaceMap();
		nsContextMap.add("xsd", "http://www.w3.org/2001/XMLSchema");
		// "tns" binds to the target namespace so type references written into the schema resolve
		// to the types defined here.
		nsContextMap.add("tns", mTypesSchema.getTargetNamespace());
		mTypesSchema.setNamespaceContext(nsContextMap);

		// This one map is passed to every integration operation. It is keyed by the String
		// constants and by IDataAccessModel.class.
		Map<Object, Object> integParameters = new HashMap<Object, Object>();
		integParameters.put(DATA_LOCATION_NAME, dataLocationName);
		integParameters.put(DATA_BRANCH_ID, dataBranchId);
		integParameters.put(DATA_EDITION_CLOSED, dataEditionClosed);
		integParameters.put(IDataAccessModel.class, mDataAccessModel);

		final List<IView> sourceViews = ListUtil.filter(mDataAccessModel.getViews(), new Predicate<IView>() {
			@Override
			public boolean apply(IView object) {
				// Only views whose type is "SDE" are exposed for integration loads.
				return "SDE".equals(object.getViewType());
			}
		});

		String operationName = "persistRecordsInLoad";
		WebServiceOperation op = model.addOperation(operationName, PersistRecordListOperationInvoker.class, integParameters);
		op.addInputParameter(LOAD_ID, XSDUtil.XSD_LONG, false);
		op.addInputParameter(PAYLOAD_PARAM, new QName(mParameterTypesTargetNamespace, "LoadRows"), false);
		// This is not guarded by a getTypeByName check the way the other create methods are. It
		// relies on running once, right after the fresh schema above is created.
		createIntegrationLoadLoadRowsType(sourceViews);
		
		for (IView iView : sourceViews) {
			// Operation and type names use the entity name, not the view name. With entity
			// Customer the operation is getCustomerListFromLoad and the types are Customer and
			// Customer_List. Because of the getTypeByName guards, two views on one entity share
			// the types of whichever view comes first.
			String operationName1 = new StringBuilder("get").append(iView.getEntity().getName()).append("ListFromLoad").toString();
			WebServiceOperation op1 = model.addOperation(operationName1, GetIntegrationLoadRecordListOperationInvoker.class, Collections.singletonMap(
					(Object) IView.class, iView));
			QName queryQName = getSemQLFilterTypeQName();
			op1.addInputParameter(LOAD_ID, XSDUtil.XSD_LONG, false);
			op1.addInputParameter(QUERY_PARAM, queryQName, false);
			// The filter type is shared by all list operations and is only created on the first
			// iteration.
			createSemQLFilterType();
			op1.setOutput(new WebServiceOperationOutput(getIntegrationLoadRecordListTypeQName(iView), false));
			createIntegrationLoadRecordListType(iView);
		}

		operationName = "getNewLoadId";

		WebServiceOperation op1 = model.addOperation(operationName, GetNewLoadIdOperationInvoker.class, integParameters);
		op1.addInputParameter(PROGRAM_NAME, XSDUtil.XSD_STRING, false);
		op1.addInputParameter(LOAD_DESCRIPTION, XSDUtil.XSD_STRING, true);
		op1.setOutput(new WebServiceOperationOutput(XSDUtil.XSD_LONG, false));

		operationName = "submitLoad";

		WebServiceOperation op2 = model.addOperation(operationName, SubmitLoadOperationInvoker.class, integParameters);
		op2.addInputParameter(LOAD_ID, XSDUtil.XSD_LONG, false);
		op2.addInputParameter(JOB_NAME, XSDUtil.XSD_STRING, false);
		op2.setOutput(new WebServiceOperationOutput(XSDUtil.XSD_LONG, false));

		operationName = "cancelLoad";

		WebServiceOperation op3 = model.addOperation(operationName, CancelLoadOperationInvoker.class, integParameters);
		op3.addInputParameter(LOAD_ID, XSDUtil.XSD_LONG, false);
		
		operationName = "loadAndSubmitRecords";

		WebServiceOperation op4 = model.addOperation(operationName, LoadAndSubmitRecordsOperationInvoker.class, integParameters);
		op4.addInputParameter(PROGRAM_NAME, XSDUtil.XSD_STRING, false);
		op4.addInputParameter(LOAD_DESCRIPTION, XSDUtil.XSD_STRING, true);
		op4.addInputParameter(JOB_NAME, XSDUtil.XSD_STRING, false);
		op4.addInputParameter(PAYLOAD_PARAM, new QName(mParameterTypesTargetNamespace, "LoadRows"), false);
		op4.setOutput(new WebServiceOperationOutput(XSDUtil.XSD_LONG, false));

		// The schema is attached last, after every operation has added its types.
		model.setXMLSchema(mTypesSchema);

		return model;
	}


	private WebServiceModel createWSModel(String pServiceName, List<IView> pExposedViews) {
		WebServiceModel model = new WebServiceModel();
		model.setServiceTargetNameSpace(mTargetNameSpace);
		model.setServiceName(pServiceName);
		XmlSchemaCollection schemaCollection = new XmlSchemaCollection();
		mTypesSchema = new XmlSchema(mParameterTypesTargetNamespace, schemaCollection);
		mXSD = new XSDUtil(mTypesSchema);
		mTypesSchema.setAttributeFormDefault(XmlSchemaForm.UNQUALIFIED);
		mTypesSchema.setElementFormDefault(XmlSchemaForm.UNQUALIFIED);
		NamespaceMap nsContextMap = new NamespaceMap();
		nsContextMap.add("xsd", "http://www.w3.org/2001/XMLSchema");
		nsContextMap.add("tns", mTypesSchema.getTargetNamespace());
		mTypesSchema.setNamespaceContext(nsContextMap);

		List<IView> exposedViews = pExposedViews;
		for (IView view : exposedViews) {
			// This single immutable map is handed to both operations for the view.
			Map<Object, Object> invokerParameters = Collections.singletonMap((Object) IView.class, view);
			// For view Customer this creates getCustomer_Record and getCustomer_List, with types
			// Customer_Key, Customer_Record and Customer_List.
			String operationName = new StringBuilder("get").append(view.getViewName()).append("_Record").toString();
			WebServiceOperation op = model.addOperation(operationName, GetRecordOperationInvoker.class, invokerParameters);
			op.addInputParameter(RECORD_KEY, getRecordKeyTypeQName(view), false);
			createRecordKeyType(view);
			op.setOutput(new WebServiceOperationOutput(getRecordTypeQName(view, mParameterTypesTargetNamespace), true));
			createRecordType(view);
			String operationName1 = new StringBuilder("get").append(view.getViewName()).append("_List").toString();
			WebServiceOperation op1 = model.addOperation(operationName1, GetRecordListOperationInvoker.class, invokerParameters);
			QName queryQName = getSemQLFilterTypeQName();
			op1.addInputParameter(QUERY_PARAM, queryQName, false);
			createSemQLFilterType();
			op1.setOutput(new WebServiceOperationOutput(getRecordListTypeQName(view, mParameterTypesTargetNamespace), false));
			createRecordListType(view);
		}

		model.setXMLSchema(mTypesSchema);

		return model;
	}

	/**
	 * Create the XSD type for record list.
	 * 
	 * @see {@link #getRecordListTypeQName(IView, String)}
	 * @param pView The view.
	 */
	private void createRecordListType(IView pView) {
		QName name = getRecordListTypeQName(pView, mParameterTypesTargetNamespace);
		XmlSchemaType type = mTypesSchema.getTypeByName(name);
		if (type == null) {
			// The list element refers to the record type by name, so the record type must exist in
			// the schema. This call does nothing if it already does.
			createRecordType(pView);
			XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
			QName recordTypeQName = getRecordTypeQName(pView, mParameterTypesTargetNamespace);
			mXSD.addElementList(seq, recordTypeQName.getLocalPart(), recordTypeQName);
		}
	}
	
	private void createIntegrationLoadRecordListType(IView pView) {
		QName name = getIntegrationLoadRecordListTypeQName(pView);
		XmlSchemaType type = mTypesSchema.getTypeByName(name);
		if (type == null) {
			createIntegrationLoadRecordType(pView);
			XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
			QName recordTypeQName = getIntegrationLoadRecordTypeQName(pView);
			mXSD.addElementList(seq, recordTypeQName.getLocalPart(), recordTypeQName);
		}
	}	
	
	/**
	 * Create the XSD type for semQL filter.
	 * 
	 * @see {@link #getSemQLFilterTypeQName()}
	 */
	private void createSemQLFilterType() {
		QName name = getSemQLFilterTypeQName();
		XmlSchemaType type = mTypesSchema.getTypeByName(name);
		if (type == null) {
			XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
			mXSD.addElement(seq, SEMQL_CONDITION, XSDUtil.XSD_STRING, false);
			// OrderByCriteria may repeat from zero to unbounded times, and Long.MAX_VALUE is the
			// unbounded marker. Each occurrence is a string with an optional boolean "descending"
			// attribute that defaults to false, for example descending="true" with content Name.
			XmlSchemaElement orderByCriteria = new XmlSchemaElement(mTypesSchema, false);
			orderByCriteria.setName(ORDER_BY_CRITERIA);
			orderByCriteria.setMinOccurs(0);
			orderByCriteria.setMaxOccurs(Long.MAX_VALUE);
			seq.getItems().add(orderByCriteria);
			// Add the complex type with the value and attributes.
			XmlSchemaComplexType orderByCriteriaType = new XmlSchemaComplexType(mTypesSchema, false);
			orderByCriteria.setType(orderByCriteriaType);
			XmlSchemaSimpleContent simpleContent = new XmlSchemaSimpleContent();
			orderByCriteriaType.setContentModel(simpleContent);
			XmlSchemaSimpleContentExtension extension = new XmlSchemaSimpleContentExtension();
			simpleContent.setContent(extension);
			extension.setBaseTypeName(XSDUtil.XSD_STRING);
			XmlSchemaAttribute descendingAttributes = new XmlSchemaAttribute(mTypesSchema, false);
			descendingAttributes.setName(ORDER_BY_DESCENDING);
			descendingAttributes.setUse(XmlSchemaUse.OPTIONAL);
			descendingAttributes.setDefaultValue("false");
			descendingAttributes.setSchemaTypeName(XSDUtil.XSD_BOOLEAN);
			List<XmlSchemaAttributeOrGroupRef> attributes = new ArrayList<XmlSchemaAttributeOrGroupRef>();
			attributes.add(descendingAttributes);
			extension.setAttributes(attributes);
			// End of ORDER BY Complexe Type.
			mXSD.addElement(seq, USE_DEFAULT_ORDER_BY, XSDUtil.XSD_BOOLEAN, false);
			mXSD.addElement(seq, START_INDEX, XSDUtil.XSD_LONG, false);
			mXSD.addElement(seq, PAGE_SIZE, XSDUtil.XSD_INT, false);
		}
	}

	/**
	 * Creates the XSD type for a complex type of a view attribute.
	 * <ul>
	 * <li>If the attribute is not complex, this method returns the XSD type of
	 * its DataTypeInfo.
	 * <li>If the attribute is complex, this method returns a QName of a newly
	 * created XSD type.
	 * </ul>
	 * 
	 * @see {@link #createComplexTypeType(IComplexType)},
	 *      {@link #getXSDType(DataTypeInfo)}
	 * @param pViewAttr The view attribute.
	 * @return QName The QName of the XSD Type.
	 */
	private QName getXSDTypeForViewAttribute(IViewAttribute<?> pViewAttr) {
		final IAttribute iAttribute = pViewAttr.getAttribute();
		if (iAttribute instanceof IComplexAttribute) {
			IComplexAttribute cplxAttr = (IComplexAttribute) iAttribute;
			QName complexTypeQName = createComplexTypeType(cplxAttr.getComplexType());
			return complexTypeQName;
		} else {
			return getXSDType(pViewAttr.getDataTypeInfo());
		}
	}

	/**
	 * Returns the XSD type for a DataTypeInfo.
	 * <ul>
	 * <li>If the DataTypeInfo refers to a Lov, this method returns the QName of
	 * a newly created XSD Type
	 * <li>If the DataTypeInfo does not refers to a Lov, this method returns the
	 * xsd type that maps the DataTypeInfo.
	 * </ul>
	 * 
	 * @param dataTypeInfo The DataTypeInfo
	 * @return QName The QName representating the XSD Type
	 */
	private QName getXSDType(DataTypeInfo dataTypeInfo) {
		// A LOV takes precedence over the logical type. The multi-valued flag only has an effect
		// for LOV-backed types.
		if (dataTypeInfo.getLov() != null) {
			return createLOVType(dataTypeInfo.getLov(), dataTypeInfo.isMultiValued());
		} else {
			return getXSDType(dataTypeInfo.getLogicalType());
		}
	}

	/**
	 * Returns the QName of the xsd type that maps the logicalType.
	 * 
	 * @param logicalType The logical type.
	 * @return QName The QName of the related XSD type.
	 */
	private static QName getXSDType(LogicalDataType logicalType) {
		// DATETIME maps to xsd:date and TIMESTAMP to xsd:dateTime. UUID and LONG_TEXT are plain
		// strings. A null logical type throws NullPointerException at the switch.
		switch (logicalType) {
		case BINARY:
			return XSDUtil.XSD_BASE64;
		case BOOLEAN:
			return XSDUtil.XSD_BOOLEAN;
		case BYTE_INTEGER:
			return XSDUtil.XSD_BYTE;
		case DATETIME:
			return XSDUtil.XSD_DATE;
		case DECIMAL:
			return XSDUtil.XSD_DECIMAL;
		case INTEGER:
			return XSDUtil.XSD_INT;
		case LONG_INTEGER:
			return XSDUtil.XSD_LONG;
		case LONG_TEXT:
			return XSDUtil.XSD_STRING;
		case SHORT_INTEGER:
			return XSDUtil.XSD_SHORT;
		case STRING:
			return XSDUtil.XSD_STRING;
		case TIMESTAMP:
			return XSDUtil.XSD_DATETIME;
		case UUID:
			return XSDUtil.XSD_STRING;
		}
		// Reached only by a logical type with no case above.
		throw new RuntimeException("Unsupported logical type: " + logicalType);
	}

	/**
	 * Create a LoadRows XSD Type.
	 * 
	 * @param views The source views.
	 */
	private void createIntegrationLoadLoadRowsType( List<IView> views) {
		// The payload carries an optional publisher ID, then a choice of one record element per
		// source view.
		XmlSchemaSequence seq = mXSD.createSequenceType("LoadRows", null);
		mXSD.addElement(seq, PUBLISHER_PARAM, XSDUtil.XSD_STRING, true);
		XmlSchemaChoice choice = mXSD.addChoice(seq, true);
		for (IView iView : views) {
			createIntegrationLoadRecordType(iView);
			QName type = getIntegrationLoadRecordTypeQName(iView);
			mXSD.addElement(choice, type.getLocalPart(), type, false);
		}
	}

	/**
	 * Create a record key XSD Type.
	 * 
	 * @param pView The view.
	 */
	private void createRecordKeyType(IView pView) {
		QName name = getRecordKeyTypeQName(pView);
		XmlSchemaType type = mTypesSchema.getTypeByName(name);
		if (type == null) {
			XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
			// Key elements come from the view's object-by-ID binding. Bind values without a view
			// attribute add no element.
			List<BindValue> bindValues = pView.getObjectByIDBinding().getBindValues();
			for (BindValue bindValue : bindValues) {
				IViewAttribute<?> iViewAttribute = bindValue.getViewAttribute();
				if (iViewAttribute != null) {
					XmlSchemaElement attrElement = mXSD.addElement(seq, iViewAttribute.getName(), getXSDTypeForViewAttribute(iViewAttribute), true);
					XSDUtil.setDocumentation(attrElement, getDocumentation(iViewAttribute));
				}
			}
		}
	}

	/**
	 * Create a record XSD Type.
	 * 
	 * @param pView The View
	 */
	private void createRecordType(IView pView) {
		QName name = getRecordTypeQName(pView, mParameterTypesTargetNamespace);
		XmlSchemaType type = mTypesSchema.getTypeByName(name);
		if (type == null) {
			XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
			List<IViewAttribute<? extends IAttribute>> allAttributes = pView.getAttributes();
			for (IViewAttribute<? extends IAttribute> iViewAttribute : allAttributes) {
				// Complex-atomic attributes are skipped so the record holds each complex attribute
				// once, as its nested complex type, and not also as its flattened parts.
				if (!(iViewAttribute.getAttribute() instanceof IComplexAtomicAttribute)) {
					XmlSchemaElement attrElement = mXSD.addElement(seq, iViewAttribute.getName(), getXSDTypeForViewAttribute(iViewAttribute), false);
					XSDUtil.setDocumentation(attrElement, getDocumentation(iViewAttribute));
				}
			}
		}
	}

	
	/**
	 * Create an integration load record XSD Type.
	 * 
	 * @param pView The View
	 */
	private void createIntegrationLoadRecordType(IView pView) {
		QName name = getIntegrationLoadRecordTypeQName(pView);
		XmlSchemaType type = mTypesSchema.getTypeByName(name);
		if (type == null) {
			XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
			List<IViewAttribute<? extends IAttribute>> allAttributes = pView.getAttributes();
			for (IViewAttribute<? extends IAttribute> iViewAttribute : allAttributes) {
				// A complex attribute is always kept, as a nested complex type. Any other
				// attribute is dropped when it is complex-atomic or when IntegrationLoadService
				// denies it in a web service request. The load record type therefore never lists
				// the atomic parts of a complex attribute a second time.
				if (!(iViewAttribute.getAttribute() instanceof IComplexAttribute) && (iViewAttribute.getAttribute() instanceof IComplexAtomicAttribute || IntegrationLoadService.isAttributeDeniedInWsRequest(iViewAttribute))) {
					continue;
				}
				XmlSchemaElement attrElement = mXSD.addElement(seq, iViewAttribute.getName(), getXSDTypeForViewAttribute(iViewAttribute), false);
				XSDUtil.setDocumentation(attrElement, getDocumentation(iViewAttribute));
			}
		}
	}
	
	/**
	 * Create a LOV XSD Type.
	 * 
	 * @param pLov The Lov.
	 * @param pMultiValued true if the associated DataTypeInfo is multi valued.
	 *            In this case, a complexType is created.
	 * @return The LOV Type qualified name.
	 */
	private QName createLOVType(ILov pLov, boolean pMultiValued) {
		// A single-valued LOV becomes a string restriction with one enumeration facet per LOV
		// value code. For a LOV named Country the type is Country_LOV.
		if (!pMultiValued) {
			QName name = getLOVTypeQName(pLov, false);
			if (mTypesSchema.getTypeByName(name) == null) {
				XmlSchemaSimpleType lovType = new XmlSchemaSimpleType(mTypesSchema, true);
				lovType.setName(name.getLocalPart());
				XSDUtil.setDocumentation(lovType, getDocumentation(pLov));
				XmlSchemaSimpleTypeRestriction restriction = new XmlSchemaSimpleTypeRestriction();
				lovType.setContent(restriction);
				restriction.setBaseTypeName(XSDUtil.XSD_STRING);
				for (ILovValue lovValue : pLov.getLovValues()) {
					XmlSchemaEnumerationFacet enumValueFacet = new XmlSchemaEnumerationFacet(lovValue.getCode(), false);
					XSDUtil.setDocumentation(enumValueFacet, getDocumentation(lovValue));
					restriction.getFacets().add(enumValueFacet);
				}
			}
			return name;
		} else {
			// A multi-valued LOV becomes a sequence of repeated "value" elements of the
			// single-valued type, for example Country_MultiValuedLOV. The recursive call creates
			// Country_LOV first if it is missing.
			QName name = getLOVTypeQName(pLov, true);
			XmlSchemaType type = mTypesSchema.getTypeByName(name);
			if (type == null) {
				XmlSchemaSequence seq = mXSD.createSequenceType(name.getLocalPart(), null);
				mXSD.addElementList(seq, MULTI_VALUE_ELEMENT_NAME, createLOVType(pLov, false));
			}
			return name;
		}
	}

	/**
	 * Get the documentation associated to the represented object.
	 * 
	 * @param pRepresentedObject The represented object to be documented.
	 * @return The associated Text element.
	 */
	private Text getDocumentation(Object pRepresentedObject) {
		// LOVs, LOV values, complex types and definition attributes take their labels from the
		// model's label provider. Everything else takes them from the data access model's
		// provider. Both are cast to IRuntimeLabelProvider, so a provider of any other type fails
		// with ClassCastException.
		Object labelProvider = mDataAccessModel.getLabelProvider();
		if (pRepresentedObject instanceof ILov || pRepresentedObject instanceof ILovValue || pRepresentedObject instanceof IComplexType || pRepresentedObject instanceof IDefinitionAttribute) {
			labelProvider = mDataAccessModel.getModel().getLabelProvider();
		}
		// Documentation follows the JVM default locale, so the same model can produce differently
		// worded schemas on differently configured servers.
		Locale docLocale = Locale.getDefault();
		String label = ((IRuntimeLabelProvider) labelProvider).getLabel(pRepresentedObject, docLocale);
		String description = ((IRuntimeLabelProvider) labelProvider).getDescription(pRepresentedObject, docLocale);
		String docContent = null;
		if (StringUtils.hasText(description)) {
			// With label "Name" and description "Customer name" this gives "Name: Customer name".
			// A null label becomes the text "null". Without a description the label alone is used,
			// even if it is null.
			docContent = new StringBuilder(String.valueOf(label)).append(": ").append(description).toString();
		} else {
			docContent = label;
		}
		// One DOM document is created lazily and owns every documentation text node made by this
		// builder. A ParserConfigurationException is rethrown unchecked.
		if (mXMLDocument == null) {
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
			try {
				DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
				mXMLDocument = documentBuilder.newDocument();
			} catch (ParserConfigurationException e) {
				throw new RuntimeException(e);
			}
		}
		return mXMLDocument.createTextNode(docContent);
	}

	/**
	 * Get the LOV Type Qualified name
	 * 
	 * @param pLov The LOV
	 * @param pMultiValued true if the associated DataTypeInfo is multi valued.
	 *            In this case, a complexType is created, so the name is the LOV
	 *            name suffixed with "_MultiValuedLOV".
	 * @return The qualified name.
	 */
	private QName getLOVTypeQName(ILov pLov, boolean pMultiValued) {
		if (pMultiValued)
			return new QName(mParameterTypesTargetNamespace, new StringBuilder(String.valueOf(pLov.getName())).append("_MultiValuedLOV").toString());
		else
			return new QName(mParameterTypesTargetNamespace, new StringBuilder(String.valueOf(pLov.getName())).append("_LOV").toString());
	}

	/**
	 * Create a complex type XSD Type
	 * 
	 * @param pComplexType The Complex type
	 * @return QName The qualified name
	 */
	private QName createComplexTypeType(IComplexType pComplexType) {
		QName qname = getComplexTypeTypeQName(pComplexType, mParameterTypesTargetNamespace);
		if (mTypesSchema.getTypeByName(qname) == null) {
			XmlSchemaSequence seq = mXSD.createSequenceType(qname.getLocalPart(), getDocumentation(pComplexType));
			List<IDefinitionAttribute> attributes = pComplexType.getDefinitionAttributes();
			for (IDefinitionAttribute iDefinitionAttribute : attributes) {
				// Definition attributes go through the DataTypeInfo mapping, so their types are
				// only LOV or simple types, never nested complex types.
				XmlSchemaElement attrElement = mXSD.addElement(seq, iDefinitionAttribute.getName(), getXSDType(iDefinitionAttribute.getDataTypeInfo()), false);
				XSDUtil.setDocumentation(attrElement, getDocumentation(iDefinitionAttribute));
			}
		}
		return qname;
	}

	/**
	 * Complex Type Qualified Name
	 * 
	 * @param pComplexType The complex type.
	 * @param pNamespace The namespace.
	 * @return QName The qualified name.
	 */
	private QName getComplexTypeTypeQName(IComplexType pComplexType, String pNamespace) {
		// Complex type Address gives Address_Type.
		return new QName(pNamespace, new StringBuilder(String.valueOf(pComplexType.getName())).append("_Type").toString());
	}

	/**
	 * Get the qualified name of view record list type.
	 * 
	 * @param pView The view
	 * @param pNamespace The namespace
	 * @return QName The qualified name
	 */
	private QName getRecordListTypeQName(IView pView, String pNamespace) {
		return new QName(pNamespace, new StringBuilder(String.valueOf(pView.getViewName())).append("_List").toString());
	}

	/**
	 * Get the qualified name of the integration load record list type.
	 * 
	 * @param pView The view
	 * @return QName The qualified name
	 */
	private QName getIntegrationLoadRecordListTypeQName(IView pView) {
		return new QName(mParameterTypesTargetNamespace, new StringBuilder(String.valueOf(pView.getEntity().getName())).append("_List").toString());
	}

	/**
	 * Get the qualified name of the integration load record type.
	 * 
	 * @param pView The view
	 * @return QName The qualified name
	 */
	private QName getIntegrationLoadRecordTypeQName(IView pView) {
		// The integration record type is named by the bare entity name, so it has no suffix.
		return new QName(mParameterTypesTargetNamespace, pView.getEntity().getName());
	}
	/**
	 * Get the qualified name of view record type.
	 * 
	 * @param pView The view
	 * @param pNamespace The namespace
	 * @return QName The qualified name
	 */
	private QName getRecordTypeQName(IView pView, String pNamespace) {
		return new QName(pNamespace, getRecordTypeName(pView));
	}

	/**
	 * Returns the Record XSD Type name.
	 * 
	 * @param pView The view.
	 * @return String The Record XSD Type Name.
	 */
	public static String getRecordTypeName(IView pView) {
		// View Customer gives Customer_Record.
		return new StringBuilder(String.valueOf(pView.getViewName())).append("_Record").toString();
	}

	/**
	 * SemQLFilter Qualified Name for the query parameter.
	 * 
	 * @return QName The qualified name.
	 */
	public QName getSemQLFilterTypeQName() {
		// Every operation uses the same filter type name, so only one filter type exists per
		// schema.
		return new QName(mParameterTypesTargetNamespace, "SemQLFilterQueryType");
	}

	/**
	 * RecordKey Qualified Name for a view.
	 * 
	 * @param pView The view.
	 * @return QName The qualified name.
	 */
	public QName getRecordKeyTypeQName(IView pView) {
		return new QName(mParameterTypesTargetNamespace, new StringBuilder(String.valueOf(pView.getViewName())).append("_Key").toString());
	}
}

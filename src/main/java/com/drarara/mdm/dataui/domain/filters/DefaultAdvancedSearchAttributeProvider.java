/*
 * Builds the list of attributes offered in an advanced search, either for the context's own view
 * or for a record reached through a single-record SemQL expression. The target context and view
 * are resolved from the data access model. The list then takes each public view attribute the
 * current user may read, followed by each public many-to-one reference navigation. When an
 * expression is given, it is prefixed to every SemQL expression. Plain attributes also carry a
 * value descriptor built for their data type.
 */
package com.drarara.mdm.dataui.domain.filters;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.security.DataModelAuthorizationService;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.impl.ValueDescriptorFactory;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.infra.i18n.I18NKeyUtils;
import com.drarara.mdm.dataui.infra.i18n.MessageKeyFactory;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IManyToOneReferenceNavigation;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.dataaccess.IViewAttribute;
import com.drarara.mdm.runtime.model.dataaccess.IViewNavigation;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

public class DefaultAdvancedSearchAttributeProvider implements AdvancedSearchAttributeProvider {

	private final DataAccessModelProvider dataAccessModelProvider;
	private final DataModelService dataModelService;
	private final DataModelAuthorizationService authorizationService;

	public DefaultAdvancedSearchAttributeProvider(
			final DataAccessModelProvider dataAccessModelProvider,
			final DataModelService dataModelService,
			final DataModelAuthorizationService authorizationService) {
		// Null dependencies fail with NullPointerException at construction instead of at the first
		// search.
		this.dataAccessModelProvider = Preconditions.checkNotNull(dataAccessModelProvider);
		this.dataModelService =  Preconditions.checkNotNull(dataModelService);
		this.authorizationService = Preconditions.checkNotNull(authorizationService);
	}

	@Override
	public Collection<AdvancedSearchAttribute> getAdvancedSearchAttributes(@Nullable String singleRecordExpression, DataAccessContext context) {
		Preconditions.checkNotNull(context);
		// Get target context and view
		final IDataAccessModel dataAccessModel = dataAccessModelProvider.getDataModel(context.getDloc());
		final IView srcView = dataAccessModel.getView(context.getEntity(), context.getViewType());
		final IView trgView;
		final DataAccessContext trgContext;
		// A null or empty expression means searching the context's own entity. Otherwise the
		// expression is resolved into a referenced context, whose entity and view type select the
		// target view from the same data access model.
		if(Strings.isNullOrEmpty(singleRecordExpression)) {
			trgView = srcView;
			trgContext = context;
		} else {
			trgContext = dataModelService.forExpression().getReferencedContext(context, singleRecordExpression);
			trgView = dataAccessModel.getView(trgContext.getEntity(), trgContext.getViewType());
		}
		// Insertion order is kept: view attributes in the order getPublicAttributes returns them,
		// then reference navigations.
		Collection<AdvancedSearchAttribute> attributes = new LinkedList<AdvancedSearchAttribute>();
		// Compute view attributes
		for (IViewAttribute<?> attr : trgView.getPublicAttributes()) {
			// Exclude unauthorized attributes
			if(authorizationService.isReadAuthorizedSemqlValueExpression(attr.getName(), trgContext, getCurrentUserRoles())) {
				// Read authorization is checked against trgContext, the entity actually searched,
				// while labels and value descriptors use the original context's dloc. Example:
				// expression "Customer" and attribute "Name" give the SemQL "Customer.Name"; with
				// no expression the result is just "Name".
				attributes.add(AdvancedSearchAttribute.builder()
						.labelKey(MessageKey.create(I18NKeyUtils.getLabelTranslationKey(attr), context.getDloc()))
						.semqlExpression(Strings.isNullOrEmpty(singleRecordExpression) ? attr.getName() : singleRecordExpression +"." + attr.getName())
						.valueDescriptor(new ValueDescriptorFactory(context.getDloc(), new MessageKeyFactory(context.getDloc())).createValueDescriptor(attr.getDataTypeInfo()))
						.build());
			}
		}
		// Compute N:1 attributes
		for(IManyToOneReferenceNavigation ref : trgView.getManyToOneReferenceNavigations().stream().filter(IViewNavigation::isPublic).collect(Collectors.toList())) {
			// References are filtered only on isPublic, with no read authorization check, and get
			// no value descriptor. The label key comes from the reference's to-role label.
			attributes.add(AdvancedSearchAttribute.builder()
					.labelKey(MessageKey.create(I18NKeyUtils.getToRoleLabelTranslationKey(ref.getReference()),context.getDloc()))
					.semqlExpression(Strings.isNullOrEmpty(singleRecordExpression) ? ref.getName() : singleRecordExpression +"." + ref.getName())
					.build());
		}

		return attributes;
	}

	/**
	 * @return The roles of the current user.
	 */
	private Set<String> getCurrentUserRoles() {
		// Roles are read again from SecurityContextHolder for each attribute checked.
		return SecurityContextHolder.getUserRoles();
	}


}

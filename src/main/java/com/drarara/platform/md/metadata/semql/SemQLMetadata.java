package com.drarara.platform.md.metadata.semql;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.mdm.backend.runtime.bindings.BindVariableProviderFactory;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.semql.SemQLAttributeProviderRegistry;
import com.drarara.platform.language.semql.parsing.SemQLParser.ElementType;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProvider;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpressionProviders;
import com.drarara.platform.language.semql.parsing.bindvariable.BindVariableProvider;
import com.drarara.platform.md.domain.model.Entity;

/**
 * Object holding {@link SemQLMetadata}
 * 
 *
 */
public class SemQLMetadata {

    /**
     * Fixed at construction; it selects how the SemQL text is parsed, for example as CONDITION,
     * EXPRESSION or ORDER_BY_LIST.
     */
    private final ElementType elementType;

    /**
     * constructor
     * 
     * @param pElementType
     *            the {@link ElementType}
     */
    public SemQLMetadata(final ElementType pElementType) {
        elementType = pElementType;
    }

    /**
     * @return the elementType
     */
    public ElementType getElementType() {
        return elementType;
    }

    /**
     * Get the {@link SemQLAttributeExpressionProvider} for the current context.
     * 
     * @param logicalModel
     *            the {@link IModel}
     * @param semQLModel
     *            the {@link SemQLAttributeProviderRegistry}
     * @param domainSubject
     *            the current {@link IDomainSubject}
     * @return the {@link SemQLAttributeExpressionProvider}
     */
    public SemQLAttributeExpressionProvider getAttributeProvider(final IModel logicalModel,
            final SemQLAttributeProviderRegistry semQLModel, final IDomainSubject domainSubject) {
        // By default no attributes can be resolved; this suits properties tied to no entity.
        return SemQLAttributeExpressionProviders.emptyAttributeProvider();
    }

    /**
     * Get the {@link BindVariableProvider} for the current context.
     * 
     * @param logicalModel
     *            the {@link IModel}
     * @param domainSubject
     *            the current {@link IDomainSubject}
     * @return the {@link BindVariableProvider}
     */
    public BindVariableProvider getBindVariableProvider(final IModel logicalModel, final IDomainSubject domainSubject) {
        // The default bind variables depend only on the logical model, never on the subject.
        return BindVariableProviderFactory.createDefaultBindVariableProvider(logicalModel);
    }

    /**
     * Get the {@link Entity} for the current context.
     * 
     * @param domainSubject
     *            the current {@link IDomainSubject}
     * @return the {@link Entity}
     */
    public Entity getEntity(final IDomainSubject domainSubject) {
        // Null by default. Any subclass whose getAttributeProvider resolves through getEntity must
        // override this, or the getName call there throws NullPointerException.
        return null;
    }

    /**
     * Get the {@link IDomainSubject} to focus of the current context. By
     * default returns the the current context. Can be overriden by the SemQL
     * Metadata to work on another domainSubject than the default one. eg:
     * {@link EntityPrivGrant} uses the {@link ModelPrivGrant}
     * 
     * @param domainSubject
     *            the current {@link IDomainSubject}
     * @return the {@link IDomainSubject}
     */
    public IDomainSubject getSubjectToFocus(final IDomainSubject domainSubject) {
        // Identity by default; overrides may hand back a different, enclosing subject.
        return domainSubject;
    }
}

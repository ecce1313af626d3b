/*
 * Adds checks for fully qualified BOView transitions on top of the inherited SemQL validation: the
 * transition's SemQL text is required, and once it parses cleanly, the entity its navigation path
 * reaches must match the entity of the transition's target BOView entity. For other transition
 * types, validate adds only what the superclass reports and createValidationMessages adds nothing.
 */
package com.drarara.platform.md.validation.validators;

import com.google.common.base.Strings;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.validation.messages.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.semql.dataaccess.SemQLDataAccessNodePath;
import com.drarara.platform.language.semql.parsing.ParsingResult;
import com.drarara.platform.language.semql.parsing.ast.AttributeSpecExpr;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttrExpressionUtil;
import com.drarara.platform.language.semql.parsing.attributes.SemQLAttributeExpression;
import com.drarara.platform.md.domain.model.BOViewTransition;
import com.drarara.platform.md.domain.model.TransitionType;
import com.drarara.platform.md.metadata.semql.SemQLMetadataRegistry;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

/**
 * Specific validation on transtiion SQL for Many Path Transition. A specific validation is made besides the classical SemQL validation.
 * The path must be valid to reach Target selected
 * 
 */
public class BOVIewTransitionManyPathSemQLValidator extends SemQLValidator
{

    /**
     * Overrides the superclass hook that turns a parse result into messages; because the super
     * call is skipped for transitions that are not fully qualified, their standard SemQL messages
     * are not produced here.
     */
    @Override
    protected void createValidationMessages( final IDomainSubject pValidatedSubject, final PropDef pValidatedSemQLPropDef,
                                             final ValidationReport report, final SemQLMetadataRegistry pSemQLMeta,
                                             final ParsingResult<?> parseResult )
    {
        BOViewTransition transition = ( BOViewTransition ) pValidatedSubject;

        // if the mode is Path Based the expressions are created by user not by generation. An specific validation is addressed in that case
        // but if all validation is passed, we add a validation to check the path vs . Target BOVIew Entity
        if( TransitionType.FULLY_QUALIFIED.equals( transition.getTransitionType() ) )
        {
            super.createValidationMessages( pValidatedSubject, pValidatedSemQLPropDef, report, pSemQLMeta, parseResult );
            // The path target is read only when the parse has no errors, so a broken expression
            // yields only the standard SemQL messages.
            if( !parseResult.hasErrors() )
            {
                SemQLAttributeExpression orig = ( ( ParsingResult<?> ) parseResult ).getSemQLAttribute( ( AttributeSpecExpr ) parseResult.getSemQLElement() );
                // Unwraps the parsed attribute expression to its data access path; the target view
                // of that path's navigation node gives the entity the path ends on.
                SemQLDataAccessNodePath attr = SemQLAttrExpressionUtil.unwrap( orig, SemQLDataAccessNodePath.class );
                final IEntity toEntity = attr.getNavigationNode().getToView().getEntity();

                if( transition.getTargetBOViewEntity() != null && transition.getTargetBOViewEntity().getEntity() != null )
                {
                    // Entities are compared by name, not by identity; for example, a path ending
                    // on Customer with a target whose entity is Contact reports Customer against
                    // Contact.
                    if( !toEntity.getName().equals( transition.getTargetBOViewEntity().getEntity().getName() ) )
                    {
                        report.addMessage( ModelValidationMessage.bOViewTransitionInvalidTarget( transition, toEntity.getName(),
                                                                                                 transition.getTargetBOViewEntity().getEntity().getName() ) );
                    }
                }
                else
                {
                    // A missing target BOView entity, or one with no entity, is reported with a
                    // null expected name.
                    report.addMessage( ModelValidationMessage.bOViewTransitionInvalidTarget( transition, toEntity.getName(), null ) );
                }

            }
        }
    }

    @Override
    public ValidationReport validate( final Object pObject, final IValidationContext pValidationContext )
    {
        final ValidationReport report = new ValidationReport();

        BOViewTransition transition = ( BOViewTransition ) pObject;

        if( TransitionType.FULLY_QUALIFIED.equals( transition.getTransitionType() ) )
        {
            // mandatory subject.
            final IDomainSubject subject = ( IDomainSubject ) pObject;
            final PropDef propDef = getPropDef();
            final String semQLText = ( String ) getPropValue( subject );

            // Null and empty text are reported as a denied null value, while text of only spaces
            // is not caught here.
            if( Strings.isNullOrEmpty( semQLText ) )
            {
                report.addMessage( MDAValidationMessage.nullPropValDenied( subject, propDef ) );
            }
        }

        // The superclass result is appended for every transition type, whether or not the text
        // check above ran.
        report.appendReport( super.validate( pObject, pValidationContext ) );

        return report;
    }

}

/*
 * Checks a dashboard parameter according to how its value is interpreted. SemQL values go through
 * the inherited SemQL validation, and any interpretation other than literal or SemQL yields the
 * shared empty report. A literal value is checked against the dashboard domain service taken from
 * the validation context. The parameter's owner (a form chart, a form dashboard or a
 * dashboard-opening action) supplies the dashboard application and chart or dashboard name. The
 * parameter must be known there, and its declared logical data type decides whether the text must
 * parse as a number or as an ISO 8601 timestamp.
 */
package com.drarara.platform.md.validation.validators;

import com.drarara.commons.util.time.DateUtils;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.mdm.dashboard.DashboardDomainService;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.md.core.metadata.ModelValidationContextFactory;
import com.drarara.platform.md.domain.model.AbstractDashboardParameter;
import com.drarara.platform.md.domain.model.ActionDashboardParameter;
import com.drarara.platform.md.domain.model.FormChart;
import com.drarara.platform.md.domain.model.FormChartParameter;
import com.drarara.platform.md.domain.model.FormDashboard;
import com.drarara.platform.md.domain.model.FormDashboardParameter;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.PropertyValueInterpreter;
import com.drarara.platform.md.validation.messages.ModelValidationMessage;

import java.math.BigDecimal;
import java.text.ParseException;

public class DashboardParameterValidator extends SemQLValidator {
    @Override
    public ValidationReport validate(final Object object, final IValidationContext pValidationContext) {
        final AbstractDashboardParameter param = (AbstractDashboardParameter) object;
        // A switch on an enum throws NullPointerException when the value is null, so a parameter
        // with no interpreter fails here instead of producing a report.
        switch (param.getValueInterpreter()) {
            case LITERAL:
                // The domain service is fetched only on the literal path, because the SemQL and
                // default paths never use it.
                final DashboardDomainService dashboardDomainService = ModelValidationContextFactory.getDashboardDomainService(pValidationContext);

                return validateLiteralParamValue(dashboardDomainService, param);
            case SEMQL:
                return super.validate(object, pValidationContext);

            default:
                return ValidationReport.EMPTY_REPORT;
        }
    }

    /**
     * Returns as soon as the parameter is reported unknown, so no data type is looked up for a
     * parameter its target does not define.
     */
    private ValidationReport validateLiteralParamValue(final DashboardDomainService dashboardDomainService, final AbstractDashboardParameter param) {
        final ValidationReport report = new ValidationReport();

        final String paramName = param.getName();

        final LogicalDataType dataType;

        if (param instanceof FormChartParameter) {
            final FormChart formChart = ((FormChartParameter) param).getFormChart();
            final String dashboardApplication = formChart.getDashboardApplication();
            final String chart = formChart.getChart();

            // Chart parameters must be filterable, not merely present, so a chart parameter that
            // is not filterable is also reported as unknown.
            if (!dashboardDomainService.isChartParameterFilterable(dashboardApplication, chart, paramName)) {
                report.addMessage(ModelValidationMessage.unknownChartParameter(param));
                return report;
            }

            dataType = dashboardDomainService.getChartParameterValueDataType(dashboardApplication, chart, paramName);

        } else if (param instanceof FormDashboardParameter) {
            final FormDashboard formDashboard = ((FormDashboardParameter) param).getFormDashboard();
            final String dashboardApplication = formDashboard.getDashboardApplication();
            final String dashboard = formDashboard.getDashboard();

            if (!dashboardDomainService.containsDashboardParameter(dashboardApplication, dashboard, paramName)) {
                report.addMessage(ModelValidationMessage.unknownDashboardParameter(param));
                return report;
            }

            dataType = dashboardDomainService.getDashboardParameterValueDataType(dashboardApplication, dashboard, paramName);

        } else if (param instanceof ActionDashboardParameter) {
            // This is the same lookup as for a form dashboard, except that the dashboard comes
            // from the action that opens it.
            final OpenDashboardAction action = ((ActionDashboardParameter) param).getDashboardAction();
            final String dashboardApplication = action.getDashboardApplication();
            final String dashboard = action.getDashboard();

            if (!dashboardDomainService.containsDashboardParameter(dashboardApplication, dashboard, paramName)) {
                report.addMessage(ModelValidationMessage.unknownDashboardParameter(param));
                return report;
            }

            dataType = dashboardDomainService.getDashboardParameterValueDataType(dashboardApplication, dashboard, paramName);

        } else {
            // Any other subclass is treated as a programming error and thrown rather than added to
            // the report as a model message.
            throw new IllegalStateException("Unsupported " + param.getClass().getName());
        }

        // Only the numeric and timestamp types constrain the literal, and any other data type
        // accepts whatever text is stored.
        switch (dataType) {
            case BYTE_INTEGER:
            case DECIMAL:
            case INTEGER:
            case LONG_INTEGER:
            case SHORT_INTEGER:
                try {
                    // All five numeric types share one decimal-syntax check, so "42", "12.5" and
                    // "1E3" pass even for INTEGER or BYTE_INTEGER, while "abc" adds a message
                    // naming the data type.
                    new BigDecimal(param.getValue());
                } catch (final NumberFormatException e) {
                    report.addMessage(ModelValidationMessage.invalidDashboardParameterDataType(param, dataType.name()));
                }
                break;
            case TIMESTAMP:
                try {
                    // A new format is created for every value, and a ParseException becomes the
                    // same data-type message, naming TIMESTAMP.
                    DateUtils.createIso8601DateFormat().parse(param.getValue());
                } catch (final ParseException e) {
                    report.addMessage(ModelValidationMessage.invalidDashboardParameterDataType(param, dataType.name()));
                }
                break;
        }

        return report;
    }
}

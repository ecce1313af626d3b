package com.drarara.mdm.datahub.engine.integjob.impl.interpreter;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.io.ResourceLoader;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.ObjectFactory;
import com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb.TaskListTpl;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.InputStream;

/**
 * Loads template (XML) using JAXB.
 */
public class TasksTemplateLoader {

    /**
     * XML Parsed template data model class.
     */
    private static final Class<TaskListTpl> TEMPLATE_CLASS = TaskListTpl.class;
    /**
     * Template Loader.
     */
    private final ResourceLoader templateResourceLoader;
    /**
     * Shared by every loader and set only by initializeJaxbContext, which must run before any
     * getTemplate call.
     */
    private static JAXBContext jaxbContext = null;

    /**
     * Default Constructor.
     *
     * @param templateResourceLoader
     *            Template Resource loader used to get template resources.
     */
    public TasksTemplateLoader(final ResourceLoader templateResourceLoader) {
        this.templateResourceLoader = templateResourceLoader;
    }

    /**
     * Lazy creation of the jaxbContext.
     */
    public static void initializeJaxbContext() {
        // Once the context exists, later calls do nothing.
        if (jaxbContext == null) {
            try {
                // The context is built from the generated ObjectFactory, so it knows every type in
                // the template schema.
                jaxbContext = JAXBContext.newInstance(ObjectFactory.class);
            } catch (final JAXBException e) {
                // Wraps the checked JAXBException so callers need not handle it.
                throw new RuntimeException("Error loading jaxb context", e);
            }
        }
    }

    /**
     * Gets the template named {@code templateName} from the set of template
     * loader resources. The template is parsed and the associated
     * {@link TaskListTpl} template data model is returned. Caching of the
     * unmarshalled templates is not performed.
     *
     * @param templateName
     *            Name of the task list template.
     * @return The associated task list template data model object.
     */
    public TaskListTpl getTemplate(final String templateName) {
        // Fails with IllegalStateException instead of creating the context here.
        Preconditions.checkState(jaxbContext != null, "jaxbContext must be initialized first");
        return loadTemplate(templateName);
    }

    /**
     * Loads, parses in JAXB, and return the {@link TaskListTpl} task list
     * template data model.
     *
     * @param templateName
     *            Name of the task list template.
     * @return The associated task list template data model object.
     * @throws RuntimeException
     *             if the template resource is missing or cannot be unmarshalled.
     */
    private TaskListTpl loadTemplate(final String templateName) {
        final InputStream templateStream = templateResourceLoader.getResourceAsStream(templateName);

        // A missing resource is reported with the template name rather than failing later on a
        // null stream.
        if (templateStream == null) {
            throw new RuntimeException("Missing template:" + templateName);
        }

        try {
            // JAXB unmarshallers are not thread-safe, so each load creates its own from the shared
            // context.
            final Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
            final Object object = unmarshaller.unmarshal(templateStream);
            // A root element may come back wrapped in a JAXBElement, so it is unwrapped before the
            // cast. Any other root type throws ClassCastException.
            if (object instanceof JAXBElement<?>) {
                final JAXBElement<?> jaxbElement = (JAXBElement<?>) object;
                return TEMPLATE_CLASS.cast(jaxbElement.getValue());
            }
            return TEMPLATE_CLASS.cast(object);
        } catch (final JAXBException e) {
            throw new RuntimeException("Error unmarshalling template " + templateName, e);
        } finally {
            // The stream is closed on every path, including unmarshalling failures.
            IOUtil.closeQuietly(templateStream);
        }
    }
}

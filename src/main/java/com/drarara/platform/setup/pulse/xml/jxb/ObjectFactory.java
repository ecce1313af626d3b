package com.drarara.platform.setup.pulse.xml.jxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * in the com.drarara.platform.setup.pulse.xml.jxb package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes
     * for package: com.drarara.platform.setup.pulse.xml.jxb
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VariableDefinition }.
     *
     * @return
     * the new instance of {@link VariableDefinition }
     */
    public VariableDefinition createVariableDefinition() {
        // JAXBContext.newInstance(ObjectFactory.class) learns the bound classes from these factory
        // return types and the field types they reach; a new bound class not reachable from here
        // is unknown to the context.
        return new VariableDefinition();
    }

    /**
     * Create an instance of {@link ConnectionDefinition }.
     *
     * @return
     * the new instance of {@link ConnectionDefinition }
     */
    public ConnectionDefinition createConnectionDefinition() {
        return new ConnectionDefinition();
    }

    /**
     * Create an instance of {@link Job }.
     *
     * @return
     * the new instance of {@link Job }
     */
    public Job createJob() {
        // Job is the only class with @XmlRootElement, so only a job document can be unmarshalled.
        return new Job();
    }

    /**
     * Create an instance of {@link TaskDefinition }.
     *
     * @return
     * the new instance of {@link TaskDefinition }
     */
    public TaskDefinition createTaskDefinition() {
        return new TaskDefinition();
    }

}

package com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb package. 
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
	 * tasks is the only global element, so a document's root must be tasks in this namespace. The
	 * abstract task classes have no create method here; AbstractPluginTaskTpl has one only because
	 * it is concrete.
	 */
	private final static QName _Tasks_QNAME = new QName("http://www.drarara.com/xml/codegen/jobTasksTemplate", "tasks");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.drarara.mdm.datahub.engine.integjob.impl.interpreter.jaxb
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link TaskListTpl }
	 * 
	 */
	public TaskListTpl createTaskListTpl() {
		return new TaskListTpl();
	}

	/**
	 * Create an instance of {@link DBQueryTaskTpl }
	 * 
	 */
	public DBQueryTaskTpl createDBQueryTaskTpl() {
		return new DBQueryTaskTpl();
	}

	/**
	 * Create an instance of {@link AbstractPluginTaskTpl }
	 * 
	 */
	public AbstractPluginTaskTpl createAbstractPluginTaskTpl() {
		return new AbstractPluginTaskTpl();
	}

	/**
	 * Create an instance of {@link RowTransformerTaskTpl }
	 * 
	 */
	public RowTransformerTaskTpl createRowTransformerTaskTpl() {
		return new RowTransformerTaskTpl();
	}

	/**
	 * Create an instance of {@link RowValidatorTaskTpl }
	 * 
	 */
	public RowValidatorTaskTpl createRowValidatorTaskTpl() {
		return new RowValidatorTaskTpl();
	}

	/**
	 * Create an instance of {@link DBUpdateTaskTpl }
	 * 
	 */
	public DBUpdateTaskTpl createDBUpdateTaskTpl() {
		return new DBUpdateTaskTpl();
	}

	/**
	 * Create an instance of {@link AnalyzeStatsTaskTpl }
	 * 
	 */
	public AnalyzeStatsTaskTpl createAnalyzeStatsTaskTpl() {
		return new AnalyzeStatsTaskTpl();
	}

	/**
	 * Create an instance of {@link CacheConfigurationTpl }
	 * 
	 */
	public CacheConfigurationTpl createCacheConfigurationTpl() {
		return new CacheConfigurationTpl();
	}

	/**
	 * Create an instance of {@link GroupTaskTpl }
	 * 
	 */
	public GroupTaskTpl createGroupTaskTpl() {
		return new GroupTaskTpl();
	}

	/**
	 * Create an instance of {@link DBDDLTaskTpl }
	 * 
	 */
	public DBDDLTaskTpl createDBDDLTaskTpl() {
		return new DBDDLTaskTpl();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TaskListTpl }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://www.drarara.com/xml/codegen/jobTasksTemplate", name = "tasks")
	public JAXBElement<TaskListTpl> createTasks(TaskListTpl value) {
		// TaskListTpl has no XmlRootElement, so the root is wrapped in a JAXBElement.
		// Unmarshalling a whole document returns this wrapper, and its getValue holds the list. A
		// null scope marks the element as global.
		return new JAXBElement<>(_Tasks_QNAME, TaskListTpl.class, null, value);
	}

}

/*
 * Wraps a physical value handed to SQL, and its toString shows the value, its class and the
 * instance's identity hash. When trace logging is on, the constructor logs the creation stack, so
 * each instance can be traced to where it was made.
 */
package com.drarara.mdm.datahub.services.query.datamgr;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SqlObject {

    private final Logger logger = LoggerFactory.getLogger(getClass());
    private final Object physicalValue;

    public SqlObject(Object physicalValue) {
        super();
        this.physicalValue = physicalValue;
        // The stack trace is built only when trace is enabled, since building it is costly on
        // every construction.
        if (logger.isTraceEnabled()) {
            final String stack = Stream.of(Thread.currentThread().getStackTrace()).map(StackTraceElement::toString).collect(Collectors.joining("\n"));
            logger.trace("SqlObject {} created. fromStack:{}", this, stack);
        }

    }

    /**
     * @return the physicalValue
     */
    public Object getPhysicalValue() {
        return physicalValue;
    }

    @Override
    public String toString() {
        // The identity hash tells apart instances that hold equal values; a null value omits the
        // type part.
        return "SqlObject(value: <" + physicalValue + ">"+(physicalValue==null?"":", valueType:"+physicalValue.getClass().getName())+", idHash:<" + System.identityHashCode(this) + ">"+")";
    }

}

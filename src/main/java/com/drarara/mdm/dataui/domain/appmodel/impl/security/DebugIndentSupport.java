package com.drarara.mdm.dataui.domain.appmodel.impl.security;

import com.google.common.base.Joiner;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.helpers.MessageFormatter;

/**
 * Support for increasing debug indent levels.
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
/* default */ abstract class DebugIndentSupport {
    
    private static final Logger logger = LoggerFactory.getLogger(DebugIndentSupport.class);
    
    private static final String INCR = "  ";
    
    /* default */ static final class ThreadDebugData {
        /* default */ String indent = "";
        /* default */ Deque<String> messageStack = new ArrayDeque<>(30);
    }
    
    private static final ThreadLocal<ThreadDebugData> debugData = ThreadLocal.withInitial(ThreadDebugData::new);

    /* default */ @Nullable 
    static <T> T call(final Supplier<T> supplier) {
        return call(supplier, "");
    }

    /* default */ @Nullable 
    static <T> T call(
            final Supplier<T> supplier, 
            @Nullable final String format, 
            Object... args) {
        String message = "";
        ThreadDebugData currentThreadDebugData = null;
        if (logger.isDebugEnabled()) {
            if (format == null) {
                message = "";
            } else {
                message = MessageFormatter.arrayFormat(format, args).getMessage();
            }
            currentThreadDebugData = debugData.get();
            if (!message.isEmpty()) {
                logger.trace("{}<< {} >>", currentThreadDebugData.indent, message);
                currentThreadDebugData.messageStack.push(message);
            }
        } else {        
            return supplier.get();
        }
        final String indent = currentThreadDebugData.indent;
        currentThreadDebugData.indent += INCR;
        try {
            return supplier.get();
            
        } finally {
            
            if (indent.isEmpty()) {
                debugData.remove();
            } else {
                currentThreadDebugData.indent = indent;
                if (!message.isEmpty()) {
                    currentThreadDebugData.messageStack.pop();
                }
            }
        }
    }
    
    /* default */ static <T> T callNotNull(
            final Supplier<T> supplier,
            @Nullable final String format,
            final Object... args) {
        return Objects.requireNonNull(call(supplier, format, args));
    }

    /* default */ static void log(
            final String format, 
            final Object... args) {
        ThreadDebugData currentThreadDebugData = null;
        if (logger.isDebugEnabled()) {        
            currentThreadDebugData = debugData.get();
            final String message = MessageFormatter.arrayFormat(format, args).getMessage();
            if (logger.isTraceEnabled()) {
                logger.trace("{}{}", currentThreadDebugData.indent, message);
            } else {
                final Deque<String> stack = currentThreadDebugData.messageStack;
                if (stack.isEmpty()) {
                    logger.debug("{}", message);
                } else {
                    logger.debug("{}\nStack:\n - {}", message, Joiner.on("\n - ").join(stack));
                }
            }
        }
    }
    

}

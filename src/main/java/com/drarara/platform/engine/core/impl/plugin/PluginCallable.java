/*
 * Runs one batch of rows through a subclass's doCall, retrying the whole batch when it fails with
 * ApiInvocationException. Each input pairs a row with a map, only the rows reach doCall, and when
 * retries run out the rows are reported in a PluginTaskRowException.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.collect.Lists;
import com.drarara.commons.util.lang.Pair;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Callable processing a batch of input rows, retrying on API invocation errors.
 *
 *
 * @param <DR> The dataRow type
 * @param <V> The return type
 */
public abstract class PluginCallable<DR,  V> implements Callable<V> {

    /**
     * Shared instance with no inputs and no retries whose doCall returns null.
     */
    public static final PluginCallable<Object, Object> LAST = new PluginCallable<Object, Object>(null, 0) {
        @Override
        protected  Object doCall(final List<Object> dataRows) throws Exception {
            return null;
        }
    };


    private List<Pair<DR, Map<String, Object>>> inputs;

    private int numberOfRetry;

    public PluginCallable(final List<Pair<DR, Map<String, Object>>> inputs, final int numberOfRetry) {
        this.inputs = inputs;
        this.numberOfRetry = numberOfRetry;
    }

    public List<Pair<DR, Map<String, Object>>> getInputs(){
        return inputs;
    }

    @Override
    public V call() throws Exception {
        V result=null;
        int errorCount=0;
        boolean keepRetry=true;
        // Lazy view over the left side of each pair, reused for every attempt and for the error
        // message.
        final List<DR> rows = Lists.transform(inputs, Pair::getLeft);
        while(keepRetry) {
            try {
                result = doCall(rows);
                // On success, there is no retry anymore
                keepRetry=false;
            } catch(ApiInvocationException e) {
                errorCount++;
                // With numberOfRetry 2 the third failure makes errorCount 3 and throws, so there
                // are at most numberOfRetry + 1 attempts; any other exception escapes at once
                // without retry.
                if(errorCount>numberOfRetry) {
                    throw new PluginTaskRowException(rows, e.getCause());
                }
            }
        }
        return result;
    }

    protected abstract V doCall(final List<DR> dataRows) throws Exception ;

}

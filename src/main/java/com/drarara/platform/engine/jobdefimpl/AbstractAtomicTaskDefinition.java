/*
 * Holds the two settings shared by atomic tasks, a post-execute string and an error-tolerance
 * flag, on top of the name, UUID and execute-when expression from AbstractTaskDefinition. Its
 * setters return the object cast to T so subclasses can chain them.
 */
package com.drarara.platform.engine.jobdefimpl;

import com.drarara.platform.engine.domain.IAtomicTaskDefinition;
import com.drarara.platform.engine.domain.ITaskDefinition;

import java.util.UUID;

public class AbstractAtomicTaskDefinition<T extends ITaskDefinition> extends AbstractTaskDefinition<T> implements IAtomicTaskDefinition {
    private String mPostExecute;
    private boolean mErrorOK;

    protected AbstractAtomicTaskDefinition(String pName, UUID pUUID) {
        super(pName, pUUID);
    }

    @Override
    public String getPostExecute() {
        return this.mPostExecute;
    }

    @Override
    public boolean isErrorOK() {
        return this.mErrorOK;
    }

    /**
     * The cast is unchecked, so chaining gives the right type only when T names the subclass
     * itself, as CustomJavaTaskDefinition does.
     */
    @SuppressWarnings("unchecked")
    public T setPostExecute(String pPostExecute) {
        mPostExecute = pPostExecute;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setErrorOK(boolean pErrorOK) {
        mErrorOK = pErrorOK;
        return (T) this;
    }

}

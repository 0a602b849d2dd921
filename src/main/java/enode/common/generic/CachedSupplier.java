/*
 * Wraps a supplier so that it is called at most once. The first get() stores its result, which may
 * be null, and later calls return that stored value. The flag, not the cached value, records
 * whether the call has happened.
 */
package enode.common.generic;

import java.util.function.Supplier;

public class CachedSupplier<T> implements Supplier<T>
{
    private final Supplier<T> supplier;
    private T cache;
    private boolean supplierCalled = false;

    public CachedSupplier(Supplier<T> supplier)
    {
        this.supplier = supplier;
    }
    
    @Override
    public T get()
    {
        if (!isSupplierCalled())
        {
            cache = supplier.get();
            setSupplierCalled(true);
        }
        
        return cache;
    }

    public boolean isSupplierCalled()
    {
        return supplierCalled;
    }

    private void setSupplierCalled(boolean supplierCalled)
    {
        this.supplierCalled = supplierCalled;
    }
    
    
    
}

/*
 * ThreadLocal whose first get on each thread calls the supplier to create that thread's own value.
 */
package unnamed;

import java.util.function.Supplier;

public final class ThreadLocalSupplier extends ThreadLocal {
    public final Supplier supplier;

    public ThreadLocalSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public Object initialValue() {
        return supplier.get();
    }
}

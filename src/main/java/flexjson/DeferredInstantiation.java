/*
 * Creates the instance of the given class on the first call to a() and hands back that same
 * instance on every later call.
 */
package flexjson;

/**
 * Wrapper for lazy loaded instance types.
 */
public class DeferredInstantiation<T> {
	private Class<? extends T> a;
	private T b;
	
	public DeferredInstantiation(Class<? extends T> type) {
		this.a = type;
	}
	
	public final synchronized T a() throws IllegalAccessException, InstantiationException {
		// The check and the creation run inside a synchronized method, so two threads calling a()
		// together still get one instance.
		if (b == null) {
			b = a.newInstance();
		}
		return b;
	}
}

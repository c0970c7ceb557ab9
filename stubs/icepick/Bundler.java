/* Stand-in for the icepick library (not served): the type of a custom-type bundler that the generated classes list. */
package icepick;

public interface Bundler<T> {
}

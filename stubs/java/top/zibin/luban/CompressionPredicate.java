// Stand-in for the Luban image compression library (top.zibin.luban; not served by any
// registry with this API): only the members this app calls.
package top.zibin.luban;

/**
 * Decides per source path whether a loaded image is compressed (true) or passed through
 * unchanged (false).
 */
public interface CompressionPredicate {

    boolean apply(String path);
}

// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

/**
 * A kind of file (image, video, document, ...) as returned by {@link FileType#fromName}.
 */
public interface IFileType {
}

// Stand-in for the ando.file (FileOperator) library (not served by any registry): only the
// members this app calls.
package ando.file.selector;

/**
 * One accepted kind of file, with an optional condition on each file of that kind.
 */
public class FileSelectOptions {

    private IFileType fileType;
    private FileSelectCondition fileCondition;

    public IFileType getFileType() {
        return fileType;
    }

    public void setFileType(IFileType fileType) {
        this.fileType = fileType;
    }

    public void setFileCondition(FileSelectCondition fileCondition) {
        this.fileCondition = fileCondition;
    }

    FileSelectCondition getFileCondition() {
        return fileCondition;
    }
}

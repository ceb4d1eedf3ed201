package org.jpedal.objects;

/**
 * the document information fields, PDF version and file name of an open PDF
 */
public class DocumentInfo {

    private static final String[] fieldNames = {"Title", "Author", "Subject", "Keywords", "Creator", "Producer", "CreationDate", "ModDate", "Trapped"};

    private final String[] fieldValues;
    private final String version;
    /**
     * Not final, because setFileName may replace it.
     */
    private String fileName;

    /** values in the order of getFieldNames */
    public DocumentInfo(final String[] fieldValues, final String version, final String fileName) {
        // Kept as passed, not copied; holds one value per field name, in the same order.
        this.fieldValues = fieldValues;
        this.version = version;
        this.fileName = fileName;
    }

    public static String[] getFieldNames() {
        // Copied so callers cannot change the shared static names.
        return fieldNames.clone();
    }

    public String[] getFieldValues() {
        // A copy goes out, but the array given to the constructor is shared, so changes to it
        // still show here.
        return fieldValues.clone();
    }

    public String getVersion() {
        return version;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }
}

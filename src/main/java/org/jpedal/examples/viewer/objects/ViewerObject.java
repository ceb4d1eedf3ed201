/*
 * Holds the input and alternate paths, display names, description, keywords, page range, bounds,
 * rotation and several passwords for one document operation, all filled in through setters.
 * resolveFile must run after the paths and useAlternate are set: it builds the File objects,
 * checks that they exist as regular files, and records valid plus a status message. toString
 * depends on that result, printing the collected settings only when valid and otherwise the stored
 * status. Message text comes from a static table decoded once at class load.
 */
package org.jpedal.examples.viewer.objects;

import java.io.File;

/**
 * holds file paths, passwords and options for a document operation
 */
public class ViewerObject {

    /**
     * Decides both which file resolveFile checks and which fields toString prints: when true, only
     * inputPath is checked and the two names are shown; when false, alternatePath must also
     * resolve and is shown instead.
     */
    private boolean useAlternate;

    private boolean enabled;

    private boolean locked;

    private boolean verbose;

    private String inputPath;

    private String alternatePath;

    private String primaryName, secondaryName;

    private String description;

    private String keywords;

    /**
     * Getters return these same arrays rather than copies, so a caller that clears one after use
     * also clears the stored value.
     */
    private char[] userPassword, ownerPassword, oldPassword, masterPassword, sharedPassword;

    /**
     * startPage defaults to 0, and toString appends one extra message whenever startPage is not
     * -1, so the default also triggers it.
     */
    private int startPage, endPage;

    /**
     * Package-private, so code in this package can read them directly; setBounds keeps each min no
     * greater than its max.
     */
    float minX, minY, maxX, maxY;

    /**
     * Both stay null until resolveFile runs, and alternateFile is only built when useAlternate is
     * false.
     */
    private File file, alternateFile;

    /**
     * Written only by resolveFile; status keeps the message of the first failed check and is left
     * untouched when both checks pass.
     */
    private boolean valid;

    private String status;

    private int rotation;

    private boolean modified;

    public boolean getUseAlternate() {
        return useAlternate;
    }

    public void setUseAlternate(final boolean useAlternate) {
        this.useAlternate = useAlternate;
    }

    public void setInputPath(final String inputPath) {
        this.inputPath=inputPath;
    }

    public String getInputPath() {
        return inputPath;
    }

    public File getFile() {
        return file;
    }

    public void setAlternatePath(final String alternatePath) {
        this.alternatePath=alternatePath;
    }

    public String getAlternatePath() {
        return alternatePath;
    }

    public File getAlternateFile() {
        return alternateFile;
    }

    public void setPrimaryName(final String primaryName) {
        this.primaryName=primaryName;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public char[] getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(final char[] ownerTmp) {
        this.ownerPassword=ownerTmp;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public void setSecondaryName(final String secondaryName) {
        this.secondaryName=secondaryName;
    }

    public char[] getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(final char[] oldPasswordTmp) {
        this.oldPassword=oldPasswordTmp;
    }

    public void setUserPassword(final char[] userPasswordTmp) {
        this.userPassword=userPasswordTmp;
    }

    public char[] getUserPassword() {
        return userPassword;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled=enabled;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description=description;
    }

    public void setStartPage(final int startPage) {
        this.startPage=startPage;
    }

    public int getStartPage() {
        return startPage;
    }

    public void setLocked(final boolean isLocked) {
        this.locked=isLocked;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setMasterPassword(final char[] master) {
        this.masterPassword=master;
    }

    public char[] getMasterPassword() {
        return masterPassword;
    }

    public void setSharedPassword(final char[] sharedPassword) {
        this.sharedPassword=sharedPassword;
    }

    public char[] getSharedPassword() {
        return sharedPassword;
    }

    public void setKeywords(final String keywords) {
        this.keywords=keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setEndPage(final int endPage) {
        this.endPage=endPage;
    }

    public int getEndPage() {
        return endPage;
    }

    @Override
    public String toString(){

        String tmp;

        // file is dereferenced only on this branch, because valid can be true only after
        // resolveFile has assigned file.
        if(valid){
            tmp=strings[9]+file.getAbsolutePath()+'\n';

            if(useAlternate)
                tmp=tmp+strings[3]+primaryName+'\n'+strings[2]+secondaryName+'\n';
            else
                tmp=tmp+strings[4]+alternatePath+'\n';

            // Fields are concatenated as they are, so an unset description or keywords appears as
            // the text null.
            tmp=tmp+strings[8]+description+strings[11]+strings[10]+keywords+'\n';

            if(getEnabled())
                tmp=tmp+strings[5];
            if(this.getLocked())
                tmp=tmp+strings[7];
            if(this.startPage!=-1)
                tmp=tmp+strings[6];

        }else //give reason it is invalid
            tmp=status;

        return tmp;

    }

    public boolean resolveFile() {
        file=new File(inputPath);

        // A missing path and a directory fail in the same way, and new File throws
        // NullPointerException if inputPath was never set.
        if(!file.exists()|| file.isDirectory()){
            status=strings[0];
            valid=false;
            return false;
        }

        if(!useAlternate){

            alternateFile=new File(alternatePath);

            // The first failure returns at once, so status never describes both files.
            if(!alternateFile.exists()|| alternateFile.isDirectory()){
                status=strings[1];
                valid=false;

                return false;
            }
        }

        valid=true;

        return true;

    }

    public boolean getVerbose() {
        return verbose;
    }

    public void setVerbose(final boolean verbose) {
        this.verbose=verbose;
    }

    /**
     * store bounds so that min values are below max values
     */
    public void setBounds(final float minX, final float minY, final float maxX, final float maxY) {

        // Example: setBounds(10, 2, 5, 8) stores minX=5, maxX=10, minY=2, maxY=8; equal values
        // take the else branch and give the same result.
        if(minX<maxX){
            this.minX=minX;
            this.maxX=maxX;
        }else{
            this.maxX=minX;
            this.minX=maxX;
        }

        if(minY<maxY){
            this.minY=minY;
            this.maxY=maxY;
        }else{
            this.maxY=minY;
            this.minY=maxY;
        }
    }

    public float[] getBounds(){
        // A new array is built on each call, in the order minX, minY, maxX, maxY, so editing it
        // leaves the stored bounds unchanged.
        return new float[]{minX,minY,maxX,maxY};
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(final int rotation) {
        this.rotation=rotation;
    }

    public void setModified(final boolean modified) {
        this.modified=modified;
    }

    public boolean getModified() {
        return modified;
    }

    private static final String[] strings;
    
    static {
        // Entries are decoded once when the class loads; toString and resolveFile pick messages by
        // index, so the order of entries must not change.
        final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", ""};

        final String[] strs = new String[encoded.length];
        
        for(int iii=0; iii<encoded.length; iii++){

            final char[] string = encoded[iii].toCharArray();

            //each char is xored with one of five keys in turn
            for (int ii = 0; ii < string.length; ++ii) {
                char letter = string[ii];

                // The key depends on the character's position modulo 5, so the same character
                // decodes differently at positions 0 and 5; applying the same XOR again restores
                // the input.
                switch (ii % 5) {
                    case 0:
                        letter ^= 124;
                        break;
                    case 1:
                        letter ^= 49;
                        break;
                    case 2:
                        letter ^= 9;
                        break;
                    case 3:
                        letter ^= 64;
                        break;
                    default:
                        letter ^= 59;
                        break;
                }

                string[ii] = letter;
            }

            // Interning makes each decoded message share one String instance with any equal
            // literal.
            strs[iii] = new String(string).intern();
        }
        strings=strs;
        }
}

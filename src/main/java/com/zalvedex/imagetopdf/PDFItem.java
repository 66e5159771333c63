/*
 * Holds the output options for one PDF: name, password protection and password, greyscale flag and
 * compression level. It also converts compression levels to and from the ids of the four
 * compression radio buttons, the same ids Settings stores.
 */
package com.zalvedex.imagetopdf;

public class PDFItem {

    public boolean isGreyScale() {
        return isGreyScale;
    }

    public void setGreyScale(boolean greyScale) {
        isGreyScale = greyScale;
    }

    /**
     * Four levels, each paired with one radio button id by the two conversion methods below.
     */
    enum COMPRESSIONLEVEL {NOCOMPRSSION, LOW_COMPRESSION, MEDIUM_COMPRESSION, HIGH_COMPRESSION}

    public String getPDFName() {
        return PDFName;
    }

    public void setPDFName(String PDFName) {
        this.PDFName = PDFName;
    }

    String PDFName;
    boolean isProtected;
    boolean isGreyScale;
    String password;

    COMPRESSIONLEVEL compressionLevel;

    /**
     * Leaves PDFName and compressionLevel null; isGreyScale starts false.
     */
    public PDFItem(boolean isProtected, String password) {
        this.isProtected = isProtected;
        this.password = password;
    }

    public PDFItem(boolean isProtected, String password, COMPRESSIONLEVEL compressionLevel) {
        this.isProtected = isProtected;
        this.password = password;
        this.compressionLevel = compressionLevel;
    }

    public PDFItem(String PDFName, boolean isProtected, String password, COMPRESSIONLEVEL compressionLevel) {
        this.PDFName = PDFName;
        this.isProtected = isProtected;
        this.password = password;
        this.compressionLevel = compressionLevel;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public void setProtected(boolean aProtected) {
        isProtected = aProtected;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public COMPRESSIONLEVEL getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(COMPRESSIONLEVEL compressionLevel) {
        this.compressionLevel = compressionLevel;
    }

    /**
     * Maps a radio button id to its level. Any other id, such as -1 saved when no button was
     * checked, falls back to NOCOMPRSSION.
     */
    public COMPRESSIONLEVEL getCompressionLevelFromId(int id) {
        COMPRESSIONLEVEL value = COMPRESSIONLEVEL.NOCOMPRSSION;
        switch (id) {
            case R.id.radioNoCompression:
                value = COMPRESSIONLEVEL.NOCOMPRSSION;
                break;
            case R.id.radioLowCompression:
                value = COMPRESSIONLEVEL.LOW_COMPRESSION;
                break;
            case R.id.radioMediumCompression:
                value = COMPRESSIONLEVEL.MEDIUM_COMPRESSION;
                break;
            case R.id.radioHighCompression:
                value = COMPRESSIONLEVEL.HIGH_COMPRESSION;
                break;
        }
        return value;
    }

    /**
     * The reverse of getCompressionLevelFromId. A null level throws NullPointerException at the
     * switch, so objects built with the two-argument constructor need a level set first.
     */
    public int getCompressionIdFromLevel(COMPRESSIONLEVEL compressionLevel) {
        int id = R.id.radioNoCompression;

        switch (compressionLevel) {
            case NOCOMPRSSION:
                id = R.id.radioNoCompression;
                break;
            case LOW_COMPRESSION:
                id = R.id.radioLowCompression;
                break;
            case MEDIUM_COMPRESSION:
                id = R.id.radioMediumCompression;
                break;
            case HIGH_COMPRESSION:
                id = R.id.radioHighCompression;
                break;
        }
        return id;
    }
}

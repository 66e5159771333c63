/*
 * Holds one media folder's id, name and url, with identity based on the id alone.
 */
package com.obladex.mediachooser.Utilities;

public class BucketEntry {
    public int bucketId;
    public String bucketUrl = null;
    public String bucketName;

    public BucketEntry(int id, String name, String url){
        bucketId = id;
        // A null name is stored as an empty string, so bucketName is never null after
        // construction.
        bucketName = ensureNotNull(name);
        bucketUrl = url;
    }

    /**
     * Equality and hash use only bucketId, so entries with the same id but different names count
     * as duplicates in sets and maps.
     */
    public int hashCode(){
        return bucketId;
    }

    public boolean equals(Object object) {
        if (!(object instanceof BucketEntry)) return false;
        BucketEntry entry = (BucketEntry)object;
        return entry.bucketId == bucketId;
    }

    public static String ensureNotNull(String s) {
        return s == null? "" : s;
    }
}

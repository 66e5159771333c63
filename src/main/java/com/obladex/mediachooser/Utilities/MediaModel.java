/*
 * Plain holder pairing a media url with a status flag and an isCallStarted flag.
 */
package com.obladex.mediachooser.Utilities;

public class MediaModel {
    public boolean status = false;
    public String url = null;
    public boolean isCallStarted = false;

    public MediaModel( String url,boolean status){
        this.url = url;
        this.status = status;
    }
}

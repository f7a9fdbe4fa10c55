/*
 * Binds native mp3lame functions; the library loads once, when the class initializes.
 */
package com.tortatix.SDMobile;

public class Lame {
    static{
        System.loadLibrary("mp3lame");
    }
    public native boolean init();
    public native int encode(String pcmPath,String mp3path);
    public native void destroy();
}

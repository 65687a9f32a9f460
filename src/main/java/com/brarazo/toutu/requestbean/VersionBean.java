/*
 * Holds version-check data as two entries of the same shape, one LasterBean and one
 * MustUpdateBaen, each carrying value, linkurl and message strings.
 */
package com.brarazo.toutu.requestbean;

public class VersionBean {
    public LasterBean newestversionandroid;
    public MustUpdateBaen updateanversiondroid;
    public static class LasterBean {
        public String value, linkurl, message;
    }

    public static class MustUpdateBaen {
        public String value, linkurl, message;
    }
}

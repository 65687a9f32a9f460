/*
 * Holds the fields of a publish request as strings. The URL list is turned into a single string
 * when it is set, so the setter takes a List but the getter returns a String.
 */
package com.brarazo.toutu.bean;

import android.util.Log;

import java.util.List;

public class ParamsPublishUrlList {
    private String contenttag;
    private String contenttext;
    private String contenttitle;
    private String contenturllist;
    private String contentype;

    public String getContenttag() {
        return contenttag;
    }

    public void setContenttag(String contenttag) {
        this.contenttag = contenttag;
    }

    public String getContenttext() {
        return contenttext;
    }

    public void setContenttext(String contenttext) {
        this.contenttext = contenttext;
    }

    public String getContenttitle() {
        return contenttitle;
    }

    public void setContenttitle(String contenttitle) {
        this.contenttitle = contenttitle;
    }

    public String getContenturllist() {
        return contenturllist;
    }

    public void setContenturllist(List<String> contenturllist) {
        this.contenturllist = getStringByList(contenturllist);
    }

    public String getContentype() {
        return contentype;
    }

    public void setContentype(String contentype) {
        this.contentype = contentype;
    }

    public String getStringByList(List<String> list){
        // An empty list gives "", not "[]".
        if(list.size() == 0){
            return "";
        }
        Log.i("TATATA","contenturllist:"+list.toString());
        // Builds a bracketed, quoted, comma-separated string from at most the first nine URLs. For
        // example, a and b give ["a","b"]. With twelve URLs, the closing "] goes after the ninth
        // and the rest are dropped. URLs are inserted as they are, without escaping.
        StringBuffer buffer = new StringBuffer("[\"");
        for(int i=0;i<list.size() && i<9;i++){
            buffer.append(list.get(i));
            if(i == list.size()-1 || i == 8)
                buffer.append("\"]");
            else
                buffer.append("\",\"");
        }
        Log.i("TATATA","StringBuffer:"+buffer.toString());
        return buffer.toString();
    }

    @Override
    public String toString() {
        return "ParamsPublishUrlList{" +
                "contenttag='" + contenttag + '\'' +
                ", contenttext='" + contenttext + '\'' +
                ", contenttitle='" + contenttitle + '\'' +
                ", contenturllist='" + contenturllist + '\'' +
                ", contentype='" + contentype + '\'' +
                '}';
    }
}

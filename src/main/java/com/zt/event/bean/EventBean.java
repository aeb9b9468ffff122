/*
 * Holds one event name and an optional map of string attributes, and turns them into the JSON
 * string that ZT sends to EventReporter.
 */
package com.zt.event.bean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

import event.report.StringDecoder;

public class EventBean {
    private HashMap<String ,String> attr;
    private String event;

    public HashMap<String, String> getAttr() {
        return attr;
    }

    public String getEvent() {
        return event;
    }

    public void setAttr(HashMap<String, String> attr) {
        this.attr = attr;
    }

    public void setEvent(String event) {
        this.event = event;
    }
    public String toJson(){
        JSONObject json_attr = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // A null map leaves the attribute object empty instead of omitting it; each entry is
            // copied as a key and its string value.
            if(attr!=null){
                Set<String> keys = attr.keySet();
                    Iterator<String> iterator = keys.iterator();
                    while(iterator.hasNext()){
                        String key = iterator.next();
                        json_attr.put(key, attr.get(key));
                    }
            }
            // Keys come from StringDecoder at run time; any put error jumps to the empty catch,
            // and whatever was added before it is still returned.
            json.put(StringDecoder.decrypt(""), event);
            json.put(StringDecoder.decrypt(""), json_attr);

        }catch (Exception e){

        }
        return json.toString();
    }

    @Override
    public String toString() {
        // Gives the same JSON string as toJson.
        return toJson();
    }
}

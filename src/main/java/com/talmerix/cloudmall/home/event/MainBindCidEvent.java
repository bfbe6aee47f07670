/*
 * Carries a single cid string as an event payload; it has no setter, and the no-argument
 * constructor leaves cid null.
 */
package com.talmerix.cloudmall.home.event;

public class MainBindCidEvent {

    private String  cid;

    public MainBindCidEvent(){}
    public MainBindCidEvent(String cid){
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}

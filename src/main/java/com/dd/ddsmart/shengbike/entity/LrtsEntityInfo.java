/*
 * Groups one LrtsBookInfor with a list of LrtsInfo items and an int index, given together through
 * the three-argument constructor or set separately through setters.
 */
package com.dd.ddsmart.shengbike.entity;

import java.util.List;

public class LrtsEntityInfo {

    private int index; //对应的章节
    private LrtsBookInfor lrtsBookInfor;
    /**
     * The list reference is stored as passed, not copied, so later changes the caller makes to
     * that list show through getLrtsInfos.
     */
    private List<LrtsInfo> lrtsInfos ;


    public int getIndex() {
        return index;
    }

    public List<LrtsInfo> getLrtsInfos() {
        return lrtsInfos;
    }

    public void setLrtsInfos(List<LrtsInfo> lrtsInfos) {
        this.lrtsInfos = lrtsInfos;
    }

    public LrtsBookInfor getLrtsBookInfor() {
        return lrtsBookInfor;
    }
    public void setIndex(int index) {
        this.index = index;
    }
    public void setLrtsBookInfor(LrtsBookInfor lrtsBookInfor) {
        this.lrtsBookInfor = lrtsBookInfor;
    }

    public LrtsEntityInfo(int index ,LrtsBookInfor lrtsBookInfor,List<LrtsInfo> lrtsInfos){
        this.index = index;
        this.lrtsBookInfor = lrtsBookInfor;
        this.lrtsInfos = lrtsInfos;
    }

    /**
     * Leaves index at 0 and both references null until the setters are called.
     */
    public LrtsEntityInfo(){

    }
}

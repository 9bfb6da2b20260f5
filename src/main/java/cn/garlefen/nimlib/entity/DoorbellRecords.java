/*
 * Holds a total page count and doorbell message records kept as a list of lists, read and replaced
 * through getters and setters.
 */
package cn.garlefen.nimlib.entity;

import java.util.List;

/**
 * 通话记录
 */

public class DoorbellRecords {
    private int totalPage;
    /**
     * Stays null until setRecords is called, in which case toString prints "null" for it.
     */
    private List<List<DoorbellMsgRecord>> records;

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<List<DoorbellMsgRecord>> getRecords() {
        return records;
    }

    public void setRecords(List<List<DoorbellMsgRecord>> records) {
        this.records = records;
    }

    @Override
    public String toString() {
        return "DoorbellRecords{" +
                "totalPage=" + totalPage +
                ", records=" + records +
                '}';
    }
}

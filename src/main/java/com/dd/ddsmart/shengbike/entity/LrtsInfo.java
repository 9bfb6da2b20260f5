package com.dd.ddsmart.shengbike.entity;

/**
 * One chapter of a book on the listening page, as its page's JSON gives it.
 */
public class LrtsInfo {

    private String id;
    private String name;
    private String path;
    private String bookName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getBookName() {
        return bookName;
    }
}

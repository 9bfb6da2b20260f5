/*
 * Holds the display details of one book as eight independent String fields. They are filled either
 * all at once through the eight-argument constructor or one by one through setters after the
 * no-argument constructor, and the getters return them unchanged with nothing validated or
 * derived.
 */
package com.dd.ddsmart.shengbike.entity;

/**
 * 书的具体信息
 */
public class LrtsBookInfor {

    private String bookPhoto;

    private String bookName;
    private String bookType;
    /**
     * Stored as text like every other field; no member here converts it to a number.
     */
    private String bookSections;
    private String bookAuthor;
    private String bookPlay;
    private String bookAnnouncer;
    private String bookDesription;

    public String getBookName() {
        return bookName;
    }
    public String getBookType() {
        return bookType;
    }
    public String getBookSections() {
        return bookSections;
    }
    public String getBookAuthor() {
        return bookAuthor;
    }
    public String getBookPlay() {
        return bookPlay;
    }
    public String getBookAnnouncer() {
        return bookAnnouncer;
    }
    public String getBookDesription() {
        return bookDesription;
    }
    public String getBookPhoto() {
        return bookPhoto;
    }
    public void setBookPhoto(String bookPhoto) {
        this.bookPhoto = bookPhoto;
    }
    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
    public void setBookType(String bookType) {
        this.bookType = bookType;
    }
    public void setBookSections(String bookSections) {
        this.bookSections = bookSections;
    }
    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }
    public void setBookPlay(String bookPlay) {
        this.bookPlay = bookPlay;
    }
    public void setBookAnnouncer(String bookAnnouncer) {
        this.bookAnnouncer = bookAnnouncer;
    }
    public void setBookDesription(String bookDesription) {
        this.bookDesription = bookDesription;
    }

    /**
     * Arguments are taken by position in the same order the fields are declared, photo first and
     * description last; since all eight are Strings, swapping two arguments still compiles and
     * stores the values in the wrong fields.
     */
    public LrtsBookInfor(String bookPhoto,String bookName,String bookType,String bookSections,String bookAuthor,String bookPlay,String bookAnnouncer,String bookDesription){
        this.bookPhoto =bookPhoto;
        this.bookName =bookName;
        this.bookType = bookType;
        this.bookSections = bookSections;
        this.bookAuthor = bookAuthor;
        this.bookPlay = bookPlay;
        this.bookAnnouncer = bookAnnouncer;
        this.bookDesription = bookDesription;
    }

    /**
     * Leaves every field null, so code filling it through setters gets null back from any getter
     * it has not set.
     */
    public LrtsBookInfor(){

    }

}

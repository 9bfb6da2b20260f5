/*
 * Carries one parsed action: a name, three lists of integer indexes and an integer oprate code,
 * reached only through getters and setters. OperateDevice and Special each hold one.
 */
package com.dd.ddsmart.biz.speech;

import java.util.ArrayList;

public class Action {
    private String name;
    private ArrayList<Integer> index;

    private ArrayList<Integer> left_index;
    private ArrayList<Integer> right_index;
    //左右界
    private int oprate;

    /**
     * All fields start at Java defaults, so the three lists are null and oprate is 0 until set.
     */
    public Action(){}

    /**
     * Copies references, not contents: the getters return the fields themselves, so both Actions
     * share the same three lists and a change to one list shows in both.
     */
    public Action(Action from){
        this.name = from.getName();
        this.index = from.getIndex();
        this.left_index = from.getLeft_index();
        this.right_index = from.getRight_index();
        this.oprate = from.getOprate();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public  ArrayList<Integer> getIndex() {
        return index;
    }

    public void setIndex( ArrayList<Integer> index) {
        this.index = index;
    }

    public  ArrayList<Integer> getLeft_index() {
        return left_index;
    }

    public void setLeft_index( ArrayList<Integer> left_index) {
        this.left_index = left_index;
    }

    public  ArrayList<Integer> getRight_index() {
        return right_index;
    }

    public void setRight_index( ArrayList<Integer> right_index) {
        this.right_index = right_index;
    }

    public int getOprate() {
        return oprate;
    }

    public void setOprate(int oprate) {
        this.oprate = oprate;
    }
}

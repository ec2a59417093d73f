/*
 * Realm-stored news channel record: id is the primary key, and name, required, selected and order
 * are plain values kept with it. copy() builds the new object with a constructor, so Realm does
 * not manage the copy even when the source is a stored row.
 */
package com.welsadex.news.data.bean;

import com.welsadex.frame.Copyable;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.h;

/**
 * 资讯频道
 */

public class Classify extends RealmObject implements Copyable {

    /**
     * Realm keeps only one stored row per id, so an object whose id is already stored must be
     * written as an update rather than an insert.
     */
    @PrimaryKey
    private int id;
    @h
    private String name;
    private int required;
    private int selected;
    private int order;

    /**
     * Realm needs this public no-argument constructor to create instances when it reads rows.
     */
    public Classify() {
    }

    public Classify(final int id, final String name, final int required, final int selected, final int order) {
        this.id = id;
        this.name = name;
        this.required = required;
        this.selected = selected;
        this.order = order;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getRequired() {
        return required;
    }

    public void setRequired(final int required) {
        this.required = required;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(final int order) {
        this.order = order;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(final int selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "Classify{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", required=" + required +
                ", selected=" + selected +
                ", order=" + order +
                '}';
    }

    @Override
    public Copyable copy() {
        return new Classify(id, name, required, selected, order);
    }

}

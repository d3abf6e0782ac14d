package com.fenneLin.entity;

/** One line of the store's scrolling news: who (phone) got how much (amount, in cents; -99: a plain notice) and when. */
public class Barrage {
    public String headimg, phone, timeDesc;
    public int amount;
}

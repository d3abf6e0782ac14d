package com.fenneLin.bookstore;

import java.util.ArrayList;
import java.util.List;

/** The ways to pay for a chapter or book, and the user's balance (same unit as the prices). */
public class PayInfo {
    public List<Option> options = new ArrayList<Option>();
    public int balance;

    public static class Option {
        public String description, tip, tipLabel, orderUrl;
        public int price;
    }
}

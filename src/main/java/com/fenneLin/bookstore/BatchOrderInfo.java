package com.fenneLin.bookstore;

import java.util.ArrayList;
import java.util.List;

/**
 * The batch purchase plans offered for the rest of a book: per plan its price text (shown with
 * its label), its cost against the balance, and the url that orders it.
 */
public class BatchOrderInfo {
    public List<Plan> plans = new ArrayList<Plan>();
    public double balance;
    public String balanceText;

    public static class Plan {
        public String title, discount, url, description, price, priceLabel;
        public double cost;
    }
}

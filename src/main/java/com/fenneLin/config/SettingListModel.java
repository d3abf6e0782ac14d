package com.fenneLin.config;

import java.util.ArrayList;
import java.util.List;

/** A setting offered as a list of choices. */
public class SettingListModel {
    /** One choice: its title (or value) and whether it is the chosen one. */
    public static class dataContent {
        public String name;
        public boolean selected;

        public dataContent(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }
    }

    /** A titled list of choices and which one is chosen. */
    public static class listContent {
        public String subTitle;
        public int selectedPosition;
        public List<dataContent> list = new ArrayList<dataContent>();
    }
}

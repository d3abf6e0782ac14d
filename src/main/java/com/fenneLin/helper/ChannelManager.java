package com.fenneLin.helper;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpManager2;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn.InforSyn;

import org.json.JSONObject;

import com.fenneLin.config.DataMeta;

import java.util.ArrayList;
import java.util.List;

/**
 * The membership ("channel") of the signed-in user as the app's server gives it: 12 is SVIP, 13 a
 * circle owner, 0 none; both of the first read books without ads. Kept in the settings between
 * runs and asked for again at sign-in and sign-out, and at most hourly otherwise. Also the flags of
 * shares under way that the share callbacks clear.
 */
public final class ChannelManager implements HttpCallback {
    public static final int SVIP = 12;
    public static final int CIRCLE_OWNER = 13;
    /** The request id its answer comes back to listeners with. */
    public static final int REQUEST_VIP = 10012;
    private static final long SYNC_EVERY = 3600 * 1000L;

    /** The days of free membership the user's vouchers still give. */
    public static int voucherDays;
    private static ChannelManager instance;
    private static boolean active, reading, pendingShare, bookCircleShare;

    private int level;
    private DataArrivedListener listener;
    /** The reader's menu items: ids are TextReader.onMenuAction's codes, group 0 the top row, 1 the bottom grid. */
    private List<DataMeta.ChannelItem> menu;
    private static final String[] MENU_NAMES = {"全屏", "亮度", "编码", "搜索", "书签", "自动阅读", "排版", "", "目录", "横竖屏", "锁定方向", "夜间", "朗读", "书城", "批量下载"};
    private static final String DEFAULT_MENU = "2,3,12,14;8,6,5,1,4,0,9,10,11,13";

    private ChannelManager() {
        level = Config.GetInt("vip_level", 0);
        voucherDays = Config.GetInt("voucher_days", 0);
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /** The membership level; 0 for nobody signed in. */
    public int getVipLevel() {
        return InforSyn.getInstance().isLogin(MyApplication.getInstance()) ? level : 0;
    }

    public int getChannel() {
        return getVipLevel();
    }

    public int getChannelId() {
        return getVipLevel();
    }

    public int getUserLevel() {
        return getVipLevel();
    }

    /** Asks the server for the membership now. */
    public void refreshVipStatus() {
        sync(true, null);
    }

    public void refresh() {
        sync(true, null);
    }

    /**
     * Asks the server for the membership when force is set or the last answer is an hour old;
     * listener (may be null) gets REQUEST_VIP, 0 or the HTTP status, and the level.
     */
    public void sync(boolean force, DataArrivedListener listener) {
        if (!InforSyn.getInstance().isLogin(MyApplication.getInstance())) {
            store(0, 0);
            if (listener != null) {
                listener.OnNewDataArrived(REQUEST_VIP, 0, Integer.valueOf(0));
            }
            return;
        }
        if (!force && System.currentTimeMillis() - Config.GetLong("vip_sync_time", 0L) < SYNC_EVERY) {
            if (listener != null) {
                listener.OnNewDataArrived(REQUEST_VIP, 0, Integer.valueOf(level));
            }
            return;
        }
        this.listener = listener;
        HttpRequest request = new HttpRequest(REQUEST_VIP, "http://api.reader.example/user/vip?userId="
                + InforSyn.getInstance().getUser().getUserId(), HttpMethod.METHOD_GET, this);
        HttpManager2.getInstance().execute(request);
    }

    /** Sets the campaign share flag and syncs the membership if its answer is old (the app came back to the front). */
    public void setActive(boolean on, DataArrivedListener listener) {
        setActive(on);
        sync(false, listener);
    }

    @Override
    public void onUpdate(int id, int done, int total, Object tag) {
    }

    @Override
    public void onComplete(int id, int result, Object data, Object tag) {
        int code = result;
        if (result == 200) {
            try {
                JSONObject json = new JSONObject((String) data);
                code = json.optInt("ret", -1);
                if (code == 0) {
                    store(json.optInt("level", 0), json.optInt("voucherDays", 0));
                    Config.PutLong("vip_sync_time", System.currentTimeMillis());
                }
            } catch (Exception e) {
                code = -1;
            }
        }
        DataArrivedListener l = listener;
        listener = null;
        if (l != null) {
            l.OnNewDataArrived(REQUEST_VIP, code, Integer.valueOf(level));
        }
    }

    private void store(int level, int days) {
        this.level = level;
        voucherDays = days;
        Config.PutInt("vip_level", level);
        Config.PutInt("voucher_days", days);
    }

    /** A share for a campaign is under way. */
    public static boolean isActive() {
        return active;
    }

    public static void setActive(boolean on) {
        active = on;
    }

    /** A book is being read in the web reader. */
    public static void setReading(boolean on) {
        reading = on;
    }

    /** A page asked for a share and waits for its result. */
    public static boolean isPendingShare() {
        return pendingShare;
    }

    public static void setPendingShare(boolean on) {
        pendingShare = on;
    }

    /** The share under way is one to the book circle. */
    public static boolean isBookCircleShare() {
        return bookCircleShare;
    }

    public static void setBookCircleShare(boolean on) {
        bookCircleShare = on;
    }

    /** The menu items of one group, in order; the reader's edits move them between groups. */
    public List<DataMeta.ChannelItem> getChannels(int group) {
        if (menu == null) {
            menu = new ArrayList<DataMeta.ChannelItem>();
            String[] groups = Config.GetString("reader_menu", DEFAULT_MENU).split(";");
            for (int g = 0; g < groups.length; g++) {
                for (String id : groups[g].split(",")) {
                    if (id.length() == 0) continue;
                    DataMeta.ChannelItem item = new DataMeta.ChannelItem();
                    item.iId = Integer.parseInt(id);
                    item.iName = MENU_NAMES[item.iId];
                    item.iGroupId = g;
                    menu.add(item);
                }
            }
        }
        List<DataMeta.ChannelItem> list = new ArrayList<DataMeta.ChannelItem>();
        for (DataMeta.ChannelItem item : menu) {
            if (item.iGroupId == group) list.add(item);
        }
        return list;
    }

    /** The reader's menu editing moved item to the end of a grid: it follows after there (null: an empty grid). */
    public void placeAfter(DataMeta.ChannelItem item, DataMeta.ChannelItem after) {
        if (menu == null || !menu.remove(item)) return;
        menu.add(after == null ? menu.size() : menu.indexOf(after) + 1, item);
    }

    /** Keeps the groups the menu items are in now, in their order. */
    public void saveChannels() {
        if (menu == null) return;
        StringBuilder top = new StringBuilder(), bottom = new StringBuilder();
        for (DataMeta.ChannelItem item : menu) {
            StringBuilder b = item.iGroupId == 0 ? top : bottom;
            if (b.length() > 0) b.append(',');
            b.append(item.iId);
        }
        Config.PutString("reader_menu", top + ";" + bottom);
    }
}

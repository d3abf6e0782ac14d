/*
 * Builds one store row from a style and opens what its items point to. bindStyle clears the row
 * and fills the title and item strip according to the style's kind. Each item cell carries its
 * style as its tag, so onClick knows whether an item or the whole row was tapped. A tap either
 * goes to the select listener, for "more" rows and items of sub-type 104, or is recorded with
 * BookStoreManager and passed to openStyle, the static router from a style to an activity intent.
 * open, startStyle, openDetail and handleStyle all just call openStyle.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.image.ImageLoader;

import java.net.URISyntaxException;

/**
 * The view of one style (row) of a store page: a titled group of items (banner, book grid), a book
 * entry, a "more" entry or a link. Tapping an item or the row opens what it points to (openStyle).
 */
public class BookStoreStyleBaseFragment extends LinearLayout implements View.OnClickListener {
    /**
     * Package prefix joined to an activity's simple name for every intent that openStyle builds by
     * class name.
     */
    static final String PKG = "com.fenneLin.activityComm.";
    /** True when shown inside another screen (the shelf's push area) rather than a store list. */
    public boolean embedded;
    /**
     * The bound row and its index; style stays null until bindStyle, so until then a row tap does
     * nothing.
     */
    protected BookMeta.MBookStoreStyle style;
    protected int position;
    private StyleChangeListener styleChangeListener;
    private StyleSelectListener selectListener;
    /**
     * Title above and item strip below, built once here and refilled on every bind.
     */
    final TextView titleView;
    final LinearLayout itemsView;

    public BookStoreStyleBaseFragment(Context context) {
        this(context, null);
    }

    public BookStoreStyleBaseFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(0xff333333);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        itemsView = new LinearLayout(context);
        addView(itemsView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    /**
     * Converts dp to pixels for this screen, so 8 dp at density 2 gives 16.
     */
    int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** Colours of the day or night theme. */
    public void applyTheme() {
        // The night-mode flag is read at each call, so the caller must call this again after the
        // theme switches.
        boolean night = com.fenneLin.config.Config.ReaderSec.iNightmode;
        titleView.setTextColor(night ? 0xffaaaaaa : 0xff333333);
        setBackgroundColor(night ? 0xff222222 : Color.WHITE);
    }

    public void setStyleChangeListener(StyleChangeListener l) {
        styleChangeListener = l;
    }

    public void setStyleSelectListener(StyleSelectListener l) {
        selectListener = l;
    }

    /** Shows style, the pos-th row of its list. */
    public void bindStyle(BookMeta.MBookStoreStyle style, int pos) {
        this.style = style;
        this.position = pos;
        // Clearing first matters because a row may be bound again to another style, and without it
        // cells would pile up.
        itemsView.removeAllViews();
        boolean group = style.children != null && style.children.size() > 0;
        String title = !TextUtils.isEmpty(style.title) ? style.title : style.name;
        // Branch order decides the layout. A "more" row (moreFlag 1) only shows a centred title,
        // even when it has children. Otherwise children become equal-width cells, a content type 1
        // style becomes one wide book cell with no title, and anything else shows just its title.
        if (style.moreFlag == 1) {
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
        } else if (group) {
            titleView.setGravity(Gravity.START);
            titleView.setText(title);
            itemsView.setOrientation(HORIZONTAL);
            for (BookMeta.MBookStoreStyle child : style.children) itemsView.addView(cell(child, true),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        } else if (style.contentType == 1) {
            titleView.setText(null);
            itemsView.setOrientation(HORIZONTAL);
            itemsView.addView(cell(style, false), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            titleView.setGravity(Gravity.START);
            titleView.setText(title);
        }
        // Hides the title when it is empty, so a row whose title and name are both empty takes no
        // space for it.
        titleView.setVisibility(TextUtils.isEmpty(titleView.getText()) ? GONE : VISIBLE);
    }

    /** An item: its picture and name, under each other in a group, side by side for a book entry. */
    private View cell(BookMeta.MBookStoreStyle item, boolean inGroup) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(inGroup ? VERTICAL : HORIZONTAL);
        cell.setPadding(dp(4), dp(4), dp(4), dp(4));
        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setBackgroundColor(Color.LTGRAY);
        cell.addView(cover, new LayoutParams(dp(60), dp(80)));
        // The cover falls back to imageUrl, and with neither the grey placeholder stays.
        String picture = !TextUtils.isEmpty(item.coverUrl) ? item.coverUrl : item.imageUrl;
        if (!TextUtils.isEmpty(picture)) ImageLoader.getInstance().load(picture, cover);
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(VERTICAL);
        texts.setPadding(inGroup ? 0 : dp(8), 0, 0, 0);
        TextView name = new TextView(getContext());
        name.setText(!TextUtils.isEmpty(item.name) ? item.name : item.title);
        name.setTextColor(0xff222222);
        name.setSingleLine();
        texts.addView(name);
        // Only a book entry shows detail lines. Empty author, summary or desc lines are skipped,
        // so a cell may show its name alone.
        if (!inGroup) {
            for (String line : new String[]{item.author, item.summary, item.desc}) {
                if (TextUtils.isEmpty(line)) continue;
                TextView t = new TextView(getContext());
                t.setText(line);
                t.setTextColor(0xff888888);
                t.setMaxLines(2);
                texts.addView(t);
            }
        }
        cell.addView(texts);
        // The tag is how onClick tells an item tap from a row tap.
        cell.setTag(item);
        cell.setOnClickListener(this);
        return cell;
    }

    @Override
    public void onClick(View v) {
        // A cell tap carries its item in the tag, and a tap on the row itself falls back to the
        // bound style.
        BookMeta.MBookStoreStyle target = v.getTag() instanceof BookMeta.MBookStoreStyle ? (BookMeta.MBookStoreStyle) v.getTag() : style;
        if (target == null) return;
        // When a listener is set, selectable entries go to it instead of being opened, with both
        // the row and the tapped item.
        if (selectListener != null && style != null && (target.moreFlag == 1 || target.itemSubType == 104)) {
            selectListener.onStyleSelected(style, target);
            return;
        }
        // The tap is recorded before opening, so it is counted even if openStyle finds nothing to
        // open. Integer.MAX_VALUE is passed as the group for a book added from there.
        BookStoreManager.getInstance().record(target.url, target.styleId, target.trackInfo);
        openStyle(getContext(), target, Integer.MAX_VALUE);
        // An embedded row tells its change listener after the open, with no replacement style.
        if (embedded && styleChangeListener != null) styleChangeListener.onPushStyleSwap(style, null);
    }

    // ---- opening what a style points to ----------------------------------------------------------

    /** The id a style points to: its target, else its own. */
    static long targetOf(BookMeta.MBookStoreStyle s) {
        // For example, targetId 0 and id 12 give 12.
        return s.targetId > 0 ? s.targetId : s.id;
    }

    static boolean isSubject(BookMeta.MBookStoreStyle s) {
        // && binds tighter than ||, so the last test needs item type 5 and item sub-type 4
        // together.
        return s.contentType == 2 || s.subType == 104 || s.itemSubType == 104 || s.itemType == 5 && s.itemSubType == 4;
    }

    /**
     * Opens what style points to: a topic (style or jump type 42), a book's detail (content type 1), a subject page
     * (content type 2, the "more" kinds), or a link (type 17: an activity of the app named with its
     * extras as a query, or as an intent URI with typed extras, or a web page). groupId is the shelf group a book added from there goes to.
     * False when the style points to nothing that can be opened.
     */
    public static boolean openStyle(Context context, BookMeta.MBookStoreStyle style, int groupId) {
        if (style == null || context == null) return false;
        Intent intent;
        // Checks run in this order, so a type 42 style opens as a topic even when its content type
        // is 1, and a content type 1 style is never treated as a subject.
        if (style.styleType == 42 || style.jumpType == 42) {
            intent = new Intent().setClassName(context, PKG + "Activity_ShuBar_Active_Detail");
            intent.putExtra("default_intent_key", style.topicId > 0 ? style.topicId : targetOf(style));
        } else if (style.contentType == 1) {
            // The detail screen gets a minimal book built from the style, with the store value set
            // as both store and online type.
            BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
            info.bookId = targetOf(style);
            info.bookStore = style.bookstore;
            info.onlineType = style.bookstore;
            info.name = info.title = !TextUtils.isEmpty(style.name) ? style.name : style.title;
            info.coverUrl = style.coverUrl;
            intent = new Intent().setClassName(context, PKG + "Ydx_BsBookDetail_v2");
            Bundle extras = new Bundle();
            extras.putParcelable("bookinfo", info);
            extras.putInt("groupid", groupId);
            intent.putExtras(extras);
        } else if (isSubject(style)) {
            intent = new Intent().setClassName(context, PKG + "Activity_Subject");
            intent.putExtra("id", String.valueOf(targetOf(style)));
            intent.putExtra("title", !TextUtils.isEmpty(style.title) ? style.title : style.name);
            intent.putExtra("from", "0");
        } else {
            // The first non-empty of the five link fields wins, and with none the style cannot be
            // opened.
            String link = firstOf(style.jumpUrl, style.link, style.url, style.linkUrl, style.targetUrl);
            if (TextUtils.isEmpty(link)) return false;
            if (link.startsWith("com.fenneLin.")) {
                int q = link.indexOf('?');
                intent = new Intent().setClassName(context, q < 0 ? link : link.substring(0, q));
                if (q >= 0) {
                    // The dummy scheme and path make the string a hierarchical URI, which Uri
                    // needs before it will read query parameters. For example,
                    // com.fenneLin.X?a=1&b=2 opens class com.fenneLin.X with string extras a="1"
                    // and b="2".
                    Uri uri = Uri.parse("x:/?" + link.substring(q + 1));
                    for (String key : uri.getQueryParameterNames()) intent.putExtra(key, uri.getQueryParameter(key));
                }
            } else if (link.startsWith("#Intent;")) {
                try {
                    // An intent URI that cannot be parsed means nothing can be opened.
                    intent = Intent.parseUri(link, 0);
                } catch (URISyntaxException e) {
                    return false;
                }
            } else if (link.startsWith("http")) {
                // Any link starting with http, including https, opens in the in-app web screen.
                intent = new Intent().setClassName(context, PKG + "SurveyWebView");
                intent.putExtra("url", link);
            } else {
                return false;
            }
        }
        // Starting an activity from a context that is not an activity needs a new task, or Android
        // refuses the start.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    static String firstOf(String... s) {
        // Returns null when every value is null or empty.
        for (String x : s) if (!TextUtils.isEmpty(x)) return x;
        return null;
    }

    public static boolean open(Context context, BookMeta.MBookStoreStyle style, int groupId) {
        return openStyle(context, style, groupId);
    }

    public static boolean startStyle(Context context, BookMeta.MBookStoreStyle style, int groupId) {
        return openStyle(context, style, groupId);
    }

    public static boolean openDetail(Context context, BookMeta.MBookStoreStyle style, int groupId) {
        return openStyle(context, style, groupId);
    }

    public static boolean handleStyle(Context context, BookMeta.MBookStoreStyle style, int groupId) {
        return openStyle(context, style, groupId);
    }
}

/*
 * Binds one search hit per row: the chapter name, a position percentage and a text snippet whose
 * match range goes to AlignedTextView. The public instance serves as the list adapter.
 * createHolder builds per-row instances through the private constructor, and these only hold the
 * three views. bindView runs on those holders.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.BaseListAdapter;
import com.fenneLin.layout.PageItem;
import com.fenneLin.util.DisplayUtil;
import com.fenneLin.views.AlignedTextView;
import com.lekan.reader.R;

import common.lang.util.text.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

final class SearchResultAdapter extends BaseListAdapter {
    private TextView chapterView = null;
	private TextView percentView = null;
	private AlignedTextView textView = null;

    final GlobalTextSearch owner;

    private SearchResultAdapter(GlobalTextSearch search){
        super(null,null);
        owner=search;
    }

    public SearchResultAdapter(GlobalTextSearch search,final Context context,final List items){
        super(context,items);
        owner=search;
    }


    @Override
    public final BaseListAdapter createHolder(final View view, int position) {

        // This holder has no context or items; bindView uses its view fields and owner.
        final SearchResultAdapter holder = new SearchResultAdapter(owner);

        holder.chapterView = (TextView) view.findViewById(R.id.charpter_tv);
		holder.percentView = (TextView) view.findViewById(R.id.percent_tv);
		holder.textView = (AlignedTextView) view.findViewById(R.id.text_tv);
        holder.textView.setTextColor(owner.highlightColor);
        return holder;
    }

    @Override
    public final void bindView(int position, Object object) {
        final PageItem item = (PageItem) object;

        if(StringUtil.isNotBlank(item.chapterName)){
            chapterView.setText(item.chapterName);
        }
        else{
            chapterView.setText("");
        }
        // The row at owner.selectedPosition gets the highlight colour, and other rows get the
        // night text colour with alpha adjusted by 70.
        if(position==owner.selectedPosition){
            chapterView.setTextColor(owner.highlightColor);
        }
        else{
            chapterView.setTextColor (DisplayUtil.adjustAlpha(owner.getResources().getColor(R.color.read_griditem_text_color_night), 70));
        }
		// Rounded half-up to two places, so a percent of 7.5 shows as 7.50%.
		BigDecimal percent = new BigDecimal(item.percent).setScale(2, RoundingMode.HALF_UP);
        percentView.setText(percent.toString()+"%");
		if (position==owner.selectedPosition) {
			percentView.setTextColor(owner.highlightColor);
		} else {
			percentView.setTextColor(DisplayUtil.adjustAlpha(
					owner.getResources().getColor(
							R.color.read_griditem_text_color_night), 70));
		}
        String text = item.text;
        int textLen = text.length();
        int textStart = item.textStart;
        // textEnd becomes exclusive here, and both bounds are then shifted left by the number of
        // leading characters removed.
        int textEnd = item.textEnd+1;
        int begin = 0; //找到行首非空白符位置,全角空格(0x3000)不是空白符,但是也要去掉
        for (begin = 0; begin < textLen; begin++) {
			char ch = text.charAt(begin);
			// Skips characters up to 32, characters 129 to 255, and the full-width space.
			if (ch!=12288 && ch > 32 && (ch > 255 || ch < 129))
				break;
		}
        text = text.substring(begin);
        textStart -= begin;
        textEnd -= begin;

		text = (item.hasPrefix ? "..." : "") + text
				+ (item.hasSuffix ? "..." : "");
		// The bounds move right by 3 when an ellipsis is prepended. For example, two leading
		// full-width spaces with textStart 5 and textEnd 7 give begin 2 and bounds 3 and 6, which
		// become 6 and 9 with a prefix.
		int start = textStart + (item.hasPrefix ? 3 : 0);
		int end = textEnd + (item.hasPrefix ? 3 : 0);
		textView.setText(text);
		textView.setIndent(start, end);
    }
}

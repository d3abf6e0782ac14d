package com.fenneLin.activityComm;

import com.lekan.reader.R;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.fenneLin.data.DataListener;
import com.fenneLin.bookstore.BatchOrderInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.headline.HeadlineListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.event.DataArrivedListener;
import com.fenneLin.layout.Remark;
import com.fenneLin.util.PageCursor;
import com.fenneLin.util.ProgressListener;
import com.fenneLin.util.ScreenInfo;
import com.fenneLin.views.SkinManager;
import com.fenneLin.util.UiUtil;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.AutoNightTextView;
import com.fenneLin.views.PageScrollListener;
import com.fenneLin.views.TouchListener;
import common.lang.util.text.StringUtil;

@SuppressLint("NewApi")
public class TextReader extends BookAnimActivity implements View.OnClickListener,
		View.OnTouchListener, DataListener,
		HeadlineListener, HttpCallback,DataArrivedListener,
		ProgressListener,TouchListener,PageScrollListener {
	private boolean pending = false;
	private int firstPageSize;
	PageCursor readerSettings,lengthHigh;
	boolean hasSync=false;

	// Shows the edit popup for a remark, anchored above or below the remarked text.
	static void showRemarkEditDialog(TextReader reader, long remarkId) {
		// Nothing is shown when the id has no remark, or when its rect is empty.
		Remark remark = reader.pageEngine.getRemark(remarkId);
		if (remark != null) {
			int[] anchorXs = new int[2];
			Rect rect = reader.pageEngine.getRemarkRect(remarkId, anchorXs);
			if (!rect.isEmpty()) {
				Dialog dialog = new Dialog(reader, com.lekan.reader.R.style.customdlg_style_nobg);
				View contentView = LayoutInflater.from(reader).inflate(com.lekan.reader.R.layout.remark_edit_layout, null);
				ImageView topArrow = (ImageView) contentView.findViewById(com.lekan.reader.R.id.remark_top_arrow_iv);
				topArrow.bringToFront();
				ImageView bottomArrow = (ImageView) contentView.findViewById(com.lekan.reader.R.id.remark_bottom_arrow_iv);
				LinearLayout panel = (LinearLayout) contentView.findViewById(com.lekan.reader.R.id.remark_panel_ll);
				AlignedTextView contentTv = (AlignedTextView) contentView.findViewById(com.lekan.reader.R.id.remark_content_tv);
				contentTv.setEndDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_edit, new int[0]));
				// -10066330 is 0xFF666666, an opaque grey.
				contentTv.setContentColor(-10066330);
				if (StringUtil.isEmpty(remark.content)) {
					contentTv.setContent("\u70b9\u51fb\u8f93\u5165\u5907\u6ce8...");
				} else {
					contentTv.setContent(remark.content);
				}
				AutoNightTextView dateTv = (AutoNightTextView) contentView.findViewById(com.lekan.reader.R.id.remark_date_tv);
				dateTv.setTextColors(-10066330, -10066330);
				if (StringUtil.isEmpty(remark.date)) {
					Time time = new Time();
					time.setToNow();
					// This pattern yields 16 characters, for example "2020-01-05 09:30", the same
					// length the stored date is cut to below.
					dateTv.setText(time.format("%Y-%m-%d %H:%M"));
				} else {
					// The stored date must hold at least 16 characters, or substring throws
					// StringIndexOutOfBoundsException.
					dateTv.setText(remark.date.substring(0, 16));
				}
				((View) contentTv.getParent()).setOnClickListener(new RemarkContentClickListener(reader, remarkId, remark, dialog));
				RadioGroup colorGroup = (RadioGroup) contentView.findViewById(com.lekan.reader.R.id.remark_color_select_rg);
				topArrow.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_up_arrow, new int[0]));
				bottomArrow.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_down_arrow, new int[0]));
				panel.setBackgroundDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.indicator_bg, new int[0]));
				int colorOne;
				int colorTwo;
				int colorThree;
				int colorFour;
				int colorFive;
				if (Config.ReaderSec.iNightmode) {
					colorOne = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_one_night);
					colorTwo = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_two_night);
					colorThree = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_three_night);
					colorFour = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_four_night);
					colorFive = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_five_night);
				} else {
					colorOne = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_one);
					colorTwo = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_two);
					colorThree = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_three);
					colorFour = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_four);
					colorFive = reader.getResources().getColor(com.lekan.reader.R.color.remark_color_five);
				}
				ImageView colorOneIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_one_rb);
				ShapeDrawable ovalOne = new ShapeDrawable(new OvalShape());
				ovalOne.getPaint().setColor(colorOne);
				colorOneIv.setBackgroundDrawable(ovalOne);
				colorOneIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorTwoIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_two_rb);
				ShapeDrawable ovalTwo = new ShapeDrawable(new OvalShape());
				ovalTwo.getPaint().setColor(colorTwo);
				colorTwoIv.setBackgroundDrawable(ovalTwo);
				colorTwoIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorThreeIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_three_rb);
				ShapeDrawable ovalThree = new ShapeDrawable(new OvalShape());
				ovalThree.getPaint().setColor(colorThree);
				colorThreeIv.setBackgroundDrawable(ovalThree);
				colorThreeIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorFourIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_four_rb);
				ShapeDrawable ovalFour = new ShapeDrawable(new OvalShape());
				ovalFour.getPaint().setColor(colorFour);
				colorFourIv.setBackgroundDrawable(ovalFour);
				colorFourIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				ImageView colorFiveIv = (ImageView) colorGroup.findViewById(com.lekan.reader.R.id.remark_color_five_rb);
				ShapeDrawable ovalFive = new ShapeDrawable(new OvalShape());
				ovalFive.getPaint().setColor(colorFive);
				colorFiveIv.setBackgroundDrawable(ovalFive);
				colorFiveIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_color_selector,
						new int[]{0}));
				((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(1).setSelected(true);
				((TextView) ((ViewGroup) colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0))
						.setText("\u9ed8\u8ba4");
				((TextView) ((ViewGroup) colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0))
						.setTextColor(SkinManager.getInstance().colors[3].iValue);
				// The remark's own color gets a different label only when it differs from the
				// default color, so the default label is not overwritten.
				if (remark.color != Config.ReaderSec.iDefaultRemarkColor) {
					((TextView) ((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(0)).setText("\u8bbe\u4e3a\u9ed8\u8ba4");
					((TextView) ((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(0))
							.setTextColor(SkinManager.getInstance().colors[4].iValue);
				}
				RemarkColorClickListener colorClickListener = new RemarkColorClickListener(reader, remark, colorGroup, remarkId);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_one_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_two_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_three_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_four_ll).setOnClickListener(colorClickListener);
				colorGroup.findViewById(com.lekan.reader.R.id.remark_color_five_ll).setOnClickListener(colorClickListener);
				AutoNightImageView deleteIv = (AutoNightImageView) contentView.findViewById(com.lekan.reader.R.id.remark_del_iv);
				deleteIv.setImageDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_del, new int[0]));
				deleteIv.setBackgroundDrawable(SkinManager.getDrawable(com.lekan.reader.R.drawable.remark_del_selector,
						new int[0]));
				deleteIv.setOnClickListener(new RemarkDeleteClickListener(reader, remarkId, dialog));
				// Measure the content to decide where the popup fits
				ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
				if (layoutParams == null) {
					// -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
					layoutParams = new ViewGroup.LayoutParams(-1, -2);
				}
				// The popup is measured before it is attached to get its natural height. The width
				// is unconstrained, and the height is EXACTLY (1073741824) only when a fixed
				// height is set.
				int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
				int height = layoutParams.height;
				contentView.measure(childMeasureSpec,
						height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 1073741824)
						: View.MeasureSpec.makeMeasureSpec(0, 0));
				// This height is taken while both arrows are still visible. The branches below
				// subtract the arrow height for the one that gets hidden.
				int measuredHeight = contentView.getMeasuredHeight();
				int dialogWidth = reader.getResources()
						.getDimensionPixelSize(com.lekan.reader.R.dimen.remark_edit_width);
				// The popup is never wider than the reader view.
				if (dialogWidth > reader.readerView.getWidth()) {
					dialogWidth = reader.readerView.getWidth();
				}
				((RelativeLayout.LayoutParams) topArrow.getLayoutParams()).bottomMargin = -6;
				((RelativeLayout.LayoutParams) bottomArrow.getLayoutParams()).topMargin = -8;
				dialog.setContentView(contentView);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.width = dialogWidth;
				attributes.height = -2;
				// 51 is Gravity.TOP | Gravity.LEFT, so x and y below are offsets from the window's
				// top-left corner.
				attributes.gravity = 51;
				int arrowWidth = reader.getResources().getDrawable(com.lekan.reader.R.drawable.remark_down_arrow)
						.getIntrinsicWidth();
				int arrowHeight = reader.getResources().getDrawable(com.lekan.reader.R.drawable.remark_down_arrow)
						.getIntrinsicHeight();
				int arrowX;
				RelativeLayout.LayoutParams arrowParams;
				// Placement order is above the text, then below it, then centered on it. Each
				// choice needs 30dp of spare room beyond the popup height.
				if (rect.top - measuredHeight > UiUtil.dip2px(reader, 30.0F)) {
					// Room above the text: show the popup above with the bottom arrow
					arrowX = anchorXs[0];
					topArrow.setVisibility(8);
					// With rect.top 500, measuredHeight 300 and arrowHeight 20, y = 500 - 272 =
					// 228. The bottom arrow then points at the top of the text.
					attributes.y = rect.top - (measuredHeight - arrowHeight - 8);
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				} else if (reader.readerView.getBottom() - rect.bottom > UiUtil.dip2px(reader, 30.0F) + measuredHeight) {
					// Room below the text: show the popup below with the top arrow
					arrowX = anchorXs[1];
					bottomArrow.setVisibility(8);
					// The top arrow is kept, so the popup starts 8dp below the text.
					attributes.y = rect.bottom + UiUtil.dip2px(reader, 8.0F);
					arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
				} else {
					// Fallback: the popup is centered vertically on the text, with the arrow at
					// the rect's center.
					arrowX = rect.centerX();
					topArrow.setVisibility(8);
					attributes.y = (rect.bottom + rect.top) / 2 - (measuredHeight - arrowHeight - 8) / 2;
					// y is clamped at 0 so the popup cannot start above the window.
					if (attributes.y < 0) {
						attributes.y = 0;
					}
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				}
				// On API 19 and later without full screen, y is shifted up by the status bar
				// height.
				if (Build.VERSION.SDK_INT >= 19 && !Config.ReaderSec.iFullScreen) {
					attributes.y -= ScreenInfo.statusBarHeight;
				}
				// In landscape, the popup is centered on the arrow when that keeps it inside the
				// reader view.
				if (reader.readerView.getWidth() > reader.readerView.getHeight() && arrowX >= dialogWidth / 2
						&& arrowX <= reader.readerView.getWidth() - dialogWidth / 2) {
					attributes.x = arrowX - dialogWidth / 2;
				} else {
					// Otherwise the popup starts centered in the view. It is shifted only if the
					// arrow would come within 30dp of either popup edge.
					int edgeMargin = UiUtil.dip2px(reader, 30.0F);
					attributes.x = (reader.readerView.getWidth() - dialogWidth) / 2;
					if (arrowX < attributes.x + edgeMargin) {
						// With view width 1080, dialogWidth 800 and edgeMargin 90, x starts at
						// 140. An arrowX of 100 is below 230, so x = 10, clamped at 0.
						attributes.x = arrowX - edgeMargin;
						if (attributes.x < 0) {
							attributes.x = 0;
						}
					} else if (arrowX > attributes.x + dialogWidth - edgeMargin) {
						// This puts the arrow edgeMargin from the popup's right edge, then keeps
						// the popup inside the view's right edge.
						attributes.x = edgeMargin + (arrowX - dialogWidth);
						if (attributes.x + dialogWidth > reader.readerView.getRight()) {
							attributes.x = reader.readerView.getRight() - dialogWidth;
						}
					}
				}
				// The arrow margin is relative to the popup's left edge, which centers the arrow
				// image on arrowX.
				arrowParams.leftMargin = arrowX - attributes.x - arrowWidth / 2;
				window.setAttributes(attributes);
				dialog.show();
				dialog.setOnDismissListener(new RemarkDialogDismissListener(reader));
			}
		}
	}

	static void saveRemark(TextReader reader, long remarkId, String content) {
		reader.saveRemarkContent(remarkId, content);
	}

	// Moves the view into an overlay on the decor view and animates it from one point to another.
	static void playFlyAnimation(TextReader reader, View flyView, int[] fromXY, int[] toXY, GridView gridView) {
		int[] location = new int[2];
		// The window position is read before flyView is reparented, so the overlay margins below
		// place it where it was.
		flyView.getLocationInWindow(location);
		ViewGroup decorView = (ViewGroup) reader.getWindow().getDecorView();
		LinearLayout overlay = new LinearLayout(reader);
		overlay.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		decorView.addView(overlay);
		int left = location[0];
		int top = location[1];
		overlay.addView(flyView);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
		params.leftMargin = left;
		params.topMargin = top;
		flyView.setLayoutParams(params);
		// TranslateAnimation deltas are relative to the view's laid-out position at the margins
		// set above.
		TranslateAnimation animation = new TranslateAnimation(fromXY[0], toXY[0], fromXY[1], toXY[1]);
		animation.setDuration(300L);
		AnimationSet set = new AnimationSet(true);
		// fillAfter is false, so the view does not keep the end position once the animation
		// finishes.
		set.setFillAfter(false);
		set.addAnimation(animation);
		flyView.startAnimation(set);
		set.setAnimationListener(new FlyAnimationListener(reader, overlay, flyView, gridView));
	}

	static void handleBookInfo(TextReader reader, BookMeta.MBookSimpleInfo info) {
		reader.showBookInfo(info);
	}

	static void handleBookStoreStyle(TextReader reader, BookMeta.MBookStoreStyle style) {
		reader.applyBookStoreStyle(style);
	}

	// Shows the batch order dialog with up to three purchase plans.
	static void showBatchOrderDialog(TextReader reader, BatchOrderInfo orderInfo) {
		// Nothing is shown when there are no plans. Only the first three plans are displayed.
		if (orderInfo.plans != null && orderInfo.plans.size() > 0) {
			DialogBuilder builder = DialogBuilder.with(reader, com.lekan.reader.R.layout.ydx_dialog_batchorder, true)
					.setFullScreen(Config.ReaderSec.iFullScreen).setBackgroundColors(-1, -2302756).prepare();
			BaseDialog dialog = builder.getDialog();
			GradientDrawable normalBg = new GradientDrawable();
			// Unselected plans get a 1dp outline in skin color 3 at alpha 70. The selected plan
			// gets a 1dp red (-65536) outline. Both have transparent fill.
			normalBg.setStroke(UiUtil.dip2pxApp(1.0F), UiUtil.withAlpha(SkinManager.getInstance().colors[3].iValue, 70));
			normalBg.setColor(0);
			normalBg.setShape(0);
			GradientDrawable selectedBg = new GradientDrawable();
			selectedBg.setStroke(UiUtil.dip2pxApp(1.0F), -65536);
			selectedBg.setColor(0);
			selectedBg.setShape(0);
			RelativeLayout planOne = (RelativeLayout) dialog.findViewById(com.lekan.reader.R.id.plan1_rl);
			planOne.setBackgroundDrawable(SkinManager.makeStateDrawable(new Drawable[]{normalBg, selectedBg}));
			RelativeLayout planTwo = (RelativeLayout) dialog.findViewById(com.lekan.reader.R.id.plan2_rl);
			planTwo.setBackgroundDrawable(SkinManager.makeStateDrawable(new Drawable[]{normalBg, selectedBg}));
			RelativeLayout planThree = (RelativeLayout) dialog.findViewById(com.lekan.reader.R.id.plan3_rl);
			planThree.setBackgroundDrawable(SkinManager.makeStateDrawable(new Drawable[]{normalBg, selectedBg}));
			if (orderInfo.plans.size() > 0) {
				TextView discountTv = (TextView) ((View) planOne.getParent()).findViewById(com.lekan.reader.R.id.discount1_tv);
				if (StringUtil.isNotEmpty(orderInfo.plans.get(0).discount)) {
					discountTv.setVisibility(0);
					discountTv.setText(orderInfo.plans.get(0).discount);
				} else {
					discountTv.setVisibility(8);
				}
				((TextView) planOne.findViewById(com.lekan.reader.R.id.plan1_tv)).setText(orderInfo.plans.get(0).title);
				// Plan one starts selected, so the description, price and button below are all
				// taken from plans.get(0).
				planOne.setSelected(true);
			} else {
				((View) planOne.getParent()).setVisibility(8);
			}
			if (orderInfo.plans.size() > 1) {
				TextView discountTv = (TextView) ((View) planTwo.getParent()).findViewById(com.lekan.reader.R.id.discount2_tv);
				if (StringUtil.isNotEmpty(orderInfo.plans.get(1).discount)) {
					discountTv.setVisibility(0);
					discountTv.setText(orderInfo.plans.get(1).discount);
				} else {
					discountTv.setVisibility(8);
				}
				((TextView) planTwo.findViewById(com.lekan.reader.R.id.plan2_tv)).setText(orderInfo.plans.get(1).title);
				planTwo.setSelected(false);
			} else {
				((View) planTwo.getParent()).setVisibility(8);
			}
			if (orderInfo.plans.size() > 2) {
				TextView discountTv = (TextView) ((View) planThree.getParent()).findViewById(com.lekan.reader.R.id.discount3_tv);
				if (StringUtil.isNotEmpty(orderInfo.plans.get(2).discount)) {
					discountTv.setVisibility(0);
					discountTv.setText(orderInfo.plans.get(2).discount);
				} else {
					discountTv.setVisibility(8);
				}
				((TextView) planThree.findViewById(com.lekan.reader.R.id.plan3_tv)).setText(orderInfo.plans.get(2).title);
				planThree.setSelected(false);
			} else {
				((View) planThree.getParent()).setVisibility(8);
			}
			AlignedTextView descriptionTv = (AlignedTextView) dialog.findViewById(com.lekan.reader.R.id.discription_tv);
			// These fields reflect plan 0 only. BatchPlanClickListener receives the views and
			// builder, so a different plan's values can be shown.
			descriptionTv.setContent(orderInfo.plans.get(0).description);
			TextView priceTv = (TextView) dialog.findViewById(com.lekan.reader.R.id.price_tv);
			TextView balanceTv = (TextView) dialog.findViewById(com.lekan.reader.R.id.balance_tv);
			if (StringUtil.isNotEmpty(orderInfo.plans.get(0).price)) {
				priceTv.setVisibility(0);
				balanceTv.setVisibility(0);
				priceTv.setText(orderInfo.plans.get(0).priceLabel + "\uff1a" + orderInfo.plans.get(0).price);
				balanceTv.setText("\u4f59\u3000\u3000\u3000\u3000\u989d\uff1a" + orderInfo.balanceText);
			} else {
				priceTv.setVisibility(8);
				balanceTv.setVisibility(8);
			}
			// The button label depends on whether plan 0's cost fits the balance, with a separate
			// label when the cost is exactly zero.
			if (orderInfo.plans.get(0).cost <= orderInfo.balance) {
				if (orderInfo.plans.get(0).cost == 0.0) {
					// The button listener is null here, because clicks are handled by the listener
					// set on the builder below.
					builder.setPositiveButton("\u786e\u8ba4\u4e0b\u8f7d", null, new String[0]);
				} else {
					builder.setPositiveButton("\u786e\u8ba4\u8ba2\u8d2d", null, new String[0]);
				}
			} else {
				builder.setPositiveButton("\u4f59\u989d\u4e0d\u8db3\uff0c\u53bb\u5145\u503c", null, new String[0]);
			}
			BatchPlanClickListener planClickListener = new BatchPlanClickListener(reader, planOne, planTwo, planThree,
					descriptionTv, orderInfo, priceTv, builder);
			planOne.setOnClickListener(planClickListener);
			planTwo.setOnClickListener(planClickListener);
			planThree.setOnClickListener(planClickListener);
			builder.setOnButtonClickListener(new BatchOrderConfirmListener(reader, planOne, orderInfo, planTwo, planThree));
		}
	}
}

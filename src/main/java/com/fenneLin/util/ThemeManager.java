package com.fenneLin.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.lekan.reader.R;

import java.util.Calendar;

/**
 * The app's skins: a day skin and the night skin, each a palette of 32 colours, and the drawables
 * by resource id, where a skin takes the "NAME_night" variant of a drawable when there is one.
 * The current skin follows Config.ReaderSec.iNightmode; the last day skin is kept for the way back.
 */
public class ThemeManager {
	public static final String DAY_SKIN = "默认皮肤";
	public static final String NIGHT_SKIN = "夜间模式";
	static final String[] SKINS = {DAY_SKIN, NIGHT_SKIN};
	/** getDrawable(n, DEFAULT_COVER) gives default book cover n (0..4). */
	public static final int DEFAULT_COVER = 10010;
	private static final int[] COVERS = {R.drawable.default_cover_0, R.drawable.default_cover_1,
			R.drawable.default_cover_2, R.drawable.default_cover_3, R.drawable.default_cover_4};

	/** One palette entry; views keep the entry and read iValue when they redraw. */
	public static final class SkinColor {
		public int iValue;

		SkinColor(int value) {
			iValue = value;
		}
	}

	public static final class Skin {
		public final String name;
		public final SkinColor[] colorValues;

		Skin(String name, int[] values) {
			this.name = name;
			colorValues = new SkinColor[values.length];
			for (int i = 0; i < values.length; i++)
				colorValues[i] = new SkinColor(values[i]);
		}
	}

	// 0 title text, 1 background, 2 body text, 3 hint text, 4 icons, 5 divider, 6 panel, 7 name,
	// 8 button text, 10 accent, 16..31 bar and label colours.
	private static final int[] DAY = {0xff333333, 0xfff5f5f5, 0xff666666, 0xff999999, 0xff4d4d4d, 0xffe5e5e5,
			0xffffffff, 0xff333333, 0xff4c4c4c, 0xff1e90ff, 0xffee423a, 0xff5c8ad6, 0xfff09a1a, 0xff38b26d,
			0xffb0b0b0, 0xffcccccc, 0xffe26b5f, 0xfff29b38, 0xff4fa3e0, 0xff62b96f, 0xff9b7ad8, 0xffd9669b,
			0xff50b7b0, 0xffe0b93e, 0xff8c8c8c, 0xff6f8fb5, 0xffc47b52, 0xff7aa35a, 0xff5a8dc4, 0xffb35f8a,
			0xff3c9d9b, 0xff222222};
	private static final int[] NIGHT = {0xffa0a0a0, 0xff1f1f1f, 0xff8a8a8a, 0xff5c5c5c, 0xff9a9a9a, 0xff2e2e2e,
			0xff262626, 0xffa0a0a0, 0xff8a8a8a, 0xff3f6f9e, 0xffa8322c, 0xff4a6896, 0xffa86d14, 0xff2a7d4e,
			0xff4a4a4a, 0xff3a3a3a, 0xff9e4b43, 0xffa86d28, 0xff38729c, 0xff45824e, 0xff6c5597, 0xff97486c,
			0xff38807b, 0xff9c812b, 0xff626262, 0xff4d647f, 0xff895639, 0xff55723f, 0xff3f6389, 0xff7d4260,
			0xff2a6e6c, 0xffb4b4b4};

	/** Reader popup colours: normal, focus, title, button; the reader fills them for its mode. */
	public static int[] popupColors = {0xff333333, 0xffee423a, 0xff333333, 0xff333333};
	public static int[] accentColors = {0xffee423a, 0xffa8322c};
	/** Space kept below lists for the main screen's navigation bar. */
	public static int bottomPadding = dp(48);
	public static int bottomOffset = dp(48);

	private static ThemeManager instance;

	public SkinColor[] colors, dayColors, nightColors;
	// The callers' other names for the current, day and night palettes.
	public SkinColor[] textColors, skinColors, themeColors, primaryColors, pressedColors, altColors,
			secondaryColors;
	public String lastSkinName;
	private Skin current, day, night;
	// The current palette's entries; a skin switch copies the new skin's values into them.
	private final SkinColor[] currentColors = new Skin(DAY_SKIN, DAY).colorValues;
	public Animation showAnim, hideAnim, showAnimation, hideAnimation, iconShowAnim, iconHideAnim, menuShowAnim,
			menuHideAnim, barShowAnim, barHideAnim, fadeInAnim, fadeOutAnim, lampAnim, layoutAnimation;

	protected ThemeManager() {
	}

	public static synchronized ThemeManager getInstance() {
		if (instance == null) {
			ThemeManager tm = new ThemeManager();
			tm.day = new Skin(DAY_SKIN, DAY);
			tm.night = new Skin(NIGHT_SKIN, NIGHT);
			tm.lastSkinName = DAY_SKIN;
			tm.current = Config.ReaderSec.iNightmode ? tm.night : tm.day;
			tm.bind();
			if (context() != null)
				tm.loadAnimations(context());
			instance = tm;
		}
		return instance;
	}

	/** Forgets the skin state; the next getInstance reads the settings again. */
	public static synchronized void reset() {
		instance = null;
	}

	private static Context context() {
		return MyApplication.getInstance();
	}

	private static int dp(float v) {
		return (int) (v * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	private void bind() {
		for (int i = 0; i < currentColors.length; i++)
			currentColors[i].iValue = current.colorValues[i].iValue;
		colors = textColors = skinColors = themeColors = currentColors;
		dayColors = primaryColors = day.colorValues;
		nightColors = pressedColors = altColors = secondaryColors = night.colorValues;
	}

	private void loadAnimations(Context c) {
		showAnim = AnimationUtils.loadAnimation(c, R.anim.translate_in_from_bottom);
		hideAnim = AnimationUtils.loadAnimation(c, R.anim.translate_out_to_bottom);
		menuShowAnim = AnimationUtils.loadAnimation(c, R.anim.translate_in_from_bottom);
		menuHideAnim = AnimationUtils.loadAnimation(c, R.anim.translate_out_to_bottom);
		barShowAnim = AnimationUtils.loadAnimation(c, R.anim.translate_in_from_bottom);
		barHideAnim = AnimationUtils.loadAnimation(c, R.anim.translate_out_to_bottom);
		showAnimation = AnimationUtils.loadAnimation(c, R.anim.translate_in_from_top);
		hideAnimation = AnimationUtils.loadAnimation(c, R.anim.translate_out_to_top);
		iconShowAnim = AnimationUtils.loadAnimation(c, R.anim.dlg_fade_in_anim);
		iconHideAnim = AnimationUtils.loadAnimation(c, R.anim.dlg_fade_out_anim);
		fadeInAnim = AnimationUtils.loadAnimation(c, R.anim.dlg_fade_in_anim);
		fadeOutAnim = AnimationUtils.loadAnimation(c, R.anim.dlg_fade_out_anim);
		layoutAnimation = AnimationUtils.loadAnimation(c, R.anim.dlg_fade_in_anim);
		lampAnim = AnimationUtils.loadAnimation(c, R.anim.dlg_fade_out_anim);
	}

	public final boolean isNightMode() {
		return current == night;
	}

	/**
	 * Switches to the named skin. False when the name is unknown or already current. With save the
	 * choice goes into the settings, and the night skin sets the reader's night mode.
	 */
	public final boolean applySkin(String name, boolean save) {
		Skin next = NIGHT_SKIN.equals(name) ? night : DAY_SKIN.equals(name) ? day : null;
		if (next == null || next == current)
			return false;
		current = next;
		if (next != night)
			lastSkinName = name;
		bind();
		if (save) {
			Config.ReaderSec.iNightmode = next == night;
			Config.PutString("sys_skin_name", name);
		}
		return true;
	}

	public static Skin getCurrentTheme() {
		return getInstance().current;
	}

	public static int getThemeIndex() {
		return getInstance().isNightMode() ? 1 : 0;
	}

	public static int getBackgroundColor() {
		return getInstance().colors[1].iValue;
	}

	public final int getTagBgRes() {
		return R.drawable.book_tag_bg;
	}

	/**
	 * Turns night mode on from 22:00 to 6:00 and off otherwise when the setting asks for it: 1 when
	 * it switched to night, -1 to day, 0 when nothing changed.
	 */
	public static int checkAutoSwitch() {
		if (!Config.GetBoolean("syspref_autoswitchdaynightskin", false))
			return 0;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		boolean toNight = hour >= 22 || hour < 6;
		ThemeManager tm = getInstance();
		if (toNight == tm.isNightMode())
			return 0;
		tm.applySkin(toNight ? NIGHT_SKIN : tm.lastSkinName, true);
		return toNight ? 1 : -1;
	}

	/** The skin's variant of a drawable resource: "NAME_night" for the night skin when present. */
	static int skinVariant(Resources res, int id, int skinIndex) {
		if (skinIndex != 1)
			return id;
		int nightId = res.getIdentifier(res.getResourceEntryName(id) + "_night", "drawable",
				res.getResourcePackageName(id));
		return nightId != 0 ? nightId : id;
	}

	/**
	 * The current skin's drawable. flags[0] 1 gives a mutable copy, DEFAULT_COVER a default cover by
	 * number; flags[1] picks another skin by index.
	 */
	public static Drawable getDrawable(int id, int... flags) {
		Resources res = context().getResources();
		if (flags.length > 0 && flags[0] == DEFAULT_COVER)
			return res.getDrawable(COVERS[Math.abs(id) % COVERS.length]);
		int skin = flags.length > 1 ? flags[1] : getThemeIndex();
		Drawable d = res.getDrawable(skinVariant(res, id, skin));
		return flags.length > 0 && flags[0] == 1 ? d.mutate() : d;
	}

	public static Drawable getThemedDrawable(int id, int... flags) { return getDrawable(id, flags); }
	public static Drawable getThemeDrawable(int id, int... flags) { return getDrawable(id, flags); }
	public static Drawable loadDrawable(int id) { return getDrawable(id); }
	public static Drawable getSkinDrawable(int id, Object... unused) { return getDrawable(id); }

	/** A copy of the skin's drawable drawn in one colour. */
	public static Drawable getTintedDrawable(int id, int color) {
		return tintDrawable(getDrawable(id, 1), color);
	}

	public static Drawable tintedDrawable(int id, int color) { return getTintedDrawable(id, color); }
	public static Drawable getColoredDrawable(int id, int color) { return getTintedDrawable(id, color); }
	public static Drawable tint(int id, int color) { return getTintedDrawable(id, color); }

	/** d drawn in one colour; its own state is copied first, so the other drawables of its resource keep theirs. */
	public static Drawable tintDrawable(Drawable d, int color) {
		if (d != null) {
			d = d.mutate();
			d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
		return d;
	}

	/** [0] normal, [1] selected or checked, [2] pressed; null entries are left out. */
	public static StateListDrawable stateList(Drawable... states) {
		StateListDrawable list = new StateListDrawable();
		if (states.length > 2 && states[2] != null)
			list.addState(new int[]{android.R.attr.state_pressed}, states[2]);
		if (states.length > 1 && states[1] != null) {
			list.addState(new int[]{android.R.attr.state_selected}, states[1]);
			list.addState(new int[]{android.R.attr.state_checked}, states[1]);
		}
		if (states.length > 0 && states[0] != null)
			list.addState(new int[0], states[0]);
		return list;
	}

	public static StateListDrawable createStateDrawable(Drawable[] states) { return stateList(states); }
	public static StateListDrawable makeStateDrawable(Drawable[] states) { return stateList(states); }

	public static GradientDrawable createShapeDrawable(int fill, int stroke, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fill);
		if (stroke != 0)
			d.setStroke(1, stroke);
		d.setCornerRadius(radius);
		return d;
	}

	public static GradientDrawable createRoundDrawable(int fill, int stroke, float radius) {
		return createShapeDrawable(fill, stroke, radius);
	}

	public static GradientDrawable getShapeDrawable(int radius, int fill) {
		return createShapeDrawable(fill, 0, radius);
	}
}

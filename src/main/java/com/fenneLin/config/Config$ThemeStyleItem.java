/*
 * A plain value holder for one reading theme, with parallel day and night fields for colors, font
 * shadow and background image. Config.Parse fills ReaderSec.iCurrThemeStyle from themestyle.json
 * with Gson, and Config.Save writes it back the same way, so the field names are the JSON keys.
 */
package com.fenneLin.config;

/** A reading theme: text, colors, paddings and background for day and night (saved in themestyle.json). */
public class Config$ThemeStyleItem {
    /**
     * Gson builds the object through the no-arg constructor, so a key missing from the file keeps
     * the initial value given here.
     */
    public String iReadBg = "默认", iNightReadBg = "默认", iReadFont = "默认字体", iFontPath = "";
    public String iImgbgPath = "", iNightImgbgPath = "";
    public boolean iUseImgbg, iNightUseImgbg, iFontBold, iFontSmooth = true, iFontShadow, iNightFontShadow;
    public int iTextColor = 0xFF1A1A1A, iTitleTextColor = 0xFF5A4A3A, iMenuTextColor = 0xFF333333, iBgColor = 0xFFF4ECD8;
    public int iNightTextColor = 0xFF6B6B6B, iNightTitleTextColor = 0xFF5C5C5C, iNightMenuTextColor = 0xFF8A8A8A, iNightBgColor = 0xFF141414;
    public int iTextSize = 22, iReadInfoTextSize = 12, iFontScalex = 100, iWordSpace, iLineSpace = 10, iParaSpaceRate = 15, iUnderLine;
    public int iLeftPadding = 12, iRightPadding = 12, iTopPadding = 10, iBottomPadding = 10;
    public int iFontShadowColor = 0xFF888888, iFontShadowRadius = 1, iFontShadowXOffset = 1, iFontShadowYOffset = 1;
    public int iNightFontShadowColor = 0xFF000000, iNightFontShadowRadius = 1, iNightFontShadowXOffset = 1, iNightFontShadowYOffset = 1;
}

/*
 * Scans a list of book-store styles for names carrying a fixed prefix. It passes an exact match's
 * banner URL to showBanner and stores the words and tips of longer prefixed names in Config.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

import java.util.List;

final class NewPersonTipsListener implements com.fenneLin.event.DataArrivedListener{
    final MainSlidingActivity activity;
    NewPersonTipsListener(MainSlidingActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean OnNewDataArrived(int event, int flags, Object obj, Object... params) {
        if(obj != null){
            try {
                @SuppressWarnings("unchecked")
				List<com.fenneLin.bookstore.BookMeta.MBookStoreStyle> styles = (List<com.fenneLin.bookstore.BookMeta.MBookStoreStyle>)obj;
                for(int i=0;i<styles.size();i++){
                    com.fenneLin.bookstore.BookMeta.MBookStoreStyle style = styles.get(i);
                    if(style!=null){
                        String mainTitle = style.name;
                        // An exact name match only shows the banner. A longer name with the same
                        // prefix writes the tip settings instead.
                        if(mainTitle.equalsIgnoreCase("登陆")){
                            com.fenneLin.util.DisplayUtil.showBanner(style.bannerUrl, "newperson_banner");
                        }else if(mainTitle.startsWith("登陆")){
                            // A dash after index 0 splits the name and the second piece is stored,
                            // so "<prefix>-a-b" stores "a".
                            if(mainTitle.indexOf("-")>0){
                                String[] words = mainTitle.split("-");
                                Config.PutString("newperson_words", words[1]);
                            }
                            Config.PutString("newperson_tips", com.fenneLin.util.DisplayUtil.formatTips(style.imageUrl));
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return true;
    }
}

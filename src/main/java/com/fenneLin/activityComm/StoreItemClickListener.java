/*
 * Opens the book store style tied to a tapped personal center item. Styles whose address needs a
 * login are opened only for a logged-in user; otherwise a login starts instead.
 */
package com.fenneLin.activityComm;

import android.text.TextUtils;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.BookStoreStyleBaseFragment;
import com.fenneLin.views.PersonalCenterItem;
import com.fenneLin.views.PersonalCenterItemListener;

import java.util.Map;

final class StoreItemClickListener implements PersonalCenterItemListener
{
    final PersonalCenterFragment owner;
    
    StoreItemClickListener(final PersonalCenterFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onItemClick(final PersonalCenterItem personalCenterItem, final Map<String, Object> map) {
        try {
            final Object tag = personalCenterItem.getTag();
            // An item without a tag does nothing; a tag that isn't a style throws inside the try
            // and is swallowed.
            if (tag != null) {
                // The style is stored on the fragment before the login check, so it is still there
                // after a login started below.
                this.owner.selectedStyle = (BookMeta.MBookStoreStyle)tag;
                final String url = this.owner.selectedStyle.url;
                // A null or empty address, one without the login marker, or a logged-in user all
                // lead straight to opening the style.
                if (TextUtils.isEmpty(url) || !url.contains("_needloginbeforemonthpay=1") || InforSyn.getInstance().isLogin(this.owner.hostActivity)) {
                    BookStoreStyleBaseFragment.openStyle(this.owner.hostActivity, this.owner.selectedStyle, Integer.MAX_VALUE);
                    return;
                }
                // Starts the login with request code 106 instead of opening the style.
                FileSynHelper.getInstance().login(this.owner.hostActivity, "all", 106);
            }
        }
        catch (Exception ex) {}
    }
}

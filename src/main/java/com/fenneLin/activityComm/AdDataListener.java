/*
 * Handles the arrival of a native ad for the push-video dialog. On success it stores the ad item
 * on the activity, rewrites the current style from it and shows the dialog. On failure it asks for
 * the ad again while adRetryCount is above zero.
 */
package com.fenneLin.activityComm;

final class  AdDataListener implements com.fenneLin.event.DataArrivedListener{
    final MainSlidingActivity activity;
    AdDataListener(MainSlidingActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean OnNewDataArrived(int event, int flags, Object obj, Object... params) {
        if(event == 97){
            if(flags==0){
                if(obj!=null){
                    activity.contentHolder = (com.fenneLin.views.NativeAdItem) obj;
                    if(activity.currentStyle!=null){
                        activity.currentStyle.image = activity.contentHolder.getImageBitmap();
                        activity.currentStyle.ratio = 0.56f;
                        activity.currentStyle.imageUrl = activity.contentHolder.imageUrl;
                        activity.currentStyle.subtitle = activity.contentHolder.title;
                        // -99 tells AdClickListener to send the tap through the ad item rather
                        // than the style's own link.
                        activity.currentStyle.adType = -99;
                    }
                    MainSlidingActivity.showPushVideoDialog(activity);
                }
            }else{
                if(activity.adRetryCount>0){
                    MainSlidingActivity.requestPushVideoAd(activity);
                }
            }
        }
        return true;
    }
}

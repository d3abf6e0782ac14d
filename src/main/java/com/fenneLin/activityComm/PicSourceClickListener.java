/*
 * Handles the choice in the picture source dialog: the dialog is always dismissed, then the file
 * option opens the gallery for the user icon and the camera option takes a photo.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.dialog.AnimatedDialog;
import com.lekan.reader.R;

final class PicSourceClickListener implements View.OnClickListener
{
    final PersonalCenterFragment owner;
    final AnimatedDialog dialog;
    
    PicSourceClickListener(final PersonalCenterFragment owner, final AnimatedDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        switch (view.getId()) {
            case R.id.pers_take_pic_fr_file: {
                // The gallery opens only when PersonalCenterFragment.userKey holds the avatar
                // path; for any other key the file option just closes the dialog.
                if (!PersonalCenterFragment.userKey.equals("/Resource/Avater/")) {
                    break;
                }
                this.owner.pickImageFromGallery(this.owner.userIcon);
                break;
            }
            case R.id.pers_take_pic_tv: {
                this.owner.takePhoto();
                break;
            }
            default:
                break;
        }
    }
}

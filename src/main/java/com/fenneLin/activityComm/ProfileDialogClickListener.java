/*
 * Handles the three buttons of the profile dialog, dismissing it first: choose an avatar source,
 * log out, or rename. Renaming opens a second dialog whose keyboard action and confirm button both
 * call the fragment's changeNickName with that dialog and its field.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.EditText;

import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.AnimatedDialog;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.util.ThemeManager;
import com.fenneLin.views.AutoSkinButton;
import com.lekan.reader.R;

final class ProfileDialogClickListener implements View.OnClickListener
{
    final PersonalCenterFragment owner;
    final AnimatedDialog dialog;
    
    ProfileDialogClickListener(final PersonalCenterFragment owner, final AnimatedDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
        switch (view.getId()) {
            case R.id.pers_take_pic_fr_file: {
                // Passes the same avatar path string that PicSourceClickListener compares against
                // userKey.
                this.owner.showAvatarSourcePanel("/Resource/Avater/");
                break;
            }
            case R.id.perstodefault_tv: {
                // Calls logout on FileSynHelper with true and false as its two flags.
                FileSynHelper.getInstance().logout(true, false);
                break;
            }
            case R.id.pers_take_pic_tv: {
                // The rename dialog is shown before its views are looked up, so findViewById runs
                // on a live dialog.
                final AnimatedDialog renameDialog = DialogBuilder.create(this.owner.getActivity(), R.layout.dlg_user_rename, true).setButtons(null, null, new String[0]).setCancelable(true).setLayoutSize(-1, 0).show();
                final EditText editText = (EditText)renameDialog.findViewById(R.id.nickname_et);
                // The field takes focus before the soft keyboard is toggled on, so typing goes
                // straight into it.
                editText.requestFocus();
                editText.setHint("请输入用户昵称");
                renameDialog.toggleSoftInput(editText, true);
                // Both listeners get the same dialog and field, so Enter and the button confirm
                // the same way.
                editText.setOnEditorActionListener(new NicknameEditorActionListener(this, renameDialog, editText));
                final AutoSkinButton autoSkinButton = (AutoSkinButton)renameDialog.findViewById(R.id.action_tv);
                autoSkinButton.setSkinStyle(false, ThemeManager.getInstance().skinColors[3].iValue);
                autoSkinButton.setOnClickListener(new NicknameConfirmClickListener(this, renameDialog, editText));
                break;
            }
            default:
                break;
        }
    }
}

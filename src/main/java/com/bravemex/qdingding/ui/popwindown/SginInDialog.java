/*
 * Shows a transparent dialog holding one image loaded from a URL, and reports whether that dialog
 * is on screen. showDialog builds a new Dialog on every call and stores it in the static dialog
 * field, which the static getDialogState reads without needing the instance.
 */
package com.bravemex.qdingding.ui.popwindown;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.http.LoaderImage;

public class SginInDialog {
    /**
     * Lazily created and not synchronized; the class keeps no per-instance state, so callers share
     * one object.
     */
    private static SginInDialog sginInDialog;
    /**
     * Holds only the most recently shown dialog; an earlier one is overwritten, not dismissed.
     */
    public static Dialog dialog;

    public static SginInDialog getInstance() {
        if (sginInDialog == null) {
            sginInDialog = new SginInDialog();
        }
        return sginInDialog;
    }

    public void showDialog(Activity activity, String ImageUrl) {
        final View view = activity.getLayoutInflater().inflate(R.layout.pop_singin, null);
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView singIn = (ImageView) view.findViewById(R.id.singIn);

        LoaderImage.onLoadingImage(ImageUrl, singIn, R.drawable.blank_img1);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        // Shifts the window 1 px right and 34 px up relative to its gravity position; the edited
        // params take effect through onWindowAttributesChanged.
        wl.x = 1;
        wl.y = -34;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static boolean getDialogState() {
        boolean showing = false;
        // False both before any showDialog call and after the last dialog has been dismissed.
        if(dialog != null){
            showing =dialog.isShowing();
        }
        return showing;
    }
}

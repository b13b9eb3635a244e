/*
 * Shows a modal spinner dialog. The constructor sizes the icon to 120 design units scaled to the
 * screen width, show starts an endless rotation about the icon's center, and dismiss clears it.
 */
package com.welvotra.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.garnera.constants.AppConstants;

public class LoadingDialog extends Dialog {

    private ImageView spinner;

    public LoadingDialog(Activity activity) {
        super(activity, R.style.TransparentProgressDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading);
        // The back key cannot close it, so callers must call dismiss.
        setCancelable(false);
        spinner=(ImageView)findViewById(R.id.ivLoadingIcon);
        // Both sides use the width-based scale, so the icon stays square on any screen.
        spinner.getLayoutParams().width = scaleWidth(120);
        spinner.getLayoutParams().height = scaleWidth(120);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(spinner!=null)
            spinner.setAnimation(null);
    }

    @Override
    public void show() {
        super.show();
        // The animation is rebuilt on every show. The linear interpolator and infinite repeats
        // keep the speed constant across each 5000 ms cycle.
        RotateAnimation rotate = new RotateAnimation(0, 1432, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(5000);
        rotate.setFillEnabled(true);
        rotate.setFillAfter(true);
        spinner.setAnimation(rotate);
        spinner.startAnimation(rotate);
    }

    public int scaleWidth(int width){
        // Scales against a 320-unit design width. For example, screenWidthPixels 640 turns 120 into 240.
        // A result of 0 becomes 1.
        int scaled = (int) (width / 320.0 * AppConstants.screenWidthPixels);
        scaled = (scaled==0)? 1 : scaled;
        return scaled;
    }
}

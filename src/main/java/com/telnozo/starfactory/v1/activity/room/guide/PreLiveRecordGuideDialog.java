/*
 * Shows a step-by-step guide as a dialog with four panels in one layout, picked as portrait or
 * landscape when the dialog is built. Each step's next button hides its panel and shows the
 * following one, while any close button or the fourth step's next button dismisses the dialog.
 * Every dismissal, by whatever path, stores a true preference flag under a key that depends on the
 * orientation, so the portrait and landscape guides are recorded separately.
 */
package com.telnozo.starfactory.v1.activity.room.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.utils.PreferenceHelper;
import com.telnozo.starfactory.v1.activity.room.OrientationType;

public class PreLiveRecordGuideDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout guide1;
    private RelativeLayout guide2;
    private RelativeLayout guide3;
    private RelativeLayout guide4;
    /**
     * Defaults to portrait; the orientation constructor overwrites it before the layout is chosen.
     */
    private OrientationType currentOrientation = OrientationType.PORTRAIT;

    /**
     * The orientation stays at its portrait default here, so this constructor always inflates the
     * portrait layout.
     */
    public PreLiveRecordGuideDialog(Context context, int theme) {
        super(context, R.style.room_dialog);
        initDialogAttrs(context);
        initDialogView();
    }

    public PreLiveRecordGuideDialog(Context context, OrientationType currentOrientatio) {
        super(context, R.style.room_dialog);
        // Must be assigned before initDialogView, because that method picks the layout from this
        // field; a null value would make its switch throw.
        this.currentOrientation = currentOrientatio;
        initDialogAttrs(context);
        initDialogView();
    }

    /**
     * Only records the owner activity: no layout is set, no listeners are attached and the guide
     * fields stay null.
     */
    protected PreLiveRecordGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogAttrs(context);
    }

    /**
     * Links the dialog to its activity only when the context is one; any other context leaves no
     * owner set.
     */
    private void initDialogAttrs(Context context) {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    private void initDialogView() {

        // Which panel is visible first is decided by the layouts, not by this code.
        switch (currentOrientation) {
            case PORTRAIT:
                this.setContentView(R.layout.dialog_pre_live_record);
                break;
            case LANDSCAPE:
                this.setContentView(R.layout.dialog_pre_live_record_horizontal);
                break;
        }
        // Both layouts must define all four panels and all eight button ids, since findViewById
        // returns null for a missing id and the setOnClickListener call would then throw.
        guide1 = (RelativeLayout) findViewById(R.id.guide1);
        ImageButton ib_close1 = (ImageButton) findViewById(R.id.ib_close1);
        ib_close1.setOnClickListener(this);
        ImageButton ib_next1 = (ImageButton) findViewById(R.id.ib_next1);
        ib_next1.setOnClickListener(this);

        guide2 = (RelativeLayout) findViewById(R.id.guide2);
        ImageButton ib_close2 = (ImageButton) findViewById(R.id.ib_close2);
        ib_close2.setOnClickListener(this);
        ImageButton ib_next2 = (ImageButton) findViewById(R.id.ib_next2);
        ib_next2.setOnClickListener(this);

        guide3 = (RelativeLayout) findViewById(R.id.guide3);
        ImageButton ib_close3 = (ImageButton) findViewById(R.id.ib_close3);
        ib_close3.setOnClickListener(this);
        ImageButton ib_next3 = (ImageButton) findViewById(R.id.ib_next3);
        ib_next3.setOnClickListener(this);

        guide4 = (RelativeLayout) findViewById(R.id.guide4);
        ImageButton ib_close4 = (ImageButton) findViewById(R.id.ib_close4);
        ib_close4.setOnClickListener(this);
        ImageButton ib_next4 = (ImageButton) findViewById(R.id.ib_next4);
        ib_next4.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Steps only move forward, one panel at a time: next1 shows guide2, next2 shows guide3,
        // next3 shows guide4.
        int id = v.getId();
        switch (id) {
            case R.id.ib_close1:
            case R.id.ib_close2:
            case R.id.ib_close3:
            case R.id.ib_close4:
            // The fourth panel has no further step, so its next button ends the guide exactly like
            // a close button.
            case R.id.ib_next4:
                dismiss();
                break;
            case R.id.ib_next1:
                guide1.setVisibility(View.GONE);
                guide2.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_next2:
                guide2.setVisibility(View.GONE);
                guide3.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_next3:
                guide3.setVisibility(View.GONE);
                guide4.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void dismiss() {
        // The flag is written after the window closes and on every dismiss, so closing at step one
        // is stored the same as finishing step four.
        super.dismiss();
        switch (currentOrientation) {
            case PORTRAIT:
                PreferenceHelper.getInstance().storeBooleanShareData("has_pre_live_record", true);
                break;
            case LANDSCAPE:
                PreferenceHelper.getInstance().storeBooleanShareData("has_pre_live_record_landscape", true);
                break;
        }
    }
}

/*
 * Shows a four-panel guide as a dialog, using a portrait or landscape layout chosen when the
 * dialog is built. Each step's next button hides its panel and reveals the following one, and any
 * close button or the fourth step's next button dismisses the dialog. Unlike the record guide, it
 * keeps the default dismiss, so closing it stores no preference.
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
import com.telnozo.starfactory.v1.activity.room.OrientationType;

public class PreLiveRoomGuideDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout guide1;
    private RelativeLayout guide2;
    private RelativeLayout guide3;
    private RelativeLayout guide4;
    /**
     * Defaults to portrait; only the orientation constructor changes it, before the layout is
     * inflated.
     */
    private OrientationType currentOrientation = OrientationType.PORTRAIT;

    /**
     * Keeps the portrait default, so this constructor always inflates the portrait room layout.
     */
    public PreLiveRoomGuideDialog(Context context, int theme) {
        super(context, R.style.room_dialog);
        initDialogAttrs(context);
        initDialogView();
    }

    public PreLiveRoomGuideDialog(Context context, OrientationType currentOrientatio) {
        super(context, R.style.room_dialog);
        // Set before initDialogView, which reads it to pick the layout; a null value would throw
        // in that switch.
        this.currentOrientation = currentOrientatio;
        initDialogAttrs(context);
        initDialogView();
    }

    /**
     * Sets only the owner activity; no layout, listeners or guide fields are set up here.
     */
    protected PreLiveRoomGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogAttrs(context);
    }

    private void initDialogAttrs(Context context) {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    private void initDialogView() {

        // The starting panel's visibility comes from the chosen layout, not from this code.
        switch (currentOrientation) {
            case PORTRAIT:
                this.setContentView(R.layout.dialog_pre_live_room);
                break;
            case LANDSCAPE:
                this.setContentView(R.layout.dialog_pre_live_room_horizontal);
                break;
        }
        // All eight button ids must exist in both layouts, because a missing one makes
        // findViewById return null and the listener call throw.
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
        int id = v.getId();
        switch (id) {
            // Any close button ends the guide immediately, whatever step is showing.
            case R.id.ib_close1:
            case R.id.ib_close2:
            case R.id.ib_close3:
            case R.id.ib_close4:
            // There is no fifth panel, so the last next button acts as a close.
            case R.id.ib_next4:
                dismiss();
                break;
            // Navigation is forward only: each next hides the current panel and shows the one
            // after it.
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
}

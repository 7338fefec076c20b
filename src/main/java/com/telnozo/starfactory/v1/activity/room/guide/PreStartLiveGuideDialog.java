/*
 * Shows a three-panel guide as a dialog from a single layout, with no orientation choice. The
 * first two next buttons each hide the current panel and show the following one; any close button
 * or the third next button dismisses the dialog, and nothing is stored on dismissal.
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

public class PreStartLiveGuideDialog extends Dialog implements View.OnClickListener {

    RelativeLayout guide1;
    RelativeLayout guide2;
    RelativeLayout guide3;


    /**
     * Both public constructors build the same dialog with the room_dialog style and wire up the
     * panels at once.
     */
    public PreStartLiveGuideDialog(Context context) {
        super(context, R.style.room_dialog);
        initDialogAttrs(context);
        initDialogView();
    }

    public PreStartLiveGuideDialog(Context context, int theme) {
        super(context, R.style.room_dialog);
        initDialogAttrs(context);
        initDialogView();
    }

    /**
     * Records only the owner activity; no layout is set and the guide fields stay null.
     */
    protected PreStartLiveGuideDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialogAttrs(context);
    }

    private void initDialogAttrs(Context context) {
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    private void initDialogView() {
        // The layout must contain all three panels and six button ids, or the matching
        // setOnClickListener call throws on a null view.
        this.setContentView(R.layout.dialog_pre_start_live);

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
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ib_close1:
            case R.id.ib_close2:
            case R.id.ib_close3:
            // The third panel is the last one, so its next button ends the guide like a close
            // button.
            case R.id.ib_next3:
                dismiss();
                break;
            // Forward only: next1 swaps guide1 for guide2, next2 swaps guide2 for guide3.
            case R.id.ib_next1:
                guide1.setVisibility(View.GONE);
                guide2.setVisibility(View.VISIBLE);
                break;
            case R.id.ib_next2:
                guide2.setVisibility(View.GONE);
                guide3.setVisibility(View.VISIBLE);
                break;
        }
    }
}

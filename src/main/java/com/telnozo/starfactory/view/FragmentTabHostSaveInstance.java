/*
 * FragmentTabHost subclass that only passes both constructors through to the support class, so it
 * can be created from code or from XML.
 */
package com.telnozo.starfactory.view;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

public class FragmentTabHostSaveInstance extends FragmentTabHost {

    public FragmentTabHostSaveInstance(Context context) {
        super(context);
    }

    public FragmentTabHostSaveInstance(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

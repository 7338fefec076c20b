package com.telnozo.starfactory.show.ui;

import com.telnozo.starfactory.base.FragmentBase;

/**
 * 直播
 */
public class FragmentShow extends FragmentBase {
}

package com.telnozo.starfactory.user.ui;

import com.telnozo.starfactory.base.FragmentBase;

/**
 * 个人中心
 */
public class FragmentUserInfo extends FragmentBase {
}

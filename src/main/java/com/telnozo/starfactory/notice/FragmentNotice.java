package com.telnozo.starfactory.notice;

import com.telnozo.starfactory.base.FragmentBase;

/**
 * 消息
 */
public class FragmentNotice extends FragmentBase {
}

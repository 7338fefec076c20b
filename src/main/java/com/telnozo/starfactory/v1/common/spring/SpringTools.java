/*
 * Holds a single spring system, created once when the class loads and returned to every caller
 * through a single shared instance.
 */
package com.telnozo.starfactory.v1.common.spring;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SpringSystem;

public class SpringTools {
    private static final SpringTools instance = new SpringTools();

    public static SpringTools getInstance() {
        return instance;
    }

    private SpringTools() {

    }

    /**
     * Static and created eagerly, so all users share one system.
     */
    private static final BaseSpringSystem mSpringSystem = SpringSystem.create();

    public BaseSpringSystem getSpringSystem() {
        return mSpringSystem;
    }

}

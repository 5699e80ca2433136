/*
 * Integer layout ids for activity_sample and activity_sample_detail, the layouts the two sample
 * bindings inflate.
 */
package com.solnodex.component.sample.impl;

public final class R$layout {
    public static int activity_sample = 2131558459;
    public static int activity_sample_detail = 2131558460;

    private R$layout() {}
}

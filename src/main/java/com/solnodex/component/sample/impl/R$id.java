/*
 * Integer view ids for the sample component; their names match the ids that ActivitySampleBinding
 * and ActivitySampleDetailBinding look up through R.id.
 */
package com.solnodex.component.sample.impl;

public final class R$id {
    public static int btnBack = 2131362079;
    public static int btnCallService = 2131362080;
    public static int btnNavigate = 2131362088;
    public static int tvDescription = 2131363572;
    public static int tvDetailId = 2131363573;
    public static int tvDetailTitle = 2131363574;
    public static int tvResult = 2131363587;
    public static int tvRouteInfo = 2131363589;
    public static int tvTitle = 2131363601;

    private R$id() {}
}

/*
 * A Flutter Boost activity subclass that adds no behavior of its own.
 */
package com.solnodex.symphony.pagecontainer.fluttercardcontainer

import com.solnodex.symphony.flutter.UnheardFlutterBoostActivity

class FlutterBoostDialogActivity : UnheardFlutterBoostActivity()

/*
 * Declares a package-private Paint subclass that adds no members.
 */
package com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App;

import android.graphics.Paint;

class CustomPaint extends Paint {}

/*
 * Checks that tapping the call screen's number starts the dialer with a tel: URI of that exact
 * text, and that the cancel view finishes the screen.
 */
package com.dorsavel.ColumbusSquare;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IsCallingActivityTest extends AppTestBase {

    @Test
    public void shownNumberOpensTheDialerAndCancelCloses() {
        IsCallingActivity activity = Robolectric.buildActivity(IsCallingActivity.class).setup().get();
        TextView number = (TextView) activity.findViewById(R.id.tv_call_num);
        String shown = number.getText().toString().trim();
        // The shown number must not be empty, or the dial check would pass with a bare tel: URI.
        assertTrue(shown.length() > 0);
        number.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + shown, dial.getDataString());

        // Cancel finishes the screen.
        activity.findViewById(R.id.tv_call_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}

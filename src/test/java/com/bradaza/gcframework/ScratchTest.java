package com.bradaza.gcframework;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.bradaza.gcframework.helper.LauncherCheck;
import com.bradaza.gcframework.utils.GCUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Test
    public void launcher() {
        System.out.println("appctx=" + GCUtils.getAppContext());
        System.out.println("launcherEnabled=" + new LauncherCheck().isLauncherEnabled());
        GCLauncherActivity a = Robolectric.buildActivity(GCLauncherActivity.class).setup().get();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("dialog=" + d);
        TextView t = d.findViewById(a.getResources().getIdentifier("confirm_content", "id", a.getPackageName()));
        System.out.println("text=" + t.getText());
        d.findViewById(a.getResources().getIdentifier("permission_ok", "id", a.getPackageName())).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        System.out.println("started=" + i);
    }
}

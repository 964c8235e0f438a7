package com.dortavel.dongdong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: privacy consent, splash with the token from the server, the guide, then the home screen.
 * With -Dscreenshots=DIR each screen is written there as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Test
    public void launcherReachesHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        screenshot(privacy, "1-privacy");
        privacy.findViewById(R.id.btnOK).performClick();

        Intent loadIntent = shadowOf(privacy).getNextStartedActivity();
        ActivityController<LoadActivity> load = Robolectric.buildActivity(LoadActivity.class, loadIntent).setup();
        screenshot(load.get(), "2-splash");
        ShadowActivity shadowLoad = shadowOf(load.get());

        ShadowActivity.IntentForResult guideIntent = shadowLoad.getNextStartedActivityForResult();
        assertEquals(WelcomeNewActivity.class.getName(), guideIntent.intent.getComponent().getClassName());
        ActivityController<WelcomeNewActivity> guide = Robolectric.buildActivity(WelcomeNewActivity.class, guideIntent.intent).setup();
        screenshot(guide.get(), "3-guide");
        ViewPager pages = (ViewPager) guide.get().findViewById(R.id.vp_welcome);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).hasOnClickListeners()) {
                pages.getChildAt(i).performClick();
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(guide.get()).getResultCode());
        shadowLoad.getNextStartedActivity();
        shadowLoad.receiveResult(guideIntent.intent, Activity.RESULT_OK, null);

        final Intent[] home = new Intent[1];
        waitUntil(() -> (home[0] = shadowLoad.getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home[0]).setup().get();
        FragmentTabHost tabs = homeActivity.mTabHost;
        RecyclerView homeList = (RecyclerView) homeActivity.findViewById(R.id.xrcv_list);
        waitUntil(() -> homeList.getAdapter().getItemCount() > 2);
        for (int i = 4; i >= 0; i--) {
            tabs.setCurrentTab(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(homeActivity.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()));
        }
        screenshot(homeActivity, "4-home");
    }
}

/*
 * Opens the two map screens with no device location available and checks how each falls back,
 * authorising before every test against the shared test server. The broker map is given a last
 * known position in the preferences it reads, then must show a location-permission toast and a
 * count message built from the brokers the server returns for that point. The real-time house
 * screen is only expected to show the same permission toast.
 */
package com.dortavel.dongdong;

import android.content.Intent;
import android.widget.TextView;

import com.dortavel.util.PreferenceHelper;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

/**
 * Maps and location on the Baidu stand-ins: the device has no location, so the
 * screens fall back as their code does; map lists and markers come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {
    @BeforeClass
    public static void startServer() {
        server();
    }

    @Before
    public void authorised() {
        // Runs before each test so both screens can query the server during their setup.
        authorise();
    }

    @Test
    public void brokersMapFallsBackToLastFix() {
        // The broker map reads its last position from this preference file, with coordinates
        // stored as strings.
        PreferenceHelper lastFix = new PreferenceHelper(RuntimeEnvironment.getApplication(), "dk_Local");
        lastFix.putString("lat", "22.548");
        lastFix.putString("lng", "114.028");
        MapActivity map = Robolectric.buildActivity(MapActivity.class).setup().get();
        TextView message = (TextView) map.findViewById(R.id.tv_message);
        // The brokers load from the server asynchronously, so the test waits for the count message
        // before checking it.
        waitUntil(() -> message.getText().toString().startsWith("附近找到"));
        assertEquals("请开启应用的定位权限以便准确定位", ShadowToast.getTextOfLatestToast());
        // The server's data holds two brokers near the stored position.
        assertEquals("附近找到2位经纪人", message.getText().toString());
        screenshot(map, "broker-map");
    }

    @Test
    public void realTimeHouseFindingReportsNoFix() {
        // an intent with extras but no address asks the screen to locate the user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindRealTimeHouseActivity.class).putExtra("lat", 0d);
        FindRealTimeHouseActivity find = Robolectric.buildActivity(FindRealTimeHouseActivity.class, intent).setup().get();
        // The toast appears only once the location attempt fails, so the test polls for it.
        waitUntil(() -> "请开启应用的定位权限以便准确定位".equals(ShadowToast.getTextOfLatestToast()));
        screenshot(find, "realtime");
    }
}

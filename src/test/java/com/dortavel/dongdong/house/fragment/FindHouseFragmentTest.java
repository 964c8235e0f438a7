package com.dortavel.dongdong.house.fragment;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dortavel.dongdong.CallPhoneActivity;
import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.ToolCenterActivity;
import com.dortavel.dongdong.account.LoginUIActivity;
import com.dortavel.service.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.dortavel.dongdong.house.HouseTesting.started;
import static com.dortavel.testsupport.AppTestSupport.authorise;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The find-house tab (C4, C5, C7): tool centre, more services and the loan tab's call button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindHouseFragmentTest {
    private HomeActivity home;

    @Before
    public void authorised() {
        authorise();
    }

    private View findHouseTab() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.mTabHost.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        waitUntil(() -> AppContext.getInstance().getMainExtendInfoEntity() != null);
        return home.getSupportFragmentManager().findFragmentByTag("findhouse").getView();
    }

    @Test
    public void openToolCentreAndMoreServices() {
        View tab = findHouseTab();
        tab.findViewById(R.id.find_home_tv_tool_center).performClick();
        assertEquals("http://h5.dongdong.example/tools", started(home, ToolCenterActivity.class).getStringExtra("url"));
        tab.findViewById(R.id.find_home_tv_but_second_hand_home).performClick();
        assertEquals("http://h5.dongdong.example/tools", started(home, ToolCenterActivity.class).getStringExtra("url"));
        screenshot(home, "find-house");
    }

    @Test
    public void callLoanServiceFromLoanTab() {
        signIn("13800000001");
        View tab = findHouseTab();
        ((ViewPager) tab.findViewById(R.id.vp_find_house)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View call = tab.findViewById(R.id.call_loan_service);
        assertEquals(View.VISIBLE, call.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.find_home_but_history).getVisibility());
        call.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("4008-000-000", ((TextView) dialog.findViewById(R.id.tv_telphone_num)).getText().toString());
        dialog.findViewById(R.id.tv_callphone_detail).performClick();
        assertEquals("4008-000-000", started(home, CallPhoneActivity.class).getStringExtra("Phone"));
    }

    @Test
    public void callNeedsSignIn() {
        View tab = findHouseTab();
        ((ViewPager) tab.findViewById(R.id.vp_find_house)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.call_loan_service).performClick();
        started(home, LoginUIActivity.class);
    }
}

/*
 * Robolectric tests that drive the app's booking screens against the shared test server. They
 * cover booking a house viewing from quick match and the rules for viewing times, rating an agent,
 * cancelling and confirming viewings, and booking and paying for an expert consultation. Each test
 * signs in, seeds or edits rows in server().db, and walks from a fresh HomeActivity through the
 * screens with next(...). It then checks the UI text, or the same JsonObject rows it added, which
 * the tests expect the server to change. Helpers such as bookFromQuickMatch, myViewings,
 * viewingList and row are shared steps that later tests chain together.
 */
package com.dortavel.dongdong;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortavel.fragment.MyLookHouseBuyRentFragment;
import com.dortavel.fragment.QuickMatchingFragment;
import com.dortavel.fragment.SellHouseFragment;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.wheelview.WheelView;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Viewing bookings and expert consultations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookingTest {
    /**
     * Touches server() once before any test runs, so every test can reach the same server through
     * server() afterwards.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return DemandTest.next(from, type);
    }

    /**
     * Runs every task queued on the main looper, so posted UI work takes effect before the next
     * step of a test.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Fragment> T frag(FragmentManager fm, Class<T> type) {
        return DemandTest.frag(fm, type);
    }

    /**
     * Reads the tv_content text of the latest dialog, or an empty string when that dialog has no
     * such view, so callers such as startsWith never get null.
     */
    static String dialogText() {
        TextView text = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        return text == null ? "" : text.getText().toString();
    }

    /** The booking screen for the first house of the quick-match sale list (约看). */
    static SeeHousesActivity bookFromQuickMatch() {
        signIn("13800000001");
        // Drops any booking of user 1 for source 2 left by an earlier test, so
        // bookViewingFromQuickMatch can later expect exactly one.
        server().db.remove("bookings", b -> b.get("CustomId").getAsInt() == 1 && b.get("SourceId").getAsInt() == 2);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.startDemandAndQuickmating(home, 2);
        DemandAndQuickmatingActivity quick = next(home, DemandAndQuickmatingActivity.class);
        // The sale list sits two fragment levels down: QuickMatchingFragment's child manager holds
        // SellHouseFragment, and plv_list is found in that fragment.
        ListView list = DemandTest.listOf(frag(frag(quick.getSupportFragmentManager(), QuickMatchingFragment.class).getChildFragmentManager(),
                SellHouseFragment.class), R.id.plv_list);
        // Builds the row view for adapter position 1, the first house per the javadoc above, and
        // taps its booking button.
        list.getAdapter().getView(1, null, list).findViewById(R.id.llyt_lookhouse).performClick();
        SeeHousesActivity see = next(quick, SeeHousesActivity.class);
        TextView time = (TextView) see.findViewById(R.id.tv_see_houses_time);
        // Waits until the screen has filled in its time label before callers set their own time.
        waitUntil(() -> time.getText().length() > 0);
        return see;
    }

    /** A viewing time as the screen shows it, the given minutes from now. */
    static String in(long minutes) {
        // Formats now plus the given minutes as "yyyy-MM-dd HH:mm" in the default time zone, so
        // in(3 * 24 * 60) is the same minute three days later. Because minutes is a long, minutes
        // * 60_000 is computed in long and large offsets don't overflow.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(System.currentTimeMillis() + minutes * 60_000));
    }

    @Test
    public void bookViewingFromQuickMatch() {
        SeeHousesActivity see = bookFromQuickMatch();
        // The time is then set three days ahead, well past the thirty-minute minimum, before
        // sending.
        screenshot(see, "see-houses");
        ((TextView) see.findViewById(R.id.tv_see_houses_time)).setText(in(3 * 24 * 60));
        see.findViewById(R.id.btn_send).performClick();
        // Sending the booking must start a chat whose session id extra is "dd2".
        Intent chat = DemandTest.nextIntent(see);
        assertEquals("dd2", chat.getStringExtra(com.dortavel.nimim.common.base.IntentKeys.sessionId));
        // Exactly one booking of user 1 for source 2 is expected, which holds only because
        // bookFromQuickMatch removed earlier ones.
        List<JsonObject> mine = server().db.where("bookings", b -> b.get("CustomId").getAsInt() == 1 && b.get("SourceId").getAsInt() == 2);
        assertEquals(1, mine.size());
    }

    @Test
    public void bookingTimeMustBeHalfAnHourAheadAndApartFromOthers() {
        SeeHousesActivity see = bookFromQuickMatch();
        TextView time = (TextView) see.findViewById(R.id.tv_see_houses_time);
        // Ten minutes ahead is under the thirty-minute minimum. The dialog is asserted right after
        // the click, with no waitUntil.
        time.setText(in(10));
        see.findViewById(R.id.btn_send).performClick();
        assertEquals("预约时间要比当前时间晚三十分钟以上!", dialogText());
        // Copies viewing 62 into a new row with its own BookingHouseId, then moves it five days
        // ahead on source 3, so it clashes with the new booking only by time.
        JsonObject other = server().db.add("bookings", server().db.get("bookings", "BookingHouseId", 62).deepCopy(), "BookingHouseId");
        other.addProperty("BookingDate", in(5 * 24 * 60));
        other.addProperty("SourceId", 3);
        // Twenty minutes after that other viewing is far enough ahead of now but less than half an
        // hour from it. This dialog comes later than the first one, hence waitUntil.
        time.setText(in(5 * 24 * 60 + 20));
        see.findViewById(R.id.btn_send).performClick();
        waitUntil(() -> dialogText().startsWith("不能和已约的看房时间相差小于半小时"));
    }

    @Test
    public void pickedMinuteBecomesTheViewingTime() {
        SeeHousesActivity see = bookFromQuickMatch();
        TextView time = (TextView) see.findViewById(R.id.tv_see_houses_time);
        // Keeps the first 14 characters, "yyyy-MM-dd HH:", and sets the minute to 07, so the
        // picked minute must replace it.
        time.setText(in(3 * 24 * 60).substring(0, 14) + "07");
        see.findViewById(R.id.llyt_see_houses_time).performClick();
        // Opens the time picker. Item 6 of its minute wheel is then chosen and confirmed, and the
        // test expects that item to show as ":30".
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wv_min)).setCurrentItem(6);
        picker.findViewById(R.id.tv_sure).performClick();
        assertEquals(":30", time.getText().toString().substring(time.getText().length() - 3));
    }

    /** 我的看房 from the personal centre (the home page's avatar). */
    static MyLookHouseActivity myViewings() {
        // Each call builds a fresh HomeActivity. The avatar opens the personal centre, and its
        // llyt_lookhouse entry opens 我的看房.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        Activity centre = next(home, com.dortavel.dongdong.personalcenter.PersonalCenterActivity.class);
        centre.findViewById(R.id.llyt_lookhouse).performClick();
        return next(centre, MyLookHouseActivity.class);
    }

    /** The shown page of 我的看房 once its list has rows. */
    static ListView viewingList(MyLookHouseActivity viewings) {
        // The activity's fragments host child fragments. Among their MyLookHouseBuyRentFragment
        // pages, the one whose user-visible hint is true is taken as the shown page; get() throws
        // if there is none.
        MyLookHouseBuyRentFragment page = viewings.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> f.getChildFragmentManager().getFragments().stream()).filter(f -> f instanceof MyLookHouseBuyRentFragment)
                .map(f -> (MyLookHouseBuyRentFragment) f).filter(Fragment::getUserVisibleHint).findFirst().get();
        ListView list = (ListView) page.getView().findViewById(R.id.lv_my_look_hosue);
        // An adapter count above 2 is taken as the list having loaded its rows.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        return list;
    }

    /** The row view of this booking in the list. */
    static View row(ListView list, JsonObject booking) {
        // Starts at position 1 and steps down the list until BookingHouseId matches. The loop has
        // no other stop, so the booking must be in the list.
        int row = 1;
        while (((com.dortavel.entity.MyLookHouseEntity) list.getAdapter().getItem(row)).BookingHouseId != booking.get("BookingHouseId").getAsInt()) row++;
        return list.getAdapter().getView(row, null, list);
    }

    @Test
    public void rateAgentAfterViewing() {
        signIn("13800000001");
        // Copies viewing 61 as a new booking and marks it not yet evaluated, so its row offers the
        // rate button.
        JsonObject booking = server().db.add("bookings", server().db.get("bookings", "BookingHouseId", 61).deepCopy(), "BookingHouseId");
        booking.addProperty("IsEvaluation", false);
        MyLookHouseActivity viewings = myViewings();
        row(viewingList(viewings), booking).findViewById(R.id.btn_appraise).performClick();
        BookingEvaluateActivity rate = next(viewings, BookingEvaluateActivity.class);
        // Waits for the broker's name to load before the first send.
        waitUntil(() -> ((TextView) rate.findViewById(R.id.tv_details_brokername)).getText().toString().equals("李四"));
        // Sending before any rating must be refused with the 请评价服务 toast.
        rate.findViewById(R.id.btn_send).performClick();
        assertEquals("请评价服务", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.RatingBar) rate.findViewById(R.id.ratingBar)).setRating(4);
        ((android.widget.CheckBox) ((android.view.ViewGroup) rate.findViewById(R.id.llyt_checks1)).getChildAt(0)).setChecked(true);
        ((android.widget.CheckBox) ((android.view.ViewGroup) rate.findViewById(R.id.llyt_checks1)).getChildAt(2)).setChecked(true);
        ((TextView) rate.findViewById(R.id.et_suggest)).setText("很准时");
        screenshot(rate, "evaluate");
        // After the 4-star rating, the first and third checkboxes and a note, sending must close
        // the screen. The row then holds Star 4 and EvaluateType 5 for this choice of boxes.
        rate.findViewById(R.id.btn_send).performClick();
        waitUntil(rate::isFinishing);
        assertEquals(4, booking.get("Star").getAsInt());
        assertEquals(5, booking.get("EvaluateType").getAsInt());
    }

    /** Signed in as 13800000001: a copy of viewing 62 of the seed's house 1, a week from now. */
    static JsonObject myViewingNextWeek() {
        signIn("13800000001");
        JsonObject booking = server().db.add("bookings", server().db.get("bookings", "BookingHouseId", 62).deepCopy(), "BookingHouseId");
        // SourceId and SourceType are set to 1 and the date to one week ahead, so the copy is a
        // future viewing for the tests to act on.
        booking.addProperty("SourceId", 1);
        booking.addProperty("SourceType", 1);
        booking.addProperty("BookingDate", in(7 * 24 * 60));
        return booking;
    }

    @Test
    public void cancelMyViewingWithReason() {
        JsonObject booking = myViewingNextWeek();
        MyLookHouseActivity viewings = myViewings();
        ListView list = viewingList(viewings);
        screenshot(viewings, "my-viewings");
        // Cancelling opens a reason dialog. The text typed into it must end up as CancelReason,
        // and CancelStatus must become 1.
        row(list, booking).findViewById(R.id.btn_cancel_lookhouse).performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((TextView) reasons.findViewById(R.id.et_remark_content)).setText("临时有事");
        reasons.findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> booking.get("CancelStatus").getAsInt() == 1);
        assertEquals("临时有事", booking.get("CancelReason").getAsString());
    }

    @Test
    public void bookExpertConsultationAndPayStaysUnpaid() {
        signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        IntentNavigator.startExpert(home, "购房咨询", 1);
        com.dortavel.dongdong.expert.ExpertActivity experts = next(home, com.dortavel.dongdong.expert.ExpertActivity.class);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) experts.findViewById(R.id.rclv_content);
        waitUntil(() -> list.getAdapter().getItemCount() > 2); // the refresh header and the load-more footer come first
        DemandTest.item(list, 1).performClick();
        BookingConsultActivity consult = next(experts, BookingConsultActivity.class);
        waitUntil(() -> frag(consult.getSupportFragmentManager(), com.dortavel.fragment.BookingConsultFragment.class).getView() != null);
        android.widget.GridView days = (android.widget.GridView) frag(consult.getSupportFragmentManager(), com.dortavel.fragment.BookingConsultFragment.class)
                .getView().findViewById(R.id.gv_calendar);
        // Skips calendar days whose state is 0 and clicks the first other day. The loop has no
        // bound, so the calendar must hold such a day.
        int day = 0;
        while (((com.dortavel.entity.BookingDayEntity) days.getAdapter().getItem(day)).state == 0) day++;
        shadowOf(days).performItemClick(day);
        BookingTimeActivity times = next(consult, BookingTimeActivity.class);
        // Picks the first afternoon slot and submits. idle() then lets the chosen time reach the
        // consult screen before its fields are filled in.
        shadowOf((android.widget.GridView) times.findViewById(R.id.gv_pm)).performItemClick(0);
        times.findViewById(R.id.tv_submit).performClick();
        idle();
        ((TextView) consult.findViewById(R.id.et_booking_title)).setText("首套房贷款咨询");
        ((TextView) consult.findViewById(R.id.et_booking_phone)).setText("13800000001");
        // Taps iv_rule before submitting, and idle() runs the UI work that tap posts.
        consult.findViewById(R.id.iv_rule).performClick();
        idle();
        screenshot(consult, "booking-consult");
        consult.findViewById(R.id.tv_submit).performClick();
        ChoosePayModeActivity pay = next(consult, ChoosePayModeActivity.class);
        waitUntil(() -> ((TextView) pay.findViewById(R.id.tv_price)).getText().toString().equals("¥50.00"));
        screenshot(pay, "choose-pay");
        // Paying with the default mode must end in the 支付失败 toast. After switching to the
        // llyt_wxpay mode, paying must stop at the toast asking to install that client.
        pay.findViewById(R.id.btn_pay).performClick();
        waitUntil(() -> "支付失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.llyt_wxpay).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        assertEquals("请先安装微信客户端", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The order id comes from the intent that opened the payment screen, or 0 if it is
        // missing. After both attempts the order must still have OrderStatus 1.
        JsonObject order = server().db.get("orders", "OrderId", pay.getIntent().getIntExtra("OrderId", 0));
        assertEquals(1, order.get("OrderStatus").getAsInt());
    }

    @Test
    public void myReservationsOpenPayment() {
        signIn("13800000001");
        // Builds an order row by hand, with SetDay one day ahead (86_400_000 ms), price 50 and
        // OrderStatus 1, so 我的预约 lists it as 待支付.
        JsonObject order = new JsonObject();
        order.addProperty("UserId", 1);
        order.addProperty("ExpertUserId", 3);
        order.addProperty("SetDay", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 86_400_000L)));
        order.addProperty("SetIdStr", "1");
        order.add("PointList", new com.google.gson.JsonArray());
        order.addProperty("PayPrice", 50);
        order.addProperty("Title", "学位咨询");
        order.addProperty("OrderStatus", 1);
        order.addProperty("CreateTime", System.currentTimeMillis());
        server().db.add("orders", order, "OrderId");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imgv_personal_center).performClick();
        Activity centre = next(home, com.dortavel.dongdong.personalcenter.PersonalCenterActivity.class);
        centre.findViewById(R.id.llyt_my_bookings).performClick();
        MyReservationActivity reservations = next(centre, MyReservationActivity.class);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) reservations.findViewById(R.id.lv_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2); // with the refresh header and the load-more footer
        screenshot(reservations, "reservations");
        // Position 1 holds the first order row. Its status must read 待支付, and tapping the status
        // opens payment.
        View first = DemandTest.item(list, 1);
        assertEquals("待支付", ((TextView) first.findViewById(R.id.tv_status)).getText().toString());
        first.findViewById(R.id.tv_status).performClick();
        ChoosePayModeActivity pay = next(reservations, ChoosePayModeActivity.class);
        // Reads the title of whichever order the payment screen was opened for and waits for
        // tv_desc to show it, so the check doesn't depend on the row being the one just added.
        String title = server().db.get("orders", "OrderId", pay.getIntent().getIntExtra("OrderId", 0)).get("Title").getAsString();
        waitUntil(() -> ((TextView) pay.findViewById(R.id.tv_desc)).getText().toString().equals(title));
    }

    /** 确认看房 on a viewing that waits for me: confirmed, no refusal dialog. */
    @Test
    public void confirmAViewingThatWaitsForMe() {
        JsonObject booking = myViewingNextWeek();
        // BookingStatus 2 puts the viewing in the state this test confirms. Confirming must show
        // 操作成功 and store 3.
        booking.addProperty("BookingStatus", 2);
        MyLookHouseActivity viewings = myViewings();
        row(viewingList(viewings), booking).findViewById(R.id.btn_affirm_lookhouse).performClick();
        waitUntil(() -> "操作成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(3, booking.get("BookingStatus").getAsInt());
    }
}

/*
 * Tests the owner-listing screens against a test server set up once per class. The tests read and
 * change the server's db records directly to seed state and to check what the app sent. myListings
 * signs in, opens the list from the home screen's find-house tab and waits for at least two items.
 * row lays the list out and finds a row by its name or price text so that its buttons can be
 * clicked. Popups are reached through the application's latest popup window and dialogs through
 * ShadowDialog. Each form is checked by the toast text shown after submit. Results from pickers
 * are handed back with receiveResult, the innermost activity first.
 */
package com.dortavel.dongdong.ownerhouse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dortavel.dongdong.HomeActivity;
import com.dortavel.dongdong.R;
import com.dortavel.dongdong.SearchProjectActivity;
import com.dortavel.dongdong.SelectAreaActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dortavel.testsupport.AppTestSupport.next;
import static com.dortavel.testsupport.AppTestSupport.screenshot;
import static com.dortavel.testsupport.AppTestSupport.server;
import static com.dortavel.testsupport.AppTestSupport.signIn;
import static com.dortavel.testsupport.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Owner listings: my listings from the find-house tab, publish for sale or rent, change price, withdraw and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OwnerHouseTest {
    /**
     * Runs once before any test in the class.
     */
    @BeforeClass
    public static void startServer() {
        server();
    }

    /**
     * Runs every task queued on the main looper, such as the work posted by a click.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of the list showing this community or price, laid out so that it can be clicked (null when none). */
    static View row(RecyclerView list, String name) {
        // A RecyclerView has no child views until it is measured and laid out. The width is
        // exactly 1080 and the height at most 1920, so only rows within that height can be found.
        // The loop matches on the name text or the price text, which lets a new listing be found
        // by a price such as "650万". It returns null when nothing matches, which later tests use
        // to check that a row was removed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_name).equals(name) || text(list.getChildAt(i), R.id.tv_price).equals(name)) return list.getChildAt(i);
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the confirm view of the latest dialog, then idles so that the confirmed action's
     * posted work runs.
     */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** The owner's list, opened from the find-house tab's 我是业主 entry. */
    static MyOwnerHouseListActivity myListings() {
        signIn("13800000005");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tab index 1 holds the 我是业主 entry that is clicked next.
        home.mTabHost.setCurrentTab(1);
        idle();
        home.findViewById(R.id.find_home_tv_proprietor).performClick();
        MyOwnerHouseListActivity list = next(home, MyOwnerHouseListActivity.class);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrlv_ownerhouse);
        // Waits until the list holds at least two items, so that the rows the tests look up are
        // loaded.
        waitUntil(() -> rv.getAdapter().getItemCount() >= 2);
        return list;
    }

    static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void seeMyListings() {
        MyOwnerHouseListActivity list = myListings();
        screenshot(list, "my-listings");
        View rent = row((RecyclerView) list.findViewById(R.id.xrlv_ownerhouse), "香蜜湖花园");
        assertEquals("2室/88㎡/香蜜湖", text(rent, R.id.tv_description));
        assertEquals("整租", text(rent, R.id.tv_renttype));
    }

    @Test
    public void changePriceOfListing() {
        MyOwnerHouseListActivity list = myListings();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrlv_ownerhouse);
        // The stored record is read before the change and checked again at the end. The test
        // therefore expects the server to update this same object.
        JsonObject stored = server().db.get("ownerHouses", "SourceId", 31);
        int price = stored.get("Price").getAsInt();
        row(rv, "南山中心花园").findViewById(R.id.tv_change_price).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // One press on plus, then OK. Both the row and the stored price should then read 10 more;
        // for example, a stored price of 600 gives "610万".
        popup.findViewById(R.id.iv_jia).performClick();
        popup.findViewById(R.id.tv_ok).performClick();
        waitUntil(() -> text(row(rv, "南山中心花园"), R.id.tv_price).equals((price + 10) + "万"));
        assertEquals(price + 10, stored.get("Price").getAsInt());
    }

    @Test
    public void changePriceStepsStayWithinRules() {
        MyOwnerHouseListActivity list = myListings();
        row((RecyclerView) list.findViewById(R.id.xrlv_ownerhouse), "香蜜湖花园").findViewById(R.id.tv_change_price).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        EditText price = (EditText) popup.getContentView().findViewById(R.id.et_price);
        // The rent listing's popup shows a monthly unit.
        assertEquals("单位 : 元/月", ((TextView) popup.getContentView().findViewById(R.id.tv_unit)).getText().toString());
        price.setText("50");
        // At 50, minus leaves the value unchanged, and at 999950 plus leaves it unchanged: these
        // are the two ends of the range.
        popup.getContentView().findViewById(R.id.iv_jian).performClick();
        assertEquals("50", price.getText().toString());
        price.setText("999950");
        popup.getContentView().findViewById(R.id.iv_jia).performClick();
        assertEquals("999950", price.getText().toString());
        // Clearing the field makes it read "0" at once.
        price.setText("");
        assertEquals("0", price.getText().toString());
    }

    @Test
    public void markSoldSendsTheTypedDealPrice() {
        MyOwnerHouseListActivity list = myListings();
        JsonObject stored = server().db.get("ownerHouses", "SourceId", 31);
        row((RecyclerView) list.findViewById(R.id.xrlv_ownerhouse), "南山中心花园").findViewById(R.id.tv_sell_out).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_sellprice)).setText("580");
        popup.findViewById(R.id.btn_ok).performClick();
        // DealPrice appears on the stored record only once the request arrives, so the test polls
        // for it.
        waitUntil(() -> stored.has("DealPrice"));
        assertEquals(580, stored.get("DealPrice").getAsInt());
    }

    @Test
    public void backAfterEditingAListingAsksFirst() {
        // Set on the stored record before myListings, so the list is loaded with this status. With
        // it set, the row's tv_repeat opens the sale form.
        server().db.get("ownerHouses", "SourceId", 31).addProperty("CheckStatus", 3);
        MyOwnerHouseListActivity list = myListings();
        row((RecyclerView) list.findViewById(R.id.xrlv_ownerhouse), "南山中心花园").findViewById(R.id.tv_repeat).performClick();
        AddOwnerHouseSellActivity edit = next(list, AddOwnerHouseSellActivity.class);
        EditText price = (EditText) edit.findViewById(R.id.edt_house_price);
        // Waits until the form has been filled from listing 31, whose price shows as 600.
        waitUntil(() -> price.getText().toString().equals("600"));
        price.setText("620");
        edit.findViewById(R.id.imgbtn_back).performClick();
        // After the price is changed, back does not finish the form; a dialog asks first.
        assertFalse(edit.isFinishing());
        assertEquals("是否放弃此次编辑？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void withdrawThenDeleteListing() {
        // Works on a deep copy so that listing 31 is left alone. The copy gets its own project, so
        // it shows as a row of its own.
        JsonObject copy = server().db.get("ownerHouses", "SourceId", 31).deepCopy();
        copy.addProperty("ProjectId", 103);
        copy.addProperty("ProjectName", "东门新村");
        server().db.add("ownerHouses", copy, "SourceId", "Id", "SourceID");
        MyOwnerHouseListActivity list = myListings();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrlv_ownerhouse);
        row(rv, "东门新村").findViewById(R.id.tv_sell_cancle).performClick();
        confirm();
        // After the withdrawal is confirmed, the row stays in the list, and its state text starts
        // with 房源已失效.
        waitUntil(() -> row(rv, "东门新村") != null && text(row(rv, "东门新村"), R.id.tv_state).startsWith("房源已失效"));
        row(rv, "东门新村").findViewById(R.id.tv_delete).performClick();
        confirm();
        waitUntil(() -> row(rv, "东门新村") == null);
        // Looks the record up by the copy's SourceId as it stands after db.add. Deleting the row
        // should also remove the server record.
        assertNull(server().db.get("ownerHouses", "SourceId", copy.get("SourceId").getAsInt()));
    }

    @Test
    public void publishListingForSale() {
        MyOwnerHouseListActivity list = myListings();
        list.findViewById(R.id.llyt_sell).performClick();
        AddOwnerHouseSellActivity add = next(list, AddOwnerHouseSellActivity.class);
        add.findViewById(R.id.llyt_house_name).performClick();
        // The area picker is started for a result. That intent is used to build the picker, and
        // the same intent is used when its result is handed back.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        SelectAreaActivity area = Robolectric.buildActivity(SelectAreaActivity.class, pick.intent).setup().get();
        ListView big = (ListView) area.findViewById(R.id.lv_big_area);
        waitUntil(() -> big.getAdapter().getCount() > 0);
        shadowOf(big).performItemClick(0);
        android.view.ViewGroup row = (android.view.ViewGroup) area.findViewById(R.id.llyt_area);
        // The small-area list is the last child of the area row. Picking item 1 in it starts
        // SearchProjectActivity for a result.
        ListView small = (ListView) row.getChildAt(row.getChildCount() - 1);
        waitUntil(() -> small.getAdapter().getCount() > 0);
        screenshot(area, "select-area");
        shadowOf(small).performItemClick(1);
        ShadowActivity.IntentForResult projectIntent = shadowOf(area).getNextStartedActivityForResult();
        SearchProjectActivity search = Robolectric.buildActivity(SearchProjectActivity.class, projectIntent.intent).setup().get();
        set(search, R.id.et_search, "香蜜");
        search.findViewById(R.id.tv_action).performClick();
        ListView found = (ListView) search.findViewById(R.id.lv_search);
        // The search term is expected to match exactly one community.
        waitUntil(() -> found.getAdapter().getCount() == 1);
        shadowOf(found).performItemClick(0);
        // Results go back from the innermost activity outwards: search to area, then area to the
        // form. The area's result is only read after the search result has reached it.
        shadowOf(area).receiveResult(projectIntent.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        shadowOf(add).receiveResult(pick.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());

        set(add, R.id.edt_house_price, "650");
        // The rooms, floor and orientation choices are made before the numeric fields are filled
        // in.
        add.findViewById(R.id.rbtn_three).performClick();
        add.findViewById(R.id.rbtn_high_floor).performClick();
        add.findViewById(R.id.rbtn_south).performClick();
        set(add, R.id.edt_room_num, "1808");
        set(add, R.id.edt_house_square_meter, "96");
        set(add, R.id.edt_floor, "18");
        set(add, R.id.edt_total_floor, "30");
        add.findViewById(R.id.chk_the_only).performClick();
        screenshot(add, "add-sell");
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrlv_ownerhouse);
        // The new listing has no known row name, so it is found by its price text. A new listing
        // is expected to show as waiting for review.
        waitUntil(() -> row(rv, "650万") != null);
        assertEquals("等待审核中", text(row(rv, "650万"), R.id.tv_state));
    }

    /** Picks the community as the area picker returns it. */
    static void pickProject(Activity add) {
        add.findViewById(R.id.llyt_house_name).performClick();
        // Clicking the entry queues the intent for a result. Result code 3 is then handed back
        // with ProjectId 101 and AreaName, without building the picker.
        Intent project = new Intent().putExtra("ProjectId", 101).putExtra("AreaName", "福田 香蜜湖花园");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 3, project);
    }

    @Test
    public void publishListingForRent() {
        MyOwnerHouseListActivity list = myListings();
        list.findViewById(R.id.llyr_rent).performClick();
        AddOwnerHouseRentActivity add = next(list, AddOwnerHouseRentActivity.class);
        pickProject(add);
        set(add, R.id.edt_house_price, "5500");
        add.findViewById(R.id.rbtn_joint_rent).performClick();
        add.findViewById(R.id.rbtn_cash_three).performClick();
        add.findViewById(R.id.rbtn_one).performClick();
        add.findViewById(R.id.rbtn_more_floor).performClick();
        set(add, R.id.edt_house_square_meter, "35");
        set(add, R.id.edt_floor, "3");
        set(add, R.id.edt_total_floor, "7");
        add.findViewById(R.id.rbtn_north).performClick();
        add.findViewById(R.id.chk_near_metro).performClick();
        screenshot(add, "add-rent");
        add.findViewById(R.id.btn_submit).performClick();
        waitUntil(add::isFinishing);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.xrlv_ownerhouse);
        waitUntil(() -> row(rv, "5500元/月") != null);
        assertEquals("合租", text(row(rv, "5500元/月"), R.id.tv_renttype));
    }

    @Test
    public void closedRentFormNoLongerListensForPublishResults() {
        MyOwnerHouseListActivity list = myListings();
        list.findViewById(R.id.llyr_rent).performClick();
        // Builds the rent form from the queued intent and destroys it at once. After that, no
        // RefreshReceiver may still be registered for the rent publish action.
        Robolectric.buildActivity(AddOwnerHouseRentActivity.class, shadowOf(list).getNextStartedActivity()).setup().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("action_POST_ownerhouse_rent"))
                .stream().anyMatch(r -> r instanceof AddOwnerHouseRentActivity.RefreshReceiver));
    }

    @Test
    public void rentFormAsksForRentAndPayment() {
        MyOwnerHouseListActivity list = myListings();
        list.findViewById(R.id.llyr_rent).performClick();
        AddOwnerHouseRentActivity add = next(list, AddOwnerHouseRentActivity.class);
        pickProject(add);
        set(add, R.id.edt_house_price, "3000");
        add.findViewById(R.id.btn_submit).performClick();
        // Rent type is checked before payment type: with a rent type chosen, the next submit
        // complains about payment.
        assertEquals("请选择出租方式", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rbtn_whole_rent).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saleFormRejectsMissingOrWrongFields() {
        MyOwnerHouseListActivity list = myListings();
        list.findViewById(R.id.llyt_sell).performClick();
        AddOwnerHouseSellActivity add = next(list, AddOwnerHouseSellActivity.class);
        add.findViewById(R.id.btn_submit).performClick();
        // The checks fire in this order: community, price, room number, floor below total floors
        // (12 against 6 here), then a web address in the description.
        assertEquals("请填写楼盘", ShadowToast.getTextOfLatestToast());
        pickProject(add);
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());
        set(add, R.id.edt_house_price, "500");
        add.findViewById(R.id.rbtn_two).performClick();
        add.findViewById(R.id.rbtn_more_floor).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入房号", ShadowToast.getTextOfLatestToast());
        set(add, R.id.edt_room_num, "301");
        set(add, R.id.edt_house_square_meter, "70");
        set(add, R.id.edt_floor, "12");
        set(add, R.id.edt_total_floor, "6");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("楼层应小于总楼层数", ShadowToast.getTextOfLatestToast());
        set(add, R.id.edt_total_floor, "16");
        add.findViewById(R.id.rbtn_east).performClick();
        set(add, R.id.edt_description, "详情见 www.example.com");
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("房源描述不能包含网址!", ShadowToast.getTextOfLatestToast());
    }
}

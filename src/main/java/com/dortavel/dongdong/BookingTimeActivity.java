/*
 * Lets the user pick half-hour booking slots for one day, from morning and afternoon grids shown
 * in a bottom-anchored window. Both slot lists arrive as parcelable intent extras. selectItem
 * counts the selected slots across both lists and setTimeTotal turns that count into hours. On
 * submit, a BookingTimeEvent carrying the hours, the day, the selected SetIds and both lists is
 * posted on EventBus before the screen closes.
 */
package com.dortavel.dongdong;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dortavel.base.BaseActivity;
import com.dortavel.common.util.StringUtils;
import com.dortavel.entity.BookingTimeEntity;
import com.dortavel.entity.BookingTimeEvent;
import com.dortavel.module.BookingTimeAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class BookingTimeActivity extends BaseActivity {

    private BookingTimeAdapter amAdapter, pmAdapter;
    private Unbinder binder;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.gv_am)
    GridView gvAm;
    @BindView(R.id.gv_pm)
    GridView gvPm;
    @BindView(R.id.tv_hour)
    TextView tvHour;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Replaced by the intent's lists when extras are present; otherwise they stay empty.
     */
    private ArrayList<BookingTimeEntity> amEntities = new ArrayList<>();
    private ArrayList<BookingTimeEntity> pmEntities = new ArrayList<>();
    private String setDay = "";
    /**
     * Running count of selected slots across both grids. initUI seeds it from the pre-selected
     * entries, and each tap adjusts it by exactly one.
     */
    private int selectItem = 0;
    private double hour = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_time);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        binder = ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        // Without extras no adapter is attached, so both grids stay empty and the total stays 0.
        if (getIntent().getExtras() != null) {
            amEntities = getIntent().getParcelableArrayListExtra("AmList");
            pmEntities = getIntent().getParcelableArrayListExtra("PmList");
            // 遍历挑选出默认选中的条目项
            for (int i = 0; i < amEntities.size(); i++) {
                if (amEntities.get(i).isSelect)
                    selectItem++;
            }
            for (int i = 0; i < pmEntities.size(); i++) {
                if (pmEntities.get(i).isSelect)
                    selectItem++;
            }
            // Run once the initial count is known, so the hour total and the submit button reflect
            // any pre-selected slots as soon as the screen opens.
            setTimeTotal();
            setDay = getIntent().getStringExtra("SetDay");
            amAdapter = new BookingTimeAdapter(this, amEntities);
            pmAdapter = new BookingTimeAdapter(this, pmEntities);
            gvAm.setAdapter(amAdapter);
            gvPm.setAdapter(pmAdapter);
        }

        // Slots whose IsCanSubscribe is false ignore taps. For the others, the count changes in
        // the same step as isSelect flips, which keeps selectItem equal to the number of selected
        // slots.
        gvAm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookingTimeEntity entity = amEntities.get(position);
                if (entity.IsCanSubscribe) {
                    if (entity.isSelect) {
                        selectItem--;
                    } else {
                        selectItem++;
                    }
                    entity.isSelect = !entity.isSelect;
                    amAdapter.notifyDataSetChanged();
                    setTimeTotal();
                }
            }
        });
        gvPm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BookingTimeEntity entity = pmEntities.get(position);
                if (entity.IsCanSubscribe) {
                    if (entity.isSelect) {
                        selectItem--;
                    } else {
                        selectItem++;
                    }
                    entity.isSelect = !entity.isSelect;
                    pmAdapter.notifyDataSetChanged();
                    setTimeTotal();
                }
            }
        });
    }

    /**
     * Each slot counts as half an hour, so 3 selected slots give 1.5, shown as "1.5". Submit is
     * enabled only when at least one slot is selected.
     */
    private void setTimeTotal() {
        hour = selectItem * 0.5;
        tvHour.setText(hour + "");
        tvSubmit.setEnabled(hour > 0);
    }

    @OnClick({R.id.iv_close, R.id.tv_submit})
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_submit:
                // Carries both lists as edited here, so the receiver sees the new isSelect flags
                // along with the joined id string.
                BookingTimeEvent bookingTimeEvent = new BookingTimeEvent();
                bookingTimeEvent.setHour(hour);
                bookingTimeEvent.setSetDay(setDay);
                bookingTimeEvent.setSetIdStr(getSetIdStr());
                bookingTimeEvent.setAmEntities(amEntities);
                bookingTimeEvent.setPmEntities(pmEntities);
                EventBus.getDefault().post(bookingTimeEvent);
                finish();
                break;
        }
    }

    /**
     * Every call to finish, from close or from submit, plays the menuhide exit animation with no
     * enter animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.menuhide);
    }

    /**
     * Joins the SetIds of the selected slots, morning first and then afternoon, with commas, and
     * drops the trailing comma. For example, ids 3 and 7 give "3,7", and no selection gives an
     * empty string.
     */
    private String getSetIdStr() {
        ArrayList<BookingTimeEntity> allEntities = new ArrayList<>(amEntities);
        allEntities.addAll(pmEntities);
        String setIdStr = "";
        for (int i = 0; i < allEntities.size(); i++) {
            BookingTimeEntity typeEntity = allEntities.get(i);
            if (typeEntity.isSelect) {
                setIdStr += typeEntity.SetId + ",";
            }
        }
        if (!StringUtils.isEmpty(setIdStr)) {
            setIdStr = setIdStr.substring(0, setIdStr.length() - 1);
        }
        return setIdStr;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view bindings made in onCreate; the null check covers a teardown that
        // happens before bind ran.
        if (binder != null) binder.unbind();
    }
}

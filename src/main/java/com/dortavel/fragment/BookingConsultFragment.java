/*
 * Shows one month of an expert's booking calendar in a GridView. When an allowed day is tapped, it
 * fetches that day's morning and afternoon time slots and opens the time editor with them.
 * newInstance arguments supply the year, the month, the days already set and the expert id, and
 * onCreateView binds the views and builds the grid. The fragment stays registered on EventBus from
 * onCreate to onDestroy. Through onBookingTimeEvent it receives the slots chosen in the editor and
 * reuses them when the same day is fetched again.
 */
package com.dortavel.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortavel.api.ExpertApi;
import com.dortavel.base.BaseFragment;
import com.dortavel.common.util.DateUtils;
import com.dortavel.util.ToastUtils;
import com.dortavel.dongdong.R;
import com.dortavel.entity.BookingConsultEntity;
import com.dortavel.entity.BookingDayEntity;
import com.dortavel.entity.BookingTimeClickEvent;
import com.dortavel.entity.BookingTimeEntity;
import com.dortavel.entity.BookingTimeEvent;
import com.dortavel.entity.JsonBookingTimeEntity;
import com.dortavel.entity.JsonResponse;
import com.dortavel.module.BookingDayAdapter;
import com.dortavel.net.StringObserver;
import com.dortavel.callback.exception.ApiException;
import com.dortavel.utils.ActionChecker;
import com.dortavel.utils.IntentNavigator;
import com.dortavel.widget.CalendarUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 约看咨询
 */
public class BookingConsultFragment extends BaseFragment {

    /**
     * Set in onCreateView and released in onDestroy. It stays null if the view was never created,
     * and the null check there covers that case.
     */
    Unbinder unbinder;

    @BindView(R.id.gv_calendar)
    GridView gvCalendar;

    private int year;
    private int month;
    private int expertId;// 专家id
    /**
     * Holds the days that already have times set. CalendarUtils.getSubscribeState reads it to give
     * each day of the month its state.
     */
    private ArrayList<BookingConsultEntity> setDayList;
    private BookingDayAdapter adapter;
    /**
     * Index into days of the last tapped cell, or -1 before any tap. onResume uses it to clear the
     * pressed highlight.
     */
    private int pressedPosition = -1;
    private ArrayList<BookingDayEntity> days = new ArrayList<BookingDayEntity>();
    /**
     * Holds the selections last reported by onBookingTimeEvent. They are copied onto fresh slot
     * lists when the same day is fetched again.
     */
    private ArrayList<BookingTimeEntity> amTimes = new ArrayList<BookingTimeEntity>();
    private ArrayList<BookingTimeEntity> pmTimes = new ArrayList<BookingTimeEntity>();
    /**
     * Compared with the day in each response to decide whether earlier selections still apply. It
     * is updated only when the day changes.
     */
    private String lastSetDay = "";// 上次点击的日期
    /**
     * One observer is shared by every time request and cancelled in onDestroy.
     */
    private StringObserver timeSubscriber = new StringObserver() {
        @Override public void onNext(String stringJsonResponse) {
            handleResponse(stringJsonResponse);
        }

        public void handleResponse(String stringJsonResponse) {
            // A response can arrive after the fragment is detached, when getActivity would be
            // null, so it is dropped.
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            Gson gson = new Gson();
            // The TypeToken keeps the generic arguments, so Gson builds a JsonBookingTimeEntity
            // for Data rather than a plain map.
            Type classType = new TypeToken<JsonResponse<JsonBookingTimeEntity, Object>>() {
            }.getType();
            JsonResponse<JsonBookingTimeEntity, Object> jsonResponse =
                    gson.fromJson(stringJsonResponse, classType);
            if (jsonResponse.StatsCode == 200 && jsonResponse.Data != null) {
                // A response missing either list or the day is dropped silently. Both the copy
                // step and the navigation below need all three values.
                if (jsonResponse.Data.AmList == null || jsonResponse.Data.PmList == null
                        || jsonResponse.Data.SetDay == null) {
                    return;
                }
                // On the same day as last time, earlier selections are carried onto the new lists.
                if (jsonResponse.Data.SetDay.equals(lastSetDay)) {
                    // 同一天就保存选择的时间颜色显示
                    jsonResponse.Data.AmList =
                            CalendarUtils.copySelectState(amTimes, jsonResponse.Data.AmList);
                    jsonResponse.Data.PmList =
                            CalendarUtils.copySelectState(pmTimes, jsonResponse.Data.PmList);
                } else {
                    EventBus.getDefault().post(new BookingTimeClickEvent());// 不同天需要通知fragment清空数据
                    // Updated after the post, so the next response for this day takes the branch
                    // above.
                    lastSetDay = jsonResponse.Data.SetDay;
                }
                // For today only, both lists pass through CalendarUtils.markPastTimes before the
                // editor opens.
                if (CalendarUtils.isToday(jsonResponse.Data.SetDay)) {
                    IntentNavigator.startBookingTime(getActivity(),
                            CalendarUtils.markPastTimes(jsonResponse.Data.AmList),
                            CalendarUtils.markPastTimes(jsonResponse.Data.PmList),
                            jsonResponse.Data.SetDay);// 编辑上午或下午
                } else {
                    IntentNavigator.startBookingTime(getActivity(), jsonResponse.Data.AmList,
                            jsonResponse.Data.PmList, jsonResponse.Data.SetDay);
                }
            }
        }

        @Override public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            cancleLoadingDialog();
            // An ApiException's message is shown as is. Any other failure gets the generic
            // network-error toast.
            if (e instanceof ApiException) {
                IntentNavigator.showToast(getActivity(), e.getMessage());
            } else {
                ToastUtils.showNetworkError(getActivity());
            }
        }
    };

    /**
     * The keys written here must match the ones read in onCreate. A missing key leaves the value
     * at 0, or null for the list.
     */
    public static BookingConsultFragment newInstance(int year, int month,
            ArrayList<BookingConsultEntity> timeList, int expertId) {
        BookingConsultFragment consultFragment = new BookingConsultFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("current_year", year);
        bundle.putInt("current_month", month);
        bundle.putInt("expertId", expertId);
        bundle.putParcelableArrayList("set_day_list", timeList);
        consultFragment.setArguments(bundle);
        return consultFragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so onBookingTimeEvent keeps receiving
        // events while the editor screen is open.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            year = getArguments().getInt("current_year", 0);
            month = getArguments().getInt("current_month", 0);// 当前月
            setDayList = getArguments().getParcelableArrayList("set_day_list");
            expertId = getArguments().getInt("expertId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_consult, container, false);
        // Binding must happen before initView, because initView sets a listener on gvCalendar.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * 初始化
     */
    private void initView() {
        adapter = new BookingDayAdapter(getContext());
        gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (!ActionChecker.isAllowed(getActivity())) {
                    return;
                }
                BookingDayEntity day = days.get(position);
                // Cells with state 0 are not clickable. Every padding cell from the previous or
                // next month is built with state 0, so only days of this month can pass.
                if (day.state != 0) {
                    pressedPosition = position;
                    days.get(position).isPress = true;
                    adapter.setDays(days);
                    adapter.notifyDataSetChanged();
                    requestBookingTime(day);
                }
            }
        });// 日期点击
        showCalendar();
    }

    @Override public void onResume() {
        super.onResume();
        // Clears the highlight set by the click handler when the fragment resumes after the editor
        // closes.
        if (pressedPosition >= 0 && days != null && days.size() > 0) {
            days.get(pressedPosition).isPress = false;
            adapter.setDays(days);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 给adapter设置数据，显示日期
     */
    private void showCalendar() {
        days.clear();
        // The grid is laid out as leading cells from the previous month, then every day of this
        // month, then trailing cells from the next month.
        int number = CalendarUtils.getDaysInMonth(year, month);
        int prevMonthNumber =
                CalendarUtils.getFirstDayOfWeek(year, month);
        int nextMonthNumber = CalendarUtils.getLastDayOfWeek(year, month);
        int lastMonthDays = CalendarUtils.getPrevMonthDays(year, month);
        // A value of 7 adds no leading cells. Any other value n adds the last n days of the
        // previous month, so n = 3 with 30 days gives 28, 29 and 30.
        if (prevMonthNumber != 7) {
            for (int i = 1; i < prevMonthNumber + 1; i++) {
                days.add(new BookingDayEntity(lastMonthDays - prevMonthNumber + i, 0));
            }
        }
        for (int i = 1; i < number + 1; i++) {
            days.add(new BookingDayEntity(i, CalendarUtils.getSubscribeState(month, i, setDayList)));
        }
        // A value n other than 7 adds 6 - n trailing cells numbered from 1, so n = 4 adds 1 and 2.
        // A value of 7 adds six cells, 1 to 6.
        if (nextMonthNumber != 7) {
            for (int i = 1; i < 7 - nextMonthNumber; i++) {
                days.add(new BookingDayEntity(i, 0));
            }
        } else {
            for (int i = 1; i < 7; i++) {
                days.add(new BookingDayEntity(i, 0));
            }
        }
        // days is cleared at the start, so showCalendar may run again when the view is recreated.
        adapter.setDays(days);
        gvCalendar.setAdapter(adapter);
    }

    /**
     * 跳转添加上下午时间编辑
     */
    private void requestBookingTime(BookingDayEntity day) {
        // Either callback of timeSubscriber closes this dialog, as long as the fragment is still
        // added.
        createLoadingDialog(getActivity(), "加载中...");
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        // Calendar.set counts months from 0, so month 0 with day.num 5 is the fifth of January.
        calendar.set(year, month, day.num);
        String timeString = DateUtils.dayFormat.format(calendar.getTimeInMillis());
        ExpertApi.getExpertSetTimePointList(expertId, timeString, timeSubscriber);
    }

    @Subscribe public void onBookingTimeEvent(
            BookingTimeEvent event) {
        // The lists are cleared and refilled in place, so they stay the same objects that
        // handleResponse passes to copySelectState.
        amTimes.clear();
        amTimes.addAll(event.getAmEntities());// 上午已选择数据
        pmTimes.clear();
        pmTimes.addAll(event.getPmEntities());// 下午已选择数据
    }

    @Override public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending response from reaching the callbacks after the fragment is
        // destroyed.
        timeSubscriber.cancel();// 取消网络
        EventBus.getDefault().unregister(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}

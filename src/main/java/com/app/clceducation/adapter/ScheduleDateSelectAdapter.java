/*
 * Lists schedules, each row showing its sequence number and date, a description, and a background
 * chosen by its ScheduleStatus. Only OLDEST_TEST rows respond to taps. A tap writes the schedule's
 * date and guid list into the InstanceData singleton, then asks the PageNavigator for
 * PageName.TEST_OUTLINE, so the next page reads its selection from that shared state.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.callback.PageNavigator;
import com.app.clceducation.constants.PageName;
import com.app.clceducation.model.CLCScheduleModel;
import com.app.clceducation.model.InstanceData;
import com.app.clceducation.util.AppUtils;

import java.util.ArrayList;

public class ScheduleDateSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The list is kept by reference, not copied, so the caller's later changes show up once the
     * adapter is notified.
     */
    private ArrayList<CLCScheduleModel> schedules;
    private PageNavigator navigator;

    public ScheduleDateSelectAdapter(Context context, ArrayList<CLCScheduleModel> schedules, PageNavigator navigator) {
        this.context = context;
        this.navigator = navigator;
        this.schedules = schedules;
    }

    /**
     * Joins the sequence number and the date with one space; sn 3 gives "3 " followed by the date
     * string.
     */
    private String formatScheduleLabel(CLCScheduleModel model) {
        return model.getSn() + " " + model.getDate();
    }

    @Override
    public int getItemCount() {
        return schedules == null ? 0 : schedules.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ScheduleViewHolder) {
            ScheduleViewHolder scheduleViewHolder = (ScheduleViewHolder) holder;
            CLCScheduleModel model = schedules.get(position);

            // Captured for the click listener below, so a later tap uses this row's date.
            String date = model.getDate();

            // 일정 레이블 세팅: 일정순번, 날짜
            scheduleViewHolder.titleText.setText(formatScheduleLabel(model));
            // 일정 설명 세팅
            scheduleViewHolder.contentText.setText(model.getContent());


            // A lone schedule is always made OLDEST_TEST, so it gets that background and becomes
            // tappable. The status is written onto the model itself.
            if (getItemCount() == 1) {
                model.setTestStatus(ScheduleStatus.OLDEST_TEST);
            }

            // 일정 레이블 레이아웃 배경 세팅
            switch (model.getTestStatus()) {
                // getTestStatus() must not be null here, since a switch on a null enum throws
                // NullPointerException.
                case NEWEST_TEST:
                    scheduleViewHolder.itemLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_mission_schedule_red));
                    break;
                case NOT_YET_TEST:
                    scheduleViewHolder.itemLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_mission_schedule_gray));
                    break;
                case OLDEST_TEST:
                    scheduleViewHolder.itemLayout.setBackground(AppUtils.getDrawable(context, R.drawable.bg_mission_schedule_light_blue));
                    break;
            }

            if (model.getTestStatus() == ScheduleStatus.OLDEST_TEST) {
                // 선택된 일정의 날짜 문자열을 통해 일정 상세 화면으로 이동
                scheduleViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 해당 날짜 일정을 등록
                        InstanceData.getInstance().selectedScheduleDate = date;
                        // 해당 날짜 일정에 해당하는 데이터를 선택
                        CLCScheduleModel selectedSchedule = InstanceData.getInstance().scheduleMap.get(date);
                        // Starts empty, so a schedule with no guid list stores an empty array,
                        // never null.
                        ArrayList<String> guids = new ArrayList<>();
                        // 선택된 일정의 문제집 리스트를 보관

                        if(selectedSchedule.getGuid() != null)
                            guids.addAll(selectedSchedule.getGuid());
                        // The zero-length array only gives toArray its element type; toArray
                        // returns a new array sized to the list.
                        InstanceData.getInstance().selectedScheduleGuid = guids.toArray(new String[0]);

                        // 선택된 일정의 상세 화면으로 이동
                        navigator.navigate(PageName.TEST_OUTLINE, null);

                    }
                });
            } else {
                // Clears a listener left on a recycled holder by an earlier OLDEST_TEST row, so
                // this row does not navigate.
                scheduleViewHolder.itemLayout.setOnClickListener(null);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ScheduleDateSelectAdapter.ScheduleViewHolder(LayoutInflater
                .from(context)
                .inflate(R.layout.layout_recycler_item_schedule, parent, false));
    }

    /**
     * Each status maps to one background drawable in onBindViewHolder, and only OLDEST_TEST rows
     * can be tapped.
     */
    public enum ScheduleStatus {
        NEWEST_TEST, NOT_YET_TEST, OLDEST_TEST;
    }

    class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private ConstraintLayout itemLayout;
        private TextView contentText;


        ScheduleViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.text_mission_schedule_item);
            itemLayout = itemView.findViewById(R.id.layout_schedule_item);
            contentText = itemView.findViewById(R.id.text_mission_schedule_content);
        }
    }
}

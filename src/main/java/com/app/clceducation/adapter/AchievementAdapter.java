/*
 * Binds a list of student achievement records into RecyclerView rows, one row per record, through
 * a single ViewHolder type. Each bind formats the record's text fields and turns the score value
 * into a non-negative display string. It also derives a speed score out of 10 from the seconds
 * used against the time limit, and that score picks an icon and a text colour. Holders are marked
 * non-recyclable after each bind.
 */
package com.app.clceducation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.clceducation.R;
import com.app.clceducation.model.ApiResponseGetStudentAchievementData;
import com.app.clceducation.util.AppUtils;

import java.util.ArrayList;

public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Rows map by index into this list, which the constructor stores by reference, so its size is
     * the item count.
     */
    private ArrayList<ApiResponseGetStudentAchievementData> achievements;

    public AchievementAdapter(Context context, ArrayList<ApiResponseGetStudentAchievementData> achievements) {
        this.context = context;
        this.achievements = achievements;
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AchievementViewHolder) {
            AchievementViewHolder achievementViewHolder = (AchievementViewHolder)holder;
            ApiResponseGetStudentAchievementData achievement = achievements.get(position);

            achievementViewHolder.snText.setText(achievement.getSn() + " " + achievement.getDate());
            // created_at must contain a 'T', and only the text before the first 'T' is shown;
            // without one, indexOf gives -1 and substring throws.
            achievementViewHolder.dateText.setText("Date : " + achievement.getCreated_at().substring(0, achievement.getCreated_at().indexOf("T")));

            // score is read as 'left/right', for example '8/10' shows 8 and 10; a score without
            // '/' makes index 1 throw.
            achievementViewHolder.score1Text.setText(achievement.getScore().split("/")[0]);
            achievementViewHolder.score2Text.setText(achievement.getScore().split("/")[1]);

            int speed = 0;
            // Shows score_value unchanged when it parses as a positive int, for example '12'.
            // Empty, zero, negative, non-numeric or null values all show 0, and the last two reach
            // 0 through the catch.
            try {
                if (achievement.getScore_value().isEmpty()) {
                    achievementViewHolder.scoreValueText.setText("0");
                } else {
                    if (Integer.parseInt(achievement.getScore_value()) > 0) {
                        achievementViewHolder.scoreValueText.setText(achievement.getScore_value());
                    } else {
                        achievementViewHolder.scoreValueText.setText("0");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                achievementViewHolder.scoreValueText.setText("0");
            }

            // Speed score out of 10: the smaller the share of the time limit used, the higher the score.
            double usedShare = (double) achievement.getSeconds() / (double) achievement.getLimit_seconds();

            // Worked example: 30 of 120 seconds gives a share of 0.25, then 10 - 2.5 = 7.5, cast
            // down to 7. The cast truncates toward zero, so a share just over 1 (1.05 gives -0.5)
            // still yields 0, and a share of 1.5 yields -5. A zero limit makes the share infinite
            // or NaN, which the cast turns into Integer.MIN_VALUE or 0, both in the lowest band.
            speed = (int) (10 - (usedShare * 10));

            achievementViewHolder.spendText.setText(AppUtils.formatSeconds(achievement.getSeconds()));
            achievementViewHolder.speedScoreText.setText(String.valueOf(speed));

            // Scores up to 3, including 0 and below, get the tortoise, 4–6 the car, both in red.
            // Scores of 7 and up get the rocket in blue.
            if (speed <= 3) {
                achievementViewHolder.setTortoiseIcon();
                achievementViewHolder.setSpeedColorRed();
            } else if (speed > 3 && speed <= 6) {
                achievementViewHolder.setCarIcon();
                achievementViewHolder.setSpeedColorRed();
            } else {
                achievementViewHolder.setRocketIcon();
                achievementViewHolder.setSpeedColorBlue();
            }
        }

        // Marks the holder non-recyclable, so RecyclerView keeps it out of its reuse pool instead
        // of rebinding it to another position.
        holder.setIsRecyclable(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one layout exists, so viewType is ignored.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_recycler_achevement_data, parent, false);
        return new AchievementViewHolder(view);
    }

    /**
     * Caches the row's views; rocketImage shows whichever of the rocket, car or tortoise icons the
     * speed band picks.
     */
    class AchievementViewHolder extends RecyclerView.ViewHolder {

        private TextView snText, dateText, score1Text, score2Text, scoreValueText, spendText, speedScoreText;
        private ImageView rocketImage;

        AchievementViewHolder(View itemView) {
            super(itemView);

            snText = itemView.findViewById(R.id.text_achievement_sn);
            dateText = itemView.findViewById(R.id.text_achievement_date);
            score1Text = itemView.findViewById(R.id.text_achievement_score_1);
            score2Text = itemView.findViewById(R.id.text_achievement_score_2);
            scoreValueText = itemView.findViewById(R.id.text_achievement_score_value);
            rocketImage = itemView.findViewById(R.id.iv_achievement_rocket_image);
            spendText = itemView.findViewById(R.id.text_achievement_spend);
            speedScoreText = itemView.findViewById(R.id.text_achievement_speed_score);
        }

        /**
         * The colour and drawable helpers resolve resources through the adapter's context.
         */
        private void setSpeedColorBlue() {
            speedScoreText.setTextColor(AppUtils.getColor(context, R.color.colorAchievementColorBlue));
        }

        private void setSpeedColorRed() {
            speedScoreText.setTextColor(AppUtils.getColor(context, R.color.colorAchievementColorRed));
        }

        private void setCarIcon() {
            rocketImage.setImageDrawable(AppUtils.getDrawable(context, R.drawable.icon_car));
        }

        private void setTortoiseIcon() {
            rocketImage.setImageDrawable(AppUtils.getDrawable(context, R.drawable.icon_ortoise));
        }

        private void setRocketIcon() {
            rocketImage.setImageDrawable(AppUtils.getDrawable(context, R.drawable.icon_rocket));
        }
    }

}

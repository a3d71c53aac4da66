/*
 * In-memory news list plus a cache of read flags keyed by news id, kept in step with a local
 * database through DatabaseHelper. updateNewsList only swaps the list, and syncNewsDataWithNewMap
 * then loads the stored flags and registers new ids as unread. setNewsListAndMap records each
 * later read change in the item, the cache and the database.
 */
package com.app.clceducation.model;

import android.content.Context;

import com.app.clceducation.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class InstanceNewsData {

    private static InstanceNewsData instanceNewsData = new InstanceNewsData();

    private ArrayList<ApiResponseNewsModel> newsList = new ArrayList<>();
    private HashMap<Integer, Boolean> isNewsReadMap = new HashMap<>();

    public InstanceNewsData() {
    }

    public static InstanceNewsData getInstance() {
        return instanceNewsData;
    }

    public void cleanAll() {
        clearNewsList();
        cleanSqliteNewsMap();
    }

    public void cleanSqliteNewsMap() {
        isNewsReadMap.clear();
    }

    public void clearNewsList() {
        newsList.clear();
    }

    public ArrayList<ApiResponseNewsModel> getNewsList() {
        return newsList;
    }


    /**
     * Counts unread items and returns true when there is at least one. An empty list returns false
     * early.
     */
    public boolean hasUnReadNews() {
        if (newsList.size() == 0) {
            return false;
        }

        int unReadCount = 0;
        for (ApiResponseNewsModel newsModel : newsList) {
            if (!newsModel.isRead()) {
                unReadCount++;
            }
        }
        return unReadCount != 0;
    }

    /**
     * position must be a valid index into newsList. The database stores the flag as 1 for read and
     * 0 for unread.
     */
    public void setNewsListAndMap(int position, boolean isRead, Context context) {
        newsList.get(position).setRead(isRead);
        isNewsReadMap.put(newsList.get(position).getId(), isRead);

        DatabaseHelper.getInstance(context).updateNewsRead(newsList.get(position).getId(), isRead ? 1 : 0);
    }

    public void syncNewsDataWithNewMap(Context context) {
        // The cache is replaced by the database contents. Ids found there set each item's flag,
        // and ids not found are added as unread to both the cache and the database.
        isNewsReadMap = DatabaseHelper.getInstance(context).getNewsReadStatus();

        for (int i = 0; i < newsList.size(); i++) {
            ApiResponseNewsModel newsModel = newsList.get(i);
            if (isNewsReadMap.containsKey(newsModel.getId())) {
                newsModel.setRead(isNewsReadMap.get(newsModel.getId()));
            } else {
                isNewsReadMap.put(newsModel.getId(), false);
                DatabaseHelper.getInstance(context).insertNews(newsModel.getId(), 0);
            }
        }
    }

    public void updateNewsList(ArrayList<ApiResponseNewsModel> objectArrayList) {
        newsList = objectArrayList;
    }

}

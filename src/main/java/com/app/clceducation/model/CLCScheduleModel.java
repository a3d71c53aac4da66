/*
 * Merged schedule entry built from one ApiResponseScheduleModel and then extended with further
 * entries. addContent joins their content with commas, and addGuid collects each source guid in a
 * list. The copy constructor takes every field except testStatus, which is set later through its
 * setter. It shares the source's school and class arrays rather than copying them.
 */
package com.app.clceducation.model;

import com.app.clceducation.adapter.ScheduleDateSelectAdapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 實際行事曆物件，可整併多筆行事曆資料
 */
public class CLCScheduleModel implements Serializable {
    private String content;
    private String date;
    /**
     * Starts as an empty list so the copy constructor and addGuid can append on first use without
     * creating it.
     */
    private ArrayList<String> guid = new ArrayList<>();
    private int id;
    private String[] school_classes;
    private String[] schools;
    private String sn;
    private String status;
    //客製化附加欄位
    private ScheduleDateSelectAdapter.ScheduleStatus testStatus;

    public CLCScheduleModel() {
    }

    public CLCScheduleModel(ApiResponseScheduleModel apiResponseScheduleModel) {
        this.id = apiResponseScheduleModel.getId();
        this.sn = apiResponseScheduleModel.getSn();
        this.date = apiResponseScheduleModel.getDate();
        // The first source guid becomes element 0, and merged guids follow in the order addGuid is
        // called.
        this.guid.add(apiResponseScheduleModel.getGuid());
        this.status = apiResponseScheduleModel.getStatus();
        this.schools = apiResponseScheduleModel.getSchools();
        this.school_classes = apiResponseScheduleModel.getSchool_classes();
        this.content = apiResponseScheduleModel.getContent();
    }

    /**
     * For content "Math", calling addContent("Quiz") gives "Math, Quiz". An empty argument leaves
     * content unchanged, and a null argument throws on isEmpty.
     */
    public void addContent(String content) {
        if (!content.isEmpty()) {
            this.content += ", " + content;
        }
    }

    public void addGuid(String guid) {
        // After setGuid(null) there is no list, so later guids are dropped without error.
        if (this.guid != null) {
            this.guid.add(guid);
        }
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<String> getGuid() {
        return guid;
    }

    public int getId() {
        return id;
    }

    public String[] getSchool_classes() {
        return school_classes;
    }

    public String[] getSchools() {
        return schools;
    }

    public String getSn() {
        return sn;
    }

    public String getStatus() {
        return status;
    }

    public ScheduleDateSelectAdapter.ScheduleStatus getTestStatus() {
        return testStatus;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setGuid(ArrayList<String> guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSchool_classes(String[] school_classes) {
        this.school_classes = school_classes;
    }

    public void setSchools(String[] schools) {
        this.schools = schools;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTestStatus(ScheduleDateSelectAdapter.ScheduleStatus testStatus) {
        this.testStatus = testStatus;
    }
}

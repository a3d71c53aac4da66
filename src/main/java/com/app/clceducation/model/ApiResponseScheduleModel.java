/*
 * Serializable record of one schedule entry as received, holding date, content, identifiers,
 * status and the schools and classes it covers. It also has a testStatus value of the adapter's
 * ScheduleStatus type, which is set separately. The CLCScheduleModel constructor copies every
 * field from this type except testStatus.
 */
package com.app.clceducation.model;

import com.app.clceducation.adapter.ScheduleDateSelectAdapter;

import java.io.Serializable;

public class ApiResponseScheduleModel implements Serializable {
    private String content;
    private String date;
    private String guid;
    private int id;
    /**
     * Both arrays are stored and returned by reference, and CLCScheduleModel keeps the same array
     * objects when it copies them.
     */
    private String[] school_classes;
    private String[] schools;
    private String sn;
    private String status;
    //客製化附加欄位
    private ScheduleDateSelectAdapter.ScheduleStatus testStatus;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getGuid() {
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

    public void setGuid(String guid) {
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

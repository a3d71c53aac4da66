/*
 * Serializable record of one system parameter row: a grade, a type string and one string value per
 * question code. InstanceData.setSystemParamsList files each row by grade into one of two maps,
 * choosing the map by type. Type and grade together therefore decide where a row can be found
 * later. The question values are raw strings and are not parsed here.
 */
package com.app.clceducation.model;

import java.io.Serializable;

public class ApiResponseSystemParamsModel implements Serializable {
    /**
     * grade is the key of both grade maps in InstanceData. Two rows with the same grade and type
     * overwrite each other, and the row filed last is kept.
     */
    private int grade;
    /**
     * These fields have capitalised names, so their setters assign without this. and still reach
     * the field because the parameter names differ in case.
     */
    private String Question011;
    private String Question012;
    private String Question021;
    private String Question022;
    private String Question031;
    private String Question041;
    private String Question051;
    private String Question052;
    private String Question061;
    private String Question071;
    private String Question101;
    private String Question111;
    private String Question121;
    private String Question161;
    /**
     * InstanceData matches type exactly against SecSettingValue and PauseSettingValue. Any other
     * value leaves the row only in the full list, and a null type makes that switch throw a
     * NullPointerException.
     */
    private String type;

    public int getGrade() {
        return grade;
    }

    public String getQuestion011() {
        return Question011;
    }

    public String getQuestion012() {
        return Question012;
    }

    public String getQuestion021() {
        return Question021;
    }

    public String getQuestion022() {
        return Question022;
    }

    public String getQuestion031() {
        return Question031;
    }

    public String getQuestion041() {
        return Question041;
    }

    public String getQuestion051() {
        return Question051;
    }

    public String getQuestion052() {
        return Question052;
    }

    public String getQuestion061() {
        return Question061;
    }

    public String getQuestion071() {
        return Question071;
    }

    public String getQuestion101() {
        return Question101;
    }

    public String getQuestion111() {
        return Question111;
    }

    public String getQuestion121() {
        return Question121;
    }

    public String getQuestion161() {
        return Question161;
    }

    public String getType() {
        return type;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setQuestion011(String question011) {
        Question011 = question011;
    }

    public void setQuestion012(String question012) {
        Question012 = question012;
    }

    public void setQuestion021(String question021) {
        Question021 = question021;
    }

    public void setQuestion022(String question022) {
        Question022 = question022;
    }

    public void setQuestion031(String question031) {
        Question031 = question031;
    }

    public void setQuestion041(String question041) {
        Question041 = question041;
    }

    public void setQuestion051(String question051) {
        Question051 = question051;
    }

    public void setQuestion052(String question052) {
        Question052 = question052;
    }

    public void setQuestion061(String question061) {
        Question061 = question061;
    }

    public void setQuestion071(String question071) {
        Question071 = question071;
    }

    public void setQuestion101(String question101) {
        Question101 = question101;
    }

    public void setQuestion111(String question111) {
        Question111 = question111;
    }

    public void setQuestion121(String question121) {
        Question121 = question121;
    }

    public void setQuestion161(String question161) {
        Question161 = question161;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Mutable pair of a numeric reason id and its display text. The no-argument constructor leaves the
 * id 0 and the text null until the setters run; the two-argument one fills both.
 */
package com.sk.weichat.bean;

/** A report reason: its id (sent to the server) and its text. */
public class Report {
    private int reportId;
    private String reportContent;

    public Report() {
    }

    public Report(int reportId, String reportContent) {
        this.reportId = reportId;
        this.reportContent = reportContent;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }
}

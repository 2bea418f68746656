package com.pelrovio.report_tw.baseinfo;

/**
 * Real-name and phone fields of the user info report. Every declared field is sent under its own
 * name by TwReportService.bean2Map, so the class holds exactly the wire parameters.
 */
public class UserUpdateReportInfo {
    private String id_card;
    private String true_name;
    private String phone_number;

    public void setId_card(String id_card) {
        this.id_card = id_card;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }
}

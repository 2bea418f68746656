/*
 * Takes a one-time snapshot of device and app facts for reporting, with each public field filled
 * by a SystemUtil call in the constructor. The values are read only at construction, so later
 * changes such as the network type or free memory are not reflected. The constructor leaves oaid,
 * moaid and sdk_version unset, so they stay null unless assigned after construction. os and
 * platform start with fixed values.
 */
package com.pelrovio.report_tw.baseinfo;

import android.content.Context;

import com.pelrovio.report_tw.SystemUtil;

public class DeviceBaseReportInfo {
    public String os = "android";
    public String device_id;
    public String oaid;
    public String moaid;
    public String device_model;
    public String device_brand;
    public String system_version;
    public long memory;
    public long remain_memory;
    public String cpu_name;
    public int cpu_count;
    public long cpu_max_frequency;
    public long disk_size;
    public long remain_disk_size;
    public String resolution;
    public int network;
    public String ip;
    public String sdk_name;
    public String app_version;
    public String app_name;
    public String platform = "DYHD";
    public int is_simulator;
    public int is_root;
    public String mobile_number;
    public String app_data;
    public String sdk_version;
    /**
     * Building the object makes one SystemUtil call per field. Each call takes the Context where
     * that reader needs one.
     */
    public DeviceBaseReportInfo(Context context) {
        device_id = SystemUtil.getDeviceParams(context);
        device_model = SystemUtil.getDeviceModel();
        device_brand = SystemUtil.getDeviceBrand();
        system_version = SystemUtil.getSystemVersion();
        memory = SystemUtil.getSystemMemory(context);
        remain_memory = SystemUtil.getSystemRemain_memory(context);
        cpu_name = SystemUtil.getSystemCpuName();
        cpu_count = SystemUtil.getSystemCpuCount();
        cpu_max_frequency = SystemUtil.getcpu_max_frequency();
        disk_size = SystemUtil.getSystemDiskSize();
        remain_disk_size = SystemUtil.getSystemRemainDiskSize();
        resolution = SystemUtil.getDisplay(context);
        network = SystemUtil.getNetwordType(context);
        ip = SystemUtil.getIPAddress(context);
        sdk_name = SystemUtil.getSdkName();
        app_version = SystemUtil.getAppVersion(context);
        app_name = SystemUtil.getAppName(context);
        is_root = SystemUtil.getIs_root(context);
        // is_simulator and is_root are kept as the ints SystemUtil returns, not as booleans.
        is_simulator = SystemUtil.notHasLightSensorManager(context);
        mobile_number = SystemUtil.getPhoneNum(context);
        // This is a fixed literal, not data gathered from the device.
        app_data = "app lists";
    }

    @Override
    public String toString() {
        // All 26 fields are printed. Null strings appear as 'null', and sdk_version is the only
        // string printed without quotes.
        return "DeviceBaseReportInfo{" +
                "os='" + os + '\'' +
                ", device_id='" + device_id + '\'' +
                ", oaid='" + oaid + '\'' +
                ", moaid='" + moaid + '\'' +
                ", device_model='" + device_model + '\'' +
                ", device_brand='" + device_brand + '\'' +
                ", system_version='" + system_version + '\'' +
                ", memory=" + memory +
                ", remain_memory=" + remain_memory +
                ", cpu_name='" + cpu_name + '\'' +
                ", cpu_count=" + cpu_count +
                ", cpu_max_frequency=" + cpu_max_frequency +
                ", disk_size=" + disk_size +
                ", remain_disk_size=" + remain_disk_size +
                ", resolution='" + resolution + '\'' +
                ", network=" + network +
                ", ip='" + ip + '\'' +
                ", sdk_version=" + sdk_version +
                ", sdk_name='" + sdk_name + '\'' +
                ", app_version='" + app_version + '\'' +
                ", app_name='" + app_name + '\'' +
                ", platform='" + platform + '\'' +
                ", is_simulator=" + is_simulator +
                ", is_root=" + is_root +
                ", mobile_number='" + mobile_number + '\'' +
                ", app_data='" + app_data + '\'' +
                '}';
    }
}

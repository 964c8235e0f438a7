package com.dortavel.common.entity;

/**
 * Identifiers of this device sent in the request headers; none is null.
 */
public class DeviceEntity {
    public String imei = "";
    public String mac = "";
    public String serial = "";
}

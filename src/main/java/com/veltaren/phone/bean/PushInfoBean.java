/*
 * Holds a real-time push message. namespace tells what kind of message it is, and for device state
 * pushes body.data carries the device serial number and its new state.
 */
package com.veltaren.phone.bean;

import com.veltaren.api.db.entity.DeviceState;

/**
 * SignalR "received" 推送的消息体
 */
public class PushInfoBean {

    /**
     * 消息类型，例如 "VeltarenRTM.DeviceInfoPush"
     */
    private String namespace;
    private BodyBean body;

    public String getNamespace() {
        return this.namespace;
    }

    public BodyBean getBody() {
        return this.body;
    }

    public static class BodyBean {

        private DataBean data;

        public DataBean getData() {
            return this.data;
        }

        /**
         * 设备状态推送：设备序列号和它的新状态
         */
        public static class DataBean {

            private String deviceSerialNo;
            private DeviceState stateData;

            public String getDeviceSerialNo() {
                return this.deviceSerialNo;
            }

            public DeviceState getStateData() {
                return this.stateData;
            }
        }
    }
}

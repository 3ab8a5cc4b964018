/*
 * Nested, mutable holder for one user's settings: a phone, two user identifiers, and a SettingDTO
 * that groups interface, touch, message and control preferences into four sub-objects plus two
 * flags. Every value is a reference type with no default, so any level of the tree can be null. A
 * chain such as getSetting().getMessage().isOpenMute() throws NullPointerException at the first
 * null object along the way. No method validates, copies or converts values.
 */
package com.veltaren.api.db.entity;

public class SettingBean {


    private String phone;
    /**
     * Null until set; callers must check it before reading any nested preference.
     */
    private SettingDTO setting;
    private String userId;
    private String userSerialNo;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSerialNo() {
        return userSerialNo;
    }

    public void setUserSerialNo(String userSerialNo) {
        this.userSerialNo = userSerialNo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public SettingDTO getSetting() {
        return setting;
    }

    public void setSetting(SettingDTO setting) {
        this.setting = setting;
    }

    /**
     * Groups the preference sections; each section object is optional and independent of the
     * others.
     */
    public static class SettingDTO {

        private InterfaceCustomizationDTO interfaceCustomization;
        /**
         * Boolean rather than boolean, so null means not set, which is distinct from false.
         */
        private Boolean agingAdaptation;
        private TouchFeedbackDTO touchFeedback;
        private MessageDTO message;
        private IntelligentControlModeDTO intelligentControlMode;
        private Boolean downloadInWifi;

        public InterfaceCustomizationDTO getInterfaceCustomization() {
            return interfaceCustomization;
        }

        public void setInterfaceCustomization(InterfaceCustomizationDTO interfaceCustomization) {
            this.interfaceCustomization = interfaceCustomization;
        }

        /**
         * Returns the boxed value despite the is prefix. Using it directly in an if statement
         * unboxes it and throws NullPointerException when unset.
         */
        public Boolean isAgingAdaptation() {
            return agingAdaptation;
        }

        public void setAgingAdaptation(Boolean agingAdaptation) {
            this.agingAdaptation = agingAdaptation;
        }


        public TouchFeedbackDTO getTouchFeedback() {
            return touchFeedback;
        }

        public void setTouchFeedback(TouchFeedbackDTO touchFeedback) {
            this.touchFeedback = touchFeedback;
        }

        public MessageDTO getMessage() {
            return message;
        }

        public void setMessage(MessageDTO message) {
            this.message = message;
        }

        public IntelligentControlModeDTO getIntelligentControlMode() {
            return intelligentControlMode;
        }

        public void setIntelligentControlMode(IntelligentControlModeDTO intelligentControlMode) {
            this.intelligentControlMode = intelligentControlMode;
        }

        /**
         * Same null rule as isAgingAdaptation.
         */
        public Boolean isDownloadInWifi() {
            return downloadInWifi;
        }

        public void setDownloadInWifi(Boolean downloadInWifi) {
            this.downloadInWifi = downloadInWifi;
        }

        /**
         * Two optional flags and an optional Integer; no range is checked for typesetting.
         */
        public static class InterfaceCustomizationDTO {
            private Boolean environmentalData;
            private Boolean pushBanner;
            private Integer typesetting;

            public Boolean isEnvironmentalData() {
                return environmentalData;
            }

            public void setEnvironmentalData(Boolean environmentalData) {
                this.environmentalData = environmentalData;
            }

            public Boolean isPushBanner() {
                return pushBanner;
            }

            public void setPushBanner(Boolean pushBanner) {
                this.pushBanner = pushBanner;
            }

            public Integer getTypesetting() {
                return typesetting;
            }

            public void setTypesetting(Integer typesetting) {
                this.typesetting = typesetting;
            }
        }


        /**
         * Three independent optional flags; no code here makes followSystem override shock or
         * voice.
         */
        public static class TouchFeedbackDTO {

            private Boolean followSystem;
            private Boolean shock;
            private Boolean voice;

            /**
             * Like the other is-prefixed getters here, returns a Boolean that may be null.
             */
            public Boolean isFollowSystem() {
                return followSystem;
            }

            public void setFollowSystem(Boolean followSystem) {
                this.followSystem = followSystem;
            }

            public Boolean isShock() {
                return shock;
            }

            public void setShock(Boolean shock) {
                this.shock = shock;
            }

            public Boolean isVoice() {
                return voice;
            }

            public void setVoice(Boolean voice) {
                this.voice = voice;
            }
        }

        /**
         * Three receive flags, a mute flag, and start and end times held as plain Strings. No
         * format is checked, and nothing checks the order of the two times.
         */
        public static class MessageDTO {

            private Boolean receiveIntelligent;
            private Boolean receiveWarning;
            private Boolean receiveNotice;
            private Boolean openMute;
            private String startTime;
            private String endTime;

            public Boolean isReceiveIntelligent() {
                return receiveIntelligent;
            }

            public void setReceiveIntelligent(Boolean receiveIntelligent) {
                this.receiveIntelligent = receiveIntelligent;
            }

            public Boolean isReceiveWarning() {
                return receiveWarning;
            }

            public void setReceiveWarning(Boolean receiveWarning) {
                this.receiveWarning = receiveWarning;
            }

            public Boolean isReceiveNotice() {
                return receiveNotice;
            }

            public void setReceiveNotice(Boolean receiveNotice) {
                this.receiveNotice = receiveNotice;
            }

            /**
             * Returns null when unset, so check it before unboxing.
             */
            public Boolean isOpenMute() {
                return openMute;
            }

            public void setOpenMute(Boolean openMute) {
                this.openMute = openMute;
            }

            public String getStartTime() {
                return startTime;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }

        /**
         * Wraps a single optional Integer; its allowed values are not checked here.
         */
        public static class IntelligentControlModeDTO {
            private Integer controlMode;

            /**
             * May return null when unset.
             */
            public Integer getControlMode() {
                return controlMode;
            }

            public void setControlMode(Integer controlMode) {
                this.controlMode = controlMode;
            }
        }
    }
}

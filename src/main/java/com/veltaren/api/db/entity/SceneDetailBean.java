/*
 * Describes one scene in full, with its summary values plus an ordered list of tasks, and moves it
 * between Android components as a Parcelable. The outer bean writes its scalar fields with
 * writeString and writeValue and its task list with writeList. The Parcel constructor and
 * readFromParcel read them back in that same sequence. Task entries are only Serializable, so the
 * parcel carries each one, with the delay, device instruction, push message and recipients it
 * references, through Java serialization. Boxed fields let null mean not set, and getSceneTask and
 * getLinkType treat that null specially.
 */
package com.veltaren.api.db.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SceneDetailBean implements Parcelable {
    private String serialNo;
    private String name;
    private String image;
    /**
     * Boxed Boolean and Integer fields are written with writeValue, which records null distinctly,
     * so an unset value comes back null after unparcelling rather than false or 0.
     */
    private Boolean isFavourite;
    private Boolean isHide;
    private Integer sceneType;
    private String houseSerialNo;
    private String houseName;
    private String roomSerialNo;
    private String roomName;
    private Integer linkType;
    private Integer sort;
    /**
     * Entry order is kept through parcelling. A null list is replaced by an empty one in
     * getSceneTask and in both parcel readers, so after a round trip a null list comes back empty.
     */
    private List<SceneTaskBean> sceneTask;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Boxed, so it may return null; unboxing it in a condition without a null check throws
     * NullPointerException.
     */
    public Boolean getFavourite() {
        return isFavourite;
    }

    public void setFavourite(Boolean favourite) {
        isFavourite = favourite;
    }

    /**
     * Same null rule as getFavourite.
     */
    public Boolean getHide() {
        return isHide;
    }

    public void setHide(Boolean hide) {
        isHide = hide;
    }

    public Integer getSceneType() {
        return sceneType;
    }

    public void setSceneType(Integer sceneType) {
        this.sceneType = sceneType;
    }

    public String getHouseSerialNo() {
        return houseSerialNo;
    }

    public void setHouseSerialNo(String houseSerialNo) {
        this.houseSerialNo = houseSerialNo;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getRoomSerialNo() {
        return roomSerialNo;
    }

    public void setRoomSerialNo(String roomSerialNo) {
        this.roomSerialNo = roomSerialNo;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    // Reports only whether a link type is set: 1 if present, 0 if absent.
    public Integer getLinkType() {
        // Example: a stored 5 and a stored 0 both report 1; only null reports 0. writeToParcel
        // uses the field itself, so the stored number, not this 0 or 1, is what survives
        // parcelling.
        if (linkType == null) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * No getter here returns the number passed in: getLinkType reports only whether it is null,
     * while writeToParcel carries the value itself.
     */
    public void setLinkType(Integer linkType) {
        this.linkType = linkType;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    /**
     * When no list is set, creates an empty one on the first call and stores it, so the result is
     * never null and adding to it changes this bean's tasks. That still leaves hasSceneTask false,
     * because it also needs the list to be non-empty.
     */
    public List<SceneTaskBean> getSceneTask() {
        if (sceneTask == null) {
            sceneTask = new ArrayList<>();
        }
        return sceneTask;
    }

    /**
     * Unlike getSceneTask, never allocates; returns false both for a null list and for an empty
     * one.
     */
    public boolean hasSceneTask() {
        return sceneTask != null && !sceneTask.isEmpty();
    }

    /**
     * Stores the given reference as is, including null, so later changes to the caller's list show
     * through this bean.
     */
    public void setSceneTask(List<SceneTaskBean> sceneTask) {
        this.sceneTask = sceneTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serialNo);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeValue(this.isFavourite);
        dest.writeValue(this.isHide);
        dest.writeValue(this.sceneType);
        dest.writeString(this.houseSerialNo);
        dest.writeString(this.houseName);
        dest.writeString(this.roomSerialNo);
        dest.writeString(this.roomName);
        dest.writeValue(this.linkType);
        dest.writeValue(this.sort);
        // writeList writes each task through writeValue. SceneTaskBean is Serializable but not
        // Parcelable, so each entry and its nested objects go through Java serialization.
        dest.writeList(this.sceneTask);
    }

    /**
     * Overwrites every field of an existing instance in writeToParcel's order. It matches the
     * Parcel constructor step for step, so a change to one needs the same change in the other.
     */
    public void readFromParcel(Parcel source) {
        this.serialNo = source.readString();
        this.name = source.readString();
        this.image = source.readString();
        this.isFavourite = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.isHide = (Boolean) source.readValue(Boolean.class.getClassLoader());
        this.sceneType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.houseSerialNo = source.readString();
        this.houseName = source.readString();
        this.roomSerialNo = source.readString();
        this.roomName = source.readString();
        this.linkType = (Integer) source.readValue(Integer.class.getClassLoader());
        this.sort = (Integer) source.readValue(Integer.class.getClassLoader());
        // A fresh list is needed because readList appends into the list it is given, and reading
        // into the old list would keep its earlier tasks. A null list written out comes back here
        // as empty, not null.
        this.sceneTask = new ArrayList<SceneTaskBean>();
        source.readList(this.sceneTask, SceneTaskBean.class.getClassLoader());
    }

    public SceneDetailBean() {
    }

    /**
     * Used by CREATOR; reads the fields in writeToParcel's order.
     */
    protected SceneDetailBean(Parcel in) {
        this.serialNo = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.isFavourite = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isHide = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.sceneType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.houseSerialNo = in.readString();
        this.houseName = in.readString();
        this.roomSerialNo = in.readString();
        this.roomName = in.readString();
        this.linkType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sort = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sceneTask = new ArrayList<SceneTaskBean>();
        in.readList(this.sceneTask, SceneTaskBean.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances from a parcel. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<SceneDetailBean> CREATOR = new Parcelable.Creator<SceneDetailBean>() {
        @Override
        public SceneDetailBean createFromParcel(Parcel source) {
            return new SceneDetailBean(source);
        }

        @Override
        public SceneDetailBean[] newArray(int size) {
            return new SceneDetailBean[size];
        }
    };


    /**
     * One step of a scene, which can refer to a delay, a device instruction and a push message.
     * Being only Serializable, it crosses a parcel as a serialized object graph, so every
     * referenced type must stay Serializable or writing the outer bean fails at write time.
     */
    public static class SceneTaskBean implements Serializable {

        private String serialNo;
        private String name;
        private Integer sceneId;
        private Integer sort;
        private Integer sceneTaskType;
        private String taskSerialNo;
        private String taskBriefing;
        private String image;
        /**
         * Each of these three references may be null, and no code here requires any particular one
         * of them to be present.
         */
        private SceneDelayedTask sceneDelayedTask;
        private SceneDeviceInstructBean sceneDeviceInstruct;
        private ScenePushMessage scenePushMessage;

        public String getSerialNo() {
            return serialNo;
        }

        public void setSerialNo(String serialNo) {
            this.serialNo = serialNo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getSceneId() {
            return sceneId;
        }

        public void setSceneId(Integer sceneId) {
            this.sceneId = sceneId;
        }

        public Integer getSort() {
            return sort;
        }

        public void setSort(Integer sort) {
            this.sort = sort;
        }

        public Integer getSceneTaskType() {
            return sceneTaskType;
        }

        public void setSceneTaskType(Integer sceneTaskType) {
            this.sceneTaskType = sceneTaskType;
        }

        public String getTaskSerialNo() {
            return taskSerialNo;
        }

        public void setTaskSerialNo(String taskSerialNo) {
            this.taskSerialNo = taskSerialNo;
        }

        public String getTaskBriefing() {
            return taskBriefing;
        }

        public void setTaskBriefing(String taskBriefing) {
            this.taskBriefing = taskBriefing;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public SceneDelayedTask getSceneDelayedTask() {
            return sceneDelayedTask;
        }

        public void setSceneDelayedTask(SceneDelayedTask sceneDelayedTask) {
            this.sceneDelayedTask = sceneDelayedTask;
        }

        public SceneDeviceInstructBean getSceneDeviceInstruct() {
            return sceneDeviceInstruct;
        }

        public void setSceneDeviceInstruct(SceneDeviceInstructBean sceneDeviceInstruct) {
            this.sceneDeviceInstruct = sceneDeviceInstruct;
        }

        public ScenePushMessage getScenePushMessage() {
            return scenePushMessage;
        }

        public void setScenePushMessage(ScenePushMessage scenePushMessage) {
            this.scenePushMessage = scenePushMessage;
        }


    }

    /**
     * Holds one optional Integer and parcels it with writeValue so that null survives. Inside a
     * SceneTaskBean it is carried by Java serialization instead.
     */
    public static class SceneDelayedTask implements Parcelable, Serializable {

        private Integer longTime;

        public Integer getLongTime() {
            return longTime;
        }

        public void setLongTime(Integer longTime) {
            this.longTime = longTime;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.longTime);
        }

        /**
         * Same read as the Parcel constructor, applied to an existing instance.
         */
        public void readFromParcel(Parcel source) {
            this.longTime = (Integer) source.readValue(Integer.class.getClassLoader());
        }

        public SceneDelayedTask() {
        }

        protected SceneDelayedTask(Parcel in) {
            this.longTime = (Integer) in.readValue(Integer.class.getClassLoader());
        }

        public static final Parcelable.Creator<SceneDelayedTask> CREATOR = new Parcelable.Creator<SceneDelayedTask>() {
            @Override
            public SceneDelayedTask createFromParcel(Parcel source) {
                return new SceneDelayedTask(source);
            }

            @Override
            public SceneDelayedTask[] newArray(int size) {
                return new SceneDelayedTask[size];
            }
        };
    }

    /**
     * Device instruction for a task; it is only Serializable, so it travels inside the task's
     * serialized form.
     */
    public static class SceneDeviceInstructBean implements Serializable {

        private String deviceItemSerialNo;
        private DeviceItemStateDataBean deviceItemStateData;
        private Integer triggerTime;
        private String deviceType;

        public String getDeviceItemSerialNo() {
            return deviceItemSerialNo;
        }

        public void setDeviceItemSerialNo(String deviceItemSerialNo) {
            this.deviceItemSerialNo = deviceItemSerialNo;
        }

        public DeviceItemStateDataBean getDeviceItemStateData() {
            return deviceItemStateData;
        }

        public void setDeviceItemStateData(DeviceItemStateDataBean deviceItemStateData) {
            this.deviceItemStateData = deviceItemStateData;
        }

        public Integer getTriggerTime() {
            return triggerTime;
        }

        public void setTriggerTime(Integer triggerTime) {
            this.triggerTime = triggerTime;
        }

        public String getDeviceType() {
            return deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }
    }

    public static class DeviceItemStateDataBean implements Serializable {

        private String attr;
        /**
         * Serialized along with this bean, so the Map implementation stored here must itself be
         * serializable. The getter returns the stored map itself, so changes made through it alter
         * this bean.
         */
        private Map<String, String> status;

        public String getAttr() {
            return attr;
        }

        public void setAttr(String attr) {
            this.attr = attr;
        }

        public Map<String, String> getStatus() {
            return status;
        }

        public void setStatus(Map<String, String> status) {
            this.status = status;
        }

        public DeviceItemStateDataBean() {
        }

        /**
         * Keeps the given map reference rather than a copy.
         */
        public DeviceItemStateDataBean(String attr, Map<String, String> status) {
            this.attr = attr;
            this.status = status;
        }
    }

    /**
     * When parcelled directly, writeValue picks the Parcelable path for each SubMessagePeopleBean
     * in the recipients list. Inside a task, the whole message is Java-serialized instead.
     */
    public static class ScenePushMessage implements Parcelable, Serializable {

        private String serialNo;
        private String message;
        private String title;
        /**
         * Reached only through the parcel methods below, which write it with writeList and read it
         * into a new list.
         */
        private List<SubMessagePeopleBean> subMessagePeople;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.serialNo);
            dest.writeString(this.message);
            dest.writeString(this.title);
            dest.writeList(this.subMessagePeople);
        }

        public void readFromParcel(Parcel source) {
            this.serialNo = source.readString();
            this.message = source.readString();
            this.title = source.readString();
            // A new list each time because readList appends; a null list written out reads back as
            // empty.
            this.subMessagePeople = new ArrayList<SubMessagePeopleBean>();
            source.readList(this.subMessagePeople, SubMessagePeopleBean.class.getClassLoader());
        }

        public ScenePushMessage() {
        }

        protected ScenePushMessage(Parcel in) {
            this.serialNo = in.readString();
            this.message = in.readString();
            this.title = in.readString();
            this.subMessagePeople = new ArrayList<SubMessagePeopleBean>();
            in.readList(this.subMessagePeople, SubMessagePeopleBean.class.getClassLoader());
        }

        public static final Parcelable.Creator<ScenePushMessage> CREATOR = new Parcelable.Creator<ScenePushMessage>() {
            @Override
            public ScenePushMessage createFromParcel(Parcel source) {
                return new ScenePushMessage(source);
            }

            @Override
            public ScenePushMessage[] newArray(int size) {
                return new ScenePushMessage[size];
            }
        };
    }

    /**
     * Recipient entry for a push message. Its Integer is written with writeValue so null is kept,
     * between two strings whose order both readers must follow.
     */
    public static class SubMessagePeopleBean implements Parcelable, Serializable {

        private String serialNo;
        private Integer subMessageType;
        private String userSerialNo;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.serialNo);
            dest.writeValue(this.subMessageType);
            dest.writeString(this.userSerialNo);
        }

        /**
         * Overwrites this instance's three fields in writeToParcel's order.
         */
        public void readFromParcel(Parcel source) {
            this.serialNo = source.readString();
            this.subMessageType = (Integer) source.readValue(Integer.class.getClassLoader());
            this.userSerialNo = source.readString();
        }

        public SubMessagePeopleBean() {
        }

        protected SubMessagePeopleBean(Parcel in) {
            this.serialNo = in.readString();
            this.subMessageType = (Integer) in.readValue(Integer.class.getClassLoader());
            this.userSerialNo = in.readString();
        }

        /**
         * Lets readList rebuild entries when a ScenePushMessage is parcelled directly; readList
         * finds it through the class loader passed to it.
         */
        public static final Parcelable.Creator<SubMessagePeopleBean> CREATOR = new Parcelable.Creator<SubMessagePeopleBean>() {
            @Override
            public SubMessagePeopleBean createFromParcel(Parcel source) {
                return new SubMessagePeopleBean(source);
            }

            @Override
            public SubMessagePeopleBean[] newArray(int size) {
                return new SubMessagePeopleBean[size];
            }
        };
    }

}

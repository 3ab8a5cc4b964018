/*
 * Parcelable holder for one setup method of a product and its ordered steps, so a chosen method
 * can travel to another screen in an Intent. Each class writes its fields to the Parcel, and its
 * Parcel constructor reads them back in the same order. The CREATOR fields are what Android uses
 * to rebuild them.
 */
package com.veltaren.phone.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 产品的一种配网方式和它的操作步骤
 */
public class AddDeviceMethodBean implements Parcelable {

    /**
     * 1 有线（序列号）添加，2 Wi-Fi 添加
     */
    private int productLinkType;
    private List<LinkStepsBean> linkSteps;

    public AddDeviceMethodBean() {
    }

    /**
     * Reads in the exact order writeToParcel writes: the int type first, then the step list;
     * reordering either side corrupts the data.
     */
    protected AddDeviceMethodBean(Parcel in) {
        this.productLinkType = in.readInt();
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        this.linkSteps = in.createTypedArrayList(LinkStepsBean.CREATOR);
    }

    public int getProductLinkType() {
        return this.productLinkType;
    }

    public List<LinkStepsBean> getLinkSteps() {
        return this.linkSteps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.productLinkType);
        dest.writeTypedList(this.linkSteps);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are set.
        return 0;
    }

    public static final Creator<AddDeviceMethodBean> CREATOR = new Creator<AddDeviceMethodBean>() {
        @Override
        public AddDeviceMethodBean createFromParcel(Parcel in) {
            return new AddDeviceMethodBean(in);
        }

        @Override
        public AddDeviceMethodBean[] newArray(int size) {
            return new AddDeviceMethodBean[size];
        }
    };

    /**
     * 配网的一个步骤：标题、说明和示意图地址
     */
    public static class LinkStepsBean implements Parcelable {

        private String title;
        private String introduce;
        private String logo;

        public LinkStepsBean() {
        }

        /**
         * Order must match writeToParcel: title, introduce, logo; null strings survive the round
         * trip.
         */
        protected LinkStepsBean(Parcel in) {
            this.title = in.readString();
            this.introduce = in.readString();
            this.logo = in.readString();
        }

        public String getTitle() {
            return this.title;
        }

        public String getIntroduce() {
            return this.introduce;
        }

        public String getLogo() {
            return this.logo;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.introduce);
            dest.writeString(this.logo);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LinkStepsBean> CREATOR = new Creator<LinkStepsBean>() {
            @Override
            public LinkStepsBean createFromParcel(Parcel in) {
                return new LinkStepsBean(in);
            }

            @Override
            public LinkStepsBean[] newArray(int size) {
                return new LinkStepsBean[size];
            }
        };
    }
}

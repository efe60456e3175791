/*
 * Reply carrying temporary upload credentials for an object store: protocol, bucket, endpoint,
 * temporary key id and secret, security token and expiry. DataBean is Parcelable so the
 * credentials can be handed to another component after the reply is parsed. Its fields go into the
 * parcel in declaration order, and the parcel constructor reads them back in that same order.
 */
package com.norletia.base.resp;

import android.os.Parcel;
import android.os.Parcelable;

import com.norletia.base.BaseResponse;

/**
 * Aliyun OSS federation token and where to upload; expireTime in seconds since the epoch.
 */
public class AliTokenResp extends BaseResponse {

    /**
     * Stays null unless the reply body fills it.
     */
    public DataBean data;

    public static class DataBean implements Parcelable {
        public String protocol;
        public String bucketName;
        public String endpoint;
        public String tempAccessKeyId;
        public String tempAccessKeySecret;
        public String securityToken;
        public long expireTime;

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            protocol = in.readString();
            bucketName = in.readString();
            endpoint = in.readString();
            tempAccessKeyId = in.readString();
            tempAccessKeySecret = in.readString();
            securityToken = in.readString();
            // expireTime is the only long and is read last with readLong; moving it or changing
            // its type must be matched in writeToParcel.
            expireTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(protocol);
            dest.writeString(bucketName);
            dest.writeString(endpoint);
            dest.writeString(tempAccessKeyId);
            dest.writeString(tempAccessKeySecret);
            dest.writeString(securityToken);
            dest.writeLong(expireTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}

package com.ralrizo.bigovideos.beans;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class VideoBean implements Parcelable {
    public String title;
    public String thumb;
    public String videoUrl;
    public String hdVideoUrl;

    /**
     * With this constructor, hdVideoUrl stays null.
     */
    public VideoBean(String title, String videoUrl, String thumb) {
        this.title = title;
        this.thumb = thumb;
        this.videoUrl = videoUrl;
    }

    public VideoBean(String title, String videoUrl, String thumb, String hdVideoUrl) {
        this.title = title;
        this.thumb = thumb;
        this.videoUrl = videoUrl;
        this.hdVideoUrl = hdVideoUrl;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order on only one
     * side shifts values into the wrong fields.
     */
    protected VideoBean(Parcel in) {
        title = in.readString();
        thumb = in.readString();
        videoUrl = in.readString();
        hdVideoUrl = in.readString();
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(videoUrl);
        dest.writeString(hdVideoUrl);
    }
}

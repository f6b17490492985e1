/*
 * One exam question with its topic, a type code, option texts and answer texts, made Parcelable so
 * it can be written to and rebuilt from an Android Parcel. writeToParcel, the Parcel constructor
 * and readFromParcel must all handle the four fields in the same order: topic, type, options,
 * answer.
 */
package com.bravovio.horseman.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExamBean implements Parcelable {

    private String topic;
    private int type;//1-> 单选题 ；2-> 判断题 ；3-> 多选题
    private List<String> options;
    private List<String> answer;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public List<String> getAnswer() {
        return answer;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.topic);
        dest.writeInt(this.type);
        dest.writeStringList(this.options);
        dest.writeStringList(this.answer);
    }

    /**
     * Refills an existing instance from a Parcel, reading in exactly the order writeToParcel
     * writes; reading options and answer in swapped order would silently exchange the two lists.
     */
    public void readFromParcel(Parcel source) {
        this.topic = source.readString();
        this.type = source.readInt();
        this.options = source.createStringArrayList();
        this.answer = source.createStringArrayList();
    }

    public ExamBean() {
    }

    protected ExamBean(Parcel in) {
        this.topic = in.readString();
        this.type = in.readInt();
        this.options = in.createStringArrayList();
        this.answer = in.createStringArrayList();
    }

    /**
     * Android uses this static CREATOR to rebuild instances; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<ExamBean> CREATOR = new Parcelable.Creator<ExamBean>() {
        @Override
        public ExamBean createFromParcel(Parcel source) {
            return new ExamBean(source);
        }

        @Override
        public ExamBean[] newArray(int size) {
            return new ExamBean[size];
        }
    };
}

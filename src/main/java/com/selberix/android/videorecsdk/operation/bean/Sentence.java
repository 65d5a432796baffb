/*
 * Models a timed piece of text whose words are themselves Sentence objects, each with its own
 * text, start and end time. This forms a nested tree, and the annotations map fields to serialized
 * keys.
 */
package com.selberix.android.videorecsdk.operation.bean;

import android.support.annotation.Keep;

import com.selberix.android.videorecsdk.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Sentence {

    private final String text;

    @SerializedName("start_time")
    private final long startTime;

    @SerializedName("end_time")
    private final long endTime;

    private final List<Sentence> words;

    public Sentence(String text, long startTime, long endTime, List<Sentence> words) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
        this.words = words;
    }

    public final long getEndTime() {
        return endTime;
    }

    public final long getStartTime() {
        return startTime;
    }

    public final String getText() {
        return text;
    }

    public final List<Sentence> getWords() {
        return words;
    }

    @Override
    public String toString() {
        // Because the left operand is already a String, '-' is appended as a character and not
        // added numerically: text hi, 100, 250 prints [text:hi,time:100-250].
        return "[text:" + text + ",time:" + startTime + '-' + endTime + ']';
    }
}

/*
 * Holds the inputs of a subtitle generation request: an override flag, a list of sentences, a task
 * id, a font name and path, a redo flag and a list of segment ids, all exposed through getters and
 * copy. execute reads none of them and always returns a GenerateSubtitleResponse with track
 * position -1 and a new empty response list, so callers get no added segments from this action.
 */
package com.selberix.android.videorecsdk.operation.action.text;

import com.selberix.android.videorecsdk.common.Function1;
import com.selberix.android.videorecsdk.operation.action.ActionService;
import com.selberix.android.videorecsdk.operation.action.Response;
import com.selberix.android.videorecsdk.operation.bean.Sentence;

import java.util.ArrayList;
import java.util.List;

public class GenerateSubtitle extends TextAction {


    private final boolean override;
    private final List<Sentence> sentence;
    private final String taskId;
    private final String fontName;
    private final String fontPath;
    private final boolean redoGenerate;
    private final List<String> segmentIds;


    /**
     * Stores both lists by reference, so later changes made by the caller show through the
     * getters.
     */
    public GenerateSubtitle(boolean override, List<Sentence> sentence, String taskId, String fontName, String fontPath, boolean redoGenerate, List<String> segmentIds) {
        this.override = override;
        this.sentence = sentence;
        this.taskId = taskId;
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.redoGenerate = redoGenerate;
        this.segmentIds = segmentIds;
    }

    /**
     * Returns a new instance built from the given values; the parameter isRedoGenerate fills the
     * redoGenerate field.
     */
    public final GenerateSubtitle copy(boolean override, List<Sentence> sentence, String taskId, String fontName, String fontPath, boolean isRedoGenerate, List<String> segmentIds) {
        return new GenerateSubtitle(override, sentence, taskId, fontName, fontPath, isRedoGenerate, segmentIds);
    }

    @Override
    public Object execute(ActionService actionService, boolean handOver, Function1<Response, Boolean> resultListener) {
        // A fresh list is made on each call, so responses from separate calls share no list.
        return new GenerateSubtitleResponse(-1, new ArrayList<>());
    }

    public final String getFontName() {
        return this.fontName;
    }

    public final String getFontPath() {
        return this.fontPath;
    }

    public final boolean getOverride() {
        return this.override;
    }

    public final List<String> getSegmentIds() {
        return this.segmentIds;
    }

    public final List<Sentence> getSentence() {
        return this.sentence;
    }

    public final String getTaskId() {
        return this.taskId;
    }

    public final boolean isRedoGenerate() {
        return this.redoGenerate;
    }

    /**
     * Prints redoGenerate under the label isRedoGenerate.
     */
    public String toString() {
        return new StringBuilder("GenerateSubtitle(override=").append(this.override).append(", sentence=").append(this.sentence).append(", taskId=").append(this.taskId).append(", fontName=").append(this.fontName).append(", fontPath=").append(this.fontPath).append(", isRedoGenerate=").append(this.redoGenerate).append(", segmentIds=").append(this.segmentIds).append(")").toString();
    }

}

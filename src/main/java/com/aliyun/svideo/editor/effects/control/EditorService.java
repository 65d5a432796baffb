package com.aliyun.svideo.editor.effects.control;

import java.util.HashMap;
import java.util.Map;

/**
 * What the editor's choosers have picked, per page, so a chooser opened again shows it selected.
 */
public class EditorService {
    private final Map<UIEditorPage, Integer> mSelected = new HashMap<>();

    public void addTabEffect(UIEditorPage page, int id) {
        mSelected.put(page, id);
    }

    public int getEffectIndex(UIEditorPage page) {
        Integer id = mSelected.get(page);
        return id == null ? 0 : id;
    }
}

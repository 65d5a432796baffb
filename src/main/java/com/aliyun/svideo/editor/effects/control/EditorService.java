package com.aliyun.svideo.editor.effects.control;

/**
 * The editor's service handed to its choosers (the editor makes one and gives it to the transition
 * chooser); nothing is read from it.
 */
public class EditorService {
}

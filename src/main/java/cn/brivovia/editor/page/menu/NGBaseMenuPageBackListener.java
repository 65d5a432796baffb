/*
 * Single-method callback interface declaring an argument-free onDestroy hook.
 */
package cn.brivovia.editor.page.menu;

public interface NGBaseMenuPageBackListener {
    void onDestroy();
}

/*
 * Contract letting a menu page receive an NGBaseMenuPageBackListener callback.
 */
package cn.brivovia.editor.page.menu;

public interface NGBaseMenuPage {
     void setBackListener(NGBaseMenuPageBackListener ngBaseMenuPageBackListener);
}

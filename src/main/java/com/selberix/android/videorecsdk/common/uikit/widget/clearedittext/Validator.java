/*
 * Base for input validators that hold one callback and report each check through it, so the caller
 * can show a tip or clear it. Subclasses supply only the rule in isIllegal and the message in
 * getIllegalTips.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.clearedittext;

public abstract class Validator {

    private OnVetifyCallback mCallback;

    /**
     * Kept private so every subclass has to pass a callback through the public constructor.
     */
    private Validator(){

    }

    public  Validator(OnVetifyCallback callback){
        this.mCallback = callback;
    }

    /**
     * 检验是否合法
     *
     * @param s
     * @return true 合法，false 不合法
     */
    public boolean vetify(CharSequence s) {
        // Exactly one callback fires on each call: onIllegal with the tips, or onlegal. The return
        // value is the negation of isIllegal.
        if (isIllegal(s)) {
            mCallback.onIllegal(getIllegalTips());
            return false;
        } else {
            mCallback.onlegal();
            return true;
        }
    }

    /**
     * 判断是否合法,返回结果为判断 非法与否的
     * @param s
     * @return true 非法,false 合法
     */
    public abstract boolean isIllegal(CharSequence s);

    /**
     * 非法时候提示语
     * @return
     */
    public abstract CharSequence getIllegalTips();

    public interface OnVetifyCallback {
        void onIllegal(CharSequence tips);
        void onlegal();
    }

}

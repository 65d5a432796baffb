/*
 * Static builders for three Validator kinds: password length, match against another field, and
 * non-blank. Each returns null when a required argument is null, so callers must check the result
 * before using it. No state is shared between the validators it returns.
 */
package com.selberix.android.videorecsdk.common.uikit.widget.clearedittext;

import android.text.TextUtils;

/**
 * ValidatorFactory
 */

public class ValidatorFactory {

    public ValidatorFactory() {
    }

    public static Validator createPasswordValidator(Validator.OnVetifyCallback callback) {
        // Returning null here means vetify never runs with a missing callback.
        if (callback == null) {
            return null;
        }
        Validator pwdValitor = new Validator(callback) {

            @Override
            public boolean isIllegal(CharSequence s) {
                // Empty text counts as legal, and only the length is checked, inclusive from 6 to
                // 12. For example "abc" (3) is illegal, "abcdef" (6) is legal, and 13 characters
                // is illegal.
                return !TextUtils.isEmpty(s) && (s.length() < 6 || s.length() > 12)
                        ;
            }

            @Override
            public CharSequence getIllegalTips() {
                return "密码由6-12位字母、数字、符号组合";
            }

        };
        return pwdValitor;


    }

    public static Validator createInputSameValidator(final ClearEditText compareTextView, Validator.OnVetifyCallback callback) {
        if (callback == null || compareTextView == null) {
            return null;
        }
        Validator inputSameValitor = new Validator(callback) {

            @Override
            public boolean isIllegal(CharSequence s) {
                // The other field's text is read on every check, not captured at creation, so
                // edits to either field are compared live.
                String compareStr = compareTextView.getText().toString();
                // Mismatch is reported only when both fields are non-empty, so a half-filled pair
                // such as "" against "abc123" passes.
                return !TextUtils.isEmpty(compareStr)
                        && !TextUtils.isEmpty(s.toString())
                        && !compareStr.equals(s.toString());

            }

            @Override
            public CharSequence getIllegalTips() {
                return "两次输入密码不一致！";
            }
        };
        return inputSameValitor;
    }

    public static Validator createEmptyValidator(Validator.OnVetifyCallback callback) {
        if (callback == null) {
            return null;
        }
        Validator emptyValidator = new Validator(callback) {
            @Override
            public boolean isIllegal(CharSequence s) {
                // Trimming makes whitespace-only input such as "   " illegal, the same as null or
                // "".
                String content = s != null ? s.toString().trim() : null;
                return TextUtils.isEmpty(content);
            }

            @Override
            public CharSequence getIllegalTips() {
                return "";
            }
        };
        return emptyValidator;
    }
}

/*
 * Base for template data objects that gives each instance its own transient extension Bundle,
 * empty at first and replaceable through the setter.
 */
package com.selberix.android.videorecsdk.common.draft.data.template;

import android.os.Bundle;

public class TemplateData {

    private transient Bundle extensionBundle = new Bundle();

    public Bundle getExtensionBundle() {
        return extensionBundle;
    }

    public void setExtensionBundle(Bundle extensionBundle) {
        this.extensionBundle = extensionBundle;
    }
}

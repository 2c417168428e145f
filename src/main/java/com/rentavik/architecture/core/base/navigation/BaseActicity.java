/*
 * Adds each activity of this type to ActivityStack.INSTANCE after creation and removes it on
 * destroy, tying its stack membership to that lifespan.
 */
package com.rentavik.architecture.core.base.navigation;

import android.os.Bundle;

public class BaseActicity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.INSTANCE.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.INSTANCE.removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

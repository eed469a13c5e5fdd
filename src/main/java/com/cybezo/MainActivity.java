package com.cybezo;

import android.os.Bundle;

import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;

/**
 * The main screen, where a signed-in user lands.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}

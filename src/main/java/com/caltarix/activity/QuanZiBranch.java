/*
 * Shows a screen whose only behaviour is to inflate activity_quan_zi_branch as its content view,
 * with no state or logic.
 */
package com.caltarix.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.caltarix.R;

public class QuanZiBranch extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quan_zi_branch);
    }

}
